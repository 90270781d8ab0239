package ui.frame.dialog.panel;

import java.awt.Dimension;

/**
 * One page of a text tabbed pane: a text area whose component name is the page's title (its
 * language or version).
 */
public class TextTabbedPage extends TextAreaPanel {

	public TextTabbedPage(String name, int language, Dimension textAreaDimension) {
		super("", "", language, textAreaDimension);
		setName(name);
	}

	/**
	 * The text area completes the words of the field whichField.
	 */
	public TextTabbedPage(int whichField, String name, int language, Dimension textAreaDimension) {
		super(whichField, "", "", language, textAreaDimension);
		setName(name);
	}
}
