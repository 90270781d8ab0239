package BriviZo;

import BriviZo.Command.Command;
import BriviZo.Command.Option;

import java.awt.Color;
import java.util.HashMap;

/**
 * Turns parsed commands into drawn elements or equation constraints. Options name elements by key,
 * and a name missing from the map in use is rejected, except the radius of a two-argument circle.
 */
public class CommandParser {
  /**
   * Drawable elements by key name. Display commands read their points here and register new shapes
   * under the command's key.
   */
  private HashMap<String, Element> m_keyMap;

  /**
   * Elements that carry coordinate variables, by key name. Constraint commands take their points
   * only from this map.
   */
  private HashMap<String, FormElement> m_formKeyMap;

  private GeoFrame m_theApp;

  /**
   * Adds the equation |AB|^2 = |CD|^2 for points A, B, C, D given in that order. Any bad parameter
   * returns false before an equation is added.
   */
  private boolean constrain_EquiDistance(Command cmd) {
    if (cmd.isOptionEmpty()) {
      reportError(cmd.getName() + ": Parameters wrong.");
      return false;
    }
    Option[] opts = cmd.getOptions(); // get the parameters of the command
    if (opts.length != 4) {
      reportError(cmd.getName() + ": Number of Parameter is wrong, we need 4.");
      return false;
    }
    // Every name is checked for presence before any type check, because get on a missing key
    // returns null and getClass would then throw.
    if (! m_formKeyMap.containsKey(opts[0].getName())) { // the first parameter is invalid
      reportError(cmd.getName() + ": first parameter invalid.");
      return false;
    }
    if (! m_formKeyMap.containsKey(opts[1].getName())) { // the 2nd parameter is invalid
      reportError(cmd.getName() + ": second parameter invalid.");
      return false;
    }
    if (! m_formKeyMap.containsKey(opts[2].getName())) { // the 3rd parameter is invalid
      reportError(cmd.getName() + ": third parameter invalid.");
      return false;
    }
    if (! m_formKeyMap.containsKey(opts[3].getName())) { // the 4th parameter is invalid
      reportError(cmd.getName() + ": forth parameter invalid.");
      return false;
    }
    // The class must be exactly FormPoint, so a subclass fails this test.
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
    if (m_formKeyMap.get(opts[3].getName()).getClass() != FormElement.FormPoint.class) {
      reportError(cmd.getName() + ": forth parameter's type wrong.");
      return false;
    }
    FormElement.FormPoint fpA = (FormElement.FormPoint)m_formKeyMap.get(opts[0].getName());
    FormElement.FormPoint fpB = (FormElement.FormPoint)m_formKeyMap.get(opts[1].getName());
    FormElement.FormPoint fpC = (FormElement.FormPoint)m_formKeyMap.get(opts[2].getName());
    FormElement.FormPoint fpD = (FormElement.FormPoint)m_formKeyMap.get(opts[3].getName());
    // Template placeholders: a1/a2 are the x/y variable names of A, b1/b2 those of B, and so on.
    // translateForm substitutes them into the expression.
    HashMap<String, String> tp = new HashMap<String, String>();
    tp.put("a1", fpA.m_varX.varName);
    tp.put("a2", fpA.m_varY.varName);
    tp.put("b1", fpB.m_varX.varName);
    tp.put("b2", fpB.m_varY.varName);
    tp.put("c1", fpC.m_varX.varName);
    tp.put("c2", fpC.m_varY.varName);
    tp.put("d1", fpD.m_varX.varName);
    tp.put("d2", fpD.m_varY.varName);
    // |AB|^2 - |CD|^2 = 0
    String resultForm = FormElement.translateForm("(a1-b1)^2+(a2-b2)^2-(c1-d1)^2-(c2-d2)^2", tp); 
    if (resultForm != null) {
      FormElement.s_EqualList.add(resultForm);
    } else {
      reportError(cmd.getName() + ": result of translate error.");
    }
    
    return true;
  }
  
  /**
   * Group type 3 draws and 2 adds a constraint. Any other type is accepted and does nothing.
   */
  private boolean OnCmd_EquiDistance(Command cmd) {
    if (cmd.getGroupType() == 3) {
      return display_EquiDistance(cmd);
    }
    if (cmd.getGroupType() == 2) {
      return constrain_EquiDistance(cmd);
    }
    return true;
  }
  
