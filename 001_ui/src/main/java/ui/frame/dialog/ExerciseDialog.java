/*
 * Builds a modeless Swing dialog for entering an exercise: a basic name panel, a tabbed set of
 * advanced pages and OK/Cancel buttons, all stacked in one scroll pane. A right-click popup on the
 * tab strip offers page actions (add, insert, delete, rename, set default), each bound to the
 * tabbed pane and the initial page. fetch loads an existing entry by knowledge ID and rebuilds one
 * tab per stored object, filling its figures, exercise text, keywords and relations. store does
 * the reverse: it writes the name rows, then one object per tab with its exercise versions,
 * keywords, figures and relations, and adds newly seen relation types to two frame menus. OK runs
 * store through Utility.inTransaction and closes the dialog only when that returns true.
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
import ui.frame.dialog.panel.AdvancedExerciseInnerPage;
import ui.frame.dialog.panel.BasicPropositionPanel;
import ui.frame.dialog.panel.LangButton;
import ui.frame.dialog.panel.TagPanel;
import ui.frame.dialog.panel.TextTabbedPage;
import ui.frame.dialog.panel.action.PageAction;
import ui.view.IndexTreeNode;
import ui.view.LangWarningPane;

/**
 * Exercise Dialog
 * 
 */
public class ExerciseDialog extends JDialog implements ActionListener,
		dataBaseInteraction, IndexTreeOperation {
	/**
	 * One tab per object version; during store each tab's title becomes the version part of the
	 * object ID.
	 */
	private JTabbedPane advancedTabbedPane;
	private AdvancedExerciseInnerPage advancedExercisePage;
	protected LangButton ok;
	protected LangButton cancel;
	private BasicPropositionPanel basicPanel;

	/**
	 * Constructor of ExerciseDialog
	 * 
	 * @param theApp
	 *            parent
	 */
	public ExerciseDialog(GTextbook theApp, GTFrame window, int language) {
		// false makes the dialog modeless, so the owning frame stays usable while it is open.
		super(window, false);
		this.theApp = theApp;
		setSize(850, 800);

		// Language dependent GUI
		if (language == GTextbookConstants.English) {
			setTitle("Construct an exercise");
		}

		// Titles exist only for English and Chinese; any other language value leaves the dialog
		// untitled.
		if (language == GTextbookConstants.Chinese) {
			setTitle("构造一个练习");
		}

		// fill the basic panel
		TagPanel basicFormPanel = new TagPanel("Basic", "基本数据", language); // basic
																				// panel
		basicPanel = new BasicPropositionPanel(DialogConstants.Exercise_Name, language); // basic
																						// panel
																						// for
																						// a
																						// proposition
		basicFormPanel.add(basicPanel);

		// a panel for advanced form
		advancedExercisePage = new AdvancedExerciseInnerPage(
				GTextbookConstants.language.getString(), language);

		// Scroll layout keeps many version tabs on one row with arrow buttons instead of wrapping
		// them into extra rows.
		advancedTabbedPane = new JTabbedPane(JTabbedPane.TOP,
				JTabbedPane.SCROLL_TAB_LAYOUT);
		// Placeholder page; fetch removes it when stored objects exist, so tab indexes then line
		// up with fetched objects.
		advancedTabbedPane.addTab("default", advancedExercisePage); // default
																		// page
																		// for
																		// the
																		// essential
																		// information
																		// of
																		// an
																		// exercise

		TagPanel advancedFormPanel = new TagPanel("Advanced", "高级", language);// advanced
																					// panel
		advancedFormPanel.add(advancedTabbedPane);

		// generate buttons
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
		JScrollPane scrollPane = new JScrollPane(bufferPanel);
		// Each click on a scroll arrow moves 20 pixels instead of the default single pixel.
		scrollPane.getVerticalScrollBar().setUnitIncrement(20);

		bufferPanel.setLayout(new BorderLayout());
		// North, center and south place the name panel above the tabs and the buttons at the
		// bottom.
		bufferPanel.add(basicFormPanel, BorderLayout.NORTH);
		bufferPanel.add(advancedFormPanel, BorderLayout.CENTER);
		bufferPanel.add(buttonPanel, BorderLayout.SOUTH);

		getContentPane().add(scrollPane);

		// actions for advancedTabbedPane
		advancedTabbedPane.addMouseListener(mouseHandler);

		// Every PageAction gets the tabbed pane and the initial page; with a language other than
		// English or Chinese the popup stays empty.
		if (language == GTextbookConstants.English) {
			tabbedPanePopup.add(new JMenuItem(addPageAction = new PageAction(
					getAdvancedTabbedPane(), getAdvancedPage(), "Add a new page",
					DialogConstants.add, language, "")));
			tabbedPanePopup.add(new JMenuItem(insertPageAction = new PageAction(
					getAdvancedTabbedPane(), getAdvancedPage(), "Insert a new page",
					DialogConstants.insert, language, "")));
			tabbedPanePopup.add(new JMenuItem(deletePageAction = new PageAction(
					getAdvancedTabbedPane(), getAdvancedPage(), "Delete this page",
					DialogConstants.delete, language, "")));
			tabbedPanePopup.add(new JMenuItem(
					renamePageAction = new PageAction(getAdvancedTabbedPane(),
							getAdvancedPage(), "Rename this page", DialogConstants.rename,
							language, "")));
			tabbedPanePopup.add(new JMenuItem(
					setDefaultPageAction = new PageAction(getAdvancedTabbedPane(),
							getAdvancedPage(), "Set default for presentation",
							DialogConstants.setDefault, language, "")));
		}

		if (language == GTextbookConstants.Chinese) {
			tabbedPanePopup.add(new JMenuItem(addPageAction = new PageAction(
					getAdvancedTabbedPane(), getAdvancedPage(), "新建", DialogConstants.add,
					language, "")));
			tabbedPanePopup.add(new JMenuItem(insertPageAction = new PageAction(
					getAdvancedTabbedPane(), getAdvancedPage(), "插入", DialogConstants.insert,
					language, "")));
			tabbedPanePopup.add(new JMenuItem(deletePageAction = new PageAction(
					getAdvancedTabbedPane(), getAdvancedPage(), "删除", DialogConstants.delete,
					language, "")));
			tabbedPanePopup.add(new JMenuItem(renamePageAction = new PageAction(
					getAdvancedTabbedPane(), getAdvancedPage(), "重命名", DialogConstants.rename,
					language, "")));
			tabbedPanePopup.add(new JMenuItem(setDefaultPageAction = new PageAction(
					getAdvancedTabbedPane(), getAdvancedPage(), "设置为默认显示",
					DialogConstants.setDefault, language, "")));
		}

	}

	protected GTextbook theApp;

	public GTextbook getTheApp() {
		return theApp;
	}

	public void setTheApp(GTextbook theApp) {
		this.theApp = theApp;
	}

	// Handler for mouse events
	class MouseHandler extends MouseAdapter {
		public void mouseExited(MouseEvent e) {

		}

		public void mousePressed(MouseEvent e) {
			// The popup trigger is tested on both press and release because platforms differ in
			// which of the two events reports it.
			if (e.isPopupTrigger()) { // if the event shows the menu
				processPopupTrigger(e);
			}
		}

		public void mouseReleased(MouseEvent e) {
			if (e.isPopupTrigger()) { // if the event shows the menu
				processPopupTrigger(e);
			}
		}

		// if the current event is the popup-menu trigger,display popup menu
		public void processPopupTrigger(MouseEvent e) {
			// Shows the menu at the click point, in the coordinates of the component that received
			// the event.
			tabbedPanePopup.show((Component) (e.getSource()), e.getPoint().x,
					e.getPoint().y); // display menu
		}
	}

	/**
	 * Cancel clears the new-data flag and closes; OK sets the flag before storing, so it stays
	 * true even when the store fails and the dialog remains open.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == cancel) {
			setNewData(false);
			dispose();
		}
		if (e.getSource() == ok) {
			setNewData(true);
            // dispose runs only when the transaction helper reports success; on failure the user
            // can correct the input and press OK again.
            if(Utility.inTransaction(() -> store("Exercise"))) dispose();
		}
	}

	private MouseHandler mouseHandler = new MouseHandler(); // handler for mouse
																// events

	private JPopupMenu tabbedPanePopup = new JPopupMenu("tabbedPane");
	private PageAction addPageAction; // Add a page
	private PageAction deletePageAction; // Delete a page
	private PageAction renamePageAction; // Rename a page
	private PageAction insertPageAction; // insert a page
	private PageAction setDefaultPageAction; // Set default for presentation

	public AdvancedExerciseInnerPage getAdvancedPage() {
		return advancedExercisePage;
	}

	public void setAdvancedPage(AdvancedExerciseInnerPage advancedExercisePage) {
		this.advancedExercisePage = advancedExercisePage;
	}

	public BasicPropositionPanel getBasicPanel() {
		return basicPanel;
	}

	public void setBasicPanel(BasicPropositionPanel basicPanel) {
		this.basicPanel = basicPanel;
	}

	/**
	 * Records which button ended the dialog: true after OK, false after Cancel.
	 */
	private boolean isNewData; // if dialog put new data into database

	public boolean isNewData() {
		return isNewData;
	}

	public void setNewData(boolean isNewdata) {
		isNewData = isNewdata;
	}

	public JTabbedPane getAdvancedTabbedPane() {
		return advancedTabbedPane;
	}

	public void setAdvancedTabbedPane(JTabbedPane advancedTabbedPane) {
		this.advancedTabbedPane = advancedTabbedPane;
	}

	/**
	 * Loads the knowledge entry knowledgeID into the dialog, returning false if any query or
	 * helper fails; the connection is always released in finally.
	 */
	public boolean fetch(String knowledgeID) {
		boolean result = true;
		PreparedStatement st = null;
		ResultSet resultSet = null;
		Vector<String> objectIDs = new Vector<String>(1, 1);

		Connection con = Utility.createConnection(GTextbookConstants.DatabaseName,
				GTextbookConstants.DatabaseUserName,
				GTextbookConstants.DatabasePassWord);

		try {

			st = con.prepareStatement("select objectID from knowledgeObject where knowledgeID=?"); // create Statement
			System.out.println("创建Statement成功!");

			// fetch basic information
			getBasicPanel().getNamePanel().getTextField()
					.setText(Utility.getAllName(knowledgeID, 112));

			// Fetch objectIDs that are related with knowledgeID
			st.setString(1, knowledgeID);
			resultSet = st.executeQuery();
			while (resultSet.next()) {
				objectIDs.add(resultSet.getString("objectID"));
				System.out.println(resultSet.getString("objectID"));
			}

			// remove default page
			if (objectIDs.size() > 0) {
				getAdvancedTabbedPane().remove(0);
			}

			PreparedStatement versionQuery = con
					.prepareStatement("select version from objectType where objectID=?");
			PreparedStatement figureQuery = con
					.prepareStatement("select name,localPath from staticFigure where objectID=?");

			// For object i, every version row adds a tab, then tab i is taken as its page; this
			// pairing holds when each object yields exactly one version row.
			for (int i = 0; i < objectIDs.size(); i++) {

				// Fetch a advancedExercisePage
				String oi=objectIDs.get(i);
				versionQuery.setString(1, oi);
				resultSet = versionQuery.executeQuery();
				while (resultSet.next()) {
					getAdvancedTabbedPane().addTab(
							resultSet.getString("version"),
							new AdvancedExerciseInnerPage(resultSet
									.getString("version"), GTextbookConstants.language
									.getNum()));
				}
				AdvancedExerciseInnerPage currentPage = (AdvancedExerciseInnerPage) (getAdvancedTabbedPane()
						.getComponentAt(i));

				// Fetch staticFigure
				figureQuery.setString(1, oi);
				resultSet = figureQuery.executeQuery();
				while (resultSet.next()) {
					// Images are scaled to a height of 100 with width kept in proportion, using
					// integer division: a 400×200 image becomes 200×100.
					Image src = ImageIO.read(new URL("file:///"
							+ resultSet.getString("localPath")));
					currentPage.getFigurePage().getImageDropPanel()
							.showImage(
									resultSet.getString("name"),
									src.getScaledInstance(
											100 * src.getWidth(null)
													/ src.getHeight(null), 100,
											Image.SCALE_SMOOTH),
									resultSet.getString("localPath"));
				}

				// Fetch exercise
				if (!Utility.fetchExercise(currentPage.getProofContents()
						.getTabbedPane(), objectIDs.get(i)))
					return false;

				// Fetch keyWords
				if (!Utility.fetchKeyWords(currentPage.getKeyWords().getTextArea(),
						objectIDs.get(i)))
					return false;

				// Fetch relation
				if (!Utility.fetchRelation(currentPage.getRelationPanel()
						.getRelationTabbedPane(), objectIDs.get(i)))
					return false;

			}

			// end of fetch
			resultSet.close();
			versionQuery.close();
			figureQuery.close();
			st.close();
			con.close();

		} catch (Exception err) {
			err.printStackTrace(System.out);
			result = false;
		} finally {
			Utility.closeQuietly(con);
		}
		return result;
	}

	/**
	 * store data to database
	 * 
	 * @return true when data is successfully stored,otherwise false
	 */
	public boolean store(String knowledgeType) {
		// Writes the entered exercise under knowledgeType and returns false on an empty name, a
		// failed helper or any exception.
		boolean result = true;
		Vector<String> newRelation = new Vector<String>(1, 1);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.ENGLISH);
		// Timestamp has second resolution in the English locale, stored with the knowledge row.
		String timeStr = sdf.format(System.currentTimeMillis()).toString();

		// generate Strings to input
		String nameField = getBasicPanel().getNamePanel().getTextField()
				.getText();

		// check empty name
		if (nameField.equals("")) {
			LangWarningPane.showMessageDialog(theApp.getWindow(),
					"The name could not be null", "名字不能为空", "Null", "错误",
					JOptionPane.ERROR_MESSAGE, GTextbookConstants.language.getNum());
			return false;
		}

		// The name field may hold several names separated by semicolons; each becomes its own
		// knowledgeName row.
		Vector<String> nameList = Utility.getItemsBySemicolon(nameField);
		knowledgeName = Utility.getKnowledgeNameFromInput(nameField);
		// Example: user "u", type "Exercise", name "Sum" gives "u.Exercise.Sum"; a tab titled
		// "default" then yields object ID "u.Exercise.Sum.default".
		String knowledgeID = GTextbookConstants.User_Name + "." + knowledgeType + "."
				+ knowledgeName;

		int attributeNum = getAdvancedTabbedPane().getTabCount();

		String knowledgeVersion = null;
		String objectID = null;
		Vector<String> keyWordList = new Vector<String>(1, 1);

		AdvancedExerciseInnerPage currentPage;

		Connection con = Utility.createConnection(GTextbookConstants.DatabaseName,
				GTextbookConstants.DatabaseUserName,
				GTextbookConstants.DatabasePassWord);

		try {
			Statement st = con.createStatement(); // create Statement
			System.out.println("创建Statement成功!");

			// INSERT INTO knowledge set ...
			st.executeUpdate(Utility.insert4("knowledge", knowledgeID, GTextbookConstants.User_Name,
					knowledgeName, timeStr));

			for (int i = 0; i < nameList.size(); i++) {
				// Only the first two terms of each generated set are stored.
				Vector<String> termSet = Utility.generateTermSet(nameList.get(i));

				// insert into KnowledgeName
				st.executeUpdate(Utility.insert4("knowledgeName", knowledgeName,
						termSet.get(0), termSet.get(1), knowledgeType));
			}

			// Each tab is stored as one object linked back to knowledgeID.
			for (int i = 0; i < attributeNum; i++) {
				currentPage = (AdvancedExerciseInnerPage) (getAdvancedTabbedPane()
						.getComponentAt(i));

				// SQL INSERT INTO for table objectType
				knowledgeVersion = getAdvancedTabbedPane().getTitleAt(i);
				objectID = knowledgeID + "." + knowledgeVersion;

				// insert into objectType
				st.executeUpdate(Utility.insert3("objectType", objectID, knowledgeType,
						knowledgeVersion));

				// insert into knowledgeObject
				st.executeUpdate(Utility.insert2("knowledgeObject", objectID,
						knowledgeID));

				// Exercise
				// insert multiple tuples <Exercise, Version> for exercise
				int naturalNum = currentPage.getProofContents().getTabbedPane()
						.getTabCount();
				// One exercise row per inner tab, pairing its text with the inner tab's title as
				// the version.
				for (int j = 0; j < naturalNum; j++) {
					// insert into database
					TextTabbedPage page = (TextTabbedPage) (currentPage
							.getProofContents().getTabbedPane().getComponentAt(
									j));
					String exercise = page.getTextArea().getText();// exercise
					String version = currentPage.getProofContents()
							.getTabbedPane().getTitleAt(j); // version

					// insert into exercise
					st.executeUpdate(Utility.insert3("exercise", objectID, exercise,
							version));
				}

				// KeyWords
				// insert multiple tuples <KeyWords,Version> for exercise
				keyWordList = Utility.getItemsBySemicolon(currentPage.getKeyWords()
						.getTextArea().getText());
				// Keywords come from the semicolon-separated text area, one row each.
				for (int k = 0; k < keyWordList.size(); k++) {
					// insert into database
					st.executeUpdate(Utility.insert2("keyWords", objectID, keyWordList
							.get(k)));
				}

				// Static Figure store the figure
				if (!Utility.insertStaticFigure(currentPage.getFigurePage(), objectID))
					return false;

				// Relation
				// insert multiple relation for conceptions
				if (!(Utility.insertRelation(currentPage.getRelationPanel(), objectID,
						newRelation)))
					return false;
			}

			GTFrame.LangMenu relationMiningMenu = theApp.getWindow()
					.getRelationMiningMenu();
			GTFrame.LangMenu consistancyCheckingMenu = theApp.getWindow()
					.getConsistancyCheckingMenu();

			// insert Relation menu
			for (int t = 0; t < newRelation.size(); t++) {
				// insert into database
				st.executeUpdate(Utility.insert1("relationType", newRelation.get(t)));

				// insert the relation to all menus
				relationMiningMenu.add(new JCheckBoxMenuItem(newRelation
						.get(t), false));
				consistancyCheckingMenu.add(new JCheckBoxMenuItem(newRelation
						.get(t), false));
			}

			// end of store
			st.close();
			con.close();

		} catch (Exception err) {
			err.printStackTrace(System.out);
			// Duplicate-key errors get a name-specific message; all other errors go to the generic
			// store error dialog.
			if (Utility.isDuplicate(err))
				LangWarningPane.showMessageDialog(theApp.getWindow(),
						"Name \"" + knowledgeName + "\" is written repeatly", "名字\""
								+ knowledgeName + "\"重复", "Error", "错误",
						JOptionPane.ERROR_MESSAGE, GTextbookConstants.language.getNum());
			else
				Utility.showStoreError(theApp.getWindow(), knowledgeName, err);
			result = false;
		} finally {
			Utility.closeQuietly(con);
		}

		return result;
	}

	// name of the knowledge entered in the dialog
	private String knowledgeName;

	public boolean modifyView(IndexTreeNode node) {

		// Uses knowledgeName as set by the last store call; before any store it is null.
		return Utility.modifyView(theApp, node, knowledgeName);
	}

	public boolean complete() {
		return false;
	}

	public void addNode() {
		
	}

	public boolean storeAdvanced(int version) {
		return false;
	}

	public boolean storeBasic() {
		return false;
	}

	public void insertNode() {
		
	}

	public void modifyNode(IndexTreeNode node) {
		
	}

	public IndexTreeNode getNode() {
		return null;
	}
}

// end of class ExerciseDialog
