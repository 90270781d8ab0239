/*
 * Converts textual theorem terms into GEOTHER Theorem statements, one per problem, and keeps them
 * in predicate4GEOTHER for AutoProve to send to Maple. process splits a term into hypothesis,
 * potential conclusion and conclusion, and tags their rows H, P and C in GIS4GEOTHER tables. It
 * then unions and slims those tables and prints the rows as predicates through generatePredicate.
 * Each result has the form Theorem([arbitrary(points),hypotheses...],[conclusions...]);.
 */
package automatica.autoprove;

import automatica.Utility;

import constants.GTextbookConstants;

import java.util.Vector;

import prefuse.data.Table;

public class Map2GEOTHER
{
	private Vector<String> predicate4GEOTHER = new Vector<String>(1, 1);

	public Map2GEOTHER(String test)
	{
		// Text with neither "Problems" nor "problems" is one theorem. Otherwise it is split into
		// terms, and each term from index 1 on is processed as its own theorem. A list with a
		// single element yields nothing.
		if (test.indexOf("Problems") == -1 && test.indexOf("problems") == -1)
		{
			String res = process(test);//简单命题
			if (res != null)
				predicate4GEOTHER.add(res);
		} else
		{
			Vector<String> problemList = Utility.generateTermSet(test);
			if (problemList.size() > 1)
			{
				System.out.println("K: " + problemList.size());
				for (int k = 1; k < problemList.size(); k++)
				{
					System.out.println(problemList.get(k));
					String res = process(((String)problemList.get(k)));
					if (res != null)
						predicate4GEOTHER.add(res);
				}
			}
		}
	}
	public Map2GEOTHER(String targetPath,String xslPath,String outputPath)
	{
		// The text to parse comes from Utility.readXML, given the target, stylesheet and output
		// paths.
		this(Utility.readXML(targetPath,xslPath,outputPath));
	}
	public String process(String s)
	{
		// Blank input returns null, which the constructor skips. Elements 1, 2 and 3 of the term
		// are read as hypothesis, potential conclusion and conclusion, with square brackets
		// stripped, so a term with fewer than four elements makes get throw.
		if(s == null || "".equals(Utility.deleteSpace(s)))
			return null;
		Vector<String> theorem = Utility.generateTermSet(s);
		String hypothesis = ((String) theorem.get(1)).replaceAll("\\[|\\]", "");
		String conclusion = ((String) theorem.get(3)).replaceAll("\\[|\\]", "");
		String potentialConclusion = ((String) theorem.get(2)).replaceAll("\\[|\\]", "");
		// analyse hypothesis
		GIS4GEOTHER hypogsi = new GIS4GEOTHER(hypothesis, "String_Formal_Assertion");
		for (int i = 0; i < hypogsi.getRowCount(); i++)
			hypogsi.setString(i, "role", "H");
		// analyse conclusion
		GIS4GEOTHER conclusiongsi = new GIS4GEOTHER(conclusion, "String_Formal_Assertion");
		for (int i = 0; i < conclusiongsi.getRowCount(); i++)
		{
			conclusiongsi.setString(i, "role", "C");
			// Conclusion labels get a C_ prefix and potential-conclusion labels a P_ prefix, which
			// sets them apart from hypothesis labels in the merged table.
			conclusiongsi.setString(i, "label", "C_" + conclusiongsi.getString(i, "label"));
		}
		// analyse potential conclusion
		GIS4GEOTHER potentialConclusiongsi = new GIS4GEOTHER(potentialConclusion, "String_Formal_Assertion");
		for (int i = 0; i < potentialConclusiongsi.getRowCount(); i++)
		{
			potentialConclusiongsi.setString(i, "role", "P");
			potentialConclusiongsi.setString(i, "label", "P_" + potentialConclusiongsi.getString(i, "label"));
		}

		// 构造GIS4GEOTHER

		GIS4GEOTHER datatable = hypogsi.union(potentialConclusiongsi).union(conclusiongsi);
		// union appends into hypogsi and returns it, so datatable is hypogsi holding H rows, then
		// P rows, then C rows. The type column is completed before slim, which reads it.
		datatable.completeTypeFieldWithoutLabelConsistentChecking();
		datatable.print();
		// 规简化
		datatable.slim();

		datatable.completeTypeFieldWithoutLabelConsistentChecking();
		datatable.print();
		datatable.labelBeautify(GTextbookConstants.variableLabel);
		datatable.print();

		StringBuffer result = new StringBuffer(100);
		// Example: arbitrary(A,B), a hypothesis collinear(A,B,C) and a conclusion
		// parallel(A,B,C,D) give Theorem([arbitrary(A,B),collinear(A,B,C)],[parallel(A,B,C,D)]);
		// each trailing comma is replaced by a closing bracket.
		result.append("Theorem(").append("[");
		result.append(generateArbitraryPredicate(datatable) + ",");
		// 加入假设与结论
		for (int b = 0; b < datatable.getRowCount(); b++)
			if (datatable.getString(b,"label")!=null && (datatable.getString(b, "role").equals("H") || datatable.getString(b,"role").equals("P")))
			{
				// Rows whose label slim blanked are left out, and a predicate that comes back
				// empty adds no comma.
				String str = (generatePredicate(datatable.getString(b, "geobject"), datatable.getString(b, "type"))).toString();
				result.append(str);
				if (str.length() != 0)
					result.append(",");
				
			}
		result.replace(result.lastIndexOf(","), result.length(), "]").append(",[");
		for (int b = 0; b < datatable.getRowCount(); b++)
			if (datatable.getString(b,"label")!=null && datatable.getString(b, "role").equals("C"))
			{
				String str = (generatePredicate(datatable.getString(b, "geobject"), datatable.getString(b, "type"))).toString();
				result.append(str);
				if (str.length() != 0)
					result.append(",");
				
			}
		result.replace(result.lastIndexOf(","), result.length(), "]").append(");");
		System.out.println(result.toString());
		return result.toString();
	}
	/** 生成arbitrary栏 */
	public static StringBuffer generateArbitraryPredicate(Table datatable)
	{
		// The labels of rows whose geobject is exactly point() become the free points, as in
		// arbitrary(A,B,C). With no such row an empty buffer is returned, and process still
		// appends a comma after it.
		StringBuffer buffer = new StringBuffer(10);
		buffer.append("arbitrary(");
		for (int i = 0; i < datatable.getRowCount(); i++)
		{
			// 判断是否只含有“点”
			if (datatable.getString(i, "geobject") != null && datatable.getString(i, "geobject").equals("point()"))
				buffer.append(datatable.getString(i, "label") + ",");
		}
		if (buffer.lastIndexOf(",") != -1)
		{
			buffer.replace(buffer.lastIndexOf(","), buffer.length(), ")");
			return buffer;
		}
		return new StringBuffer(10);
	}
	/** 生成每一个假设与结论 */
	public static StringBuffer generatePredicate(String geobject, String type)
	{
		StringBuffer buffer = new StringBuffer(10);
		// Replacing point() with Point lets the type be compared with the fixed templates below. A
		// type that matches none of them returns an empty buffer, and the caller then adds
		// nothing.
		String normalType=type.replaceAll("point\\(\\)", "Point");
		if(normalType.equals("equal(distance(Point,Point),distance(Point,Point))"))
		{	
			// Each distance term gives its two points, so equal(distance(A,B),distance(C,D))
			// becomes equidistance(A,B,C,D).
			buffer.append("equidistance(");
			Vector<String> first = Utility.generateTermSet(geobject);
			for (int i = 1; i < first.size(); i++)
			{
				Vector<String> second = Utility.generateTermSet((String) first.get(i));
				// 第二个是得到了两个距离表达式
				buffer.append(second.get(1)+",");
				buffer.append(second.get(2)+",");
			}
			buffer.replace(buffer.lastIndexOf(","), buffer.length(), ")");
			return buffer;
		}
		/** 两线段相等 */
		if (normalType.equals("equal(length(side(Point,Point)),length(side(Point,Point)))") |
				//segment
				normalType.equals("equal(length(segment(Point,Point)),length(segment(Point,Point)))"))
		{
			// Each side gives its two endpoints, so equal(length(side(A,B)),length(side(C,D)))
			// becomes equidistance(A,B,C,D).
			buffer.append("equidistance(");
			Vector<String> first = Utility.generateTermSet(geobject);
			// first 公式：equal(length(side(point(),point())),length(side(point(),point())))
			for (int i = 1; i < first.size(); i++)
			{
				Vector<String> second = Utility.generateTermSet((String) first.get(i));
				// 第二个是两条边 length(side(point(),point()))
				for (int j = 1; j < second.size(); j++)
				{
					Vector<String> third = Utility.generateTermSet((String) second.get(j));
					buffer.append(third.get(1) + ",");
					buffer.append(third.get(2) + ",");
				}
			}
			buffer.replace(buffer.lastIndexOf(","), buffer.length(), ")");
			return buffer;
		}
		// 两角相等
		if (normalType.equals("equal(size(angle(Point,Point,Point)),size(angle(Point,Point,Point)))"))
		{
			// Each angle gives its three points in order, so the angles ABC and DEF give
			// equiangle(A,B,C,D,E,F).
			buffer.append("equiangle(");
			Vector<String> first = Utility.generateTermSet(geobject);
			for (int i = 1; i < first.size(); i++)
			{
				Vector<String> second = Utility.generateTermSet((String) first.get(i));
				// 第二个是两个角 angle(point(),point(),point())
				for (int j = 1; j < second.size(); j++)
				{
					Vector<String> third = Utility.generateTermSet((String) second.get(j));
					buffer.append(third.get(1) + ",");
					buffer.append(third.get(2) + ",");
					buffer.append(third.get(3) + ",");
				}
			}
			buffer.replace(buffer.lastIndexOf(","), buffer.length(), ")");
			return buffer;
		}
		// 点在线上
		if (normalType.equals("incident(Point,line(Point,Point))")|| normalType.equals("incident(Point,segment(Point,Point))"))
		{
			Vector<String> first = Utility.generateTermSet(geobject);
			// A point P incident on line(A,B) becomes collinear(P,A,B). When P is one of the
			// line's own endpoints, nothing is emitted.
			Vector<String> second = Utility.generateTermSet((String) first.get(2));
			// 此处存在点与直线Label重复的情况！
			//first.get(1)是point() 第二是line(Point,Point)
			if (!((String) first.get(1)).equals((String) second.get(1)) && !((String) first.get(1)).equals((String) second.get(2)))
			{
				buffer.append("collinear(");
				buffer.append(((String) first.get(1)) + ",");
				buffer.append(((String) second.get(1)) + ",");
				buffer.append((String)second.get(2));
				buffer.append(")");
			}
		}
		// 点在圆上
		else if (normalType.equals("incident(Point,circle(Point,distance(Point,Point)))"))
		{
			Vector<String> first = Utility.generateTermSet(geobject);
			// 此处存在点与圆上点Label重复的情况！
			Vector<String> second = Utility.generateTermSet((String) first.get(2));
			// incident(P,circle(O,distance(A,B))) becomes equidistance(P,O,A,B). If P is A or B,
			// the buffer stays empty.
			Vector<String> third = Utility.generateTermSet((String) second.get(2));
			//first.get(1)是point() 圆心是second.get(1)，半径端点为third.get(1),third.get(2) 

			if (!((String) first.get(1)).equals((String) third.get(1)) && !((String) first.get(1)).equals((String) third.get(2)))
			{
				buffer.append("equidistance(");
				buffer.append(((String) first.get(1)) + ",");
				buffer.append(((String) second.get(1)) + ",");
				buffer.append(((String) third.get(1)) + ",");
				buffer.append(third.get(2));
					buffer.append(")");

			}
		}
		// 垂直
		else if (normalType.equals("perpendicular(line(Point,Point),line(Point,Point))"))
			{
				buffer.append("perpendicular(");
				// perpendicular(line(A,B),line(C,D)) becomes perpendicular(A,B,C,D), and the
				// parallel case below follows the same pattern.
				Vector<String> first = Utility.generateTermSet(geobject);
				for (int i = 1; i < first.size(); i++)
				{
					Vector<String> second = Utility.generateTermSet((String) first.get(i));
					// 两条直线
					buffer.append(second.get(1) + ",");
					buffer.append(second.get(2) + ",");
				}
				buffer.replace(buffer.lastIndexOf(","), buffer.length(), ")");
				return buffer;
			}
			// 平行
			else if (normalType.equals("parallel(line(Point,Point),line(Point,Point))"))
			{
				buffer.append("parallel(");
				Vector<String> first = Utility.generateTermSet(geobject);
				for (int i = 1; i < first.size(); i++)
				{
					Vector<String> second = Utility.generateTermSet((String) first.get(i));
					// 两条直线
					buffer.append(second.get(1) + ",");
					buffer.append((String)second.get(2) + ",");
				}
				buffer.replace(buffer.lastIndexOf(","), buffer.length(), ")");
				return buffer;
			}
			// 积为零
			else if (normalType.indexOf("times")!=-1)
			{
				// An equal of two products becomes the text "left-right" through
				// generateOperation. Any other head name leaves the buffer empty.
				Vector<String> first = Utility.generateTermSet(geobject);
				// equal(times(side(point(),point()),side(point(),point())),
				// times(side(point(),point()),side(point(),point())))
				if (((String) first.get(0)).equals("equal"))//equal(c11,c22)
				{
					// 前两个为times或其他
					buffer.append(generateOperation((String) first.get(1)) + "-"+ generateOperation((String) first.get(2)));
				}
			}

		return buffer;
	}

