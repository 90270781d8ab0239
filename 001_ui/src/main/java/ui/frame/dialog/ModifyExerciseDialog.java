/*
 * Dialog for editing an existing exercise node. On OK, the role stored in the node's NodeInfo is
 * used both to remove the old knowledge and to store the new one in one transaction, so the type
 * is kept. The view refresh and disposal follow only if every step succeeds.
 */
package ui.frame.dialog;

import java.awt.event.ActionEvent;

import ui.Utility;
import ui.frame.GTFrame;
import ui.frame.GTextbook;
import ui.frame.dialog.dialogInterface.modifyDialog;
import ui.view.IndexTreeNode;
import ui.view.NodeInfo;

/**
 * 修改知识树中习题的属性输入对话框
 *
 */
public class ModifyExerciseDialog extends ExerciseDialog implements  modifyDialog
{
	private IndexTreeNode node;
	
	public ModifyExerciseDialog(IndexTreeNode node,GTextbook theApp, GTFrame window, int language)
	{
		super(theApp, theApp.getWindow(), language);
		this.node=node;
	}
	
	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == cancel) 
		{
			this.dispose();
		}
		
		//如果用户单击了ok按钮,并且删除操作成功,写入操作成功,将其显示出来也成功
		if (e.getSource() == ok && Utility.inTransaction(() -> Utility.removeFromKB(((NodeInfo)node.getUserObject()).getKnowledgeID(),((NodeInfo)node.getUserObject()).getRole())&& store(((NodeInfo)node.getUserObject()).getRole()))&& modifyView(node))
		{
			this.dispose();
		}
	}
	
	public IndexTreeNode getNode()
	{
		return node;
	}
}
