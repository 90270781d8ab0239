/*
 * Stores a prefuse table that maps each defined child type to its father type, loaded from an XML
 * script of definitions and turned into an inheritance graph. initialize parses the file, keeps
 * the DOM, and adds one row for each root element child with a non-empty type attribute, recording
 * author, version and the type found under its return element. generateNodes builds a node table
 * of the child types plus distinct father types. generateVarGraph links those nodes with directed
 * inherit edges, and Type.getFatherTypesFromIndex reads the fatherType column when it climbs
 * supertypes.
 */
package automatica;

import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import prefuse.data.Graph;
import prefuse.data.Table;

public class TypeIndex extends Table{
	/**
	 * Holds the index of the last row written. It is reset to -1 before loading so that the first
	 * increment writes row 0.
	 */
	private int size;
	private Document scriptDoc;
		
	public TypeIndex() {
		super();
		addColumn("id", int.class);
		addColumn("childType", String.class);
		addColumn("fatherType", String.class);
		addColumn("objectID", String.class);
		addColumn("username", String.class);
		addColumn("version", String.class);
	}
	
	public Document getScriptDoc() {
		return scriptDoc;
	}

	public void setScriptDoc(Document scriptDoc) {
		this.scriptDoc = scriptDoc;
	}
	
	public void initialize() { 
	
	}
	
	/**
	 * Removes existing rows first, because initialize(File) restarts size at -1 and writes by that
	 * index.
	 */
	public void initialize(String filepath) {
		//初始化
		for (int i = this.getRowCount() - 1; i >= 0; i--) this.removeRow(i);
		File script = new File(filepath);
		initialize(script);
	}
	
	public void initialize(File file) {
		// External entities and entity expansion are disabled. Any configuration, parse or I/O
		// failure prints the trace and exits the process with status 1.
		DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
		builderFactory.setIgnoringElementContentWhitespace(true);
		DocumentBuilder builder = null;
		
		try {
			builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builderFactory.setExpandEntityReferences(false);
			builder = builderFactory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			System.exit(1);
		}
		
		try {
			scriptDoc = builder.parse(file);
		} catch (SAXException e) {
			e.printStackTrace();
			System.exit(1);
		} catch (IOException e) {
			e.printStackTrace();
			System.exit(1);
		}
		
		size = -1;
		Element root = scriptDoc.getDocumentElement();
		NodeList defList = root.getChildNodes();
		System.out.println(defList.getLength());
		for (int i = 0; i < defList.getLength(); i++) {
			StringBuffer fatherType = new StringBuffer();
			short nodeType = defList.item(i).getNodeType();
			switch(nodeType){
				case Node.ELEMENT_NODE:
					Node def = defList.item(i);
					// Each definition element needs type, author and version attributes, because
					// getAttributeNode returns null for a missing one before getValue is called.
					String type = (((Element)def).getAttributeNode("type")).getValue();
					String username = (((Element)def).getAttributeNode("author")).getValue();
					String version = (((Element)def).getAttributeNode("version")).getValue();
					System.out.println(type);
					if (type != null && !type.equals("")) {
						size++;
						this.addRow();
						System.out.println(getRowCount());
						// id is one-based while the row index is zero-based, so row 0 has id 1.
						this.setInt(size, "id", size+1);
						this.setString(size, "childType", type);
						this.setString(size, "username", username);
						this.setString(size, "version", version);
						Node returnNode = Utility.getChildByName(def, "return", "1");
						if (returnNode != null){
							// With a list return, only binding children contribute, each through
							// the type of its first element. Two bindings typed Point and Line
							// give "{Point;Line}", and none give "{}".
							Node listNode = Utility.getChildByName(returnNode, "list", "1");
							Node bindingNode = Utility.getChildByName(returnNode, "binding", "1");
							Node fatherNode = null;
							if (listNode != null) {
								fatherType.append("{");
								int n = Utility.countElementChild(listNode, "*");
								for (int p = 0; p < n; p++) {
									Node childNode = Utility.getChildById(listNode, p + 1, Node.ELEMENT_NODE);
									fatherNode = null;
									if (childNode.getNodeName().equals("binding")) fatherNode = Utility.getChildById(childNode, 1, Node.ELEMENT_NODE);
									if (fatherNode != null) {
										Attr attr = ((Element) fatherNode).getAttributeNode("type");
										if (attr != null) fatherType.append(attr.getValue() + ";");
									}
								}
								//使用replace方法将最后一个替换掉，使得可以有{t1;t2}形式。
								if (fatherType.lastIndexOf(";") >= 0) fatherType.replace(fatherType.lastIndexOf(";"), fatherType.length(), "}");
								else fatherType.append("}");
							} else {
								// Otherwise the father is the type of the binding's first element,
								// or of the return's first element child when there is no binding.
								// A missing type attribute leaves "".
								if (bindingNode != null) fatherNode = Utility.getChildById(bindingNode, 1, Node.ELEMENT_NODE);
								else fatherNode = Utility.getChildById(returnNode, 1, Node.ELEMENT_NODE);
								if (fatherNode != null) {
									Attr attr = ((Element) fatherNode).getAttributeNode("type");
									if (attr != null) fatherType.append(attr.getValue());
								}								
							}
							// Rows without a return element keep a null fatherType; generateNodes
							// adds no father node for them.
							this.setString(size, "fatherType", fatherType.toString());
						}
					}
					break;
			}
		}
	}
	
