/*
 * Reads script lines into typed command groups, then hands commands back by group type and parses
 * single commands. CheckCmdLine fills m_groupList and m_curGroup; BeginParse rewinds, and the
 * next*Parse methods share m_groupIndex to walk groups in order, so one read position serves all
 * three kinds. parseCommand copies the type of m_curGroup into each Command, so a group must be
 * current when it runs. Decision modules are collected separately and run in insertion order by
 * CalcFormula.
 */
package BriviZo.Command;

import BriviZo.Calc.DecisionModule;
import BriviZo.Constants.CommandConstants;
import BriviZo.Element;
import BriviZo.FormElement;
import BriviZo.GeoFrame;

import java.util.ArrayList;
import java.util.HashMap;

public class Parser {
	/**
	 * Accepts "key = name(arg, f(b,c), ...)"; for example "k = cubic_1(a, f(b,c), d)" gives key
	 * "k", name cubic_1 and options a, f(b,c), d. Without '=' the key stays null.
	 */
	public static Command parseCommand(String str) {
	    if (str == null || str.trim().length() == 0) {
	      return null;
	    }
	    Command cmd = null;
	    String key = null;
	    String cmdline = null;
	    String cmdstr = null;
	    String paramstr = null;
	    int index  = -1;
	    int index2 = 0;
	    int i = 0;
	    int subquot = 0;

	    // 取出指令内容
	    index2 = str.indexOf("(");
	    if (index2 == -1)
	      return null;
	    cmdline = str.substring(0, index2);
	    
	    if(cmdline.contains("=")){
	    	index = cmdline.indexOf("=");
	    	key = cmdline.substring(0,index).trim();
	    }
	    
	    // When there is no '=', index is still -1, so the whole string is kept.
	    cmdline = str.substring(index + 1,str.length()).trim();
	    
	    if (!cmdline.contains("("))
	      return null;
	    
	    index = cmdline.indexOf("(");
	    index2 = cmdline.lastIndexOf(")");
	    if (index >= index2){
	      System.out.println("index >= index2, return null");
	      return null;
	    }
	    cmdstr = cmdline.substring(0, index).trim();
	    if (cmdstr.isEmpty())
	      return null;
	    for (i = 0; i < CommandConstants.CMD_LIST.length; i++){
	      if(cmdstr.equals(CommandConstants.CMD_LIST[i]))
	      {
	    	  break;
	      }
	    }
	    // Names missing from CMD_LIST are rejected only when longer than six characters and not
	    // prefixed cubic_ or qutic_.
	    if((CommandConstants.CMD_LIST.length == i) && cmdstr.length() > 6 && !cmdstr.substring(0,6).equals("cubic_") && !cmdstr.substring(0,6).equals("qutic_")){
	    	return null;
	    }
	    cmd = new Command(cmdstr);
	    
	    paramstr = cmdline.substring(index + 1,index2).trim();
	    index = 0;
	    // Only commas at depth 0 split arguments, so nested calls stay whole; "name()" and a
	    // trailing comma add no empty option.
	    for (i = 0;i < paramstr.length();i++){

	    	if (paramstr.charAt(i) == '('){
	    			subquot ++;
	    	}
	    	if (paramstr.charAt(i) == ')'){
	    			subquot --;
	    	}

	    	if ((paramstr.charAt(i) == ',') && (subquot ==0)) {
	    	cmd.addOption(new Option(paramstr.substring(index,i).trim()));
	    	index = i + 1;
	    	}
	    }
	    if (index != i){
	    	cmd.addOption(new Option(paramstr.substring(index,i).trim()));
	    }
	    cmd.setKey(key);
	    cmd.setGroupType(m_curGroup.getType());
	    return cmd;	    
	}

    protected static ArrayList<CmdGroup> m_groupList = new ArrayList<CmdGroup>();
    protected static CmdGroup m_curGroup = null;
    protected static int m_groupIndex = -1;
    protected static int m_consIndex = 0;
    protected static int m_cmdStyle = 16;
    private static DecisionModule m_deciModule = null;
    private static ArrayList<DecisionModule> m_deciList = new ArrayList<DecisionModule>();
	//display next cmd
    public static String nextDrawParse() {
		if(m_groupIndex == -1){
			return null;
		}
		m_curGroup = m_groupList.get(m_groupIndex);
		String cmdstr;
		while(m_curGroup.getType() != 3 ||(cmdstr = m_curGroup.getNextCmd())  == null) {
			m_groupIndex ++;
			if(m_groupList.size() == m_groupIndex){
				return null;
			}
			m_curGroup = m_groupList.get(m_groupIndex);
			m_curGroup.startIndex();
		}
		return cmdstr;
	}
	//define next cmd
    public static String nextDefineParse() {
        if(m_groupIndex == -1){
            return null;
        }
        m_curGroup = m_groupList.get(m_groupIndex);
        String cmdstr;
        while(m_curGroup.getType() != 1 ||(cmdstr = m_curGroup.getNextCmd())  == null) {
            m_groupIndex ++;
            if(m_groupList.size() == m_groupIndex){
                return null;
            }
            m_curGroup = m_groupList.get(m_groupIndex);
            m_curGroup.startIndex();
        }
        return cmdstr;
    }
	//cons next cmd
    public static String nextConstrainParse(int n) {
        if(m_groupIndex == -1){
        	return null;
		}
        m_curGroup = m_groupList.get(m_groupIndex);
        String cmdstr;
        while(m_curGroup.getType() != 2 || m_consIndex != n || ((cmdstr = m_curGroup.getNextCmd())==null)) {
        	m_groupIndex ++;
        	if(m_curGroup.getType() == 2 ){
        		m_consIndex++;
        	}
        	if(m_groupList.size() == m_groupIndex)
        	{
                return null;
			}
        	m_curGroup = m_groupList.get(m_groupIndex);
        	m_curGroup.startIndex();
        }
        return cmdstr;
    }

