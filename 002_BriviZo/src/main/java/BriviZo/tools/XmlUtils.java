package BriviZo.tools;

import BriviZo.Constants.Examples;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Reads an example file: root GeoDraw_example, the command text under Commands and, under Results,
 * one result per Constrain group in order.
 */
public class XmlUtils implements XmlDocument {

	private String commands = "";
	private ArrayList<String> results = new ArrayList<String>();

	/**
	 * Returns 0 on success, -1 on an XML parsing error and -2 on an I/O error.
	 */
	public int loadExample(String path) {
		Document doc;
		try {
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path));
		} catch (SAXException e) {
			return -1;
		} catch (ParserConfigurationException e) {
			return -1;
		} catch (IOException e) {
			return -2;
		}
		commands = "";
		results.clear();
		Node cmds = doc.getElementsByTagName(Examples.EXP_CMDS_TITLE).item(0);
		if (cmds != null)
			commands = cmds.getTextContent();
		Node res = doc.getElementsByTagName(Examples.EXP_RESULTS_TITLE).item(0);
		for (Node n = res == null ? null : res.getFirstChild(); n != null; n = n.getNextSibling())
			if (n.getNodeType() == Node.ELEMENT_NODE)
				results.add(n.getTextContent().trim());
		return 0;
	}

	/**
	 * Writes the i-th result to the file result<i> in the current directory, and removes the result
	 * files that an earlier example left beyond them.
	 */
	public void dumpResult() {
		int i = 0;
		for (; i < results.size(); i++) {
			System.out.println(Examples.EXP_RESULT_PREFIX + i + ": " + results.get(i));
			try {
				FileWriter w = new FileWriter(Examples.EXP_RESULT_PREFIX + i);
				try {
					w.write(results.get(i));
				} finally {
					w.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		while (new File(Examples.EXP_RESULT_PREFIX + i).delete())
			i++;
	}

	public String getCommands() {
		return commands;
	}

	public void parserXml(String filename) {
		if (loadExample(filename) != 0) {
			commands = "";
			results.clear();
		}
	}

	public void createXml(String filename) {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = doc.createElement(Examples.EXP_ROOT_TITLE);
			doc.appendChild(root);
			root.appendChild(doc.createElement(Examples.EXP_CMDS_TITLE)).setTextContent(commands);
			Node res = root.appendChild(doc.createElement(Examples.EXP_RESULTS_TITLE));
			for (int i = 0; i < results.size(); i++)
				res.appendChild(doc.createElement(Examples.EXP_RESULT_PREFIX + i)).setTextContent(results.get(i));
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(new File(filename)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
