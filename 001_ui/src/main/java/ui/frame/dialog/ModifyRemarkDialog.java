package ui.frame.dialog;

import java.awt.event.ActionEvent;

import ui.Utility;
import ui.frame.GTFrame;
import ui.frame.GTextbook;
import ui.frame.dialog.dialogInterface.modifyDialog;
import ui.view.IndexTreeNode;
import ui.view.NodeInfo;

/**
 * Edits a remark node by removing its knowledge, storing the new input under the same role, then
 * updating the view.
 */
public class ModifyRemarkDialog extends RemarkDialog implements modifyDialog {
	private IndexTreeNode node;  // The original knowledge node.

	public ModifyRemarkDialog(IndexTreeNode node, GTextbook theApp, GTFrame window, int language) {
		super(theApp, theApp.getWindow(), language);
		this.node = node;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if(e.getSource() == cancel) dispose();
		// Each step runs only if the previous one returned true, so a false result anywhere leaves
		// the dialog open.
		if(e.getSource() == ok){
			// Remove knowledge from storage and add the new knowledge, in one transaction, so a
			// store that fails keeps the old knowledge.
			if(Utility.inTransaction(() -> Utility.removeFromKB(((NodeInfo)node.getUserObject()).getKnowledgeID(),
					((NodeInfo)node.getUserObject()).getRole())
					&& store(((NodeInfo)node.getUserObject()).getRole()))){
				// Change the visual format.
				if(modifyView(node))	dispose();
			}
		}
	}
	@Override
	public IndexTreeNode getNode(){
		return node;
	}
}
