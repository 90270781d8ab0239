/*
 * Builds a modeless dialog for entering an axiom: a basic panel with its names, and an advanced
 * tabbed pane holding one AdvancedAxiomInnerPage per version. Pressing OK runs complete(). It
 * first calls storeBasic to write the knowledge row and its names. Then, for each tab, it runs
 * relation mining on the hypothesis and conclusion and writes that page with storeAdvanced,
 * calling Utility.removeFromKB when mining finds new objects or a page fails. fetch works the
 * other way, filling the dialog from a stored knowledge ID with one tab per stored object.
 * storeBasic must run before storeAdvanced, because it sets knowledgeID and knowledgeName and
 * empties newRelation, and storeAdvanced reads all three.
 */
package ui.frame.dialog;

import automatica.datamining.RelationMining;

import constants.GTextbookConstants;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import ui.AuthorContext;
import ui.Utility;
import ui.frame.GTFrame;
import ui.frame.GTextbook;
import ui.frame.dialog.dialogInterface.IndexTreeOperation;
import ui.frame.dialog.dialogInterface.dataBaseInteraction;
import ui.frame.dialog.panel.AdvancedAxiomInnerPage;
import ui.frame.dialog.panel.BasicPropositionPanel;
import ui.frame.dialog.panel.LangButton;
import ui.frame.dialog.panel.TagPanel;
import ui.frame.dialog.panel.TextTabbedPage;
import ui.frame.dialog.panel.action.PageAction;
import ui.view.IndexTreeNode;
import ui.view.LangWarningPane;
import ui.view.NodeInfo;
import ui.view.datamining.ChooseRelationWindow;
import ui.view.datamining.WarnNewObjectWindow;

/**
 * Besides the database operations, it implements the index tree interface with empty methods and a
 * null getNode, so the tree steps complete() runs do nothing unless a subclass overrides them.
 */
public class AxiomDialog extends JDialog implements ActionListener,dataBaseInteraction, IndexTreeOperation
{

	/**
	 * Each tab holds an AdvancedAxiomInnerPage, and the tab title is that page's version, which
	 * storeAdvanced appends to knowledgeID to form the objectID.
	 */
	private JTabbedPane advancedTabbedPane;
	/**
	 * This is the page the constructor creates and hands to every PageAction. fetch removes tab 0
	 * from the pane when stored objects exist, but this field keeps referring to the first page.
	 */
	private AdvancedAxiomInnerPage advancedAxiomPage;
	protected LangButton ok;
	protected LangButton cancel;
	private BasicPropositionPanel basicPanel;

	public BasicPropositionPanel getBasicPanel()
	{
		return basicPanel;
	}

	public void setBasicPanel(BasicPropositionPanel basicPanel)
	{
		this.basicPanel = basicPanel;
	}

