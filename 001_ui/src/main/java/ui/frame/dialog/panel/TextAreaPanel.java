/*
 * Builds a labelled, word-wrapping text area inside a scroll pane, choosing label text, alignment
 * and fonts by language. The two constructors differ only in the area: a plain JTextArea, or a
 * CompletableJTextArea set up with whichArea. language must be English or Chinese; otherwise label
 * stays null and adding it fails.
 */
package ui.frame.dialog.panel;

import constants.GTextbookConstants;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * This panel set a bilingual Label and a textArea which can be fully completed.
 */
public class TextAreaPanel extends JPanel{
	/*
	 * Construct the default textArea-only panel
	 */

	public TextAreaPanel(String englishName, String chineseName, int language, Dimension textAreaDimension) {
		super();
		this.textArea = new JTextArea();
		// Wraps at word boundaries, so long entries need no horizontal scrolling.
		this.textArea.setLineWrap(true);
		this.textArea.setWrapStyleWord(true);
		JScrollPane scrollPane=new JScrollPane(this.textArea);
		// The size goes on the scroll pane, not the area, so longer text scrolls inside a fixed
		// box instead of growing the panel.
		scrollPane.setPreferredSize(textAreaDimension);

		if(language == GTextbookConstants.English) {
			this.label = new JLabel(englishName,JLabel.RIGHT);
			this.label.setFont(GTextbookConstants.Label_English_Font);
			this.label.setPreferredSize(GTextbookConstants.Label_English_Dimension);
			this.textArea.setFont(GTextbookConstants.Input_English_Font);
		}
		if(language == GTextbookConstants.Chinese) {
			// Chinese labels are left-aligned, unlike the right-aligned English ones.
			this.label = new JLabel(chineseName,JLabel.LEFT);
			this.label.setFont(GTextbookConstants.Label_Chinese_Font);
			this.label.setPreferredSize(GTextbookConstants.Label_Chinese_Dimension);
			this.textArea.setFont(GTextbookConstants.Input_Chinese_Font);
		}
		this.add(this.label);
		this.add(scrollPane);
	}

	/**
	 * Construct the textArea panel
	 * 
	 * CompletableJTextArea is used to be able to complete words and remove duplicated items.
	 * 
	 * @param whichArea
	 * @param englishName
	 * @param chineseName
	 * @param language
	 */
	public TextAreaPanel(int whichArea, String englishName, String chineseName, int language, Dimension textAreaDimension) {
		super();

		// whichArea is handed straight to CompletableJTextArea; this panel does not read it
		// itself.
		this.textArea = new CompletableJTextArea(whichArea);
		this.textArea.setLineWrap(true);
		this.textArea.setWrapStyleWord(true);
		JScrollPane scrollPane=new JScrollPane(this.textArea);
		scrollPane.setPreferredSize(textAreaDimension);


		if(language == GTextbookConstants.English) {
			this.label = new JLabel(englishName,JLabel.RIGHT);
			this.label.setFont(GTextbookConstants.Label_English_Font);
			this.label.setPreferredSize(GTextbookConstants.Label_English_Dimension);
			this.textArea.setFont(GTextbookConstants.Input_English_Font);
		}
		if(language == GTextbookConstants.Chinese) {
			this.label = new JLabel(chineseName,JLabel.LEFT);
			this.label.setFont(GTextbookConstants.Label_Chinese_Font);
			this.label.setPreferredSize(GTextbookConstants.Label_Chinese_Dimension);
			this.textArea.setFont(GTextbookConstants.Input_Chinese_Font);
		}
		this.add(this.label);
		this.add(scrollPane);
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

	public JTextArea getTextArea() {
		return textArea;
	}

	/**
	 * Replaces only the reference. The area already inside the scroll pane stays displayed, so
	 * later getTextArea calls return a component not on screen.
	 */
	public void setTextArea(JTextArea textArea) {
		this.textArea = textArea;
	}

	private JLabel label;
	private JTextArea textArea;
}
