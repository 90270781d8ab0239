/*
 * Builds a form for an introduction: a basic panel with the name field and a tabbed set of
 * advanced pages, each holding content, keywords and related knowledge. fetch loads an existing
 * knowledge item from the database into these widgets, one tab per stored object. store writes the
 * names, every tab and any new relation types back with SQL inserts, and actionPerformed runs
 * store inside Utility.inTransaction when OK is pressed. The knowledgeName field is set by store
 * and read by modifyView, so modifyView gives a meaningful result only after a store.
 */
package ui.frame.dialog;

import constants.GTextbookConstants;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import ui.Utility;
import ui.frame.GTFrame;
import ui.frame.GTextbook;
import ui.frame.dialog.dialogInterface.IndexTreeOperation;
import ui.frame.dialog.dialogInterface.dataBaseInteraction;
import ui.frame.dialog.panel.AdvancedIntroRemarkInnerPage;
import ui.frame.dialog.panel.BasicPropositionPanel;
import ui.frame.dialog.panel.LangButton;
import ui.frame.dialog.panel.TagPanel;
import ui.frame.dialog.panel.action.PageAction;
import ui.view.IndexTreeNode;
import ui.view.LangWarningPane;

/**
 * 向知识树中插入引言的属性输入对话框
 *
 */
public class IntroductionDialog extends JDialog implements ActionListener, dataBaseInteraction, IndexTreeOperation
{
	/**
	 * Each tab is one version of the introduction; in store a tab's title becomes the version part
	 * of its object ID.
	 */
	private JTabbedPane advancedTabbedPane;
	
	public GTextbook getTheApp()
	{
		return theApp;
	}

	public void setTheApp(GTextbook theApp)
	{
		this.theApp = theApp;
	}

	/**
	 * Shows the page popup. Both press and release are checked because platforms differ on which
	 * of the two events is the popup trigger.
	 */
	class MouseHandler extends MouseAdapter
	{
		public void mouseExited(MouseEvent e)
		{
		}
		
		public void mousePressed(MouseEvent e)
		{
			if(e.isPopupTrigger())
			{
				processPopupTrigger(e);
			}
		}
		
		public void mouseReleased(MouseEvent e)
		{
			if(e.isPopupTrigger())
			{
				processPopupTrigger(e);
			}
		}
		
		public void processPopupTrigger(MouseEvent e)
		{
			// The popup appears at the click point, in the coordinates of the component that
			// received the event.
			tabbedPanePopup.show((Component)e.getSource(),e.getPoint().x,e.getPoint().y);
		}
	}
	
