/*
 * Parses one decision of the form "[condition, key=value, ...]" into a Condition and an ordered
 * list of EvaluateNodes. The constructor splits at commas outside nested brackets. The first piece
 * becomes the condition and each later piece an assignment. ifFullfill() asks the condition, and
 * calcData() then runs the assignments in order.
 */
package BriviZo.Calc;

import java.util.ArrayList;

class DecisionNode
{
        
    public DecisionNode(String sform)
    {
        // A null string leaves m_condition null, so ifFullfill() reports false.
        if (sform == null)
            return ;

        int i=0, index = 0;
        int level = 0;
        String tmpStr = sform.trim();
        
        /// remove [], only at the higher level.
        if (tmpStr.charAt(0) == '[' && tmpStr.charAt(tmpStr.length()-1) == ']' &&
                !Constants.ifQuoteNeed(tmpStr, '[',']'))
        {
            tmpStr = tmpStr.substring(1, tmpStr.length()-1).trim();
        }

        level = 0;
        for (i=0; i<tmpStr.length(); i++)
        {
            if (tmpStr.charAt(i) == '[')
            {
                level++;
                continue;
            }
            else if (tmpStr.charAt(i) == ']')
            {
                level--;
                if (tmpStr.length()-1 != i)
                    continue;
            }
            
            // Example: "[x>1, a=1, b=a*2]" loses its outer brackets, then splits into condition
            // "x>1" and evaluations "a=1" and "b=a*2". Commas inside inner [...] stay with their
            // piece.
            if (level == 0 && 
                    ((tmpStr.charAt(i) == ',') || tmpStr.length()-1 == i))
                {
                    // index is still 0 only for the first piece, which is why that piece becomes
                    // the condition. A string with no top-level comma becomes the condition alone,
                    // with no evaluations.
                    if (index == 0)
                    {
                        String ss = (tmpStr.charAt(i) == ',') ? tmpStr.substring(index, i).trim()
                                : tmpStr.substring(index).trim();
                        m_condition = new Condition(ss);
                    }
                    else
                    {
                        if (tmpStr.length() - 1 == i)
                            m_evalArray.add(new EvaluateNode(tmpStr.substring(index).trim()));
                        else
                            m_evalArray.add(new EvaluateNode(tmpStr.substring(index, i).trim()));
                    }

                    index = i+1;
                }
        }
    }
    
    public void calcData()
    {
         /// calcing the data here.
         for (int i=0; i<m_evalArray.size(); i++)
         {
             // Assignments run in list order, and each one publishes its result before the next is
             // evaluated.
             m_evalArray.get(i).EvaluateIt();
         }
    }
    
    public boolean ifFullfill()
    {
        if (m_condition != null)
        {
            return m_condition.getOK();
        }
        return false;
    }
    
    public void outPrint()
    {
        System.out.print("\t\tcondition: ");
        m_condition.outPrint();
        System.out.println();

        System.out.println("\t\tevaluations: ");
        for (int i=0; i<m_evalArray.size(); i++)
        {
            System.out.print("\t\t\t");
            m_evalArray.get(i).outPrint();
        }
    }
    
    protected Condition m_condition = null;
    protected ArrayList<EvaluateNode> m_evalArray = new ArrayList<EvaluateNode>();  
};
