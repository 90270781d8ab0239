/*
 * Lets the user pick a local file and keeps its path in an editable combo box. One constructor
 * builds a .ggb variant with Upload and Construct buttons, and the other builds a .xml variant
 * with a single Upload button. Both share one JFileChooser rooted at GGB_DIRECTORY. An upload
 * click opens the chooser filtered by extension, and an approved file is appended to the combo
 * list, selected, and stored through setSelectPath for getSelectPath to return. Construct picks no
 * file; it calls Utility.openGeogebra.
 */
package ui.frame.dialog.panel;

import constants.GTextbookConstants;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JFileChooser;
import javax.swing.JPanel;

import ui.Utility;
import ui.frame.ExtensionFilter;

/**
 * This panel choose files and open them.
 */
public class FileChoosePanel extends JPanel implements ActionListener{

	public FileChoosePanel(int language, String upload, String construct) {

		//set Layout
		this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

		//add button and selectorPanel.
		selectorPanel = new ListPanel("<html><p>Geogebra<br/>Figure</p></html>", "动态图形文件", items, language);
		// The combo box is built over the items field. Field initialisers run before this
		// constructor body, so items is already an empty vector, not null.
		selectorPanel.getComboBox().setPreferredSize(GTextbookConstants.File_Choose_ComboBox_Dimension);
		uploadggbButton = new LangButton("Upload","上传", language);
		constructButton = new LangButton("Construct","构造", language);
		this.add(selectorPanel);
		this.add(uploadggbButton);
		this.add(constructButton);

		//add actionListener
		uploadggbButton.addActionListener(this);
		constructButton.addActionListener(this);

		//filechooser
		files = new JFileChooser(GTextbookConstants.GGB_DIRECTORY);
	}
	/**
	 * Construct the visualization path (xml) file choose panel
	 * 
	 * @param language
	 */
	public FileChoosePanel(int language, String upload) {

		//set Layout
		this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

		//add button and selectorPanel.
		selectorPanel = new ListPanel("<html><p>Visualization<br/>Path</p></html>", "可视化代码", items, language);
		selectorPanel.getComboBox().setPreferredSize(GTextbookConstants.File_Choose_ComboBox_Dimension);
		uploadxmlButton = new LangButton("Upload","上传", language);
		this.add(selectorPanel);
		this.add(uploadxmlButton);

		//add actionListener
		uploadxmlButton.addActionListener(this);

		//filechooser
		files = new JFileChooser(GTextbookConstants.GGB_DIRECTORY);
	}

	/**
	 * Get a file choose from local directory 
	 * 
	 * @param e
	 */
	public void actionPerformed(ActionEvent e) {

		// In the .xml variant, uploadggbButton and constructButton stay null, and in the .ggb
		// variant uploadxmlButton does. Comparing a real source to null is simply false, so one
		// handler serves both layouts.
		if(e.getSource()==uploadggbButton|| e.getSource() == uploadxmlButton) {

			File file = null;

			if(e.getSource() == uploadggbButton) {
				file = showDialog("Choose a file", null, "ggb");
			} else if (e.getSource() == uploadxmlButton) {
				file = showDialog("Choose a file", null, "xml");
			}

			// null means the chooser was cancelled or closed, and the combo box is then left
			// unchanged. Picking the same file twice adds a second identical entry.
			if(file != null) {
				//get the path
				this.getSelectorPanel().getComboBox().addItem(file.toString());
				this.getSelectorPanel().getComboBox().setSelectedItem(file.toString());
				setSelectPath((String) getSelectorPanel().getComboBox().getSelectedItem());
			}
		}

		if(e.getSource() == constructButton) {
			// Reads the global GTextbookConstants.language, not the language passed to the
			// constructor.
			Utility.openGeogebra(GTextbookConstants.language.getNum());
		}
	}

	private File showDialog(String dialogTitle, String approveButtonText, String approveButtonTooltip, File file, String filter) {
		files.setDialogTitle(dialogTitle);
		files.setApproveButtonText(approveButtonText);
		files.setApproveButtonToolTipText(approveButtonTooltip);

		files.setFileSelectionMode(JFileChooser.FILES_ONLY);
		ExtensionFilter sketchFilter = new ExtensionFilter("."+filter, "(*."+filter+")");
		files.addChoosableFileFilter(sketchFilter);
		files.setFileFilter(sketchFilter);
		files.rescanCurrentDirectory();
		files.setSelectedFile(file);
		files.rescanCurrentDirectory();
		files.setSelectedFile(file);
		int result = files.showDialog(this, null);
		
		return result == JFileChooser.APPROVE_OPTION ? files.getSelectedFile() : null;
	}

	/**
	 * Reuses the shared chooser, so its current directory persists between calls. The filter is
	 * built from the extension; for example, "xml" gives ".xml" and "(*.xml)". Returns the
	 * approved file, or null on cancel.
	 */
	private File showDialog(String dialogTitle, File file, String filter) {
		files.setDialogTitle(dialogTitle);

		files.setFileSelectionMode(JFileChooser.FILES_ONLY);
		ExtensionFilter sketchFilter = new ExtensionFilter("."+filter, "(*."+filter+")");
		files.addChoosableFileFilter(sketchFilter);
		files.setFileFilter(sketchFilter);
		files.rescanCurrentDirectory();
		files.setSelectedFile(file);
		files.rescanCurrentDirectory();
		files.setSelectedFile(file);
		int result = files.showDialog(this, null);
		
		return result == JFileChooser.APPROVE_OPTION ? files.getSelectedFile() : null;
	}

	/**
	 *  private variables
	 */
	// components
	private ListPanel selectorPanel;
	private LangButton uploadggbButton;
	private LangButton uploadxmlButton;
	private LangButton constructButton;
	private JFileChooser files;
	
	// private viariables
	private String selectPath;

	/**
	 *  getter and setter
	 */
	public ListPanel getSelectorPanel() {
		return selectorPanel;
	}

	public void setSelectorPanel(ListPanel selectorPanel) {
		this.selectorPanel = selectorPanel;
	}

	public String getSelectPath() {
		return selectPath;
	}

	/**
	 * Also selects the path in the combo box so the stored value and the visible selection agree.
	 * Because the box is editable, a path not in the list is still shown.
	 */
	public void setSelectPath(String selectPath) {
		this.selectPath = selectPath;
		getSelectorPanel().getComboBox().setSelectedItem(selectPath);
	}

	// some data
	private Vector<String> items = new Vector<String>(1,1);
}
