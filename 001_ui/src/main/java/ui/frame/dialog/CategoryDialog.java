/*
 * Builds a non-modal Swing dialog that collects a category's role, name, title, per-language
 * introduction and key words, with labels in English or Chinese according to the language passed
 * in. OK runs store inside Utility.inTransaction and closes the dialog only when that returns
 * true, while Cancel closes it at once. store splits the semicolon-separated fields into entries,
 * matches them by language tag, and writes one set of rows per language through a JDBC Statement.
 * fetch fills the same panels from stored data for an ID. modifyView renames a tree node from the
 * role and name fields.
 */
package ui.frame.dialog;

import constants.GTextbookConstants;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.sql.Connection;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JPanel;

import ui.Utility;
import ui.frame.GTextbook;
import ui.frame.dialog.dialogInterface.dataBaseInteraction;
import ui.frame.dialog.panel.LangButton;
import ui.frame.dialog.panel.NaturalTextTabbedPanel;
import ui.frame.dialog.panel.TextAreaPanel;
import ui.frame.dialog.panel.TextFieldPanel;
import ui.frame.dialog.panel.TextTabbedPage;
import ui.view.IndexTreeNode;
import ui.view.IndexTreeView;
import ui.view.LangWarningPane;
import ui.view.NodeInfo;

public class CategoryDialog extends JDialog implements ActionListener,dataBaseInteraction{
	protected GTextbook theApp;
	protected LangButton ok;
	protected LangButton cancel;
	private int language;
	
	private TextFieldPanel rolePanel;
	private TextFieldPanel namePanel;
	private TextFieldPanel titlePanel;
	protected IndexTreeNode categoryNode;
	private NaturalTextTabbedPanel introPanel;
	private TextAreaPanel keyWords;
	public CategoryDialog(GTextbook theApp,int language){
		
		// The owner is the application window, and false makes the dialog non-modal, so the main
		// window stays usable while it is open.
		super(theApp.getWindow(),false);
		this.language=language;
		this.theApp=theApp;        
		this.setSize(840,400);
		// Only the English and Chinese constants set a title, so any other language value leaves
		// the dialog untitled.
		if(language==GTextbookConstants.English)
			this.setTitle("Construct a category");
		if(language==GTextbookConstants.Chinese)
			this.setTitle("构造一个目录");
		rolePanel=new TextFieldPanel(DialogConstants.Category_Role,"Role","角色",language);
		namePanel=new TextFieldPanel(DialogConstants.Category_Name,"Name","名字",language);
		titlePanel=new TextFieldPanel(DialogConstants.Category_Title,"Title","标题",language);
		introPanel=new NaturalTextTabbedPanel("<html><body><p>Introduction</p><body></html>","内容介绍",language);
		keyWords=new TextAreaPanel(DialogConstants.keyWords,"Key Words","关键字",language,GTextbookConstants.Advanced_Text_Area_Dimension);
		this.ok=new LangButton("OK","提交",language);
		this.ok.setPreferredSize(GTextbookConstants.Button_Dimension);
		this.cancel=new LangButton("Cancel","取消",language);
		this.cancel.setPreferredSize(GTextbookConstants.Button_Dimension);
		// Both buttons report to actionPerformed, which tells them apart by event source.
		this.ok.addActionListener((ActionListener) this);
		this.cancel.addActionListener(this);
		JPanel buttonPanel=new JPanel();
		buttonPanel.add(ok);
		buttonPanel.add(cancel);
		Box box=Box.createVerticalBox();
		Box box1=Box.createHorizontalBox();
		box1.add(rolePanel);
		box1.add(namePanel);
		box.add(box1);
		box.add(this.titlePanel);
		box.add(this.introPanel);
		box.add(keyWords);
		box.add(buttonPanel);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(box,BorderLayout.CENTER);
	}
	@Override
	public void actionPerformed(ActionEvent e){
		if(e.getSource()==cancel)
	        	dispose();
		if(e.getSource()==ok){
			// On false, for example after an empty-field warning or a duplicate name, the dialog
			// stays open so the user can correct the input.
			if(Utility.inTransaction(() -> store("Category")))
		    	dispose();
		}
	}
	
	
	private String categoryRole=null;
	private String categoryTitle=null;
	private String categoryNote=null;
	
	private String name=null;

