package BriviZo;

import BriviZo.Command.Command;
import BriviZo.Command.Option;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.HashMap;

public class CommandParser {
	private HashMap<String, Element> m_keyMap;  // <key name, element>
    private HashMap<String, FormElement> m_formKeyMap;        // <key name, form element>
    private GeoFrame m_theApp;
    private String m_lastError;  //flag for last executing error
    private double  m_calct;
    
    //constrain command
    private boolean constrain_OnCircle(Command cmd) {
        if (cmd.isOptionEmpty()) {
            reportError(cmd.getName() + ": Parameters wrong.");
            return false;
        }

        Option[] opts = cmd.getOptions();
        if (opts.length != 3 && opts.length != 4) {
            reportError(cmd.getName() + ": Number of Parameter is wrong, we need 3 or 4.");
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
        if (opts.length == 4 && !m_formKeyMap.containsKey(opts[3].getName())) {
            reportError(cmd.getName() + ": forth parameter invalid.");
            return false;
        }

        // Exact class comparison, so a subclass of FormPoint is rejected too. Every key is checked
        // for existence before any type is checked, so a missing name is reported ahead of a wrong
        // type.
        if (m_formKeyMap.get(opts[0].getName()).getClass() != FormElement.FormPoint.class) {
            reportError(cmd.getName() + ": first parameter's type wrong.");
            return false;
        }
        if (m_formKeyMap.get(opts[1].getName()).getClass() != FormElement.FormPoint.class) {
            reportError(cmd.getName() + ": second parameter's type wrong.");
            return false;
        }
        if (m_formKeyMap.get(opts[2].getName()).getClass() != FormElement.FormPoint.class) {
            reportError(cmd.getName() + ": third parameter's type wrong.");
            return false;
        }
        if (opts.length == 4 && m_formKeyMap.get(opts[3].getName()).getClass() != FormElement.FormPoint.class) {
            reportError(cmd.getName() + ": forth parameter's type wrong.");
            return false;
        }

        FormElement.FormPoint fpA = ((FormElement.FormPoint) m_formKeyMap.get(opts[0].getName()));
        FormElement.FormPoint fpB = ((FormElement.FormPoint) m_formKeyMap.get(opts[1].getName()));
        FormElement.FormPoint fpC = ((FormElement.FormPoint) m_formKeyMap.get(opts[2].getName()));
        FormElement.FormPoint fpD = null;
        if (opts.length == 4) {
            fpD = ((FormElement.FormPoint) m_formKeyMap.get(opts[3].getName()));
        }

        // Placeholders a1/a2, b1/b2, c1/c2 (and d1/d2) are replaced by the x and y variable names
        // of points A, B, C (and D) before the form is stored.
        HashMap<String, String> tp = new HashMap<String, String>();
        tp.put("a1", fpA.m_varX.varName);
        tp.put("a2", fpA.m_varY.varName);
        tp.put("b1", fpB.m_varX.varName);
        tp.put("b2", fpB.m_varY.varName);
        tp.put("c1", fpC.m_varX.varName);
        tp.put("c2", fpC.m_varY.varName);
        String resultForm = null;
        if (opts.length == 4) {
            tp.put("d1", fpD.m_varX.varName);
            tp.put("d2", fpD.m_varY.varName);
            // With four points the constraint is this single polynomial in all eight coordinates
            // of A, B, C and D.
            resultForm = FormElement.translateForm("a1*c2^2*b2-d2^2*c2*b1-b2*c1*a2^2+b2*d1*a2^2+d2^2*c2*a1-c1*d1^2*a2-b2*c1*a1^2+d1*c2*b1^2+c1^2*d1*a2-d2*c2^2*a1-c2^2*b1*a2-b2*c1^2*d1-b2*c2^2*d1+d2*c1^2*b1+d2*c2^2*b1+b2*c1*d1^2+b2*c1*d2^2-d2*c1*b1^2-d2*c1*b2^2+b2^2*d1*c2-d1^2*c2*b1+d2*c1*a2^2+b1*c2*a2^2-b1*d2*a2^2-d1*c2*a2^2+c1*b1^2*a2-d1*b1^2*a2-c1^2*b1*a2+d1^2*b1*a2+b1*d2^2*a2-d2^2*c1*a2+c2^2*d1*a2-b2^2*d1*a2+b2*d1*a1^2+d2*c1*a1^2+b1*c2*a1^2-b1*d2*a1^2-d1*c2*a1^2-b2*d1^2*a1-b2*d2^2*a1-d2*c1^2*a1-b1^2*c2*a1+b1^2*d2*a1+d1^2*c2*a1+b2^2*d2*a1+b2*a1*c1^2+a2*c1*b2^2-b2^2*a1*c2", tp);
        } else {
            // |AB|^2 - |AC|^2, zero when B and C are the same distance from A, so A acts as the
            // centre. Example A(0,0), B(1,0), C(0,1): 1 + 0 - 0 - 1 = 0.
            resultForm = FormElement.translateForm("(a1-b1)^2+(a2-b2)^2-(a1-c1)^2-(a2-c2)^2", tp);
        }
        if (resultForm != null) {
            // The form is appended to the shared static list, so it stays there for later commands
            // to see.
            FormElement.s_EqualList.add(resultForm);
        } else {
            reportError(cmd.getName() + ": result of translate error.");
        }
        return true;
    }

    private boolean display_OnCircle(Command cmd) {
    	return false;
    }
    /**
     * Group type 3 goes to display and group type 2 to constrain. Any other group type does
     * nothing and still returns true.
     */
    private boolean OnCmd_OnLine(Command cmd) {
        // group type 3: display, group type 2: constrain
        if (cmd.getGroupType() == 3) {
            return display_OnLine(cmd);
        } else if (cmd.getGroupType() == 2) {
            return constrain_OnLine(cmd);
        }
        return true;
    }

    private boolean constrain_OnLine(Command cmd) {
        if (cmd.isOptionEmpty()) {
            reportError(cmd.getName() + ": Parameters wrong.");
            return false;
        }

        Option[] opts = cmd.getOptions();
        if (opts.length != 3) {
            reportError(cmd.getName() + ": Number of Parameter is wrong, we need 3.");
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

        if (m_formKeyMap.get(opts[0].getName()).getClass() != FormElement.FormPoint.class) {
            reportError(cmd.getName() + ": first parameter's type wrong.");
            return false;
        }
        if (m_formKeyMap.get(opts[1].getName()).getClass() != FormElement.FormPoint.class) {
            reportError(cmd.getName() + ": second parameter's type wrong.");
            return false;
        }
        if (m_formKeyMap.get(opts[2].getName()).getClass() != FormElement.FormPoint.class) {
            reportError(cmd.getName() + ": third parameter's type wrong.");
            return false;
        }

        FormElement.FormPoint fpA = ((FormElement.FormPoint) m_formKeyMap.get(opts[0].getName()));
        FormElement.FormPoint fpB = ((FormElement.FormPoint) m_formKeyMap.get(opts[1].getName()));
        FormElement.FormPoint fpC = ((FormElement.FormPoint) m_formKeyMap.get(opts[2].getName()));

        HashMap<String, String> tp = new HashMap<String, String>();
        tp.put("a1", fpA.m_varX.varName);
        tp.put("a2", fpA.m_varY.varName);
        tp.put("b1", fpB.m_varX.varName);
        tp.put("b2", fpB.m_varY.varName);
        tp.put("c1", fpC.m_varX.varName);
        tp.put("c2", fpC.m_varY.varName);
        // Cross product (B-A)x(C-A) written out, zero when A, B, C are collinear. Example A(0,0),
        // B(1,1), C(2,2): 0 - 0 - 2 - 0 + 2 + 0 = 0.
        String resultForm = FormElement.translateForm("a2*c1-b1*a2-b2*c1-a1*c2+b1*c2+b2*a1", tp);
        if (resultForm != null) {
            FormElement.s_EqualList.add(resultForm);
        } else {
            reportError(cmd.getName() + ": result of translate error.");
        }
        return true;
	}
	//////////////////////////////////////////////////////////////////////////////////////////////////////
    //
    //  Display Command
    //
    //////////////////////////////////////////////////////////////////////////////////////////////////////
    private boolean display_OnLine(Command cmd) {
    	return true;
	}
    
	private boolean OnCmd_Order(Command cmd) {
        // Returns false when the key list is null, before the options are looked at.
        if (FormElement.s_KeyList == null) {
            return false;
        }
        if (cmd.isOptionEmpty()) {
            return false;
        }
        Option[] opts = cmd.getOptions();
        for (int i = 0; i < opts.length; i++) {
            // Names are passed on in the order they are given.
            FormElement.addOrder(opts[i].getName());
        }
        return true;
	}
	//////////////////////////////////////////////////////////////////////////////////////////////////////
    //
    //  Special Command
    //
    //////////////////////////////////////////////////////////////////////////////////////////////////////
    private boolean OnCmd_Steiner(Command cmd) {
        Element.DPoint lpA_d = null;
        Element.DPoint lpB_d = null;
        Element.DPoint lpC_d = null;

        Element.DPoint lpA = null;
        Element.DPoint lpB = null;
        Element.DPoint lpC = null;

        Element.Segment[] ln = null;
        Element.SegmentSet lset = null;

        //New Command Translate
        if (!cmd.isOptionEmpty()) {
            Option[] opts = cmd.getOptions();
            if (opts.length != 1) {
                reportError(cmd.getName() + ": number of Parameter is wrong, 1 parameter needed.");
                return false;
            }
            if (!m_keyMap.containsKey(opts[0].getName())) {
                reportError(cmd.getName() + ": first parameter invalid.");
                return false;
            }

            if (m_keyMap.get(opts[0].getName()).getClass() != Element.DPoint.class) {
                reportError(cmd.getName() + ": first parameter's type wrong.");
                return false;
            }

            // A and B are fixed at (0,0) and (1,0). Only C comes from the parameter.
            lpA = new Element.DPoint(new Point2D.Double(0, 0), Color.blue, "A  ");
            lpB = new Element.DPoint(new Point2D.Double(1, 0), Color.blue, "B  ");
            lpC = (Element.DPoint) m_keyMap.get(opts[0].getName());

            double u1 = lpC.center.getX();
            double u2 = lpC.center.getY();
            
            double x1, x2, x3, x4, x5, x6;
            // The apexes are built on the side of each edge away from C. C' is (0.5, +sqrt(3)/2)
            // when C is below AB, and (0.5, -sqrt(3)/2) otherwise.
            if (lpC.center.getY() < 0) {
            	x1 = 0.5;
                x2 = Math.sqrt(3) / 2;
                // B' is C rotated 60 degrees about A, and A' is C rotated about B the opposite
                // way. Example C(0,-1): B' = (-0.866, -0.5) with |AB'| = |CB'| = 1, and A' =
                // (1.366, -1.366) with |BA'| = |BC| = sqrt(2).
                x3 = u1 / 2 + u2 * x2;
                x4 = u2 / 2 - u1 * x2;

                x5 = u1 / 2 - u2 * x2 + 0.5;
                x6 = u2 / 2 - x2 + u1 * x2;
            }else{
            	x1 = 0.5;
                x2 = -Math.sqrt(3) / 2;
                x3 = u1 / 2 + u2 * x2;
                x4 = u2 / 2 - u1 * x2;

                x5 = u1 / 2 - u2 * x2 + 0.5;
                x6 = u2 / 2 - x2 + u1 * x2;            	
            }

            lpA_d = new Element.DPoint(new Point2D.Double(x5, x6), Color.blue, "A`  ");
            lpB_d = new Element.DPoint(new Point2D.Double(x3, x4), Color.blue, "B`  ");
            lpC_d = new Element.DPoint(new Point2D.Double(x1, x2), Color.blue, "C`  ");

            ln = new Element.Segment[12];
            // auto segment
            ln[0] = new Element.Segment(lpA_d, lpB, Color.blue, true);
            ln[1] = new Element.Segment(lpA_d, lpC, Color.blue, true);
            ln[2] = new Element.Segment(lpB_d, lpA, Color.blue, true);
            ln[3] = new Element.Segment(lpB_d, lpC, Color.blue, true);
            ln[4] = new Element.Segment(lpC_d, lpA, Color.blue, true);
            ln[5] = new Element.Segment(lpC_d, lpB, Color.blue, true);
            
            ln[6] = new Element.Segment(lpA, lpA_d, Color.blue);
            ln[7] = new Element.Segment(lpB, lpB_d, Color.blue);
            ln[8] = new Element.Segment(lpC, lpC_d, Color.blue);
            
            ln[9] = new Element.Segment(lpA, lpB, Color.blue);
            ln[10] = new Element.Segment(lpB, lpC, Color.blue);
            ln[11] = new Element.Segment(lpC, lpA, Color.blue);
            

            
            // This key must equal the one used when the set is put into m_keyMap below.
            lset = new Element.SegmentSet(ln, Color.blue, cmd.getKey() + "SegmentSet" + "_mark_tail_steiner");
            lset.setFreeType(30);
        }

        // If any add throws, the command returns false and nothing is registered in m_keyMap.
        try {
            if (lset != null) {
                m_theApp.getModel().add(lset);
            }
            
            m_theApp.getModel().add(lpA);
            m_theApp.getModel().add(lpB);
            m_theApp.getModel().add(lpC);
            m_theApp.getModel().add(lpA_d);
            m_theApp.getModel().add(lpB_d);
            m_theApp.getModel().add(lpC_d);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        // register the new elements in the keyMap
        if (cmd.getKey() != null && !cmd.getKey().isEmpty()) {
            m_keyMap.put(lpA.getKeyName(), lpA);
            m_keyMap.put(lpB.getKeyName(), lpB);
            m_keyMap.put(lpC.getKeyName(), lpC);
            m_keyMap.put(lpA_d.getKeyName(), lpA_d);
            m_keyMap.put(lpB_d.getKeyName(), lpB_d);
            m_keyMap.put(lpC_d.getKeyName(), lpC_d);
            
            //mark steiner point
            lpA.setFreeType(30);
            lpB.setFreeType(30);
            lpA_d.setFreeType(30);
            lpB_d.setFreeType(30);
            lpC_d.setFreeType(30);
            
            //mark tail segmentset
            m_keyMap.put(cmd.getKey() + "SegmentSet" + "_mark_tail_steiner", lset);
            
        }
        return true;
	}
    
    
	public String getLastError() {
        return m_lastError;
    }
    /**
     * m_calct is shown as a number of seconds.
     */
    public String getCalcTime(){
    	String result = "Calculating time = " + m_calct + " seconds.";
		return result;
	}
}
