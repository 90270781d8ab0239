/*
 * Shows a small dialog with a name field and an OK button; clicking OK copies the field's text
 * into inputName.
 */
package ui.frame.dialog.panel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

public class RenameDialog extends JDialog implements ActionListener{
	public RenameDialog(int language){
		setSize(300,200);
		inputField = new TextFieldPanel(0,"Input the name", "输入", language);
		ok = new LangButton("OK", "确认",language);
		ok.addActionListener(this);
		getContentPane().add(inputField);
		getContentPane().add(ok, BorderLayout.SOUTH);
		// Shown from the constructor and modeless, as built by JDialog's no-arg constructor.
		// getInputName returns "default" until OK is clicked, and OK does not close the dialog.
		this.setVisible(true);
	}
	public void actionPerformed(ActionEvent e) {
		if(e.getSource() == ok) {
			inputName = inputField.getTextField().getText();
		}
	}
	
	/*
	 * private components
	 */
	private LangButton ok;
	private TextFieldPanel inputField;
	private String inputName = "default";
	/*
	 * getter and setter
	 */
	public String getInputName() {
		return inputName;
	}
	public void setInputName(String inputName) {
		this.inputName = inputName;
	}
}
