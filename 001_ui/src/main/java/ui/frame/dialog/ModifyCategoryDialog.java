/*
 * Dialog for editing an existing category node. On OK, removing the old knowledge and
 * store("Category") run in one transaction. The tree view is refreshed only after that succeeds,
 * and the dialog closes only when all three steps return true.
 */
package ui.frame.dialog;

import java.awt.event.ActionEvent;

import ui.Utility;
import ui.frame.GTextbook;
import ui.frame.dialog.dialogInterface.modifyDialog;
import ui.view.IndexTreeNode;
import ui.view.NodeInfo;

/**
 * 修改知识树中分类的属性输入对话框
 *
 */
public class ModifyCategoryDialog extends CategoryDialog implements modifyDialog
{
	private IndexTreeNode node;
	
	public ModifyCategoryDialog(IndexTreeNode node,GTextbook theApp,  int language)
	{
		super(theApp,language);
		this.node=node;
	}
	
	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == cancel) 
		{
			this.dispose();
		}
		
		//如果用户单击了ok按钮,并且删除操作成功,写入操作成功,将其显示出来也成功
		if (e.getSource() == ok && Utility.inTransaction(() -> Utility.removeFromKB(((NodeInfo)node.getUserObject()).getKnowledgeID(),"Category")&& store("Category")) && modifyView(node))
		{
			this.dispose();
		}
	}
	
	public IndexTreeNode getNode()
	{
		return node;
	}
}