	/**
	 * The layout runs top to bottom: basic panel, advanced tabs, then buttons, all inside one
	 * scroll pane. Only the English and Chinese constants set a title and fill the tab popup; any
	 * other language value leaves both unset or empty.
	 */
	public AxiomDialog(GTextbook theApp,GTFrame thisFrame,int language)
	{
		// false makes the dialog modeless, so the owner frame stays usable while it is open.
		super(thisFrame, false);
		this.theApp = theApp;
		// This type string is the middle part of knowledgeID and the type written to objectType
		// and knowledgeName.
		this.typeInString = "Axiom";
		setSize(850, 700);
		if (language == GTextbookConstants.English)
		{
			setTitle("Construct an axiom");
		}

		if (language == GTextbookConstants.Chinese)
		{
			setTitle("构造一个公理");
		}
		
		TagPanel basicFormPanel = new TagPanel("Basic", "基本数据", language);
		this.basicPanel = new BasicPropositionPanel(DialogConstants.Axiom_Name, language);
		basicFormPanel.add(basicPanel);
		
		advancedAxiomPage = new AdvancedAxiomInnerPage("default", language);
		advancedTabbedPane = new JTabbedPane(JTabbedPane.TOP,JTabbedPane.SCROLL_TAB_LAYOUT);
		advancedTabbedPane.addTab(advancedAxiomPage.getName(), advancedAxiomPage);
		TagPanel advancedFormPanel = new TagPanel("Advanced", "高级", language);
		advancedFormPanel.add(advancedTabbedPane);
		
		ok=new LangButton("OK","提交",language);
		ok.setPreferredSize(GTextbookConstants.Button_Dimension);
		cancel=new LangButton("Cancel","取消",language);
		cancel.setPreferredSize(GTextbookConstants.Button_Dimension);
		
		ok.addActionListener(this);
		cancel.addActionListener(this);
		
		JPanel buttonPanel=new JPanel();
		buttonPanel.add(ok);
		buttonPanel.add(cancel);
		
		JPanel bufferPanel=new JPanel();		
		JScrollPane scrollPane=new JScrollPane(bufferPanel);
		// Scrolls 20 pixels per arrow click or wheel step instead of the much slower default.
		scrollPane.getVerticalScrollBar().setUnitIncrement(20);
		
		bufferPanel.setLayout(new BorderLayout());
		bufferPanel.add(basicFormPanel,BorderLayout.NORTH);
		bufferPanel.add(advancedFormPanel, BorderLayout.CENTER);
		bufferPanel.add(buttonPanel, BorderLayout.SOUTH);

		getContentPane().add(scrollPane);
		// mouseHandler and tabbedPanePopup are field initializers, which run before this
		// constructor body, so both are already non-null here even though they are declared
		// further down.
		advancedTabbedPane.addMouseListener(mouseHandler);
		if(language==GTextbookConstants.English)
		{
			// Each assignment inside the call also keeps the action in its field; every action
			// receives the tabbed pane and the page created above.
			tabbedPanePopup.add(new JMenuItem(addPageAction = new PageAction(getAdvancedTabbedPane(),getAdvancedPage(),"Add a new page",DialogConstants.add,language,"")));
			tabbedPanePopup.add(new JMenuItem(insertPageAction = new PageAction(getAdvancedTabbedPane(),getAdvancedPage(),"Insert a new page",DialogConstants.insert,language,"")));
			tabbedPanePopup.add(new JMenuItem(deletePageAction = new PageAction(getAdvancedTabbedPane(),getAdvancedPage(),"Delete this page",DialogConstants.delete,language,"")));
			tabbedPanePopup.add(new JMenuItem(renamePageAction = new PageAction(getAdvancedTabbedPane(),getAdvancedPage(),"Rename this page",DialogConstants.rename,language,"")));
			tabbedPanePopup.add(new JMenuItem(setDefaultPageAction = new PageAction(getAdvancedTabbedPane(),getAdvancedPage(),"Set default for presentation",DialogConstants.setDefault,language,"")));

		}
		if(language==GTextbookConstants.Chinese)
		{
			tabbedPanePopup.add(new JMenuItem(addPageAction = new PageAction(getAdvancedTabbedPane(),getAdvancedPage(),"新建",DialogConstants.add,language,"")));
			tabbedPanePopup.add(new JMenuItem(insertPageAction = new PageAction(getAdvancedTabbedPane(),getAdvancedPage(),"插入",DialogConstants.insert,language,"")));
			tabbedPanePopup.add(new JMenuItem(deletePageAction = new PageAction(getAdvancedTabbedPane(),getAdvancedPage(),"删除",DialogConstants.delete,language,"")));
			tabbedPanePopup.add(new JMenuItem(renamePageAction = new PageAction(getAdvancedTabbedPane(),getAdvancedPage(),"重命名",DialogConstants.rename,language,"")));
			tabbedPanePopup.add(new JMenuItem(setDefaultPageAction = new PageAction(getAdvancedTabbedPane(),getAdvancedPage(),"设置为默认显示",DialogConstants.setDefault,language,"")));

		}
		System.out.println(advancedAxiomPage.getClass().getName());

	}

	/**
	 * Both press and release are checked because platforms differ on which of the two events is
	 * the popup trigger.
	 */
	class MouseHandler extends MouseAdapter
	{
		public void mouseExited(MouseEvent e) {}
		
		public void mousePressed(MouseEvent e)
		{
			if(e.isPopupTrigger())
				processPopupTrigger(e);
		}
	
		public void mouseReleased(MouseEvent e)
		{
			if(e.isPopupTrigger())
				processPopupTrigger(e);
		}
		public void processPopupTrigger(MouseEvent e)
		{
			// The coordinates are relative to the event source, which is the tabbed pane this
			// handler is attached to.
			tabbedPanePopup.show((Component)e.getSource(),e.getPoint().x,e.getPoint().y);
		}	
	}
	
