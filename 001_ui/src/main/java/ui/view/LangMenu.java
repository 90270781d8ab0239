/*
 * Menu whose text is the English or the Chinese label, picked by the language code; any other code
 * leaves the text unset.
 */
package ui.view;

import constants.GTextbookConstants;

import javax.swing.JMenu;

public class LangMenu extends JMenu {

	LangMenu(String engItem, String chiItem, int language) {

		if (language == GTextbookConstants.English)

			setText(engItem);

		if (language == GTextbookConstants.Chinese)

			setText(chiItem);

	}

}