	public IntroductionDialog(GTextbook theApp, GTFrame window, int language)
	{
		// Non-modal, so the main window stays usable while the dialog is open.
		super(window, false);
		this.theApp=theApp;
		setSize(850, 600);
		if(language == GTextbookConstants.English)
		{
			setTitle("Construct an introduction");
		}
		
		if(language == GTextbookConstants.Chinese)
		{
			setTitle("构造一段介绍性文字");
		}
		
		TagPanel basicFormPanel = new TagPanel("Basic","基本数据",language);
		
		basicPanel = new BasicPropositionPanel(DialogConstants.Introduction_Name,language);
		
		basicFormPanel.add(basicPanel);
		
		// Starts with one page named after the current language's string; fetch removes this page
		// when stored objects exist.
		advancedPage=new AdvancedIntroRemarkInnerPage(GTextbookConstants.language.getString(),language);
		
		advancedTabbedPane = new JTabbedPane(JTabbedPane.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);
		
		advancedTabbedPane.addTab(advancedPage.getName(),advancedPage);
		
		TagPanel advancedFormPanel = new TagPanel("Advanced","高级",language);
		
		advancedFormPanel.add(advancedTabbedPane);
		
		ok=new LangButton("OK", "提交", language);
		ok.setPreferredSize(GTextbookConstants.Button_Dimension);
		
		cancel=new LangButton("Cancel", "取消", language);
		cancel.setPreferredSize(GTextbookConstants.Button_Dimension);
		
		ok.addActionListener(this);
		cancel.addActionListener(this);
		
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(ok);
		buttonPanel.add(cancel);
		
		JPanel bufferPanel= new JPanel();
		JScrollPane scrollPane = new JScrollPane(bufferPanel);
		// Scrolls 20 pixels per unit step instead of the scroll bar's default.
		scrollPane.getVerticalScrollBar().setUnitIncrement(20);
		bufferPanel.setLayout(new BorderLayout());
		bufferPanel.add(basicFormPanel, BorderLayout.NORTH);
		bufferPanel.add(advancedFormPanel, BorderLayout.CENTER);
		bufferPanel.add(buttonPanel, BorderLayout.SOUTH);
		
		getContentPane().add(scrollPane);
		// mouseHandler and tabbedPanePopup are field initializers, which Java runs before this
		// constructor body, so they are already set here.
		advancedTabbedPane.addMouseListener(mouseHandler);
		
		if(language == GTextbookConstants.English)
		{
			// All five actions get the same tabbed pane and the initial page; only the label and
			// the operation code differ. For a language other than English or Chinese the popup
			// stays empty and no title is set.
			tabbedPanePopup.add(new JMenuItem(addPageAction=new PageAction(this.getAdvancedTabbedPane(),this.getAdvancedPage(),"Add a new page", DialogConstants.add, language, "")));
			tabbedPanePopup.add(new JMenuItem(insertPageAction=new PageAction(this.getAdvancedTabbedPane(),this.getAdvancedPage(),"Insert a new page",  DialogConstants.insert, language, "")));
			tabbedPanePopup.add(new JMenuItem(deletePageAction=new PageAction(this.getAdvancedTabbedPane(),this.getAdvancedPage(),"Delete this page", DialogConstants.delete, language, "")));
			tabbedPanePopup.add(new JMenuItem(renamePageAction=new PageAction(this.getAdvancedTabbedPane(),this.getAdvancedPage(),"Rename this page", DialogConstants.rename, language, "")));
			tabbedPanePopup.add(new JMenuItem(setDefaultPageAction=new PageAction(this.getAdvancedTabbedPane(),this.getAdvancedPage(),"Set default for presentation", DialogConstants.setDefault, language, "")));
		}
		
		if(language == GTextbookConstants.Chinese)
		{
			tabbedPanePopup.add(new JMenuItem(addPageAction=new PageAction(this.getAdvancedTabbedPane(),this.getAdvancedPage(),"新建", DialogConstants.add, language, "")));
			tabbedPanePopup.add(new JMenuItem(insertPageAction=new PageAction(this.getAdvancedTabbedPane(),this.getAdvancedPage(),"插入",  DialogConstants.insert, language, "")));
			tabbedPanePopup.add(new JMenuItem(deletePageAction=new PageAction(this.getAdvancedTabbedPane(),this.getAdvancedPage(),"删除", DialogConstants.delete, language, "")));
			tabbedPanePopup.add(new JMenuItem(renamePageAction=new PageAction(this.getAdvancedTabbedPane(),this.getAdvancedPage(),"重命名", DialogConstants.rename, language, "")));
			tabbedPanePopup.add(new JMenuItem(setDefaultPageAction=new PageAction(this.getAdvancedTabbedPane(),this.getAdvancedPage(),"设置为默认显示", DialogConstants.setDefault, language, "")));
		}
	}
	
	/**
	 * 响应OK和Cancel按钮
	 */
	public void actionPerformed(ActionEvent e)
	{
		if(e.getSource() == cancel)
		{
			this.setNewData(false);
			this.dispose();
		}
		
		if(e.getSource() == ok)
		{
			// The flag is set before storing, so it stays true even when store fails and the
			// dialog remains open.
			this.setNewData(true);
			// The dialog closes only when store returned true inside the transaction; otherwise
			// the user can correct the input and press OK again.
			if(Utility.inTransaction(() -> this.store("Introduction")))
			{
				this.dispose();
			}
		}
	}
	
	private MouseHandler mouseHandler = new MouseHandler();
	
	private JPopupMenu tabbedPanePopup=new JPopupMenu("tabbedPane");
	
	private PageAction addPageAction;
	
	private PageAction deletePageAction;
	
