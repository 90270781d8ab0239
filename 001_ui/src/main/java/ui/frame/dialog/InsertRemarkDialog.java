/*
 * Dialog for entering a remark. On OK it stores its fields as knowledge of type Remark inside one
 * Utility.inTransaction call, and only if that succeeds adds a matching Remark node to the index
 * tree of the selected tab.
 */
package ui.frame.dialog;

import constants.GTextbookConstants;

import java.awt.event.ActionEvent;

import ui.Utility;
import ui.frame.GTFrame;
import ui.frame.GTextbook;
import ui.view.IndexTreeView;
import ui.view.NodeInfo;

/**
 * 向知识树中插入评注的属性输入对话框
 *
 */
public class InsertRemarkDialog extends RemarkDialog
{
	public InsertRemarkDialog(GTextbook theApp, GTFrame window, int language)
	{
		super(theApp, window, language);
	}
	
	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == cancel) 
		{
			System.out.println("fsadfafa");
			this.setNewData(false);
			this.dispose();
		}
		
		if (e.getSource() == ok)
		{
			this.setNewData(true);
			// If the store fails, the dialog stays open with the input kept, although the new-data
			// flag has already been set to true.
			if(Utility.inTransaction(() -> this.store("Remark"))==true)
			{
				String name=this.getBasicPanel().getNamePanel().getTextField().getText();
				NodeInfo NodeInfo1=new NodeInfo("Remark",Utility.getKnowledgeNameFromInput(name),GTextbookConstants.language.getNum());
				((IndexTreeView)(this.theApp.getView().getIndexTabbedPane().getSelectedComponent())).getIndexTree().insertObject(NodeInfo1);
				this.dispose();
			}
		}
	}
}
