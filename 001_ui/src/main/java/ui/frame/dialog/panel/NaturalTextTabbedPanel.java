/*
 * Swaps the first tab that the superclass creates for one text page titled by language.
 */
package ui.frame.dialog.panel;

import constants.GTextbookConstants;

public class NaturalTextTabbedPanel extends TextTabbedPanel {

	public NaturalTextTabbedPanel(String englishName, String chineseName, int language) {
		super(englishName, chineseName, language, GTextbookConstants.Advanced_Text_Area_Dimension);
		TextTabbedPage textPage = null;
		if(language == GTextbookConstants.English) {
			textPage = new TextTabbedPage("english", language, GTextbookConstants.Advanced_Text_Area_Dimension);
		}
		if(language == GTextbookConstants.Chinese) {
			textPage = new TextTabbedPage("中文", language, GTextbookConstants.Advanced_Text_Area_Dimension);
		}
		// Assumes the superclass constructor has already added a tab at index 0.
		this.getTabbedPane().remove(0);
		this.setTextPage(textPage);
		this.getTabbedPane().addTab(textPage.getName(), textPage);
	}
}
