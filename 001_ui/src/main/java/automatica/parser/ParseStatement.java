/*
 * Converts a statement string into XML by recursive descent, where the first matching test among
 * assumption, objective, configuration, declaration, list, binding and logical formula decides the
 * form. The four wrapper kinds enclose each term from index 1 in a recursive ParseStatement one
 * indent deeper. A list concatenates its items' results with no enclosing element. A binding pairs
 * a return object with an optional constraint. Logical formulas go to ParseLogicalFormula and
 * anything else to ParseClause, whose buffer replaces this one.
 */
package automatica.parser;

import automatica.GSI;
import automatica.Utility;

import constants.GTextbookConstants;

import java.util.Vector;

import prefuse.data.Table;

public class ParseStatement {
	/**
	 * Built in the constructor; the last two branches replace it with the delegate's buffer
	 * instead of copying it.
	 */
	private StringBuffer xmltree;

	public ParseStatement(GSI gsi, String statement, Table contextTable,
			int type, String path, int indentNum, String username,
			String bookDirectory) {
		xmltree = new StringBuffer(10);
		// The text "null" is treated like a missing statement, matching the defaults Parser fills
		// in.
		if (statement == null || statement.equals("null")
				|| statement.equals("NULL")) {
			return;
		}
		// The order of these checks matters, because a statement that passes several tests is
		// handled only by the first.
		if (Utility.isAssumption(statement)) {
			// Term 0 is never emitted, and only terms 1 onward become child elements.
			Vector<String> terms = Utility.generateTermSet(statement);
			xmltree.append("<assumption>\n");
			for (int i = 1; i < terms.size(); i++) {
				xmltree.append(Utility.putIndent(indentNum + 1)
						+ new ParseStatement(gsi, terms.get(i),
								contextTable, type, path, indentNum + 1,
								username, bookDirectory).getXmltree() + "\n");
			}
			xmltree.append(Utility.putIndent(indentNum) + "</assumption>");
			return;
		}
		if (Utility.isObjective(statement)) {
			Vector<String> terms = Utility.generateTermSet(statement);
			xmltree.append("<objective>\n");
			for (int i = 1; i < terms.size(); i++) {
				xmltree.append(Utility.putIndent(indentNum + 1)
						+ new ParseStatement(gsi, terms.get(i),
								contextTable, type, path, indentNum + 1,
								username, bookDirectory).getXmltree() + "\n");
			}
			xmltree.append(Utility.putIndent(indentNum) + "</objective>");
			return;
		}
		if (Utility.isConfiguration(statement)) {
			Vector<String> terms = Utility.generateTermSet(statement);
			xmltree.append("<configuration type=\"Configuration\">\n");
			for (int i = 1; i < terms.size(); i++) {
				xmltree.append(Utility.putIndent(indentNum + 1)
						+ new ParseStatement(gsi, terms.get(i),
								contextTable, type, path, indentNum + 1,
								username, bookDirectory).getXmltree() + "\n");
			}
			xmltree.append(Utility.putIndent(indentNum)
					+ "</configuration>");
			return;
		}
		if (Utility.isDeclaration(statement)) {
			Vector<String> terms = Utility.generateTermSet(statement);
			xmltree.append("<declare>\n");
			for (int i = 1; i < terms.size(); i++) {
				xmltree.append(Utility.putIndent(indentNum + 1)
						+ new ParseStatement(gsi, terms.get(i),
								contextTable, type, path, indentNum + 1,
								username, bookDirectory).getXmltree() + "\n");
			}
			xmltree.append(Utility.putIndent(indentNum) + "</declare>");
			return;
		}

		else if (Utility.isList(statement)) {

			// Items keep the caller's indent and path, and each one is followed by a newline and
			// indent so the next aligns. parseDefinition supplies the enclosing list element.
			Vector<String> binding = Utility.splitList(statement);

			for (int i = 0; i < binding.size(); i++) {
				xmltree
						.append(new ParseStatement(gsi, binding.get(i),
								contextTable, type, path, indentNum,
								username, bookDirectory).getXmltree()
								+ "\n" + Utility.putIndent(indentNum));
				System.out.println("mark" + binding.get(i));
			}

			return;
		} else if (Utility.isBinding(statement)) {
			// Only parts 0 and 1 are read, and any further parts are ignored.
			Vector<String> parts = Utility.splitBinding(statement);
			String father = parts.get(0);
			System.out.println(father);
			// The bound object is always parsed as a return object, whatever type the caller
			// passed.
			xmltree.append("<binding>\n"
					+ Utility.putIndent(indentNum + 1)
					+ new ParseStatement(gsi, father, contextTable,
							GTextbookConstants.String_Formal_Definition_ReturnObject,
							path, indentNum + 1, username, bookDirectory)
							.getXmltree());
			// The constraint element appears only when the binding has a second part, and that
			// part is parsed as a logical formula.
			if (parts.size() > 1) {
				xmltree.append("\n"
						+ Utility.putIndent(indentNum + 1)
						+ "<constraint>\n"
						+ Utility.putIndent(indentNum + 2)
						+ new ParseLogicalFormula(
								gsi,
								parts.get(1),
								contextTable,
								GTextbookConstants.String_Formal_Definition_ReturnConstraint,
								path, indentNum + 2, username,
								bookDirectory).getXmltree() + "\n"
						+ Utility.putIndent(indentNum + 1)
						+ "</constraint>");
			}
			xmltree.append("\n" + Utility.putIndent(indentNum)
					+ "</binding>");
		} else if (Utility.isLogicalFormula(statement)) {
			// The delegate's buffer is adopted as is, and nothing more is appended to it here.
			xmltree = new ParseLogicalFormula(gsi, statement,
					contextTable, type, path, indentNum,
					username, bookDirectory).getXmltree();

		} else {
			xmltree = new ParseClause(gsi, statement, contextTable,
					type, path, indentNum, username, bookDirectory)
					.getXmltree();
		}
	}

	public StringBuffer getXmltree() {
		return xmltree;
	}

	public void setXmltree(StringBuffer xmltree) {
		this.xmltree = xmltree;
	}
}
