package automatica.explain;

import automatica.Type;
import automatica.TypeIndex;
import automatica.Utility;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Simplifies ("explains") a problem with a script of definitions: each concept of the problem that
 * has a definition in the index is replaced by the definition's body, with the definition's
 * arguments bound to the concept's and its new objects labelled, until no defined concept is left.
 * The result keeps the problem's vocabulary (formalAssertions).
 */
public class Transform {

	private static int stepNum = 0;

	public static void transform(TypeIndex index, String problemPath, String resultPath) {
		stepNum = 0;
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(problemPath));
			boolean changed = true;
			while (changed) {
				changed = false;
				NodeList concepts = doc.getElementsByTagName("conceptObject");
				// the innermost concepts come first, so arguments are simplified before their users
				for (int i = concepts.getLength() - 1; i >= 0 && !changed; i--) {
					Element concept = (Element) concepts.item(i);
					Vector<Node> defs = Utility.fetchDefinitionNodeFromIndex(new Type(concept), index);
					if (defs.size() > 0 && defs.get(0) != null) {
						Element body = (Element) Utility.getChildById(child(defs.get(0), "return"), 1, Node.ELEMENT_NODE);
						if (body != null) {
							expand(doc, concept, body);
							stepNum++;
							changed = true;
						}
					}
				}
			}
			// the objects' and concepts' types follow their rewritten definitions and arguments
			NodeList references = doc.getElementsByTagName("reference");
			for (int i = 0; i < references.getLength(); i++) {
				Element label = child(references.item(i), "pointer"), value = child(references.item(i), "conceptObject");
				if (label != null && value != null)
					retype(doc, label.getTextContent(), new Type(value).getValue());
			}
			NodeList concepts = doc.getElementsByTagName("conceptObject");
			for (int i = 0; i < concepts.getLength(); i++)
				((Element) concepts.item(i)).setAttribute("type", new Type(concepts.item(i)).getValue());
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(new File(resultPath)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static int getStepNum() {
		return stepNum;
	}

	/**
	 * Replaces the concept by the definition's body. A body of bindings brings new objects, which
	 * are declared with their constraints among the assumptions; the concept then stands for them.
	 */
	private static void expand(Document doc, Element concept, Element body) {
		HashMap<String, Node> values = new HashMap<String, Node>();
		Vector<Element> arguments = children(child(concept, "argument"), null);
		for (int i = 0; i < arguments.size(); i++)
			values.put("argument/#" + (i + 1), arguments.get(i));
		Element parent = (Element) concept.getParentNode();
		boolean named = parent.getNodeName().equals("reference");
		Vector<Element> bindings = body.getNodeName().equals("binding") ? children(body.getParentNode(), "binding")
				: body.getNodeName().equals("list") ? children(body, "binding") : new Vector<Element>();
		if (bindings.isEmpty()) {
			Element replacement = (Element) bind(doc.importNode(body, true), values);
			parent.replaceChild(replacement, concept);
			return;
		}
		Vector<Node> items = new Vector<Node>();
		Vector<Element> objects = new Vector<Element>();
		for (int k = 0; k < bindings.size(); k++) {
			Element declared = child(bindings.get(k), "pointer");
			String label = named && bindings.size() == 1 ? child(parent, "pointer").getTextContent()
					: freshLabel(doc, declared.getTextContent());
			Element object = doc.createElement("pointer");
			object.setAttribute("type", declared.getAttribute("type"));
			object.setTextContent(label);
			values.put("new/#" + (k + 1), object);
			objects.add(object);
			items.add(object.cloneNode(true));
		}
		for (Element binding : bindings) {
			Element constraint = child(binding, "constraint");
			for (Element c : children(constraint, null)) {
				Node bound = bind(doc.importNode(c, true), values);
				// a conjunction of constraints gives one assumption each
				if (bound.getNodeName().equals("and"))
					items.addAll(children(bound, null));
				else
					items.add(bound);
			}
		}
		if (named && objects.size() == 1) {
			retype(doc, objects.get(0).getTextContent(), objects.get(0).getAttribute("type"));
			for (Node item : items)
				parent.getParentNode().insertBefore(item, parent);
			parent.getParentNode().removeChild(parent);
			return;
		}
		Element assertion = concept;
		while (!assertion.getNodeName().equals("formalRepresentation"))
			assertion = (Element) assertion.getParentNode();
		Element assumption = child(assertion, "assumption");
		if (assumption == null)
			assumption = (Element) assertion.insertBefore(doc.createElement("assumption"), assertion.getFirstChild());
		Node before = concept;
		while (before != null && before.getParentNode() != assumption)
			before = before.getParentNode();
		for (Node item : items)
			assumption.insertBefore(item, before);
		Node replacement = objects.get(0).cloneNode(true);
		if (objects.size() > 1) {
			replacement = doc.createElement("list");
			for (Element object : objects)
				replacement.appendChild(object.cloneNode(true));
		}
		concept.getParentNode().replaceChild(replacement, concept);
	}

	/**
	 * Puts the values in place of the pointers that refer to them (argument/#i, new/#k); other
	 * references are dropped.
	 */
	private static Node bind(Node node, HashMap<String, Node> values) {
		if (node.getNodeName().equals("pointer") && ((Element) node).hasAttribute("reference")) {
			Node value = values.get(((Element) node).getAttribute("reference"));
			if (value != null)
				return value.cloneNode(true);
			((Element) node).removeAttribute("reference");
			return node;
		}
		for (Element c : children(node, null)) {
			Node bound = bind(c, values);
			if (bound != c)
				node.replaceChild(bound, c);
		}
		return node;
	}

	/** Gives every pointer to the object of that label the new type. */
	private static void retype(Document doc, String label, String type) {
		NodeList pointers = doc.getElementsByTagName("pointer");
		for (int i = 0; i < pointers.getLength(); i++)
			if (pointers.item(i).getTextContent().equals(label))
				((Element) pointers.item(i)).setAttribute("type", type);
	}

	/** The label followed by the first number that no object of the document has. */
	private static String freshLabel(Document doc, String label) {
		HashSet<String> used = new HashSet<String>();
		NodeList pointers = doc.getElementsByTagName("pointer");
		for (int i = 0; i < pointers.getLength(); i++)
			used.add(pointers.item(i).getTextContent());
		int n = 1;
		while (used.contains(label + n))
			n++;
		return label + n;
	}

	/** The first child of that name, as automatica.Utility finds it. */
	private static Element child(Node parent, String name) {
		return (Element) Utility.getChildByName(parent, name, "1");
	}

	/** The element children, of that name or of any name when name is null. */
	private static Vector<Element> children(Node parent, String name) {
		Vector<Element> list = new Vector<Element>();
		if (parent == null)
			return list;
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n.getNodeType() == Node.ELEMENT_NODE && (name == null || n.getNodeName().equals(name)))
				list.add((Element) n);
		return list;
	}
}
