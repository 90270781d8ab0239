/*
 * Edits an existing proposition index node. The constructor passes the node's role number to the
 * superclass. OK deletes the stored knowledge and hands the rest to complete(). modifyNode
 * rebuilds the node's NodeInfo from the name field and typeInString and applies it to the tree.
 */
package ui.frame.dialog;

import constants.GTextbookConstants;

import java.awt.event.ActionEvent;

import ui.Utility;
import ui.frame.GTFrame;
import ui.frame.GTextbook;
import ui.frame.dialog.dialogInterface.modifyDialog;
import ui.view.DnDIndexTree;
import ui.view.IndexTreeNode;
import ui.view.IndexTreeView;
import ui.view.NodeInfo;

public class ModifyPropositionDialog extends PropositionDialog implements modifyDialog {
	private IndexTreeNode node;  // The original knowledge node.

	public ModifyPropositionDialog(IndexTreeNode node, GTextbook theApp, GTFrame window, int language) {
		// The role number is read from the node before the superclass is built, so the node's user
		// object must be a NodeInfo or construction fails.
		super(theApp, theApp.getWindow(), ((NodeInfo)node.getUserObject()).getRender().getRoleNum(), language);
		this.node = node;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if(e.getSource() == cancel) dispose();
		// Because of &&, complete() runs only when removal returns true.
		if(e.getSource() == ok){
			// Removal uses typeInString as the role. Closing on OK is left to complete(). One
			// transaction keeps the old knowledge when the store fails.
			Utility.inTransaction(() -> Utility.removeFromKB(((NodeInfo)node.getUserObject()).getKnowledgeID(), typeInString)
					&& complete());
		}
	}

	@Override
	public void modifyNode(IndexTreeNode node) {
		String name = getBasicPanel().getNamePanel().getTextField().getText();
		NodeInfo nodeInfo = new NodeInfo(GTextbookConstants.User_Name, typeInString,
				Utility.getKnowledgeNameFromInput(name));
		// The tree comes from the selected index tab, so the edit applies to whichever tab is
		// showing.
		DnDIndexTree tree = (DnDIndexTree) ((IndexTreeView) theApp.getView().getIndexTabbedPane().getSelectedComponent()).getIndexTree();
		tree.modifyWithChecking(node, nodeInfo);
	}

	@Override
	public IndexTreeNode getNode(){
		return node;
	}
}
