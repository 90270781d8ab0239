/*
 * Non-modal dialog for entering a proof: a basic panel takes the semicolon-separated names, and an
 * advanced tabbed pane holds one page per version with proof texts, keywords, figures and
 * relations. The constructor builds the layout and a right-click popup of page actions on the
 * advanced tabs. OK passes store("Proof") to Utility.inTransaction and closes the dialog only when
 * that returns true, while Cancel just closes it. fetch loads an existing knowledge ID back into
 * the panels, replacing the default page with one page per stored object. store writes knowledge,
 * name, object, proof, keyword, figure and relation rows, then adds any new relation types to two
 * menus of the main window.
 */
package ui.frame.dialog;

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

import ui.Utility;
import ui.frame.GTFrame;
import ui.frame.GTextbook;
import ui.frame.dialog.dialogInterface.IndexTreeOperation;
import ui.frame.dialog.dialogInterface.dataBaseInteraction;
import ui.frame.dialog.panel.AdvancedProofInnerPage;
import ui.frame.dialog.panel.BasicPropositionPanel;
import ui.frame.dialog.panel.LangButton;
import ui.frame.dialog.panel.TagPanel;
import ui.frame.dialog.panel.TextTabbedPage;
import ui.frame.dialog.panel.action.PageAction;
import ui.view.IndexTreeNode;
import ui.view.LangWarningPane;

/**
 * 定理证明对话框
 */

