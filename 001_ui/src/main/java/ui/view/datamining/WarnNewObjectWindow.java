/*
 * Shows a centred frame with a numbered HTML list of the objects the mining step reported as
 * absent from the knowledge base, asking that they be defined first; its OK button only closes the
 * frame.
 */
package ui.view.datamining;

import automatica.datamining.RelationMining;

import constants.GTextbookConstants;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import ui.frame.dialog.panel.LangButton;

public class WarnNewObjectWindow extends JFrame implements ActionListener
{
	private LangButton ok;
	private LangButton cancel;
	
	public WarnNewObjectWindow(RelationMining rm, int language)
	{
		Box items = Box.createVerticalBox();
		items.add(new JLabel("<html><body><h3>Not exist in the knowledge base.</h3></body></html>"));
		
		StringBuffer content = new StringBuffer(1000);
		// Walks the new objects from last to first, so with three objects A, B and C the list
		// reads 1. C, 2. B, 3. A; each item's text comes from its toString.
		for(int  i=rm.getNewObjects().size()-1; i>=0; i--)
		{
			content.append("<li>"+rm.getNewObjects().get(i)+"</li>");
		}
		items.add(new JLabel("<html><body><ol>"+content+"</ol></body></html>"));
		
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
			this.setTitle("Define the following concepts first!");
		if(language == GTextbookConstants.Chinese)
			this.setTitle("请先定义下列概念！");
			
		this.setVisible(true);
		Toolkit theKit = getToolkit();
		Dimension wndSize = theKit.getScreenSize();
		// Sizes the frame to half the screen in each direction and centres it, e.g. 960 by 540 at
		// offset 480, 270 on a 1920 by 1080 screen.
		setBounds(wndSize.width/4, wndSize.height/4, wndSize.width/2, wndSize.height/2);
	}
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		if(e.getSource() == ok)
		{
			this.dispose();
		}
	}
	
	
}
