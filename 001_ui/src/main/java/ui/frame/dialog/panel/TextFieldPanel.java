/*
 * Builds a label and a single-line field, with label text, font and size chosen by language. The
 * first constructor always uses a plain JTextField. The second uses a JPasswordField when
 * whichField is DialogConstants.Password, and a CompletableJTextField otherwise. language must be
 * English or Chinese; otherwise label stays null and adding it fails.
 */
package ui.frame.dialog.panel;

import constants.GTextbookConstants;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import ui.frame.dialog.DialogConstants;

/**
 * This panel set a bilingual Label and a textField which can be fully completed.
 */
public class TextFieldPanel extends JPanel{
	/*
	 * Construct the default textField-only panel
	 */

	public TextFieldPanel(String englishName, String chineseName, int language) {
		super();
		// The 75 columns given here are overridden by setColumns(20) in either language branch, so
		// the preferred width is based on 20 columns.
		this.textField = new JTextField(75);

		if(language == GTextbookConstants.English) {
			this.label = new JLabel(englishName, JLabel.RIGHT);
			this.label.setFont(GTextbookConstants.Label_English_Font);
			this.label.setPreferredSize(GTextbookConstants.Label_English_Dimension);
			this.textField.setFont(GTextbookConstants.Input_English_Font);
			this.textField.setColumns(20);
		}
		if(language == GTextbookConstants.Chinese) {
			this.label = new JLabel(chineseName, JLabel.RIGHT);
			this.label.setFont(GTextbookConstants.Label_Chinese_Font);
			this.label.setPreferredSize(GTextbookConstants.Label_Chinese_Dimension);
			this.textField.setFont(GTextbookConstants.Input_Chinese_Font);
			this.textField.setColumns(20);
		}
		this.add(this.label);
		this.add(this.textField);
	}

	/**
	 * Construct the textField panel
	 * 
	 * A JPasswordField is used for password fields, otherwise CompletableJTextField
	 * is used to be able to complete words.
	 * 
	 * @param whichField
	 * @param englishName
	 * @param chineseName
	 * @param language
	 */
	public TextFieldPanel(int whichField, String englishName, String chineseName, int language) {
		super();

		// Only the Password value selects a masked JPasswordField; every other value is passed
		// through as the CompletableJTextField's second argument.
		if(whichField == DialogConstants.Password) {
			this.textField = new JPasswordField(75);
		} else {
			this.textField = new CompletableJTextField(75, whichField);
		}


		if(language == GTextbookConstants.English) {
			this.label = new JLabel(englishName, JLabel.RIGHT);
			this.label.setFont(GTextbookConstants.Label_English_Font);
			this.label.setPreferredSize(GTextbookConstants.Label_English_Dimension);
			this.textField.setFont(GTextbookConstants.Input_English_Font);
			this.textField.setColumns(20);
		}
		if(language == GTextbookConstants.Chinese) {
			// Unlike TextAreaPanel, the Chinese label here is right-aligned like the English one.
			this.label = new JLabel(chineseName, JLabel.RIGHT);
			this.label.setFont(GTextbookConstants.Label_Chinese_Font);
			this.label.setPreferredSize(GTextbookConstants.Label_Chinese_Dimension);
			this.textField.setFont(GTextbookConstants.Input_Chinese_Font);
			this.textField.setColumns(20);
		}
		this.add(this.label);
		this.add(this.textField);
	}

	/*
	 * getter and setter
	 */
	public JLabel getLabel() {
		return label;
	}

	public void setLabel(JLabel label) {
		this.label = label;
	}

	public JTextField getTextField() {
		return textField;
	}

	/**
	 * Takes a CompletableJTextField and changes only the stored reference; the field already added
	 * to the panel stays displayed.
	 */
	public void setTextField(CompletableJTextField textField) {
		this.textField = textField;
	}

	private JLabel label;
	private JTextField textField;
}
