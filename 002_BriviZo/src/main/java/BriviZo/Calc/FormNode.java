/*
 * Builds and evaluates an arithmetic expression tree whose operators getCalc computes (+, -, *, /,
 * ^), with parentheses, numbers and named variables. The string constructor makes either a leaf or
 * calls CreateSubForms. CreateSubForms cuts the string at top-level operators into a sibling list
 * hung from subForm, and each sibling keeps in opter the operator that follows it. Runs of
 * higher-precedence operators are folded by the (start, end) constructor into new child nodes,
 * which regroup themselves the same way. evaluate() then folds each sibling list strictly left to
 * right, so precedence comes only from this nesting.
 */
package BriviZo.Calc;

import BriviZo.FormElement;

public class FormNode
{

    /**
     * Empty node with no children and not a leaf, so evaluate() returns 0 and outPrint() prints
     * "error".
     */
    public FormNode()
    {
        formName = "";
    }

    public FormNode(String fStr)
    {
        if (fStr == null)
            return ;

        formName = fStr.trim();
        double result = 0;
        
        //// remove space boundary of the string.
        if (isSingleNode(fStr))
        {
            bSingleNode = true;
            try
            {
                //// check the format of the numeric.
                result = Double.parseDouble(formName);
                fValue = result;
                nodeType = 0;
            }
            catch(Exception e) 
            {
                //// parse the variable here.
                if (FormElement.isVariableNode(fStr))
                {
                    nodeType = 20;
                }
                else
                    nodeType = -1; /// error occurs.
            }

        } 
        else 
        {
            String tpStr = fStr;
            if ((fStr != null) && (fStr.length() > 0) &&
                    (fStr.charAt(0) == '-' || fStr.charAt(0) == '+'))
            {
                // A leading sign becomes a factor: "-a+b" becomes "(0-1)*a+b", so the sign binds
                // only to the first term, because * outranks +.
                tpStr = ("(0" + fStr.charAt(0) + "1)*" + fStr.substring(1,fStr.length())).trim();
            }
            
            //// create more child forms here.
            CreateSubForms(tpStr);
        }
    }

    /**
     * Folds the sibling run stNode..endNode into this new node; endNode must be reachable from
     * stNode through nextForm.
     */
    public FormNode(FormNode stNode, FormNode endNode)
    {
        FormNode pp = stNode;
        formName = "";
        // 必须有一个来收集链表的最高优先级。
        int optLevel = 9, mxopLevel = 0;
        while (pp != endNode)
        {
            formName += pp.formName + pp.opter;
            optLevel = Math.min(optLevel, getOptLevel(pp.opter));
            mxopLevel = Math.max(mxopLevel, getOptLevel(pp.opter));
            pp = pp.nextForm;
        }
        formName += pp.formName;

        // Order matters here: the run's outgoing operator and successor are copied onto this node
        // before endNode is cut off. This turns the run into a closed list ending with operator 0.
        opter = endNode.opter;
        endNode.opter = ((char)0);
        setNextNode(endNode.nextForm);
        endNode.setNextNode(null);

        setSubNode(stNode);
        // Same regrouping as in CreateSubForms, applied inside the run. For example, the run b(*)
        // c(^) d(0) has levels 2 and 3, so c..d is folded into a further child and b*(c^d)
        // results.
        if (optLevel != 9 && optLevel < mxopLevel)
        {
            FormNode preNode = this;
            FormNode curNode = subForm;
            
            FormNode startNode = null;
            boolean csubFlag = false;
            boolean firstNodeFlag = true;
            while (curNode != null)
            {
                // 如果是高级节点就记录下来。
                if (getOptLevel(curNode.opter) > optLevel)
                {
                    if (!csubFlag)
                    {
                        startNode = curNode;
                        csubFlag = true;
                    }
                }
                else if (getOptLevel(curNode.opter) == optLevel || curNode.nextForm == null)
                {
                    // found, but not start at first. just left a preNode.
                    if (!csubFlag)
                    {
                        firstNodeFlag = false;
                        preNode = curNode;
                    }												
                    else // 找到节点了开始生成。
                    {	
                        FormNode tp = new FormNode(startNode, curNode);
                        if (firstNodeFlag)
                            preNode.setSubNode(tp);
                        else
                            preNode.setNextNode(tp);
                        csubFlag = false;
                        preNode = tp;
                        curNode = tp;
                        firstNodeFlag = false;
                    }
                }
                curNode = curNode.nextForm;	
            }
        }
    }
    
    private void setNextNode(FormNode pNode)
    {
        nextForm = pNode;
    }
    
