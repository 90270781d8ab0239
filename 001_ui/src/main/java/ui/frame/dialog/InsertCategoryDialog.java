/*
 * Category dialog whose OK button stores the category and, only on success, adds a matching object
 * to the selected index tree before closing.
 */
package ui.frame.dialog;

import constants.GTextbookConstants;

import java.awt.event.ActionEvent;

import ui.Utility;
import ui.frame.GTextbook;
import ui.view.IndexTreeView;
import ui.view.NodeInfo;

/**
 * A Sub-dialog of CategoryConstruction. Used to Insert a Category.
 * 
 */
public class InsertCategoryDialog extends CategoryDialog {
	
	public InsertCategoryDialog(GTextbook theApp, int language) {
	    super(theApp,language);
	}

	/**
	 * Cancel just closes; unlike the other insert dialogs, no new-data flag is set here.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == cancel) {
			dispose();
		}

		if (e.getSource() == ok) {
			// Role and name are read after a successful store and parsed with the same helper
			// store uses, so the tree node matches the stored names.
			if (Utility.inTransaction(() -> store("Category"))) {
				
				String roleField = getRolePanel().getTextField().getText();
				String nameField = getNamePanel().getTextField().getText();

				String role = Utility.getKnowledgeNameFromInput(roleField);
				String name = Utility.getKnowledgeNameFromInput(nameField);

				// The node holds the role, the name and the current language number.
				NodeInfo NodeInfo1 = new NodeInfo(role, name, GTextbookConstants.language.getNum());
				((IndexTreeView) theApp.getView().getIndexTabbedPane()
						.getSelectedComponent()).getIndexTree().insertObject(NodeInfo1);

				dispose();
			}
		}
	}
}
