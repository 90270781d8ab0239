package ui.frame.dialog.panel;

import constants.GTextbookConstants;

import javax.swing.JButton;

/**
 * 
 * Only extend the JButton class to new a Bilingual button in GTextbook
 * 
 */
public class LangButton extends JButton{

	/**
	 * Any language other than English or Chinese leaves the button with no text and the default
	 * font.
	 */
	public LangButton(String englishName, String chineseName, int language){
		if(language == GTextbookConstants.English) {
			this.setText(englishName);
			this.setFont(GTextbookConstants.Button_English_Font);
		}
		if(language == GTextbookConstants.Chinese) {
			this.setText(chineseName);
			this.setFont(GTextbookConstants.Button_Chinese_Font);
		}
	}
}
