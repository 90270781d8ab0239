/*
 * Holds a type expression as a string and derives it from a definition-script DOM node, from an
 * element string resolved against a GSI symbol table, or from plain text with spaces removed.
 * Compound types are written as head(arg,...) for functional types and {a;b} for lists, and are
 * built by typing each part recursively. getFatherTypesFromKB and getFatherTypesFromIndex climb to
 * supertypes, either through formal definitions in the knowledge base or through the
 * childType/fatherType rows of a TypeIndex, and recurse on each parent they find. For functional
 * types, both methods first expand every argument into candidate types and try each combination
 * that generateCombinationList produces.
 */
package automatica;

import constants.GTextbookConstants;

import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import ui.view.NodeInfo;

public class Type {
	/**
	 * Chooses the type by element name: a conceptObject becomes vocabulary(arg1,...,argN) with
	 * each argument typed recursively, a list becomes {t1;...;tN}, pointer and quantity read their
	 * type attribute, and logical connectives give "Boolean". Names not matched, including
	 * binding, declare, give and quantityFunction, leave value null.
	 */
	public Type(Node curNode) {
		language = GTextbookConstants.language.getNum();
		String nodeName = curNode.getNodeName();
		if (nodeName.equals("conceptObject")) {
			StringBuffer buf = new StringBuffer(10);
			Node vocabulary = Utility.getChildByName(curNode, "vocabulary", "1");
			Node argument = Utility.getChildByName(curNode, "argument", "1");
			buf.append(vocabulary.getTextContent() + "(");
			// Argument children are fetched by 1-based id, and the last one is appended after the
			// loop so commas only separate. Three arguments give "v(A,B,C)" and none gives "v()".
			int argDimen = Utility.countElementChild(argument, "*");
			for (int t = 0; t < argDimen - 1; t++) {
				buf.append(new Type(Utility.getChildById(argument, t + 1, Node.ELEMENT_NODE)).getValue() + ",");
			}
			if (argDimen > 0) buf.append(new Type(Utility.getChildById(argument, argDimen, Node.ELEMENT_NODE)).getValue());
			buf.append(")");
			value = buf.toString();
		} else if (nodeName.equals("binding")) {
			// a binding carries no type of its own
		} else if (nodeName.equals("list")) {
			StringBuffer buf = new StringBuffer(10);
			buf.append("{");
			// Uses the same separator pattern as conceptObject with semicolons and braces, so two
			// children typed Point give "{Point;Point}" and an empty list gives "{}".
			int size = Utility.countElementChild(curNode, "*");
			for (int s = 0; s < size - 1; s++) {
				buf.append(new Type(Utility.getChildById(curNode, s + 1, Node.ELEMENT_NODE)).getValue() + ";");
			}
			if (size > 0) buf.append(new Type(Utility.getChildById(curNode, size, Node.ELEMENT_NODE)).getValue());
			buf.append("}");
			value = buf.toString();
		} else if (nodeName.equals("configuration")) {
			value = "Configuration";
		} else if (nodeName.equals("declare") || nodeName.equals("give")
				|| nodeName.equals("quantityFunction")) {
			// these nodes leave the value unset
		} else if (nodeName.equals("pointer") || nodeName.equals("quantity")) {
			// Without a type attribute the value becomes the text "null", not a Java null, so
			// callers testing getValue() against null still see a value.
			if(((Element)curNode).hasAttribute("type")) {
				  NamedNodeMap attrs = curNode.getAttributes(); 
				  Attr typeAttr = (Attr) attrs.getNamedItem("type");
				  value = typeAttr.getValue();
			} else value = "null";	
		} else if (nodeName.equals("and") || nodeName.equals("or") || nodeName.equals("not")) {
			value = "Boolean";
		}
	}
	
