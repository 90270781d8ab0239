/*
 * Turns formal definition or assertion text into a table with one row per labelled geometric
 * object, as a step between algebraic text and a drawing. The constructor or extractGSI splits the
 * text through Utility and stores label/geobject or label/type rows; nested function calls are
 * pulled out into their own rows under generated labels. Afterwards, labelConsistentize renames
 * duplicate labels and rewrites the arguments that refer to them. The type-completion,
 * dependency-graph and sort steps all read the rows built this way.
 */
package automatica;

import constants.GTextbookConstants;

import java.util.Vector;

import javax.swing.JOptionPane;

import org.jgrapht.DirectedGraph;
import org.jgrapht.graph.DefaultDirectedGraph;
import org.jgrapht.graph.DefaultEdge;
import org.jgrapht.traverse.GraphIterator;
import org.jgrapht.traverse.TopologicalOrderIterator;

import prefuse.data.Graph;
import prefuse.data.Table;

/**
 * Geometric semantic information代数formal（Definition）到geometric drawing转换的中间形式
 */

public class GSI extends Table {
	/**
	 * Index of the row filled most recently. It starts at -1 and is advanced once for each addRow
	 * made by extractGSI, so the next row written is the one just added.
	 */
	private int currentRow = -1;
	private String predicateLabel;
	private String functionLabel;
	/**
	 * Counters appended to the predicate and function prefixes. Each synthesized label in one
	 * table gets the next number, for example F_0, then F_1.
	 */
	private int predicateNum = 0;
	private int functionNum = 0;

	public GSI() {
		predicateLabel = GTextbookConstants.predicateLabel;
		functionLabel = GTextbookConstants.functionLabel;
	}

	/**
	 * 根据输入的Definition生成GSI
	 * 
	 * @param data
	 * @param dataType
	 */
	public GSI(String data, String dataType) {
		this(data, dataType, "implicit");
	}

	/**
	 * Builds the columns and then fills rows, depending on substrings of dataType. For a
	 * definition, every binding's object and each of its constraints is extracted as "explicit".
	 * For an assertion, the rows use the caller's type. If dataType matches neither case, the
	 * table is left with columns but no rows.
	 */
	public GSI(String data, String dataType, String type) {
		this();

		this.addColumn("label", String.class);
		this.addColumn("geobject", String.class);
		this.addColumn("type", String.class);
		this.addColumn("view", boolean.class);
		this.addColumn("vocabulary", String.class);
		this.addColumn("attributeList", String.class);
		this.addColumn("visualization", String.class);
		this.addColumn("role", String.class);

		if ((dataType.indexOf("String") != -1)
				&& (dataType.indexOf("Formal") != -1)
				&& (dataType.indexOf("Definition") != -1)) {

			if ((data != null) && (data != "")
					&& ((Utility.isReturnBody(data) || Utility.isConcept(data)))) {
				Vector<String> binding = Utility.splitAllList(data);
				for (int i = 0; i < binding.size(); i++) {
					Vector<String> parts = Utility.splitBinding(binding.get(i));
					String object = parts.get(0);
					extractGSI(object, "explicit");
					if (parts.size() > 1) {
						String constraint = parts.get(1);
						Vector<String> constraints = Utility
								.splitConstraint(constraint);
						for (int j = 0; j < constraints.size(); j++) {
							extractGSI(constraints.get(j),
									"explicit");
						}
					}
				}
				return;
			}

		} else if ((dataType.indexOf("String") != -1)
				&& (dataType.indexOf("Formal") != -1)
				&& (dataType.indexOf("Assertion") != -1)) {

			if ((data != null) && (data != "")) {
				if (Utility.isStatement(data)) {
					Vector<String> terms = Utility.generateTermSet(data);
					// Index 0 of a term set is the head symbol, so only the operands from index 1
					// are extracted.
					for (int i = 1; i < terms.size(); i++) {
						extractGSI(terms.get(i), type);
					}
					return;
				}

				else {

					// An equivalence is treated as a list of its sides by turning each "<=>" into
					// the ";" separator before the text is split.
					if (Utility.isEquivalence(data))
						data = data.replaceAll("<=>",
								";");

					int bracePos = Utility.deleteSpace(data).indexOf("{");
					// Text with no brace, or one that starts with a brace, is wrapped in an extra
					// pair so that splitAllList always receives a braced list.
					if (bracePos == -1 || bracePos == 0)
						data = "{" + data + "}";

					Vector<String> list = Utility.splitAllList(data);
					for (int i = 0; i < list.size(); i++) {
						extractGSI(list.get(i), type);
					}
					return;
				}
			}
		}

	}

