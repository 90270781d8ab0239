/*
 * Splits a decision line into decision nodes at ',', ';' or ':' outside brackets, then runs them
 * like an if/else-if chain. The constructor first checks that '[' and ']' balance. It may strip
 * one outer bracket pair, then cuts the line and hands each piece to DecisionNode. calc() tests
 * the nodes in list order and evaluates only the first whose condition holds. outPrint() dumps the
 * parsed nodes.
 */
package BriviZo.Calc;

import java.util.ArrayList;

public class DecisionModule 
{
    /**
     * Nodes in source order; that order decides which node calc() picks when several conditions
     * hold.
     */
    protected ArrayList<DecisionNode> m_dcNodes = null;
	
	public DecisionModule(String qLine) 
    {
        m_dcNodes = new ArrayList<DecisionNode>();
        // Null or blank input leaves an empty list, so calc() evaluates nothing and outPrint()
        // reports a count of 0.
        if (qLine == null || qLine.trim().isEmpty())
        {
             return ;
        }
        qLine = qLine.trim();
        int i=0, istart=0;
        int fLevel = 0;       
        // Stays true unless a bracket group closes back to depth zero before the final character,
        // so it is true only when the whole line can be a single [...] group.
        boolean hasquot = true;
        
        for (i=0; i<qLine.length(); i++)
        {
            if (qLine.charAt(i) == '[')
                fLevel++;
            else if (qLine.charAt(i) == ']')
            {
                fLevel--;
                if (fLevel == 0 && i != qLine.length()-1)
                    hasquot = false;
            }
        }
        
        // Unbalanced brackets leave the list empty rather than producing a partial parse.
        if (fLevel != 0)
            return ; /// [] falt,error here.
        
        // Outer brackets are stripped only where they wrap bracketed nodes; "[x>1, a=1]" is one node.
        if (hasquot && qLine.charAt(0) == '[' && qLine.charAt(qLine.length()-1) == ']' &&
                !Constants.ifQuoteNeed(qLine, '[', ']') && qLine.substring(1).trim().startsWith("["))
        {
            qLine = qLine.substring(1, qLine.length()-1).trim();
        }
        
        fLevel = 0;
        
        for (i=0; i<qLine.length(); i++)
        {
            if (qLine.charAt(i) == '[')
            {
                fLevel++;
                continue;
            }
            else if (qLine.charAt(i) == ']')
            {
                fLevel--;
                hasquot = false;
                // A ']' that ends the line falls through so the last piece is still emitted;
                // anywhere else it only closes a level.
                if (i != qLine.length()-1)
                    continue;
            }
            if ((isSeperator(qLine.charAt(i)) && fLevel==0) ||
                    (qLine.length()-1==i && fLevel == 0))
            {
                String sform = null;
                // Example: in "[a>1, x=2]; [b<0, y=3]" the ';' at depth zero yields "[a>1, x=2]",
                // and the final character yields "[b<0, y=3]" through this branch. A trailing
                // separator is left out by the else branch.
                if (qLine.length()-1 == i && !isSeperator(qLine.charAt(i)))
                {
                    sform = qLine.substring(istart).trim();
                }
                else
                {
                    sform = qLine.substring(istart, i).trim();
                }
                    
                istart = i+1;
                
                DecisionNode tp = null;
                m_dcNodes.add(tp = new DecisionNode(sform));
            }
        }		
	}
    
    private boolean isSeperator(char obCh)
    {
        if (obCh == ',' || obCh == ';' || obCh == ':')
            return true;
        return false;
    }
    
    
    public void outPrint()
    {
        System.out.println("Felow here is Module's detail:(count="+m_dcNodes.size()+")");
        for (int i=0; i<m_dcNodes.size(); i++)
        {
            System.out.print("\t"+i+"th: ");
            m_dcNodes.get(i).outPrint();
            System.out.println();
        }
    }
    
    public void calc()
    {
        for (int i=0; i<m_dcNodes.size(); i++)
        {
            System.out.println("calc:"+i+"th:");
            // The first satisfied node wins; break keeps later nodes from running even if their
            // conditions also hold.
            if (m_dcNodes.get(i).ifFullfill())
            {
                System.out.println("\t\tThe "+i+"th decisionNode full filled");
                m_dcNodes.get(i).calcData();
                break;
            }
        }
    }
    
}