	/**
	 * Cancel marks the data as not new and closes at once. OK marks it as new and ignores
	 * complete()'s result; on failure complete returns without disposing, so the dialog stays open
	 * for correction.
	 */
	public void actionPerformed(ActionEvent e)
	{			
		if (e.getSource() == cancel) 
		{
			System.out.println("fsadfafa");
			setNewData(false);
			this.dispose();
		}
		if(e.getSource()==ok)
		{				
			setNewData(true);
			complete();
		}
	}

	/**
	 * The five PageAction fields are assigned inside the constructor calls that build the popup
	 * menu entries.
	 */
	private MouseHandler mouseHandler = new MouseHandler();
	private JPopupMenu tabbedPanePopup = new JPopupMenu("tabbedPane");
	private PageAction addPageAction;
	private PageAction deletePageAction;
	private PageAction renamePageAction;
	private PageAction insertPageAction;
	private PageAction setDefaultPageAction;

	/**
	 * Set to true by OK and false by Cancel in actionPerformed.
	 */
	private boolean isNewData;
	protected GTextbook theApp;
	/**
	 * storeBasic overwrites complete()'s raw value with the name derived from the input.
	 */
	private String knowledgeName;
	private String knowledgeID;
	/**
	 * Holds the title of the tab that storeAdvanced stored most recently.
	 */
	private String knowledgeVersion;
	protected String typeInString;
	/**
	 * storeBasic empties this list, and storeAdvanced passes it to Utility.insertRelation. Every
	 * entry it then holds is written to relationType and added to both relation menus. It is not
	 * cleared between pages.
	 */
	private Vector<String> newRelation;
	

	public boolean isNewData() {
		return isNewData;
	}

	public void setNewData(boolean isNewdata) {
		this.isNewData = isNewdata;
	}

		
	public JTabbedPane getAdvancedTabbedPane() {
		return advancedTabbedPane;
	}

	public void setAdvancedTabbedPane(JTabbedPane advancedTabbedPane) {
		this.advancedTabbedPane = advancedTabbedPane;
	}
	
	public AdvancedAxiomInnerPage getAdvancedPage() {
		return advancedAxiomPage;
	}

	public void setAdvancedPage(AdvancedAxiomInnerPage advancedAxiomPage) {
		this.advancedAxiomPage = advancedAxiomPage;
	}
	
