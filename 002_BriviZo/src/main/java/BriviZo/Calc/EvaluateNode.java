/*
 * Turns one "key=value" assignment into a formula; when evaluated, it publishes the result under
 * the key through FormElement.UpdateKeyList. Values beginning with "cubic_" or "qutic_" go to
 * FormNodeEx nodes, and all others go to a plain FormNode.
 */
package BriviZo.Calc;

import BriviZo.FormElement;

class EvaluateNode
{
    public EvaluateNode(String evstr)
    {
        int index = 0;
        // Without '=' the node keeps an empty key and no formula, so EvaluateIt() does nothing but
        // return true.
        if ((index=evstr.indexOf('=')) == -1)
            return ;
        
            KeyName = evstr.substring(0, index).trim();

            String valStr = evstr.substring(index+1).trim();

        // Surrounding double quotes are dropped before choosing the formula kind, so "\"1+2\""
        // parses as 1+2.
        if (!valStr.isEmpty() && valStr.charAt(0) == '"' &&
                valStr.charAt(valStr.length()-1) == '"')
        {
            valStr = valStr.substring(1, valStr.length()-1).trim();
        }

        /// we need 2 kind of equations here.
        if (valStr.length() > 6 && (valStr.substring(0, 6).equals("cubic_") ||
                                    valStr.subSequence(0, 6).equals("qutic_")))
        {
            m_bComplex = true;
            if (valStr.substring(0, 6).equals("cubic_"))
                m_formEx = new FormNodeEx.CubicNode(valStr);
            else
                m_formEx = new FormNodeEx.QuticNode(valStr);

        }
        else
        {
            //// do the formPhase.
            m_form = new FormNode(valStr);
        }
    }

        public void outPrint()
        {
                System.out.print(KeyName + "=");

                if (m_bComplex)
                        m_formEx.outPrint();

                else if (m_form != null)
                        m_form.outPrint();

                System.out.println();
        }
        
        public boolean EvaluateIt()
        {
                if (!m_bComplex && m_form == null)
                        return true;
                KeyValue = (m_bComplex) ? (m_formEx.evaluate()) : m_form.evaluate();
                
                // Publishes the result under KeyName; for example, "a=2*3" stores 6.0 under "a".
                // The method returns true on every path.
                FormElement.UpdateKeyList(KeyName, KeyValue);
                System.out.println("key:"+ KeyName + " := " + KeyValue);
                return true;
        }
	
        /**
         * Selects which of m_formEx or m_form is evaluated and printed.
         */
        private boolean m_bComplex = false;
	String KeyName =  "";
	double KeyValue =  0; 
	FormNode m_form = null; 
	private FormNodeEx m_formEx = null;
};