    private void setSubNode(FormNode pNode)
    {
        subForm = pNode;
        if (pNode != null)
        {
            pNode.setParent(this);
        }
    }
   
    /**
     * Any operator character anywhere, even inside parentheses, makes the string compound.
     */
    private boolean isSingleNode(String nodeStr)
    {
        if (nodeStr == null)
            return false;
        String fStr = nodeStr.trim();

        int start = 0;

        for (int i=start; i<fStr.length(); i++)
        {			
            if (isOpter(fStr.charAt(i)))
                return false; //// 不是单个，因为带运算符。
        }
        
        if (start == 1)
        {
            m_sign = fStr.charAt(0);
        }
        return true;
    }
    
    //// mark here,just force to use pure form style,no extensions.
    public void CreateSubForms(String fStr) 
    {
        // Null or empty input leaves subForm null.
        if (fStr == null || fStr.isEmpty())
        {
            return ;
        }
        int i=0, istart=0;
        int fLevel = 0;
        FormNode startNode = null;
        FormNode curNode = null;

        // Marks that the current piece contains a '(', so only such pieces are checked for a
        // wrapping pair; it is reset after each piece.
        boolean hasquot = false;
        for (i=0; i<fStr.length(); i++)
        {
            if (fStr.charAt(i) == '(')
            {
                fLevel++;
                hasquot = true;
                continue;
            }
            else if (fStr.charAt(i) == ')')
            {
                fLevel--;
                if (fStr.length()-1 != i)
                    continue;
            }
            // A split needs depth zero. i != 0 keeps a sign in the first position from being split
            // off as an empty piece. At depth zero the last character closes the final piece,
            // whose opter stays 0.
            if (isOpter(fStr.charAt(i)) && i!=0 && ((fLevel == 0)) ||
                ((fStr.length()-1) == i && fLevel == 0)
            )
            {
                String sform = null;
                char opt = (char)0;
                if (fStr.length()-1 == i)
                {
                    sform = fStr.substring(istart).trim();
                }
                else
                {
                    sform = fStr.substring(istart, i).trim();
                    opt = fStr.charAt(i);
                }
                
                /// eary out the quotion.
                if (hasquot && sform.charAt(0) == '(' &&
                        sform.charAt(sform.length()-1) == ')' &&
                        !Constants.ifQuoteNeed(sform, '(', ')'))
                {
                            sform = sform.substring(1, sform.length()-1).trim();
                }
                hasquot = false;
                
                istart = i+1;


                // The first piece becomes subForm and later pieces are chained through nextForm,
                // each keeping the operator that followed it, so "a+b*c" gives a(+) -> b(*) ->
                // c(0).
                if (subForm == null)
                {
                    curNode = new FormNode(sform);
                    setSubNode(curNode);
                    curNode.setParent(this);
                }
                else
                {
                    curNode.nextForm = new FormNode(sform);
                    curNode = curNode.nextForm;
                }
                curNode.opter = opt;
            }
        }

        // 9 is above every level, so optLevel stays 9 when there is at most one child. The last
        // child is skipped because its opter 0 has level 0.
        int optLevel = 9, mxopLevel = 0;
        curNode = subForm;
        while (curNode != null)
        {
            if (curNode.nextForm != null)
            {
                optLevel = Math.min(optLevel, getOptLevel(curNode.opter));
                mxopLevel = Math.max(mxopLevel, getOptLevel(curNode.opter));
            }
            curNode = curNode.nextForm;
        }
        
        //// case like A+B + D* pt + Z , subForm =Null; notes, only 2 levels.
        if (optLevel != 9 && optLevel < mxopLevel)
        {
            FormNode priNode = this;
            curNode = subForm;
            
            boolean csubFlag = false;
            boolean firstNodeFlag = true;
            while (curNode != null)
            {
                // 如果是高级节点就记录下来。
                if (getOptLevel(curNode.opter) > optLevel)
                {
                    if (!csubFlag)
                    {
                        startNode = curNode;
                        csubFlag = true;
                    }
                }
                else if (getOptLevel(curNode.opter) == optLevel || curNode.nextForm == null)
                {
                    // A minimum-level node outside a run becomes the node that the next folded run
                    // is attached after. Once such a node is seen, a run can no longer be the
                    // first child.
                    if (!csubFlag)
                    {
                        firstNodeFlag = false;
                        priNode = curNode;
                    }
                    else
                    {
                        //// generate new chirren nodes;
                        FormNode tp = new FormNode(startNode, curNode);
                        
                        // A run at the head replaces subForm; otherwise it replaces the previous
                        // node's nextForm, which still points at startNode.
                        if (firstNodeFlag)
                            priNode.setSubNode(tp);
                        else
                            priNode.setNextNode(tp);
                        
                        priNode = tp;
                        // Continuing from the new node skips the nodes just folded into it.
                        curNode = tp;
                        csubFlag = false;
                        firstNodeFlag = false;
                    }
                }
                curNode = curNode.nextForm;
            }
        }
    }
    