  /**
   * Only group type 2 does anything, and every other type returns true. The checks and
   * placeholders match constrain_EquiDistance.
   */
  private boolean OnCmd_Parallel(Command cmd) {
    if (cmd.getGroupType() == 2) {
      if (cmd.isOptionEmpty()) {
        reportError(cmd.getName() + ": Parameters wrong.");
        return false;
      }
      Option[] opts = cmd.getOptions(); // get the parameters of the command
      if (opts.length != 4) {
        reportError(cmd.getName() + ": Number of Parameter is wrong, we need 4.");
        return false;
      }
      if (! m_formKeyMap.containsKey(opts[0].getName())) { // the first parameter is invalid
        reportError(cmd.getName() + ": first parameter invalid.");
        return false;
      }
      if (! m_formKeyMap.containsKey(opts[1].getName())) { // the 2nd parameter is invalid
        reportError(cmd.getName() + ": second parameter invalid.");
        return false;
      }
      if (! m_formKeyMap.containsKey(opts[2].getName())) { // the 3rd parameter is invalid
        reportError(cmd.getName() + ": third parameter invalid.");
        return false;
      }
      if (! m_formKeyMap.containsKey(opts[3].getName())) { // the 4th parameter is invalid
        reportError(cmd.getName() + ": forth parameter invalid.");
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
      if (m_formKeyMap.get(opts[3].getName()).getClass() != FormElement.FormPoint.class) {
        reportError(cmd.getName() + ": forth parameter's type wrong.");
        return false;
      }
      FormElement.FormPoint fpA = (FormElement.FormPoint)m_formKeyMap.get(opts[0].getName());
      FormElement.FormPoint fpB = (FormElement.FormPoint)m_formKeyMap.get(opts[1].getName());
      FormElement.FormPoint fpC = (FormElement.FormPoint)m_formKeyMap.get(opts[2].getName());
      FormElement.FormPoint fpD = (FormElement.FormPoint)m_formKeyMap.get(opts[3].getName());
      HashMap<String, String> tp = new HashMap<String, String>();
      tp.put("a1", fpA.m_varX.varName);
      tp.put("a2", fpA.m_varY.varName);
      tp.put("b1", fpB.m_varX.varName);
      tp.put("b2", fpB.m_varY.varName);
      tp.put("c1", fpC.m_varX.varName);
      tp.put("c2", fpC.m_varY.varName);
      tp.put("d1", fpD.m_varX.varName);
      tp.put("d2", fpD.m_varY.varName);      
      // cross product of AB and CD is zero
      String resultForm = FormElement.translateForm("-b2*d1+b2*c1+a2*d1-a2*c1+b1*d2-b1*c2-a1*d2+a1*c2", tp); 
      if (resultForm != null) {
        FormElement.s_EqualList.add(resultForm);
      } else {
        reportError(cmd.getName() + ": result of translate error.");        
      }
      return true;
    }
    return true;
  }
  
  /**
   * Unlike the other dispatchers, a group type other than 2 or 3 returns false.
   */
  private boolean OnCmd_Perpendicular(Command cmd) {
    if (cmd.getGroupType() == 3) {
      return display_Perpendicular(cmd);
    }
    if (cmd.getGroupType() == 2) {
      return constrain_Perpendicular(cmd);
    }
    return false;
  }
  
  /**
   * Uses the same parameter checks as constrain_EquiDistance and adds the equation AB·CD = 0.
   */
  private boolean constrain_Perpendicular(Command cmd) {
    if (cmd.isOptionEmpty()) {
      reportError(cmd.getName() + ": Parameters wrong.");
      return false;
    }
    Option[] opts = cmd.getOptions(); // get the parameters of the command
    if (opts.length != 4) {
      reportError(cmd.getName() + ": Number of Parameter is wrong, we need 4.");
      return false;
    }
    if (! m_formKeyMap.containsKey(opts[0].getName())) { // the first parameter is invalid
      reportError(cmd.getName() + ": first parameter invalid.");
      return false;
    }
    if (! m_formKeyMap.containsKey(opts[1].getName())) { // the 2nd parameter is invalid
      reportError(cmd.getName() + ": second parameter invalid.");
      return false;
    }
    if (! m_formKeyMap.containsKey(opts[2].getName())) { // the 3rd parameter is invalid
      reportError(cmd.getName() + ": third parameter invalid.");
      return false;
    }
    if (! m_formKeyMap.containsKey(opts[3].getName())) { // the 4th parameter is invalid
      reportError(cmd.getName() + ": forth parameter invalid.");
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
    if (m_formKeyMap.get(opts[3].getName()).getClass() != FormElement.FormPoint.class) {
      reportError(cmd.getName() + ": forth parameter's type wrong.");
      return false;
    }
    FormElement.FormPoint fpA = (FormElement.FormPoint)m_formKeyMap.get(opts[0].getName());
    FormElement.FormPoint fpB = (FormElement.FormPoint)m_formKeyMap.get(opts[1].getName());
    FormElement.FormPoint fpC = (FormElement.FormPoint)m_formKeyMap.get(opts[2].getName());
    FormElement.FormPoint fpD = (FormElement.FormPoint)m_formKeyMap.get(opts[3].getName());
    HashMap<String, String> tp = new HashMap<String, String>();
    tp.put("a1", fpA.m_varX.varName);
    tp.put("a2", fpA.m_varY.varName);
    tp.put("b1", fpB.m_varX.varName);
    tp.put("b2", fpB.m_varY.varName);
    tp.put("c1", fpC.m_varX.varName);
    tp.put("c2", fpC.m_varY.varName);
    tp.put("d1", fpD.m_varX.varName);
    tp.put("d2", fpD.m_varY.varName);      
    // dot product of AB and CD is zero
    String resultForm = FormElement.translateForm("(b1-a1)*(d1-c1)+(b2-a2)*(d2-c2)", tp); 
    if (resultForm != null) {
      FormElement.s_EqualList.add(resultForm);
    } else {
      reportError(cmd.getName() + ": result of translate error.");
    }
    return true;
  }
  
  private boolean display_Perpendicular(Command cmd) {
    return true;
  }

  private boolean OnCmd_Circle(Command cmd) {
    if (cmd.getGroupType() == 3) {
      return display_Circle(cmd);
    }
    if (cmd.getGroupType() == 2) {
      return constrain_Circle(cmd);
    }
    return true;
  }
  
  private boolean constrain_Circle(Command cmd) {
    return true;
  }

  /**
   * Takes 2 or 3 options: a center and a radius number, a center and a point, or three points.
   */
  private boolean display_Circle(Command cmd) {
    Element.Circle  cn = null;
    Element.DPoint  lpA = null, lpB = null, lpC = null;
    double  lr = 0;
    if (cmd.isOptionEmpty()) {
      reportError("Circle command error: Parameters wrong.");
      return false;
    } else {
      Option[] opts = cmd.getOptions();
      if (opts.length < 2 || opts.length > 3) {
        reportError("Circle: Number of Parameter is wrong:" + opts.length);
        return false;
      }
      if (opts.length == 2) {
        if (! m_keyMap.containsKey(opts[0].getName())) {
          reportError("Circle command: first parameter invalid.");
          return false;
        }
        if (m_keyMap.get(opts[0].getName()).getClass() != Element.DPoint.class) {
          reportError("Circle command: first parameter's type wrong.");
          return false;
        }
        lpA = (Element.DPoint)m_keyMap.get(opts[0].getName());
        // The key lookup comes first, so an element whose key looks like a number is taken as a
        // point, not parsed as a radius.
        if (! m_keyMap.containsKey(opts[1].getName())) {
          // second parameter is not a known point: read it as the radius
          try {
            // A non-numeric string throws NumberFormatException, which is caught below. The
            // command then returns false and nothing is added.
            lr  = Double.parseDouble(opts[1].getName());
            cn = new Element.Circle(lpA, lr, Color.blue);
          } catch (Exception e) {
            e.printStackTrace();
            reportError("Line command: new line(A,r) error.");
            return false;
          }
        } else {
          if (m_keyMap.get(opts[1].getName()).getClass() != Element.DPoint.class) {
            reportError("Circle command: second parameter's type wrong.");
            return false;
          }
          lpB = (Element.DPoint)m_keyMap.get(opts[1].getName());
          cn = new Element.Circle(lpA, lpB, Color.blue);
        }          
      } else {
        if ((m_keyMap.get(opts[0].getName()).getClass() != Element.DPoint.class) ||
            (m_keyMap.get(opts[1].getName()).getClass() != Element.DPoint.class) ||
            (m_keyMap.get(opts[2].getName()).getClass() != Element.DPoint.class)) {
          reportError("Circle command: parameter's type wrong.");
          return false;
        }
        lpA = (Element.DPoint)m_keyMap.get(opts[0].getName());
        lpB = (Element.DPoint)m_keyMap.get(opts[1].getName());
        lpC = (Element.DPoint)m_keyMap.get(opts[2].getName());
        cn = new Element.Circle(lpA, lpB, lpC, Color.blue);
      }
      // Registration replaces any element already held under the same key. It happens before the
      // model add, so the key stays registered even if that add throws.
      if (cmd.getKey() != null && ! cmd.getKey().isEmpty()) {
        m_keyMap.put(cmd.getKey(), cn);
        cn.setKeyName(cmd.getKey());
        System.out.println(cmd.getKey());
      }
      // Exceptions here are only printed, and the command still returns true.
      try {
        cn.setFreeType(30);
        m_theApp.getModel().add(cn);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return true;
  }
  
  /**
   * Group type 1 defines, 2 constrains and 3 draws. Other types return true.
   */
  private boolean OnCmd_Angle(Command cmd) {    
    if (cmd.getGroupType() == 3) {
      return display_Angle(cmd);
    }
    if (cmd.getGroupType() == 2) {
      return constrain_Angle(cmd);
    }
    if (cmd.getGroupType() == 1) {
      return define_Angle(cmd);
    }
    return true;
  }
  
  private boolean define_Angle(Command cmd) {
    return true;
  }
  
  private boolean constrain_Angle(Command cmd) {
    return true;
  }

  private boolean display_Angle(Command cmd) {
    Element.DPoint     lpA = null, lpB = null, lpC = null;
    Element.Angle     ang = null;
    if (cmd.isOptionEmpty()) {
      reportError("Angle command error: Parameters wrong.");
      return false;
    } else {
      Option[] opts = cmd.getOptions();
      if (opts.length != 3) {
        reportError("Triangle: Number of Parameter is wrong:" + opts.length);
        return false;
      }
      if ((m_keyMap.get(opts[0].getName()).getClass() != Element.DPoint.class) ||
          (m_keyMap.get(opts[1].getName()).getClass() != Element.DPoint.class) ||
          (m_keyMap.get(opts[2].getName()).getClass() != Element.DPoint.class)) {
        reportError("Circle command: parameter's type wrong.");
        return false;
      }
      lpA = (Element.DPoint)m_keyMap.get(opts[0].getName());
      lpB = (Element.DPoint)m_keyMap.get(opts[1].getName());
      lpC = (Element.DPoint)m_keyMap.get(opts[2].getName());
      ang = new Element.Angle(lpA, lpB, lpC, Color.blue);
      // The angle is registered and named only when the command has a non-empty key.
      if (cmd.getKey() != null && ! cmd.getKey().isEmpty() && ang != null) {
        m_keyMap.put(cmd.getKey(), ang);
        ang.setKeyName(cmd.getKey());
      }
      try {
        if (ang != null) {
          m_theApp.getModel().add(ang);   
          ang.setFreeType(30);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    } // end if else
    return true;
  }
  
  private boolean OnCmd_Triangle(Command cmd) {
    if (cmd.getGroupType() == 3) {
      return display_Triangle(cmd);
    }
    if (cmd.getGroupType() == 2) {
      return constrain_Triangle(cmd);
    }
    return true;
  }

  private boolean constrain_Triangle(Command cmd) {
    return true;
  }

  /**
   * Needs exactly three names, each checked for presence first and then for being exactly a
   * DPoint.
   */
  private boolean display_Triangle(Command cmd) {
    Element.Triangle  tn = null;
    Element.DPoint    lpA = null, lpB = null, lpC = null;
    if (cmd.isOptionEmpty()) {
      reportError("Triangle command error: Parameters wrong.");
      return false;
    } else {
      Option[] opts = cmd.getOptions();
      if (opts.length != 3) {
        reportError("Triangle: Number of Parameter is wrong:" + opts.length);
        return false;
      }
      if (! m_keyMap.containsKey(opts[0].getName())) {
        reportError(cmd.getName() + " command: parameter invalid.");
        return false;
      }
      if (! m_keyMap.containsKey(opts[1].getName())) {
        reportError(cmd.getName() + " command: parameter invalid.");
        return false;
      }
      if (! m_keyMap.containsKey(opts[2].getName())) {
        reportError(cmd.getName() + " command: parameter invalid.");
        return false;
      }
      if ((m_keyMap.get(opts[0].getName()).getClass() != Element.DPoint.class) ||
          (m_keyMap.get(opts[1].getName()).getClass() != Element.DPoint.class) ||
          (m_keyMap.get(opts[2].getName()).getClass() != Element.DPoint.class)) {
        reportError("Circle command: parameter's type wrong.");
        return false;
      }
      lpA = (Element.DPoint)m_keyMap.get(opts[0].getName());
      lpB = (Element.DPoint)m_keyMap.get(opts[1].getName());
      lpC = (Element.DPoint)m_keyMap.get(opts[2].getName());
      tn = new Element.Triangle(lpA, lpB, lpC, Color.blue);
      // Unlike circle and angle, the triangle is stored under the key without setKeyName being
      // called on it.
      if (cmd.getKey() != null && ! cmd.getKey().isEmpty()) {
        m_keyMap.put(cmd.getKey(), tn);
      }
      try {
        tn.setFreeType(30);
        m_theApp.getModel().add(tn);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return true;
  }
  
  private boolean OnCmd_Area(Command cmd) {
    return true;
  }

  private boolean OnCmd_Radius(Command cmd) {
    return true;
  }

  /**
   * Group type 3 draws and 2 constrains. Other types return true.
   */
  private boolean OnCmd_OnCircle(Command cmd) {
    if (cmd.getGroupType() == 3) {
      return display_OnCircle(cmd);
    }
    if (cmd.getGroupType() == 2) {
      return constrain_OnCircle(cmd);
    }
    return true;
  }
  
}
