package ui.view;

import constants.GTextbookConstants;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JFrame;

import net.sf.saxon.s9api.SaxonApiException;

import org.jdesktop.jdic.browser.WebBrowser;

import ui.Utility;

/**
 * A window that shows one page in a browser: a page named by its URL, or an XML source turned into
 * a page by a stylesheet.
 */
public class ShowFrame extends JFrame {

	private final WebBrowser browser = new WebBrowser();

	public ShowFrame() {
		getContentPane().add(browser);
		setSize(800, 600);
	}

	public ShowFrame(String englishTitle, String chineseTitle, int language) {
		this();
		setTitle(language == GTextbookConstants.Chinese ? chineseTitle : englishTitle);
	}

	public ShowFrame(String url, String englishTitle, String chineseTitle, int language) {
		this(englishTitle, chineseTitle, language);
		show(url);
	}

	public void show(String url) {
		try {
			browser.setURL(new URL(url));
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns source into the page output with the stylesheet xsl and shows it. With no source or no
	 * stylesheet, output is a page already written, shown as it is.
	 */
	public void show(String source, String xsl, String output) {
		if (source != null && xsl != null) {
			try {
				Utility.transformation(source, xsl, output, "html");
			} catch (SaxonApiException e) {
				e.printStackTrace();
				return;
			}
		}
		try {
			browser.setURL(new File(output).toURI().toURL());
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}
}
