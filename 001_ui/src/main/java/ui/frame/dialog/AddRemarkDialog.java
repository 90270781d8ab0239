/*
 * Handles the remark dialog's buttons. Cancel clears the new-data flag and closes. OK sets the
 * flag, stores a "Remark" within a transaction and, on success, adds a leaf node with the
 * normalized title and the current language number to the selected tab's tree, then closes.
 */
package ui.frame.dialog;

import constants.GTextbookConstants;

import java.awt.event.ActionEvent;

import ui.Utility;
import ui.frame.GTFrame;
import ui.frame.GTextbook;
import ui.view.IndexTreeView;
import ui.view.NodeInfo;

public class AddRemarkDialog extends RemarkDialog {

	public AddRemarkDialog(GTextbook theApp, GTFrame currentFrame,
			int defaultLanguageState) {
		super(theApp, currentFrame, defaultLanguageState);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == cancel) {
			System.out.println("fsadfafa");
			setNewData(false);
			dispose();
		}

		if (e.getSource() == ok) {
			setNewData(true);
			// When the transaction fails, nothing is added and the dialog stays open with the flag
			// still true.
			if (Utility.inTransaction(() -> store("Remark"))) {
				String title = getBasicPanel().getNamePanel().getTextField()
						.getText();
				
				NodeInfo nodeInfo = new NodeInfo("Remark",
						Utility.getKnowledgeNameFromInput(title), GTextbookConstants.language.getNum());
				((IndexTreeView) this.theApp.getView().getIndexTabbedPane()
						.getSelectedComponent()).getIndexTree()
						.addObject(nodeInfo).setAllowsChildren(false);
				this.dispose();
			}
		}
	}
}
