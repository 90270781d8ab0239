/*
 * Builds a non-modal Swing dialog for authoring an example (type 113) or a problem (type 103). The
 * dialog has a basic panel for the names and a tabbed advanced section, where each tab is one
 * version with its formal representation, keywords, figures and texts. OK runs complete():
 * storeBasic() writes the knowledge and name rows and sets knowledgeName and knowledgeID,
 * relations are mined over every tab, and then storeAdvanced(i) writes each tab under those IDs,
 * so storeBasic must come first. fetch() reads stored knowledge back into the tabs. Every database
 * method opens its own connection and closes it in finally.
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
import ui.frame.dialog.panel.AdvancedProblemInnerPage;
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
 * Dialog for constructing an example or a problem
 * 
 */
public class ProblemDialog extends JDialog implements ActionListener,
		dataBaseInteraction, IndexTreeOperation {
	/**
	 * Each tab's component is cast to AdvancedProblemInnerPage by fetch, complete and
	 * storeAdvanced, and the tab title is used as the version, so every tab must hold that page
	 * type.
	 */
	private JTabbedPane advancedTabbedPane;

	/**
	 * The page created in the constructor; the same instance is handed to every PageAction as it
	 * exists at construction time.
	 */
	private AdvancedProblemInnerPage advancedProblemPage;

	/**
	 * OK button Cancel button
	 */
	protected LangButton ok, cancel;

	/**
	 * Its name field holds semicolon-separated names, which storeBasic splits.
	 */
	private BasicPropositionPanel basicPanel;

	/**
	 * Only 113 and 103 assign typeInString and basicPanel; typeInString becomes the role part of
	 * every ID built later. The title is set only when language equals the English or Chinese
	 * constant.
	 */
	public ProblemDialog(GTextbook theApp, GTFrame window, int type, int language) {
		// Passing false makes the dialog non-modal, so this constructor returns at once and
		// results arrive later through actionPerformed.
		super(window, false);
		this.theApp = theApp;
		this.type = type;
		setSize(850, 700);

		TagPanel basicFormPanel = new TagPanel("Basic", "基本数据", language);
		if (type == 113) {
			typeInString = "Example";
			basicPanel = new BasicPropositionPanel(DialogConstants.Example_Name,
					language);
			if (language == GTextbookConstants.English) {
				this.setTitle("Construct an example");
			}
			if (language == GTextbookConstants.Chinese) {
				this.setTitle("构造一个例子");
			}
		} else {
			if (type == 103) {
				typeInString = "Problem";
				basicPanel = new BasicPropositionPanel(
						DialogConstants.Problem_Name, language);
				if (language == GTextbookConstants.English) {
					this.setTitle("Construct a problem");
				}
				if (language == GTextbookConstants.Chinese) {
					this.setTitle("构造一个问题");
				}
			}
		}

		basicFormPanel.add(basicPanel);

		// The first tab, titled "default"; fetch removes it when the stored knowledge has at least
		// one object.
		advancedProblemPage = new AdvancedProblemInnerPage("default", language);
		advancedTabbedPane = new JTabbedPane(JTabbedPane.TOP,
				JTabbedPane.SCROLL_TAB_LAYOUT);
		advancedTabbedPane.addTab(advancedProblemPage.getName(),
				advancedProblemPage);
		TagPanel advancedFormPanel = new TagPanel("Advanced", "高级", language);
		advancedFormPanel.add(advancedTabbedPane);

		ok = new LangButton("OK", "提交", language);
		ok.setPreferredSize(GTextbookConstants.Button_Dimension);
		cancel = new LangButton("Cancel", "取消", language);
		cancel.setPreferredSize(GTextbookConstants.Button_Dimension);
		ok.addActionListener(this);
		cancel.addActionListener(this);

		JPanel buttonPanel = new JPanel();
		buttonPanel.add(ok);
		buttonPanel.add(cancel);

		// The basic form sits at the top, the advanced tabs in the centre and the buttons at the
		// bottom, all inside one scroll pane that moves 20 pixels per unit step.
		JPanel bufferPanel = new JPanel();
		JScrollPane scrollPane = new JScrollPane(bufferPanel);
		scrollPane.getVerticalScrollBar().setUnitIncrement(20);
		bufferPanel.setLayout(new BorderLayout());
		bufferPanel.add(basicFormPanel, BorderLayout.NORTH);
		bufferPanel.add(advancedFormPanel, BorderLayout.CENTER);
		bufferPanel.add(buttonPanel, BorderLayout.SOUTH);
		getContentPane().add(scrollPane);

		// mouseHandler and tabbedPanePopup are field initializers, which run before this
		// constructor body, so both are non-null here even though they are declared further down.
		advancedTabbedPane.addMouseListener(mouseHandler);
		// Each PageAction receives references to the tabbed pane and default page taken now, so a
		// later call to setAdvancedTabbedPane or setAdvancedPage does not reach these actions.
		if (language == GTextbookConstants.English) {
			tabbedPanePopup.add(new JMenuItem(addPageAction = new PageAction(
					getAdvancedTabbedPane(), getAdvancedPage(),
					"Add a new page", DialogConstants.add, language, "")));
			tabbedPanePopup
					.add(new JMenuItem(insertPageAction = new PageAction(
							getAdvancedTabbedPane(), getAdvancedPage(),
							"Insert a new page", DialogConstants.insert,
							language, "")));
			tabbedPanePopup.add(new JMenuItem(deletePageAction = new PageAction(
					getAdvancedTabbedPane(), getAdvancedPage(),
					"Delete this page", DialogConstants.delete, language, "")));
			tabbedPanePopup
					.add(new JMenuItem(renamePageAction = new PageAction(
							getAdvancedTabbedPane(), getAdvancedPage(),
							"Rename this page", DialogConstants.rename,
							language, "")));
			tabbedPanePopup
					.add(new JMenuItem(setDefaultPageAction = new PageAction(
							getAdvancedTabbedPane(), getAdvancedPage(),
							"Set default for presentation",
							DialogConstants.setDefault, language, "")));
		}
		// The same five actions with Chinese labels; for any other language value the popup stays
		// empty and the action fields stay null.
		if (language == GTextbookConstants.Chinese) {
			tabbedPanePopup.add(new JMenuItem(addPageAction = new PageAction(
					getAdvancedTabbedPane(), getAdvancedPage(), "新建",
					DialogConstants.add, language, "")));
			tabbedPanePopup
					.add(new JMenuItem(insertPageAction = new PageAction(
							getAdvancedTabbedPane(), getAdvancedPage(), "插入",
							DialogConstants.insert, language, "")));
			tabbedPanePopup.add(new JMenuItem(deletePageAction = new PageAction(
					getAdvancedTabbedPane(), getAdvancedPage(), "删除",
					DialogConstants.delete, language, "")));
			tabbedPanePopup
					.add(new JMenuItem(renamePageAction = new PageAction(
							getAdvancedTabbedPane(), getAdvancedPage(),
							"重命名", DialogConstants.rename, language, "")));
			tabbedPanePopup
					.add(new JMenuItem(setDefaultPageAction = new PageAction(
							getAdvancedTabbedPane(), getAdvancedPage(),
							"设置为默认显示", DialogConstants.setDefault, language,
							"")));
		}
		System.out.println(advancedProblemPage.getClass().getName());
	}

	public GTextbook getTheApp() {
		return theApp;
	}

	public void setTheApp(GTextbook theApp) {
		this.theApp = theApp;
	}

	public BasicPropositionPanel getBasicPanel() {
		return basicPanel;
	}

	public void setBasicPanel(BasicPropositionPanel basicPropositionPanel) {
		this.basicPanel = basicPropositionPanel;
	}

	/**
	 * MouseHandler process mouse events
	 */
	class MouseHandler extends MouseAdapter {
		public void mouseExited(MouseEvent event) {
		}

		/**
		 * The popup trigger is checked on both press and release because Swing platforms differ in
		 * which event reports it.
		 */
		public void mousePressed(MouseEvent event) {
			if (event.isPopupTrigger())
				processPopupTrigger(event);
		}

		public void mouseReleased(MouseEvent event) {
			if (event.isPopupTrigger())
				processPopupTrigger(event);
		}

		/**
		 * Shows the popup at the click point, in the coordinates of the component that received
		 * the event, which is the tabbed pane.
		 */
		public void processPopupTrigger(MouseEvent event) {
			tabbedPanePopup.show((Component) event.getSource(), event.getPoint().x,
					event.getPoint().y);
		}
	}

	/**
	 * Cancel records false and disposes. OK records true before complete() runs, so isNewData is
	 * true even when complete() fails and the dialog stays open.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == cancel) {
			this.setNewData(false);
			dispose();
		}
		if (e.getSource() == ok) {
			this.setNewData(true);
			complete();
		}
	}

	private MouseHandler mouseHandler = new MouseHandler();
	private JPopupMenu tabbedPanePopup = new JPopupMenu("tabbedPane");
	/**
	 * PageAction Process the events on the pages of advanced tabbed panel
	 */
	private PageAction addPageAction, deletePageAction, renamePageAction,
			insertPageAction, setDefaultPageAction;
	/**
	 * Written only by actionPerformed through setNewData: true after OK, false after Cancel.
	 */
	private boolean isNewData;

	public boolean isNewData() {
		return isNewData;
	}

	public void setNewData(boolean isNewdata) {
		this.isNewData = isNewdata;
	}

	public JTabbedPane getAdvancedTabbedPane() {
		return advancedTabbedPane;
	}

	/**
	 * Replaces the field only; the mouse listener, the popup actions and the content pane keep the
	 * old pane.
	 */
	public void setAdvancedTabbedPane(JTabbedPane advancedTabbedPane) {
		this.advancedTabbedPane = advancedTabbedPane;
	}

	public AdvancedProblemInnerPage getAdvancedPage() {
		return advancedProblemPage;
	}

	public void setAdvancedPage(AdvancedProblemInnerPage advancedProblemnPage) {
		this.advancedProblemPage = advancedProblemnPage;
	}

	protected GTextbook theApp;
	protected int type;
	/**
	 * Set by storeBasic and read by storeAdvanced, complete and modifyView, so they hold nothing
	 * until OK has been pressed once.
	 */
	protected String knowledgeName;
	/**
	 * Built as User_Name.typeInString.knowledgeName; for user "u", a problem and name "Triangle"
	 * this gives "u.Problem.Triangle".
	 */
	protected String knowledgeID;
	protected String typeInString;
	/**
	 * Recreated empty by storeBasic, passed to Utility.insertRelation in storeAdvanced, and then
	 * each entry is written to relationType and added to two menus.
	 */
	private Vector<String> newRelation;

	/**
	 * fetch Fetch data items from the Database
	 */
	public boolean fetch(String knowledgeID) {
		boolean result = true;
		Statement st = null;
		ResultSet resultSet = null;
		// Every object ID is gathered first, because each later query replaces resultSet.
		Vector<String> objectIDs = new Vector<String>(1, 1);

		Connection con = Utility.createConnection(GTextbookConstants.DatabaseName,
				GTextbookConstants.DatabaseUserName,
				GTextbookConstants.DatabasePassWord);
		try {
			st = con.createStatement();
			System.out.println("创建Statement成功!");
			// operate the database here
			// fetch the name
			getBasicPanel()
					.getNamePanel()
					.getTextField()
					.setText(
							Utility.getAllName(knowledgeID,
									103));
			// fetch the object id
			resultSet = Utility.queryByKey(con,
					"select objectID from knowledgeObject where knowledgeID=?",
					knowledgeID);
			while (resultSet.next()) {
				objectIDs.add(resultSet.getString("objectID"));
				System.out.println(resultSet.getString("objectID"));
			}

			// remove the default tab
			if (objectIDs.size() > 0) {
				// Only when something will replace it; with no objects the default tab stays as it
				// is.
				getAdvancedTabbedPane().remove(0);
			}
			// fetch the versions of the objects
			for (int i = 0; i < objectIDs.size(); i++) {
				String oi = objectIDs.get(i);
				// The previous result set is closed before queryByKey replaces it; this pattern
				// repeats before every query below.
				resultSet.close();
				resultSet = Utility.queryByKey(con,
						"select version from objectType where objectID=?", oi);
				while (resultSet.next()) {
					this.getAdvancedTabbedPane().addTab(
							resultSet.getString("version"),
							new AdvancedProblemInnerPage(resultSet
									.getString("version"),
									GTextbookConstants.language.getNum()));
				}
				// Object i's data goes into the tab at index i, so this matches only while each
				// object so far has yielded exactly one version row.
				AdvancedProblemInnerPage currentPage = (AdvancedProblemInnerPage) this
						.getAdvancedTabbedPane().getComponentAt(i);
				// fetch the hypothesis
				resultSet.close();
				resultSet = Utility.queryByKey(con,
						"select hypothesis from knowledge_formalRepresentation where objectID=?",
						oi);
				// If several rows match, the last row's text is the one that remains in the field.
				while (resultSet.next()) {
					currentPage.getHypothesis().getTextArea()
							.setText(resultSet.getString("hypothesis"));
				}
				// fetch the conclusion
				resultSet.close();
				resultSet = Utility.queryByKey(con,
						"select objective from knowledge_formalRepresentation where objectID=?",
						oi);
				while (resultSet.next()) {
					currentPage.getConclusion().getTextArea()
							.setText(resultSet.getString("objective"));
				}
				// fetch the relation
				resultSet.close();
				resultSet = Utility.queryByKey(con,
						"select relation from knowledge_formalRepresentation where objectID=?",
						oi);
				while (resultSet.next()) {
					String relation = resultSet.getString("relation");
					// The relation is stored as a combo index in text form. An index within
					// Formal_Logic_Relation is selected, a larger one is skipped and the current
					// selection is kept, and non-numeric text throws an exception, which makes
					// fetch return false. With a list of size 3, "2" selects the third item and
					// "3" is ignored.
					if (Integer.parseInt(relation) < GTextbookConstants.Formal_Logic_Relation
							.size()) {
						currentPage.getHcrelation().getComboBox()
								.setSelectedIndex(Integer.parseInt(relation));
					}
				}
				// fetch key words
				if (!Utility.fetchKeyWords(
						currentPage.getKeyWords().getTextArea(), objectIDs
								.get(i)))
					return false;
				// fetch GGB file
				resultSet.close();
				// The early returns above still close the connection through finally.
				resultSet = Utility.queryByKey(con,
						"select localPath from dynamicFigure where objectID=?", oi);
				while (resultSet.next()) {
					currentPage.getDynamicFigureBox().setSelectPath(
							resultSet.getString("localPath"));
				}
				// fetch static figures
				resultSet.close();
				resultSet = Utility.queryByKey(con,
						"select name,localPath from staticFigure where objectID=?",
						oi);
				while (resultSet.next()) {
					// The image is scaled to 100 pixels high and its aspect ratio is kept: 400×200
					// becomes 200×100. ImageIO.read returns null for an unreadable format, and the
					// null then fails on getWidth, which makes fetch return false.
					Image src = ImageIO.read(new URL("file:///"
							+ resultSet.getString("localPath")));
					currentPage
							.getFigurePage()
							.getImageDropPanel()
							.showImage(
									resultSet.getString("name"),
									src.getScaledInstance(
											100 * src.getWidth(null)
													/ src.getHeight(null), 100,
											Image.SCALE_SMOOTH),
									resultSet.getString("localPath"));
				}

				// fetch natural representation
				if (!Utility.fetchNaturalRep(currentPage
						.getNaturalRepresentation().getTabbedPane(), objectIDs
						.get(i)))
					return false;

				// fetch diagram instruction
				if (!Utility.fetchTabbedPage(
						currentPage.getDiagramInstruction().getTabbedPane(),
						objectIDs.get(i), "knowledge_diagramInstruction",
						"version", "diagramInstruction"))
					return false;

				// fetch relation tab
				if (!Utility.fetchRelation(currentPage.getRelationPanel()
						.getRelationTabbedPane(), objectIDs.get(i)))
					return false;
			}

			// Closed explicitly on success; closeQuietly in finally closes the connection again on
			// every path.
			resultSet.close();
			st.close();
			con.close();
		} catch (Exception err) {
			// Tabs already filled before the failure stay in the dialog.
			err.printStackTrace(System.out);
			result = false;
		} finally {
			Utility.closeQuietly(con);
		}
		return result;
	}

	public boolean modifyView(IndexTreeNode node) {
		// Uses knowledgeName as set by the last storeBasic.
		return Utility.modifyView(theApp, node, knowledgeName);
	}

	/**
	 * Validates the name, stores the basic rows, mines relations and stores every tab, then either
	 * lets ChooseRelationWindow take over or disposes and runs the node hooks. Returns false on
	 * any stop, and the dialog then stays open.
	 */
	public boolean complete() {
		boolean result = true;
		// check the basic information
		String name = getBasicPanel().getNamePanel().getTextField().getText();
		// Only the exact empty string is rejected, so a name made of spaces passes.
		if (name.equals("")) {
			LangWarningPane.showMessageDialog(theApp.getWindow(),
					"The name could not be null", "名字不能为空", "Null", "错误",
					JOptionPane.ERROR_MESSAGE, GTextbookConstants.language.getNum());
			return false;
		}
		RelationMining allRelations = new RelationMining();
		RelationMining contextRelation = new RelationMining();
		RelationMining relationMining = new RelationMining();
		// Must run first: it writes the knowledge rows and sets knowledgeName and knowledgeID,
		// which the NodeInfo and storeAdvanced below depend on.
		if (this.storeBasic()) {
			int attributeNum = getAdvancedTabbedPane().getTabCount();
			for (int i = 0; i < attributeNum; i++) {
				AdvancedProblemInnerPage currentPage = (AdvancedProblemInnerPage) getAdvancedTabbedPane()
						.getComponentAt(i);
				String version = getAdvancedTabbedPane().getTitleAt(i);
				String hypothesis = currentPage.getHypothesis().getTextArea()
						.getText();
				String conclusion = currentPage.getConclusion().getTextArea()
						.getText();
				NodeInfo current = new NodeInfo(
						GTextbookConstants.User_Name, typeInString,
						knowledgeName, GTextbookConstants.language.getNum(), version);
				// The shared author context is refreshed before its list of relation names is
				// read.
				AuthorContext relationContext = GTextbookConstants.authorContext;
				relationContext.update();
				Vector<String> relationNames = relationContext
						.getRelationMiningContext();
				for (int j = 0; j < relationNames.size(); j++) {
					// don't mine the inheritance relation
					if (!relationNames.get(j).equals("inherit")) {
						// The text to mine joins the hypothesis and the conclusion. A conclusion
						// that already contains "<=>" is appended as it is, otherwise "=>" is put
						// in front of it: hypothesis "A" with conclusion "B" gives "A=>B", and
						// with "<=>B" it gives "A<=>B".
						relationMining = new RelationMining(
								hypothesis
										+ (conclusion.indexOf("<=>") != -1 ? conclusion
												: "=>" + conclusion),
								"String_Formal_Assertion",
								relationNames.get(j), current,
								GTextbookConstants.language.getNum());
						// allRelations keeps growing across the relation names and across the
						// tabs, so the window at the end sees relations from every page.
						allRelations = relationMining.union(allRelations);
					}
				}

				// check if there are new objects in the context relation
				if (allRelations.getNewObjects().size() > 0) {
					// if there are any relations with new objects,
					// ask the user to accept or reject new objects
					WarnNewObjectWindow warnNewObjectWindow = new WarnNewObjectWindow(
							allRelations, GTextbookConstants.language.getNum());
					// remove the knowledge node with its names, and the version nodes stored before
					Utility.removeFromKB(current.getKnowledgeID(),
							current.getRole());
					// Returns right after opening the warning window, so later tabs are not stored
					// and the dialog is not disposed.
					return false;
				}
				// Writes tab i only after mining has found no new objects for this tab.
				if (!storeAdvanced(i)) {
					LangWarningPane.showMessageDialog(theApp.getWindow(),
							"Save page " + currentPage.getName() + " error!",
							"保存" + currentPage.getName() + "错误！", "Error",
							"错误", JOptionPane.ERROR_MESSAGE,
							GTextbookConstants.language.getNum());
					// remove the version node
					Utility.removeFromKB(current.getKnowledgeID(),
							current.getRole());
					return false;
				}
			}
			// show the relation graph
			ChooseRelationWindow chooseRelationWindow = new ChooseRelationWindow(
					this, allRelations, GTextbookConstants.language.getNum());
			// if the relation window is not shown, then add the node

			if (!chooseRelationWindow.isShow()) {
				// Reached only when the relation window is not shown; in that case the dialog is
				// disposed before the node hooks run.
				this.dispose();
				addNode();
				insertNode();
				// The runtime class name is tested, so only a subclass whose name contains
				// "Modify" gets modifyNode; here getNode returns null.
				if (this.getClass().getName().indexOf("Modify") != -1) {
					this.modifyNode(this.getNode());
				}
			}
		} else {
			result = false; // nothing stored: a Modify's transaction keeps the old knowledge
		}
		// Still true when the relation window is shown, even though the dialog is neither disposed
		// nor given its node hooks here.
		return result;
	}

	/**
	 * Writes tab i under objectID knowledgeID.version, for example "u.Problem.Triangle.default".
	 * Returns false on a helper failure or an exception, and a duplicate key gets its own message.
	 */
	public boolean storeAdvanced(int i) {
		boolean result = true;
		String knowledgeVersion = null;
		String objectID = null;
		Vector<String> keyWordList = new Vector<String>(1, 1);
		String dynamicFigurePath = null;

		Connection con = Utility.createConnection(GTextbookConstants.DatabaseName,
				GTextbookConstants.DatabaseUserName,
				GTextbookConstants.DatabasePassWord);
		try {
			Statement st = con.createStatement();
			System.out.println("创建Statement成功!");
			AdvancedProblemInnerPage currentPage = (AdvancedProblemInnerPage) getAdvancedTabbedPane()
					.getComponentAt(i);
			// The title passes through squote2dquote before it is used in the ID and in the SQL
			// text.
			knowledgeVersion = Utility
					.squote2dquote(getAdvancedTabbedPane().getTitleAt(i));
			objectID = knowledgeID + "." + knowledgeVersion;

			// deal with hypothesis, conclusion, relation
			String hypothesis = currentPage.getHypothesis().getTextArea()
					.getText();
			String conclusion = currentPage.getConclusion().getTextArea()
					.getText();
			// The index is stored in text form, which fetch parses back; it is "-1" if nothing is
			// selected.
			String hcrelation = String.valueOf(currentPage.getHcrelation()
					.getComboBox().getSelectedIndex());

			// deal with dynamic figure
			dynamicFigurePath = (String) currentPage.getDynamicFigureBox()
					.getSelectorPanel().getComboBox().getSelectedItem();
			System.out.println("@@@@@@@@@@" + hypothesis + "###"
					+ hcrelation.getBytes());
			// update the database
			// insert objectType
			st.executeUpdate(Utility.insert3("objectType", objectID,
					typeInString, knowledgeVersion));
			// insert knowledgeObject
			st.executeUpdate(Utility.insert2("knowledgeObject", objectID,
					knowledgeID));

			// insert formal represtation
			st.executeUpdate(Utility.insert4("knowledge_formalRepresentation",
					objectID, hypothesis, conclusion, hcrelation));

			// insert key words
			keyWordList = Utility.getItemsBySemicolon(currentPage.getKeyWords()
					.getTextArea().getText());
			// One keyWords row per semicolon-separated item; "a;b" writes two rows.
			for (int k = 0; k < keyWordList.size(); k++) {
				st.executeUpdate(Utility.insert2("keyWords", objectID,
						keyWordList.get(k)));
			}
			// insert GGB data
			if (!Utility.insertGGBFigure(knowledgeName, dynamicFigurePath,
					objectID))
				return false;
			// insert Static Figure data
			if (!Utility.insertStaticFigure(currentPage.getFigurePage(),
					objectID))
				return false;

			// insert diagram instruction data
			int diagramNum = currentPage.getDiagramInstruction().getTabbedPane()
					.getTabCount();
			// One row per diagram-instruction tab, with that tab's title stored as its version.
			for (int j = 0; j < diagramNum; j++) {
				TextTabbedPage page = (TextTabbedPage) currentPage
						.getDiagramInstruction().getTabbedPane()
						.getComponentAt(j);
				String diagramInstruction = page.getTextArea().getText();
				String version = currentPage.getDiagramInstruction()
						.getTabbedPane().getTitleAt(j);
				st.executeUpdate(Utility.insert3(
						"knowledge_diagramInstruction", objectID,
						diagramInstruction, version));
			}

			// insert natural representation
			int naturalNum = currentPage.getNaturalRepresentation()
					.getTabbedPane().getTabCount();
			// Same scheme for the natural-representation tabs.
			for (int j = 0; j < naturalNum; j++) {
				TextTabbedPage page = (TextTabbedPage) currentPage
						.getNaturalRepresentation().getTabbedPane()
						.getComponentAt(j);
				String naturalRep = page.getTextArea().getText();
				String version = currentPage.getNaturalRepresentation()
						.getTabbedPane().getTitleAt(j);
				st.executeUpdate(Utility.insert3("naturalRepresentation",
						objectID, naturalRep, version));
			}

			// insert new relation data
			if (!Utility.insertRelation(currentPage.getRelationPanel(),
					objectID, newRelation))
				return false;
			// for the mining menu
			GTFrame.LangMenu relationMiningMenu = theApp.getWindow()
					.getRelationMiningMenu();
			GTFrame.LangMenu consistancyCheckingMenu = theApp.getWindow()
					.getConsistancyCheckingMenu();
			// Requires storeBasic to have created newRelation. Each entry becomes a relationType
			// row and an unchecked item in both the relation-mining and the consistency-checking
			// menus.
			for (int t = 0; t < newRelation.size(); t++) {
				st.executeUpdate(Utility.insert1("relationType",
						newRelation.get(t)));
				relationMiningMenu.add(new JCheckBoxMenuItem(newRelation
						.get(t), false));
				consistancyCheckingMenu.add(new JCheckBoxMenuItem(newRelation
						.get(t), false));
			}

			st.close();
			con.close();
		} catch (Exception err) {
			err.printStackTrace(System.out);
			// A duplicate-key failure is reported as a repeated name; any other failure goes to
			// the generic store-error dialog.
			if (Utility.isDuplicate(err))
				LangWarningPane.showMessageDialog(theApp.getWindow(),
						"Name \"" + knowledgeName + "\" is written repeatly",
						"名字\"" + knowledgeName + "\"重复", "Error", "错误",
						JOptionPane.ERROR_MESSAGE, GTextbookConstants.language.getNum());
			else
				Utility.showStoreError(theApp.getWindow(), knowledgeName, err);
			result = false;
		} finally {
			Utility.closeQuietly(con);
		}

		return result;
	}

	/**
	 * Resets newRelation, derives knowledgeName and knowledgeID from the name field, and writes
	 * one knowledge row plus one knowledgeName row per name.
	 */
	public boolean storeBasic() {
		boolean result = true;
		// prepare for insert
		newRelation = new Vector<String>(1, 1);
		// Uses a 24-hour clock and English formatting; format() accepts the millisecond count as a
		// Number.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.ENGLISH);
		String timeStr = sdf.format(System.currentTimeMillis());

		// get the names
		String nameField = getBasicPanel().getNamePanel().getTextField()
				.getText();
		// The list drives the knowledgeName rows, while knowledgeName itself is derived from the
		// whole field.
		Vector<String> nameList = Utility.getItemsBySemicolon(nameField);
		knowledgeName = Utility.getKnowledgeNameFromInput(nameField);
		knowledgeID = GTextbookConstants.User_Name + "." + typeInString + "."
				+ knowledgeName;
		// update the database
		Connection con = Utility.createConnection(GTextbookConstants.DatabaseName,
				GTextbookConstants.DatabaseUserName,
				GTextbookConstants.DatabasePassWord);
		try {
			Statement st = con.createStatement();

			// insert data
			// insert knowledge
			st.executeUpdate(Utility.insert4("knowledge", knowledgeID,
					GTextbookConstants.User_Name, knowledgeName, timeStr));
			// insert knowledgeName
			for (int i = 0; i < nameList.size(); i++) {
				// Columns 0 and 1 of each name's term set are stored under the shared
				// knowledgeName, so every name maps to the same knowledge.
				Vector<String> termSet = Utility.generateTermSet(nameList
						.get(i));
				st.executeUpdate(Utility.insert4("knowledgeName", knowledgeName,
						termSet.get(0), termSet.get(1), typeInString));
			}
			st.close();
			con.close();
		} catch (Exception err) {
			err.printStackTrace(System.out);
			if (Utility.isDuplicate(err))
				LangWarningPane.showMessageDialog(theApp.getWindow(),
						"Name \"" + knowledgeName + "\" is written repeatly",
						"名字\"" + knowledgeName + "\"重复", "Error", "错误",
						JOptionPane.ERROR_MESSAGE, GTextbookConstants.language.getNum());
			else
				Utility.showStoreError(theApp.getWindow(), knowledgeName, err);
			result = false;
		} finally {
			Utility.closeQuietly(con);
		}

		return result;
	}

	/**
	 * These hooks do nothing in this class and only take effect when a subclass overrides them;
	 * complete() calls them after it disposes the dialog.
	 */
	public void addNode() {
	}

	public void insertNode() {
	}

	public IndexTreeNode getNode() {
		return null;
	}

	public void modifyNode(IndexTreeNode node) {

	}
}
