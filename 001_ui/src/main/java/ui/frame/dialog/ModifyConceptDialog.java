/*
 * Dialog for editing an existing concept node; it keeps the node it was opened for. On OK, one
 * Utility.inTransaction call removes that knowledge from the knowledge base and then runs
 * complete(). The && short-circuits, so complete() runs only when the removal reports success.
 * modifyNode replaces the node's tree entry with one built from the concept panel's name field.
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

/**
 * 修改知识树中概念的属性输入对话框
 *
 */
public class ModifyConceptDialog extends ConceptDialog implements  modifyDialog
{
	private IndexTreeNode node;
	
	public ModifyConceptDialog(IndexTreeNode node,GTextbook theApp, GTFrame window, int language)
	{
		// The parent is taken from theApp, so the window argument is not used.
		super(theApp, theApp.getWindow(), language);
		this.node=node;
	}
	
	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == cancel) 
		{
			this.dispose();
		}
		
		//如果用户单击了ok按钮,并且删除操作成功; one transaction keeps the old knowledge when the store fails
		if (e.getSource() == ok)
			Utility.inTransaction(() -> Utility.removeFromKB(((NodeInfo)node.getUserObject()).getKnowledgeID(),typeInString)
					&& complete());
	}
	public void modifyNode(IndexTreeNode node)
	{
		String name=this.getBasicConceptPanel().getNamePanel().getTextField().getText();
		NodeInfo nodeInfo=new NodeInfo(GTextbookConstants.User_Name,typeInString,Utility.getKnowledgeNameFromInput(name));//使用name赋予nodeInfo
		DnDIndexTree tree=(DnDIndexTree)(((IndexTreeView)theApp.getView().getIndexTabbedPane().getSelectedComponent()).getIndexTree());
		
		tree.modifyWithChecking(node,nodeInfo);
	}
	
	public IndexTreeNode getNode()
	{
		return node;
	}

	public void setNode(IndexTreeNode node)
	{
		this.node = node;
	}
}
