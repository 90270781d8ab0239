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
 * Edits an introduction node. OK replaces its stored knowledge under the node's own role, then
 * updates the tree, and each step runs only if the one before returned true.
 */
public class ModifyIntroductionDialog extends IntroductionDialog implements modifyDialog {
	private IndexTreeNode node; // The original knowledge node.

	public ModifyIntroductionDialog(IndexTreeNode node, GTextbook theApp, GTFrame window, int language) {
		super(theApp, theApp.getWindow(), language);
		this.node = node;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == cancel) {
			dispose();
		}
		// Removal comes before store, so the old entry is gone before the new one is written; both
		// run in one transaction, so a store that fails keeps the old entry. The dialog stays open
		// when any step returns false.
		if (e.getSource() == ok) {
			// Remove knowledge from storage, then add new knowledge.
			if (Utility.inTransaction(() -> Utility.removeFromKB(((NodeInfo) node.getUserObject()).getKnowledgeID(),
					((NodeInfo) node.getUserObject()).getRole())
					&& store(((NodeInfo) node.getUserObject()).getRole()))) {
				// Change the visual format.
				if (modifyView(node)) {
					dispose();
				}
			}
		}
	}

	@Override
	public void modifyNode(IndexTreeNode node) {
		String name = getBasicPanel().getNamePanel().getTextField().getText();
		NodeInfo nodeInfo = new NodeInfo(GTextbookConstants.User_Name, ((NodeInfo) node.getUserObject()).getRole(),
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
