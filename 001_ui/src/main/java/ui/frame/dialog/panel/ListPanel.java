/*
 * Pairs a right-aligned label with an editable combo box over the given items, choosing the label
 * text, font and preferred size by language. language must be English or Chinese; otherwise label
 * stays null and adding it fails.
 */
package ui.frame.dialog.panel;

import constants.GTextbookConstants;

import java.awt.Dimension;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * 
 *	This list panel have bilingual Label and ListSelector to select items.
 *	
 */
public class ListPanel extends JPanel{

	private JLabel label;
	private JComboBox comboBox;
	private Vector<String> items;
	
	public ListPanel(String englishName, String chineseName, Vector<String> items, int language) {
		super();
		this.items = items;
		this.comboBox = new JComboBox(items);
		if(language == GTextbookConstants.English) {
			this.label = new JLabel(englishName, JLabel.RIGHT);
			this.label.setFont(GTextbookConstants.Label_English_Font);
			this.label.setPreferredSize(GTextbookConstants.Label_English_Dimension);
		}
		if(language == GTextbookConstants.Chinese) {
			this.label = new JLabel(chineseName, JLabel.RIGHT);
			this.label.setFont(GTextbookConstants.Label_Chinese_Font);
			this.label.setPreferredSize(GTextbookConstants.Label_Chinese_Dimension);
		}
		this.comboBox.setPreferredSize(GTextbookConstants.ComboBox_Dimension);
		// Editable, so the user can type a value that is not among the items.
		this.comboBox.setEditable(true);
		this.add(label);
		this.add(comboBox);
	}
	
	/*
	 * getter and setter
	 */
	public JComboBox getComboBox() {
		return comboBox;
	}
	public void setComboBox(JComboBox comboBox) {
		this.comboBox = comboBox;
	}
	
	public Vector<String> getItems() {
		return items;
	}
	
	public void setItems(Vector<String> items) {
		this.items = items;
	}
	
	/**
	 * Overrides Component.setSize(Dimension) to set only the combo box's preferred size; the
	 * panel's own bounds are not changed by this call.
	 */
	public void setSize(Dimension size) {
		this.comboBox.setPreferredSize(size);
	}
}