	/**
	 * 从formal描述中提取GSI
	 */
	public void extractGSI(String test, String type) {
		// Recursive dispatcher. Compound formulas are broken into their operands, and only a
		// reference or an abstract instance writes a row. A bare Polish formula is given a
		// generated name and re-entered as a reference. Text matching no case adds nothing.
		if (Utility.isStatement(test)) {
			Vector<String> l = Utility.generateTermSet(test);
			for (int i = 1; i < l.size(); i++) {
				extractGSI(l.get(i), type);
			}
			return;
		}

		if (Utility.isLogicalFormula(test)) {
			Vector<String> l = Utility.generateTermSet(test);
			for (int i = 1; i < l.size(); i++) {
				extractGSI(l.get(i), type);
			}
			return;
		}

		if (Utility.isAlgebraicFormula(test)) {
			Vector<String> l = Utility.generateTermSet(test);
			for (int i = 1; i < l.size(); i++) {
				extractGSI(l.get(i), type);
			}
			return;
		}
		
		
		if (Utility.isReference(test)) {
			System.out.println("start");
			String[] reference = Utility.generateReferenceSet(Utility
					.deleteSpace(test));
			System.out.println("reference count: " + reference.length);

			// A list on the label side, such as {A,B}:={p,q}, pairs each label with the object at
			// the same position. If the two list sizes differ, no row is added.
			if (Utility.isList(reference[0])) {
				Vector<String> pointer = Utility.splitAllList(reference[0]);
				Vector<String> object = Utility.splitAllList(reference[1]);
				if (pointer.size() == object.size()) {
					for (int j = 0; j < pointer.size(); j++) {
						// The row is added before the object is converted. Conversion can
						// recursively add rows for nested functions, and those take the earlier
						// row indices. With an empty table, a nested definition fills row 0 and
						// this label fills row 1, so dependencies come before their users.
						this.addRow();
						String geobject = null;
						// Only "implicit" and "explicit" set the object. Any other type string
						// leaves geobject null.
						if (type.equals("implicit")) {
							geobject = object.get(j);
						} else if (type.equals("explicit")) {
							geobject = implicit2explicite(object.get(j));
						}
						currentRow++;
						this.setString(currentRow, "label",
								Utility.deleteSpace(pointer.get(j)));
						this.setString(currentRow, "geobject",
								geobject);
						this.setBoolean(currentRow,
								"view", true);
					}
				}
				return;
			} else {
				this.addRow();
				String geobject = null;
				if (type.equals("implicit")) {
					geobject = reference[1];
				} else if (type.equals("explicit")) {
					geobject = implicit2explicite(reference[1]);
				}

				currentRow++;
				this.setString(currentRow, "label",
						Utility.deleteSpace(reference[0]));
				this.setString(currentRow, "geobject",
						geobject);
				// Rows from references are marked visible; abstract instances below are stored
				// with view false.
				this.setBoolean(currentRow, "view", true);
				return;
			}
		}

		if (Utility.isAbstractInstance(test)) {
			String[] labelType = Utility.generateAbstractTypeSet(Utility
					.deleteSpace(test));
			this.addRow();
			currentRow++;
			this.setString(currentRow, "label",
					Utility.deleteSpace(labelType[0]));
			this.setString(currentRow, "type",
					Utility.deleteSpace(labelType[1]));
			this.setBoolean(currentRow, "view", false);
			return;
		}

		if (Utility.isPolishFormula(test)) {
			String name = predicateLabel+"_"+predicateNum;
			predicateNum++;
			// The formula is rewritten as "name:=formula" so that the reference branch stores it
			// under the generated label.
			extractGSI(name+":="+test, type );
			return;
		}

	}

