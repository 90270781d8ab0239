package BriviZo;

import BriviZo.Command.Command;
import BriviZo.Command.Option;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.HashMap;

/**
 * Turns parsed commands into elements. m_keyMap holds drawable Elements and m_formKeyMap holds
 * FormElements, both keyed by command key, so later commands can refer to earlier results by name.
 */
public class CommandParser {
	private HashMap<String, Element> m_keyMap;
	private HashMap<String, FormElement> m_formKeyMap;

	private GeoFrame m_theApp;

	private boolean display_Line(Command cmd) {
		Element.Line ln = null;  // 新的line
		Element.DPoint lpA = null; //新的点
		Element.DPoint lpB = null; //新的另一个点
		double lr = 0;

		if (!cmd.isOptionEmpty()) {
			Option[] opts = cmd.getOptions();
			if (opts.length != 2) {
				reportError(cmd.getName() + ": number of Parameter is wrong:" + opts.length);
				return false;
			}
			// 检查参数合法性，设置ln
			// 检查第1个参数
			if (!m_keyMap.containsKey(opts[0].getName())) {
				reportError(cmd.getName() + " command: first parameter invalid.");
				return false;
			}
			// 检验第1个参数类型
			if (m_keyMap.get(opts[0].getName()).getClass() != Element.DPoint.class) {
				reportError(cmd.getName() + " command: first parameter's type wrong.");
				return false;
			}
			lpA = (Element.DPoint) m_keyMap.get(opts[0].getName());
			// 检查第2个参数
			if (!m_keyMap.containsKey(opts[1].getName())) {  // 那么第2个参数就是数字
				try {
					lr = Double.parseDouble(opts[1].getName());
					ln = new Element.Line(lpA, lr, Color.blue);
				} catch (Exception e) {
					e.printStackTrace();
					reportError(cmd.getName() + " command: new line(A,r) error.");
					return false;
				}
			} else {
				// 检验第2个参数类型
				if (m_keyMap.get(opts[1].getName()).getClass() != Element.DPoint.class) {
					reportError(cmd.getName() + " command: second parameter's type wrong.");
					return false;
				}
				lpB = (Element.DPoint) m_keyMap.get(opts[1].getName());
				ln = new Element.Line(lpA, lpB, Color.blue);
			}
			// The line is put in the map before it is added to the model. A failed add still
			// leaves it under its key, and the command returns true.
			if (cmd.getKey() !=null && !cmd.getKey().isEmpty()) {
				m_keyMap.put(cmd.getKey(), ln); // 将ln加入map中，以备以后用它再做其它东西。
				ln.setKeyName(cmd.getKey());
			}

			try {
				ln.setFreeType(30); 
				m_theApp.getModel().add(ln);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			reportError(cmd.getName() + " command error: Parameters wrong.");
			return false;
		}
		return true;
	}

	/**
	 * Group type 1 defines, 3 displays, and any other value is accepted as a no-op returning true.
	 */
	private boolean OnCmd_Segment(Command cmd) {
		if (cmd.getGroupType() == 1)
			return define_Segment(cmd);
		else if (cmd.getGroupType() == 3)
			return display_Segment(cmd);
		else
			return true;
	}


	private boolean display_Segment(Command cmd) {
		Element.Segment sn = null;  // 新的线段
		Element.DPoint lpA = null; //新的点
		Element.DPoint lpB = null; //新的点

		Element tp = null;
		if (!cmd.isOptionEmpty()) {
			Option[] opts = cmd.getOptions();
			if (opts.length != 2) {
				reportError(cmd.getName() + ":number of Parameter is wrong:" + opts.length);
				return false;
			}
			// 检查参数合法性，设置ln
			if (!m_keyMap.containsKey(opts[0].getName())) {
				reportError(cmd.getName() + " command: first parameter invalid.");
				return false;
			}
			if (!m_keyMap.containsKey(opts[1].getName())) {
				reportError(cmd.getName() + " command: second parameter invalid.");
				return false;
			}
			tp = m_keyMap.get(opts[0].getName());
			// 检验第1个参数类型
			if (tp.getClass() != Element.DPoint.class && tp.getClass() != Element.DPointSet.class) {
				reportError(cmd.getName() + " command: first parameter's type wrong.");
				return false;
			}
			lpA = tp.getDPoint();
			
			tp = m_keyMap.get(opts[1].getName());
			if (tp.getClass() == Element.DPoint.class || tp.getClass() == Element.DPointSet.class) {
				lpB = tp.getDPoint();
			} else {
				reportError(cmd.getName() + " command: second parameter's type wrong.");
				return false;
			}

			sn = new Element.Segment(lpA, lpB, Color.blue);
			if (cmd.getKey() != null && !cmd.getKey().isEmpty()) {
				m_keyMap.put(cmd.getKey(), sn); // 将ln加入map中，以备以后用它再做其它东西。
				sn.setKeyName(cmd.getKey());
			}
			try {
				sn.setFreeType(30); // 设置其自由度。
				m_theApp.getModel().add(sn);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			reportError(cmd.getName() + " command error: Parameters wrong.");
			return false;
		}
		return true;
	}

	// 定义线段，只加入m_formKeyMap，不显示
	private boolean define_Segment(Command cmd) {
		FormElement.FormSegment sn = null;  // 新的线段
		FormElement.FormPoint lpA = null; //起点
		FormElement.FormPoint lpB = null; //终点

		if (!cmd.isOptionEmpty()) {
			Option[] opts = cmd.getOptions();
			if (opts.length != 2) {
				reportError(cmd.getName() + ":number of Parameter is wrong:" + opts.length);
				return false;
			}
			// 检查第1个参数
			if (!m_formKeyMap.containsKey(opts[0].getName())) {
				reportError(cmd.getName() + " command: first parameter invalid.");
				return false;
			}
			// 检验第1个参数类型
			if (m_formKeyMap.get(opts[0].getName()).getClass() != FormElement.FormPoint.class) {
				reportError(cmd.getName() + " command: first parameter's type wrong.");
				return false;
			}
			lpA = (FormElement.FormPoint) m_formKeyMap.get(opts[0].getName());
			// 检查第2个参数
			if (!m_formKeyMap.containsKey(opts[1].getName())) {
				reportError(cmd.getName() + " command: second parameter invalid.");
				return false;
			}
			// 检验第2个参数类型
			if (m_formKeyMap.get(opts[1].getName()).getClass() != FormElement.FormPoint.class) {
				reportError(cmd.getName() + " command: second parameter's type wrong.");
				return false;
			}
			lpB = (FormElement.FormPoint) m_formKeyMap.get(opts[1].getName());

			sn = new FormElement.FormSegment(lpA, lpB);
			if (cmd.getKey() != null && !cmd.getKey().isEmpty()) {
				m_formKeyMap.put(cmd.getKey(), sn);
				sn.setKeyName(cmd.getKey());
				FormElement.AddKey(sn);
			}
			try {
				sn.setFreeType(30); // 设置其自由度。
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			reportError(cmd.getName() + " command error: Parameters wrong.");
			return false;
		}
		return true;
	}

	/**
	 * Group type 3 displays, 2 constrains, and any other value returns true without doing
	 * anything.
	 */
	private boolean OnCmd_PerLine(Command cmd) {
		if (cmd.getGroupType() == 3)
			return display_PerLine(cmd);
		else if (cmd.getGroupType() == 2) {
			return constrain_PerLine(cmd);
		} else
			return true;

	}

	// 限制
	private boolean constrain_PerLine(Command cmd) {
		return true;
	}

	private boolean display_PerLine(Command cmd) {
		Element.Line pl = null; // 用于保存新的垂线
		Element.Segment ps = null; // 用于保存新的垂线段
		Element.Segment px = null; // 用于保存另部分被虚线显示的线
		Element.DPoint lpA = null; // 用于保存新的点
		Element.DPoint lpp = null; // 用于保存直线上的垂足点
		double xa, ya, xb, yb, xc, yc, x, y, r;

		if (!cmd.isOptionEmpty()) {
			Option[] opts = cmd.getOptions();
			if (opts.length != 2 && opts.length !=3) {
				reportError("number of Parameter is wrong:" + opts.length);
				return false;
			}
			// 检查第1个参数是否合法, 是直线或线段
			if (!m_keyMap.containsKey(opts[0].getName())) {
				reportError(cmd.getName() + " command: parameter invalid.");
				return false;
			}
			// 检查第1个参数类型
			if (m_keyMap.get(opts[0].getName()).getClass() != Element.Line.class && 
					m_keyMap.get(opts[0].getName()).getClass() != Element.Segment.class) {
				reportError("PerLine command: first parameter's type wrong.");
				return false;
			}
			if (!m_keyMap.containsKey(opts[1].getName())) {
				reportError(cmd.getName() + " command: parameter invalid.");
				return false;
			}
			// 检查第2个参数是否合法
			if (m_keyMap.get(opts[1].getName()).getClass() != Element.DPoint.class) {
				reportError("PerLine command: second parameter's type wrong.");
				return false;
			}
			r = 0.0;
			xa = 0.0;
			ya = 0.0;
			xb = 0.0;
			yb = 0.0;
			xc = 0.0;
			yc = 0.0;
			x = 0.0;
			y = 0.0;
			lpA = (Element.DPoint)m_keyMap.get(opts[1].getName());
			xa=lpA.center.getX();
			ya=lpA.center.getY();
			
			// 第1个参数是直线
			if (m_keyMap.get(opts[0].getName()).getClass() == Element.Line.class) {
				Element.Line lr = (Element.Line) m_keyMap.get(opts[0].getName());
				r = lr.getCtrlSlope(); // 其斜率?
				xb = lr.getCtrlP1().getX();
				yb = lr.getCtrlP1().getY();
				// 有斜率，分两种情况： 一为K=0,
				if (0.0 == Double.compare(0, r)) {
					x = xa;
					y = yb;
				} else {
					// A vertical line has no usable slope, so the foot keeps the line's x and the
					// point's y.
					if (lr.getVflag() == false) {
						// Projects A onto the line through (xb, yb) with slope r. For example, r =
						// 1, line point (0, 0) and A = (2, 0) give x = 2/2 = 1 and y = 2/2 = 1, so
						// the foot is (1, 1).
						x = (-r * yb + xa + r * r * xb + ya * r) / (1 + r * r);
						y = (yb + r * xa + ya * r * r - r * xb) / (1 + r * r);
						
					} else {
						// 二为K为无穷大 也就是垂直
						x = xb;
						y = ya;
					}
				}
				lpp = new Element.DPoint(new Point2D.Double(x, y), Color.blue, null);
				// 求出垂线
				pl = new Element.Line(lpA, lpp, Color.blue);
				
			} else  if (m_keyMap.get(opts[0].getName()).getClass() == Element.Segment.class) {
				Element.Segment sr = (Element.Segment) m_keyMap.get(opts[0].getName());
				xb = sr.getCtrlStart().getX();
				yb = sr.getCtrlStart().getY();
				xc = sr.getCtrlEnd().getX();
				yc = sr.getCtrlEnd().getY();
				// Equal x coordinates mean a vertical segment, where (yc - yb) / (xc - xb) would
				// divide by zero.
				if (Double.compare(xb, xc) == 0) { // 竖直的线，求斜率都有问题
					x = xb;
					y = ya;
				} else {
					r = (yc - yb) / (xc - xb);
					x = (-r * yb + xa + r * r * xb + ya * r) / (1 + r * r);
					y = (yb + r * xa + ya * r * r - r * xb) / (1 + r * r);
				}
				lpp = new Element.DPoint(new Point2D.Double(x, y), Color.blue, null);
				
				//生成线段，再判断点是否在线段范围内，不在就截成虚线
				ps = new Element.Segment(lpA, lpp, Color.blue);
				// The foot lies outside the segment's bounding box, so a dashed piece joins it to
				// the nearer endpoint. It is kept only under the command key plus
				// "_perlineDashSegment".
				if (lpp.center.getX() < Math.min(xb,xc) || lpp.center.getX() > Math.max(xb,xc)
						|| lpp.center.getY() < Math.min(yb,yc) || lpp.center.getY() > Math.max(yb,yc)) {
					if (lpp.getDistance(sr.getCtrlStart()) < lpp.getDistance(sr.getCtrlEnd()))  {
						px = new Element.Segment(lpp, new Element.DPoint(new Point2D.Double(xb,yb), Color.blue, null), Color.blue, true);
					} else {
						px = new Element.Segment(lpp, new Element.DPoint(new Point2D.Double(xc,yc), Color.blue, null), Color.blue, true);
					}
					
				}
			}

			// 对第3个参数的处理，如果有则表示垂足点的名称，否则就是空。
			if (opts.length == 3) {
				if (m_keyMap.containsKey(opts[2].getName())) {
					reportError(cmd.getName() + " command: The third keyname already in use.");
					return false;
				}
				lpp.setKeyName(opts[2].getName());
			}
		}
		// Without a command key, nothing built here enters the map, but everything is still added
		// to the model.
		if (cmd.getKey() != null && !cmd.getKey().isEmpty()) {
			if ( pl != null) {
				m_keyMap.put(cmd.getKey(), pl); // 将ln加入map中，以备以后用它再做其它东西。
				if (lpp.getKeyName() != null) 
					pl.addAttacheElement(lpp);
			} else if (ps != null) {
				m_keyMap.put(cmd.getKey(), ps); 
				if (lpp.getKeyName() != null) 
					ps.addAttacheElement(lpp);
			}
			
			//如果垂点有名字，就用它的名字做key，加入到keyMap里去供后面的命令做事，没有名字，就用命令的key加上"_perlineFoot"来做key。
			//比如命令的key是：perline_1，那么垂点就是perline_1_perlineFoot
			if (lpp!=null) {
				m_keyMap.put((lpp.getKeyName() == null)?(cmd.getKey()+"_perlineFoot"):lpp.getKeyName(), lpp); 
			}
			if (px!=null) {
				m_keyMap.put((cmd.getKey()+"_perlineDashSegment"), px); 				
			}
		}

		try {
			if (pl != null) {
				pl.setFreeType(30); 
				m_theApp.getModel().add(pl);				
			}
			if (ps != null) {
				ps.setFreeType(30); 
				m_theApp.getModel().add(ps);				
			}
			if (px != null) {
				m_theApp.getModel().add(px);				
			}
			if (lpp != null) {
				// Only a named foot gets a freedom type. An unnamed foot and the dashed segment
				// are added without one.
				if (lpp.getKeyName() != null)
					lpp.setFreeType(30);
				m_theApp.getModel().add(lpp);
			} else {
				reportError("lpp is a null");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	private boolean OnCmd_ParaLine(Command cmd) {
		if (cmd.getGroupType() == 3)
			return display_ParaLine(cmd);
		else if (cmd.getGroupType() == 2) {
			return constrain_ParaLine(cmd);
		} else
			return true;

	}

	private boolean constrain_ParaLine(Command cmd) {
		return true;
	}

	// 只做显示
	private boolean display_ParaLine(Command cmd) {
		Element.Line ln = null;  // 原来的line
		Element.Line lp = null;  // 新生成的平行线
		Element.DPoint lpA = null; //用来保存点
		// With no options nothing is built, and the command still returns true.
		if (!cmd.isOptionEmpty()) {
			Option[] opts = cmd.getOptions();
			if (opts.length != 2) {
				reportError(cmd.getName() + ":number of Parameter is wrong:" + opts.length);
				return false;
			}
			// 检查第1个参数是否合法
			if (!m_keyMap.containsKey(opts[0].getName())) {
				reportError(cmd.getName() + " command: first parameter invalid.");
				return false;
			}
			// 检查第1个参数类型
			if (m_keyMap.get(opts[0].getName()).getClass() != Element.Line.class) {
				reportError(cmd.getName() + " command: first parameter's type wrong.");
				return false;
			}
			if (!m_keyMap.containsKey(opts[1].getName())) {
				reportError(cmd.getName() + " command: second parameter invalid.");
				return false;
			}
			// 检查第2个参数是否合法
			if (m_keyMap.get(opts[1].getName()).getClass() != Element.DPoint.class) {
				reportError(cmd.getName() + " command: second parameter's type wrong.");
				return false;
			}
			ln = (Element.Line)m_keyMap.get(opts[0].getName());
			lpA = (Element.DPoint)m_keyMap.get(opts[1].getName()); // 代表点
			// A vertical original has no slope to copy, so the parallel uses the vertical-flag
			// constructor. Any other line passes its slope to the constructor.
			if (ln.getVflag()) {
				lp = new Element.Line(lpA,true, Color.blue);
			} else {
				lp = new Element.Line(lpA,ln.getCtrlSlope(), Color.blue);
			}
			
		}
		if (cmd.getKey() != null && !cmd.getKey().isEmpty() && lp != null)
			m_keyMap.put(cmd.getKey(), lp); // 将ln加入map中，以备以后用它再做其它东西。
		try {
			if (lp != null)  { // 为空就不显示
				lp.setFreeType(30); // 设置其自由度。
				m_theApp.getModel().add(lp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	private boolean OnCmd_BisectorLine(Command cmd) {
		if (cmd.getGroupType() == 3)
			return display_BisectorLine(cmd);
		else if (cmd.getGroupType() == 2) {
			return constrain_BisectorLine(cmd);
		} else
			return true;

	}

	private boolean constrain_BisectorLine(Command cmd) {
		return true;
	}

	private boolean display_BisectorLine(Command cmd) {
		Element.Line ln = null;  // 新生成的垂直平分线
		Element.Segment lp = null;  // 第1个参数代表的线段
		Element.DPoint lpM = null; //线段的中点
		Point2D.Double start = null;
		Point2D.Double end = null;
		Point2D.Double middle = null;
		double ka=0.0;

		if (!cmd.isOptionEmpty()) {
			Option[] opts = cmd.getOptions();
			if (opts.length != 1) {
				reportError(cmd.getName() + ": number of Parameter is wrong:" + opts.length);
				return false;
			}
			// 验证第1个参数是否合法
			if (!m_keyMap.containsKey(opts[0].getName())) {
				reportError(cmd.getName() + " command: first parameter invalid.");
				return false;
			}
			// 验证第1个参数类型
			if (m_keyMap.get(opts[0].getName()).getClass() != Element.Segment.class) {
				reportError(cmd.getName() + " command: first parameter's type wrong.");
				return false;
			}
			lp = (Element.Segment)m_keyMap.get(opts[0].getName());  // 取出segment
			start = lp.getCtrlStart(); //求出起点
			end = lp.getCtrlEnd(); 	//求出终点
			middle = new Point2D.Double((start.x+end.x)/2, (start.y+end.y)/2);
			lpM = new Element.DPoint(middle, Color.blue, null);
			
			// A vertical segment has a horizontal bisector. A zero-length segment also lands here
			// and gets slope 0.
			if (Double.compare(start.x,end.x) == 0) {
				ka = 0.0;
				ln = new Element.Line(lpM,ka, Color.blue);
			} else if (Double.compare(start.y,end.y) == 0) {
				ln = new Element.Line(lpM,true, Color.blue);
			} else {
				// The perpendicular slope is the negative reciprocal. For example, segment
				// (0,0)-(2,4) has slope 2, so the bisector through midpoint (1,2) gets slope -0.5.
				ka = -1/((start.y-end.y)/(start.x-end.x));
				ln = new Element.Line(lpM,ka, Color.blue);				
			}
		}
		if (cmd.getKey() != null && !cmd.getKey().isEmpty() && ln != null) {
			m_keyMap.put(cmd.getKey(), ln); // 将垂直平分线加入map中，以备以后用它再做其它东西。
			ln.setKeyName(cmd.getKey());
		}

		try {
			if (ln != null) {
				ln.setFreeType(30); 
				m_theApp.getModel().add(ln);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		 return true;
	}

	private boolean OnCmd_HalfLine(Command cmd) {
		  if(cmd.getGroupType()==3)
		    return display_HalfLine(cmd);
		  else if(cmd.getGroupType()==2){
		    return constrain_HalfLine(cmd);
		  }
		  else return true;
	}

	private boolean constrain_HalfLine(Command cmd) {
		 return true;
	}
	private boolean display_HalfLine(Command cmd) {
		  Element.Halfline sn = null;
		  Element.DPoint lpA = null;
		  Element.DPoint lpB = null;
		  if (!cmd.isOptionEmpty()) {
			    Option[] opts = cmd.getOptions();
			    if (opts.length != 2) {
			      reportError("number of Parameter is wrong:" + opts.length);
			      return false;
			    }
			    //check first parameter
			    if (!m_keyMap.containsKey(opts[0].getName())) {
			      reportError("HalfLine command: first parameter invalid.");
			      return false;
			    }
			    if (m_keyMap.get(opts[0].getName()).getClass() != Element.DPoint.class) {
			      reportError("HalfLine command: first parameter's type wrong.");
			      return false;
			    }
			    lpA = (Element.DPoint) m_keyMap.get(opts[0].getName());
			    //check second parameter
			    if (!m_keyMap.containsKey(opts[1].getName())) {
			      reportError("HalfLine command: second parameter invalid.");
			      return false;
			    }
			    if (m_keyMap.get(opts[1].getName()).getClass() != Element.DPoint.class) {
			      reportError("HalfLine command: second parameter's type wrong.");
			      return false;
			    }
			    lpB = (Element.DPoint) m_keyMap.get(opts[1].getName());

			    sn = new Element.Halfline(lpA, lpB, Color.blue);
			    if (cmd.getKey() != null && !cmd.getKey().isEmpty()) {
			      m_keyMap.put(cmd.getKey(), sn);
			      sn.setKeyName(cmd.getKey());
			      // Unlike the other commands, the half line gets its freedom type only when a key
			      // is given.
			      sn.setFreeType(30);
			    }
			    try {
			      m_theApp.getModel().add(sn);
			    } catch (Exception e) {
			      e.printStackTrace();
			    }
		  } else {
		    reportError("HalfLine command error: Parameters wrong.");
		    return false;
		  }
		  return true;
	}
	
	private boolean OnCmd_TangentLine(Command cmd) {
		  if(cmd.getGroupType()==3)
		    return display_TangentLine(cmd);
		  else if(cmd.getGroupType()==2){
		    return constrain_TangentLine(cmd);
		  }
		  else return true;
	}

	private boolean constrain_TangentLine(Command cmd) {
		 return true;
		}

}