    public static void BeginParse(){
        m_groupIndex = -1;
		m_consIndex = 0;
		if(m_groupList.size() > 0){
			m_groupIndex = 0;
		}
    }

	/**
	 * Only total counts of '(' and ')' are compared, not their order.
	 */
	private static boolean isCmdValid(String cmdStr) {
		int qlevel = 0;
		int i = 0;
		for(i = 0;i < cmdStr.length();i++)
		{
			if('('==cmdStr.charAt(i)){
				qlevel++;
			}else if(')' == cmdStr.charAt(i)){
				qlevel--;
			}
		}
		if(qlevel != 0){
			return false;
		}
		return true;
	}

	// returns 1 when the line is accepted, 4100 for an unknown group key, 4103 for unbalanced brackets
	public static int CheckCmdLine(String cmdLine) {
		int index = 0;
        int ret = 0;
		// The first line creates the first group: a header line starts that kind of group, and any
		// other line starts a display group and becomes its first command. Only this first group
		// sets the command style.
		if(m_curGroup == null || m_groupList.isEmpty() ){
			index = cmdLine.indexOf(":");
			if( index==-1){
				m_curGroup = new CmdGroup();
				if(!isCmdValid(cmdLine)){
					ret = 4103;
					return ret;
				}
				m_curGroup.AddCommand(cmdLine.trim());
			}
			else{
				String tpStr = cmdLine.substring(0, index).trim();
				if(isGroupKey(tpStr.trim())){
					m_curGroup = new CmdGroup(tpStr.trim());
				}else{
					ret = 4100;
					return ret;
				}
			}
			switch(m_curGroup.getType()){
			case 1:
				setCmdStyle(16);
				break;
			case 2:
				setCmdStyle(16);
				break;
			case 3:
				setCmdStyle(17);
				break;
			default:
				break;                 
			}			
			m_groupList.add(m_curGroup);
		}
		else{
			index = cmdLine.indexOf(":");
			if(index == -1){
				ret = checkSyntax(m_curGroup.getType(), cmdLine.trim());
				if(1 != ret){
					return ret;
				}
				m_curGroup.AddCommand(cmdLine.trim());
			}else{
				// The text after the colon of a header line is not stored.
				String tpStr = cmdLine.substring(0, index);
				if(!isGroupKey(tpStr.trim())){
					ret = 4100;
	                return ret;
				}
				m_curGroup = new CmdGroup(tpStr.trim());
				m_groupList.add(m_curGroup);
			}
		}
    	return 1;
	}

    public static void setCmdStyle(int st) {
        m_cmdStyle = st ;
    }
	/**
	 * Bracket balance is checked first; a type outside 1–3 returns 0, which CheckCmdLine passes
	 * back as a rejection.
	 */
	private static int checkSyntax(int type, String cmdLine) {
        int ret = 0;
        if(!isCmdValid(cmdLine))
        {
            return 4103;
        }
		switch(type){
    	case 1:
    		ret = checkDefineSyn(cmdLine); 
    		break;
    	case 2:
    	case 3:
    		ret = checkConstrainSyn(cmdLine);
    		break;
    	default:
    		break;
    	}
		return ret;
	}
	private static int checkDefineSyn(String trim) {
        return 1;
	}
	private static int checkConstrainSyn(String trim) {
		return 1;
	}
	private static boolean isGroupKey(String cmdLine) {
		if(!cmdLine.equals("Constrain")&&!cmdLine.equals("Define")&&!cmdLine.equals("Display")){
			 return false;
		}else{
			 return true;
		}
	}
	/**
	 * m_consIndex is not reset here; BeginParse does that.
	 */
	public static void Init() {
 		m_groupList.clear();
		m_curGroup = null;
		m_deciList.clear();
		m_deciModule = null;		
		m_groupIndex = -1;
		m_cmdStyle = 16;
	}	
	public static void OutPutGroup() {
		int i = 0;
		for(i = 0;i<m_groupList.size();i++){
			m_groupList.get(i).PrintOut();
		}
	}
	public static int getCmdStyle() {
		return m_cmdStyle;
	}	
    public static void BeginQRstParse(String qLine) {
        m_deciModule = new DecisionModule(qLine);
        m_deciList.add(m_deciModule);
    }
    // 依据命令行建立变量
    public static void ImplementFomula(HashMap<String,Element> keyMap,final GeoFrame theApp) {
        Element p = null;
        int i = 0;
        for(i = 0;i<FormElement.s_KeyList.size();i++){
            p = FormElement.s_KeyList.get(i).createElement();
            p.setFreeType(FormElement.s_KeyList.get(i).getFreeType());
            keyMap.put(p.getKeyName(), p);
            theApp.getModel().add(p);
        }
    }

	public static void CalcFormula() {
		int i = 0;
		for(i = 0;i<Parser.m_deciList.size();i++){
			m_deciList.get(i).calc();
		}
	}
	public static int getCmdConGroups(){
		int i = 0;
        int ret = 0;
		for(i = 0;i<m_groupList.size();i++){
			if(m_groupList.get(i).getType() == 2){
				ret ++;
			}
		}
        return ret;
	}
}