	/**
	 * 将隐式函数表达式折算为显式函数表达式
	 */
	public String implicit2explicite(String function) {
		String result = null;
		if (Utility.isPolishFormula(function)) {
			Vector<String> termSet = Utility.generateTermSet(Utility
					.deleteSpace(function));
			if (termSet.size() > 1) {
				result = termSet.get(0) + "(";
				for (int i = 1; i < termSet.size() - 1; i++) {
					result += replaceTerm(termSet.get(i), ",");
				}
				result += replaceTerm(termSet.get(termSet.size() - 1), ")");
				return result;
			} else {
				return function;
			}

		}
		return result;
	}

	/**
	 * 讲函数表达式中的嵌套函数全部转化为显式
	 */
	public String replaceTerm(String term, String interval) {
		String result = null;

		// A nested function whose object, ignoring spaces, already sits in some row reuses that
		// row's label. Otherwise it gets a new function label, and its definition is extracted as
		// a row of its own.
		if (Utility.isPolishFormula(term)) {
			for (int i = 0; i < this.getRowCount(); i++) {
				String object = this.getString(i, "geobject");
				if (object != null
						&& Utility.deleteSpace(object).equals(
								Utility.deleteSpace(term))) {
					return this.getString(i, "label")
							+ interval;
				}
			}
			String newLable = functionLabel+ "_"+functionNum;
			result = newLable + interval;
			functionNum++;
			extractGSI(newLable+":="+Utility.deleteSpace(term), "explicit");
			return result;
		} else if (Utility.isAbstractInstance(term)) {
			String[] labelType = Utility.generateAbstractTypeSet(Utility
					.deleteSpace(term));
			result = labelType[0] + interval;
			// The abstract instance contributes only its label to the argument text, while its
			// type is recorded in a row of its own.
			extractGSI(term, "explicit");
		} else {
			result = Utility.deleteSpace(term) + interval;
		}
		return result;
	}

	/**
	 * 补全type字段，先检查标签一致性
	 */

	public GSI completeTypeFieldWithLabelConsistentChecking() {
		if (this.labelConsistentize()) {
			this.completeTypeFieldWithoutLabelConsistentChecking();
		} else {
			JOptionPane.showMessageDialog(null, "Circular definition!", "",
					JOptionPane.ERROR_MESSAGE);
		}
		return this;
	}

	public GSI completeTypeFieldWithoutLabelConsistentChecking() {
		for (int i = 0; i < this.getRowCount(); i++) {
			String object = this.getString(i, "geobject");
			if (object != null) {
				this.setString(i, "type", new Type(object, this)
						.getValue());
				
			}
			// The visualization string is built for every row through string concatenation, so a
			// missing object shows as "null" after the colon.
			this.setString(i, "visualization", this.getString(i, "label")+":"+this.getString(i, "geobject"));
		}
		return this;
	}

	/**
	 * 输出GSI信息到控制台
	 */

	public void print() {
		System.out.println(this.getRowCount());
		System.out.println("label" + "------" + "geobject" + "------" + "view"
				+ "------" + "type" + "------" + "role");
		for (int i = 0; i < this.getRowCount(); i++) {
			System.out.println(this.getString(i, "label")
					+ "----" + this.getString(i, "geobject")
					+ "----" + this.getBoolean(i, "view")
					+ "----" + this.getString(i, "type")
					+ "----" + this.getString(i, "role"));
		}

	}

	/**
	 * 将gsi2合并到当前的gsi
	 * 
	 * @param gsi2
	 */

	public GSI union(GSI gsi2) {

		// Each tuple of gsi2 is appended as a new row. currentRow is not changed here.
		for (int i = 0; i < gsi2.getRowCount(); i++) {
			this.addTuple(gsi2.getTuple(i));
		}
		System.out.println(this.getRowCount());
		return this;
	}

	/**
	 * 将当前的GSI按照对象依赖关系进行排序
	 */
	public GraphIterator<Integer, DefaultEdge> sort() {
		// Edges run from the row of an argument to the row that uses it, so the topological order
		// lists dependencies before the objects built from them. A null graph becomes an empty
		// one.
		DirectedGraph<Integer, DefaultEdge> g = prefuseGraph2JGraphT(this
				.generateVarGraph());

		TopologicalOrderIterator iterator = new TopologicalOrderIterator(g);
		return iterator;
	}