	/**
	 * The configuration and list checks run first, but the chain below runs in any case and can
	 * replace their result. Abstract instances take the second entry of their abstract type set,
	 * references recurse on the referenced element, logical formulas give "Boolean", and Polish
	 * formulas become head(argType,...). Anything else is looked up by label in gsi and then falls
	 * back to "Number" or "Degree".
	 */
	public Type(String element, GSI gsi) {
		language = GTextbookConstants.language.getNum();
		
		if (element == null) value = null;
		else if (Utility.isConfiguration(element)) value = "Configuration";
		else if (Utility.isList(element)) value = "List";

		if (Utility.isAbstractInstance(element)) {
			value = Utility.deleteSpace(Utility.generateAbstractTypeSet(element)[1]);
		}else if (Utility.isReference(element)) value = (new Type(Utility.generateReferenceSet(element)[1], gsi)).getValue(); 
		else if (Utility.isLogicalFormula(element)) value = "Boolean";
		else if (Utility.isMathematicalFormula(element)) {
			// A mathematical formula that is not in Polish form keeps whatever value was set
			// before. In Polish form the first term is the head and the rest are typed
			// recursively: terms [dist, A, B] with A and B labelled Point give
			// "dist(Point,Point)", and a lone head gives "dist()".
			if (Utility.isPolishFormula(element)) { 
				Vector<String> polishSet = Utility.generateTermSet(element);
				StringBuffer buffer = new StringBuffer();
				buffer.append(polishSet.get(0));
				buffer.append("(");
				if (polishSet.size() > 1) {
					for (int i = 1; i < polishSet.size() - 1; i++) {
						buffer.append((new Type(polishSet.get(i), gsi)).getValue()).append(",");
					}
					buffer.append((new Type(polishSet.get(polishSet.size() - 1), gsi)).getValue());
				}
				buffer.append(")");
				value = Utility.deleteSpace(buffer.toString());
			}
		} else {
			// look the label up in the symbol table
			for (int i = 0; i < gsi.getRowCount(); i++) {
				if ((gsi.getString(i, "label") != null) && (gsi.getString(i, "label").equals(element))) {
					if (gsi.getString(i, "type") != null) {
						value =  gsi.getString(i, "type");
					} else if (gsi.getString(i, "geobject") != null) {
						value = (new Type(gsi.getString(i, "geobject"), gsi)).getValue();
					}
				} 
			}
			
			// The numeric and degree fallbacks apply only while value is still null, that is, when
			// no gsi row and no earlier check set it.
			if (value == null) {
				if (Utility.isNumeric(element)) value = "Number";
				else if (Utility.isDegreeConstant(element)) value = "Degree";
						
			} 
		}
	}
	
	/**
	 * Keeps null as null. The father-type searches use this form to rebuild candidate types from
	 * strings.
	 */
	public Type(String value) {
		language = GTextbookConstants.language.getNum();
		if (value == null)this.value = null;
		else this.value = Utility.deleteSpace(value);
	}
	
