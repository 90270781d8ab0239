/*
 * Turns geometry-space term text into GeoGebra command strings. The constructor loads the
 * hypothesis and conclusion into a GSI4Geogebra, sets every row's role to "H", completes types and
 * takes an iteration order from sort(), then pairs intersections and beautifies labels. It then
 * walks the rows in that order: ordinary rows become "label=command;" entries, while predicate
 * rows feed the objective object list and the objective statement. generateInstruction maps each
 * term's functor prefix to a GeoGebra command and recurses into nested arguments.
 */
package automatica.autodraw;

import automatica.Utility;

import constants.GTextbookConstants;

import java.util.Random;
import java.util.Vector;

import org.jgrapht.traverse.GraphIterator;

public class Map2Geogebra {
	private String Instruction4Geogebra;
	private String objectiveObjects;
	private String objectiveStatement;
	
	/**
	 * Numbers the angle_N markers added for perpendicular lines; it is never reset, so names stay
	 * unique within one instance.
	 */
	private int count = 0;

	public String getObjectiveObjects() {
		return objectiveObjects;
	}
	public void setObjectiveObjects(String objectiveObjects) {
		this.objectiveObjects = objectiveObjects;
	}
	public String getInstruction4Geogebra() {
		return Instruction4Geogebra;
	}
	public void setInstruction4Geogebra(String instruction4Geogebra) {
		Instruction4Geogebra = instruction4Geogebra;
	}
	public Map2Geogebra(String _geoSpace) {
		Vector<String> statements = Utility.generateTermSet(_geoSpace);
		// The term set needs at least three entries: entries 1 and 2 are stripped of square
		// brackets and concatenated, and entry 0 is not used.
		String _hypothesis = statements.get(1).replaceAll("\\[|\\]", "");
		String _conclusion = statements.get(2).replaceAll("\\[|\\]", "");
		GSI4Geogebra gsi = new GSI4Geogebra(_hypothesis + _conclusion,
				"String_Formal_Assertion", "explicit");
		for (int i = 0; i < gsi.getRowCount(); i++) {
			gsi.setString(i, "role", "H");
		}
		gsi.completeTypeFieldWithLabelConsistentChecking();
		gsi.print();
		// The iterator is taken before solveMultipleReturn and labelBeautify run, but labels are
		// read during the walk, so the renamed labels appear in the output.
		GraphIterator iter = gsi.sort();
		gsi.solveMultipleReturn();
		gsi.print();
		gsi.labelBeautify(GTextbookConstants.functionLabel);
		gsi.print();
		StringBuffer instructionBuffer = new StringBuffer(10);
		StringBuffer objectBuffer = new StringBuffer(10);
		StringBuffer objectiveBuffer = new StringBuffer(10);
		while (iter.hasNext()) {
			// The iterator yields row indices, which are used to read each row's geobject and
			// label.
			int index = (Integer) iter.next();
			String object = gsi.getString(index, "geobject");
			String label = gsi.getString(index, "label");
			String instruction = generateInstruction(object, label).toString();
			// "NED" marks rows with a null geobject or a "give" term, and these rows produce no
			// output at all.
			if (!instruction.equals("NED")) {
				// Both "Predicate" and "Quantity_Predicate" contain "Predicate", so either result
				// sends the row to the objective buffers instead.
				if (instruction.indexOf("Predicate") == -1) {
					instructionBuffer.append(gsi.getString(index,
							"label")
							+ "=" + instruction + ";");
					// After a rotate, later rows refer to the first argument with a prime. For
					// example, terms [rotate, A, …] substitute the row's label with A'.
					if (object.indexOf("rotate") != -1) {
						Vector<String> changeItems = Utility
								.generateTermSet(object);
						String newLabel = changeItems.get(1) + "'";
						gsi.substitute(gsi.getString(index,"label"),
								newLabel);
					}
				} else {
					// Every argument after entry 0 becomes an objective object name followed by
					// ";", and the whole term is added to the statement.
					Vector<String> items = Utility.generateTermSet(object);
					for (int i = 1; i < items.size(); i++) {
						objectBuffer.append(items.get(i) + ";");
					}
					objectiveBuffer.append(object + ";");				
				}
			}
		}
		Instruction4Geogebra = instructionBuffer.toString();
		objectiveObjects = objectBuffer.toString();
		objectiveStatement = objectiveBuffer.toString();
	}
	public String getObjectiveStatement() {
		return objectiveStatement;
	}
	public void setObjectiveStatement(String objectiveStatement) {
		this.objectiveStatement = objectiveStatement;
	}
	
	public Map2Geogebra(String _mapFile, String _gsilFile, String _layoutFile){
		this(Utility.readXML(_mapFile,_gsilFile,_layoutFile));
	}
	
