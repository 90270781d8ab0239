/*
 * Turns one formula string into an XML fragment, and all of the work happens in the constructor. A
 * null or "null" input, or a conventional formula, leaves the buffer empty. Algebraic and set
 * formulas become a quantityFunction or set element named after the first term, with each later
 * term rendered by ParseClause. Any other formula becomes a conceptObject with vocabulary and
 * argument children, and a string that is not a formula is handed whole to ParseClause. Callers
 * read the result through getXmltree once construction is done.
 */
package automatica.parser;

import automatica.GSI;
import automatica.Type;
import automatica.Utility;

import constants.GTextbookConstants;

import java.util.Vector;

import prefuse.data.Table;

import ui.view.IndexTreeNode;
import ui.view.NodeInfo;

public class ParseMathematicalFormula {

	/**
	 * Holds the fragment built by the constructor; the initial capacity of 10 is only a starting
	 * size.
	 */
	private StringBuffer xmltree;

	public ParseMathematicalFormula(GSI gsi, String MathFormula,
			Table contextTable, int type, String path, int indentNum,
			String username, String bookDirectory) {
		xmltree = new StringBuffer(10);
		// The literal strings "null" and "NULL" count as absent, because Parser fills missing
		// fields with "null".
		if ((MathFormula == null) || MathFormula.equals("null")
				|| MathFormula.equals("NULL")) {
			return;
		}

		if (Utility.isMathematicalFormula(MathFormula))// mathematical formula
		{
			// A conventional formula such as 0<x<1 returns here and produces no output at all.
			if (Utility.isConventionalFormula(MathFormula))// 0<x<1
			{
				return;
			} else {
				// Element 0 of the term set serves as the head (the element name or vocabulary),
				// and elements 1 onward are operands, each parsed separately.
				Vector<String> tree = Utility.generateTermSet(MathFormula);
				String head = tree.get(0);
				if (Utility.isAlgebraicFormula(MathFormula)) {
					xmltree
							.append("<quantityFunction type=\"Quantity\" name=\""
									+ head
									+ "\" cd=\"arith1\">\n"
									+ Utility.putIndent(indentNum + 1));
					// Operands sit one indent deeper. With indentNum 1 and two operands, each
					// operand follows a two-level indent, and the closing tag goes back to one
					// level.
					for (int i = 1; i < tree.size(); i++) {
						xmltree.append(new ParseClause(gsi, tree
								.get(i),
								contextTable, type, path,
								indentNum + 1, username, bookDirectory)
								.getXmltree()
								+ "\n" + Utility.putIndent(indentNum + 1));
					}
					xmltree.append("\n" + Utility.putIndent(indentNum)
							+ "</quantityFunction>");
				} else if (Utility.isSetOperation(MathFormula)) {
					xmltree.append("<set name=\"" + head
							+ "\" cd=\"set1\">\n"
							+ Utility.putIndent(indentNum + 1));
					for (int i = 1; i < tree.size(); i++) {
						xmltree.append(new ParseClause(gsi, tree
								.get(i),
								contextTable, type, path,
								indentNum + 1, username, bookDirectory)
								.getXmltree()
								+ "\n" + Utility.putIndent(indentNum + 1));
					}
					xmltree
							.append("\n" + Utility.putIndent(indentNum)
									+ "</set>");
				} else {
					// neither algebraic nor set operation: concept object
					System.out.println(path);

					// The target concept of a definition, and any call without a book directory,
					// gets no reference attribute.
					if (type != GTextbookConstants.String_Formal_Definition_TargetConcept
							&& bookDirectory != null) {
						// url stays null when no concept ID is found or page generation fails, and
						// string concatenation then writes the text "null" into the attribute.
						String conceptID = Utility.getConceptID(MathFormula,
								username, GTextbookConstants.language.getNum());
						String url = null;
						if (conceptID != null) {
							// The node is dereferenced without a check, so every concept ID
							// returned above must map to an index tree node.
							IndexTreeNode node = ui.Utility
									.getIndexTreeNode(conceptID);
							NodeInfo nodeInfo = (NodeInfo) node
									.getUserObject();
							if (Utility.generatePage4IndexTreeNode(
									bookDirectory, node)) {
								url = nodeInfo.getUrl();
							} else {
								url = null;
							}
						}
						xmltree
								.append("<conceptObject type=\""
										+ new Type(MathFormula, gsi).getValue()
										+ "\" reference=\"" + url + "\">\n"
										+ Utility.putIndent(indentNum + 1)
										+ "<vocabulary>" + tree.get(0)
										+ "</vocabulary>\n"
										+ Utility.putIndent(indentNum + 1)
										+ "<argument>\n");
					} else {
						xmltree
								.append("<conceptObject type=\""
										+ new Type(MathFormula, gsi).getValue()
										+ "\">\n"
										+ Utility.putIndent(indentNum + 1)
										+ "<vocabulary>" + tree.get(0)
										+ "</vocabulary>\n"
										+ Utility.putIndent(indentNum + 1)
										+ "<argument>\n");
					}
					// Each argument gets a path built from its position: path "a" with i = 2 gives
					// "a/argument/#2", and a null path gives "argument/#2".
					for (int i = 1; i < tree.size(); i++) {
						xmltree
								.append(Utility.putIndent(indentNum + 2)
										+ new ParseClause(
												gsi,
												tree.get(i),
												contextTable,
												type,
												(path == null ? ""
														: (path + "/"))
														+ "argument/#" + i,
												indentNum + 2, username,
												bookDirectory).getXmltree()
										+ "\n");
					}

					xmltree.append(Utility.putIndent(indentNum + 1)
							+ "</argument>\n" + Utility.putIndent(indentNum)
							+ "</conceptObject>");
				}
			}

		} else {
			// not a mathematical formula

			System.out.println(MathFormula);
			// A non-formula keeps the caller's type, path and indent unchanged.
			xmltree.append(new ParseClause(gsi, MathFormula,
					contextTable, type, path, indentNum,
					username, bookDirectory).getXmltree());
		}
	}

	/**
	 * Returns the live buffer rather than a copy, so appending to it changes this object's result.
	 */
	public StringBuffer getXmltree() {
		return xmltree;
	}

	public void setXmltree(StringBuffer xmltree) {
		this.xmltree = xmltree;
	}

}
