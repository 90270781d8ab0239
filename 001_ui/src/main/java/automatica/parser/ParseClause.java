/*
 * Translates one clause of formal text into an XML fragment, held in `xmltree` and built in full
 * by the constructor. The clause kind is tested in a fixed order: null marker, list, abstract
 * instance, reference, mathematical formula, number, degree constant, and otherwise a named
 * pointer. Lists and references recurse through ParseClause or ParseStatement, and formulas go to
 * ParseMathematicalFormula. All of them share the caller's mutable `contextTable`, whose label,
 * type and reference rows are written by definition parsing and read back when pointers are
 * resolved.
 */
package automatica.parser;

import automatica.GSI;
import automatica.Utility;

import constants.GTextbookConstants;

import java.util.Vector;

import prefuse.data.Table;

public class ParseClause 
{
	/**
	 * Holds the finished fragment, which parent parsers append to their own output.
	 */
	private StringBuffer xmltree=new StringBuffer(10);
	
	private Table contextTable;
	
	/**
	 * Nesting depth passed to `Utility.putIndent`. Children get `indentNum+1` so their tags line
	 * up one level deeper.
	 */
	private int indentNum=1;
	
	private String path;

	public ParseClause(GSI gsi,String clause,Table contextTable,int type,String path, int indentNum,String username,String bookDirectory)
	{
		this.indentNum=indentNum;
		this.contextTable=contextTable;
		this.path=path;
		// `|` evaluates both comparisons. A clause of "NULL" or "null" produces an empty fragment.
		if(clause.equals("NULL")|clause.equals("null"))
		{
			
		}
		else if(Utility.isList(clause))
		{
			Vector<String> binding=Utility.splitList(clause);
			xmltree.append("<list type=\"List\">\n"+Utility.putIndent(indentNum+1));
			for(int i=0;i<binding.size();i++)
			{
				// Each list element is parsed on its own one level deeper. Every child writes into
				// the same `contextTable`, so rows keep list order.
				xmltree.append(new ParseClause(gsi,binding.get(i),contextTable,type,path,indentNum+1,username,bookDirectory).getXmltree()+"\n"+Utility.putIndent(indentNum));
				System.out.println("mark"+binding.get(i));
			}
			xmltree.append(Utility.putIndent(indentNum)+"</list>");
		}
		else if(Utility.isAbstractInstance(clause))
		{
			String[] parts=Utility.generateAbstractTypeSet(clause);
			// For a target concept, the instance is recorded with the current `path` as its
			// reference, so later pointer lookups by label can find where it was declared.
			if(type==GTextbookConstants.String_Formal_Definition_TargetConcept)
			{
				contextTable.addRow();
				int size=contextTable.getRowCount();
				contextTable.setString(size-1, "label", parts[0]);
				contextTable.setString(size-1, "type", parts[1]);
				contextTable.setString(size-1, "reference", path);
				if(Utility.isQuantityOfAbstractInstance(clause))
					xmltree.append("<quantity type=\""+parts[1]+"\">"+parts[0]+"</quantity>");
				else
					xmltree.append("<pointer type=\""+parts[1]+"\">"+parts[0]+"</pointer>");
			}
			else if(type==GTextbookConstants.String_Formal_Definition_ReturnObject)
			{
				// Rows whose reference contains "new" are counted before the row is added, so the
				// new row does not count itself. With two such rows already present, the new row
				// gets "new/#3".
				int size=contextTable.getRowCount();
				int count=0;
				for(int m=0;m<size;m++)
				{
					if(contextTable.getString(m, "reference").indexOf("new")!=-1)
						count++;
				}
				contextTable.addRow();
				// The count goes up to match the row just added, so `size-1` indexes that row.
				size++;
				contextTable.setString(size-1, "label", parts[0]);
				contextTable.setString(size-1, "type", parts[1]);
				contextTable.setString(size-1, "reference", "new/#"+(count+1));
				if(Utility.isQuantityOfAbstractInstance(clause))
				{
					// Constants get no reference attribute, since only variable quantities point
					// at a newly created object.
					if(Utility.isConstant(parts[0]))
						xmltree.append("<quantity type=\""+parts[1]+"\">"+parts[0]+"</quantity>");
					else
						xmltree.append("<quantity type=\""+parts[1]+"\" reference=\""+"new::"+parts[1]+"\">"+parts[0]+"</quantity>");
				}
				else
					xmltree.append("<pointer type=\""+parts[1]+"\" reference=\""+"new::"+parts[1]+"\">"+parts[0]+"</pointer>");
			}
			else
			{
				if(Utility.isQuantityOfAbstractInstance(clause))
					xmltree.append("<quantity type=\""+parts[1]+"\">"+parts[0]+"</quantity>");
				else
					xmltree.append("<pointer type=\""+parts[1]+"\">"+parts[0]+"</pointer>");
			}
		}
		else if(Utility.isReference(clause))//reference
		{
			String[] reference=Utility.generateReferenceSet(clause);
			System.out.println(reference[0] + "\n" + reference[1]);
			// A clause wrapped in braces has each part parsed as a whole statement inside its own
			// list element. Otherwise each part is parsed as a single clause.
			if(clause.indexOf("{")==0&&clause.indexOf("}")==clause.length()-1)
			{
				xmltree.append("<reference>\n"+Utility.putIndent(indentNum+1)+"<list>\n"+Utility.putIndent(indentNum+2)+
						new ParseStatement(gsi,reference[0],contextTable,type,path,indentNum+2,username,bookDirectory).getXmltree()+"\n"+Utility.putIndent(indentNum+1)+"\n"+Utility.putIndent(indentNum+1)+"</list>\n"+Utility.putIndent(indentNum+1)+
						"<list>\n"+Utility.putIndent(indentNum+2)+ new ParseStatement(gsi,reference[1],contextTable,type,path,indentNum+2,username,bookDirectory).getXmltree()+"\n"+Utility.putIndent(indentNum+1)+"</list>"+"\n"+Utility.putIndent(indentNum)+"</reference>");
			}
			else
			{
				xmltree.append("<reference>\n"+Utility.putIndent(indentNum+1)+new ParseClause(gsi,reference[0],contextTable,type,path, indentNum+1,username,bookDirectory).getXmltree()+"\n"+Utility.putIndent(indentNum+1)+
						new ParseClause(gsi,reference[1],contextTable,type,path,indentNum+1,username,bookDirectory).getXmltree()+"\n"+Utility.putIndent(indentNum)+"</reference>");
			}
		}
		else if(Utility.isMathematicalFormula(clause))
		{
			xmltree.append(new ParseMathematicalFormula(gsi,clause,contextTable,type,path, indentNum,username,bookDirectory).getXmltree());
		}
		else if(Utility.isNumeric(clause))
		{
			xmltree.append("<quantity type='Number'>"+clause+"</quantity>");
		}
		else
		{
			if(Utility.isDegreeConstant(clause))
			{
				xmltree.append("<quantity type='Degree'>"+clause+"</quantity>");
			}
			else
			{
				// Takes the type from the first symbol-table row whose label matches. With no
				// match it stays null, and string concatenation then writes "null" into the
				// attribute.
				String typeOfPointer=null;
				for(int i=0;i<gsi.getRowCount();i++)
				{
					if(gsi.getString(i, "label").equals(clause))
					{
						typeOfPointer=gsi.getString(i, "type");
						break;
					}
				}
				
				if(type==GTextbookConstants.String_Formal_Assertion)
				{
					xmltree.append("<pointer type=\""+typeOfPointer+"\">"+clause+"</pointer>");
				}
				else
				{
					// A row of -1 is read as no match, which leaves `reference` null and writes
					// the text "null" as the reference attribute.
					int row=Utility.getRowNum(contextTable, clause, "label");
					String reference=null;
					if(row!=-1)
						reference=contextTable.getString(row,"reference");
					if(type==GTextbookConstants.String_Formal_Definition_ReturnObject)
					{
						// For return objects, the type recorded in the context table, first match
						// first, replaces the symbol-table type, because those rows were written
						// while the definition was parsed.
						for(int i=0;i<contextTable.getRowCount();i++)
						{
							if(contextTable.getString(i, "label").equals(clause))
							{
								typeOfPointer=contextTable.getString(i, "type");
								break;
							}
						}

						xmltree.append("<pointer reference=\"" + reference
								+ "\" type=\""+typeOfPointer+"\">" + clause + "</pointer>");
					}
					else
					{
						xmltree.append("<pointer reference=\"" + reference + "\" type=\""+typeOfPointer+"\">" + clause + "</pointer>");
					}
				}
				
			}

		}
		
		
	}

	public int getIndentNum() {
		return indentNum;
	}

	public void setIndentNum(int indentNum) {
		this.indentNum = indentNum;
	}

	public StringBuffer getXmltree() {
		return xmltree;
	}

	public void setXmltree(StringBuffer xmltree) {
		this.xmltree = xmltree;
	}
}
