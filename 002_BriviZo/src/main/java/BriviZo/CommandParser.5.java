package BriviZo;

import BriviZo.Command.Command;
import BriviZo.Command.Option;
import BriviZo.Element.DPoint;
import BriviZo.Element.Line;
import BriviZo.Element.Segment;
import BriviZo.Element.Triangle;
import BriviZo.FormElement.FormPoint;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.HashMap;

/**
 * Runs drawing commands. Group type 3 draws elements into the model and key map; group type 2 adds
 * polynomial constraints over form points.
 */
public class CommandParser {

	/**
	 * Command keys mapped to drawn elements; display commands read their operands from here.
	 */
	private HashMap<String, Element> m_keyMap;
	/**
	 * Command keys mapped to form points whose variable names build the constraint equations.
	 */
	private HashMap<String, FormElement> m_formKeyMap;
	private GeoFrame m_theApp;

	/*
	 *  Perpendicular Bisector command: 
	 * Condition: 1. two point A, B. 
	 * Result: 1. a point on the bisector of two point, and the bisector line
	 */
	private boolean display_OnPerpBisector(Command cmd) {
		DPoint lpM = null,  lpA = null, lpB = null, lpC = null;
		Point2D.Double ptemp = null;
		Segment srd = null;
		Line ln = null, ltemp = null;
		Option[] opts = cmd.getOptions();
		if (!cmd.isOptionEmpty()) {
			// 2 parameter.
			if (opts.length != 2) {
				reportError(cmd.getName() + ": Number of Parameter is wrong:"
						+ opts.length);
				return false;
			}
			if (!m_keyMap.containsKey(opts[0].getName())) {
				reportError(cmd.getName() + " command: parameter invalid.");
				return false;
			}
			if (!m_keyMap.containsKey(opts[1].getName())) {
				reportError(cmd.getName() + " command: parameter invalid.");
				return false;
			}
			// getClass() must match exactly, so subclasses of DPoint are rejected.
			if (m_keyMap.get(opts[0].getName()).getClass() != DPoint.class) {
				reportError("Centroid command: first parameter's type wrong.");
				return false;
			}
			if (m_keyMap.get(opts[1].getName()).getClass() != DPoint.class) {
				reportError("Centroid command: second parameter's type wrong.");
				return false;
			}
			// create segment first
			lpA = (DPoint) m_keyMap.get(opts[0].getName());
			lpB = (DPoint) m_keyMap.get(opts[1].getName());
			// The segment is only used to get the mid point; it is neither stored nor added to the
			// model.
			srd = new Segment(lpA, lpB, Color.blue);
			// get the mid point.
			lpM = srd.getMidPoint();
			// line through the mid point, perpendicular to AB.
			double topx = m_theApp.getMathGraphBound().width;
			double topy = m_theApp.getMathGraphBound().height;
			// Equal y values make AB horizontal, and the slope below would divide by zero. So this
			// branch builds the line with the flag constructor instead of a slope.
			if (Double.compare(lpA.center.getY(), lpB.center.getY()) == 0) {
				ltemp = new Line(lpM, true, Color.blue);
				// Both branches take lpC from ltemp using the graph bound size. They then anchor
				// the stored line ln at lpC instead of at the mid point.
				ptemp = ltemp.getOnShapePoint(topx, topy, null);
				lpC = new DPoint(ptemp, Color.blue, null);
				ln = new Line(lpC, true, Color.blue);
			} else {
				// This is the negative reciprocal of AB's slope, which is the bisector's slope.
				// Example: A(0,0), B(2,2) gives r = -(-2)/(-2) = -1. The branch above ensures yA
				// != yB here, so the division is defined.
				double r = - ((lpA.center.getX() - lpB.center.getX()) /  (lpA.center.getY() - lpB.center.getY()));
				ltemp = new Line(lpM, r, Color.blue);
				ptemp = ltemp.getOnShapePoint(topx, topy, null);
				lpC = new DPoint(ptemp, Color.blue, null);
				
				ln = new Line(lpC, r, Color.blue);
			}
			// add key to the point
			lpC.setKeyName(cmd.getKey());
			if (cmd.getKey() != null && !cmd.getKey().isEmpty()) {
				if (ln != null && lpC != null) {
					// add the line to keymap also
					m_keyMap.put(cmd.getKey() + "_onperpBisectorLine", ln);
					ln.setKeyName(cmd.getKey() + "_onperpBisectorLine");
					m_keyMap.put(cmd.getKey(), lpC);
				}
			}	
			// add the point into model
			try {
				if (ln != null && lpC != null) {
					m_theApp.getModel().add(ln);
					m_theApp.getModel().add(lpC);
					lpC.setFreeType(20);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			reportError("OnPerpBisector: number of Parameter is wrong:"
					+ opts.length);
			return false;
		}
		
		return true;
	}

	/********************************************************************
	 * Command OrthoCenter:
	 *******************************************************************/
	private boolean OnCmd_OrthoCenter(Command cmd) {
		// right group type

		if (cmd.getGroupType() == 3) {
			// digital
			return display_OrthoCenter(cmd);

		} else if (cmd.getGroupType() == 2) {
			// for linear constraint
			return constrain_OrthoCenter(cmd);
		}

		// Group types other than 2 and 3 do nothing and still return true.
		return true;

	}

	// constrain orthoCenter
	private boolean constrain_OrthoCenter(Command cmd) {
		// there is no such kind of command at here
		return true;
	}

	// draw orthoCenter
	private boolean display_OrthoCenter(Command cmd) {
		DPoint p = null, lpA = null, lpB = null, lpC = null;
		Triangle trd = null;
		Option[] opts = cmd.getOptions();
		if (!cmd.isOptionEmpty()) {
			if (opts.length != 1 && opts.length != 3) {
				reportError(cmd.getName() + ": Number of Parameter is wrong:"
						+ opts.length);
				return false;
			}
			// One option names an existing Triangle. Three options name points and build a new
			// dashed triangle, which is the only case where a triangle is stored (under key +
			// "_orthoTriangle") and added to the model.
			if (opts.length  == 1) {
				if (!m_keyMap.containsKey(opts[0].getName())) {
					reportError(cmd.getName()
							+ " command: parameter invalid.");
					return false;
				}
				if (m_keyMap.get(opts[0].getName()).getClass() != Triangle.class) {
					reportError("Orthocenter command: first parameter's type wrong.");
					return false;
				}	
				// get Triangle.
				Triangle tr = (Triangle)m_keyMap.get(opts[0].getName());
				p = tr.getOrthocenter();
				p.setKeyName(cmd.getKey());
			} else {
				if (!m_keyMap.containsKey(opts[0].getName())) {
					reportError(cmd.getName()
							+ " command: parameter invalid.");
					return false;
				}
				if (!m_keyMap.containsKey(opts[1].getName())) {
					reportError(cmd.getName()
							+ " command: parameter invalid.");
					return false;
				}
				if (!m_keyMap.containsKey(opts[2].getName())) {
					reportError(cmd.getName()
							+ " command: parameter invalid.");
					return false;
				}
				if (m_keyMap.get(opts[0].getName()).getClass() != DPoint.class) {
					reportError("Orthocenter command: first parameter's type wrong.");
					return false;
				}
				if (m_keyMap.get(opts[1].getName()).getClass() != DPoint.class) {
					reportError("Orthocenter command: second parameter's type wrong.");
					return false;
				}
				if (m_keyMap.get(opts[2].getName()).getClass() != DPoint.class) {
					reportError("Orthocenter command: third parameter's type wrong.");
					return false;
				}
				lpA = (DPoint) m_keyMap.get(opts[0].getName());
				lpB = (DPoint) m_keyMap.get(opts[1].getName());
				lpC = (DPoint) m_keyMap.get(opts[2].getName());
				// create triangle
				trd = new Triangle(lpA, lpB, lpC, Color.blue);
				trd.setDashEdge(true);
				// get orthocenter of the triangle.
				p  = trd.getOrthocenter();
				p.setKeyName(cmd.getKey());
			}

			// save the key map
			if (cmd.getKey() != null && !cmd.getKey().isEmpty()) {
				m_keyMap.put(cmd.getKey(), p);
				if (trd != null) {
					m_keyMap.put(cmd.getKey() + "_orthoTriangle", trd);
					trd.setKeyName(cmd.getKey() + "_orthoTriangle");
				}
			}
			// add the point into model
			try {
				// Computed points get free type 30 here and in Reflection, while the bisector
				// point gets 20.
				p.setFreeType(30);
				m_theApp.getModel().add(p);
				if (trd != null) {
					m_theApp.getModel().add(trd);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			reportError("Centroid: number of Parameter is wrong:"
					+ opts.length);
			return false;
		}
		return true;
	}
	
	/********************************************************************
	 * Command Reflection:
	 *******************************************************************/
	private boolean OnCmd_Reflection(Command cmd) {
		// right group type

		if (cmd.getGroupType() == 3) {
			// digital
			return display_Reflection(cmd);

		} else if (cmd.getGroupType() == 2) {
			// for linear constraint
			return constrain_Reflection(cmd);
		}

		// As with OrthoCenter, other group types are ignored and count as success.
		return true;

	}
	
	/* construct the constraint for reflection point, and add to the equal list.
	 * four points A, B, C, D: a1, a2 are the x and y of A, b1, b2 of B,
	 * c1, c2 of C and d1, d2 of D.
	 */
	private boolean constrain_Reflection(Command cmd) {
		if (!cmd.isOptionEmpty()) {
			Option[] opts = cmd.getOptions();
			if (opts.length != 4) {
				reportError(cmd.getName()
						+ ": Number of Parameter is wrong, we need 4.");
				return false;
			}
			if (!m_formKeyMap.containsKey(opts[0].getName())) {
				reportError(cmd.getName() + ": first parameter invalid.");
				return false;
			}
			if (!m_formKeyMap.containsKey(opts[1].getName())) {
				reportError(cmd.getName() + ": second parameter invalid.");
				return false;
			}
			if (!m_formKeyMap.containsKey(opts[2].getName())) {
				reportError(cmd.getName() + ": third parameter invalid.");
				return false;
			}
			if (!m_formKeyMap.containsKey(opts[3].getName())) {
				reportError(cmd.getName() + ": forth parameter invalid.");
				return false;
			}
			if (m_formKeyMap.get(opts[0].getName()).getClass() != FormPoint.class) {
				reportError(cmd.getName()
						+ ": first parameter's type wrong.");
				return false;
			}
			if (m_formKeyMap.get(opts[1].getName()).getClass() != FormPoint.class) {
				reportError(cmd.getName()
						+ ": second parameter's type wrong.");
				return false;
			}
			if (m_formKeyMap.get(opts[2].getName()).getClass() != FormPoint.class) {
				reportError(cmd.getName()
						+ ": third parameter's type wrong.");
				return false;
			}
			if (m_formKeyMap.get(opts[3].getName()).getClass() != FormPoint.class) {
				reportError(cmd.getName()
						+ ": forth parameter's type wrong.");
				return false;
			}
			
			// get the object;
			FormPoint fpA = (FormPoint)m_formKeyMap.get(opts[0].getName());
			FormPoint fpB = (FormPoint)m_formKeyMap.get(opts[1].getName());
			FormPoint fpC = (FormPoint)m_formKeyMap.get(opts[2].getName());
			FormPoint fpD = (FormPoint)m_formKeyMap.get(opts[3].getName());
			// construct the raw form.
			HashMap<String, String> tp = new HashMap<String, String>();
			// The placeholders a1 to d2 in the templates below become the variable names of the
			// four points. Option order therefore fixes that the third point is reflected and the
			// fourth is the result.
			tp.put("a1", fpA.m_varX.varName);
			tp.put("a2", fpA.m_varY.varName); 
			tp.put("b1", fpB.m_varX.varName);
			tp.put("b2", fpB.m_varY.varName);
			tp.put("c1", fpC.m_varX.varName);
			tp.put("c2", fpC.m_varY.varName);
			tp.put("d1", fpD.m_varX.varName);
			tp.put("d2", fpD.m_varY.varName);
		
			// Each polynomial is zero exactly when D is the mirror image of C across line AB. It
			// is one coordinate of D times |AB|^2 minus the same coordinate of the reflection
			// times |AB|^2. This one is the x coordinate; the next is the y coordinate. Example:
			// A(0,0), B(1,0), C(0,1), D(0,-1) makes both zero. If A and B coincide, every term
			// vanishes and any D satisfies both.
			String resultForm =  FormElement.translateForm("d1*b1^2+d1*b2^2-2*d1*a1*b1-2*d1*a2*b2+d1*a1^2+d1*a2^2-b1^2*c1-2*b2*b1*c2+2*a1*b1*c1+2*a1*b2*c2+2*a2*b1*c2-a1^2*c1-2*a2*a1*c2+2*a2*b1*b2-2*b1*a2^2-2*a1*b2^2+2*a2*a1*b2+b2^2*c1-2*c1*a2*b2+c1*a2^2", tp);
			// A failed translation is only reported. The other equation may still be added, and
			// the method still returns true.
			if (resultForm != null) {
				FormElement.s_EqualList.add(resultForm);
			} else {
				reportError(cmd.getName()
						+ ": result of translate error.");
			}
				
			
			resultForm =  FormElement.translateForm("d2*b1^2+d2*b2^2-2*d2*a1*b1-2*d2*a2*b2+d2*a1^2+d2*a2^2-2*b2*b1*c1-c2*b2^2+2*a2*b1*c1+2*a2*c2*b2+2*b2*a1*c1-2*a2*a1*c1-a2^2*c2+2*a1*b2*b1-2*b2*a1^2-2*a2*b1^2+2*a2*a1*b1+c2*b1^2-2*c2*a1*b1+c2*a1^2", tp);
			if (resultForm != null) {
				FormElement.s_EqualList.add(resultForm);
			} else {
				reportError(cmd.getName() + ": result of translate error.");
			}
			return true;
		} 
		reportError(cmd.getName() + ": Parameters wrong.");
		return false;
	}

	// draw Reflection
	private boolean display_Reflection(Command cmd) {
		DPoint p = null, lpA = null, lpB = null, lpC = null;
		Segment srd = null;
		Option[] opts = cmd.getOptions();
		if (!cmd.isOptionEmpty()) {
			if (opts.length != 2 && opts.length != 3) {
				reportError(cmd.getName() + ": Number of Parameter is wrong:"
						+ opts.length);
				return false;
			}
			// Two options are a mirror line (Line or Segment) then a point. Three options are two
			// points for the mirror line, then the point to reflect.
			if (opts.length  == 2) {
				if (!m_keyMap.containsKey(opts[0].getName())) {
					reportError(cmd.getName()
							+ " command: parameter invalid.");
					return false;
				}
				if (!m_keyMap.containsKey(opts[1].getName())) {
					reportError(cmd.getName()
							+ " command: parameter invalid.");
					return false;
				}
				// Only exactly Line or Segment is accepted. The mirror line becomes a control
				// point plus a slope, or the vertical flag when it is upright.
				if (m_keyMap.get(opts[0].getName()).getClass() != Line.class && m_keyMap.get(opts[0].getName()).getClass() != Segment.class) {
					reportError("Reflection command: first parameter's type wrong.");
					return false;
				}
				
				if (m_keyMap.get(opts[1].getName()).getClass() != DPoint.class) {
					reportError("Reflection command: second parameter's type wrong.");
					return false;
				}
				// y = rx + b;
				boolean br = false;
				double r, xa, xb, x;
				double ya, yb, y;
				xa = xb  = x  = ya = yb = y = r = (double)0;
				if (m_keyMap.get(opts[0].getName()).getClass() == Line.class) {
					Line lr = (Line)m_keyMap.get(opts[0].getName());
					xa = lr.getCtrlP1().getX();
					ya = lr.getCtrlP1().getY();
					if (!lr.getVflag()) {
						r = lr.getCtrlSlope(); 
					} else {
						br = true;
					}
				} else if (m_keyMap.get(opts[0].getName()).getClass() == Segment.class) {
					// get the slope r of the segment
					Segment sr = (Segment)m_keyMap.get(opts[0].getName());
					xa = sr.getCtrlStart().getX();
					ya = sr.getCtrlStart().getY();
					if (Double.compare(sr.getCtrlEnd().getX(), sr.getCtrlStart().getX()) != 0) {
						r = (sr.getCtrlEnd().getY() - sr.getCtrlStart().getY()) / (sr.getCtrlEnd().getX() - sr.getCtrlStart().getX());
					} else {
						br = true;
					}
				}
				// calculate new point.
				lpC = (DPoint) m_keyMap.get(opts[1].getName());
				xb = lpC.center.getX();
				yb = lpC.center.getY();
				// x = (2ry-2xr-rr*xb+2rr*xa+xb)/(1+r*r);
				if (!br) {
					// Mirror image of C across y = ya + r(x - xa). The denominator r*r + 1 is at
					// least 1, so it never divides by zero. Example: r = 1, A(0,0), C(1,0) gives x
					// = 0, y = 1.
					x = (2 * r * yb - 2 * r * ya - r * r * xb + 2 * r * r * xa + xb) / (r * r + 1);
					// y = (rr*yb-yb+2ya+2xbr-2xar)/(1+rr);
					y = (r * r * yb - yb + 2 * ya + 2 *xb * r - 2 * xa * r) / (r * r + 1);
				} else {
					// A vertical mirror line only flips x about xa, e.g. xa = 3, xb = 1 gives x =
					// 5, with y unchanged.
					x = 2 * xa - xb;
					y = (double)yb;
				}
				p = new DPoint(new Point2D.Double(x, y), Color.blue, null);
				// key name
				p.setKeyName(cmd.getKey());
			} else {
				if (!m_keyMap.containsKey(opts[0].getName())) {
					reportError(cmd.getName()
							+ " command: parameter invalid.");
					return false;
				}
				if (!m_keyMap.containsKey(opts[1].getName())) {
					reportError(cmd.getName()
							+ " command: parameter invalid.");
					return false;
				}
				if (!m_keyMap.containsKey(opts[2].getName())) {
					reportError(cmd.getName()
							+ " command: parameter invalid.");
					return false;
				}
				if (m_keyMap.get(opts[0].getName()).getClass() != DPoint.class) {
					reportError("Reflection command: first parameter's type wrong.");
					return false;
				}
				if (m_keyMap.get(opts[1].getName()).getClass() != DPoint.class) {
					reportError("Reflection command: second parameter's type wrong.");
					return false;
				}
				if (m_keyMap.get(opts[2].getName()).getClass() != DPoint.class) {
					reportError("Reflection command: third parameter's type wrong.");
					return false;
				}
				lpA = (DPoint) m_keyMap.get(opts[0].getName());
				lpB = (DPoint) m_keyMap.get(opts[1].getName());
				lpC = (DPoint) m_keyMap.get(opts[2].getName());
			
				// y = rx + b;
				boolean br = false;
				double r, xa, xb, x;
				double ya, yb, y;
				xa = xb  = x  = ya = yb = y = r = (double)0;
				// slope r of the line through A and B;
				xa = lpA.center.getX();
				ya = lpA.center.getY();
				if (Double.compare(lpA.center.getX(), lpB.center.getX()) != 0) {
					r = (lpB.center.getY() - lpA.center.getY()) / (lpB.center.getX() - lpA.center.getX());
				} else {
					br = true; 
				}
			
				// calculate new point.
				xb = lpC.center.getX();
				yb = lpC.center.getY();
				// x = (2ry-2xr-rr*xb+2rr*xa+xb)/(1+r*r);
				if (!br) {
					x = (2 * r * yb - 2 * r * ya - r * r * xb + 2 * r * r * xa + xb) / (r * r + 1);
					// y = (rr*yb-yb+2ya+2xbr-2xar)/(1+rr);
					y = (r * r * yb - yb + 2 * ya + 2 *xb * r - 2 * xa * r) / (r * r + 1);
				} else {
					x = 2 * xa - xb;
					y = (double)yb;
				}
				p = new DPoint(new Point2D.Double(x, y), Color.blue, null);
			
				// dashed segment through A and B.
			
				srd = new Segment(lpA, lpB, Color.blue);
				srd.setDashEdge(true);
			
			
				// key name
				p.setKeyName(cmd.getKey());
			}

			// save the key map
			if (cmd.getKey() != null && !cmd.getKey().isEmpty()) {
				// Only the reflected point gets a key; nothing else from this command is stored.
				m_keyMap.put(cmd.getKey(), p);
			}
			// add the point into model
			try {
				if (p != null) {
					p.setFreeType(30);
					m_theApp.getModel().add(p);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			reportError("Centroid: number of Parameter is wrong:"
					+ opts.length);
			return false;
		}
		return true;
	}

	/********************************************************************
	 * Command PerpFoot: constrain the perpendicular foot
	 *******************************************************************/
	private boolean OnCmd_PerpFoot(Command cmd) {
		// right group type

		if (cmd.getGroupType() == 3) {
			// digital
			return display_perpFoot(cmd);

		} else if (cmd.getGroupType() == 2) {
			// for linear constraint
			return constrain_perpFoot(cmd);
		}

		// As with OrthoCenter, other group types are ignored and count as success.
		return true;

	}

	
	
}