	/**
	 * For a Polish type, each argument is replaced by the deduplicated list of its own supertypes.
	 * Every head(combination) is then tried in order until one matches a knowledge-base
	 * definition, and the return types of that definition's body are climbed recursively. An
	 * abstract type returns only itself, which is where the recursion ends.
	 */
	public Vector<Type> getFatherTypesFromKB(){
		Vector<Type> result = new Vector<Type>(1, 1);
		boolean definitionExist = false;
		
		if (isPolishType()) {			
			Vector<String> termSet = Utility.generateTermSet(getValue());
			if (termSet.size() > 1) {
				// Builds one candidate vector per argument, and generateCombinationList forms
				// their cartesian product: [[Point],[Point,Object]] gives "Point,Point" and
				// "Point,Object".
				Vector[] data = new Vector[termSet.size() - 1];
				for (int i = 1; i < termSet.size(); i++) {
					data[i - 1] = Utility.deleteRedundant((new Type(termSet.get(i))).getFatherTypesFromKB());
				}
				Vector<String> attriList = generateCombinationList(data);
				for (int j = 0; j < attriList.size(); j++) {
					StringBuffer buffer = new StringBuffer();
					buffer.append(termSet.get(0)).append("(").append(attriList.get(j)).append(")");
					result.add(new Type(Utility.deleteSpace(buffer.toString())));
					System.out.println("***********" + result.get(result.size() - 1));
					// Each combination is appended to result before it is matched, so combinations
					// tried before the first match also remain in the returned list.
					Vector<NodeInfo> defs = Utility.matchDefinitionFromKB(result.get(result.size() - 1), language);
					// stop at the first combination that matches a definition
					if (defs.size() > 0) {
						for (int i = 0; i < defs.size(); i++) {
							System.out.println(defs);
							String objectID = defs.get(i).getObjectID();
							System.out.println("****objectID*********" + objectID + "*****************");
							String formalDef = ui.Utility.getFormalRep(objectID, 105);
							System.out.println("*****formalDef******" + formalDef + "***************");
							// The formal representation is split at the first "≝": the text before
							// it is the defined instance and the text after it is the body. The
							// symbol tables of both parts are merged so that the body's return
							// types can be resolved.
							int index = formalDef.indexOf("≝");
							String instance = formalDef.substring(0, index);
							String defBody = formalDef.substring(index + 1, formalDef.length());
							GSI gsi = (new GSI(instance, "String_Formal_Definition")).union(new GSI(defBody, "String_Formal_Definition"));
							gsi.print();
							Vector<Type> fatherTypes = Utility.getReturnTypesOfDefbody(defBody, gsi, "String_Formal_Definition");
							for (int t = 0; t < fatherTypes.size(); t++) {
				        		Vector<Type> newFatherTypes = fatherTypes.get(t).getFatherTypesFromKB();
				        		for (int m = 0; m < newFatherTypes.size(); m++) result.add(newFatherTypes.get(m));
				        	}							
						}
						definitionExist = true;
						// Stops at the first combination that matches, after all of its
						// definitions have been processed.
						break;
					}
				}				
			} else {				
    			// A Polish value that yields only a head term looks itself up directly and
    			// processes every matching definition.
    			Vector<NodeInfo> defs = Utility.matchDefinitionFromKB(this, language);
    			if (defs.size() > 0) {
    				for (int i = 0; i < defs.size(); i++) {
    					String objectID = defs.get(i).getObjectID();
						String formalDef = ui.Utility.getFormalRep(objectID, 105);
						int index = formalDef.indexOf("≝");
						String instance = formalDef.substring(0, index);
						String defBody = formalDef.substring(index + 1, formalDef.length());
						GSI gsi = (new GSI(instance, "String_Formal_Definition")).union(new GSI(defBody, "String_Formal_Definition"));
						gsi.print();
						Vector<Type> fatherTypes = Utility.getReturnTypesOfDefbody(defBody, gsi, "String_Formal_Definition");
						for (int t = 0; t < fatherTypes.size(); t++) {
			        		Vector<Type> newFatherTypes = fatherTypes.get(t).getFatherTypesFromKB();
			        		for (int j =0; j < newFatherTypes.size(); j++) result.add(newFatherTypes.get(j));
			        	}						
					}
    				definitionExist = true;
    			}
			}
			if (!definitionExist){
				System.out.println(getValue() + " does not match any difinition");
			}
		} else if (isAbstractType()) {
			result.add(this);
		}
		return result;
	}