	/**
	 * The name field is filled from Utility.getAllName. The method then collects every objectID
	 * linked to the knowledge, and for each one it builds a tab and fills it with one query per
	 * field. It returns false on the first helper failure or on any exception.
	 */
	@Override
	public boolean fetch(String knowledgeID)
	{
		boolean result= true;
		Connection con;
		Statement st = null;
		ResultSet resultSet = null;
		Vector<String> objectIDs=new Vector<String>(1,1);
		con=Utility.createConnection(GTextbookConstants.DatabaseName,GTextbookConstants.DatabaseUserName,GTextbookConstants.DatabasePassWord);
		try{
			st=con.createStatement();
			System.out.println("创建Statement成功!");
			
			getBasicPanel().getNamePanel().getTextField().setText(Utility.getAllName(knowledgeID, 106));
			
			resultSet = Utility.queryByKey(con, "select objectID from knowledgeObject where knowledgeID=?", knowledgeID);
			while(resultSet.next())
			{
				objectIDs.add(resultSet.getString("objectID"));
				System.out.println(resultSet.getString("objectID"));
			}

			// The default tab is dropped only when at least one object exists, so knowledge
			// without objects keeps the empty default page.
			if(objectIDs.size()>0)
				getAdvancedTabbedPane().remove(0);
			
			for(int i = 0; i < objectIDs.size(); i++)
			{
				String oi=objectIDs.get(i);
				// page name
				resultSet.close();
				resultSet = Utility.queryByKey(con, "select version from objectType where objectID=?", oi);
				// Each version row adds a tab titled with that version.
				while(resultSet.next())
					getAdvancedTabbedPane().addTab(resultSet.getString("version"),
							new AdvancedAxiomInnerPage(resultSet.getString("version"),
									GTextbookConstants.language.getNum()));
					// This relies on each object adding exactly one tab, so that tab i matches
					// objectIDs index i once the default tab is gone.
					AdvancedAxiomInnerPage currentPage = (AdvancedAxiomInnerPage)getAdvancedTabbedPane().getComponentAt(i);
				// hypothesis
				resultSet.close();
				resultSet = Utility.queryByKey(con, "select hypothesis from knowledge_formalRepresentation where objectID=?", oi);
				// When several rows come back, the last row's text is the one left in the field;
				// the same holds for the objective and relation queries below.
				while(resultSet.next())
					currentPage.getHypothesis().getTextArea().setText(resultSet.getString("hypothesis"));
				// objective
				resultSet.close();
				resultSet = Utility.queryByKey(con, "select objective from knowledge_formalRepresentation where objectID=?", oi);
				while(resultSet.next())
					currentPage.getConclusion().getTextArea().setText(resultSet.getString("objective"));
				
				//relation
				resultSet.close();
				resultSet = Utility.queryByKey(con, "select relation from knowledge_formalRepresentation where objectID=?", oi);
				while(resultSet.next())
				{
					currentPage.getHcrelation().getComboBox().setSelectedItem(resultSet.getString("relation").toString());
				}
				
				// Returning inside the try still runs the finally block, so the connection is
				// released on every early exit.
				if(!Utility.fetchKeyWords(currentPage.getKeyWords().getTextArea(),objectIDs.get(i)))
				{
					return false;
				}

				//dynamic figure path
				resultSet.close();
				resultSet = Utility.queryByKey(con, "select localPath from dynamicFigure where objectID=?", oi);
				while(resultSet.next())
				{
					currentPage.getDynamicFigureBox().setSelectPath(resultSet.getString("localPath"));
				}
				
				// figure path and name
				resultSet.close();
				resultSet = Utility.queryByKey(con, "select name,localPath from staticFigure where objectID=?", oi);
				while(resultSet.next())
				{
					// The local path is turned into a file URL. If ImageIO.read finds no reader it
					// returns null, and the resulting exception makes fetch return false.
					Image src=ImageIO.read(new URL("file:///" + resultSet.getString("localPath")));	
					// The thumbnail is 100 pixels high and keeps the aspect ratio in integer
					// arithmetic; for example, an 400x200 image becomes 200x100.
					currentPage.getFigurePage().getImageDropPanel()
							.showImage(
									resultSet.getString("name"), 
									src.getScaledInstance(100*src.getWidth(null)/src.getHeight(null), 100, java.awt.Image.SCALE_SMOOTH),
									resultSet.getString("localPath"));
				}
				
				if(!Utility.fetchNaturalRep(currentPage.getNaturalRepresentation().getTabbedPane(),objectIDs.get(i)))
				{
					return false;
				}
							
				if(!Utility.fetchTabbedPage(
						currentPage.getDiagramInstruction().getTabbedPane(),
						objectIDs.get(i),
						"knowledge_diagramInstruction",
						"version",
						"diagramInstruction"
					))
				{
					return false;
				}
				
				if(!Utility.fetchTabbedPage(
					currentPage.getNdgCondition().getTabbedPane(),
					objectIDs.get(i),
					"knowledge_ndgCondition",
					"version",
					"ndgCondition"
				))
				{
					return false;
				}
				
				if(!Utility.fetchRelation(currentPage.getRelationPanel().getRelationTabbedPane(),objectIDs.get(i)))
				{
					return false;
				}
			}
	
			resultSet.close();		
			st.close();
			con.close();
		}
		
		catch(Exception err){
			err.printStackTrace(System.out);
			result=false;
		}
		finally
		{
			// Runs after success, an early return or an exception, closing the connection and
			// statement a second time after the explicit closes above.
			Utility.closeQuietly(con, st);
		}
		return result;
	}
	