	public void update() {
		Element root = scriptDoc.getDocumentElement();
		NodeList defList = root.getChildNodes();
		Utility.countElementChild(root, "*");
		defList.getLength();
	}
	
	public void deleteDuplicate() {

		
	}
	
	public void print() {
		System.out.println("id------childType-------fatherType-------username------version{" + this.getRowCount()+ "}");
		for (int i = 0; i < this.getRowCount(); i++) {
			System.out.println(this.getInt(i, "id") + "------" + this.getString(i, "childType") + "------" + this.getString(i, "fatherType") +
					"------" + this.getString(i, "username") + "------" + this.getString(i, "version"));
		}
	}

	public boolean labelConsistent() {
		return true;
	}
	
	/**
	 * Adds one Child row per index row, whose id is that index row, even when child types repeat.
	 * A father row with id -1 is added only when the father string does not already appear among
	 * the types added so far, child types included.
	 */
	public Table generateNodes() {
		Table result = new Table();
		result.addColumn("id", int.class);
		result.addColumn("type", String.class);
		result.addColumn("role", String.class);		
		int count = 0;
		for (int i = 0; i < this.getRowCount(); i++) {
			String child = this.getString(i, "childType");
			result.addRow();
			result.setInt(count, "id", i);
			result.setString(count, "type", child);
			result.setString(count, "role", "Child");
			count++;
			// if node not exists then add the node
			String father = this.getString(i, "fatherType");
			// Rows without a father contribute only their child node.
			if (father == null) continue;
			boolean flag = false;
			for (int j = 0; j < result.getRowCount(); j++) {
				if (father.equals(result.getString(j, "type"))) {
					flag = true;
					break;
				}
			}
			if (!flag) {
				result.addRow();
				result.setInt(count, "id", -1);
				result.setString(count, "type", father);
				result.setString(count, "role", "father");
				count++;
			}
		}
		
		System.out.println("Nodes count: " + result.getRowCount());
		for (int i = 0; i <result.getRowCount(); i++) System.out.println(result.getString(i, "type"));
		
		return result;
	}
	
	/**
	 * labelConsistent returns true here, so the success branch always runs. The graph is directed
	 * from sub (child) to pre (father), and both endpoints are row numbers in the given nodes
	 * table, which should come from generateNodes.
	 */
	public Graph generateVarGraph(Table nodes) {
		if (this.labelConsistent()) {
			Table edge = new Table();
			int count = 0;
			edge.addColumn("pre", int.class);
			edge.addColumn("sub", int.class);
			edge.addColumn("relationType", String.class);
			for (int i = 0; i < this.getRowCount(); i++) {
				String child = this.getString(i, "childType");
				String father = this.getString(i, "fatherType");
				if (child != null) {
				int s = Utility.getRowNum(nodes, child, "type");
				System.out.println(s);
				int t = -1;										
				System.out.println("Current type: " + father);
				t = Utility.getRowNum(nodes, father, "type");
				System.out.println(t);
				// Skips a row whose child or father type has no node, so no edge is created for
				// it.
				if ((s == -1) || (t == -1)) {}
				else {
					edge.addRow();
					System.out.println(edge.canSetInt("pre"));
					edge.setInt(count, "sub", s);
					edge.setInt(count, "pre", t);
					edge.setString(count, "relationType", "inherit");
					count++;
				}
				}				
			}
			JOptionPane.showMessageDialog(null, "Fine definitions!", "", JOptionPane.INFORMATION_MESSAGE);				
			return new Graph(nodes, edge, true, "sub", "pre");
		} else {
			JOptionPane.showMessageDialog(null, "Circular definition!", "", JOptionPane.ERROR_MESSAGE);
			return null;
		}		
	}
}