	/**
	 * Climbs supertypes like getFatherTypesFromKB, but uses the fatherType column of the index,
	 * adding each matched father and then its ancestors. Functional types without braces expand
	 * their arguments. Those with list arguments are rewritten first: several lists are zipped
	 * into a list of functional types, and a single list is flattened into plain arguments and
	 * retried. Abstract types with no index row fall back to fixed shapes for Circle, Line and
	 * Segment.
	 */
	public Vector<Type> getFatherTypesFromIndex(TypeIndex index){
		Vector<Type> result = new Vector<Type>(1, 1);
		boolean definitionExist = false;
		if (isPolishType()) {			
			Vector<String> termSet = Utility.generateTermSet(getValue());
			if (termSet.size() > 1) {
				Vector[] data = new Vector[termSet.size() - 1];
				StringBuffer newType = new StringBuffer();
				if (getValue().indexOf("{") == -1) {
					for (int i = 1; i < termSet.size(); i++) {
						data[i - 1] = Utility.deleteRedundant((new Type(termSet.get(i))).getFatherTypesFromIndex(index));
						// Appends the argument's own text after its fathers, so the original
						// argument is always one of the candidates. For example, Point with father
						// Object yields [Object, Point].
						data[i-1].add(termSet.get(i));
					}
					System.out.println("-------------" + getValue() + "------------------");
					Vector<String> attriList = generateCombinationList(data);
					for (int t = 0; t < attriList.size(); t++) System.out.println(attriList.get(t));
					System.out.println("----------------------------");
					for (int j = 0; j < attriList.size(); j++) {
						StringBuffer buffer = new StringBuffer();
						buffer.append(termSet.get(0)).append("(").append(attriList.get(j)).append(")");
						Type cT = new Type(Utility.deleteSpace(buffer.toString()));
						// A combination containing braces came from a list-typed father, so it is
						// also climbed recursively as a whole.
						if (buffer.indexOf("{") != -1) {
							result.addAll((new Type(buffer.toString())).getFatherTypesFromIndex(index));
						}
						// Keeps only the combinations that match an index row, each followed by
						// every non-null father of the matched rows and those fathers' ancestors.
						Vector<Integer> matchedTypes = Utility.matchDefinitionFromIndex(cT, index);
						if (matchedTypes.size() > 0) {
							result.add(cT);
							for (int t = 0; t < matchedTypes.size(); t++) {
								Type fatherType = new Type(index.getString(matchedTypes.get(t), "fatherType"));
								if (fatherType.getValue() != null) {
									result.add(fatherType);
									Vector<Type> newFatherTypes = fatherType.getFatherTypesFromIndex(index);
									for (int m = 0; m < newFatherTypes.size(); m++) result.add(newFatherTypes.get(m));
								}
							}
							definitionExist = true;
						}
					}
				} else if (termSet.size() > 2) {
					// turn f({a;b},{c;d}) into {f(a,c);f(b,d)}
					Vector[] items = new Vector[termSet.size() - 1];
					for (int j = 1; j < termSet.size(); j++) {
						items[j - 1] = Utility.splitAllList(termSet.get(j));
					}
					newType.append("{");
					for (int t = 0; t < items[0].size(); t++) {
						newType.append(termSet.get(0) + "(");
						for (int k = 0; k < termSet.size() - 1; k++) {
							newType.append(items[k].get(t) + ",");
						}
						// Replaces the trailing comma with ")" before adding ";". After the loop,
						// the final ";" becomes "}".
						newType.replace(newType.lastIndexOf(","), newType.length(), ")").append(";");
						
					}
					newType.replace(newType.lastIndexOf(";"), newType.length(), "}");
					result.add(new Type(newType.toString()));
				} else if ((termSet.size() == 2)&&(Utility.isList(termSet.get(1)))) {
						// flatten the single list argument into plain arguments
						System.out.println(getValue());
						// Stripping braces and turning semicolons into commas turns f({a;b}) into
						// f(a,b), which is then climbed like any functional type.
						result.addAll((new Type((getValue().replaceAll("\\{", "").replaceAll("\\}", "").replaceAll(";", ","))).getFatherTypesFromIndex(index)));
				}
			} else {		
				// Only a single head term is looked up in the index. Any other term count adds
				// nothing.
				if (termSet.size() == 1)	{
					Vector<Integer> matchedTypes = Utility.matchDefinitionFromIndex(this, index);
	    			if (matchedTypes.size() > 0) {
	    				for (int i = 0; i < matchedTypes.size(); i++) {
	    					Type fatherType = new Type(index.getString(matchedTypes.get(i), "fatherType"));
	    					if (fatherType.getValue() != null) {
	    						result.add(fatherType);
	    						Vector<Type> newFatherTypes = fatherType.getFatherTypesFromIndex(index);
	    						for (int j = 0; j < newFatherTypes.size(); j++) {
	    							result.add(newFatherTypes.get(j));
	    						} 
	    					}
	    		        }
	    				definitionExist = true;
	    			}
				}
			}
		} else if (isAbstractType()) {
			Vector<Integer> matchedTypes = Utility.matchDefinitionFromIndex(this, index);
			if (matchedTypes.size() > 0) {	
				for (int i = 0; i < matchedTypes.size(); i++) {
					Type fatherType = new Type(index.getString(matchedTypes.get(i).intValue(), "fatherType"));
					// Abstract types also skip empty fatherType strings, which the index stores
					// when a return element yields no type attribute.
					if ((fatherType.getValue() != null) && (!fatherType.getValue().equals(""))) {
						result.add(fatherType);
						Vector<Type> newFatherTypes = fatherType.getFatherTypesFromIndex(index);
	    				result.addAll(newFatherTypes);
	    			}
				}
				definitionExist = true;
			} else {
				// These fallbacks apply only when no index row matched. Each tests a different
				// exact value, so at most one of them adds a type.
				if (getValue().equals("Circle")) result.add(new Type("circle(Point,Length)"));
				if (getValue().equals("Line")) result.add(new Type("line(Point,Point)"));
				if (getValue().equals("Segment")) result.add(new Type("segment(Point,Point)"));
			}
		}
		if (!definitionExist) System.out.println(getValue() + " does not match any difinition");
		
		return result;
	}
	