	/**
	 * Uses knowledgeName, which is only set after complete() or storeBasic has run.
	 */
	public boolean modifyView(IndexTreeNode node)
	{
		return Utility.modifyView(theApp,node,knowledgeName);
	}
	@Override
	public boolean complete()
	{
		boolean result=true;

		
		String name=getBasicPanel().getNamePanel().getTextField().getText();	
		// Only an exactly empty string is rejected; a name made of spaces passes this check.
		if(name.equals(""))
		{
			LangWarningPane.showMessageDialog(theApp.getWindow(), "The name could not be null", "名字不能为空", "Null", "错误", JOptionPane.OK_OPTION,GTextbookConstants.language.getNum());
			return false;
		}
		knowledgeName=name;
				
		// allRelations is never reset inside the page loop, so every union adds to it and the
		// new-object check below also sees objects found on earlier pages.
		RelationMining allRelations=new RelationMining();
		ChooseRelationWindow chooseRelationWindow;
		RelationMining contextRelation=new RelationMining();
		new RelationMining();
		AuthorContext relationContext;
		Vector<String>context;
			
		if(storeBasic())
		{
			int attributeNum=getAdvancedTabbedPane().getTabCount();
			for(int i=0;i<attributeNum;i++)			
			{
				AdvancedAxiomInnerPage currentPage=(AdvancedAxiomInnerPage)getAdvancedTabbedPane().getComponentAt(i);
				String version=getAdvancedTabbedPane().getTitleAt(i);
				String hypothesis=currentPage.getHypothesis().getTextArea().getText();
				String objective=currentPage.getConclusion().getTextArea().getText();
				
				NodeInfo current=new NodeInfo(GTextbookConstants.User_Name,typeInString,knowledgeName,GTextbookConstants.language.getNum(),version);
	
				relationContext=GTextbookConstants.authorContext;
				relationContext.update();
				// The author context is refreshed for every page before its list of mining
				// contexts is read.
				context=relationContext.getRelationMiningContext();
				for(int j=0;j<context.size();j++)
				{
					// The inherit context is skipped and never mined.
					if(context.get(j).equals("inherit"))
						continue;
					// The formal assertion joins hypothesis and conclusion with ⊨; a hypothesis
					// "A" and a conclusion "B" give "A⊨B".
					allRelations=new RelationMining(hypothesis+"⊨"+objective,"String_Formal_Assertion",context.get(j),current, GTextbookConstants.language.getNum()).union(allRelations);
				}
				// Any new object stops the save: a warning window opens, the stored data is
				// removed, and the dialog stays open.
				if(allRelations.getNewObjects().size()>0)
				{
					new WarnNewObjectWindow(allRelations, GTextbookConstants.language.getNum());
					// on the first page the knowledge with its names, later also the pages stored before
					Utility.removeFromKB(current.getKnowledgeID(),current.getRole());
					return false;
				}
				// A failed page removes the knowledge as well, so pages stored earlier in this
				// loop go too.
				if(!storeAdvanced(i))
				{
					LangWarningPane.showMessageDialog(
							theApp.getWindow(),
							"Save page "+currentPage.getName()+" error!",
							"保存"+currentPage.getName()+"错误！",
							"Error",
							"错误",
							JOptionPane.OK_OPTION,
							GTextbookConstants.language.getNum()
						);
					Utility.removeFromKB(current.getKnowledgeID(),current.getRole());
					return false;
				}
			}
			// The window receives the relations accumulated over all pages.
			chooseRelationWindow=new ChooseRelationWindow(this,allRelations, GTextbookConstants.language.getNum());
			chooseRelationWindow.setTitle("Select the relations");
			// Only when the window reports it is not shown does this dialog close and run addNode
			// and then insertNode.
			if(!chooseRelationWindow.isShow())
			{
				dispose();
				addNode();
				insertNode();
				// Classes whose name contains "Modify" also pass getNode() to modifyNode.
				if(this.getClass().getName().indexOf("Modify")!=-1)
				{
			
					IndexTreeNode modifyNode=getNode();
					modifyNode(modifyNode);
				}
			}
		}
		else
			result=false; // nothing stored: a Modify's transaction keeps the old knowledge
		// Still true when the relation window stays shown and the dialog is left open.
		return result;
	}

	@Override
	public GTextbook getTheApp()
	{
			return theApp;
	}

	public void setTheApp(GTextbook theApp)
	{
		this.theApp = theApp;
	}
	