	/**
	 * Returns "NED" for a null geo or a "give" term. A term whose prefix matches none of the
	 * branches, with no "equal" in geo and no "predicate" in the label, returns an empty buffer,
	 * and the caller still writes "label=;". Nested arguments are converted by recursive calls
	 * that pass the string "null" as the label.
	 */
	public StringBuffer generateInstruction(String geo, String label) {
		StringBuffer instruction = new StringBuffer(10);
		boolean isFormed = false;
		if (geo == null || geo.indexOf("give") == 0) {
			instruction.append("NED");
		} else {
			if (geo.equals("point()")) {
				Random random = new Random();
				// Each coordinate is a random sign followed by a magnitude in [0,10), giving for
				// example (+3.1…,-7.4…).
				instruction.append("(" + (Math.random() > 0.5 ? "+" : "-")
						+ (Math.random() * 10) + "," + (Math.random() > 0.5 ? "+" : "-")
						+ (Math.random() * 10) + ")");
			} else if (geo.indexOf("pointon") == 0) {
				instruction.append("point["); // point[circle_1]
				isFormed = true;
			} else if (geo.indexOf("circle") == 0) {
				instruction.append("circle[");
				isFormed = true;
			} else if (geo.indexOf("center") == 0) {
				instruction.append("Center["); //Center[circle]
				isFormed = true;
			} else if (geo.indexOf("intersection") == 0
					|| geo.indexOf("tangentpoint") == 0) {
				instruction.append("Intersection["); //Intersection[circle_1,circle_2]
				isFormed = true;
			} else if (geo.indexOf("perpendicularline") == 0) {
				instruction.append("PerpendicularLine["); //PerpendicularLine[point,line]
				isFormed = true;
			} else if (geo.indexOf("parallelline") == 0) {
				// Like "line", "parallelline" maps to Line[ and passes its own arguments
				// unchanged.
				instruction.append("Line[");
				isFormed = true;
			} else if (geo.indexOf("line") == 0) {
				instruction.append("Line[");
				isFormed = true;
			} else if (geo.indexOf("midpoint") == 0) {
				instruction.append("Midpoint[");
				isFormed = true;
			} else if (geo.indexOf("segment") == 0) {
				instruction.append("Segment[");
				isFormed = true;
			} else if (geo.indexOf("bisectorline") == 0) {
				instruction.append("AngleBisector[");
				isFormed = true;
			} else if (geo.indexOf("rotate") == 0) {
				instruction.append("Angle[");
				isFormed = true;
			} else if (geo.indexOf("triangle") == 0) {
				instruction.append("Polygon[");
				isFormed = true;
			} else if (geo.indexOf("quadrilateral") == 0) {
				instruction.append("Polygon[");
				isFormed = true;
			} else if (geo.indexOf("conic") == 0) {
				instruction.append("Conic[");
				isFormed = true;
			} else if (geo.indexOf("symmetry") == 0) {
				instruction.append("Reflect[");// Reflect[E,Segment[D,C]]
				isFormed = true;
			} else if (geo.indexOf("2tangentline") == 0) {
				instruction.append("Tangent[");
				isFormed = true;
			} else if (geo.indexOf("distance") == 0) {
				instruction.append("Segment[");
				isFormed = true;
			} else if (geo.indexOf("radius") == 0) {
				instruction.append("Radius[");
				isFormed = true;
			} else if (geo.indexOf("times") == 0) {
				// Nested arguments are wrapped in parentheses and joined with "*", so terms
				// [times, 2, plus(a,b)] give "2*(a+b)".
				Vector<String> items = Utility.generateTermSet(geo);
				for (int i = 1; i < items.size(); i++) {
					if (items.get(i).indexOf("(") != -1) {
						instruction.append(("(" + generateInstruction(items.get(i),
								"null") + ")*"));
					} else {
						instruction.append(items.get(i) + "*");
					}
				}
				// This step needs at least one argument; with none, lastIndexOf returns -1 and
				// replace throws.
				instruction.replace(instruction.lastIndexOf("*"),
						instruction.length(), "");
			} else if (geo.indexOf("plus") == 0) {
				Vector<String> items = Utility.generateTermSet(geo);
				for (int i = 1; i < items.size(); i++) {
					if (items.get(i).indexOf("(") != -1) {
						// Unlike times and minus, nested plus arguments are not put in
						// parentheses.
						instruction.append((generateInstruction(items.get(i),
								"null") + "+"));
					} else {
						instruction.append(items.get(i) + "+");
					}
				}
				instruction.replace(instruction.lastIndexOf("+"),
						instruction.length(), "");
			} else if (geo.indexOf("minus") == 0) {
				Vector<String> items = Utility.generateTermSet(geo);
				for (int i = 1; i < items.size(); i++) {
					if (items.get(i).indexOf("(") != -1) {
						instruction.append(("(" + generateInstruction(items.get(i),
								"null") + ")-"));
					} else {
						instruction.append(items.get(i) + "-");
					}
				}
				instruction.replace(instruction.lastIndexOf("-"),
						instruction.length(), "");
			} else if (geo.indexOf("divide") == 0) {
				instruction.append("Div[");
				isFormed = true;
			} else if (geo.indexOf("equal") != -1) {// Predicate
				instruction.append("Quantity_Predicate");
			} else if (label.indexOf("predicate") != -1) {
				instruction.append("Predicate");
			}
		}

		// Arguments are joined with commas and the last comma is replaced by "]". For example,
		// terms [circle, O, A] give circle[O,A].
		if (isFormed) {
			Vector<String> items = Utility.generateTermSet(geo);
			for (int i = 1; i < items.size(); i++) {
				if (items.get(i).indexOf("(") != -1) {
					instruction
							.append((generateInstruction(items.get(i), "null") + ","));
				} else {
					instruction.append(items.get(i) + ",");
				}
			}
			instruction.replace(instruction.lastIndexOf(","), instruction
					.length(), "]");

			// right-angle marker for a perpendicular line
			if (geo.indexOf("perpendicularline") == 0 && label != null && !label.equals("null")) {
				// The extra ";angle_N=…" part becomes a separate command once the caller's string
				// is split on semicolons. It needs at least two arguments, and recursive calls
				// with label "null" skip it.
				instruction.append(";angle_" + (count++) + "="
						+ "Angle" + "[" + items.get(2) + ","
						+ label + "]");
			}
			return instruction;
		}
		return instruction;
	}
}
