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

/**
 * This dialog is used for modifying the information of the problem indexing
 * item.
 */
public class ModifyProblemDialog extends ProblemDialog implements modifyDialog {
	private IndexTreeNode node; // The original knowledge node

	/**
	 * The node must carry a NodeInfo with a render, because its role number is read here before
	 * the field is set.
	 */
	public ModifyProblemDialog(IndexTreeNode node, GTextbook theApp, GTFrame window, int language) {
		super(theApp, theApp.getWindow(), ((NodeInfo) node.getUserObject()).getRender().getRoleNum(), language);
		this.node = node;
	}

	/**
	 * When the user clicks the OK button, finish the internal modification.
	 * When the user clicks the CANCEL button, close the dialog.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == cancel) {
			dispose();
		}
		// Removal is keyed by typeInString, not the node's stored role. Only when it succeeds is
		// complete() called, and this method never disposes on OK itself.
		if (e.getSource() == ok) {
			// Remove knowledge from storage, then change the visual format, in one transaction that
			// keeps the old knowledge when the store fails.
			Utility.inTransaction(() -> Utility.removeFromKB(((NodeInfo) node.getUserObject()).getKnowledgeID(), typeInString)
					&& complete());
		}
	}

	/**
	 * Based on the modification in the dialog, generate a new node.
	 */
	@Override
	public void modifyNode(IndexTreeNode node) {
		String name = getBasicPanel().getNamePanel().getTextField().getText();
		// The new node's role is typeInString, and its name is the name field filtered through
		// getKnowledgeNameFromInput.
		NodeInfo nodeInfo = new NodeInfo(GTextbookConstants.User_Name, typeInString,
				Utility.getKnowledgeNameFromInput(name));
		// The target tree is the one in the currently selected tab, which must hold an
		// IndexTreeView whose tree is a DnDIndexTree.
		DnDIndexTree tree = (DnDIndexTree) ((IndexTreeView) theApp.getView().getIndexTabbedPane()
				.getSelectedComponent()).getIndexTree();
		tree.modifyWithChecking(node, nodeInfo);
	}

	@Override
	public IndexTreeNode getNode() {
		return node;
	}
}
