/*
 * A GSI table of geometric rows, with columns geobject, label, type and role, that slim()
 * simplifies before Map2GEOTHER prints it as a theorem. slim rewrites each line as the points
 * incident on it and folds point-equality rows into replacements. It then runs substitute over the
 * rows it gathered, blanks the labels of rows marked redundant, and promotes potential conclusions
 * when conclusions were dropped. Neither method clears the two shared row-index lists, so a second
 * slim call would start from the indexes of the first.
 */
package automatica.autoprove;

import automatica.GSI;

import java.util.Vector;

import ui.Utility;

public class GIS4GEOTHER extends GSI
{
	/**
	 * Indexes of rows whose label slim sets to null at its end. Map2GEOTHER skips null-labelled
	 * rows, so these rows drop out of the theorem.
	 */
	private Vector<Integer> redundantRows = new Vector<Integer>(1, 1);
	private Vector<Integer> newRows = new Vector<Integer>(1, 1);

	public Vector<Integer> getRedundantRows()
	{
		return redundantRows;
	}

	public void setRedundantRows(Vector<Integer> redundantRows)
	{
		this.redundantRows = redundantRows;
	}

	public GIS4GEOTHER(String data, String dataType)
	{
		super(data, dataType);
	}

	public GIS4GEOTHER(String data, String dataType, String type)
	{
		super(data, dataType, type);
	}

	/** 生成lineName中包含的所有点 */
	String generateObject(String label, String vocabulary)
	{
		// For label l with rows incident(A,l) and incident(B,l), this returns line(A,B) and marks
		// both rows redundant. With no matching row, the "(" is closed at once, giving line().
		StringBuffer result = new StringBuffer(10);
		int count = 2;// 游标，最多添加两个点
		result.append(vocabulary + "(");
		for (int t = 0; t < getRowCount() && count != 0; t++)
		{
			String geobject = this.getString(t, "geobject");
			// 只处理所有以LineName为label的线段
			if (geobject != null && geobject.indexOf("incident") != -1 && geobject.indexOf("," + label + ")") != -1)
			{
				result.append(Utility.generateTermSet(geobject).get(1) + ",");
				redundantRows.add(t);
				System.out.println("#####:" + t);
				count--;
			}
		}
		int comma = result.lastIndexOf(",");
		result.replace(comma == -1 ? result.length() : comma, result.length(), ")");
		return result.toString();
	}
	public void slim()
	{
		int size = this.getRowCount();
		for (int i = 0; i < size; i++)
		{
			String g = getString(i, "geobject");
			if (g != null && g.indexOf("(") == -1)
			{
				redundantRows.add(i);
				replace(g, getString(i, "label"), "geobject");
				replace(g, getString(i, "label"), "label");
			}
			else if (this.getString(i, "type").equals("Line"))
			{
				// 将点的集合赋予label为lineName的线段
				newRows.add(i);
				// The line's geobject becomes the term of at most two incident points, and the
				// row's label and new term are later passed to substitute.
				setString(i, "geobject", generateObject(getString(i, "label"), "line"));
			}
			// 特殊处理：用第一个点替换第二个点，结论中与之相关的潜在结论也作为结论
			else if (this.getString(i, "type").replaceAll("point\\(\\)", "Point").equals("is(Point,Point)"))
			{
				/** 需要替换的关系三元组中的点 */
				Vector<String> first = Utility.generateTermSet(g);
				String origine = first.get(1);
				String mask = first.get(2);
				/** 关系三元组中的点为结论 */
				if (this.getString(i, "role").equals("C"))
				{
					System.out.println("@@" + origine + "-->" + mask + size);
					// 将与mask点有关系的点均作为结论
					for (int j = 0; j < size; j++)
					{
						String o = getString(j, "geobject");
						System.out.println("$$" + o);
						// indexOf matches mask as a substring and replaceAll treats it as a
						// regular expression, so a mask such as A also matches inside a longer
						// name such as AB.
						if (this.getString(j, "role").equals("P") && o != null && o.indexOf(mask) != -1)
						{
							setString(j, "role", "C");
							setString(j, "geobject", o.replaceAll(mask, origine));
							setString(j, "label", "C_" + getString(j, "label"));

						}
					}
					redundantRows.add(i);
				}
				else
				{
					redundantRows.add(i);
					replace(mask, origine, "geobject");
				}
			}

			// 对label进行融合标签
			g = getString(i, "geobject");
			String label = getString(i, "label");
			if (label != null && label.indexOf("var") == -1 && g != null && g.indexOf("(") != -1 && (!g.equals("point()")))
			{
				newRows.add(i);
			}
		}
		// 执行substitute
		for (int t = 0; t < newRows.size(); t++)
		{
			substitute(getString(newRows.get(t), "label"), getString(newRows.get(t), "geobject"));
			System.out.println("Lier : " + getString(newRows.get(t), "geobject"));
		}
		for (int j = 0; j < redundantRows.size(); j++)
		{
			setString(redundantRows.get(j), "label", null);
		}

		// 对于C需要找上最后一行的role为P的项
		int count = 0;
		// Counts conclusion rows with a blanked label that come before the first still-labelled
		// conclusion; the next loop turns that many labelled P rows, taken from the end, into C.
		// Example: if the only conclusion was an is(Point,Point) row now blanked, count is 1 and
		// the last labelled potential conclusion becomes the conclusion.
		for (int j = 0; j < size; j++)
		{
			if (getString(j, "label") != null && getString(j, "role").equals("C"))
			{
				break;
			}
			else if (getString(j, "label") == null && getString(j, "role").equals("C"))
			{
				count++;
			}
		}
		for (int j = size - 1; j >= 0 && count > 0; j--)
		{
			if (getString(j, "label") != null && getString(j, "role").equals("P"))
			{
				setString(j, "role", "C");
				count--;
			}
		}
	}

	@Override
	public GIS4GEOTHER union(GSI gsi)
	{
		// Appends rows into this table and returns it, so chained unions gather every row in call
		// order.
		for (int i = 0; i < gsi.getRowCount(); i++)
			this.addTuple(gsi.getTuple(i));
		System.out.println("Row count: " + getRowCount());
		return this;

	}
}
