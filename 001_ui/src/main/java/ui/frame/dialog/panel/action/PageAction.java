/*
 * Carries out one tab-editing command on a JTabbedPane when its menu item is chosen. The
 * constructor fixes the command type, the language, the pane and a reference page; actionPerformed
 * compares the type with the DialogConstants values and runs the matching branch. For add and
 * insert, the exact runtime class name of the reference page decides which kind of page is made,
 * so one action class serves every page type listed. Delete, rename and set-default act on
 * whichever tab is selected when the action runs.
 */
package ui.frame.dialog.panel.action;

import constants.GTextbookConstants;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import ui.frame.dialog.DialogConstants;
import ui.frame.dialog.panel.AdvancedAxiomInnerPage;
import ui.frame.dialog.panel.AdvancedConceptInnerPage;
import ui.frame.dialog.panel.AdvancedIntroRemarkInnerPage;
import ui.frame.dialog.panel.AdvancedProblemInnerPage;
import ui.frame.dialog.panel.AdvancedProofInnerPage;
import ui.frame.dialog.panel.AdvancedPropositionInnerPage;
import ui.frame.dialog.panel.RelationPage;
import ui.frame.dialog.panel.TextTabbedPage;

/**
 * 动作事件类，负责页面的添加、插入、删除、重命名和设置默认
 * <p>
 * 支持 TextTabbedPage、AdvancedAxiomInnerPage、AdvancedProofInnerPage 等页面的添加和插入动作
 */
public class PageAction extends AbstractAction{
	//动作类型
	private int type;
	
	/**
	 * Holds the last text entered in the rename dialog; it is kept between runs and overwritten
	 * each time rename runs in English or Chinese.
	 */
	private String response;
	
	//文字显示语言
	private int language;
	
	//动作(add、删除页面等)的主体
	private JTabbedPane parent;
	
	//动作的客体
	private JPanel page;
	
	/**
	 * menuName becomes the action's NAME and so the menu item's text; a null tooltip leaves
	 * SHORT_DESCRIPTION unset, while an empty string is still stored.
	 */
	public PageAction(JTabbedPane parent, JPanel page, String menuName, int type, int language, String tooltip){
		super(menuName);
		this.type = type;
		this.language = language;
		this.parent = parent;
		this.page = page;
		if (tooltip != null) 
		{			
			putValue(SHORT_DESCRIPTION, tooltip);
		}
	}
	
