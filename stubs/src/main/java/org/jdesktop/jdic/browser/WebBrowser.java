/*
 * Stand-in for the JDIC embedded browser (org.jdesktop.jdic.browser.WebBrowser), a native browser
 * component that no registry serves. This one shows the page it is given in a Swing JEditorPane:
 * HTML (as far as JEditorPane renders it) or plain text. Applets and scripts in the pages don't run.
 */
package org.jdesktop.jdic.browser;

import java.awt.BorderLayout;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.Document;
import javax.swing.text.html.HTMLDocument;

public class WebBrowser extends JPanel {

	private final JEditorPane pane = new JEditorPane();

	public WebBrowser() {
		super(new BorderLayout());
		pane.setEditable(false);
		add(new JScrollPane(pane), BorderLayout.CENTER);
	}

	public WebBrowser(boolean autoDispose) {
		this();
	}

	/** Shows a blank page. */
	public void setURL() {
		pane.setContentType("text/html");
		pane.setText("");
	}

	/** Loads the page again on every call, so a file that was written anew shows its new text. */
	public void setURL(URL url) {
		try {
			URLConnection connection = url.openConnection();
			String type = connection.getContentType();
			pane.setContentType(type != null && type.startsWith("text/plain") ? "text/plain" : "text/html");
			Document doc = pane.getEditorKit().createDefaultDocument();
			if (doc instanceof HTMLDocument)
				((HTMLDocument) doc).setBase(url);
			doc.putProperty("IgnoreCharsetDirective", Boolean.TRUE);
			String page;
			try (InputStream in = connection.getInputStream()) {
				page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
			// an XHTML page's XML declaration is no text of the page
			pane.getEditorKit().read(new StringReader(page.replaceFirst("^\\s*<\\?xml[^>]*\\?>", "")), doc, 0);
			pane.setDocument(doc);
		} catch (Exception e) {
			pane.setContentType("text/plain");
			pane.setText("Cannot show " + url + ": " + e);
		}
	}
}
