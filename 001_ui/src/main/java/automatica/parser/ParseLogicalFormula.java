/*
 * Converts a logical formula string into nested XML, with the head term as the element tag and
 * each argument parsed recursively one indent deeper. Any statement that is not a logical formula
 * is handed to ParseClause at the same indent. A null or "null" statement gives an empty fragment,
 * and so does a logical formula that is not Polish.
 */
package automatica.parser;

import automatica.GSI;
import automatica.Utility;

import java.util.Vector;

import prefuse.data.Table;

public class ParseLogicalFormula 
{
	private StringBuffer xmltree=new StringBuffer(10);

	public ParseLogicalFormula(GSI gsi,String statement,Table contextTable,int type, String path, int indentNum,String username,String bookDirectory)
	{
		if(statement==null||statement.equals("null")||statement.equals("NULL"))
		{
				
		}
		else
		{
			if(Utility.isLogicalFormula(statement))
			{
				Vector<String> tree=Utility.generateTermSet(statement);
					String tag=tree.get(0);
					if(Utility.isPolishLogicalFormula(statement))
					{
						// Element 0 of the term set names the tag, and every element gets the
						// fixed attributes cd="logic1" and type="Boolean".
						xmltree.append("<"+tag+" cd=\"logic1\" type=\"Boolean\">\n"+Utility.putIndent(indentNum+1));
						for(int i=1;i<tree.size();i++)
						{
							xmltree.append(new ParseLogicalFormula(gsi,tree.get(i),contextTable,type,path,indentNum+1,username,bookDirectory).getXmltree()+"\n"+Utility.putIndent(indentNum+1));
						}
						xmltree.append("\n"+Utility.putIndent(indentNum)+"</"+tag+">");
					}
			}
			else
			{
				System.out.println(statement);
				xmltree.append(new ParseClause(gsi,statement,contextTable,type,path, indentNum,username,bookDirectory).getXmltree());
			}
		}
	
	}

	public StringBuffer getXmltree() {
		return xmltree;
	}

	public void setXmltree(StringBuffer xmltree) {
		this.xmltree = xmltree;
	}
	
}
