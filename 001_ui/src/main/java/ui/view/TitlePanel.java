/*
 * A textbook panel that adds an IntervalBar after its heading, built from this panel, the value 1
 * and the language.
 */
package ui.view;

import java.awt.Font;

public class TitlePanel extends TextbookPanel {

	public TitlePanel(String role, String name, Font font, boolean show,
			int language) {

		super(role, name, font, show, language);
		IntervalBar bar = new IntervalBar(this, 1, language);
		this.add(bar);

	}

}
