/*
 * Stacks, inside a box with a 10-pixel empty margin on every side, two completion text areas for
 * the preceding and following items. Below them sits a combo box of relation types from
 * GTextbookConstants.Relation_Type. The page's component name comes from the constructor argument,
 * and RelationPanel uses it as the tab title.
 */
package ui.frame.dialog.panel;

import constants.GTextbookConstants;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JPanel;

import ui.frame.dialog.DialogConstants;

/**
 * 
 *	A Page for relation of the Page, which contains three parts:
 *		1.Precursor node		2.Subsequence node
 *		3.Relation type
 *
 */
public class RelationPage extends JPanel{

	public RelationPage(String name, int language) {
		this.setName(name);
		this.prePanel = new TextAreaPanel(DialogConstants.Relation_Area, "Precursor", "前件知识",
				language, GTextbookConstants.Relation_Text_Area_Dimension);
		this.subPanel = new TextAreaPanel(DialogConstants.Relation_Area, "Subsequence","后件知识",
				language, GTextbookConstants.Relation_Text_Area_Dimension);
		// The relation-type combo box is editable, so a type outside the preset list can be
		// entered.
		this.relationList = new ListPanel("Relation Type", "关系类型",GTextbookConstants.Relation_Type,language);
		
		Box textBox = Box.createVerticalBox();
		textBox.add(this.prePanel);
		textBox.add(this.subPanel);
		textBox.add(this.relationList);
		textBox.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
		
		this.add(textBox);
	}
	
	/**
	 * 
	 * Getter and setter
	 * 
	 */
	public TextAreaPanel getPrePanel() {
		return prePanel;
	}

	public void setPrePanel(TextAreaPanel prePanel) {
		this.prePanel = prePanel;
	}

	public TextAreaPanel getSubPanel() {
		return subPanel;
	}

	public void setSubPanel(TextAreaPanel subPanel) {
		this.subPanel = subPanel;
	}

	public ListPanel getRelationList() {
		return relationList;
	}

	public void setRelationList(ListPanel relationList) {
		this.relationList = relationList;
	}

	private TextAreaPanel prePanel;
	private TextAreaPanel subPanel;
	private ListPanel relationList;
	
}
