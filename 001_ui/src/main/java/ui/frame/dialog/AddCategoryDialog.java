/*
 * Cancel closes the category dialog. OK stores the category in a transaction and, if that
 * succeeds, adds a node built from the normalized role field, the name field and the current
 * language number to the selected tab's tree, then closes.
 */
package ui.frame.dialog;

import constants.GTextbookConstants;

import java.awt.event.ActionEvent;

import ui.Utility;
import ui.frame.GTextbook;
import ui.view.IndexTreeView;
import ui.view.NodeInfo;

public class AddCategoryDialog extends CategoryDialog {

	public AddCategoryDialog(GTextbook theApp, int defaultLanguageState) {
		super(theApp, defaultLanguageState);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == cancel) {
			dispose();
		}
		// Because of the short-circuit, store runs only for OK. If the transaction fails, the
		// dialog stays open.
		if (e.getSource() == ok && Utility.inTransaction(() -> store("Category"))) {
			String role = getRolePanel().getTextField().getText();
			String namePanel = getNamePanel().getTextField().getText();
			role = Utility.getKnowledgeNameFromInput(role);
			namePanel = Utility.getKnowledgeNameFromInput(namePanel);
			NodeInfo nodeInfo = new NodeInfo(role, namePanel,
					GTextbookConstants.language.getNum());
			((IndexTreeView) theApp.getView().getIndexTabbedPane()
					.getSelectedComponent()).getIndexTree().addObject(nodeInfo);
			this.dispose();
		}
	}

}