	private DirectedGraph<Integer, DefaultEdge> prefuseGraph2JGraphT(
			Graph graph) {
		DirectedGraph<Integer, DefaultEdge> jgraph = new DefaultDirectedGraph<Integer, DefaultEdge>(
				DefaultEdge.class);
		if (graph != null) {
			Table nodes = graph.getNodeTable();
			for (int i = 0; i < nodes.getRowCount(); i++) {
				// The vertex numbers are the node-table row indices, which are the indices stored
				// in the pre/sub edge columns.
				jgraph.addVertex(i);
			}
			Table edges = graph.getEdgeTable();
			for (int i = 0; i < edges.getRowCount(); i++) {
				jgraph.addEdge(edges.getInt(i, "pre"), edges.getInt(i, "sub"));
			}
			return jgraph;
		} else {
			return jgraph;
		}
	}

	/**
	 * 生成GSI的对象依赖关系图
	 */
	public Graph generateVarGraph() {
		if (this.labelConsistentize()) {
			Table edge = new Table();
			int count = 0;
			edge.addColumn("pre", int.class);
			edge.addColumn("sub", int.class);
			edge.addColumn("relationType", String.class);

			for (int i = 0; i < this.getRowCount(); i++) {
				int sourceRow;
				int targetRow;
				String object = this.getString(i, "geobject");
				String label = this.getString(i, "label");

				if (object != null) {
					// Each argument label of the object, from index 1 of its term set, is looked
					// up among the row labels. Arguments with no matching row, where getRowNum
					// gives -1, add no edge.
					Vector<String> termSet = Utility.generateTermSet(object);
					for (int j = 1; j < termSet.size(); j++) {
						sourceRow = Utility.getRowNum(this, termSet.get(j),
								"label");
						System.out.println(sourceRow);
						targetRow = Utility.getRowNum(this, label,
								"label");
						System.out.println(targetRow);
						if (sourceRow == -1||targetRow == -1) {
							continue;
						}
						edge.addRow();
						System.out.println(edge.canSetInt("pre"));
						// The edge table starts empty and gets one addRow per edge, so count is
						// always the index of the row just added.
						edge.setInt(count, "pre", sourceRow);
						edge.setInt(count, "sub", targetRow);
						edge.setString(count, "relationType", "dependence");
						count++;
					}
				}
			}

			return new Graph(this, edge, true, "sub", "pre");
		} else {
			JOptionPane.showMessageDialog(null, "Circular definition!", "",
					JOptionPane.ERROR_MESSAGE);
			return null;
		}
	}

	/**
	 * 将以type开头的标签替换为调色板中的新标签
	 */
	public void labelBeautify(String type) {
		int count = 0;
		for (int i = 0; i < this.getRowCount(); i++) {
			String source = this.getString(i, "label");
			String object = this.getString(i, "geobject");
			if (source != null && source.startsWith(type)) {
				// count stays 0 on purpose. generateNewLabel skips past every label already in
				// use, so each renamed row gets the next free palette entry. References in objects
				// are rewritten before the row's own label changes.
				String newlabel = generateNewLabel(count,
						GTextbookConstants.getNewLabelPallet(), object, type);
				substitute(source, newlabel);
				this.setString(i, "label", newlabel);
			}
		}
	}

	/**
	 * 为重复的标签分配新标签，并更新引用它们的对象
	 */
	public boolean labelConsistentize() {
		// For each label, later rows with the same label are renamed, and the objects that use
		// them are rewritten. Because source then becomes the new label, the rows A, A, A end up
		// as A, B, C.
		boolean result = true;
		for (int i = 0; i < this.getRowCount(); i++) {
			String source = this.getString(i, "label");
			if (source != null) {
				for (int j = i + 1; j < this.getRowCount(); j++) {
					String label = this.getString(j, "label");
					String object = this
							.getString(j, "geobject");
					// The type is null, so generateNewLabel always picks the upper-case palette
					// entry here.
					String newLabel = generateNewLabel(0,
							GTextbookConstants.getNewLabelPallet(), object, null);
					if (label == null || !label.equals(source)) {
						continue;
					}

					// set current new label
					System.out.println(source+" -> "+label);
					this.setString(j, "label", newLabel);

					// check whether a later row has the same object
					int flag = 0;
					// If a later row has the same object as row j, only rows after j are
					// rewritten. Otherwise every row with an object is rewritten, including
					// earlier ones.
					for (int k = j + 1; k < this.getRowCount(); k++) {
						if (this.getString(k, "geobject") != null
								&& this.getString(k, "geobject").equals(
								this.getString(j, "geobject"))) {
							flag = 1;
						}
					}

					if (flag == 1) {
						// make consistency of objects
						for (int t = j + 1; t < this.getRowCount(); t++) {
							// substitute the following objects which contain
							// the current label
							substitute(label, newLabel, t);
							// change the following label
							if (this.getString(t, "label").equals(
												source)) {
								this.setString(t, "label",
										newLabel);
							}
						}
					} else if (flag == 0) {

						// make consistency of objects
						for (int t = 0; t < this.getRowCount(); t++) {
							// substitute the objects which contain
							// the current label
							if(this.getString(t, "geobject")==null){
								continue;
							}
							substitute(label, newLabel, t);
							// change the following label
							if (t > j && this.getString(t, "label").equals(
									source)) {
								this.setString(t, "label",
										newLabel);
							}
						}
					}
					source = newLabel;
				}
			}
		}
		return result;
	}

