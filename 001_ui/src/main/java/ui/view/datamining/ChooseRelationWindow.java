/*
 * Shows a frame across the lower part of the screen that lists the relations the mining step found
 * among existing objects as check boxes. On OK, it writes the checked relations as rows of the
 * KOstructure table. The window is built only when the RelationMining instance has existing
 * objects; otherwise nothing is built and the show flag stays false for the caller to read. After
 * a button press it drives the owning IndexTreeOperation dialog through its add and insert steps.
 * It then opens WarnObjectNotInTextbook for the precursors of every found relation.
 */
package ui.view.datamining;

import automatica.datamining.RelationMining;

import constants.GTextbookConstants;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import ui.Utility;
import ui.frame.dialog.dialogInterface.IndexTreeOperation;
import ui.frame.dialog.dialogInterface.modifyDialog;
import ui.frame.dialog.panel.LangButton;
import ui.view.CheckBox;
import ui.view.NodeInfo;

public class ChooseRelationWindow extends JFrame implements ActionListener
{
	private RelationMining rm;
	private LangButton ok;
	private LangButton cancel;
	private LangButton view;
	private CheckBox checkBox;
	
	private IndexTreeOperation dialog;
	
	/**
	 * True only when the constructor found existing objects and built and showed the window, so
	 * callers can use isShow to learn whether a window was opened.
	 */
	private boolean show;
	
	public ChooseRelationWindow(IndexTreeOperation dialog, RelationMining rm, int language)
	{
		this.dialog = dialog;
		this.rm = rm;
		if(rm.getExistObjects().size() > 0)
		{
			checkBox = new CheckBox(rm.getExistObjects());
			
			ok = new LangButton("OK", "提交", language);
			ok.setPreferredSize(GTextbookConstants.Button_Dimension);
			cancel = new LangButton("Cancel", "取消", language);
			cancel.setPreferredSize(GTextbookConstants.Button_Dimension);
			
			ok.addActionListener(this);
			cancel.addActionListener(this);
			
			view = new LangButton("View", "查看", language);
			view.addActionListener(this);
			view.setPreferredSize(GTextbookConstants.Button_Dimension);
			
			JPanel buttonPanel = new JPanel();
			buttonPanel.add(ok);
			buttonPanel.add(cancel);
			buttonPanel.add(view);
			
			Box box = Box.createVerticalBox();
			box.add(checkBox);
			box.add(buttonPanel);
			
			add(new JScrollPane(box));
			
			if(language == GTextbookConstants.English)
				this.setTitle("Put the automatically found relations into KB");
			if(language == GTextbookConstants.Chinese)
				this.setTitle("将自动发现的关系存入数据库");
			
			Toolkit theKit = getToolkit();
			Dimension wndSize = theKit.getScreenSize();
			// Spans the full screen width in the lower third, raised by 100 pixels; on a
			// 1080-pixel-high screen that gives y = 620 and a height of 360.
			setBounds(0, 2*wndSize.height/3 -100, wndSize.width, wndSize.height/3);
			setVisible(true);
			show = true;
		}else
		{
			show = false;
		}
	}
	
	public CheckBox getCheckBox()
	{
		return this.checkBox;
	}
	public void setCheckBox(CheckBox checkBox)
	{
		this.checkBox = checkBox;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		if(e.getSource() == cancel)
		{
			this.dispose();
		}
		
		if(e.getSource() == ok)
		{
			Vector<RelationMining.RelationTriple> selected = checkBox.getSelectedRelations();
				
			System.out.println("structure: ------");
			Connection con = Utility.createConnection(GTextbookConstants.DatabaseName, GTextbookConstants.DatabaseUserName, GTextbookConstants.DatabasePassWord);
			Statement st = null;
			try
			{
				// One statement is reused for every selected triple, each inserted as precursor
				// ID, subsequence ID and relation type. The first failing insert ends the loop
				// with earlier rows already written, and the finally block closes the connection
				// and statement either way.
				st = con.createStatement();
				for(int i=0; i<selected.size(); i++)
				{
					st.executeUpdate(Utility.insert3("KOstructure", selected.get(i).getPrecursor().getObjectID(), selected.get(i).getSubsequence().getObjectID(), selected.get(i).getRelationType()));
				}
			}catch(Exception err)
			{
				err.printStackTrace(System.out);
			}finally
			{
				Utility.closeQuietly(con, st);
			}
			
			this.dispose();
			dialog.dispose();
		}
		
		
		// These steps run whichever button fired, View and Cancel included. The modify step runs
		// only when the dialog's class name contains "Modify", which is the case the modifyDialog
		// cast depends on.
		dialog.addNode();
		dialog.insertNode();
		if(dialog.getClass().getName().indexOf("Modify") != -1)
		{
			dialog.modifyNode(((modifyDialog)dialog).getNode());
		}
		
		
		// Precursors of all existing-object relations are collected, not just the checked ones;
		// the warning window then shows only those missing from the current textbook's tree.
		Vector<NodeInfo> nodeInfos = new Vector<NodeInfo>();
		for(int i=0; i<rm.getExistObjects().size(); i++)
			nodeInfos.add(rm.getExistObjects().get(i).getPrecursor());
		WarnObjectNotInTextbook warnWindow = new WarnObjectNotInTextbook(dialog, nodeInfos, GTextbookConstants.language.getNum());
		
		e.getSource();
	}
	public boolean isShow()
	{
		return show;
	}
	public void setShow(boolean show)
	{
		this.show = show;
	}
	public IndexTreeOperation getDialog()
	{
		return dialog;
	}
	public void setDialog(IndexTreeOperation dialog)
	{
		this.dialog = dialog;
	}
}
