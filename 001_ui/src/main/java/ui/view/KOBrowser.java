package ui.view;

import java.net.MalformedURLException;

import org.jdesktop.jdic.browser.WebBrowser;

/**
 * KnowledgeObjectBrowser to present one KnowledgeObject
 * 
 *  
 */
public class KOBrowser extends WebBrowser {

	/**
	 * Default Constructor
	 */
	public KOBrowser() throws MalformedURLException {
		// A MalformedURLException from setting the URL escapes to the caller.
		super(true);
		setURL();
	}
}