	/**
	 * Writes tab i to the database under one objectID. The order is objectType, knowledgeObject,
	 * the formal representation, keywords, the dynamic figure, static figures, diagram
	 * instructions, natural representations, ndg conditions, relations and finally new relation
	 * types.
	 */
	@Override
	public boolean storeAdvanced(int i) 
	{
		boolean result=true;
		Connection con;
		Statement st = null;
		String objectID=null;
		Vector<String> keyWordList=new Vector<String>(1,1);
		String version;
		String hypothesis;
		String objective;
		String relation;
		String pre=null;
		String sub=null;
		String naturalRep;
		String diagramInstructions;
		String ndgConditions;
		String dynamicFigurePath=null;
		
		con=Utility.createConnection(GTextbookConstants.DatabaseName,GTextbookConstants.DatabaseUserName,GTextbookConstants.DatabasePassWord);
		try{
			st=con.createStatement();
			System.out.println("创建Statement成功!");
					
			AdvancedAxiomInnerPage currentPage=(AdvancedAxiomInnerPage)getAdvancedTabbedPane().getComponentAt(i);	
			this.knowledgeVersion=getAdvancedTabbedPane().getTitleAt(i);				
			// For example, knowledgeID "u.Axiom.X" and tab title "default" give objectID
			// "u.Axiom.X.default".
			objectID=this.knowledgeID+"."+this.knowledgeVersion;// * remember just for this type construction dialog
			// The keyword text is split on semicolons, and each item becomes its own keyWords row.
			keyWordList=Utility.getItemsBySemicolon(currentPage.getKeyWords().getTextArea().getText());			
			hypothesis=currentPage.getHypothesis().getTextArea().getText();
			objective=currentPage.getConclusion().getTextArea().getText();
			// If nothing is selected, getSelectedItem() is null and toString() throws; the catch
			// then returns false.
			relation=currentPage.getHcrelation().getComboBox().getSelectedItem().toString();				
			dynamicFigurePath=(String) currentPage.getDynamicFigureBox().getSelectorPanel().getComboBox().getSelectedItem();

			//insert the new atom knowledge object into KB
			st.executeUpdate(Utility.insert3("objectType",objectID,typeInString,knowledgeVersion));
			
			//insert new record in knowledgeObject
			st.executeUpdate(Utility.insert2("knowledgeObject",objectID,knowledgeID));
			
			//insert new record in knowledge_formalRepresentation
			st.executeUpdate(Utility.insert4("knowledge_formalRepresentation",objectID,hypothesis,objective,relation));
			
			
			//insert new record in keyWords
			for(int keyWordIndex=0;keyWordIndex<keyWordList.size();keyWordIndex++)
			{
				st.executeUpdate(Utility.insert2("keyWords",objectID,keyWordList.get(keyWordIndex)));		
			}
			
			//insert the ggb record into KB
			if(!Utility.insertGGBFigure(knowledgeName, dynamicFigurePath, objectID))
			{
				// Rows inserted above stay in place; complete() removes the knowledge when this
				// method returns false.
				Utility.closeQuietly(con, st);
				return false;
			}
			
			// insert the static figure
			if(!Utility.insertStaticFigure(currentPage.getFigurePage(), objectID))
			{
				// A static figure failure only marks the result and lets the remaining tables
				// still be written.
				result = false;
			}

			// insert diagram instructions
			int diagramNum=currentPage.getDiagramInstruction().getTabbedPane().getTabCount();
			for(int j=0;j<diagramNum;j++)
			{
				TextTabbedPage page=(TextTabbedPage)currentPage.getDiagramInstruction().getTabbedPane().getComponentAt(j);
				diagramInstructions=page.getTextArea().getText();
				version=currentPage.getDiagramInstruction().getTabbedPane().getTitleAt(j);	
				st.executeUpdate(Utility.insert3("knowledge_diagramInstruction",objectID,diagramInstructions,version));
			}
		
			int naturalNum=currentPage.getNaturalRepresentation().getTabbedPane().getTabCount();
			for(int j=0;j<naturalNum;j++)
			{
				TextTabbedPage page=(TextTabbedPage)currentPage.getNaturalRepresentation().getTabbedPane().getComponentAt(j);
				naturalRep=page.getTextArea().getText();
				version=currentPage.getNaturalRepresentation().getTabbedPane().getTitleAt(j);	
				st.executeUpdate(Utility.insert3("naturalRepresentation",objectID,naturalRep,version));
			}
					
			int ndgNum=currentPage.getNdgCondition().getTabbedPane().getTabCount();
			for(int j=0;j<ndgNum;j++)
			{
				TextTabbedPage page=(TextTabbedPage)currentPage.getNdgCondition().getTabbedPane().getComponentAt(j);
				ndgConditions=page.getTextArea().getText();
				version=currentPage.getNdgCondition().getTabbedPane().getTitleAt(j);	
				st.executeUpdate(Utility.insert3("knowledge_ndgCondition",objectID,ndgConditions,version));
			}
			
			//insert new record in knowledgeRelation
			if(!Utility.insertRelation(currentPage.getRelationPanel(),objectID,newRelation))
				result=false;
			

			// The menus come from the main window, so new relation names show up there at once,
			// unchecked.
			GTFrame.LangMenu relationMiningMenu = theApp.getWindow().getRelationMiningMenu();
			GTFrame.LangMenu consistancyCheckingMenu = theApp.getWindow().getConsistancyCheckingMenu();

			// Every name in newRelation is registered in relationType and added to both menus.
			for(int relationIndex=0;relationIndex<this.newRelation.size();relationIndex++)
			{
				st.executeUpdate(Utility.insert1("relationType",this.newRelation.get(relationIndex)));
				relationMiningMenu.add(new JCheckBoxMenuItem(this.newRelation.get(relationIndex),false));
				consistancyCheckingMenu.add(new JCheckBoxMenuItem(this.newRelation.get(relationIndex),false));
			}

			// The explicit close runs only on success; the catch closes through closeQuietly
			// instead.
			st.close();
			con.close();
	    }
	    catch (Exception err) 
	    {
		    err.printStackTrace(System.out);
		    result=false;
		    Utility.closeQuietly(con, st);
	    }	
	    return result;
	}

