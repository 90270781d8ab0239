/*
 * Holds one group of trimmed command lines with a type code and a read cursor. Lines are added
 * while the script is read, then handed out one by one through getNextCmd until null; startIndex
 * rewinds the cursor.
 */
package BriviZo.Command;

import java.util.ArrayList;

class CmdGroup {
	// 1 for define group, 2 for constrain group, 3 for display group
	public int type ;
	public ArrayList<String> cmdLines;
	/**
	 * Position of the next line getNextCmd returns; it only moves forward until startIndex resets
	 * it.
	 */
	protected int m_index = 0;
	public CmdGroup (int t)
	{
		m_index = 0;
  	    type = t;
	    cmdLines = new ArrayList<String>();
	}
	public void PrintOut()
	{
		System.out.println("Group type: " + type);
		for(int i = 0;i<cmdLines.size();i++){
			System.out.println("\t" + cmdLines.get(i));
		}
	}
	public void startIndex(){
    	m_index = 0;
	}
	public String getNextCmd(){
    	if(cmdLines !=null  && cmdLines.size() > m_index){
    		return cmdLines.get(m_index++);
    	}else{
    		return null;
    	}
	}
	public int  getCmdSize(){
    	return cmdLines.size();
	}
	public ArrayList<String> getCmds(){
    	return cmdLines;
	}
	public int getType(){
		return type;
	}
	public CmdGroup (){
	    type = 3; // display group
	    cmdLines = new ArrayList<String>();
 	}
	/**
	 * Any name other than the three group keys yields type -1.
	 */
	public CmdGroup (String typeStr){
		// 1 for Define group, 2 for Constrain group, 3 for Display, -1 for unknown
		if(typeStr.equals("Constrain")){
			type = 2;		
		}else if(typeStr.equals("Define") ){
			type = 1;
			
		}else if(typeStr.equals("Display")){	
			type = 3;
			System.out.println("new a display group" +typeStr);
		}else{
			type = -1;
		}
		cmdLines = new ArrayList<String>();
	}
	public void AddCommand(final String cmd){
		cmdLines.add(cmd.trim());
	}
}
