package ui.view;

import java.awt.Font;
import java.net.MalformedURLException;

/**
 * 1. One KnowledgeObject will have its KnowledgeObjectBrowser here: new
 * browser()
 * 
 *  
 */
public class KOPanel extends TextbookPanel {
	/**
	 * Initialize a Knowledge Object Panel
	 * 
	 * @param language
	 * @param show
	 */

	public KOPanel(String role, String title, Font font, boolean show,
			int language) {

		// TextbookPanel sets up the panel first; the browser is then added as one more child.
		super(role, title, font, show, language);
		try {
			KOView = new KOBrowser();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		add(KOView);
	}

	private KOBrowser KOView;

}
