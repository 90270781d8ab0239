package BriviZo;

import BriviZo.Command.Command;
import BriviZo.Command.Option;

import java.awt.Color;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.Random;

/**
 * Lookups use exact getClass() equality, so a subclass of the expected element type is rejected as
 * a wrong type.
 */
public class CommandParser {
	private HashMap<String, Element> m_keyMap;
	private HashMap<String, FormElement> m_formKeyMap; // for constrain
	private GeoFrame m_theApp;

	/**
	 * Places a new blue point on the side of line ln opposite to point lpA. Empty options return
	 * true without creating anything; a key that is null or empty still adds the point to the
	 * model but not to m_keyMap.
	 */
	private boolean display_PointOnDiffSide(Command cmd) {
		// get pre-conditions
		Element.Line ln = null;
		Element.DPoint lpA = null;

		Element.DPoint lpB = null;
		if (!cmd.isOptionEmpty()) {
			Option[] opts = cmd.getOptions();
			if (opts.length != 2) {
				reportError("number of Parameter is wrong:" + opts.length);
				return false;
			}
			if (!m_keyMap.containsKey(opts[0].getName())) {
				reportError("ParaLine command: first parameter invalid.");
				return false;
			}
			if (m_keyMap.get(opts[0].getName()).getClass() != Element.Line.class) {
				reportError("ParaLine command: first parameter's type wrong.");
				return false;
			}
			if (!m_keyMap.containsKey(opts[1].getName())) {
				reportError("ParaLine command: second parameter invalid.");
				return false;
			}
			if (m_keyMap.get(opts[1].getName()).getClass() != Element.DPoint.class) {
				reportError("PerLine command: second parameter's type wrong.");
				return false;
			}

			// make result
			double minX = m_theApp.getMathGraphBound().getMinX();
			double maxX = m_theApp.getMathGraphBound().getMaxX();
			double minY = m_theApp.getMathGraphBound().getMinY();
			double topx = m_theApp.getMathGraphBound().width;
			double topy = m_theApp.getMathGraphBound().height;
			double x1 = 0;
			double y1 = 0;
			// A new Random each call, so repeated runs give different positions.
			Random r = new Random(); // generate point
			ln = (Element.Line) m_keyMap.get(opts[0].getName());
			lpA = (Element.DPoint) m_keyMap.get(opts[1].getName());
			Point2D.Double tp = null;
			Line2D.Double lBound = ln.getLineLimitBound(topx, topy);
			// Vertical line: compare x only. If A is left of the line, x1 is drawn from [line x,
			// maxX), otherwise from [minX, line x). For example, minX=-10, maxX=10, line at x=2
			// and A.x=-3 give x1 in [2, 10). y1 always spans the full bound height from minY.
			if (ln.getVflag()) {
				if (Double.compare(lpA.center.getX(), ln.getCtrlP1().getX()) < 0) {
					x1 = ln.getCtrlP1().getX() + r.nextDouble()
							* (maxX - ln.getCtrlP1().getX());
					y1 = minY + r.nextDouble() * topy;
				} else if (Double.compare(lpA.center.getX(),
						ln.getCtrlP1().getX()) > 0) {
					x1 = minX + r.nextDouble() * (ln.getCtrlP1().getX() - minX);
					y1 = minY + r.nextDouble() * topy;
				} else {
					x1 = ln.getCtrlP1().getX();
					y1 = minY + r.nextDouble() * topy;
				}
				tp = new Point2D.Double(x1, y1);
			} else if (Double.compare(lpA.center.getY(),
					ln.getYbyX(lpA.center.getX())) > 0) {
				tp = getUnderLinePoint(lBound, ln, topx, topy);
			} else if (Double.compare(lpA.center.getY(), ln.getYbyX(lpA.center
					.getX())) < 0) {
				tp = getUperLinePoint(lBound, ln, topx, topy);
			} else {
				tp = ln.getOnShapePoint(topx, topy, null);
			}

			// display result
			lpB = new Element.DPoint(tp, Color.blue, cmd.getKey());
		}
		// put in map
		if (cmd.getKey() != null && !cmd.getKey().isEmpty() && lpB != null) {
			m_keyMap.put(cmd.getKey(), lpB);
		}

		// An exception from the model is only printed, and the method still returns true.
		try {
			if (lpB != null) {
				m_theApp.getModel().add(lpB);
				lpB.setFreeType(20);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return true;
	}

	/**
	 * Adds an inequality over four form points, read in option order as a, b, c and d. Index [1]
	 * is the x variable and [2] the y variable.
	 */
	private boolean cstrn_PointOnDiffSide(Command cmd) {
		// get pre-conditions
		FormElement.FormPoint fpA = null;
		FormElement.FormPoint fpB = null;
		FormElement.FormPoint fpC = null;
		FormElement.FormPoint fpD = null;
		if (!cmd.isOptionEmpty()) {
			Option[] opts = cmd.getOptions();
			if (opts.length != 4) {
				reportError(cmd.getName()
						+ ": Number of Parameter is wrong, we need 4.");
				return false;
			}

			// Every existence check runs before any type check, so a missing name is reported
			// ahead of a type mismatch.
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
			if (m_formKeyMap.get(opts[0].getName()).getClass() != FormElement.FormPoint.class) {
				reportError(cmd.getName()
						+ ": first parameter's type wrong.");
				return false;
			}
			if (m_formKeyMap.get(opts[1].getName()).getClass() != FormElement.FormPoint.class) {
				reportError(cmd.getName()
						+ ": second parameter's type wrong.");
				return false;
			}
			if (m_formKeyMap.get(opts[2].getName()).getClass() != FormElement.FormPoint.class) {
				reportError(cmd.getName() + ": third parameter's type wrong.");
				return false;
			}
			if (m_formKeyMap.get(opts[3].getName()).getClass() != FormElement.FormPoint.class) {
				reportError(cmd.getName() + ": forth parameter's type wrong.");
				return false;
			}

			fpA = (FormElement.FormPoint) m_formKeyMap.get(opts[0].getName());
			fpB = (FormElement.FormPoint) m_formKeyMap.get(opts[1].getName());
			fpC = (FormElement.FormPoint) m_formKeyMap.get(opts[2].getName());
			fpD = (FormElement.FormPoint) m_formKeyMap.get(opts[3].getName());

			// make result
			HashMap<String, String> tp = new HashMap<String, String>();
			tp.put("a[1]", fpA.m_varX.varName);
			tp.put("a[2]", fpA.m_varY.varName);
			tp.put("b[1]", fpB.m_varX.varName);
			tp.put("b[2]", fpB.m_varY.varName);
			tp.put("c[1]", fpC.m_varX.varName);
			tp.put("c[2]", fpC.m_varY.varName);
			tp.put("d[1]", fpD.m_varX.varName);
			tp.put("d[2]", fpD.m_varY.varName);

			String resultForm = FormElement
					.translateForm(
							"b[1]^2*a[2]^2-a[1]^2*d[2]*b[2]+c[1]*d[1]*a[2]^2+c[1]*d[1]*b[2]^2-c[1]*a[2]^2*b[1]-a[2]*d[2]*b[1]^2-c[2]*a[1]^2*b[2]-a[2]^2*d[1]*b[1]+c[2]*d[2]*b[1]^2+c[2]*d[2]*a[1]^2-c[2]*a[2]*b[1]^2-a[1]*d[1]*b[2]^2-c[1]*a[1]*b[2]^2-2*c[1]*d[1]*a[2]*b[2]+c[1]*a[1]*a[2]*b[2]+a[1]*d[1]*a[2]*b[2]-c[1]*d[2]*b[2]*b[1]+c[1]*d[2]*b[2]*a[1]+c[1]*d[2]*a[2]*b[1]-c[1]*d[2]*a[2]*a[1]+c[1]*a[2]*b[2]*b[1]+a[1]*d[2]*b[2]*b[1]+a[1]*d[2]*a[2]*b[1]-c[2]*d[1]*b[2]*b[1]+c[2]*d[1]*b[2]*a[1]+c[2]*d[1]*a[2]*b[1]-c[2]*d[1]*a[2]*a[1]+c[2]*a[1]*b[2]*b[1]+c[2]*a[1]*a[2]*b[1]+a[2]*d[1]*b[2]*b[1]-2*c[2]*d[2]*b[1]*a[1]+a[1]^2*b[2]^2-2*b[1]*a[2]*b[2]*a[1] < 0",
							tp);
			// A failed translation is reported but still returns true, and no inequality is added.
			if (resultForm != null) {
				FormElement.s_InEqualList.add(resultForm);
			} else {
				reportError(cmd.getName() + ": "
						+ "result of translate error.");
			}
		} else {
			// Unlike the display path, empty options count as a failure here.
			reportError(cmd.getName() + ": Parameters wrong.");
			return false;
		}

		return true;
	}

	/**
	 * Group type 3 draws and group type 2 adds constraints. Any other type is a no-op that returns
	 * true.
	 */
	private boolean OnCmd_PointOnDiffSide(Command cmd) {
		// display
		if (cmd.getGroupType() == 3) {
			return display_PointOnDiffSide(cmd);
		} else if (cmd.getGroupType() == 2) {
			return cstrn_PointOnDiffSide(cmd);
		}
		return true;
	}

	// =============circumCenter=============
	private boolean OnCmd_CircumCenter(Command cmd) {
		// display
		if (cmd.getGroupType() == 3) {
			return display_CircumCenter(cmd);
		} else if (cmd.getGroupType() == 2) {
			return constrain_CircumCenter(cmd);
		}
		return true;
	}

	/**
	 * Requires D to be equidistant from A, B and C. The first form expands |DB|^2 - |DC|^2 and the
	 * second expands |DB|^2 - |DA|^2. For example, A=(0,0), B=(2,0), C=(0,2), D=(1,1) makes both
	 * forms 2-2=0.
	 */
	private boolean constrain_CircumCenter(Command cmd) {
		// get pre-conditions
		FormElement.FormPoint fpA = null;
		FormElement.FormPoint fpB = null;
		FormElement.FormPoint fpC = null;
		FormElement.FormPoint fpD = null;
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
			if (m_formKeyMap.get(opts[0].getName()).getClass() != FormElement.FormPoint.class) {
				reportError(cmd.getName()
						+ ": first parameter's type wrong.");
				return false;
			}
			if (m_formKeyMap.get(opts[1].getName()).getClass() != FormElement.FormPoint.class) {
				reportError(cmd.getName()
						+ ": second parameter's type wrong.");
				return false;
			}
			if (m_formKeyMap.get(opts[2].getName()).getClass() != FormElement.FormPoint.class) {
				reportError(cmd.getName() + ": third parameter's type wrong.");
				return false;
			}
			if (m_formKeyMap.get(opts[3].getName()).getClass() != FormElement.FormPoint.class) {
				reportError(cmd.getName() + ": forth parameter's type wrong.");
				return false;
			}

			fpA = (FormElement.FormPoint) m_formKeyMap.get(opts[0].getName());
			fpB = (FormElement.FormPoint) m_formKeyMap.get(opts[1].getName());
			fpC = (FormElement.FormPoint) m_formKeyMap.get(opts[2].getName());
			fpD = (FormElement.FormPoint) m_formKeyMap.get(opts[3].getName());

			// make result
			HashMap<String, String> tp = new HashMap<String, String>();
			tp.put("a1", fpA.m_varX.varName);
			tp.put("a2", fpA.m_varY.varName);
			tp.put("b1", fpB.m_varX.varName);
			tp.put("b2", fpB.m_varY.varName);
			tp.put("c1", fpC.m_varX.varName);
			tp.put("c2", fpC.m_varY.varName);
			tp.put("d1", fpD.m_varX.varName);
			tp.put("d2", fpD.m_varY.varName);

			String resultForm = FormElement
					.translateForm(
							"2*d1*c1-2*b1*d1-c1^2+b1^2+2*d2*c2-2*b2*d2-c2^2+b2^2",
							tp);
			// Each equation is translated and added on its own, so one can be added while the
			// other is reported. The method returns true either way.
			if (resultForm != null) {
				FormElement.s_EqualList.add(resultForm);
			} else {
				reportError(cmd.getName() + ": "
						+ "result of translate error.");
			}
			resultForm = FormElement
					.translateForm(
							"2*d1*a1-a1^2+2*d2*a2-a2^2-2*b1*d1+b1^2-2*b2*d2+b2^2",
							tp);
			if (resultForm != null) {
				FormElement.s_EqualList.add(resultForm);
			} else {
				reportError(cmd.getName() + ": "
						+ "result of translate error.");
			}

		} else {
			reportError(cmd.getName() + ": Parameters wrong.");
			return false;
		}
		return true;
	}

	// =============circumCenter for display===============
	private boolean display_CircumCenter(Command cmd) {
		// get pre-conditions
		Element.DPoint p = null;
		Element.DPoint lpA = null;
		Element.DPoint lpB = null;
		Element.DPoint lpC = null;
		Element.Triangle trd = null;
		Option[] opts = cmd.getOptions();
		if (!cmd.isOptionEmpty()) {
			// Only 1 or 3 options are valid, and any other count fails before lookups.
			if (opts.length != 1 && opts.length != 3) {
				reportError(cmd.getName() + ": Number of Parameter is wrong:"
						+ opts.length);
				return false;
			}

			// with one parameter: an existing triangle
			if (opts.length == 1) {
				if (!m_keyMap.containsKey(opts[0].getName())) {
					reportError(cmd.getName() + " command: parameter invalid.");
					return false;
				}
				if (m_keyMap.get(opts[0].getName()).getClass() != Element.Triangle.class) {
					reportError("Circumcenter command: first parameter's type wrong.");
					return false;
				}

				Element.Triangle tr = (Element.Triangle) m_keyMap.get(opts[0]
						.getName());

				// make result
				p = tr.getCircumCenter();
				p.setKeyName(cmd.getKey());

			} else {
				// with three parameters create triangle
				if (!m_keyMap.containsKey(opts[0].getName())) {
					reportError(cmd.getName() + " command: parameter invalid.");
					return false;
				}
				if (!m_keyMap.containsKey(opts[1].getName())) {
					reportError(cmd.getName() + " command: parameter invalid.");
					return false;
				}
				if (!m_keyMap.containsKey(opts[2].getName())) {
					reportError(cmd.getName() + " command: parameter invalid.");
					return false;
				}
				if (m_keyMap.get(opts[0].getName()).getClass() != Element.DPoint.class) {
					reportError("Circumcenter command: first parameter's type wrong.");
					return false;
				}
				if (m_keyMap.get(opts[1].getName()).getClass() != Element.DPoint.class) {
					reportError("Circumcenter command: second parameter's type wrong.");
					return false;
				}
				if (m_keyMap.get(opts[2].getName()).getClass() != Element.DPoint.class) {
					reportError("Circumcenter command: third parameter's type wrong.");
					return false;
				}

				lpA = (Element.DPoint) m_keyMap.get(opts[0].getName());
				lpB = (Element.DPoint) m_keyMap.get(opts[1].getName());
				lpC = (Element.DPoint) m_keyMap.get(opts[2].getName());

				// create triangle
				trd = new Element.Triangle(lpA, lpB, lpC, Color.blue);
				trd.setDashEdge(true);

				// make result
				p = trd.getCircumCenter();
				p.setKeyName(cmd.getKey());

			}

			// The helper triangle is registered under key + "_circumTrgle" only when a key is
			// given. It is still added to the model without one.
			if (cmd.getKey() != null && !cmd.getKey().isEmpty()) {
				m_keyMap.put(cmd.getKey(), p);
				if (trd != null) {
					m_keyMap.put(cmd.getKey() + "_circumTrgle", trd);
					trd.setKeyName(cmd.getKey() + "_circumTrgle");
				}
			}
			try {
				// Free type is set before the point is added to the model. Exceptions are printed
				// and the method still returns true.
				p.setFreeType(30);
				m_theApp.getModel().add(p);
				if (trd != null) {
					m_theApp.getModel().add(trd);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			reportError("circumcenter: number of Parameter is wrong:"
					+ opts.length);
			return false;
		}

		return true;
	}

	// ===============centroid===============
	private boolean OnCmd_Centroid(Command cmd) {
		// display
		if (cmd.getGroupType() == 3) {
			return display_Centroid(cmd);
		} else if (cmd.getGroupType() == 2) {
			return constrain_Centroid(cmd);
		}
		return true;
	}

	private boolean constrain_Centroid(Command cmd) {
		return true;
	}

	/**
	 * Same shape as display_CircumCenter, with the centroid as the result.
	 */
	private boolean display_Centroid(Command cmd) {
		// get pre-conditions
		Element.DPoint p = null;
		Element.DPoint lpA = null;
		Element.DPoint lpB = null;
		Element.DPoint lpC = null;
		Element.Triangle trd = null;
		Option[] opts = cmd.getOptions();
		if (!cmd.isOptionEmpty()) {
			if (opts.length != 1 && opts.length != 3) {
				reportError(cmd.getName() + ": Number of Parameter is wrong:"
						+ opts.length);
				return false;
			}

			// with one parameter: an existing triangle
			if (opts.length == 1) {
				if (!m_keyMap.containsKey(opts[0].getName())) {
					reportError(cmd.getName() + " command: parameter invalid.");
					return false;
				}
				if (m_keyMap.get(opts[0].getName()).getClass() != Element.Triangle.class) {
					reportError("Centroid command: first parameter's type wrong.");
					return false;
				}

				Element.Triangle tr = (Element.Triangle) m_keyMap.get(opts[0]
						.getName());

				// make result
				p = tr.getCentroid();
				p.setKeyName(cmd.getKey());

			} else {
				// with three parameters create triangle
				if (!m_keyMap.containsKey(opts[0].getName())) {
					reportError(cmd.getName() + " command: parameter invalid.");
					return false;
				}
				if (!m_keyMap.containsKey(opts[1].getName())) {
					reportError(cmd.getName() + " command: parameter invalid.");
					return false;
				}
				if (!m_keyMap.containsKey(opts[2].getName())) {
					reportError(cmd.getName() + " command: parameter invalid.");
					return false;
				}
				if (m_keyMap.get(opts[0].getName()).getClass() != Element.DPoint.class) {
					reportError("Centroid command: first parameter's type wrong.");
					return false;
				}
				if (m_keyMap.get(opts[1].getName()).getClass() != Element.DPoint.class) {
					reportError("Centroid command: second parameter's type wrong.");
					return false;
				}
				if (m_keyMap.get(opts[2].getName()).getClass() != Element.DPoint.class) {
					reportError("Centroid command: third parameter's type wrong.");
					return false;
				}

				lpA = (Element.DPoint) m_keyMap.get(opts[0].getName());
				lpB = (Element.DPoint) m_keyMap.get(opts[1].getName());
				lpC = (Element.DPoint) m_keyMap.get(opts[2].getName());

				// create triangle
				trd = new Element.Triangle(lpA, lpB, lpC, Color.blue);
				trd.setDashEdge(true);

				// make result
				p = trd.getCentroid();
				p.setKeyName(cmd.getKey());

			}

			if (cmd.getKey() != null && !cmd.getKey().isEmpty()) {
				m_keyMap.put(cmd.getKey(), p);
				if (trd != null) {
					// The helper triangle's map key and its own key name are both key +
					// "_centroidTrgle".
					m_keyMap.put(cmd.getKey() + "_centroidTrgle", trd);
					trd.setKeyName(cmd.getKey() + "_centroidTrgle");
				}
			}
			try {
				// Free type is set before the point is added to the model. Exceptions are printed
				// and the method still returns true.
				p.setFreeType(30);
				m_theApp.getModel().add(p);
				if (trd != null) {
					m_theApp.getModel().add(trd);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			reportError("Centroid: number of Parameter is wrong:" + opts.length);
			return false;
		}

		return true;
	}
}
