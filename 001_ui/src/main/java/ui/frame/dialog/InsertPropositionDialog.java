/*
 * Dialog for entering a proposition's attributes whose insertNode builds a NodeInfo from the fixed
 * user name, the inherited type string and the knowledge name parsed from the name field. It then
 * inserts that NodeInfo, with the tree's own checking, into the index tree of the currently
 * selected index tab.
 */
package ui.frame.dialog;

import constants.GTextbookConstants;

import ui.Utility;
import ui.frame.GTFrame;
import ui.frame.GTextbook;
import ui.view.DnDIndexTree;
import ui.view.IndexTreeView;
import ui.view.NodeInfo;

/**
 * 向知识树中插入命题的属性输入对话框
 *
 */
public class InsertPropositionDialog extends PropositionDialog
{
	public InsertPropositionDialog(GTextbook theApp, GTFrame window, int type, int language)
	{
		super(theApp, window, type, language);
	}
	
	public void insertNode()
	{
		String name=this.getBasicPanel().getNamePanel().getTextField().getText();
		NodeInfo nodeInfo=new NodeInfo(GTextbookConstants.User_Name,typeInString,Utility.getKnowledgeNameFromInput(name));//使用name赋予nodeInfo
		DnDIndexTree tree=(DnDIndexTree)(((IndexTreeView)theApp.getView().getIndexTabbedPane().getSelectedComponent()).getIndexTree());
		
		tree.insertNodeWithChecking(nodeInfo);
	}
}
