/*
 * Holds one parsed command: its name, optional assignment key, the group type it came from, and
 * its arguments as Option objects in source order. Options are looked up by name with a linear
 * scan.
 */
package BriviZo.Command;

import java.util.ArrayList;

public class Command {

	private String m_key = null ;
	public int m_groupType = 0; 
    private String name;
    private ArrayList<Option> optionList;
    
    public String getKey() {
		return m_key;
	}
	public void setKey(String key) {
		this.m_key = key;
	}
	public Command(String name) {
  	  this.name = name;
  	  this.m_key = null;
  	  this.optionList = new ArrayList<Option>();
    }

    public void addOption(Option param) {
    	if (param != null) {
    		optionList.add(param);
    	}
    }

    @Override
    public String toString() {
      // Prints name, a space, then the options separated by spaces; with no options the trailing
      // space stays.
      StringBuffer buf = new StringBuffer();
      buf.append(name);
      buf.append(' ');
      for (int i = 0; i < optionList.size() - 1; i++) {
        buf.append(optionList.get(i));
        buf.append(' ');
      }
      if (optionList.size() > 0) {
        buf.append(optionList.get(optionList.size() - 1));
      }
      return buf.toString();
    }
    public String getName() {
  	  return name;
    }
    public boolean hasOption(final String param){
  	  return (!optionList.isEmpty());
    }
    /**
     * Returns the first option whose name matches, or null when none does.
     */
    public Option getOption(final String pname){
  	  int i = 0;
  	  for(i = 0;i<optionList.size();i++)
  		  if(optionList.get(i).getName().equals(pname))
  		  {
  			  break;
  		  }
  	  if(i>= optionList.size()){
  		  return null;
  	  }else{
  		  return optionList.get(i);
  	  }
    }
    public Option[] getOptions(){
      Option[] params = new Option[optionList.size()];
      return optionList.toArray(params);
    }
    public boolean isOptionEmpty(){
    	if(optionList.size()==0){
    		return true;
    	}else
    		return false;
    }
    public boolean relateTo(String keyName){
    	for(int i = 0 ;i < optionList.size();i++){
    		if(optionList.get(i).getName().equals(keyName)){
    			return true;
    		}
    	}
    	return false;
    }
	public void setGroupType(int type) {
		m_groupType = type;		
	}
	public int getGroupType() {
		return m_groupType;
	}
}
