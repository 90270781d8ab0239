/*
 * Drives the conversion of formal definitions (mode 105) and assertions (mode 102) from a source
 * text into XML. Constructors only load the source and record an optional output file, and the
 * work starts when parse(int, String, String) is called. That method wraps the output in a root
 * element, splits the source into items when it mentions problems or script, and hands each item
 * to parse(String, int, String, String). The per-item parse fills named fields and calls
 * parseDefinition or parseAssertion, which build a GSI, reset contextTable and assemble XML
 * through ParseClause and ParseStatement. The result lands in outputString and, if an output file
 * was given, on disk.
 */
package automatica.parser;

import automatica.GSI;
import automatica.Type;

import constants.GTextbookConstants;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JOptionPane;

import prefuse.data.Table;

import ui.Utility;

public class Parser {

	private StringBuffer xmltree;
	/**
	 * Rebuilt by updatContextTable before each definition or assertion and shared by every parser
	 * call for that item, so context never carries over between items.
	 */
	private Table contextTable;
	private File sourceFile;
	/**
	 * Stays null when the source file is missing or cannot be read.
	 */
	private String sourceString;

	/**
	 * Optional; when it is null the result is kept only in outputString.
	 */
	private File outputFile;

	public String getOutputString() {
		return outputString;
	}

	public void setOutputString(String outputString) {
		this.outputString = outputString;
	}

	/**
	 * Null until parse(int, String, String) runs, after which it holds the full XML.
	 */
	private String outputString;

	/*
	 * Reads the source from the specified file; the result of parsing is
	 * saved to outputFile when that is not null.
	 */