	/**
	 * The type branches are separate if statements, and a type that matches none of the constants
	 * does nothing.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		
		//AddTab
		if(type == DialogConstants.add){
			
			// Classes are compared by full name with equals, so a subclass of a listed page
			// matches no branch and adds nothing. addTab appends at the end, and only the text
			// page copies the reference page's current size.
			if(page.getClass().getName().equals("ui.frame.dialog.panel.TextTabbedPage")){
				TextTabbedPage textTabbedPage = new TextTabbedPage("New Page", language, page.getSize());
				parent.addTab(textTabbedPage.getName(), textTabbedPage);
			}
			if(page.getClass().getName().equals("ui.frame.dialog.panel.AdvancedAxiomInnerPage")){
				AdvancedAxiomInnerPage advancedAxiomPage = new AdvancedAxiomInnerPage("New Page", language);
				parent.addTab(advancedAxiomPage.getName(), advancedAxiomPage);
			}

			if(page.getClass().getName().equals("ui.frame.dialog.panel.AdvancedConceptInnerPage")){
				AdvancedConceptInnerPage advancedConceptInnerPage = new AdvancedConceptInnerPage("New Page", language);
				parent.addTab(advancedConceptInnerPage.getName(), advancedConceptInnerPage);
			}

			if(page.getClass().getName().equals("ui.frame.dialog.panel.AdvancedPropositionInnerPage")){
				AdvancedPropositionInnerPage advancedPropositionInnerPage = new AdvancedPropositionInnerPage("New Page",language);
				parent.addTab(advancedPropositionInnerPage.getName(), advancedPropositionInnerPage);
			}

			if(page.getClass().getName().equals("ui.frame.dialog.panel.AdvancedProblemInnerPage")){
				AdvancedProblemInnerPage advancedProblemInnerPage = new AdvancedProblemInnerPage("New Page",language);
				parent.addTab(advancedProblemInnerPage.getName(), advancedProblemInnerPage);
			}

			if(page.getClass().getName().equals("ui.frame.dialog.panel.AdvancedProofInnerPage")){
				AdvancedProofInnerPage advancedProofInnerPage = new AdvancedProofInnerPage("New Page",language);
				parent.addTab(advancedProofInnerPage.getName(), advancedProofInnerPage);
			}

			if(page.getClass().getName().equals("ui.frame.dialog.panel.AdvancedIntroRemarkInnerPage")){
				AdvancedIntroRemarkInnerPage advancedIntroRemarkInnerPage = new AdvancedIntroRemarkInnerPage("New Page",language);
				parent.addTab(advancedIntroRemarkInnerPage.getName(), advancedIntroRemarkInnerPage);
			}

			// 添加Relation
			if(page.getClass().getName().equals("ui.frame.dialog.panel.RelationPage")){				
				// As in every branch, the new page's getName() becomes the tab title.
				RelationPage bufferRelationPage = new RelationPage("new relation", language);
				parent.addTab(bufferRelationPage.getName(), bufferRelationPage);				
			}
		}
		
		//deleteTab，只剩一页时不删除
		if(type == DialogConstants.delete){
			// With one tab left nothing is removed; otherwise the selected tab goes, so with tabs
			// 0, 1, 2 and tab 1 selected, the old tabs 0 and 2 remain.
			if(parent.getTabCount() != 1)
				parent.remove(parent.getSelectedIndex());				
		}
		
		//rename
		if(type == DialogConstants.rename){
			if(language == GTextbookConstants.English)
				response = JOptionPane.showInputDialog("New name");
			if(language == GTextbookConstants.Chinese)
				response = JOptionPane.showInputDialog("新名字");
			// Cancel returns null and an empty entry has length 0; both leave the tab unchanged.
			if(response != null && response.length()!= 0 ){
				// Name and title are updated together because new tabs take their title from
				// getName().
				parent.getSelectedComponent().setName(response);
				parent.setTitleAt(parent.getSelectedIndex(), response);
			}							
		}
		
		//setDefault
		if(type == DialogConstants.setDefault){
				// The selected page is marked by setting both its name and its tab title to
				// "default"; the other tabs keep their names.
				parent.getSelectedComponent().setName("default");
				parent.setTitleAt(parent.getSelectedIndex(), "default");
		}
		
		//insert
		if(type == DialogConstants.insert){
			if(page.getClass().getName().equals("ui.frame.dialog.panel.TextTabbedPage")){
				TextTabbedPage bufferTextPage = new TextTabbedPage("New Page", language, page.getSize());
				// Inserting at the selected index puts the new page before the selected tab: with
				// tabs A, B, C and B selected, the order becomes A, New Page, B, C.
				parent.insertTab(bufferTextPage.getName(), null, bufferTextPage, null, parent.getSelectedIndex());
			}
			if(page.getClass().getName().equals("ui.frame.dialog.panel.AdvancedAxiomInnerPage")){
				AdvancedAxiomInnerPage bufferTextPage = new AdvancedAxiomInnerPage("New Page", language);
				parent.insertTab(bufferTextPage.getName(), null, bufferTextPage, null, parent.getSelectedIndex());
			}

			if(page.getClass().getName().equals("ui.frame.dialog.panel.AdvancedConceptInnerPage")){
				AdvancedConceptInnerPage bufferTextPage = new AdvancedConceptInnerPage("New Page", language);
				parent.insertTab(bufferTextPage.getName(), null, bufferTextPage, null, parent.getSelectedIndex());
			}

			if(page.getClass().getName().equals("ui.frame.dialog.panel.AdvancedPropositionInnerPage")) {
				AdvancedPropositionInnerPage bufferTextPage = new AdvancedPropositionInnerPage("New Page", language);
				parent.insertTab(bufferTextPage.getName(), null, bufferTextPage, null, parent.getSelectedIndex());
			}

			if(page.getClass().getName().equals("ui.frame.dialog.panel.AdvancedProblemInnerPage")) {
				AdvancedProblemInnerPage bufferTextPage = new AdvancedProblemInnerPage("New Page", language);
				parent.insertTab(bufferTextPage.getName(), null, bufferTextPage, null, parent.getSelectedIndex());
			}

			if(page.getClass().getName().equals("ui.frame.dialog.panel.AdvancedProofInnerPage")) {
				AdvancedProofInnerPage bufferTextPage = new AdvancedProofInnerPage("New Page", language);
				parent.insertTab(bufferTextPage.getName(), null, bufferTextPage, null, parent.getSelectedIndex());
			}

			if(page.getClass().getName().equals("ui.frame.dialog.panel.AdvancedIntroRemarkInnerPage")) {
				AdvancedIntroRemarkInnerPage bufferTextPage = new AdvancedIntroRemarkInnerPage("New Page", language);
				parent.insertTab(bufferTextPage.getName(), null, bufferTextPage, null, parent.getSelectedIndex());
			}

			// 插入Relation
			if(page.getClass().getName().equals("ui.frame.dialog.panel.RelationPage")) {
				// As in the other insert branches, the new page lands just before the selected
				// tab.
				RelationPage bufferRelationPage = new RelationPage("New relation", language);
				parent.insertTab(bufferRelationPage.getName(), null, bufferRelationPage, null, parent.getSelectedIndex());
			}
		}
	}
}
