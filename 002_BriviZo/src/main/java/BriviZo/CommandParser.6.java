package BriviZo;

import BriviZo.Command.Command;
import BriviZo.Command.Option;
import BriviZo.Element.Circle;
import BriviZo.Element.DPoint;
import BriviZo.Element.Line;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.HashMap;

/**
 * Runs geometry commands: m_keyMap maps key names to drawn elements, and m_formKeyMap maps them to
 * symbolic elements for equations. Handlers return false only for bad parameters.
 */
public class CommandParser {
	private HashMap<String, Element> m_keyMap;
	private HashMap<String, FormElement> m_formKeyMap;
	private GeoFrame m_theApp;
	private boolean constrain_perpFoot(Command cmd)
	{
		if(!cmd.isOptionEmpty())
		{
			//should has five params
			Option[] opts = cmd.getOptions();
			if(opts.length != 5){
				reportError(cmd.getName() + ": Number of Parameter is wrong, we need 5.");
				return false;
			}
			if(!m_formKeyMap.containsKey(opts[0].getName())){
				reportError(cmd.getName() + ": first parameter invalid.");
				return false;
			}
			if(!m_formKeyMap.containsKey(opts[1].getName())){
				reportError(cmd.getName() + ": second parameter invalid.");
				return false;
			}
			if(!m_formKeyMap.containsKey(opts[2].getName())){
				reportError(cmd.getName() + ": third parameter invalid.");
				return false;
			}
			if(!m_formKeyMap.containsKey(opts[3].getName())){
				reportError(cmd.getName() + ": third parameter invalid.");
				return false;
			}
			if(!m_formKeyMap.containsKey(opts[4].getName())){
				reportError(cmd.getName() + ": third parameter invalid.");
				return false;
			}
			// Exact class comparison, so a subclass of FormPoint is rejected as the wrong type.
			if(!(m_formKeyMap.get(opts[0].getName()).getClass() ==  FormElement.FormPoint.class)){
				reportError(cmd.getName() + ": first parameter's type wrong.");
				return false;
			}
			if(!(m_formKeyMap.get(opts[1].getName()).getClass() == FormElement.FormPoint.class)){
				reportError(cmd.getName() + ": second parameter's type wrong.");
				return false;
			}			
			if(!(m_formKeyMap.get(opts[2].getName()).getClass() ==  FormElement.FormPoint.class)){
				reportError(cmd.getName() + ": third parameter's type wrong.");
				return false;
			}
			if(!(m_formKeyMap.get(opts[3].getName()).getClass() ==  FormElement.FormPoint.class)){
				reportError(cmd.getName() + ": third parameter's type wrong.");
				return false;
			}
			if(!(m_formKeyMap.get(opts[4].getName()).getClass() ==  FormElement.FormPoint.class)){
				reportError(cmd.getName() + ": third parameter's type wrong.");
				return false;
			}
		
			//(b1-a1)*(d1-c1)+(b2-a2)*(d2-c2)=0  AB PerpFoot^ CD@E
			//-b2*e1+b2*a1+a2*e1+b1*e2-b1*a2-a1*e2=0
			//-d2*e1+d2*c1+c2*e1+d1*e2-d1*c2-c1*e2=0
			FormElement.FormPoint fpA = (FormElement.FormPoint) m_formKeyMap.get(opts[0].getName());
			FormElement.FormPoint fpB = (FormElement.FormPoint) m_formKeyMap.get(opts[1].getName());
			FormElement.FormPoint fpC = (FormElement.FormPoint) m_formKeyMap.get(opts[2].getName());
			FormElement.FormPoint fpD = (FormElement.FormPoint) m_formKeyMap.get(opts[3].getName());
			FormElement.FormPoint fpE = (FormElement.FormPoint) m_formKeyMap.get(opts[4].getName());
			
			// The placeholders a1/a2 ... e1/e2 in the formula strings are the x/y of the options
			// in order A, B, C, D, E. Swapping options changes which line E must lie on.
			HashMap<String,String> tp = new HashMap<String,String>();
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
		
			// Three equations over the coordinates of A..E: the dot product of AB and CD is zero
			// (perpendicular), then E is collinear with A,B, then E is collinear with C,D.
			String resultForm1 = FormElement.translateForm("(b1-a1)*(d1-c1)+(b2-a2)*(d2-c2)",tp);
			String resultForm2 = FormElement.translateForm("-b2*e1+b2*a1+a2*e1+b1*e2-b1*a2-a1*e2",tp);
			String resultForm3 = FormElement.translateForm("-d2*e1+d2*c1+c2*e1+d1*e2-d1*c2-c1*e2",tp);
			// A failed translation is only reported. The method still returns true, and equations
			// already added to s_EqualList stay there.
			if(resultForm1 != null)
				FormElement.s_EqualList.add(resultForm1);
			else
				reportError(cmd.getName() + ": result of translate error.");
			if(resultForm2 != null)
				FormElement.s_EqualList.add(resultForm2);
			else
				reportError(cmd.getName() + ": result of translate error.");
			if(resultForm3 != null)
				FormElement.s_EqualList.add(resultForm3);
			else
				reportError(cmd.getName() + ": result of translate error.");
			return true;
		}
		else
		{
			reportError(cmd.getName() + ": Parameters wrong.");
			return false;
		}
		
	}
	/**
	 * Adds the intersection of two Line elements as a point, only when they are perpendicular.
	 */
	private boolean display_perpFoot(Command cmd)
	{
		Line ln = null;
		Line lp = null;
		DPoint lpA = null;
		if(!cmd.isOptionEmpty())
		{
			//should has two params
			Option[] opts = cmd.getOptions();
			if(opts.length!=2)
			{
				reportError("number of Parameter is wrong:"+opts.length);
				return false;
			}
			//find the two objects
			if(!m_keyMap.containsKey(opts[0].getName()))
			{
				reportError("PerpFoot command: first parameter invalid.");
				return false;
			}
			if(!(m_keyMap.get(opts[0].getName()).getClass() == Line.class) )
			{
				reportError("PerpFoot command: first parameter's type wrong.");
				return false;
			}
			if(!m_keyMap.containsKey(opts[1].getName()))
			{
				reportError("PerpFoot command: second parameter invalid.");
				return false;
			}
			if(!(m_keyMap.get(opts[1].getName()).getClass() == Line.class) )
			{
				reportError("PerpFoot command: second parameter's type wrong.");
				return false;
			}
			
			ln =(Line)m_keyMap.get(opts[0].getName());
			// A vertical line has no usable slope, so vertical-with-horizontal is tested
			// separately before the slope product test.
			lp =(Line)m_keyMap.get(opts[1].getName());
			
			//get the intersection point between the two lines if they are perpendicular
			if((ln.getVflag()&&Double.compare(Math.abs(lp.getCtrlSlope()),0.0)==0)||
					(lp.getVflag()&&(Double.compare(Math.abs(ln.getCtrlSlope()),0.0)==0)) )
			{
				lpA = ln.getIntersection(lp);
				lpA.setKeyName(cmd.getKey());			
			}
			else if( Math.abs(ln.getCtrlSlope()*lp.getCtrlSlope()+1) < 0.000001 )
			{					
				// Perpendicular when the slope product is -1 within 1e-6. For example, slopes 2
				// and -0.5 give exactly -1.
				lpA = ln.getIntersection(lp);
				lpA.setKeyName(cmd.getKey());	
			}
			else {
				reportError(" slope1="+ln.getCtrlSlope()+",slope2="+lp.getCtrlSlope()+"result="+(ln.getCtrlSlope()*lp.getCtrlSlope()));
				reportError("compare result:"+Double.compare(ln.getCtrlSlope()*lp.getCtrlSlope(), -1.0));
			}
		}
		// A non-perpendicular pair leaves lpA null. The "not perpendicular" error is reported only
		// when a key was given, and the method still returns true.
		if(cmd.getKey()!=null && !cmd.getKey().isEmpty())
		{
			if(lpA!=null)
			{
				m_keyMap.put(cmd.getKey(), lpA);
			}
			else
			{
				reportError("The two lines are not perpendicular.");
			}
		}
		// Exceptions from adding to the model are printed and swallowed, so the caller sees
		// success.
		try {

			if(lpA!=null)
			{
				lpA.setFreeType(30);
				m_theApp.getModel().add(lpA);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	
	}
	private boolean OnCmd_CoCircular(Command cmd)
	{
		return true;
	}
	// group type 3 displays, group type 2 adds constraints
	private boolean OnCmd_ColLinear(Command cmd)
	{
		if(cmd.getGroupType()==3)
			return display_ColLinear(cmd);
		if(cmd.getGroupType()==2)
			return constrain_ColLinear(cmd);
		return true;
	}	
	/**
	 * The equation is the expanded cross product (B-A)x(C-A). It is zero when the three points are
	 * collinear, including when any two coincide.
	 */
	private boolean constrain_ColLinear(Command cmd)
	{
		//(b1-a1)*(c2-a2)-(c1-a1)*(b2-a2)=0
		//-b2*c1+b2*a1+a2*c1+b1*c2-b1*a2-a1*c2=0
		if(!cmd.isOptionEmpty())
		{
			//should has three params
			Option[] opts = cmd.getOptions();
			if(opts.length != 3){
				reportError(cmd.getName() + ": Number of Parameter is wrong, we need 3.");
				return false;
			}
			if(!m_formKeyMap.containsKey(opts[0].getName())){
				reportError(cmd.getName() + ": first parameter invalid.");
				return false;
			}
			if(!m_formKeyMap.containsKey(opts[1].getName())){
				reportError(cmd.getName() + ": second parameter invalid.");
				return false;
			}
			if(!m_formKeyMap.containsKey(opts[2].getName())){
				reportError(cmd.getName() + ": third parameter invalid.");
				return false;
			}
			if(!(m_formKeyMap.get(opts[0].getName()).getClass() == FormElement.FormPoint.class)){
				reportError(cmd.getName() + ": first parameter's type wrong.");
				return false;
			}
			if(!(m_formKeyMap.get(opts[1].getName()).getClass() == FormElement.FormPoint.class)){
				reportError(cmd.getName() + ": second parameter's type wrong.");
				return false;
			}			
			if(!(m_formKeyMap.get(opts[2].getName()).getClass() == FormElement.FormPoint.class)){
				reportError(cmd.getName() + ": third parameter's type wrong.");
				return false;
			}
		
			FormElement.FormPoint fpA = (FormElement.FormPoint) m_formKeyMap.get(opts[0].getName());
			FormElement.FormPoint fpB = (FormElement.FormPoint) m_formKeyMap.get(opts[1].getName());
			FormElement.FormPoint fpC = (FormElement.FormPoint) m_formKeyMap.get(opts[2].getName());
			
			HashMap<String,String> tp = new HashMap<String,String>();
			tp.put("a1", fpA.m_varX.varName);
			tp.put("a2", fpA.m_varY.varName);
			tp.put("b1", fpB.m_varX.varName);
			tp.put("b2", fpB.m_varY.varName);
			tp.put("c1", fpC.m_varX.varName);
			tp.put("c2", fpC.m_varY.varName);
			
			String resultForm = FormElement.translateForm("-b2*c1+b2*a1+a2*c1+b1*c2-b1*a2-a1*c2",tp);
			if(resultForm != null)
				FormElement.s_EqualList.add(resultForm);
			else
				reportError(cmd.getName() + ": result of translate error.");
		
			return true;
		}
		else
		{
			reportError(cmd.getName() + ": Parameters wrong.");
			return false;
		}

	}
	private boolean display_ColLinear(Command cmd)
	{return true;}
	private boolean OnCmd_Equal(Command cmd)
	{
		if(cmd.getGroupType()==3)
			return display_Equal(cmd);
		if(cmd.getGroupType()==2)
			return constrain_Equal(cmd);
		return true;
	}
	private boolean constrain_Equal(Command cmd)
	{return true;}
	private boolean display_Equal(Command cmd)
	{
		DPoint lpA = null;
		DPoint lpB = null;
		// With no options the message appended is this empty string.
		String str = "";
		if(!cmd.isOptionEmpty())
		{
			//should has two params
			Option[] opts = cmd.getOptions();
			if(opts.length!=2)
			{
				reportError("number of Parameter is wrong:"+opts.length);
				return false;
			}
			//find the two objects
			if(!m_keyMap.containsKey(opts[0].getName()))
			{
				reportError("ParaLine command: first parameter invalid.");
				return false;
			}
			if(!(m_keyMap.get(opts[0].getName()).getClass() == DPoint.class) )
			{
				reportError("ParaLine command: first parameter's type wrong.");
				return false;
			}
			if(!m_keyMap.containsKey(opts[1].getName()))
			{
				reportError("ParaLine command: second parameter invalid.");
				return false;
			}
			if(!(m_keyMap.get(opts[1].getName()).getClass() == DPoint.class) )
			{
				reportError("PerLine command: second parameter's type wrong.");
				return false;
			}
			
			lpA =(DPoint)m_keyMap.get(opts[0].getName());
			lpB =(DPoint)m_keyMap.get(opts[1].getName());
			// Exact comparison with no tolerance. Double.compare treats 0.0 and -0.0 as different.
			if(Double.compare(lpA.center.getX(), lpB.center.getX())==0 &&
				Double.compare(lpA.center.getY(),lpB.center.getY())==0 )
				str="The two points are equal.";
			else
				str="The two points are NOT equal.";					

		}
		try {
			m_theApp.appendMessage(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
		
	}
	private boolean OnCmd_TangentPoint(Command cmd)
	{
		if(cmd.getGroupType()==3)
			return display_TangentPoint(cmd);
		if(cmd.getGroupType()==2)
			return constrain_TangentPoint(cmd);
		return true;
	}	
	private boolean constrain_TangentPoint(Command cmd)
	{return true;}
	/**
	 * First option is a Line or Circle, second a Circle. Tangency means exactly one intersection
	 * point is returned.
	 */
	private boolean display_TangentPoint(Command cmd)
	{
		Line ln = null;
		Circle c1 = null;
		Circle c2 = null;
		DPoint lpA = null;
		if(!cmd.isOptionEmpty())
		{
			//should has two params
			Option[] opts = cmd.getOptions();
			if(opts.length!=2)
			{
				reportError("number of Parameter is wrong:"+opts.length);
				return false;
			}
			//find the two objects
			if(!m_keyMap.containsKey(opts[0].getName()))
			{
				reportError("TangentPoint command: first parameter invalid.");
				return false;
			}
			if(!(m_keyMap.get(opts[0].getName()).getClass()==Line.class ||
					m_keyMap.get(opts[0].getName()).getClass()==Circle.class) )
			{
				reportError("TangentPoint command: first parameter's type wrong.");
				return false;
			}
			if(!m_keyMap.containsKey(opts[1].getName()))
			{
				reportError("TangentPoint command: second parameter invalid.");
				return false;
			}
			if(!(m_keyMap.get(opts[1].getName()).getClass() == Circle.class))
			{
				reportError("TangentPoint command: second parameter's type wrong.");
				return false;
			}

			if(m_keyMap.get(opts[0].getName()).getClass()==Line.class )
			{
				ln =(Line)m_keyMap.get(opts[0].getName());
				c2 =(Circle)m_keyMap.get(opts[1].getName());
				DPoint[] tp = ln.getIntersection(c2);
				if(tp!=null && tp.length==1)
				{
					lpA = tp[0];
					lpA.setKeyName(cmd.getKey());
				}
				else
				{
					reportError("The line and the circle are not tangent.");
					return false;
				}
					
			}
		
			// Cannot run after the Line branch, since the first element has exactly one class.
			if(m_keyMap.get(opts[0].getName()).getClass() == Circle.class)
			{
				c1 =(Circle)m_keyMap.get(opts[0].getName());
				c2= (Circle)m_keyMap.get(opts[1].getName());
				DPoint[] tp = c1.getIntersection(c2);
				if(tp!=null && tp.length==1)
				{
					lpA = tp[0];
					lpA.setKeyName(cmd.getKey());
				}
				else
				{
					reportError("The line and the circle are not tangent.");
					return false;
				}				
			}

		}
		// Without a key the point is still added to the model but cannot be referenced by later
		// commands. An existing entry with the same key is replaced.
		if(cmd.getKey()!=null && !cmd.getKey().isEmpty() && lpA!=null)
		{
			m_keyMap.put(cmd.getKey(), lpA);
		}
		try {
				if(lpA!=null)
				{
					lpA.setFreeType(30);
					m_theApp.getModel().add(lpA);
				}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
		
	}
	private boolean OnCmd_Rotate(Command cmd)
	{
		if(cmd.getGroupType()==3)
			return display_Rotate(cmd);
		if(cmd.getGroupType()==2)
			return constrain_Rotate(cmd);
		return true;
	}
	private boolean constrain_Rotate(Command cmd)
	{	
		return true;
	}
	/**
	 * Creates point C by rotating B about A by the third option's angle. Positive angles increase
	 * the polar angle of AB.
	 */
	private boolean display_Rotate(Command cmd)
	{
		DPoint lpA = null;
		DPoint lpB = null;
		DPoint lpC = null;
		if(!cmd.isOptionEmpty())
		{
			//should has there params
			Option[] opts = cmd.getOptions();
			if(opts.length!=3)
			{
				reportError(cmd.getName() + ": number of Parameter is wrong:"+opts.length);
				return false;
			}
			//find the two objects
			if(!m_keyMap.containsKey(opts[0].getName()))
			{
				reportError(cmd.getName() + " command: first parameter invalid.");
				return false;
			}
			if(!(m_keyMap.get(opts[0].getName()).getClass() ==  DPoint.class) )
			{
				reportError(cmd.getName() + " command: first parameter's type wrong.");
				return false;
			}
			if(!m_keyMap.containsKey(opts[1].getName()))
			{
				reportError(cmd.getName() + " command: second parameter invalid.");
				return false;
			}
			if(!(m_keyMap.get(opts[1].getName()).getClass() ==  DPoint.class) )
			{
				reportError(cmd.getName() + " command: second parameter's type wrong.");
				return false;
			}
			
			lpA = (DPoint)m_keyMap.get(opts[0].getName());
			lpB = (DPoint)m_keyMap.get(opts[1].getName());
			double xa = lpA.center.getX();
			double ya = lpA.center.getY();
			double xb = lpB.center.getX();
			double yb = lpB.center.getY();
			double xB = xb-xa;
			double yB = yb-ya;
			double xc = 0.0 , yc = 0.0;
			double ra = 0.0, rc = 0.0;
			// third parameter is the rotation angle in degrees
			double n = (Math.PI*Double.parseDouble(opts[2].getName())) / 180.0; 
			
			// r is |AB|. The angle ladder below gives the same result as Math.atan2(yB, xB), in
			// (-pi, pi], and 0 when A and B coincide.
			double r = Math.sqrt(xB*xB+yB*yB);
			
			// angle of AB against the x axis
			if(Double.compare(xB,0.0)==0 && Double.compare(yB, 0.0)==0)
			{ ra = 0.0;}
			else if( Double.compare(xB, 0.0)==0 && yB<0)
			{ ra = -Math.PI/2.0;}
			else if( Double.compare(xB, 0.0)==0 && yB>0)
			{ ra = Math.PI/2.0;}
			else if( xB > 0.0 )
			{ ra = Math.atan(yB/xB);}
			else if( xB<0.0 && yB>=0.0 )
			{ ra = Math.atan(yB/xB)+Math.PI;}
			else if( xB<0.0 && yB<0.0 )
			{ ra = Math.atan(yB/xB)-Math.PI; }
			
			rc = ra + n;	
			// Example: A=(0,0), B=(1,0), angle 90 gives r=1, ra=0, rc=pi/2, so C is about (0,1).
			// If A equals B, r=0 and C lands on A.
			xc = r * Math.cos(rc)+xa;
			yc = r * Math.sin(rc)+ya;

			// The result is a new point. A and B are not moved.
			lpC = new DPoint(new Point2D.Double(xc,yc),Color.blue, null);			
			lpC.setKeyName(cmd.getKey());
		}
		if(cmd.getKey()!=null && !cmd.getKey().isEmpty() && lpC!=null)
		{
			m_keyMap.put(cmd.getKey(),lpC);
			lpC.setFreeType(30);
		}
		try {
				if(lpC!=null)
				{
					lpC.setFreeType(30);
					m_theApp.getModel().add(lpC);
				}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
	private boolean OnCmd_Line(Command cmd)
	{
		if(cmd.getGroupType()==3)
			return display_Line(cmd);
		if(cmd.getGroupType()==2)
			return constrain_Line(cmd);
		return true;
	}	
	private boolean constrain_Line(Command cmd)
	{return true;}
}