	public IndexTreeNode getCategoryNode() {
		return categoryNode;
	}
	public void setCategoryNode(IndexTreeNode categoryNode) {
		this.categoryNode = categoryNode;
	}
	public TextFieldPanel getRolePanel() {
		return rolePanel;
	}
	public void setRolePanel(TextFieldPanel rolePanel) {
		this.rolePanel = rolePanel;
	}
	public TextFieldPanel getNamePanel() {
		return namePanel;
	}
	public void setNamePanel(TextFieldPanel namePanel) {
		this.namePanel = namePanel;
	}
	public TextFieldPanel getTitlePanel() {
		return titlePanel;
	}
	public void setTitlePanel(TextFieldPanel titlePanel) {
		this.titlePanel = titlePanel;
	}
	
	public NaturalTextTabbedPanel getIntroPanel() {
		return introPanel;
	}
	public void setIntroPanel(NaturalTextTabbedPanel introPanel) {
		this.introPanel = introPanel;
	}
	/**
	 * The node's file is deleted before the node gets its new NodeInfo, and each of role and name
	 * is first reduced by getKnowledgeNameFromInput. The method always returns true.
	 */
	public boolean modifyView(IndexTreeNode node){
		boolean result=true;
		Utility.deleteFile(theApp, node);
		NodeInfo newInfo=new NodeInfo(Utility.getKnowledgeNameFromInput(this.getRolePanel().getTextField().getText()),Utility.getKnowledgeNameFromInput(this.getNamePanel().getTextField().getText()),language);
		node.setUserObject(newInfo);
		node.setName(newInfo.toString());
		
		// A node without a parent is taken as the root of the selected index tab, so the tab
		// title, the tree name and its textbook directory under SETUP_DIRECTORY all follow the new
		// name.
		if(node.getParent()==null){
			System.out.println("mark");
			int currentIndex=theApp.getView().getIndexTabbedPane().getSelectedIndex();
			theApp.getView().getIndexTabbedPane().setTitleAt(currentIndex, newInfo.toString());
			((IndexTreeView)theApp.getView().getIndexTabbedPane().getSelectedComponent()).getIndexTree().setName(newInfo.getName());
			((IndexTreeView)theApp.getView().getIndexTabbedPane().getSelectedComponent()).getIndexTree().setTextbookDirectory(new File(GTextbookConstants.SETUP_DIRECTORY+"/"+newInfo.getName()));
			
		}
		
		return result;
	}
	
	@Override
	public boolean fetch(String knowledgeID){
		
		boolean result=true;
		String categoryID=knowledgeID;
		// Each lookup uses the same ID and the limit 100 passed by the caller of getAllName.
		this.getNamePanel().getTextField().setText(Utility.getAllName(categoryID,100));
		this.getRolePanel().getTextField().setText(Utility.getAllCategoryRole(categoryID));
		this.getTitlePanel().getTextField().setText(Utility.getAllCategoryTitle(categoryID));
		// Key words are looked up by an object ID built from the category ID and the current
		// language string. A failure here returns false with name, role and title already filled
		// in.
		if(!Utility.fetchKeyWords(this.getKeyWords().getTextArea(),Utility.getObjectID(categoryID, GTextbookConstants.language.getString(), 100))){
			return false;
		}
		if(!Utility.fetchCategoryNote(this.getIntroPanel().getTabbedPane(),categoryID))
			return false;
		return result;
		
	}
	
	
	
	
	/**
	 * Role and name must be non-empty. Otherwise a warning in the dialog's language is shown and
	 * false is returned before any connection opens.
	 */
	public boolean store(String knowledgeType){
    	boolean result=true;
		int i,j,k,t,a;
		
		Statement st=null;
		
		Vector<String> nameSet;
		Vector<String> roleSet;
		String roleField=this.getRolePanel().getTextField().getText();
		if(roleField.equals("")==true){
			LangWarningPane.showMessageDialog(this.theApp.getWindow(),"The role could not be null","角色不能为空","Null","错误",0,this.language);
			return false;
		}
		String nameField=this.getNamePanel().getTextField().getText();
		if(nameField.equals("")==true){
			LangWarningPane.showMessageDialog(this.theApp.getWindow(),"The name could not be null","名字不能为空","Null","错误",0,this.language);
			return false;
		}

		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH); //设置时间格式  
		// One timestamp is shared by every row written in this call.
		String timeStr=sdf.format(System.currentTimeMillis()); 
		String titleField=this.getTitlePanel().getTextField().getText();
		Vector<String> nameList=Utility.getItemsBySemicolon(nameField);
		String name1=Utility.getKnowledgeNameFromInput(nameField);
		Vector<String> roleList=Utility.getItemsBySemicolon(roleField);
		String role1=Utility.getKnowledgeNameFromInput(roleField);
		Vector<String> titleList=Utility.getItemsBySemicolon(titleField);
		Utility.getKnowledgeNameFromInput(titleField);
		