	private PageAction renamePageAction;
	
	private PageAction insertPageAction;
	
	private PageAction setDefaultPageAction;
	
	private BasicPropositionPanel basicPanel;
	
	private AdvancedIntroRemarkInnerPage advancedPage;
	
	private boolean isNewData;//如果用户单击了"ok"键,那么这个变量置为true;否则,这个变量为false;
	
	protected LangButton ok;
	
	protected LangButton cancel;
	
	protected GTextbook theApp;//整个课本的程序
	
	/**
	 * Set only by store, from the parsed name field; modifyView reads it, so it is null until a
	 * store has run.
	 */
	private String knowledgeName;//主知识点的名字
	
	public AdvancedIntroRemarkInnerPage getAdvancedPage()
	{
		return advancedPage;
	}

	public void setAdvancedPage(AdvancedIntroRemarkInnerPage advancedProofPage)
	{
		this.advancedPage = advancedProofPage;
	}

	public BasicPropositionPanel getBasicPanel()
	{
		return basicPanel;
	}

	public void setBasicPanel(BasicPropositionPanel basicPanel)
	{
		this.basicPanel = basicPanel;
	}

	public boolean isNewData()
	{
		return isNewData;
	}

	public void setNewData(boolean isNewdata)
	{
		isNewData = isNewdata;
	}
	
	public JTabbedPane getAdvancedTabbedPane()
	{
		return advancedTabbedPane;
	}
	
	public void setAdvancedTabbedPane(JTabbedPane advancedTabbedPane)
	{
		this.advancedTabbedPane = advancedTabbedPane;
	}

	//implements dataBaseInteraction
	
	/**
	 * 提取数据库中相应的信息,并且显示出来
	 * @param knowledgeID:知识点的ID
	 * @return boolean:提取是否成功
	 */
	public boolean fetch(String knowledgeID)
	{
		boolean result=true;
		PreparedStatement st=null;
		PreparedStatement typeSt=null;
		PreparedStatement introSt=null;
		ResultSet resultSet=null;
		// Collects the object IDs, one per stored version, before any tab is built, so their count
		// is known.
		Vector<String> objectIDs=new Vector<String>(1,1);
		
		// Opens its own connection; the finally block passes it and the statements to
		// Utility.closeQuietly on every exit path, including the early returns below.
		Connection con=Utility.createConnection(GTextbookConstants.DatabaseName,GTextbookConstants.DatabaseUserName,GTextbookConstants.DatabasePassWord);
		try
		{
				st=con.prepareStatement("select objectID from knowledgeObject where knowledgeID=?");
				typeSt=con.prepareStatement("select version from objectType where objectID=?");
				introSt=con.prepareStatement("select introduction from introduction where objectID=?");
				System.out.println("创建Statement成功!");
				
				//获取所有的名字
				getBasicPanel().getNamePanel().getTextField().setText(Utility.getAllName(knowledgeID,117));
				
				//获取knowledgeID下的objectID
				st.setString(1,knowledgeID);
				resultSet=st.executeQuery();
				while(resultSet.next())
				{
					objectIDs.add(resultSet.getString("objectID"));
					System.out.println(resultSet.getString("objectID"));
				}
				
				// The constructor's default page is removed only when objects exist, so a
				// knowledge item with no objects keeps one empty page.
				if(objectIDs.size()>0)
				{
					getAdvancedTabbedPane().remove(0);
				}
				
				// Tab i is read back as the page for object i. This holds when each object has
				// exactly one objectType row, because that loop adds one tab per row.
				for(int i=0;i<objectIDs.size();i++)//对于每个页面
				{
					String oi=objectIDs.get(i);
					
					//读取objectType
					typeSt.setString(1,oi);
					resultSet=typeSt.executeQuery();
					while(resultSet.next())
					{
						getAdvancedTabbedPane().addTab(resultSet.getString("version"),new AdvancedIntroRemarkInnerPage(resultSet.getString("version"),GTextbookConstants.language.getNum()));
					}
					
					//显示介绍的内容
					AdvancedIntroRemarkInnerPage currentPage = (AdvancedIntroRemarkInnerPage) getAdvancedTabbedPane().getComponentAt(i);
					introSt.setString(1,oi);
					resultSet=introSt.executeQuery();
					while(resultSet.next())
					{
						// If several introduction rows match, the last one read is what stays in
						// the text area.
						currentPage.getContent().getTextArea().setText(resultSet.getString("introduction"));
					}
					
					//关键词
					if(!Utility.fetchKeyWords(currentPage.getKeyWords().getTextArea(),objectIDs.get(i)))
					{
						// A failed keyword or relation fetch stops loading the remaining pages and
						// returns false; pages already filled stay filled.
						return false;
					}
					
					//相关知识点
					if(!Utility.fetchRelation(currentPage.getRelationPanel().getRelationTabbedPane(),objectIDs.get(i)))
					{
						return false;
					}
				}
			
			// Reached only when every page loaded; with no objects, resultSet is still the
			// objectID query's result.
			resultSet.close();
			introSt.close();
			typeSt.close();
			st.close();
			con.close();
		}
		catch(Exception err)
		{
			// Any SQL or cast error is printed to standard output and turns the result into false.
			err.printStackTrace(System.out);
			result=false;
		}
		finally
		{
			Utility.closeQuietly(con,introSt,typeSt,st);
		}
		
		return result;
	}
	
