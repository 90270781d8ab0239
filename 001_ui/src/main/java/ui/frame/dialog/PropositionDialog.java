/*
 * Builds a non-modal dialog where a user enters a lemma, theorem, corollary or conjecture: a name
 * form sits above a tabbed set of advanced pages, one page per stored version. fetch fills the
 * form from the database for an existing knowledgeID and removes the default page, so each loaded
 * version gets its own tab. Pressing OK calls complete, which rejects an empty name and calls
 * storeBasic to derive knowledgeName and knowledgeID and insert the knowledge rows. complete then
 * runs relation mining and storeAdvanced on each tab in order. Each database method opens its own
 * connection and statement and hands them to Utility.closeQuietly in a finally block, while the
 * index-tree hooks are empty in this class.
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
import java.sql.ResultSet;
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
import javax.swing.SwingConstants;

import ui.AuthorContext;
import ui.Utility;
import ui.frame.GTFrame;
import ui.frame.GTextbook;
import ui.frame.dialog.dialogInterface.IndexTreeOperation;
import ui.frame.dialog.dialogInterface.dataBaseInteraction;
import ui.frame.dialog.panel.AdvancedPropositionInnerPage;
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
 * Dialog for new proposition
 */
public class PropositionDialog extends JDialog implements ActionListener,
		dataBaseInteraction, IndexTreeOperation {
	// //////////////////////////////////////////////////////////////////////
	// bottom part:
	private JTabbedPane advancedTabbedPane;

	/**
	 * The single page made in the constructor; the popup page actions are built with this object,
	 * and fetch removes the first tab when the knowledge already has stored objects.
	 */
	private AdvancedPropositionInnerPage advancedPropositionPage;
	/**
	 * OK and Cancel are both handled by actionPerformed, which tells them apart by comparing the
	 * event source with these two references.
	 */
	protected LangButton ok;
	protected LangButton cancel;

	// middle part:
	private BasicPropositionPanel basicPanel;

	// /////////////////////////////////////////////////////////////////////
	/**
	 * Constructor
	 *
	 * @param theApp GTextbook object
	 * @param window window
	 * @param type Type
	 * @param lang Language
	 */
	public PropositionDialog(final GTextbook theApp, final GTFrame window, final int type, final int lang) {
		// The false second argument makes the dialog non-modal, so the owner frame stays usable
		// while it is open.
		super(window, false);
		this.theApp = theApp;
		this.type = type;
		setSize(850, 700);
		TagPanel basicFormPanel = new TagPanel("Basic", "基本数据", lang);

		// The type code picks the proposition kind: 109 gives Lemma, 108 Theorem, 110 Corollary
		// and 111 Conjecture. typeInString, set in each branch, later forms part of knowledgeID
		// and objectID and is written to the name and object tables. The title is set only for the
		// English and Chinese language codes.
		if (type == 109) {
			typeInString = "Lemma";
			basicPanel = new BasicPropositionPanel(DialogConstants.Lemma_Name, lang);
			if (lang == GTextbookConstants.English) {
				setTitle("Construct a lemma");
			}
			if (lang == GTextbookConstants.Chinese) {
				setTitle("构造一个引理");
			}
		} else if (type == 108) {
			typeInString = "Theorem";
			basicPanel = new BasicPropositionPanel(DialogConstants.Theorem_Name, lang);
			if (lang == GTextbookConstants.English) {
				setTitle("Construct a theorem");
			}
			if (lang == GTextbookConstants.Chinese) {
				setTitle("构造一个定理");
			}
		} else if (type == 110) {
			typeInString = "Corollary";
			basicPanel = new BasicPropositionPanel(DialogConstants.Corollary_Name, lang);
			if (lang == GTextbookConstants.English) {
				setTitle("Construct a corollary");
			}
			if (lang == GTextbookConstants.Chinese) {
				setTitle("构造一个推论");
			}
		} else if (type == 111) {
			typeInString = "Conjecture";
			basicPanel = new BasicPropositionPanel(DialogConstants.Conjecture_Name, lang);
			if (lang == GTextbookConstants.English) {
				setTitle("Construct a conjecture");
			}
			if (lang == GTextbookConstants.Chinese) {
				setTitle("构造一个猜想");
			}
		}

		basicFormPanel.add(basicPanel);
		// The first advanced tab takes its title from this page's getName(); storeAdvanced uses
		// each tab title as the version in the objectID, so the tab title, not this object,
		// decides the stored key.
		advancedPropositionPage = new AdvancedPropositionInnerPage("default", lang);

		advancedTabbedPane = new JTabbedPane(SwingConstants.TOP,
				JTabbedPane.SCROLL_TAB_LAYOUT);
		advancedTabbedPane.addTab(advancedPropositionPage.getName(),
				advancedPropositionPage);
		TagPanel advancedFormPanel = new TagPanel("Advanced", "高级", lang);
		advancedFormPanel.add(advancedTabbedPane);
		ok = new LangButton("OK", "提交", lang);

		ok.setPreferredSize(GTextbookConstants.Button_Dimension);
		cancel = new LangButton("Cancel", "取消", lang);

		cancel.setPreferredSize(GTextbookConstants.Button_Dimension);
		ok.addActionListener(this);
		cancel.addActionListener(this);
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(ok);
		buttonPanel.add(cancel);
		JPanel bufferPanel = new JPanel();
		JScrollPane scrollPane = new JScrollPane(bufferPanel);
		scrollPane.getVerticalScrollBar().setUnitIncrement(20);
		bufferPanel.setLayout(new BorderLayout());
		// The BorderLayout puts the name form at the top, the advanced pages in the centre taking
		// the remaining space, and the buttons at the bottom, all inside one scroll pane.
		bufferPanel.add(basicFormPanel, "North");
		bufferPanel.add(advancedFormPanel, "Center");
		bufferPanel.add(buttonPanel, "South");
		getContentPane().add(scrollPane);
		// mouseHandler and tabbedPanePopup are declared further down, but they are field
		// initializers, which Java runs before this constructor body, so both are non-null here.
		advancedTabbedPane.addMouseListener(mouseHandler);
		if (lang == GTextbookConstants.English) {
			// Each language builds the same five page actions (add, insert, delete, rename, set
			// default) over the tabbed pane and the initial advanced page; only the labels differ.
			// Any other language code leaves the popup empty.
			tabbedPanePopup.add(new JMenuItem(addPageAction = new PageAction(
					this.getAdvancedTabbedPane(), this.getAdvancedPage(),
					"Add a new page", DialogConstants.add, lang, "")));
			tabbedPanePopup
					.add(new JMenuItem(insertPageAction = new PageAction(
							this.getAdvancedTabbedPane(), this.getAdvancedPage(),
							"Insert a new page", DialogConstants.insert, lang, "")));
			tabbedPanePopup
					.add(new JMenuItem(deletePageAction = new PageAction(
							this.getAdvancedTabbedPane(), this.getAdvancedPage(),
							"Delete this page", DialogConstants.delete, lang, "")));
			tabbedPanePopup
					.add(new JMenuItem(renamePageAction = new PageAction(
							this.getAdvancedTabbedPane(), this.getAdvancedPage(),
							"Rename this page", DialogConstants.rename, lang, "")));
			tabbedPanePopup
					.add(new JMenuItem(
							setDefaultPageAction = new PageAction(
									this.getAdvancedTabbedPane(),
									this.getAdvancedPage(),
									"Set default for presentation",
									DialogConstants.setDefault, lang, "")));
		}
		if (lang == GTextbookConstants.Chinese) {
			tabbedPanePopup.add(new JMenuItem(addPageAction = new PageAction(
					this.getAdvancedTabbedPane(), this.getAdvancedPage(),
					"新建", DialogConstants.add, lang, "")));
			tabbedPanePopup.add(new JMenuItem(insertPageAction = new PageAction(
					this.getAdvancedTabbedPane(), this.getAdvancedPage(),
					"插入", DialogConstants.insert, lang, "")));
			tabbedPanePopup.add(new JMenuItem(deletePageAction = new PageAction(
					this.getAdvancedTabbedPane(), this.getAdvancedPage(),
					"删除", DialogConstants.delete, lang, "")));
			tabbedPanePopup.add(new JMenuItem(renamePageAction = new PageAction(
					this.getAdvancedTabbedPane(), this.getAdvancedPage(),
					"重命名", DialogConstants.rename, lang, "")));
			tabbedPanePopup.add(new JMenuItem(
					setDefaultPageAction = new PageAction(
							this.getAdvancedTabbedPane(), this.getAdvancedPage(),
							"设置为默认显示", DialogConstants.setDefault, lang, "")));
		}
		System.out.println(advancedPropositionPage.getClass().getName());

	}

	@Override
	public GTextbook getTheApp() {
		return theApp;
	}

	public void setTheApp(GTextbook theapp) {
		this.theApp = theapp;
	}

	public BasicPropositionPanel getBasicPanel() {
		return basicPanel;
	}

	public void setBasicPanel(BasicPropositionPanel basicpanel) {
		this.basicPanel = basicpanel;
	}

	/**
	 * Opens the page popup over the tab strip; the constructor registers one instance on
	 * advancedTabbedPane.
	 */
	class MouseHandler extends MouseAdapter // for popup
	{
		@Override
		public void mouseExited(MouseEvent e) {
		}

		@Override
		public void mousePressed(MouseEvent e) {
			// Popup triggers are platform dependent: some platforms fire on
			// mouse press, others on mouse release.
			if (e.isPopupTrigger())
				processPopupTrigger(e);
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			if (e.isPopupTrigger())
				processPopupTrigger(e);
		}

		/**
		 * Shows the shared popup at the click point, in the coordinates of the component that
		 * received the event.
		 */
		public void processPopupTrigger(MouseEvent e) {
			tabbedPanePopup.show((Component) e.getSource(), e.getPoint().x,
					e.getPoint().y);
		}
	}

	// ////////////////////////////////////////////////////////////
	// listeners
	@Override
	public void actionPerformed(final ActionEvent e) {
		// Cancel clears the new-data flag and disposes at once. OK sets the flag and calls
		// complete, which disposes the dialog only when its checks and stores pass and the
		// relation chooser is not shown, so a failed save leaves the dialog open; the boolean
		// complete returns is ignored here.
		if (e.getSource() == cancel) {
			setNewData(false);
			dispose();

		}
		if (e.getSource() == ok) {
			setNewData(true);

			complete();
		}
	}

	// ////////////////////////////////////////////////////////////////
	// pop up menu about pages
	private MouseHandler mouseHandler = new MouseHandler();
	/**
	 * One popup menu is shared by all tabs; its items wrap the PageAction fields below, which the
	 * constructor fills.
	 */
	private JPopupMenu tabbedPanePopup = new JPopupMenu("tabbedPane");
	private PageAction addPageAction;
	private PageAction deletePageAction;
	private PageAction renamePageAction;
	private PageAction insertPageAction;
	private PageAction setDefaultPageAction;

	// ///////////////////////////////////////////////////////////////////
	private boolean isNewData;
	/**
	 * theApp supplies the owner window for warning dialogs and the relation menus that
	 * storeAdvanced extends.
	 */
	protected GTextbook theApp;
	protected int type;
	/**
	 * knowledgeName and knowledgeID stay null until storeBasic derives them from the name field;
	 * storeAdvanced, modifyView and the NodeInfo in complete read them, so those must run after
	 * storeBasic.
	 */
	protected String knowledgeName;
	protected String knowledgeID;
	protected String typeInString;
	/**
	 * Relation type names gathered while saving; storeBasic replaces it with an empty vector at
	 * the start of each save, and storeAdvanced writes each entry to relationType and to both
	 * relation menus.
	 */
	private Vector<String> newRelation;

	/**
	 * Set by actionPerformed: false on Cancel, true on OK even when complete then fails.
	 */
	public boolean isNewData() {
		return isNewData;
	}

	public void setNewData(final boolean isNewdata) {
		this.isNewData = isNewdata;
	}

	public JTabbedPane getAdvancedTabbedPane() {
		return advancedTabbedPane;
	}

	public void setAdvancedTabbedPane(final JTabbedPane advancedTabbedPane) {
		this.advancedTabbedPane = advancedTabbedPane;
	}

	public AdvancedPropositionInnerPage getAdvancedPage() {
		return advancedPropositionPage;
	}

	public void setAdvancedPage(
			final AdvancedPropositionInnerPage advancedPropositionPage) {
		this.advancedPropositionPage = advancedPropositionPage;
	}

	/**
	 * Loads an existing proposition into the form. The name field comes from Utility.getAllName
	 * with code 107, and each objectID linked to knowledgeID becomes one advanced tab titled with
	 * its version. The loop relies on tab i matching objectIDs[i], which holds when the default
	 * tab was removed first and objectType has one row per object. Any helper that returns false
	 * ends the method with false; an exception prints its trace and gives false; the finally block
	 * closes the connection in every case.
	 */
	@Override
	public boolean fetch(final String knowledgeID) // read data from data base
	{
		boolean result = true;
		Connection con;
		Statement st = null;
		ResultSet resultSet = null;
		Vector<String> objectIDs = new Vector<String>(1, 1);
		/*
		 * Create connection
		 */
		con = Utility
				.createConnection(GTextbookConstants.DatabaseName,
						GTextbookConstants.DatabaseUserName,
						GTextbookConstants.DatabasePassWord);

		try {
			st = con.createStatement();
			System.out.println("创建Statement成功!");
			/*
			 * Basic data
			 */
			getBasicPanel().getNamePanel()
					.getTextField()
					.setText(
							Utility.getAllName(knowledgeID, 107));
			/*
			 * All objects
			 */
			resultSet = st
					.executeQuery("select objectID from knowledgeObject where knowledgeID='"
							+ Utility.squote2dquote(knowledgeID) + "'");
			while (resultSet.next()) {
				objectIDs.add(resultSet.getString("objectID"));
				System.out.println(resultSet.getString("objectID"));
			}

			/*
			 * Remove default page
			 */
			if (objectIDs.size() > 0) {
				// The default page is dropped only when objects were found, so a knowledge with no
				// objects keeps one empty page instead of none, and after removal the tab indexes
				// start at the first loaded version.
				this.getAdvancedTabbedPane().remove(0);
			}
			for (int i = 0; i < objectIDs.size(); i++) {
				String oi = Utility.squote2dquote(objectIDs.get(i));
				String hypothesis, conclusion;

				resultSet = st
						.executeQuery("select version from objectType where objectID='"
								+ oi + "'");
				// Each version row appends one tab; getComponentAt(i) below then picks the current
				// object's tab by position.
				while (resultSet.next())// only one version
				{
					AdvancedPropositionInnerPage ap = new AdvancedPropositionInnerPage(
							resultSet.getString("version"),
							GTextbookConstants.language.getNum());
					this.getAdvancedTabbedPane().addTab(
							resultSet.getString("version"), ap);
				}
				/*
				 * Advanced page
				 */
				AdvancedPropositionInnerPage currentPage = (AdvancedPropositionInnerPage) this
						.getAdvancedTabbedPane().getComponentAt(i);
				/*
				 * Formal representation
				 */
				resultSet = st
						.executeQuery("select hypothesis from knowledge_formalRepresentation where objectID='"
								+ oi + "'");
				while (resultSet.next())// only one version
				{
					hypothesis = resultSet.getString("hypothesis");
					currentPage.getHypothesis().getTextArea().setText(hypothesis);

				}
				resultSet = st
						.executeQuery("select objective from knowledge_formalRepresentation where objectID='"
								+ oi + "'");
				while (resultSet.next())// only one version
				{
					conclusion = resultSet.getString("objective");
					currentPage.getConclusion().getTextArea().setText(conclusion);
				}

				resultSet = st
						.executeQuery("select relation from knowledge_formalRepresentation where objectID='"
								+ oi + "'");
				while (resultSet.next())// only one version
				{
					String c = resultSet.getString("relation");
					// The stored relation is the combo index that storeAdvanced saved as text; it
					// is applied only when below the number of formal logic relations, otherwise
					// the selection is left as it is. A saved "-1" passes the check and clears the
					// selection, and non-numeric text throws, which the catch turns into false.
					if (Integer.parseInt(c) < GTextbookConstants.Formal_Logic_Relation
							.size()) {
						currentPage.getHcrelation().getComboBox().setSelectedIndex(
								Integer.parseInt(c));
					}
				}
				/*
				 * Name and keywords
				 */
				if (!Utility.fetchKeyWords(currentPage.getKeyWords()
						.getTextArea(), objectIDs.get(i))) {
					return false;
				}
				/*
				 * Dynamic figure
				 */
				resultSet = st
						.executeQuery("select localPath from dynamicFigure where objectID='"
								+ oi + "'");
				while (resultSet.next()) {
					/* fetch ggb */
					currentPage.getDynamicFigureBox().setSelectPath(
							resultSet.getString("localPath"));
				}
				/*
				 * Static figure
				 */

				resultSet = st
						.executeQuery("select name,localPath from staticFigure where objectID='"
								+ oi + "'");

				while (resultSet.next()) {
					// Each image is read from its local path as a file URL and scaled to 100
					// pixels high, with its width kept in proportion by integer division: a 400 by
					// 200 image becomes 100*400/200 = 200 pixels wide.
					Image src = ImageIO.read(new URL("file:///"
							+ resultSet.getString("localPath")));
					currentPage
							.getFigurePage()
							.getImageDropPanel()
							.showImage(
									resultSet.getString("name"),
									src.getScaledInstance(100 * src.getWidth(null)
											/ src.getHeight(null), 100,
											Image.SCALE_SMOOTH),
									resultSet.getString("localPath"));
				}
				/*
				 * Natural Representation
				 */
				if (!Utility.fetchNaturalRep(currentPage
						.getNaturalRepresentation().getTabbedPane(),
						objectIDs.get(i))) {
					return false;
				}
				/*
				 * Algebraic representation
				 */
				if (!Utility.fetchTabbedPage(currentPage
						.getAlgebraicRepresentation().getTabbedPane(),
						objectIDs.get(i), "knowledge_algebraicRepresentation",
						"version", "algebraicRepresentation")) {
					return false;
				}
				/*
				 * Diagram instruction
				 */
				if (!Utility.fetchTabbedPage(currentPage.getDiagramInstruction()
						.getTabbedPane(), objectIDs.get(i),
						"knowledge_diagramInstruction", "version",
						"diagramInstruction")) {
					return false;
				}
				/*
				 * Non-degenerate condition
				 */
				if (!Utility.fetchTabbedPage(currentPage.getNdgCondition()
						.getTabbedPane(), objectIDs.get(i),
						"knowledge_ndgCondition", "version", "ndgCondition")) {
					return false;
				}
				/*
				 * Relation
				 */
				if (!Utility.fetchRelation(currentPage.getRelationPanel()
						.getRelationTabbedPane(), objectIDs.get(i))) {
					return false;
				}
			}
			// Reached only when every object loaded; an early return above skips these closes and
			// leaves the connection and statement to the finally block.
			resultSet.close();
			st.close();
			con.close();
		} catch (Exception err) {
			err.printStackTrace(System.out);
			result = false;
		} finally {
			Utility.closeQuietly(con, st);
		}
		// //////////////////////////////////////////////////////////////////////
		return result;

	}

	/**
	 * Delegates to Utility.modifyView with the name that the last storeBasic set.
	 */
	public boolean modifyView(final IndexTreeNode node) {
		return Utility.modifyView(this.theApp, node, knowledgeName);
	}

	/**
	 * Saves the whole form. An empty name is rejected with a warning before anything is written,
	 * and if storeBasic fails nothing else is stored. Each advanced tab is then mined and stored
	 * in tab order. The first tab that yields new objects or fails to store ends the save with
	 * false after Utility.removeFromKB is called with this knowledge's ID and role. Once all tabs
	 * are stored, the mined relations go to ChooseRelationWindow, and the dialog is disposed and
	 * the tree hooks called only if that window is not shown; result stays true either way.
	 */
	@Override
	public boolean complete() {
		boolean result = true;
		/*
		 * Check null or repeat
		 */

		String name = (this.getBasicPanel().getNamePanel().getTextField().getText());
		if (name.equals("")) {
			LangWarningPane.showMessageDialog(this.theApp.getWindow(),
					"The name could not be null", "名字不能为空", "Null", "错误",
					JOptionPane.ERROR_MESSAGE, GTextbookConstants.language.getNum());
			return false;
		}

		RelationMining allRelations = new RelationMining();
		RelationMining contextRelation = new RelationMining();
		RelationMining mostRelevantRelation = new RelationMining();

		/*
		 * Basic data panel
		 */
		if (this.storeBasic()) {
			/*
			 * Advanced data
			 */
			int attributeNum = this.getAdvancedTabbedPane().getTabCount();
			for (int i = 0; i < attributeNum; i++) {
				AdvancedPropositionInnerPage currentPage = (AdvancedPropositionInnerPage) this
						.getAdvancedTabbedPane().getComponentAt(i);
				String version = this.getAdvancedTabbedPane().getTitleAt(i);

				// Hypothesis and conclusion are joined into one formal assertion: with hypothesis
				// "A" and conclusion "B" the text is "A=>B", while a conclusion that already
				// contains "<=>" is appended unchanged, so "B<=>C" gives "AB<=>C".
				String hypothesis = currentPage.getHypothesis().getTextArea()
						.getText();
				String conclusion = currentPage.getConclusion().getTextArea()
						.getText();

				// begin to mine new proposition
				NodeInfo current = new NodeInfo(GTextbookConstants.User_Name,
						typeInString, knowledgeName,
						GTextbookConstants.language.getNum(),
						version);
				// The shared author context is refreshed before each tab so that its list of
				// mining relations is current; every relation in it except "inherit" runs one
				// RelationMining on the assertion.
				AuthorContext relationContext = GTextbookConstants.authorContext;
				relationContext.update();
				Vector<String> c = relationContext.getRelationMiningContext();

				for (int j = 0; j < c.size(); j++) {
					if (!c.get(j).equals("inherit")) {
						// allRelations is never reset between tabs, so each union adds to the
						// results of all earlier tabs, and the value passed to
						// ChooseRelationWindow covers every tab.
						allRelations = new RelationMining(
								hypothesis
										+ ((conclusion.indexOf("<=>") != -1) ? conclusion
												: ("=>" + conclusion)),
								"String_Formal_Assertion", c.get(j), current,
								GTextbookConstants.language.getNum()).union(allRelations);
					}
				}

				// A non-empty new-object list shows a warning window and stops the save before
				// storeAdvanced runs for this tab.
				if (allRelations.getNewObjects().size() > 0) {
					new WarnNewObjectWindow(allRelations,
							GTextbookConstants.language.getNum());
					/* remove possible garbage */
					// on the first page the knowledge with its names, later also the pages stored before
					Utility.removeFromKB(current.getKnowledgeID(),
							current.getRole());
					return false;
				}

				// storeAdvanced shows its own message only when it catches an exception; this
				// message names the failing page in every case.
				if (!this.storeAdvanced(i)) {
					LangWarningPane.showMessageDialog(
							this.theApp.getWindow(),
							"Save page " + currentPage.getName() + " error!",
							"保存" + currentPage.getName() + "错误！", "Error", "错误",
							JOptionPane.ERROR_MESSAGE,
							GTextbookConstants.language.getNum());
					Utility.removeFromKB(current.getKnowledgeID(),
							current.getRole());
					return false;
				}
			}
			ChooseRelationWindow chooseRelationWindow = new ChooseRelationWindow(
					this, allRelations, GTextbookConstants.language.getNum());
			if (!chooseRelationWindow.isShow()) {

				this.dispose();
				this.addNode();
				this.insertNode();
				// Only a class whose runtime name contains "Modify" gets modifyNode, called with
				// getNode(), which returns null in this class.
				if (this.getClass().getName().indexOf("Modify") != -1) {
					this.modifyNode(this.getNode());
				}
			}
		} else {
			result = false; // nothing stored: a Modify's transaction keeps the old knowledge
		}
		return result;
	}

	/**
	 * Writes tab i as one knowledge object whose ID is knowledgeID, a dot, and the tab title after
	 * Utility.squote2dquote, so storeBasic must have set knowledgeID first: knowledge
	 * "u.Theorem.P" with tab "default" gives objectID "u.Theorem.P.default". Rows go into
	 * objectType, knowledgeObject and knowledge_formalRepresentation, then one per keyword and per
	 * sub-tab of the algebraic, diagram, natural and non-degenerate pages. A figure or relation
	 * helper that returns false ends the method without a message; a caught exception shows a
	 * repeated-name or generic store error.
	 */
	@Override
	public boolean storeAdvanced(final int i) // store advanced page
	{
		boolean result = true;
		Connection con;
		Statement st = null;
		String knowledgeVersion = null;

		String objectID = null;
		Vector<String> keyWordList = new Vector<String>(1, 1);
		String dynamicFigurePath = null;

		/* Create connection */
		con = Utility
				.createConnection(GTextbookConstants.DatabaseName,
						GTextbookConstants.DatabaseUserName,
						GTextbookConstants.DatabasePassWord);

		try {
			st = con.createStatement();
			System.out.println("创建Statement成功!");
			/*
			 * Development version
			 */
			AdvancedPropositionInnerPage currentPage = (AdvancedPropositionInnerPage) this
					.getAdvancedTabbedPane().getComponentAt(i);

			knowledgeVersion = Utility.squote2dquote(this.getAdvancedTabbedPane()
					.getTitleAt(i));
			objectID = knowledgeID + "." + knowledgeVersion;
			String hypothesis = currentPage.getHypothesis().getTextArea().getText();
			String conclusion = currentPage.getConclusion().getTextArea().getText();

			// hcrelation holds the selected combo index as text; JComboBox gives -1 when nothing
			// is selected, and fetch maps this index back to the selection.
			String hcrelation = String.valueOf(currentPage.getHcrelation()
					.getComboBox().getSelectedIndex());
			dynamicFigurePath = (String) currentPage.getDynamicFigureBox()
					.getSelectorPanel().getComboBox().getSelectedItem();
			System.out.println("@@@@@@@@@@" + hypothesis + "###"
					+ hcrelation.getBytes());

			// The objectType and knowledgeObject rows are written before the representation rows,
			// all through one statement; an insert the database rejects as a duplicate, judged by
			// Utility.isDuplicate, is reported by the catch block as a repeated name.
			st.executeUpdate(Utility.insert3("objectType", objectID, this.typeInString,
					knowledgeVersion));
			st.executeUpdate(Utility.insert2("knowledgeObject", objectID,
					knowledgeID));
			st.executeUpdate(Utility.insert4("knowledge_formalRepresentation",
					objectID, hypothesis, conclusion, hcrelation));

			/*
			 * Keywords
			 */
			keyWordList = Utility.getItemsBySemicolon(currentPage.getKeyWords()
					.getTextArea().getText());
			for (int j = 0; j < keyWordList.size(); j++) {
				st.executeUpdate(Utility.insert2("keyWords", objectID,
						keyWordList.get(j)));
			}

			/*
			 * Dynamic figure
			 */
			if (!Utility.insertGGBFigure(this.knowledgeName, dynamicFigurePath,
					objectID)) {
				return false;
			}
			/*
			 * Static figure
			 */
			if (!Utility.insertStaticFigure(currentPage.getFigurePage(),
					objectID)) {
				return false;
			}
			/*
			 * Algebraic representation
			 */

			int algNum = currentPage.getAlgebraicRepresentation().getTabbedPane()
					.getTabCount();
			// One row per algebraic sub-tab pairs its text with the sub-tab title as version;
			// fetch reads these back through Utility.fetchTabbedPage with the same table and
			// column names. The same pattern repeats for the diagram, natural and non-degenerate
			// pages below, with natural rows going to the naturalRepresentation table.
			for (int j = 0; j < algNum; j++) {
				TextTabbedPage page = (TextTabbedPage) currentPage
						.getAlgebraicRepresentation().getTabbedPane()
						.getComponentAt(j);
				String algRep = page.getTextArea().getText();
				String version = currentPage.getAlgebraicRepresentation()
						.getTabbedPane().getTitleAt(j);
				st.executeUpdate(Utility.insert3("knowledge_algebraicRepresentation",
						objectID, algRep, version));
			}
			/*
			 * Diagram instruction
			 */
			int diagramNum = currentPage.getDiagramInstruction().getTabbedPane()
					.getTabCount();

			for (int j = 0; j < diagramNum; j++) {
				TextTabbedPage page = (TextTabbedPage) currentPage
						.getDiagramInstruction().getTabbedPane().getComponentAt(j);
				String diagramInstruction = page.getTextArea().getText();
				String version = currentPage.getDiagramInstruction()
						.getTabbedPane().getTitleAt(j);
				st.executeUpdate(Utility.insert3("knowledge_diagramInstruction",
						objectID, diagramInstruction, version));
			}

			/*
			 * Natural Representation
			 */

			int naturalNum = currentPage.getNaturalRepresentation().getTabbedPane()
					.getTabCount();
			for (int j = 0; j < naturalNum; j++) {
				TextTabbedPage page = (TextTabbedPage) currentPage
						.getNaturalRepresentation().getTabbedPane().getComponentAt(j);
				String naturalRep = page.getTextArea().getText();
				String version = currentPage.getNaturalRepresentation()
						.getTabbedPane().getTitleAt(j);
				st.executeUpdate(Utility.insert3("naturalRepresentation", objectID,
						naturalRep, version));
			}
			/*
			 * Non-degenerate condition
			 */

			int ndgNum = currentPage.getNdgCondition().getTabbedPane().getTabCount();

			for (int j = 0; j < ndgNum; j++) {
				TextTabbedPage page = (TextTabbedPage) currentPage.getNdgCondition()
						.getTabbedPane().getComponentAt(j);
				String ndgCondition = page.getTextArea().getText();
				String version = currentPage.getNdgCondition().getTabbedPane()
						.getTitleAt(j);
				st.executeUpdate(Utility.insert3("knowledge_ndgCondition", objectID,
						ndgCondition, version));
			}
			/*
			 * Relation
			 */

			if (!Utility.insertRelation(currentPage.getRelationPanel(), objectID,
					this.newRelation)) {
				return false;
			}
			/*
			 * update menu
			 */
			GTFrame.LangMenu relationMiningMenu = this.theApp.getWindow()
					.getRelationMiningMenu();
			GTFrame.LangMenu consistancyCheckingMenu = this.theApp.getWindow()
					.getConsistancyCheckingMenu();
			// Each entry in newRelation at this point, after Utility.insertRelation has received
			// it, is inserted into relationType and added as an unchecked check-box item to both
			// the relation mining and consistency checking menus.
			for (int j = 0; j < this.newRelation.size(); j++) {
				st.executeUpdate(Utility.insert1("relationType",
						this.newRelation.get(j)));
				relationMiningMenu.add(new JCheckBoxMenuItem(this.newRelation
						.get(j), false));

				consistancyCheckingMenu.add(new JCheckBoxMenuItem(
						this.newRelation.get(j), false));
			}

			st.close();
			con.close();
		} catch (Exception err) {
			err.printStackTrace(System.out);
			// Utility.isDuplicate decides whether the user sees a repeated-name message or the
			// generic store error; either way the method returns false, and complete then calls
			// Utility.removeFromKB.
			if (Utility.isDuplicate(err))
				LangWarningPane.showMessageDialog(this.theApp.getWindow(), "Name \""
						+ knowledgeName + "\" is written repeatly", "名字\""
						+ knowledgeName + "\"重复", "Error", "错误",
						JOptionPane.ERROR_MESSAGE, GTextbookConstants.language.getNum());
			else
				Utility.showStoreError(this.theApp.getWindow(), knowledgeName, err);

			result = false;
		} finally {
			Utility.closeQuietly(con, st);
		}
		return result;

	}

	/**
	 * Starts a save. It clears newRelation and stamps the current time as "yyyy-MM-dd HH:mm:ss" in
	 * the English locale. It derives knowledgeName from the name field, and knowledgeID as user,
	 * type and name joined by dots, such as "u.Theorem.P". It then inserts one knowledge row and,
	 * for each item of the field, one knowledgeName row built from the first two terms of
	 * Utility.generateTermSet and the type string. Any exception gives false, with a repeated-name
	 * message when Utility.isDuplicate matches.
	 */
	@Override
	public boolean storeBasic()// store the basic panel
	{
		boolean result = true;
		this.newRelation = new Vector<String>(1, 1);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.ENGLISH);
		String timeStr = sdf.format(Long.valueOf(System.currentTimeMillis()));
		String nameField = this.getBasicPanel().getNamePanel().getTextField().getText();
		Vector<String> nameList = Utility.getItemsBySemicolon(nameField);
		this.knowledgeName = Utility.getKnowledgeNameFromInput(nameField);
		// These fields are set before the connection opens, so they keep their new values even
		// when the inserts fail, and the next save overwrites them.
		this.knowledgeID = GTextbookConstants.User_Name + "." + typeInString
				+ "." + this.knowledgeName;
		Connection con;
		Statement st = null;
		/*
		 * Create connection
		 */
		con = Utility
				.createConnection(GTextbookConstants.DatabaseName,
						GTextbookConstants.DatabaseUserName,
						GTextbookConstants.DatabasePassWord);

		try {
			st = con.createStatement();
			st.executeUpdate(Utility.insert4("knowledge", this.knowledgeID,
					GTextbookConstants.User_Name, this.knowledgeName, timeStr));

			for (int i = 0; i < nameList.size(); i++) {
				Vector<String> termSet = Utility.generateTermSet(nameList.get(i));
				st.executeUpdate(Utility.insert4("knowledgeName", knowledgeName,
						termSet.get(0), termSet.get(1), this.typeInString));
			}
			st.close();
			con.close();
		} catch (Exception err) {
			err.printStackTrace(System.out);
			if (Utility.isDuplicate(err))
				LangWarningPane.showMessageDialog(this.theApp.getWindow(), "Name \""
						+ knowledgeName + "\" is written repeatly", "名字\""
						+ knowledgeName + "\"重复", "Error", "错误",
						JOptionPane.ERROR_MESSAGE,
						GTextbookConstants.language.getNum());
			else
				Utility.showStoreError(this.theApp.getWindow(), knowledgeName, err);
			result = false;
		} finally {
			Utility.closeQuietly(con, st);
		}
		return result;
	}

	/**
	 * The four tree hooks do nothing in this class and getNode returns null; complete calls them
	 * after a successful save, so any subclass that overrides them decides how the index tree
	 * changes.
	 */
	@Override
	public void addNode() {
	}

	@Override
	public void insertNode() {
	}

	@Override
	public void modifyNode(final IndexTreeNode node) {
	}

	@Override
	public IndexTreeNode getNode() {
		return null;
	}
}
