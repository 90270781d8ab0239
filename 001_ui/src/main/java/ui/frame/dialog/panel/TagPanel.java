/*
 * Gives an otherwise empty panel an etched, titled border captioned with the English or Chinese
 * name; any other language leaves it without a border.
 */
package ui.frame.dialog.panel;

import constants.GTextbookConstants;

import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class TagPanel extends JPanel{

	public TagPanel(String englishName, String chineseName, int language) {
		super();
		if(language == GTextbookConstants.English) {
			this.setBorder(new TitledBorder(new EtchedBorder(),englishName));
		}
		if(language == GTextbookConstants.Chinese) {
			this.setBorder(new TitledBorder(new EtchedBorder(),chineseName));
		}
	}
	
}