    private void setParent(FormNode pNode)
    {
        parentForm = pNode;
    }
    
    // 相同符号可能在不同平台上运算级排列不同。如a?b?c便可能时a?(b?c)也可能是(a?b)?c。
    private int getOptLevel(char opt)
    {
        int ret = 0; // 0 对应最低级运算。
        // The 0 opter on the last sibling, like any unlisted char, falls to the default level 0.
        switch (opt)
        {
            case '+':
            case '-':
                ret = 1;
                break;
            case '*':
            case '/':
                ret = 2;
                break;
            case '^':
                ret = 3;
                break;
            default:
                ret = 0;
                break;
        }
        return ret;
    }
    
    private boolean isOpter(char obChar)
    {
        int i=0;
        // This set decides where strings are cut, while getCalc decides what each operator
        // computes.
        for (i=0; i < Constants.OPERATORS.length; i++)
        {
            if (obChar == Constants.OPERATORS[i])
                return true;
        }
        return false;
    }

    /**
     * Leaves return their number or their variable's value; compound nodes fold their children
     * left to right.
     */
    public double evaluate()
    {
        double ret = 0;
        if (bSingleNode)
        {
            if (nodeType == 0)
                return fValue;
            else if (nodeType == 20 || nodeType == 1)
            {
                // m_sign of 0 or '+' returns the variable's value as is, and '-' returns its
                // negation. nodeType -1 falls through to return 0.
                if (m_sign == 0 || '+' == m_sign)
                    ret = FormElement.getValueByName(formName);
                else if ('-' == m_sign)
                    ret = 0-FormElement.getValueByName(formName);

                return ret;
            }
            return 0;
        }

        FormNode ptr = subForm;
        if (ptr == null)
            return 0;

        // Each child's result is combined with the running total using the operator stored on the
        // preceding child, so "8-3-2" gives (8-3)-2 = 3.
        ret = ptr.evaluate();
        char oopt = ptr.opter;

        ptr = ptr.nextForm;
        while (ptr != null)
        {
            double tpVal = 0;
            tpVal = ptr.evaluate();

            ret = getCalc(ret, oopt,tpVal);

            oopt = ptr.opter;
            ptr = ptr.nextForm;
        }

        return ret;
    }
    
    /**
     * An operator of 0, or any char other than the five listed, yields 0 rather than op1. '/' by
     * zero follows double rules and gives Infinity or NaN.
     */
    private double getCalc(double op1, char oopt, double op2)
    {
        double ret = 0;
        switch (oopt)
        {
            case(0):break;
            case('+'):
                ret = op1 + op2;break;
            case('-'):
                ret = op1 - op2;break;
            case('*'):
                ret = op1 * op2;break;
            case('/'):
                ret = op1 / op2;break;
            case('^'):
                ret = Math.pow(op1, op2);break;
            default:
                break;
        }
        return ret;
    }
    
    /**
     * Prints each child list in parentheses, so "a+b*c" prints as "(a+(b*c))"; a non-leaf without
     * children prints "error".
     */
    public void outPrint()
    {
        if (bSingleNode)
            System.out.print(formName);
        else if (subForm != null)
        {
            System.out.print("(");
            for (FormNode p = subForm;  p != null; p=p.nextForm)
            {
                p.outPrint();
            }
            System.out.print(")");
        }
        else
        {
            System.out.print("error");
        }

        if (opter !=0)
            System.out.print(opter);
    }
    
    public boolean bSingleNode =  false;
    /**
     * Operator between this node and nextForm; 0 on the last node of a sibling list.
     */
    public char opter =  0;
    public double fValue =  0;

    private int nodeType; /// 0 : numeric, 1 or 20 : variable, -1 : error.
    public  String formName; /// for virable or functions. variables, function name and etc.
    /**
     * nextForm links siblings of one list, and subForm points to a list's first child. parentForm
     * is set through setSubNode, so only that first child receives it.
     */
    public FormNode nextForm = null;
    public FormNode subForm = null;
    public FormNode parentForm = null;
    
    /**
     * Sign applied to a variable leaf's value in evaluate(); 0 means no sign.
     */
    private char m_sign = 0;
};
