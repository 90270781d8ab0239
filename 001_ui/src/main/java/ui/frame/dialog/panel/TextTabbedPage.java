package ui.frame.dialog.panel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

/**
 * One page of a text tabbed pane: a text area whose component name is the page's title (its
 * language or version).
 */
public class TextTabbedPage extends TextAreaPanel {

	public TextTabbedPage(String name, int language, Dimension textAreaDimension) {
		super("", "", language, textAreaDimension);
		setName(name);
		fillTab();
	}

	/**
	 * The text area completes the words of the field whichField.
	 */
	public TextTabbedPage(int whichField, String name, int language, Dimension textAreaDimension) {
		super(whichField, "", "", language, textAreaDimension);
		setName(name);
		fillTab();
	}

	/**
	 * The text area takes the room that the tab has beside the empty label, so it shows whether
	 * it was given a text area's size or a whole page's.
	 */
	private void fillTab() {
		Component scrollPane = getComponent(1);
		setLayout(new BorderLayout());
		add(getLabel(), BorderLayout.WEST);
		add(scrollPane, BorderLayout.CENTER);
	}
}