	public static StringBuffer generateOperation(String instance)
	{
		StringBuffer buffer = new StringBuffer(10);
		// Example: times(distance(A,B),c) gives sdistance(A,B)*c^2. A bare name is squared, and a
		// factor with parentheses but no distance is kept as is. A term whose head is not times
		// only has distance renamed.
		Vector<String> first = Utility.generateTermSet(instance);
		if (first.get(0).equals("times"))
		{
			for (int j = 1; j < first.size(); j++)
			{
				if (((String) first.get(j)).indexOf("distance")!=-1)
				{
					buffer.append(((String) first.get(j)).replaceAll("distance", "sdistance") + "*");
				} else if (((String) first.get(j)).indexOf("(") == -1)
				{
					buffer.append(((String) first.get(j)) + "^2*");
				} else
				{
					buffer.append(((String) first.get(j)) + "*");
				}
			}
			buffer.delete(buffer.lastIndexOf("*"), buffer.length());
		} else
			buffer.append(instance.replaceAll("distance", "sdistance"));
		return buffer;
	}
	public Vector<String> getPredicate4GEOTHER()
	{
		return predicate4GEOTHER;
	}
	public void setPredicate4GEOTHER(Vector<String> predicate4GEOTHER)
	{
		this.predicate4GEOTHER = predicate4GEOTHER;
	}
}