	/**
	 * It resets newRelation, derives knowledgeName and knowledgeID from the name field, and
	 * inserts one knowledge row plus one knowledgeName row per semicolon-separated name. Any
	 * exception returns false after a duplicate-name warning or a general store error.
	 */
	@Override
	public boolean storeBasic() 
	{
		boolean result=true;
		Vector<String> nameList;
		newRelation=new Vector<String>(1,1);
		// Locale.ENGLISH keeps the formatted timestamp in ASCII digits whatever the default locale
		// is.
		SimpleDateFormat sdf  =   new  SimpleDateFormat( "yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
	    String timeStr  =  sdf.format( System.currentTimeMillis());
	    String nameField=getBasicPanel().getNamePanel().getTextField().getText();
	    nameList=Utility.getItemsBySemicolon(nameField);
	    this.knowledgeName=Utility.getKnowledgeNameFromInput(nameField);
	    // For example, user "u" and name "X" give "u.Axiom.X".
	    this.knowledgeID=GTextbookConstants.User_Name+"."+this.typeInString+"."+knowledgeName;
	    Vector<String> termSet;
		Connection con;
		con=Utility.createConnection(GTextbookConstants.DatabaseName,GTextbookConstants.DatabaseUserName,GTextbookConstants.DatabasePassWord);
		try
		{
			Statement st = con.createStatement();
			st.executeUpdate(
						Utility.insert4(
								"knowledge", 
								knowledgeID,
								GTextbookConstants.User_Name, 
								knowledgeName, 
								timeStr
							)
					);
				
			for(int i = 0; i < nameList.size(); i++)
			{
				// Only the first two entries of the generated term set are stored; each row is
				// keyed by knowledgeName rather than by the individual name.
				termSet=Utility.generateTermSet(nameList.get(i));
				st.executeUpdate(
						Utility.insert4(
								"knowledgeName", 
								knowledgeName,
								termSet.get(0),
								termSet.get(1),
								this.typeInString
							)
						);
			}
			st.close();
			con.close();
		}
		catch (Exception err) 
		{
			err.printStackTrace(System.out);
			// A duplicate key usually means a knowledge of the same name already exists, so that
			// case gets its own message.
			if (Utility.isDuplicate(err))
				LangWarningPane.showMessageDialog(
						theApp.getWindow(),
						"Name \""+knowledgeName+"\" is written repeatly",
						"名字\""+knowledgeName+"\"重复",
						"Error",
						"错误",
						JOptionPane.OK_OPTION,
						GTextbookConstants.language.getNum()
					);
			else
				Utility.showStoreError(theApp.getWindow(), knowledgeName, err);
			// Only the connection is closed here; the local statement is not.
			Utility.closeQuietly(con);
			result=false;
		}
		return result;
	}

	/**
	 * This does nothing here, though complete() still calls it after disposing the dialog,
	 * followed by insertNode.
	 */
	@Override
	public void addNode() {
		
	}

	@Override
	public void insertNode() {
		
	}

	@Override
	public void modifyNode(IndexTreeNode node) {
		
	}

	/**
	 * The null result reaches modifyNode only for classes whose name contains "Modify".
	 */
	@Override
	public IndexTreeNode getNode() {
		return null;
	}


}