	/**
	 * 从调色板生成一个未被使用的标签；对象不含点标签时用小写
	 */
	public String generateNewLabel(int count, String[] pallet, String object,String type) {
		String result = null;
		boolean lowercase = true;
		if (object != null) {
			for (int j = 0; j < GTextbookConstants.pointLabels.length; j++) {
				if (object.indexOf(GTextbookConstants.pointLabels[j]) >= 0) {
					lowercase = false;
					break;
				}
			}
		}
		if (lowercase && type!=null && ! type.equals(GTextbookConstants.variableLabel)) {
			result = pallet[count % 26].toLowerCase()
					+ (count / 26 == 0 ? "" : "_" + (count / 26));
		} else {
			result = pallet[count % 26]
					+ (count / 26 == 0 ? "" : "_" + (count / 26));
		}
		for (int p = 0; p < this.getRowCount(); p++) {
			if (result.equals(this.getString(p, "label"))) {
				result = generateNewLabel(count + 1, pallet, object,type);
			}
		}
		return result;
	}

	/**
	 * reg is a regular expression applied with replaceAll to every non-null value of the field.
	 */
	public void replace(String reg, String replacement, String field) {
		String target;
		for (int i = 0; i < this.getRowCount(); i++) {
			target = this.getString(i, field);
			if (target != null) {
				this.setString(i, field, target.replaceAll(reg, replacement));
			}
		}
	}

	public void replace(String reg, String replacement, String field, int row) {
		String target;

		target = this.getString(row, field);
		if (target != null) {
			this.setString(row, field, target.replaceAll(reg, replacement));
		}

	}

	/**
	 * 在所有对象中将作为参数出现的label替换为substitution
	 */
	public void substitute(String label, String substitution) {

		// Four patterns cover the positions an argument can take: between commas, first, only, and
		// last. Because of this, replacing A leaves AB untouched.
		String reg = "[,]{1}" + label + "[,]{1}";
		String replacement = "," + substitution + ",";
		replace(reg, replacement, "geobject");

		String reg1 = "[(]{1}" + label + "[,]{1}";
		String replacement1 = "(" + substitution + ",";
		replace(reg1, replacement1, "geobject");

		String reg2 = "[(]{1}" + label + "[)]{1}";
		String replacement2 = "(" + substitution + ")";
		replace(reg2, replacement2, "geobject");

		String reg3 = "[,]{1}" + label + "[)]{1}";
		String replacement3 = "," + substitution + ")";
		replace(reg3, replacement3, "geobject");
	}

	/**
	 * Same four rewrites as above, but only for the object in the given row.
	 */
	public void substitute(String label, String substitution, int row) {

		String reg = "[,]{1}" + label + "[,]{1}";
		String replacement = "," + substitution + ",";
		replace(reg, replacement, "geobject", row);

		String reg1 = "[(]{1}" + label + "[,]{1}";
		String replacement1 = "(" + substitution + ",";
		replace(reg1, replacement1, "geobject", row);

		String reg2 = "[(]{1}" + label + "[)]{1}";
		String replacement2 = "(" + substitution + ")";
		replace(reg2, replacement2, "geobject", row);

		String reg3 = "[,]{1}" + label + "[)]{1}";
		String replacement3 = "," + substitution + ")";
		replace(reg3, replacement3, "geobject", row);
	}

}
