/*
 * Panel for picking an installation folder: a combo box of chosen paths beside a Browse button
 * that opens a directories-only file chooser starting at GTextbookConstants.SETUP_DIRECTORY. Each
 * approved folder is added to the combo box, selected and stored as selectPath, which
 * getSelectPath returns.
 */
package ui.frame.dialog.panel;

import constants.GTextbookConstants;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class DirectoryChoosePanel extends JPanel implements ActionListener {
	
	private JComboBox selectorPanel;
	private Vector<String> items=new Vector<String>(1,1);
	private LangButton selectButton;
	private JFileChooser files;
	private String selectPath;

	public DirectoryChoosePanel(int language) { 
		selectorPanel=new JComboBox(items);
		selectorPanel.setPreferredSize(GTextbookConstants.ComboBox_Dimension);
		selectButton=new LangButton("Browse","浏览",language);
		this.add(selectorPanel);
		this.add(selectButton);
		selectButton.addActionListener(this);
		// The border title follows the language code; a code matching neither constant gets no
		// border.
		if (language==GTextbookConstants.English){
			this.setBorder(new TitledBorder(new EtchedBorder(),"Installation folder"));
		}
		if (language==GTextbookConstants.Chinese){
			this.setBorder(new TitledBorder(new EtchedBorder(),"安装目录"));	
		}
		files = new JFileChooser(
				GTextbookConstants.SETUP_DIRECTORY);		
	}

	public JComboBox getSelectorPanel() {
		return selectorPanel;
	}

	public void setSelectorPanel(JComboBox selectorPanel) {
		this.selectorPanel = selectorPanel;
	}

	/**
	 * A cancelled dialog returns null and changes nothing; choosing the same folder again adds a
	 * second identical combo item.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == selectButton) {
			File file = null;
			file = showDialog("Select a folder to install", null);			
			if (file!=null){
				this.getSelectorPanel().addItem(file.toString());
				this.getSelectorPanel().setSelectedItem(file.toString());
				this.setSelectPath((String)this.getSelectorPanel().getSelectedItem());
			}			
		}
	}
	
	private File showDialog(String dialogTitle, String approveButtonText,
			String approveButtonTooltip, File file) {
		files.setDialogTitle(dialogTitle);
		files.setApproveButtonText(approveButtonText);
		files.setApproveButtonToolTipText(approveButtonTooltip);
		files.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		files.rescanCurrentDirectory();
		files.setSelectedFile(file);
		files.rescanCurrentDirectory();
		files.setSelectedFile(file);
		int result = files.showDialog(this, null);
		// Returns the chosen folder only when the user approves, otherwise null.
		return result == JFileChooser.APPROVE_OPTION ? files
				.getSelectedFile()
				: null;
	}
	
	private File showDialog (String dialogTitle, File file){
		files.setDialogTitle(dialogTitle);
		files.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		files.rescanCurrentDirectory();
		files.setSelectedFile(file);
		files.rescanCurrentDirectory();
		files.setSelectedFile(file);
		int result = files.showDialog(this, null);
		return result == JFileChooser.APPROVE_OPTION ? files.getSelectedFile(): null;
	}

	public String getSelectPath() {
		return selectPath;
	}

	/**
	 * The combo box is not made editable here, so a path that is not among its items leaves the
	 * combo selection unchanged while selectPath still records it.
	 */
	public void setSelectPath(String selectPath) {
		this.selectPath = selectPath;
		this.getSelectorPanel().setSelectedItem(selectPath);
	}	

}
