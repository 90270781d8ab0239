/*
 * Keeps shared static state for a geometry proof session: formal elements, variable nodes,
 * equation and inequation strings and an elimination order, then writes them as a Maple input file
 * "forMaple.qm". Variables are created or looked up by name through getVariableByName; a point
 * binds two variable nodes and derives a freedom code from their types, and a segment wraps two
 * points. Data flows both ways: createElement builds a drawable Element from variable values,
 * updateData copies the drawable's position back into the variables, and updateElement refreshes
 * the drawable. s_KeyList and s_VarList start null and are created by AddKey and
 * getVariableByName, so the static loops over them need one of those called first.
 */
package BriviZo;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public abstract class FormElement {
	/**
	 * Both lists stay null until AddKey or getVariableByName creates them; Init skips null lists
	 * rather than creating them.
	 */
	public static ArrayList<FormElement>  s_KeyList;
	public static ArrayList<VarSetNode> s_VarList;
	
	public static ArrayList<String> s_Order = new ArrayList<String>();
	
	public static ArrayList<String> s_EqualList      = new ArrayList<String>();
	public static ArrayList<String> s_InEqualList    = new ArrayList<String>();
	public static ArrayList<String> s_SpecInEqualList= new ArrayList<String>();
	
	public static ArrayList<String> s_ResultList       = new ArrayList<String>();
	
	public String keyName = null;//关键字：元素名称
	private int    freeType = 0;//单元素自由度
	
	//附加属性：
	public Element m_CorresElement = null; //该形式化元素对应的几何图形元素
	private boolean m_Changed ;

	//获取当前目录下名为"result"+index的文件中的证明结果：
	public static String GetQEPCADResult(int index)
			throws FileNotFoundException {
		// Reads "result"+index from the working directory; a missing file prints the trace and
		// returns null instead of throwing, and a read error returns whatever text was gathered so
		// far.
		File file = new File("result" + index);
		String retStr = "";
		FileReader rFile;
		try
		{
			 rFile = new FileReader(file);
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
			return null;
		}
		BufferedReader pbr = new BufferedReader(rFile);
		try {
			while (pbr.ready())
			{
				// readLine strips line terminators, so all lines are joined with no separator
				// between them.
				retStr += pbr.readLine();
			}
			return retStr;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				pbr.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return retStr;
	}

	/**
	 * Appends the keyName of every key element whose change flag is set; names already in chList
	 * are added again.
	 */
	public static void addToChangeList(ArrayList<String>  chList)
	{
		for (int i = 0; i < s_KeyList.size();i ++)
		{
			if (s_KeyList.get(i).getChange())
			{
				chList.add(s_KeyList.get(i).keyName);
			}
		}
	}

	public static void Init(){
		if(s_EqualList != null)
			s_EqualList.clear();
		if(s_InEqualList != null)
			s_InEqualList.clear();
		if(s_KeyList != null)
			s_KeyList.clear();
		if(s_ResultList != null)
			s_ResultList.clear();
		if(s_SpecInEqualList!= null)
			s_SpecInEqualList.clear();
		if(s_VarList != null)
			s_VarList.clear();
		if(s_Order != null)
			s_Order.clear();
		return;
	}
	
	/**
	 * Only equalities and then inequalities are searched; s_SpecInEqualList is not consulted.
	 */
	public static boolean HaveRefferTo(String strKey){
		int i = 0;
		for(i = 0; i < s_EqualList.size();i++)
			if(refersTo(s_EqualList.get(i), strKey))
				return true;
		for(i = 0; i < s_InEqualList.size();i++)
			if(refersTo(s_InEqualList.get(i), strKey))
				return true;
		return false;		
	} 

	private static boolean refersTo(String form, String key){
		// Matches whole identifiers only: key "x1" is found in "x1*y" but not in "x12" or "ax1",
		// because a neighbouring letter, digit or underscore blocks the match; quoting makes regex
		// characters in the key literal.
		return Pattern.compile("(?<![A-Za-z0-9_])" + Pattern.quote(key) + "(?![A-Za-z0-9_])").matcher(form).find();
	}
	
	public static void ResultToMapleFile() throws IOException{
		int i = 0;
		String mpTail = "GMain(false,Fs,Gs,fvar,ord,[]);\r\nquit;";
		//VarList变量可以分为两类：约束变量constrain nodes；
		//                        在计算中可以被赋值的变量false nodes
		String varStr = new String("");
		String consStr = new String("");
		String equStr  = "";
		String inequStr= "";
		
		ArrayList<String> vs = new ArrayList<String>();
		// Type 1 nodes go to fvar; type 20 nodes are the candidates for the default ord list.
		for(i = 0; i < s_VarList.size();i++){
			if(s_VarList.get(i).type == 1){ //约束变量
				if(!consStr.isEmpty())
					consStr += ",";
				consStr += s_VarList.get(i).varName;
			}				
			if(s_VarList.get(i).type == 20)
				vs.add(s_VarList.get(i).varName);
		}
		
        //因为我们拥有消元的顺序信息，根据这个信息具体排列变量
		if(s_Order.size() > 0){
			varStr = "";
			for(i = 0;i < s_Order.size();i++){
				if(HaveRefferTo(s_Order.get(i)))
				{						
					if(!varStr.isEmpty())
						varStr += ",";
					varStr += s_Order.get(i);
				}
			}
		}
		else{
			varStr = "";			
		    int pos = -1;
		    // Selection sort by suffix with 100 as sentinel: a suffix of 100 or more never beats
		    // it, so that name stays in place. Example: [x3,x1,x2] becomes [x1,x3,x2] after j=0
		    // and [x1,x2,x3] after j=1.
		    int minX = 100;
		    for(int j = 0;j < vs.size();j++)
		    {
		    	pos = j;
		    	for(i = j;i < vs.size();i++)
		    	{
		    		int tmpIndex = getVarIndex(vs.get(i));
		    		if(minX > tmpIndex)
		    		{
		    			minX = tmpIndex;
		    			pos = i;
		    		}
		    	}
		    	String tmp = vs.get(j);
		    	vs.set(j, vs.get(pos));
		    	vs.set(pos, tmp);
		    	minX = 100;		    	
		    }
		    
		    //使用默认的变量顺序
		    for(i = 0;i < vs.size();i++)	{
		    	if(HaveRefferTo(vs.get(i))){
		    		if(!varStr.isEmpty())
						varStr += ",";
					varStr += vs.get(i);
		    	}		    		
		    }
		}
		for(i = 0;i < s_EqualList.size();i++){
			if(!equStr.isEmpty())
				equStr += ",";
			equStr+= s_EqualList.get(i);
		}
		for(i = 0;i < s_InEqualList.size();i++){
			if(!inequStr.isEmpty())
				inequStr+= ",";
			inequStr+= s_InEqualList.get(i);
		}
		
		//共有六行
		String fs = "Fs:=[" + equStr + "];"; 
		String gs = "Gs:=[" + inequStr + "];"; 
		String fvar = "fvar:=[" + consStr + "];";
		String ord = "ord:=[" + varStr + "];";
		FileWriter wFile;
		// false truncates any existing file instead of appending.
		wFile = new FileWriter("forMaple.qm",false);

		PrintWriter pWriter = new PrintWriter(wFile);
		pWriter.println(fs);
		pWriter.println(gs);
		pWriter.println(fvar);
		pWriter.println(ord);
		pWriter.println(mpTail);		
		pWriter.flush();
		pWriter.close();
		wFile.close();
		return;
	}

	/**
	 * Parses everything after the first character, so "x12" gives 12; a non-numeric suffix or a
	 * name shorter than two characters prints the trace and gives 0, which sorts that name first.
	 */
	private static int getVarIndex(String vName){
		int ret = 0;		
		try{
			ret = Integer.parseInt(vName.substring(1));
		}
		catch (Exception e)
		{
	           e.printStackTrace();
		}
		return ret;
	}
	
	public static void OutPutList(){
		int i = 0;
		for(i = 0;i < s_KeyList.size();i++){
			System.out.println("keys:"+s_KeyList.get(i).keyName + ", ");
			s_KeyList.get(i).printVar();
		}		
		for(i = 0;i < s_VarList.size();i++){
			System.out.println("vars:"+s_VarList.get(i).varName);
			s_VarList.get(i).PrintDetail();
		}	
		 System.out.println("equal forms:");
		for(i = 0;i < s_EqualList.size(); ++i)			
			System.out.println("\t"+ s_EqualList.get(i));
		 System.out.println("inEequal forms:");
		for(i = 0;i < s_InEqualList.size();++i)			
			System.out.println("\t"+ s_InEqualList.get(i));
		return;
	}

	public abstract ArrayList<String>  getUnknownFactors();
	public abstract void calculate();
	public abstract Element createElement();	//根据当前保存数据创建图形，显示
	public abstract void updateElement();
	public abstract void updateData();		    //将图形数据更新到关键字方案保存的形式化元素中
	public abstract void printVar();
	
	public abstract Element getElement() ;
	
	public static boolean ExistInVarList(String vName)
	{
		for(int i = 0; i < s_VarList.size(); i++)
		{
			if(vName.equals(s_VarList.get(i).varName))
				return true;
		}
		return false;
	}
	
	/**
	 * "name = expr" creates a node only when the name is new, and returns the existing node if the
	 * name already exists. A plain name returns the existing node or creates and registers a new one.
	 */
	public static VarSetNode getVariableByName(String vStr){
		VarSetNode ret = null;
		if(s_VarList == null)
			s_VarList = new ArrayList<VarSetNode>();
		// Example: "a = 3" yields name "a" and expression "3". When "a" already exists the
		// recursive call returns that node and the new expression is dropped.
		if(vStr.contains("=")){
			int ind = vStr.indexOf('=');
			String vName = vStr.substring(0, ind).trim();
			if(!ExistInVarList(vName)){
					ret = new VarSetNode(vName,vStr.substring(ind+1).trim());
					s_VarList.add(ret);
			}
			else
				ret = getVariableByName(vName);
		}
		else{
			String vName = vStr.trim();
			if(ExistInVarList(vName)){
				for(int i = 0;i < s_VarList.size(); i++)
				{
					if(s_VarList.get(i).varName.equals(vName)){
						ret = s_VarList.get(i);
						break;
					}
				}				
			}
			else{
			    ret = new VarSetNode(vName);
			    s_VarList.add(ret);
			}
		}
		return ret;
	}
	
	public static void AddKey(FormElement element){
		if(s_KeyList == null)
			s_KeyList = new ArrayList<FormElement>();
		s_KeyList.add(element);
	}

	/**
	 * Plain substring replacement, not whole-identifier: each key is replaced by its value in
	 * parentheses, in map iteration order. Example: {"a"→"b+1"} turns "a*2" into "(b+1)*2", but a
	 * key "x1" would also rewrite inside "x12".
	 */
	public static String translateForm(String formStr,HashMap<String,String> map){
		Set<Map.Entry<String, String>> entries = map.entrySet();
		String retStr = formStr;
		for(Map.Entry<String, String> entry : entries){
			retStr = retStr.replace(entry.getKey(), "(" + entry.getValue() + ")");
		}
		return retStr;
	}
	
	public static void resetElement(){
		for(int i = 0;i < s_KeyList.size();i++){
			s_KeyList.get(i).updateElement();
		}
	}

	/**
	 * Sets only the first node with that name; an unknown name changes nothing.
	 */
	public static void UpdateKeyList(String kName, double kValue0){
	     for(int i = 0;i < s_VarList.size();i++){
	    	if(s_VarList.get(i).varName.equals(kName))
	    	{
	    		 s_VarList.get(i).setValue(kValue0);
	    		 break;
	    	} 		 
	     }
	}
	
	/**
	 * Both names are trimmed before comparing; an unknown name returns 0.0, which looks the same
	 * as a stored zero.
	 */
	public static double getValueByName(String formName){
		for(int i = 0;i < s_VarList.size();i++){
			if(s_VarList.get(i).varName.trim().equals(formName.trim()) )
			{
				return s_VarList.get(i).getValue();
			}
		}
		return 0.0;
	}
	
	public static boolean isVariableNode(String fStr){
		for(int i = 0;i < s_VarList.size();i++){
			if(s_VarList.get(i).varName.equals(fStr.trim()))
			{
				// A matching node counts only when its type is neither 0 nor -1; a name with no
				// node returns false.
				if((s_VarList.get(i).type != 0) && (s_VarList.get(i).type != -1))
					return true;
			}
		}
		return false;
	}
	
	public static void InitValues() {
		for(int i = 0;i < s_VarList.size();i++){
			VarSetNode varNode = s_VarList.get(i);
			if(varNode.type == 1){
				if(varNode.notSet())
				{
					// Gives each unset type 1 variable a random start value in [0, 5).
					varNode.setValue(5 * Math.random());
				}
			}
		}
	}
	
	 public void setFreeType(int type){
		 this.freeType = type;
	 }
	 public int getFreeType(){
		 return this.freeType;
	 }
	 
		private boolean getChange() {
			return m_Changed;
		}
		public void setChange(boolean changed) {
			this.m_Changed = changed;
		}
	//点元素类
	public static class FormPoint extends FormElement{
		protected VarSetNode m_varX;
		protected VarSetNode m_varY;
		/**
		 * Shared by all points, so no-argument construction names them "FPoint0", "FPoint1" and so
		 * on.
		 */
		protected static int m_id = 0;
		
		public FormPoint(){
			keyName = new StringBuilder("FPoint").append(m_id++).toString();
		}
		public FormPoint(String key,String x,String y)
		{
			InitFormPoint(key,x,y);
		}
		//以字符串方式初始化点集
		public boolean InitFormPoint(String key,String x,String y)
		{
			keyName = key;
			m_varX  = getVariableByName(x);
			m_varY  = getVariableByName(y);
			// The freedom code follows the sum of the two node types. Example: two type 1 nodes
			// sum to 2 and give 10; types 1 and 20 sum to 21 and give 20; any sum not listed
			// leaves the code unchanged.
			int type = m_varX.type + m_varY.type;
			switch(type){
			case 0: //两个都是带定义符号
			case 20: //原本带定义变量
			case 40: //原本带定义变量
                 super.setFreeType(30);				 
				 break;
			case 1:	 //一个带定义变量，一个恒为值
			case 21: 
			     super.setFreeType(20);
				 break;
			case 2: //两个都是恒为值
				super.setFreeType(10);
				break;
			default: 
				break;
			}
			return true;
		}
		
		public void updateData(){
			// The cast needs m_CorresElement to be the DPoint built by createElement.
			Point2D.Double point = ((Element.DPoint)m_CorresElement).getRefferencePoint();
			setPoint(point);
		}
		
		@Override
		public ArrayList<String>  getUnknownFactors(){
			return null;		
		}
		
		@Override
		public void calculate() {
			// do nothing!
			return;
		}

		@Override
		public Element createElement() {
			Element.DPoint point = new Element.DPoint(new Point2D.Double(m_varX.dValue,m_varY.dValue),Color.blue,keyName);
			m_CorresElement = point;
			point.setFreeType(getFreeType());
			return point;
		}
		
		@Override
		public void updateElement() {
			// The change flag mirrors the two coordinate nodes, so addToChangeList sees this point
			// whenever either coordinate changed.
			if(m_varX.getChange() || m_varY.getChange())
				this.setChange(true);
			else
				this.setChange(false);
			if(m_CorresElement != null)
				((Element.DPoint)m_CorresElement).setDPoint(new Point2D.Double(m_varX.dValue,m_varY.dValue));;
		}

		@Override
		public void printVar() {
			System.out.println("\tx=" + m_varX.varName + ", y=" + m_varY.varName);
		}
		
		public Element getElement(){
			return m_CorresElement;
		}
		
		public void setPoint(Point2D.Double point){
			// Code 20 writes only the type 1 coordinate, x checked first; code 10 writes both;
			// code 30 and others leave the variables untouched.
			if(getFreeType() == 20){
					if(m_varX.type == 1)
						m_varX.setValue(point.getX());
					else if(m_varY.type == 1)
						m_varY.setValue(point.getY());
			}
			else if(getFreeType() == 10){
					m_varX.setValue(point.getX());
					m_varY.setValue(point.getY());
			}
			return;
		}
	};
	
	public static class FormSegment extends FormElement {
		protected FormPoint m_pStart;
		protected FormPoint m_pEnd;
		private String      m_keyName = null;
		public FormSegment(FormPoint start,FormPoint end){
			m_pStart = start;
			m_pEnd   = end;
		}
			
		@Override
	    public  void calculate(){
			return;
		}

		@Override
		public Element createElement() {
			// Both endpoint points must have run createElement first so getElement returns their
			// DPoints.
			Element.Segment segment = new Element.Segment((Element.DPoint)m_pStart.getElement(), (Element.DPoint)m_pEnd.getElement(), Color.blue);
			m_CorresElement = segment;
			return segment;
		}

		@Override
		public ArrayList<String> getUnknownFactors() {
			return null;
		}
		
		@Override
		public void printVar() {
			 System.out.println("Segment " + keyName + ":");
			 m_pStart.printVar();
			 m_pEnd.printVar();
		}
		
		@Override
		public void updateData() {
			Element.Segment segment = (Element.Segment)m_CorresElement;
			m_pStart.setPoint(segment.getCtrlStart());
			m_pEnd.setPoint(segment.getCtrlEnd());
		}
		
		@Override
		public void updateElement() {
		  if(m_CorresElement != null)
		  {
			  // Endpoints are refreshed first so the segment is rebuilt from their updated
			  // DPoints.
			  m_pStart.updateElement();
			  m_pEnd.updateElement();
			  ((Element.Segment)m_CorresElement).setSegment((Element.DPoint)m_pStart.getElement(), (Element.DPoint)m_pEnd.getElement());
		  }
		}
		
		@Override
		public Element getElement() {
			return m_CorresElement;
		}
		
		public void setKeyName(String kName){
			// Keeps the private copy and the inherited keyName in step.
			m_keyName = kName;
			keyName = kName;
		}
	};
	
	public static class FormTriangle extends FormElement {
		
		@Override
		public ArrayList<String>  getUnknownFactors(){
			return null;		
		}
		
		@Override
		public  void calculate() {
			return;
		}

		@Override
		public Element createElement() {
			return null;
		}

		@Override
		public void printVar() {
			
		}

		@Override
		public void updateData() {
			
		}

		@Override
		public void updateElement() {
			
		}

		@Override
		public Element getElement() {
			return null;
		}

	};
	
	public static class FormLine extends FormElement {
		
		@Override
		public ArrayList<String>  getUnknownFactors(){
			return null;		
		}
		
		@Override
		public  void calculate() {
		}

		@Override
		public Element createElement() {
			return null;
		}

		@Override
		public void printVar() {
			
		}

		@Override
		public void updateData() {
			
		}

		@Override
		public void updateElement() {
			
		}

		@Override
		public Element getElement() {
			return null;
		}
	};
	
	
	/**
	 * Appended in call order with duplicates kept; this order becomes ord in ResultToMapleFile.
	 */
	public static void addOrder(String name)
	{
		s_Order.add(name);
	}
	
	/**
	 * Clears only equalities and inequalities; variables, keys, order and special inequalities
	 * stay.
	 */
	public static void ClearConstrainList()
	{
		s_EqualList.clear();
		s_InEqualList.clear();
	}
}
