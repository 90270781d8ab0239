package BriviZo;

import BriviZo.Command.Command;
import BriviZo.Command.Option;
import BriviZo.Element.Circle;
import BriviZo.Element.DPoint;
import BriviZo.Element.Line;
import BriviZo.Element.LineSet;
import BriviZo.FormElement.FormPoint;

import java.awt.Color;
import java.util.HashMap;

/**
 * Maps command keys to drawn elements (m_keyMap) and to formula elements (m_formKeyMap). Display
 * commands add to the model of m_theApp; constraint commands append equations to
 * FormElement.s_EqualList.
 */
public class CommandParser {
	
	private HashMap<String, Element> m_keyMap;
	private HashMap<String, FormElement> m_formKeyMap;
	private GeoFrame m_theApp;
	
	/**
	 * Builds the tangent lines from a point to a circle. Options are the circle key, then the
	 * point key, both looked up in m_keyMap. A point inside the circle, or no options at all,
	 * leaves ln null. Then nothing is added to the model, but the key is still mapped to null and
	 * true is returned.
	 */
	private boolean display_TangentLine(Command cmd){
		Line[] ln = null;
		LineSet lset = null;
		Circle cn = null;
		DPoint lpA = null, lcA = null ;
		double xc, yc, xa, ya, r;
		
		if(!cmd.isOptionEmpty()){
			
			Option[] opts = cmd.getOptions();
			if (opts.length != 2)
			{
				reportError(cmd.getName() + " number of Parameter is wrong:" + opts.length);
				return false;
			}
			else
			{
				if (m_keyMap.containsKey(opts[0].getName()) == false)
				{
					reportError(cmd.getName() + " command: first parameter invalid.");
					return false;
				}
				
				// Exact class match, so subclasses of Circle are rejected; the point check below
				// works the same way.
				if (m_keyMap.get(opts[0].getName()).getClass() != Circle.class)
				{
					reportError(cmd.getName() + " command: first parameter's type wrong.");
					return false;
				}
				//the second parameter is the point the tangent lines pass through
				if (m_keyMap.containsKey(opts[1].getName()) == false)
				{
					reportError(cmd.getName() + " command: second parameter invalid.");
					return false;
				}
				
				if (m_keyMap.get(opts[1].getName()).getClass() != DPoint.class)
				{
					reportError(cmd.getName() + " command: second parameter's type wrong.");
					return false;
				}
				
				cn = (Circle)m_keyMap.get(opts[0].getName());
				lpA = (DPoint)m_keyMap.get(opts[1].getName());
				
				lcA = cn.getCenter();
				xc = (double)lcA.center.getX();
				yc = (double)lcA.center.getY();
				xa = (double)lpA.center.getX();
				ya = (double)lpA.center.getY();
				r = (double)cn.getRadius();

				double[] slope = new double[2];
				// Exact double comparison: the point counts as on the circle only if its distance
				// equals the radius bit for bit. Otherwise it falls to the outside or inside
				// branch.
				if( Double.compare(lpA.getDistance(lcA), cn.getRadius()) == 0)
				{
					//point lies on the circle: one tangent, perpendicular to the radius
					if (Double.compare(yc, ya) == 0)
					{
						// Equal y values make the radius horizontal, so the tangent has no finite
						// slope; this case uses the constructor without a slope.
						ln = new Line[1];
						ln[0] = new Line(lpA, true, Color.blue);
					}
					else 
					{				
						// Negative reciprocal of the radius slope. If xc equals xa the radius
						// slope is infinite in double arithmetic, so this yields -0.0, a
						// horizontal tangent.
						slope[0] = -(  1.0 / ((yc - ya)/(xc - xa)));
						ln = new Line[1];
						ln[0] = new Line(lpA, slope[0], Color.blue);
					}					
				}
				else if (Double.compare(lpA.getDistance(lcA), r) > 0)
				{
					//point lies outside the circle: the two roots give the slopes of both tangents
					ln = new Line[2];
					
					// Roots of a quadratic in the slope. The root's argument equals r^2 * (d^2 -
					// r^2), so it is positive only outside the circle. Example: centre (0,0), r =
					// 1, point (2,0) gives (0 ± sqrt(3)) / (-3), slopes about -0.577 and 0.577.
					// The denominator is r^2 - (xc - xa)^2. When |xc - xa| equals r it is zero,
					// and the division gives an infinite or NaN slope.
					slope[0] = ((ya*(xc) - xa*ya - yc*(xc) + xa*yc + Math.sqrt(-Math.pow(r, 4) - 2*(xc)*(xa)*r*r - 2*r*r*yc*ya + (xc)*(xc)*r*r  + (xa)*(xa)*r*r + r*r*yc*yc + r*r*ya*ya)))/(-(xc)*(xc) + 2*(xc)*(xa) - (xa)*(xa) + r*r);
					ln[0] = new Line(lpA, slope[0], Color.blue);
					slope[1] = ((ya*(xc) - xa*ya - yc*(xc) + xa*yc - Math.sqrt(-Math.pow(r, 4) - 2*(xc)*(xa)*r*r - 2*r*r*yc*ya + (xc)*(xc)*r*r  + (xa)*(xa)*r*r + r*r*yc*yc + r*r*ya*ya)))/(-(xc)*(xc) + 2*(xc)*(xa) - (xa)*(xa) + r*r);
					
					ln[1] = new Line(lpA, slope[1], Color.blue);
				}
			}		

		}
		
		try {
			// The element goes into the model before setFreeType is applied. Any exception returns
			// false before the key is mapped.
			if (ln != null)
			{
				lset = new LineSet(ln, Color.blue, cmd.getKey());				
				m_theApp.getModel().add(lset);
				lset.setFreeType(30);
			}		

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
		//insert into key-element map
		if (cmd.getKey() != null && cmd.getKey().isEmpty() == false)
		{
			// An existing entry under the same key is replaced.
			m_keyMap.put(cmd.getKey(), lset);
		}

		
		return true;	
	}
	
	/**
	 * Only group type 2 is handled here; every other group type returns false.
	 */
	private boolean OnCmd_Concurrent(Command cmd){
		if (cmd.getGroupType() == 2)
		{
			//this concurrent command is constrain
			return constrain_Concurrent(cmd);				
		}               		
		else
			return false;	
	}
	
	/**
	 * Needs exactly six keys from m_formKeyMap, each of exact class FormPoint. All keys are
	 * checked for presence before any type is checked.
	 */
	private boolean constrain_Concurrent(Command cmd)
	{
		if(cmd.isOptionEmpty()){
			reportError(cmd.getName() + ": Parameters wrong.");
			return false;
		}else{	
			Option[] opts = cmd.getOptions();
			
			if (opts.length!= 6)
				{					
					reportError(cmd.getName() + ": Number of Parameter is wrong, we need 6.");
					return false;
				}
				
				if(m_formKeyMap.containsKey(opts[0].getName()) == false)
				{
					reportError(cmd.getName() + ": first parameter invalid.");
					return false;
				}
				if(m_formKeyMap.containsKey(opts[1].getName()) == false)
				{
					reportError(cmd.getName() + ": second parameter invalid.");
					return false;
				}
				if(m_formKeyMap.containsKey(opts[2].getName()) == false)
				{
					reportError(cmd.getName() + ": third parameter invalid.");
					return false;
				}
				if(m_formKeyMap.containsKey(opts[3].getName()) == false)
				{
					reportError(cmd.getName() + ": forth parameter invalid.");
					return false;
				}
				if(m_formKeyMap.containsKey(opts[4].getName()) == false)
				{
					reportError(cmd.getName() + ": fifth parameter invalid.");
					return false;
				}
				if(m_formKeyMap.containsKey(opts[5].getName()) == false)
				{
					reportError(cmd.getName() + ": sixth parameter invalid.");
					return false;
				}
				
				if (m_formKeyMap.get(opts[0].getName()).getClass() != FormPoint.class)
				{
					reportError(cmd.getName() + ": first parameter's type wrong.");
					return false;					
				}
				if (m_formKeyMap.get(opts[1].getName()).getClass() != FormPoint.class)
				{
					reportError(cmd.getName() + ": second parameter's type wrong.");
					return false;					
				}
				if (m_formKeyMap.get(opts[2].getName()).getClass() != FormPoint.class)
				{
					reportError(cmd.getName() + ": third parameter's type wrong.");
					return false;					
				}
				if (m_formKeyMap.get(opts[3].getName()).getClass() != FormPoint.class)
				{
					reportError(cmd.getName() + ": forth parameter's type wrong.");
					return false;					
				}
				if (m_formKeyMap.get(opts[4].getName()).getClass() != FormPoint.class)
				{
					reportError(cmd.getName() + ": fifth parameter's type wrong.");
					return false;					
				}
				if (m_formKeyMap.get(opts[5].getName()).getClass() != FormPoint.class)
				{
					reportError(cmd.getName() + ": sixth parameter's type wrong.");
					return false;					
				}
				FormPoint fpA = (FormPoint)m_formKeyMap.get(opts[0].getName());
				FormPoint fpB = (FormPoint)m_formKeyMap.get(opts[1].getName());
				FormPoint fpC = (FormPoint)m_formKeyMap.get(opts[2].getName());
				FormPoint fpD = (FormPoint)m_formKeyMap.get(opts[3].getName());
				FormPoint fpE = (FormPoint)m_formKeyMap.get(opts[4].getName());
				FormPoint fpF = (FormPoint)m_formKeyMap.get(opts[5].getName());

				//map the placeholder coordinates of the formula to the points' variables
				HashMap<String, String> tp = new HashMap<String, String>();
				tp.put("a1", fpA.m_varX.varName);
				tp.put("a2", fpA.m_varY.varName);
				tp.put("b1", fpB.m_varX.varName);
				tp.put("b2", fpB.m_varY.varName);
				tp.put("c1", fpC.m_varX.varName);
				tp.put("c2", fpC.m_varY.varName);
				tp.put("d1", fpD.m_varX.varName);
				tp.put("d2", fpD.m_varY.varName);
				tp.put("e1", fpE.m_varX.varName);
				tp.put("e2", fpE.m_varY.varName);
				tp.put("f1", fpF.m_varX.varName);
				tp.put("f2", fpF.m_varY.varName);

				// Polynomial over the twelve placeholders. A letter stands for the option in order
				// (a is the first, f the sixth); digit 1 is that point's x variable and 2 its y
				// variable.
				final String SIMPLIFIED_FORM = "b1*f1*e2*c2-b1*f2*e1*c2+b1*f2*e1*d2-b1*f1*e2*d2-b1*e2*c2*d1+b1*f2*c2*d1-b1*f2*d2*c1+b1*e2*d2*c1+e1*d1*c2*b2-e1*f2*d1*b2+e2*f1*d1*b2-d1*e2*a1*b2+d1*f2*a1*b2+f1*d2*c1*b2-e1*d2*c1*b2+e1*f2*c1*b2-e2*f1*c1*b2+c1*e2*a1*b2-c1*f2*a1*b2-c2*a1*e1*b2+c2*a1*f1*b2+d2*a1*e1*b2-d2*a1*f1*b2+f1*d1*c2*a2-e1*d1*c2*a2-f1*d1*c2*b2+e1*f2*d1*a2-e2*f1*d1*a2+b1*e2*d1*a2-b1*f2*d1*a2-f1*d2*c1*a2+e1*d2*c1*a2-e1*f2*c1*a2+e2*f1*c1*a2-b1*e2*c1*a2+b1*f2*c1*a2+b1*c2*e1*a2-b1*c2*f1*a2-b1*d2*e1*a2+b1*d2*f1*a2+d1*c2*e2*a1-d2*c1*e2*a1+d2*a1*e2*f1-d2*a1*e1*f2+d2*c1*f2*a1+c2*a1*e1*f2-c2*a1*e2*f1-d1*c2*f2*a1";
				String resultForm = FormElement.translateForm(SIMPLIFIED_FORM,
					tp);
				// A failed translation is only reported. The method still returns true and adds
				// nothing to s_EqualList.
				if (resultForm != null)
				{
					// s_EqualList is static, so the equation is shared by every parser instance.
					FormElement.s_EqualList.add(resultForm);
				}
				else
				{
					reportError(cmd.getName() + ": result of translate error.");
				}		
			}
			
			return true;			
	}
	
	private boolean display_EquiAngle(Command cmd){
		
		return true;	
	}
	/**
	 * Same checks and placeholder mapping as constrain_Concurrent, with a different polynomial.
	 * Empty options are reported and return false.
	 */
	private boolean constrain_EquiAngle(Command cmd)
	{
		if(!cmd.isOptionEmpty()){			
			Option[] opts = cmd.getOptions();
			
			if (opts.length!= 6)
				{					
					reportError(cmd.getName() + ": Number of Parameter is wrong, we need 6.");
					return false;
				}
				
				if(m_formKeyMap.containsKey(opts[0].getName()) == false)
				{
					reportError(cmd.getName() + ": first parameter invalid.");
					return false;
				}
				if(m_formKeyMap.containsKey(opts[1].getName()) == false)
				{
					reportError(cmd.getName() + ": second parameter invalid.");
					return false;
				}
				if(m_formKeyMap.containsKey(opts[2].getName()) == false)
				{
					reportError(cmd.getName() + ": third parameter invalid.");
					return false;
				}
				if(m_formKeyMap.containsKey(opts[3].getName()) == false)
				{
					reportError(cmd.getName() + ": forth parameter invalid.");
					return false;
				}
				if(m_formKeyMap.containsKey(opts[4].getName()) == false)
				{
					reportError(cmd.getName() + ": fifth parameter invalid.");
					return false;
				}
				if(m_formKeyMap.containsKey(opts[5].getName()) == false)
				{
					reportError(cmd.getName() + ": sixth parameter invalid.");
					return false;
				}
				
				if (m_formKeyMap.get(opts[0].getName()).getClass() != FormPoint.class)
				{
					reportError(cmd.getName() + ": first parameter's type wrong.");
					return false;					
				}
				if (m_formKeyMap.get(opts[1].getName()).getClass() != FormPoint.class)
				{
					reportError(cmd.getName() + ": second parameter's type wrong.");
					return false;					
				}
				if (m_formKeyMap.get(opts[2].getName()).getClass() != FormPoint.class)
				{
					reportError(cmd.getName() + ": third parameter's type wrong.");
					return false;					
				}
				if (m_formKeyMap.get(opts[3].getName()).getClass() != FormPoint.class)
				{
					reportError(cmd.getName() + ": forth parameter's type wrong.");
					return false;					
				}
				if (m_formKeyMap.get(opts[4].getName()).getClass() != FormPoint.class)
				{
					reportError(cmd.getName() + ": fifth parameter's type wrong.");
					return false;					
				}
				if (m_formKeyMap.get(opts[5].getName()).getClass() != FormPoint.class)
				{
					reportError(cmd.getName() + ": sixth parameter's type wrong.");
					return false;					
				}
				FormPoint fpA = (FormPoint)m_formKeyMap.get(opts[0].getName());
				FormPoint fpB = (FormPoint)m_formKeyMap.get(opts[1].getName());
				FormPoint fpC = (FormPoint)m_formKeyMap.get(opts[2].getName());
				FormPoint fpD = (FormPoint)m_formKeyMap.get(opts[3].getName());
				FormPoint fpE = (FormPoint)m_formKeyMap.get(opts[4].getName());
				FormPoint fpF = (FormPoint)m_formKeyMap.get(opts[5].getName());

				//map the placeholder coordinates of the formula to the points' variables
				HashMap<String, String> tp = new HashMap<String, String>();
				tp.put("a1", fpA.m_varX.varName);
				tp.put("a2", fpA.m_varY.varName);
				tp.put("b1", fpB.m_varX.varName);
				tp.put("b2", fpB.m_varY.varName);
				tp.put("c1", fpC.m_varX.varName);
				tp.put("c2", fpC.m_varY.varName);
				tp.put("d1", fpD.m_varX.varName);
				tp.put("d2", fpD.m_varY.varName);
				tp.put("e1", fpE.m_varX.varName);
				tp.put("e2", fpE.m_varY.varName);
				tp.put("f1", fpF.m_varX.varName);
				tp.put("f2", fpF.m_varY.varName);

				final String SIMPLIFIED_FORM = "-a2*c1*e2^2+d2*f1*b2^2-a2*c1*f2*d2+a2*c1*d2*e2+a2*c1*f2*e2-a2*c1*d1*f1+a2*c1*d1*e1+a2*c1*e1*f1+b1*a2*f2*d2-b1*a2*d2*e2-b1*a2*f2*e2+b1*a2*d1*f1-b1*a2*d1*e1-b1*a2*e1*f1+b2*c1*f2*d2-b2*c1*d2*e2-b2*c1*f2*e2+b2*c1*d1*f1-b2*c1*d1*e1-b2*c1*e1*f1+a1*c2*f2*d2-a1*c2*d2*e2-a1*c2*f2*e2+a1*c2*d1*f1-a1*c2*d1*e1-a1*c2*e1*f1-b1*c2*f2*d2+b1*c2*d2*e2+b1*c2*f2*e2-b1*c2*d1*f1+b1*c2*d1*e1+b1*c2*e1*f1-b2*a1*f2*d2+b2*a1*d2*e2+b2*a1*f2*e2-b2*a1*d1*f1+b2*a1*d1*e1+b2*a1*e1*f1+d2*f1*c2*a2-d2*f1*a2*b2-d2*f1*c2*b2+d2*f1*a1*c1-d2*f1*a1*b1-d2*f1*b1*c1-e1*d2*c2*a2+e1*d2*a2*b2+e1*d2*c2*b2-e1*d2*a1*c1+e1*d2*a1*b1+e1*d2*b1*c1-e2*f1*c2*a2+e2*f1*a2*b2+e2*f1*c2*b2-e2*f1*a1*c1+e2*f1*a1*b1+e2*f1*b1*c1-d1*f2*c2*a2+d1*f2*a2*b2+d1*f2*c2*b2-d1*f2*a1*c1+d1*f2*a1*b1+d1*f2*b1*c1+e1*f2*c2*a2-e1*f2*a2*b2-e1*f2*c2*b2+e1*f2*a1*c1-e1*f2*a1*b1-e1*f2*b1*c1+e2*d1*c2*a2-e2*d1*a2*b2-e2*d1*c2*b2+e2*d1*a1*c1-e2*d1*a1*b1-e2*d1*b1*c1-e2*f1*b2^2-b1*c2*e1^2-e2*f1*b1^2+e2*d1*b1^2+e1*f2*b2^2+b2*c1*e1^2+b1*a2*e1^2-d1*f2*b2^2+d2*f1*b1^2+e2*d1*b2^2+a1*c2*e2^2+e1*f2*b1^2+a1*c2*e1^2+b2*c1*e2^2+b1*a2*e2^2-a2*c1*e1^2-e1*d2*b2^2-b2*a1*e1^2-e1*d2*b1^2-b2*a1*e2^2-d1*f2*b1^2-b1*c2*e2^2";
				String resultForm = FormElement.translateForm(SIMPLIFIED_FORM,
					tp);
					
					// A failed translation is reported, yet true is still returned.
					if (resultForm != null)
					{
						FormElement.s_EqualList.add(resultForm);
					}
					else
					{
						reportError(cmd.getName() + ": result of translate error.");
					}		
			}else{
				reportError(cmd.getName() + ": Parameters wrong.");
				return false;
			}
		
		return true;			
	}
	
	/**
	 * Group type 3 goes to display and 2 to constrain. Any other type returns true without doing
	 * anything, unlike OnCmd_Concurrent, which returns false.
	 */
	private boolean OnCmd_EquiAngle(Command cmd){
		if (cmd.getGroupType() == 3)
		{
			//this equal command is display
			return display_EquiAngle(cmd);			
		}
		else if (cmd.getGroupType() == 2)
		{
			//this equal command is constrain
			return constrain_EquiAngle(cmd);				
		}
		else
			return true;	
	}
	
	private boolean display_EquiDistance(Command cmd){
		return true;
	}
}
