package BriviZo;

import BriviZo.Command.Command;
import BriviZo.Command.Option;
import BriviZo.Element.Circle;
import BriviZo.Element.DPoint;
import BriviZo.Element.DPointSet;
import BriviZo.Element.Line;
import BriviZo.Element.Segment;
import BriviZo.FormElement.FormPoint;

import java.awt.Color;
import java.util.HashMap;

/**
 * Turns parsed commands into drawn elements registered by key in m_keyMap, or into equations over
 * FormPoint variables looked up in m_formKeyMap.
 */
public class CommandParser {

	private HashMap<String, Element> m_keyMap; // <key, element>
	private HashMap<String, FormElement> m_formKeyMap; // <key, formElement>
	private GeoFrame m_theApp;

	/**
	 * Group type 3 draws, group type 2 adds constraints, and any other type does nothing but still
	 * reports success.
	 */
	private boolean OnCmd_Intersection(Command cmd) {
		if (cmd.getGroupType() == 3)
			return display_Intersection(cmd);
		else if (cmd.getGroupType() == 2)
			return constrain_Intersection(cmd);
		return true;
	}

	private boolean constrain_Intersection(Command cmd) {
		return true;
	}

	private boolean display_Intersection(Command cmd) {
		DPointSet p = new DPointSet();
		Segment st1 = null, st2 = null;
		Option[] opts = cmd.getOptions();
		if (cmd.isOptionEmpty() == false) {
			if (opts.length != 2) {
				this.reportError(cmd.getName() + ": Number of Parameter is wrong:" + opts.length);
				return false;
			}

			if (m_keyMap.containsKey(opts[0].getName()) == false) {
				this.reportError(cmd.getName() + " command: first parameter invalid.");
				return false;
			}
			if (m_keyMap.containsKey(opts[1].getName()) == false) {
				this.reportError(cmd.getName() + " command: second parameter invalid.");
				return false;
			}

			// getClass() needs an exact match, so subclasses of Line, Circle or Segment fall
			// through to the type error.
			if (m_keyMap.get(opts[0].getName()).getClass() == Line.class
					&& m_keyMap.get(opts[1].getName()).getClass() == Line.class) {
				Line l1 = (Line) m_keyMap.get(opts[0].getName());
				Line l2 = (Line) m_keyMap.get(opts[1].getName());
				// Equal control slopes mean parallel lines. Only coincident lines meet, and then
				// one on-shape point within the graph bound is used as the result.
				if (Double.compare(l1.getCtrlSlope(), l2.getCtrlSlope()) == 0) {
					if (l1.ifCoincide(l2) == false) {
						this.reportError(cmd.toString() + ". Two lines have no intersection.");
						return false;
					}
					double topx = m_theApp.getMathGraphBound().width;
					double topy = m_theApp.getMathGraphBound().height;
					p.addPoint(new DPoint(l1.getOnShapePoint(topx, topy, null), Color.blue, null));
				} else
					p.addPoint(l1.getIntersection(l2));
			} else if (m_keyMap.get(opts[0].getName()).getClass() == Line.class
					&& m_keyMap.get(opts[1].getName()).getClass() == Circle.class) {
				Line l1 = (Line) m_keyMap.get(opts[0].getName());
				Circle c2 = (Circle) m_keyMap.get(opts[1].getName());
				// A null result adds no point, and the empty point set is still keyed and added to
				// the model.
				DPoint[] plist = l1.getIntersection(c2);
				for (int i = 0; plist != null && i < plist.length; i++) {
					p.addPoint(plist[i]);
				}
			} else if (m_keyMap.get(opts[0].getName()).getClass() == Circle.class
					&& m_keyMap.get(opts[1].getName()).getClass() == Line.class) {
				// The operands are swapped so Line.getIntersection(Circle) serves both argument
				// orders.
				Line l1 = (Line) m_keyMap.get(opts[1].getName());
				Circle c2 = (Circle) m_keyMap.get(opts[0].getName());
				DPoint[] plist = l1.getIntersection(c2);
				for (int i = 0; plist != null && i < plist.length; i++) {
					p.addPoint(plist[i]);
				}
			} else if (m_keyMap.get(opts[0].getName()).getClass() == Circle.class
					&& m_keyMap.get(opts[1].getName()).getClass() == Circle.class) {
				Circle c1 = (Circle) m_keyMap.get(opts[0].getName());
				Circle c2 = (Circle) m_keyMap.get(opts[1].getName());
				DPoint[] plist = c1.getIntersection(c2);
				for (int i = 0; plist != null && i < plist.length; i++) {
					p.addPoint(plist[i]);
				}
			} else if (m_keyMap.get(opts[0].getName()).getClass() == Segment.class
					&& m_keyMap.get(opts[1].getName()).getClass() == Segment.class) {
				Segment s1 = (Segment) m_keyMap.get(opts[0].getName());
				Segment s2 = (Segment) m_keyMap.get(opts[1].getName());
				// Segments that both report getStraight, or that have equal slopes, are handled
				// like parallel lines. Only coincident ones yield a point.
				if ((s1.getStraight() && s2.getStraight())
						|| Double.compare(s1.getCtrlSlope(), s2.getCtrlSlope()) == 0) {
					if (s1.ifCoincide(s2) == false) {
						this.reportError(cmd.toString() + ". Two segments have no intersection.");
						return false;
					}
					p.addPoint(new DPoint(s1.getOnShapePoint(0.0, 0.0, null), Color.blue, null));
				} else
					p.addPoint(s1.getIntersection(s2));
				// Each helper segment runs from the intersection point to its source segment's
				// control start. They are stored under the key plus "_interSegment1" or
				// "_interSegment2".
				DPoint lpp = p.getDPoint();
				st1 = new Segment(lpp, new DPoint(s1.getCtrlStart(), Color.blue, null), Color.blue, true);
				st2 = new Segment(lpp, new DPoint(s2.getCtrlStart(), Color.blue, null), Color.blue, true);
			} else {
				this.reportError(cmd.getName() + ": parameter's type wrong.");
				return false;
			}
			p.setKeyName(cmd.getKey());
			if (cmd.getKey() != null && cmd.getKey().isEmpty() == false) {
				m_keyMap.put(cmd.getKey(), p);
			}
			// Keys are registered before the model add, so an exception here leaves them in
			// m_keyMap and the method still returns true.
			try {
				p.setFreeType(30);
				m_theApp.getModel().add(p);
				if (st1 != null && st2 != null) {
					m_theApp.getModel().add(st1);
					m_theApp.getModel().add(st2);
					m_keyMap.put(cmd.getKey() + "_interSegment1", st1);
					m_keyMap.put(cmd.getKey() + "_interSegment2", st2);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			this.reportError(cmd.getName() + ": number of Parameter must be 2.");
			return false;
		}
		return true;
	}

	private boolean OnCmd_MidPoint(Command cmd) {
		if (cmd.getGroupType() == 3)
			return display_MidPoint(cmd);
		else if (cmd.getGroupType() == 2)
			return constrain_MidPoint(cmd);
		return true;
	}

	private boolean constrain_MidPoint(Command cmd) {
		if (cmd.isOptionEmpty() == false) {
			Option[] opts = cmd.getOptions();
			if (opts.length != 3) {
				this.reportError(cmd.getName() + ": Number of Parameter is wrong, we need 3.");
				return false;
			}

			if (m_formKeyMap.containsKey(opts[0].getName()) == false) {
				this.reportError(cmd.getName() + ": first parameter invalid.");
				return false;
			}
			if (m_formKeyMap.containsKey(opts[1].getName()) == false) {
				this.reportError(cmd.getName() + ": second parameter invalid.");
				return false;
			}
			if (m_formKeyMap.containsKey(opts[2].getName()) == false) {
				this.reportError(cmd.getName() + ": third parameter invalid.");
				return false;
			}

			if (m_formKeyMap.get(opts[0].getName()).getClass() != FormPoint.class) {
				this.reportError(cmd.getName() + ": first parameter's type wrong.");
				return false;
			}
			if (m_formKeyMap.get(opts[1].getName()).getClass() != FormPoint.class) {
				this.reportError(cmd.getName() + ": second parameter's type wrong.");
				return false;
			}
			if (m_formKeyMap.get(opts[2].getName()).getClass() != FormPoint.class) {
				this.reportError(cmd.getName() + ": third parameter's type wrong.");
				return false;
			}

			// c1 = (a1 + b1) / 2; c2 = (a2 + b2) / 2;
			FormPoint fpA = (FormPoint) m_formKeyMap.get(opts[0].getName());
			FormPoint fpB = (FormPoint) m_formKeyMap.get(opts[1].getName());
			FormPoint fpC = (FormPoint) m_formKeyMap.get(opts[2].getName());
			// Maps the placeholder names in the formula strings to the actual variable names of
			// points A, B and C.
			HashMap<String, String> tp = new HashMap<String, String>();
			tp.put("a1", fpA.m_varX.varName);
			tp.put("a2", fpA.m_varY.varName);
			tp.put("b1", fpB.m_varX.varName);
			tp.put("b2", fpB.m_varY.varName);
			tp.put("c1", fpC.m_varX.varName);
			tp.put("c2", fpC.m_varY.varName);

			// Each added string is an expression set equal to zero. For A=(0,0) and B=(4,2), the
			// midpoint C=(2,1) gives 2*2-0-4=0 and 2*1-0-2=0.
			String resultForm = FormElement.translateForm("2*c1-a1-b1", tp);
			// A failed translation is only reported. The other coordinate is still tried and the
			// command returns true.
			if (resultForm != null)
				FormElement.s_EqualList.add(resultForm);
			else
				this.reportError(cmd.getName() + ": result of translate error.");

			resultForm = FormElement.translateForm("2*c2-a2-b2", tp);
			if (resultForm != null)
				FormElement.s_EqualList.add(resultForm);
			else
				this.reportError(cmd.getName() + ": result of translate error.");
			return true;
		}
		this.reportError(cmd.getName() + ": Parameters wrong.");
		return false;
	}

	private boolean display_MidPoint(Command cmd) {
		DPoint p = null, lpA = null, lpB = null;
		Segment srd = null;
		Option[] opts = cmd.getOptions();
		if (cmd.isOptionEmpty() == false) {
			// One option takes the midpoint of an existing segment. Two options take two points
			// and build a dashed helper segment between them.
			if (opts.length != 1 && opts.length != 2) {
				this.reportError(cmd.getName() + ": Number of Parameter is wrong:" + opts.length);
				return false;
			}

			if (opts.length == 1) {
				if (m_keyMap.containsKey(opts[0].getName()) == false) {
					this.reportError(cmd.getName() + " command: parameter invalid.");
					return false;
				}
				if (m_keyMap.get(opts[0].getName()).getClass() != Segment.class) {
					this.reportError("MidPoint command: first parameter's type wrong.");
					return false;
				}
				Segment sr = (Segment) m_keyMap.get(opts[0].getName());
				p = sr.getMidPoint();
				p.setKeyName(cmd.getKey());
			} else {
				if (m_keyMap.containsKey(opts[0].getName()) == false) {
					this.reportError(cmd.getName() + " command: parameter invalid.");
					return false;
				}
				if (m_keyMap.containsKey(opts[1].getName()) == false) {
					this.reportError(cmd.getName() + " command: parameter invalid.");
					return false;
				}
				if (m_keyMap.get(opts[0].getName()).getClass() != DPoint.class) {
					this.reportError("Centroid command: first parameter's type wrong.");
					return false;
				}
				if (m_keyMap.get(opts[1].getName()).getClass() != DPoint.class) {
					this.reportError("Centroid command: second parameter's type wrong.");
					return false;
				}
				lpA = (DPoint) m_keyMap.get(opts[0].getName());
				lpB = (DPoint) m_keyMap.get(opts[1].getName());
				srd = new Segment(lpA, lpB, Color.blue);
				srd.setDashEdge(true);

				p = srd.getMidPoint();
				p.setKeyName(cmd.getKey());
			}

			// Without a key the point is drawn but not registered, and neither is the helper
			// segment.
			if (cmd.getKey() != null && cmd.getKey().isEmpty() == false) {
				m_keyMap.put(cmd.getKey(), p);
				if (srd != null) {
					m_keyMap.put(cmd.getKey() + "_midptSegment", srd);
					srd.setKeyName(cmd.getKey() + "_midptSegment");
				}
			}
			try {
				p.setFreeType(30);
				m_theApp.getModel().add(p);
				if (srd != null)
					m_theApp.getModel().add(srd);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			this.reportError("MidPoint: number of Parameter is wrong:" + opts.length);
			return false;
		}
		return true;
	}

	private boolean OnCmd_InBisector(Command cmd) {
		if (cmd.getGroupType() == 3)
			return display_InBisector(cmd);
		else if (cmd.getGroupType() == 2)
			return constrain_InBisector(cmd);
		return true;
	}

	private boolean constrain_InBisector(Command cmd) {
		return true;
	}

	private boolean display_InBisector(Command cmd) {
		DPoint lpA = null, lpB = null, lpC = null;
		Line ln = null;
		if (cmd.isOptionEmpty() == false) {
			Option[] opts = cmd.getOptions();
			if (opts.length != 3) {
				this.reportError("Triangle: Number of Parameter is wrong:" + opts.length);
				return false;
			}
			if (m_keyMap.containsKey(opts[0].getName()) == false
					|| m_keyMap.containsKey(opts[1].getName()) == false
					|| m_keyMap.containsKey(opts[2].getName()) == false) {
				this.reportError(cmd.getName() + " command: parameter invalid.");
				return false;
			}
			if (m_keyMap.get(opts[0].getName()).getClass() != DPoint.class
					|| m_keyMap.get(opts[1].getName()).getClass() != DPoint.class
					|| m_keyMap.get(opts[2].getName()).getClass() != DPoint.class) {
				this.reportError("Circle command: parameter's type wrong.");
				return false;
			}
			lpA = (DPoint) m_keyMap.get(opts[0].getName());
			lpB = (DPoint) m_keyMap.get(opts[1].getName());
			lpC = (DPoint) m_keyMap.get(opts[2].getName());

			// The bisector is drawn at the second point B, the vertex of angle A-B-C.
			double xa = lpA.center.getX(), xb = lpB.center.getX(), xc = lpC.center.getX();
			double ya = lpA.center.getY(), yb = lpB.center.getY(), yc = lpC.center.getY();

			double[] x = new double[2], y = new double[2];
			x[0] = xa - xb;
			x[1] = xc - xb;
			y[0] = ya - yb;
			y[1] = yc - yb;
			// direction angle of each side seen from B, in [0, 2*PI)
			double[] k = new double[2];
			double kb = 0;
			for (int i = 0; i < k.length; i++) {
				// A point that coincides with B gets direction angle 0.
				if (Double.compare(x[i], 0.0) == 0 && Double.compare(y[i], 0.0) == 0)
					k[i] = 0.0;
				else if (Double.compare(x[i], 0.0) == 0 && y[i] < 0.0)
					k[i] = Math.PI * 2 * 3 / 4.0;
				else if (Double.compare(x[i], 0.0) == 0 && y[i] > 0.0)
					k[i] = Math.PI / 2.0;
				else if (x[i] > 0.0 && y[i] >= 0.0)
					k[i] = Math.atan(y[i] / x[i]);
				else if (x[i] < 0.0)
					k[i] = Math.atan(y[i] / x[i]) + Math.PI;
				else if (x[i] > 0.0 && y[i] < 0.0)
					k[i] = Math.atan(y[i] / x[i]) + Math.PI * 2;
			}

			// The bisector direction is the mean of the two side angles. For A-B along angle 0 and
			// C-B along PI/2, kb = PI/4 and the slope is tan(PI/4) = 1.
			if (k[0] >= k[1])
				kb = k[1] + (k[0] - k[1]) / 2.0;
			else
				kb = k[0] + (k[1] - k[0]) / 2.0;

			// tan has no finite value at PI/2 or 3*PI/2, so an exact match on either uses the
			// vertical-line constructor instead of a slope.
			if (Double.compare(kb, Math.PI / 2.0) == 0
					|| Double.compare(kb, Math.PI * 2 * 3 / 4.0) == 0)
				ln = new Line(lpB, true, Color.blue);
			else
				ln = new Line(lpB, Math.tan(kb), Color.blue);

			if (cmd.getKey() != null && cmd.getKey().isEmpty() == false) {
				if (ln != null)
					m_keyMap.put(cmd.getKey(), ln);
			}

			try {
				if (ln != null)
					m_theApp.getModel().add(ln);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			this.reportError("Triangle command error: Parameters wrong.");
			return false;
		}
		return true;
	}

	private boolean OnCmd_OnPerpBisector(Command cmd) {
		if (cmd.getGroupType() == 3)
			return display_OnPerpBisector(cmd);
		else if (cmd.getGroupType() == 2)
			return constrain_OnPerpBisector(cmd);
		// Unlike the other dispatchers, an unknown group type here reports failure.
		return false;
	}

	private boolean constrain_OnPerpBisector(Command cmd) {
		if (cmd.isOptionEmpty() == false) {
			Option[] opts = cmd.getOptions();
			if (opts.length != 3) {
				this.reportError(cmd.getName() + ": Number of Parameter is wrong, we need 3.");
				return false;
			}

			if (m_formKeyMap.containsKey(opts[0].getName()) == false) {
				this.reportError(cmd.getName() + ": first parameter invalid.");
				return false;
			}
			if (m_formKeyMap.containsKey(opts[1].getName()) == false) {
				this.reportError(cmd.getName() + ": second parameter invalid.");
				return false;
			}
			if (m_formKeyMap.containsKey(opts[2].getName()) == false) {
				this.reportError(cmd.getName() + ": third parameter invalid.");
				return false;
			}

			if (m_formKeyMap.get(opts[0].getName()).getClass() != FormPoint.class) {
				this.reportError(cmd.getName() + ": first parameter's type wrong.");
				return false;
			}
			if (m_formKeyMap.get(opts[1].getName()).getClass() != FormPoint.class) {
				this.reportError(cmd.getName() + ": second parameter's type wrong.");
				return false;
			}
			if (m_formKeyMap.get(opts[2].getName()).getClass() != FormPoint.class) {
				this.reportError(cmd.getName() + ": third parameter's type wrong.");
				return false;
			}

			// |CA|^2 - |CB|^2 = 0: C is equidistant from A and B
			FormPoint fpA = (FormPoint) m_formKeyMap.get(opts[0].getName());
			FormPoint fpB = (FormPoint) m_formKeyMap.get(opts[1].getName());
			FormPoint fpC = (FormPoint) m_formKeyMap.get(opts[2].getName());
			HashMap<String, String> tp = new HashMap<String, String>();
			tp.put("a1", fpA.m_varX.varName);
			tp.put("a2", fpA.m_varY.varName);
			tp.put("b1", fpB.m_varX.varName);
			tp.put("b2", fpB.m_varY.varName);
			tp.put("c1", fpC.m_varX.varName);
			tp.put("c2", fpC.m_varY.varName);

			// This expands (c1-a1)^2+(c2-a2)^2-(c1-b1)^2-(c2-b2)^2. The c1^2 and c2^2 terms
			// cancel, so the equation is linear in C. For A=(0,0), B=(2,0), C=(1,5):
			// -4+4+0-0-0+0+0-0 = 0.
			String resultForm = FormElement.translateForm("-b1^2+2*b1*c1+a1^2-2*a1*c1-b2^2+a2^2+2*c2*b2-2*c2*a2",
					tp);

			if (resultForm != null) {
				FormElement.s_EqualList.add(resultForm);
			} else
				this.reportError(cmd.getName() + ": result of translate error.");
		} else {
			this.reportError(cmd.getName() + ": Parameters wrong.");
			return false;
		}
		return true;
	}

}