	/**
	 * Returns the last element of the knowledge-base father list. Because the recursion appends
	 * ancestors after the types that led to them, this is the deepest ancestor reached last. An
	 * empty list makes father.get(-1) throw.
	 */
	public Type getPrimitiveTypeFromKB(){
		Type result = null;
		Vector<Type> father = getFatherTypesFromKB();
		result = father.get(father.size() - 1);
		return result;
	}

	/**
	 * Prefixes each entry of the first vector to every combination of the remaining vectors,
	 * keeping the first vector's order outermost. [[A,B],[C]] gives "A,C" and "B,C". An empty
	 * array, or any empty vector, gives an empty list.
	 */
	public static Vector<String> generateCombinationList(Vector[] data) {
		Vector<String> result = new Vector<String>(1, 1);
		if (data.length > 1) {
			Vector[] subData = new Vector[data.length - 1];
			for (int t = 0; t < subData.length; t++) {
				subData[t] = data[t + 1];
			}
			Vector<String> subResult = generateCombinationList(subData);
			for (int i = 0; i < data[0].size(); i++) {
				for (int j = 0; j < subResult.size(); j++) {
					StringBuffer buffer = new StringBuffer();
					result.add(buffer.append(data[0].get(i).toString()).append(",").append(subResult.get(j)).toString());
				}
			}
			return result;
		} else if (data.length  == 1){
			for (int i = 0; i < data[0].size(); i++) {
				result.add(data[0].get(i).toString());
			}
			return result;
		}
		else return result;
	}
	
	/**
	 * A value counts as abstract when it is non-null and is none of the instance, Polish,
	 * conventional-formula, reference or numeric forms, for example "Point".
	 */
	public boolean isAbstractType(){
		if ((getValue() != null) && (!Utility.isAbstractInstance(getValue())) &&
				(!Utility.isPolishFormula(getValue())) && (!Utility.isConventionalFormula(getValue()))&&
				(!Utility.isReference(getValue())) && (!Utility.isNumeric(getValue()))) return true;
		else return false;
	}
	
	public boolean isPolishType(){
		if (Utility.isPolishFormula(getValue())) return true;
		else return false;
	}
	
	/**
	 * Takes a Type parameter, so it overloads rather than overrides Object.equals. Collections
	 * that call equals(Object) do not use this comparison.
	 */
	public boolean equals(Type type){
		if (this.getValue().equals(type.getValue())) return true;
		else return false;
	}
	
	@Override
	public String toString(){
		return getValue();
	}
	
	/**
	 * Stays null when no type could be derived.
	 */
	private String value = null;
	/**
	 * Taken from the global setting at construction.
	 */
	private int language;
	
	public String getValue() {
		return value;
	}
	
	public void setValue(String value) {
		this.value = value;
	}
}
