/*
 * Compares a set of prerequisite nodes with the index tree of the application's current model and
 * lists each missing node as a numbered button in a centred warning frame. Pressing a node button
 * inserts that node, through the tree's own checking insert, into the tree of the currently
 * selected index tab. OK closes the frame, and the frame stays hidden when nothing is missing.
 * Button i and entry i of the result list are kept in step, which is how a click is mapped back to
 * its node.
 */
package ui.view.datamining;

import constants.GTextbookConstants;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import ui.Utility;
import ui.frame.GTextbook;
import ui.frame.dialog.dialogInterface.IndexTreeOperation;
import ui.frame.dialog.panel.LangButton;
import ui.view.DnDIndexTree;
import ui.view.IndexTreeView;
import ui.view.NodeInfo;

public class WarnObjectNotInTextbook extends JFrame implements ActionListener
{
	private LangButton ok;
	private LangButton cancel;
	
	public WarnObjectNotInTextbook(IndexTreeOperation dialog, Vector<NodeInfo> prerequisiteNodes, int language)
	{
		// Delegates with the dialog's application, so both constructors share the same build path.
		this(dialog.getTheApp(), prerequisiteNodes, language);
		theApp = dialog.getTheApp();
	}
	
	public WarnObjectNotInTextbook(GTextbook theApp, Vector<NodeInfo> prerequisiteNodes, int language)
	{
		this.theApp = theApp;
		Box items = Box.createVerticalBox();
		// The heading text follows the global language setting, while the title and the OK button
		// follow the language argument.
		if(GTextbookConstants.language.getNum() == GTextbookConstants.English)
			items.add(new JLabel("<html><body><h3>The following concepts are not included in the current textbook.<br/>Click to insert them into the textbook ...</h3></body></html>"));
		else if(GTextbookConstants.language.getNum() == GTextbookConstants.Chinese)
			items.add(new JLabel("<html><body><h4>如下概念没有在当前教科书中定义.<br/>请点击将其插入到教科书中...</h4></body></html>"));
		
		// nodes that are missing from the index tree of the current textbook
		result = Utility.getDifferenceOfNodeSet(prerequisiteNodes, ((IndexTreeView)theApp.getView().getIndexTabbedPane().getComponentAt(theApp.getModel().getCurrentModelIndex())).getIndexTree().getTreeRoot());
		
		System.out.println("result size: "+result.size());
		// Labels are one-based, so the first missing node shows as "1. " followed by its toString.
		for(int j=0; j<result.size(); j++)
		{
			String content = (j+1) +". "+result.get(j).toString();
			JButton button = new JButton(content);
			button.addActionListener(this);
			buttons.add(button);
			items.add(button);
		}
		
		ok = new LangButton("OK", "确认", language);
		ok.setPreferredSize(GTextbookConstants.Button_Dimension);
		ok.addActionListener(this);
		
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(ok);
		
		Box box = Box.createVerticalBox();
		box.add(items);
		box.add(buttonPanel);
		
		add(new JScrollPane(box));
		
		if(language == GTextbookConstants.English)
			this.setTitle("Warning");
		if(language == GTextbookConstants.Chinese)
			this.setTitle("提示");
			
		// An empty difference leaves the frame invisible, though it is still fully built and
		// sized.
		if(result.size() == 0)
			this.setVisible(false);
		else
			this.setVisible(true);
		Toolkit theKit = getToolkit();
		Dimension wndSize = theKit.getScreenSize();
		setBounds(wndSize.width/4, wndSize.height/4, wndSize.width/2, wndSize.height/2);
	}
	
	/**
	 * These initialisers run before the constructor bodies, so result and buttons already exist
	 * when the constructor fills them.
	 */
	private ArrayList<NodeInfo> result= new ArrayList<NodeInfo> ();
	private Vector<JButton> buttons= new Vector<JButton>();
	private GTextbook theApp;
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		if(e.getSource() == ok)
		{
			this.dispose();
		}
		
		// Each node button is compared with the event source, and index i picks the same position
		// in result. The target tree is taken from the selected tab at click time, not from the
		// model index used to compute the difference.
		for(int i=0; i<buttons.size(); i++)
			if(e.getSource() == buttons.get(i))
			{
				System.out.println("Push button "+(i+1)+" "+result.get(i));
				System.out.println("&&&&&&&&&&&"+this.theApp);
				IndexTreeView view = (IndexTreeView) ((theApp.getView().getIndexTabbedPane().getSelectedComponent()));
				DnDIndexTree tree = (DnDIndexTree) view.getIndexTree();
				System.out.print(tree);
				tree.insertNodeWithChecking(result.get(i));
			}
	}
}