	/**
	 * 将所有的输入信息都保存到数据库中
	 * 
	 * @param knowledgeType:知识点的种类
	 * @return boolean:存储是否成功
	 */
	public boolean store(String knowledgeType)
	{
		boolean result=true;
		Vector<String> newRelation=new Vector<String>(1,1);//所有新加的相关知识点名字

		// The current time as yyyy-MM-dd HH:mm:ss text, written into the knowledge row below.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.ENGLISH);
	    String timeStr=sdf.format(System.currentTimeMillis());
		
		String nameField=getBasicPanel().getNamePanel().getTextField().getText();
		// Checked before any connection is opened, so an empty name writes nothing; a name made
		// only of spaces passes this test.
		if(nameField.equals(""))//如果名字一栏为空
		{
			LangWarningPane.showMessageDialog(theApp.getWindow(),"The name could not be null","名字不能为空","Null","错误",JOptionPane.ERROR_MESSAGE,GTextbookConstants.language.getNum());
			return false;
		}
		
		// For example "Pythagoras;勾股" gives two names, each stored as its own knowledgeName row
		// below.
		Vector<String> nameList=Utility.getItemsBySemicolon(nameField);//将名字字符串按分号拆开存入vector里
		knowledgeName=Utility.getKnowledgeNameFromInput(nameField);
		// With user name u, type Introduction and name Pythagoras, the ID is
		// u.Introduction.Pythagoras. If a second store under the same name makes the database
		// report a duplicate, the Utility.isDuplicate branch below handles it.
		String knowledgeID=GTextbookConstants.User_Name+"."+knowledgeType+"."+knowledgeName;//自己取ID
		int attributeNum=getAdvancedTabbedPane().getTabCount();//页面的个数
		String knowledgeVersion=null;//页面的名字即版本
		String objectID=null;//版本ID
		Vector<String> keyWordList=new Vector<String>(1,1);//关键字的list
		String content=null;
		
		Connection con=Utility.createConnection(GTextbookConstants.DatabaseName,GTextbookConstants.DatabaseUserName,GTextbookConstants.DatabasePassWord);
		Statement st=null;
		try
		{
			// One Statement is reused for every insert; the SQL text comes from the
			// Utility.insertN helpers.
			st=con.createStatement();
			System.out.println("创建Statement成功!");
			
			//存储知识点及相关信息
			st.executeUpdate(Utility.insert4("knowledge",knowledgeID,GTextbookConstants.User_Name,knowledgeName,timeStr));
			
			for(int i=0;i<nameList.size();i++)//放入所有的名字
			{
				Vector<String> termSet=Utility.generateTermSet(nameList.get(i));
				// The first two entries of termSet fill the row, together with the shared
				// knowledge name and the type.
				st.executeUpdate(Utility.insert4("knowledgeName",knowledgeName,termSet.get(0),termSet.get(1),knowledgeType));
			}
			
			// Each tab becomes one object: a tab titled Default under the ID above gives
			// u.Introduction.Pythagoras.Default, which is written to objectType, knowledgeObject
			// and introduction.
			for(int i=0;i<attributeNum;i++)//对于每个页面
			{
				//获取版本ID
				AdvancedIntroRemarkInnerPage currentPage = (AdvancedIntroRemarkInnerPage) getAdvancedTabbedPane().getComponentAt(i);
				
				knowledgeVersion=getAdvancedTabbedPane().getTitleAt(i);
				objectID=knowledgeID+"."+knowledgeVersion;
				
				content=currentPage.getContent().getTextArea().getText();
				
				//写入objectType
				st.executeUpdate(Utility.insert3("objectType",objectID,knowledgeType, knowledgeVersion));
				//写入两者的联系
				st.executeUpdate(Utility.insert2("knowledgeObject",objectID,knowledgeID));
				//写入introduction
				st.executeUpdate(Utility.insert2("introduction",objectID,content));
				
				//关键词
				keyWordList=Utility.getItemsBySemicolon(currentPage.getKeyWords().getTextArea().getText());
				// One keyWords row for each semicolon-separated keyword, all tied to this page's
				// object ID.
				for(int a=0;a<keyWordList.size();a++)
				{
					st.executeUpdate(Utility.insert2("keyWords",objectID,keyWordList.get(a)));
				}
				
				
				//相关知识点
				if(!Utility.insertRelation(currentPage.getRelationPanel(),objectID,newRelation))
				{
					// insertRelation also adds the names of relations new to the database to
					// newRelation, which is shared across all pages.
					return false;
				}
			}
			
			//如果有新加入的相关知识点,那么在relationType里加上
			GTFrame.LangMenu relationMiningMenu= theApp.getWindow().getRelationMiningMenu();
			GTFrame.LangMenu consistancyCheckingMenu= theApp.getWindow().getConsistancyCheckingMenu();
			// Each new relation type is inserted and also offered, unchecked, in the
			// relation-mining and consistency-checking menus.
			for(int t=0;t<newRelation.size();t++)
			{
				st.executeUpdate(Utility.insert1("relationType",newRelation.get(t)));
				relationMiningMenu.add(new JCheckBoxMenuItem(newRelation.get(t),false));
				consistancyCheckingMenu.add(new JCheckBoxMenuItem(newRelation.get(t),false));
			}
			
			st.close();
			con.close();
		}
		catch(Exception err)
		{
			err.printStackTrace(System.out);
			// A duplicate error gets a message naming the knowledge, and any other error goes to
			// Utility.showStoreError; either way store returns false to the caller's transaction.
			if (Utility.isDuplicate(err))
				LangWarningPane.showMessageDialog(theApp.getWindow(),"Name \""+knowledgeName+"\" is written repeatly","名字"+"\""+knowledgeName+"\"重复","Error","错误",JOptionPane.ERROR_MESSAGE,GTextbookConstants.language.getNum());
			else
				Utility.showStoreError(theApp.getWindow(), knowledgeName, err);
			result=false;
		}
		finally
		{
			Utility.closeQuietly(con,st);
		}
		
		
		return result;
	}
	
	/**
	 * 更新知识树中结点的显示
	 * 
	 * @param node,是要修改的树结点
	 * @return boolean
	 */
	public boolean modifyView(IndexTreeNode node)
	{
		// Uses knowledgeName from the last store; Utility.modifyView does the actual update of the
		// tree node's display.
		return Utility.modifyView(this.theApp,node,knowledgeName);
	}

	//empty implementations required by interface
	public boolean complete()
	{
		// This and the methods below only satisfy the interfaces: the boolean ones report failure,
		// the node methods do nothing and getNode returns null.
		return false;
	}

	public boolean storeAdvanced(int i)
	{
		return false;
	}

	public boolean storeBasic()
	{
		return false;
	}

	public void addNode()
	{
	}

	public void insertNode()
	{
	}

	public void modifyNode(IndexTreeNode node)
	{
	}

	public IndexTreeNode getNode()
	{
		return null;
	}

}