	public Parser(File sourceFile, File outputFile) {
		xmltree = new StringBuffer(10);
		this.sourceFile = null;
		sourceString = null;

		this.outputFile = null;
		outputString = null;

		this.sourceFile = sourceFile;
		try {

			// A missing file shows an information dialog instead of throwing, and an IOException
			// is printed, so construction always completes.
			if (sourceFile != null && sourceFile.exists()) {
				sourceString = ui.Utility.readFile(sourceFile
						.getAbsolutePath());
			} else {

				JOptionPane.showMessageDialog(null, "There is no file: "
						+ (sourceFile == null ? null : sourceFile.getAbsolutePath()), "File null",
						JOptionPane.INFORMATION_MESSAGE);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		this.outputFile = outputFile;

	}

	/**
	 * Takes the text directly with no output file, so the result is only available through
	 * getOutputString.
	 */
	public Parser(String source) {

		xmltree = new StringBuffer(10);
		this.sourceFile = null;
		sourceString = null;

		this.outputFile = null;
		outputString = null;

		this.sourceString = source;
	}

	public Parser(String source, File outputFile) {

		xmltree = new StringBuffer(10);
		this.sourceFile = null;
		sourceString = null;

		this.outputFile = null;
		outputString = null;

		this.sourceString = source;
		this.outputFile = outputFile;
	}

	/**
	 * Creates a fresh, empty table with three string columns: label, type and reference.
	 */
	public void updatContextTable() {
		contextTable = new Table();
		contextTable.addColumn("label", String.class);
		contextTable.addColumn("type", String.class);

		contextTable.addColumn("reference", String.class);

	}

	public void parse(int mode, String username, String bookDirectory,
			String hack) {
		// A null hack drops the book directory, so concept objects get no reference URLs.
		if (hack == null) {
			parse(mode, username, null);
		} else {
			parse(mode, username, bookDirectory);
		}
	}

	public void parse(int mode, String username, String bookDirectory) {

		StringBuffer result = new StringBuffer();
		// A source without "problems", "Problems", "script" or "Script" is parsed as one item.
		// Otherwise spaces are removed and each term from index 1 becomes its own item. Any mode
		// other than 105 or 102 leaves the result empty, so outputString becomes "".
		if (sourceString.indexOf("problems") == -1
				&& sourceString.indexOf("Problems") == -1
				&& sourceString.indexOf("script") == -1
				&& sourceString.indexOf("Script") == -1) {
			if (mode == 105) {
				result.append("<formalDefinitions>\n");
				result.append(parse(sourceString, mode, username,
						bookDirectory)
						+ "\n");
				result.append("</formalDefinitions>");
			}

			else if (mode == 102) {
				result.append("<formalAssertions>\n");
				result.append(parse(sourceString, mode, username,
						bookDirectory)
						+ "\n");
				result.append("</formalAssertions>");
			}

		} else {
			if (mode == 105) {
				result.append("<formalDefinitions>\n");
				Vector<String> defs = automatica.Utility
						.generateTermSet(automatica.Utility
								.deleteSpace(sourceString));
				for (int i = 1; i < defs.size(); i++) {
					result.append(parse(defs.get(i), mode, username,
							bookDirectory)
							+ "\n");
				}
				result.append("</formalDefinitions>");
			} else if (mode == 102) {
				result.append("<formalAssertions>\n");
				Vector<String> defs = automatica.Utility
						.generateTermSet(automatica.Utility
								.deleteSpace(sourceString));
				for (int i = 1; i < defs.size(); i++) {
					result.append(parse(defs.get(i), mode, username,
							bookDirectory)
							+ "\n");
				}
				result.append("</formalAssertions>");
			}

		}
		// The output file is written even when the result is empty.
		outputString = result.toString();
		if (outputFile != null) {
			Utility.saveFile(null, result.toString(), outputFile);
		}
	}

	/**
	 * Terms from index 1 fill the fields in order, missing trailing terms stay "null", and extra
	 * terms are ignored. For example, terms [h, T, B] in mode 105 give target T, body B and nondeg
	 * "null". Modes 102 and 103 run the same assertion path, and other modes return null.
	 */
	public String parse(String text, int mode,
			String username, String bookDirectory) {
		String result = null;
		if (mode == 105) {
			String target = "null";
			String body = "null";
			String nondeg = "null";
			Vector<String> terms = automatica.Utility.generateTermSet(text);
			for (int j = 1; j < terms.size(); j++) {
				if (j == 1) target = terms.get(j);
				if (j == 2) body = terms.get(j);
				if (j == 3) nondeg = terms.get(j);
			}
			result = parseDefinition(target, body, nondeg, username,
					bookDirectory);
			return result;
		} else if (mode == 102) {
			String name = "null";
			String type = "null";
			String assumption = "null";
			String objective = "null";
			Vector<String> terms = automatica.Utility.generateTermSet(text);
			for (int j = 1; j < terms.size(); j++) {
				if (j == 1) name = terms.get(j);
				if (j == 2) type = terms.get(j);
				if (j == 3) assumption = terms.get(j);
				if (j == 4) objective = terms.get(j);
			}
			result = parseAssertion(name, type, assumption, objective, username,
					bookDirectory);
			return result;
		} else if (mode == 103) {
			String name = "null";
			String type = "null";
			String assumption = "null";
			String objective = "null";
			Vector<String> terms = automatica.Utility.generateTermSet(text);
			for (int j = 1; j < terms.size(); j++) {
				if (j == 1) name = terms.get(j);
				if (j == 2) type = terms.get(j);
				if (j == 3) assumption = terms.get(j);
				if (j == 4) objective = terms.get(j);
			}
			result = parseAssertion(name, type, assumption, objective, username,
					bookDirectory);
			return result;
		}
		return result;
	}

	public String parseDefinition(String target, String body, String nondegCon,
			String username, String bookDirectory) {

		// Target and body each build a GSI, the two are united, and type fields are completed
		// without the label-consistency check that parseAssertion uses.
		GSI d1 = new GSI(target,"String_Formal_Definition","explicit");
		GSI d2 = new GSI(body,"String_Formal_Definition",
				"explicit");
		GSI gsi = d1.union(d2);
		gsi.completeTypeFieldWithoutLabelConsistentChecking();
		gsi.print();
		this.updatContextTable();

		StringBuffer result = new StringBuffer(10);
		// The type attribute comes from the target and the combined GSI, and version is fixed at
		// 1.
		result
				.append("<formalDefinition type=\""
						+ new Type(target, gsi).getValue()
						+ "\" author=\"" + username
						+ "\"" + " version=\"1\">\n"
						+ automatica.Utility.putIndent(1));
		// The TargetConcept type with a null path stops ParseMathematicalFormula from adding a
		// reference URL for the defined term.
		result
				.append(new ParseClause(
						gsi,
						target,
						contextTable,
						GTextbookConstants.String_Formal_Definition_TargetConcept,
						null, 1, username, bookDirectory)
						.getXmltree()
						+ "\n" + automatica.Utility.putIndent(1));
		// A "null" body gives an empty return with count 0.
		if (body.equals("null") | body.equals("NULL")) {
			result.append("<return count=\"0\">\n"
					+ automatica.Utility.putIndent(1) + "</return>\n");
		} else if (automatica.Utility.isList(body)) {
			// count equals the number of list items, so three items give count="3". The whole body
			// is still passed to ParseStatement, which splits it again.
			Vector<String> binding = automatica.Utility.splitList(body);

			result.append("<return count=\"" + binding.size()
					+ "\">\n" + automatica.Utility.putIndent(2));
			result.append("<list>\n" + automatica.Utility.putIndent(3));

			result
					.append(new ParseStatement(
							gsi,
							body,
							contextTable,
							GTextbookConstants.String_Formal_Definition,
							null, 3, username, bookDirectory).getXmltree()
							+ "\n" + automatica.Utility.putIndent(2) + "</list>");
			result.append("\n" + automatica.Utility.putIndent(1) + "</return>\n");

		} else if (automatica.Utility.isBinding(body)) {
			result.append("<return count=\"1\">\n"
					+ automatica.Utility.putIndent(2));
			result
					.append(new ParseStatement(
							gsi,
							body,
							contextTable,
							GTextbookConstants.String_Formal_Definition,
							null, 2, username, bookDirectory).getXmltree()
							+ "\n" + automatica.Utility.putIndent(1) + "</return>\n");
		} else if (automatica.Utility.isAbstractInstance(body)) {
			// An abstract instance is still parsed but reports count 0.
			result.append("<return count=\"0\">\n"
					+ automatica.Utility.putIndent(2));
			result
					.append(new ParseStatement(
							gsi,
							body,
							contextTable,
							GTextbookConstants.String_Formal_Definition,
							null, 2, username, bookDirectory).getXmltree()
							+ "\n" + automatica.Utility.putIndent(1) + "</return>\n");

		} else {
			result.append("<return count=\"1\">\n"
					+ automatica.Utility.putIndent(2));
			result
					.append(new ParseStatement(
							gsi,
							body,
							contextTable,
							GTextbookConstants.String_Formal_Definition,
							null, 2, username, bookDirectory).getXmltree()
							+ "\n" + automatica.Utility.putIndent(1) + "</return>\n");
		}
		result
				.append(automatica.Utility.putIndent(1)
						+ "<nondegeneracyCondition>\n"
						+ automatica.Utility.putIndent(2));
		// The nondegeneracy element is always emitted; for a "null" condition ParseStatement
		// returns an empty buffer, leaving only indentation inside it.
		result
				.append(new ParseStatement(
						gsi,
						nondegCon,
						contextTable,
						GTextbookConstants.String_Formal_Definition,
						null, 2, username, bookDirectory).getXmltree()
						+ "\n" + automatica.Utility.putIndent(1)
						+ "</nondegeneracyCondition>");
		result.append("\n</" + "formalDefinition" + ">");
		return result.toString();
	}

	public String parseAssertion(String name, String type,
			String assumption, String objective, String username, String bookDirectory) {

		StringBuffer result = new StringBuffer(10);
		// Only the assumption feeds the GSI, and the objective does not. Type fields are completed
		// with label-consistency checking.
		GSI gsi = new GSI(assumption, "String_Formal_Assertion");
		gsi.completeTypeFieldWithLabelConsistentChecking();
		gsi.print();
		this.updatContextTable();

		result.append("<formalRepresentation name=\"" + name
				+ "\" type=\"" + type + "\"" + " author=\""
				+ username + "\">\n" + automatica.Utility.putIndent(1));

		// Assumption and objective fragments are appended back to back at indent 2 with no
		// separator between them.
		result
				.append(new ParseStatement(gsi, assumption, contextTable,
						GTextbookConstants.String_Formal_Assertion, null, 2,
						username, bookDirectory).getXmltree());
		result
				.append(new ParseStatement(gsi, objective, contextTable,
						GTextbookConstants.String_Formal_Assertion, null, 2,
						username, bookDirectory).getXmltree());

		result.append("\n" + "</formalRepresentation>");
		return result.toString();
	}

}