public class ProofDialog extends JDialog implements ActionListener, dataBaseInteraction,
		IndexTreeOperation {

	// 属性
	/**
	 * 高级页面的TabbedPanel
	 */
	private JTabbedPane advancedTabbedPane;

	/**
	 * 高级页面的内容
	 */
	private AdvancedProofInnerPage advancedProofPage;

	/**
	 * 确认按钮
	 */
	protected LangButton ok;

	/**
	 * 取消按钮
	 */
	protected LangButton cancel;

	/**
	 * Holds the name text field; store reads names from it and fetch fills it, so both depend on
	 * the same panel instance.
	 */
	private BasicPropositionPanel basicPanel;

	/**
	 * 定理证明窗口构造方法。
	 * 
	 * @param theApp
	 *            : 总工具
	 * @param window
	 *            : 主窗口
	 * @param language
	 *            : 语言版本
	 */

	public ProofDialog(GTextbook theApp, GTFrame window, int language) {

		// The second argument false makes the dialog non-modal, so the owner window stays usable
		// while it is open.
		super(window, false);
		this.theApp = theApp;
		setSize(850, 600);

		// If language matches neither constant, no title is set; the same holds for both popup
		// blocks below, which then leave the popup empty.
		if (language == GTextbookConstants.English)
			setTitle("Construct a proof");
		if (language == GTextbookConstants.Chinese)
			setTitle("构造一个证明");
		TagPanel basicFormPanel = new TagPanel("Basic", "基本数据", language);

		basicPanel = new BasicPropositionPanel(DialogConstants.Proof_Name,
				language);
		basicFormPanel.add(basicPanel);

		/** 添加advanced部分 */
		advancedProofPage = new AdvancedProofInnerPage(
				GTextbookConstants.language.getString(),
				language);

		// SCROLL_TAB_LAYOUT keeps many version tabs on one scrolling row instead of wrapping them.
		advancedTabbedPane = new JTabbedPane(JTabbedPane.TOP,
				JTabbedPane.SCROLL_TAB_LAYOUT);
		// The tab title is used by store as the version, so an unrenamed page is saved with an
		// objectID ending in ".default".
		advancedTabbedPane.addTab("default", advancedProofPage);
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

		JPanel bufferPanel = new JPanel();
		// The whole form scrolls as one unit; the unit increment of 20 moves 20 pixels per arrow
		// or wheel step instead of Swing's default of 1.
		JScrollPane scrollPane = new JScrollPane(bufferPanel);
		scrollPane
				.getVerticalScrollBar()
				.setUnitIncrement(20);
		// BorderLayout puts the basic form at the top, lets the advanced tabs take the remaining
		// height, and keeps the buttons at the bottom.
		bufferPanel.setLayout(new BorderLayout());
		bufferPanel.add(basicFormPanel, BorderLayout.NORTH);
		bufferPanel.add(advancedFormPanel, BorderLayout.CENTER);
		bufferPanel.add(buttonPanel, BorderLayout.SOUTH);
		getContentPane().add(scrollPane);

		// mouseHandler and tabbedPanePopup are declared further down, but field initializers run
		// before the constructor body, so both are already non-null here.
		advancedTabbedPane.addMouseListener(mouseHandler);
		// All five actions receive the same tabbed pane and the initial advanced page. The two
		// language blocks differ only in their labels.
		if (language == GTextbookConstants.English) {
			tabbedPanePopup.add(new JMenuItem(addPageAction = new PageAction(
					getAdvancedTabbedPane(), getAdvancedPage(),
					"Add a new page", DialogConstants.add, language, "")));
			tabbedPanePopup.add(new JMenuItem(insertPageAction = new PageAction(
					getAdvancedTabbedPane(), getAdvancedPage(),
					"Insert a new page", DialogConstants.insert, language, "")));
			tabbedPanePopup.add(new JMenuItem(deletePageAction = new PageAction(
					getAdvancedTabbedPane(), getAdvancedPage(),
					"Delete this page", DialogConstants.delete, language, "")));
			tabbedPanePopup.add(new JMenuItem(renamePageAction = new PageAction(
					getAdvancedTabbedPane(), getAdvancedPage(),
					"Rename this page", DialogConstants.rename, language, "")));
			tabbedPanePopup
					.add(new JMenuItem(setDefaultPageAction = new PageAction(
							getAdvancedTabbedPane(), getAdvancedPage(),
							"Set default for presentation",
							DialogConstants.setDefault, language, "")));

		}
		if (language == GTextbookConstants.Chinese) {
			tabbedPanePopup.add(new JMenuItem(addPageAction = new PageAction(
					getAdvancedTabbedPane(), getAdvancedPage(), "新建",
					DialogConstants.add, language, "")));
			tabbedPanePopup.add(new JMenuItem(insertPageAction = new PageAction(
					getAdvancedTabbedPane(), getAdvancedPage(), "插入",
					DialogConstants.insert, language, "")));
			tabbedPanePopup.add(new JMenuItem(deletePageAction = new PageAction(
					getAdvancedTabbedPane(), getAdvancedPage(), "删除",
					DialogConstants.delete, language, "")));
			tabbedPanePopup.add(new JMenuItem(renamePageAction = new PageAction(
					getAdvancedTabbedPane(), getAdvancedPage(), "重命名",
					DialogConstants.rename, language, "")));
			tabbedPanePopup.add(new JMenuItem(

			setDefaultPageAction = new PageAction(getAdvancedTabbedPane(),
					getAdvancedPage(), "设置为默认显示",
					DialogConstants.setDefault, language, "")));
		}

	}

	/**
	 * 返回应用程序的总工具
	 * 
	 * @return 应用程序的总工具
	 */
	public GTextbook getTheApp() {
		return theApp;
	}

	/**
	 * 设置应用程序的总工具
	 * 
	 * @param theApp
	 *            应用程序的总工具
	 */
	public void setTheApp(GTextbook theApp) {
		this.theApp = theApp;
	}

	/*
	 * 以下定义用来处理TabbedPanea的Page的弹出菜单
	 */
	class MouseHandler extends MouseAdapter {
		/**
		 * 鼠标退出面板时调用的方法。
		 * 
		 * @param e
		 *            描述鼠标退出面板事件的MouseEvent对象
		 */
		public void mouseExited(MouseEvent e) {
		}

		/**
		 * 鼠标按下时调用的方法。
		 * 
		 * @param e
		 *            描述鼠标按下事件的MouseEvent对象
		 */
		public void mousePressed(MouseEvent e) {
			// Both mousePressed and mouseReleased test isPopupTrigger because platforms raise the
			// popup trigger on different phases of the click.
			if (e.isPopupTrigger())
				processPopupTrigger(e);
		}

		/**
		 * 鼠标弹起时调用的方法。
		 * 
		 * @param e
		 *            描述鼠标弹起事件的MouseEvent对象
		 */
		public void mouseReleased(MouseEvent e) {
			if (e.isPopupTrigger())
				processPopupTrigger(e);
		}

		/**
		 * 处理弹出事件的方法。
		 * 
		 * @param e
		 *            描述弹出事件的MouseEvent对象
		 */
		public void processPopupTrigger(MouseEvent e) {
			// The point is relative to the event source, which is the tabbed pane, so the menu
			// opens where the user clicked.
			tabbedPanePopup.show((Component) e.getSource(), e.getPoint().x,
					e.getPoint().y);
		}
	}

	/**
	 * 处理确认与取消按钮的事件。
	 * 
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		// Cancel marks the data as not new and closes without writing anything.
		if (e.getSource() == cancel) {
			setNewData(false);
			dispose();
		}
		// isNewData is set before saving, so it is true even when store fails and the dialog stays
		// open for correction.
		if (e.getSource() == ok) {
			setNewData(true);
			// "Proof" becomes the middle part of the knowledge ID that store builds.
			if (Utility.inTransaction(() -> store("Proof"))) {
				dispose();
			}
		}
	}

	/** 弹出TabbedPanea例用对象 */
	private MouseHandler mouseHandler = new MouseHandler();

	/** TabbedPanea弹出式菜单对象 */
	private JPopupMenu tabbedPanePopup = new JPopupMenu("tabbedPane");

	/** “新建”的Action */
	private PageAction addPageAction;

	/** “删除”的Action */
	private PageAction deletePageAction;

	/** “重命名”的Action */
	private PageAction renamePageAction;

	/** “插入”的Action */
	private PageAction insertPageAction;

	/** “设置为默认显示”的Action */
	private PageAction setDefaultPageAction;

	/**
	 * True after OK was pressed and false after Cancel; read through isNewData().
	 */
	private boolean isNewData;

	/**
	 * 系统工具
	 */
	protected GTextbook theApp;

	/**
	 * Set only by store and later used by modifyView and by the store error messages; it is null
	 * until store has run.
	 */
	private String knowledgeName;

	public AdvancedProofInnerPage getAdvancedPage() {
		return advancedProofPage;
	}

	public void setAdvancedPage(AdvancedProofInnerPage advancedProofPage) {
		this.advancedProofPage = advancedProofPage;
	}

	public BasicPropositionPanel getBasicPanel() {
		return basicPanel;
	}

	public void setBasicPanel(BasicPropositionPanel basicPanel) {
		this.basicPanel = basicPanel;
	}

	/**
	 * return isnew @ 对话框
	 */
	public boolean isNewData() {
		return isNewData;
	}

	/**
	 * set isnew @ 对话框
	 * 
	 * @param isnew
	 *            @ 对话框
	 */
	public void setNewData(boolean isnew) {
		isNewData = isnew;
	}

	public JTabbedPane getAdvancedTabbedPane() {
		return advancedTabbedPane;
	}

	public void setAdvancedTabbedPane(JTabbedPane advancedTabbedPane) {
		this.advancedTabbedPane = advancedTabbedPane;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ui.frame.dialog.dialogInterface.dataBaseInteraction#fetch(java.lang.String)
	 */
	@Override
	public boolean fetch(String knowledgeID) {
		// Stays true unless an exception occurs; the three early returns inside the loop report
		// false directly.
		boolean result = true;
		String currentObjectID;

		PreparedStatement objectQuery = null;
		PreparedStatement versionQuery = null;
		PreparedStatement figureQuery = null;
		ResultSet resultSet = null;
		// Object IDs are collected first because resultSet is reused for the version and figure
		// queries of each object.
		Vector<String> objectIDs = new Vector<String>(1, 1);
		// One connection serves all three prepared statements; the finally block closes it on
		// every path, including the early returns.
		Connection con = Utility.createConnection(
				GTextbookConstants.DatabaseName,
				GTextbookConstants.DatabaseUserName,
				GTextbookConstants.DatabasePassWord);
		try {
			objectQuery = con.prepareStatement("select objectID from knowledgeObject"
					+ " where knowledgeID=?");
			versionQuery = con
					.prepareStatement("select version from objectType where objectID=?");
			figureQuery = con
					.prepareStatement("select name,localPath from staticFigure where objectID=?");
			System.out.println("创建Statement成功!");
			// 填写基本数据
			getBasicPanel().getNamePanel()
					.getTextField()
					.setText(
							Utility.getAllName(knowledgeID,
									114));
			// Looks up every object stored for this knowledge ID.
			objectQuery.setString(1, knowledgeID);
			resultSet = objectQuery.executeQuery();
			while (resultSet.next()) {
				objectIDs.add(resultSet.getString("objectID"));
				System.out.println(resultSet.getString("objectID"));
			}

			// The default page is removed only when objects exist, so an unknown ID leaves the
			// dialog with its single default page.
			if (objectIDs.size() > 0)
				getAdvancedTabbedPane().remove(0);
			for (int i = 0; i < objectIDs.size(); i++) {
				currentObjectID = objectIDs.get(i);
				versionQuery.setString(1, currentObjectID);
				// Each version row adds one page titled with the version, using the current
				// language number.
				resultSet = versionQuery.executeQuery();
				while (resultSet.next())
					getAdvancedTabbedPane().addTab(
							resultSet.getString("version"),
							new AdvancedProofInnerPage(resultSet
									.getString("version"),
									GTextbookConstants.language.getNum()));
				// Index i assumes that every earlier object added exactly one tab; with zero or
				// several version rows, the page fetched here belongs to a different object.
				AdvancedProofInnerPage currentPage = (AdvancedProofInnerPage) getAdvancedTabbedPane()
						.getComponentAt(i);

				// 静态图
				figureQuery.setString(1, currentObjectID);
				// Each figure is read from its localPath as a file URL and scaled to 100 pixels
				// high with its aspect ratio kept; a 400×200 image yields width 100*400/200 = 200.
				resultSet = figureQuery.executeQuery();
				while (resultSet.next()) {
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
				// Proof
				if (!Utility.fetchProof(currentPage.getProofContents()
						.getTabbedPane(), objectIDs.get(i))) {
					// Proof texts, keywords and relations are filled by Utility helpers. A false
					// result from any of them stops the whole fetch with the remaining objects
					// left unloaded.
					return false;
				}
				// KeyWords
				if (!Utility.fetchKeyWords(currentPage.getKeyWords()
						.getTextArea(), objectIDs.get(i))) {
					return false;
				}
				// 知识关系
				if (!Utility.fetchRelation(currentPage.getRelationPanel()
						.getRelationTabbedPane(), objectIDs.get(i))) {
					return false;
				}
			}
			// When no objects were found, this closes the result of the first query.
			resultSet.close();
			objectQuery.close();
			versionQuery.close();
			figureQuery.close();
			con.close();
		} catch (Exception err) {
			// Any failure, including an unreadable image file, is printed and turns the result
			// into false.
			err.printStackTrace(System.out);
			result = false;
		} finally {
			Utility.closeQuietly(con);
		}
		return result;
	}

	public boolean store(String knowledgeType) {
		boolean result = true;
		Vector<String> newRelation = new Vector<String>(1, 1);

		// 时间戳，纪录每个知识的创建时间
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.ENGLISH);
		// The timestamp uses the pattern yyyy-MM-dd HH:mm:ss with the English locale, and the same
		// value goes into the knowledge row.
		String timeStr = sdf.format(System.currentTimeMillis());

		// 扫描BasicPanel中的命题名字集合
		String nameField = getBasicPanel().getNamePanel().getTextField()
				.getText();
		// An empty name is rejected with a bilingual error before any connection is opened. A name
		// of only spaces is not caught here.
		if (nameField.equals("")) {
			// 异常提示：操作错误，名字栏不能为空，请输入命题名字
			LangWarningPane
					.showMessageDialog(theApp.getWindow(),
							"The name could not be null", "名字不能为空", "Null",
							"错误", JOptionPane.ERROR_MESSAGE, GTextbookConstants.language.getNum());

			return false;
		}
		// Several names may be given separated by semicolons; each one gets its own knowledgeName
		// row below.
		Vector<String> nameList = Utility.getItemsBySemicolon(nameField);

		// knowledgeID，knowledgeName不会随版本变化而变化
		knowledgeName = Utility.getKnowledgeNameFromInput(nameField);
		// For example, user "u", type "Proof" and name "TriangleSum" give the knowledgeID
		// "u.Proof.TriangleSum".
		String knowledgeID = GTextbookConstants.User_Name + "." + knowledgeType + "."
				+ knowledgeName;

		int attributeNum = getAdvancedTabbedPane().getTabCount();
		String knowledgeVersion = null;
		String objectID = null;

		Vector<String> keyWordList = new Vector<String>(1, 1);

		Connection con = Utility.createConnection(
				GTextbookConstants.DatabaseName,
				GTextbookConstants.DatabaseUserName,
				GTextbookConstants.DatabasePassWord);
		try {
			// A single Statement on one connection runs every insert in order. The knowledge row
			// must come first because the later rows refer to its ID or name.
			Statement st = con.createStatement();
			System.out.println("创建Statement成功!");

			// 1.向knowledge表中插入一条记录，也即knowledgeID。
			st.executeUpdate(Utility.insert4("knowledge", knowledgeID,
					GTextbookConstants.User_Name, knowledgeName, timeStr));

			// 2.向knowledgeName表中插入若干记录
			Vector<String> termSet;
			// Each name is split into a term set, and its first two elements are stored, so
			// generateTermSet must return at least two entries.
			for (int i = 0; i < nameList.size(); i++) {
				// 如果有串名，则要分词。
				termSet = Utility.generateTermSet(nameList.get(i));
				st.executeUpdate(Utility.insert4("knowledgeName", knowledgeName,
						termSet.get(0), termSet.get(1), knowledgeType));
			}

			// 遍历AdvancedTabbedPane
			for (int i = 0; i < attributeNum; i++) {
				// 同时遍历一个知识的那几个版本
				AdvancedProofInnerPage currentPage = (AdvancedProofInnerPage) getAdvancedTabbedPane()
						.getComponentAt(i);

				// The tab title is the version, so two tabs with the same title produce the same
				// objectID.
				knowledgeVersion = getAdvancedTabbedPane().getTitleAt(i);
				// 3.向objectType表中插入一条记录
				objectID = knowledgeID + "." + knowledgeVersion;
				st.executeUpdate(Utility.insert3("objectType", objectID,
						knowledgeType, knowledgeVersion));

				// 4.向knowledgeObject表中插入一条记录
				st.executeUpdate(Utility.insert2("knowledgeObject", objectID,
						knowledgeID));

				// 遍历ProofContents
				int naturalNum = currentPage.getProofContents()
						.getTabbedPane().getTabCount();
				// Each proof sub-tab is stored as a separate row whose version is that sub-tab's
				// title.
				for (int j = 0; j < naturalNum; j++) {
					TextTabbedPage page = (TextTabbedPage) currentPage
							.getProofContents().getTabbedPane().getComponentAt(j);
					String proof = page.getTextArea().getText();
					String version = currentPage.getProofContents()
							.getTabbedPane().getTitleAt(j);
					st.executeUpdate(Utility.insert3("proof", objectID,
							proof, version));
				}

				// Keywords are semicolon-separated, and each becomes one keyWords row for this
				// object.
				keyWordList = Utility.getItemsBySemicolon(currentPage
						.getKeyWords().getTextArea().getText());
				for (int k = 0; k < keyWordList.size(); k++) {
					st.executeUpdate(Utility.insert2("keyWords", objectID,
							keyWordList.get(k)));
				}

				// 静态图
				if (!Utility.insertStaticFigure(currentPage.getFigurePage(),
						objectID))
					return false;

				// 6.知识关系
				if (!Utility.insertRelation(currentPage.getRelationPanel(),
						objectID, newRelation))
					return false;
			}
			// newRelation collects, across all pages, the relation types that insertRelation
			// reports as new. A false result from insertStaticFigure or insertRelation above
			// returns before this point, so the menus are left unchanged.
			GTFrame.LangMenu relationMiningMenu = theApp.getWindow()
					.getRelationMiningMenu();
			GTFrame.LangMenu consistancyCheckingMenu = theApp.getWindow()
					.getConsistancyCheckingMenu();
			// 7.relationType
			for (int t = 0; t < newRelation.size(); t++) {
				// Each new relation type gets a relationType row and a check box in both the
				// relation-mining menu and the consistency-checking menu.
				st.executeUpdate(Utility.insert1("relationType", newRelation
						.get(t)));
				relationMiningMenu.add(new JCheckBoxMenuItem(newRelation.get(t)));
				consistancyCheckingMenu.add(new JCheckBoxMenuItem(newRelation
						.get(t)));
			}

			st.close();
			con.close();
		} catch (Exception err) {
			// A duplicate-key failure shows a message naming knowledgeName, and any other failure
			// goes to showStoreError. Both paths return false, so the OK handler keeps the dialog
			// open.
			err.printStackTrace(System.out);

			// 异常提示：名字重复
			if (Utility.isDuplicate(err))
				LangWarningPane
						.showMessageDialog(theApp.getWindow(),
								"Name \"" + knowledgeName
										+ "\" is written repeatly", "名字\""
										+ knowledgeName + "\"重复", "Error", "错误",
								JOptionPane.ERROR_MESSAGE, GTextbookConstants.language.getNum());
			else
				Utility.showStoreError(theApp.getWindow(), knowledgeName, err);

			result = false;
		} finally {
			// Closes the connection on every path, including the early returns inside the page
			// loop.
			Utility.closeQuietly(con);
		}
		return result;
	}

	public boolean modifyView(IndexTreeNode node) {
		// Passes the name saved by the last store call; before any store it passes null.
		return Utility.modifyView(theApp, node, knowledgeName);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ui.frame.dialog.dialogInterface.IndexTreeOperation#addNode()
	 */
	public void addNode() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ui.frame.dialog.dialogInterface.IndexTreeOperation#insertNode()
	 */
	public void insertNode() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ui.frame.dialog.dialogInterface.IndexTreeOperation#modifyNode(ui.view.IndexTreeNode)
	 */
	public void modifyNode(IndexTreeNode node) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ui.frame.dialog.dialogInterface.dataBaseInteraction#complete()
	 */
	public boolean complete() {
		// Returns false unconditionally.
		return false;
	}

	public boolean storeAdvanced(int i) {
		// Returns false unconditionally for any index.
		return false;
	}

	public boolean storeBasic() {
		// Returns false unconditionally; the basic data is written only by store.
		return false;
	}

	/**
	 * @see ui.frame.dialog.dialogInterface.IndexTreeOperation#getNode()
	 */
	public IndexTreeNode getNode() {
		// Returns null unconditionally, so callers never get a node from this dialog.
		return null;
	}
}
