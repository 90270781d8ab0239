/*
 * Shows one figure as a vertical stack, with a centered label on top and an editable name field
 * below. Both are sized from shared constants, and the field uses the English input font. The
 * three constructors differ only in what they fill in: the icon only, the name only with an empty
 * label, or both. localPath is stored beside the widgets but is never displayed; it is only held
 * for callers through the getter and setter.
 */
package ui.frame.dialog.panel;

import constants.GTextbookConstants;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The panel to manage the GeogebraFigure
 *
 */
public class FigurePanel extends JPanel{

	private JLabel figLabel;
	
	private JTextField figName;
	
	private String localPath;
	
	public FigurePanel(ImageIcon icon,String localPath){
		this.localPath = localPath;
		this.figLabel = new JLabel(icon,JLabel.CENTER);
		this.figLabel.setSize(GTextbookConstants.Figure_Dimension);
		this.figName = new JTextField();
		this.figName.setSize(GTextbookConstants.Figure_Name_Dimension);
		this.figName.setFont(GTextbookConstants.Input_English_Font);
		Box box = Box.createVerticalBox();
		box.add(this.figLabel);
		box.add(this.figName);
		this.add(box);
	}
	
	public FigurePanel(String name,String localPath){
		this.localPath = localPath;
		// No icon here, so the label stays empty and the name text is the only visible content.
		this.figLabel = new JLabel();
		//Put the name instead of the icon
		this.figName = new JTextField(name);
		this.figLabel.setSize(GTextbookConstants.Figure_Dimension);
		this.figName.setSize(GTextbookConstants.Figure_Name_Dimension);
		this.figName.setFont(GTextbookConstants.Input_English_Font);
		Box box = Box.createVerticalBox();
		box.add(this.figLabel);
		box.add(this.figName);
		this.add(box);
	}
	
	public FigurePanel(String name,ImageIcon icon,String localPath){
		this.localPath = localPath;
		this.figLabel = new JLabel(icon,JLabel.CENTER);
		this.figName = new JTextField(name);
		this.figLabel.setSize(GTextbookConstants.Figure_Dimension);
		this.figName.setSize(GTextbookConstants.Figure_Name_Dimension);
		this.figName.setFont(GTextbookConstants.Input_English_Font);
		Box box = Box.createVerticalBox();
		box.add(this.figLabel);
		box.add(this.figName);
		this.add(box);
	}
	
	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public JLabel getFigLabel() {
		return figLabel;
	}

	/**
	 * Setters replace only the field reference; the component already added to the box stays on
	 * screen.
	 */
	public void setFigLabel(JLabel figLabel) {
		this.figLabel = figLabel;
	}

	public JTextField getFigName() {
		return figName;
	}

	public void setFigName(JTextField figName) {
		this.figName = figName;
	}	
}