		// If User_Name is u, role1 is Def and name1 is Group, the ID is u.Category.Def.Group.
		String categoryID=GTextbookConstants.User_Name+".Category."+role1+"."+name1;
		Vector<String> keyWordList=new Vector<String>(1,1);
		Connection con=Utility.createConnection(GTextbookConstants.DatabaseName, GTextbookConstants.DatabaseUserName, GTextbookConstants.DatabasePassWord);
    	try{
    		st=con.createStatement();
	    	System.out.println("创建Statement成功!");
	    	String name5=null;
	    	String role5=null;
	    	String title5=null;
	    	String intro5=null;
			
			
		keyWordList=Utility.getItemsBySemicolon(this.getKeyWords().getTextArea().getText());
		
		// one record per name entry, joined with the role, title and intro tab of the same language
		for(i=0;i<nameList.size();i++){
			nameSet=Utility.generateTermSet(nameList.get(i));
			name5=nameSet.get(0);
			for(j=0;j<roleList.size();j++){
				roleSet=Utility.generateTermSet(roleList.get(j));
				// Element 1 of a term set is compared with the intro tab titles, so it serves as
				// the language key. A name with no role, title or intro tab in the same language
				// writes nothing.
				if(roleSet.get(1).equals(nameSet.get(1))){
					
					role5=roleSet.get(0);
					for(t=0;t<titleList.size();t++){
						titleField=titleList.get(t);
						Vector<String> titleSet=Utility.generateTermSet(titleField);
						String categoryLanguage=titleSet.get(1);
						if(categoryLanguage.equals(nameSet.get(1))){
							title5=titleSet.get(0);
					int k_max=this.getIntroPanel().getTabbedPane().getTabCount();
							for(k=0;k<k_max;k++){
								String language=this.getIntroPanel().getTabbedPane().getTitleAt(k);
								if(language.equals(nameSet.get(1))){
			TextTabbedPage page=(TextTabbedPage)this.getIntroPanel().getTabbedPane().getComponentAt(k);
			intro5=page.getTextArea().getText();
			// The language key is appended to the category ID, so each language gets its own
			// object ID. For example, u.Category.Def.Group becomes u.Category.Def.Group plus a dot
			// and the tag.
			String objectID=categoryID+"."+nameSet.get(1);
			st.executeUpdate(Utility.insert3("objectType", objectID, role1,nameSet.get(1)));
			st.executeUpdate(Utility.insert9("categoryObject", objectID,categoryID,GTextbookConstants.User_Name,role5,name5,title5,intro5,nameSet.get(1),timeStr));
			// Records the role as a precursor of Category with relation is, after the role's
			// single quotes pass through squote2dquote.
			st.executeUpdate("insert into roleOntology(subsequence,precursor,relationType) values('"+"Category"+"','"+Utility.squote2dquote(role5)+"','is')");
			
						// Every key word is linked to the object ID of each language written.
						for(a=0;a<keyWordList.size();a++)
							st.executeUpdate(Utility.insert2("keyWords", objectID,(String)keyWordList.get(a)));
							}
						}
							}
						}
					}
				}
			}
    	// Statement and connection are closed here only on success. The catch block closes them
    	// through closeQuietly instead.
    	st.close();
		con.close();
		
		
		
		
		return result;
    	}
    	catch(Exception err){
			err.printStackTrace(System.out);
			Utility.closeQuietly(con, st);
			// A duplicate-key failure gets its own message naming name1, while any other error
			// goes to showStoreError. Both paths return false, so the dialog is not disposed.
			if (Utility.isDuplicate(err))
				LangWarningPane.showMessageDialog(this.theApp.getWindow(),"Category name \""+name1+"\" is written repeatly","类别的名字\""+name1+"\"重复","Error","错误",0,this.language);
			else
				Utility.showStoreError(this.theApp.getWindow(), name1, err);
			return false;
			
		}
	}

	@Override
	public boolean storeBasic() {
		return false;
	}
	@Override
	public boolean storeAdvanced(int i) {
		return false;
	}
	@Override
	public boolean complete() {
		return false;
	}
	public TextAreaPanel getKeyWords() {
		return keyWords;
	}
	public void setKeyWords(TextAreaPanel keyWords) {
		this.keyWords = keyWords;
	}

}
