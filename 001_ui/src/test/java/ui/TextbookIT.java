/*
 * Signs one author up for the whole class and drives the main window through its menus, popups and
 * dialogs. It checks index tabs, changed flags, the model file list, knowledge base rows, the
 * written index file and global settings. All tests share one application and its open tabs, so
 * the helpers work on the last tab and count tabs before and after each action. Actions finish
 * later on the event thread, so the tests poll with short pauses or run an empty task there before
 * checking.
 */
package ui;

import static org.junit.Assert.*;

import constants.GTextbookConstants;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

import org.junit.BeforeClass;
import org.junit.Test;

import ui.frame.GTextbook;
import ui.frame.dialog.FontDialog;
import ui.frame.dialog.panel.TextTabbedPage;
import ui.view.IndexTree;
import ui.view.IndexTreeNode;
import ui.view.IndexTreeView;
import ui.view.NodeInfo;
import ui.view.Popup;
import ui.view.QueryIndexTree;

/** Textbooks in GTextbook's main window: new, open, import, save, close, query, preferences. */
public class TextbookIT {

	/**
	 * Shared by every test, so tabs one test leaves open stay for the next.
	 */
	static GTextbook app;

	@BeforeClass
	public static void signUp() throws Exception {
		Gui.freshDatabase();
		// an author before this one, for the user context
		Gui.update("insert into authorInfo values('carol','pw','carol@example.org')");
		app = Gui.signUp("bob", "pw").getTheApp();
	}

	static JTabbedPane tabs() {
		return app.getView().getIndexTabbedPane();
	}

	static IndexTree tree(int tab) {
		return ((IndexTreeView) tabs().getComponentAt(tab)).getIndexTree();
	}

	/**
	 * Index of the newest tab, which the actions below append; it is -1 when no tab is open.
	 */
	static int last() {
		return tabs().getTabCount() - 1;
	}

	static String id(IndexTreeNode node) {
		return ((NodeInfo) node.getUserObject()).getKnowledgeID();
	}

	/**
	 * Polls up to 100 times at 100 ms, about 10 s, then asserts, so a timeout fails showing both
	 * counts.
	 */
	static void waitForTabs(int count) {
		for (int i = 0; i < 100 && tabs().getTabCount() != count; i++)
			Gui.pause(100);
		assertEquals(count, tabs().getTabCount());
	}

	static void category(String role, String name) {
		Gui.category(role, name);
	}

	static void newBook(String name) {
		Gui.newBook(app, name);
	}

	/**
	 * Opens a stored book by its role and name through the Open dialog and waits for its tab.
	 */
	static void open(String name) {
		int before = tabs().getTabCount();
		Gui.menu("Open");
		Gui.type("Role", "Book(english)", "Name", name + "(english)");
		Gui.click("OK");
		waitForTabs(before + 1);
	}

	/**
	 * Does not wait, since a changed book first asks; the callers answer or wait as each case
	 * needs.
	 */
	static void close() {
		Gui.menu("Close");
	}

	@Test
	public void newStoresTheRootCategoryAndOpensItsTab() throws Exception {
		newBook("Geometry");
		// The root's knowledge ID joins author, Category, role and name, without the "(english)"
		// suffix the dialog was typed with.
		assertEquals("bob.Category.Book.Geometry", id(tree(last()).getTreeRoot()));
		assertEquals("Geometry title", Gui.queryOne("select title from categoryObject where categoryID=?", "bob.Category.Book.Geometry"));
		assertTrue(app.getView().getChangedList().get(last()));
		assertEquals(tabs().getTabCount(), app.getWindow().getModelFileList().size());
	}

	@Test
	public void saveThenOpenGivesBackTheSameTree() throws Exception {
		newBook("Algebra");
		IndexTree tree = tree(last());
		Popup.click(tree, tree.getTreeRoot(), "Add", "New", "Category");
		category("Chapter", "Equations");
		// The child appears only after the dialog's event has been handled, so the test waits for
		// it before saving.
		for (int i = 0; i < 100 && tree.getTreeRoot().getChildCount() == 0; i++)
			Gui.pause(100);
		Gui.menu("Save");
		// Saving clears the tab's changed flag, so its clearing marks the end of the save.
		for (int i = 0; i < 100 && app.getView().getChangedList().get(last()); i++)
			Gui.pause(100);
		assertEquals("bob.Category.Chapter.Equations",
				Gui.queryOne("select subsequence from categoryStructure where precursor=?", "bob.Category.Book.Algebra"));
		int tabs = tabs().getTabCount();
		close();
		waitForTabs(tabs - 1);

		open("Algebra");
		IndexTreeNode root = tree(last()).getTreeRoot();
		assertEquals("bob.Category.Book.Algebra", id(root));
		assertEquals(1, root.getChildCount());
		assertEquals("bob.Category.Chapter.Equations", id((IndexTreeNode) root.getChildAt(0)));
		assertFalse(app.getView().getChangedList().get(last()));
	}

	/**
	 * Writes a three-level index under the setup directory, replacing any earlier content: a Book
	 * root, a Chapter branch and a Theorem leaf.
	 */
	static File indexFile() throws Exception {
		File file = new File(GTextbookConstants.SETUP_DIRECTORY, "Book Content/plane.xml");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), ("<root role=\"Book\" name=\"Plane\"><branch role=\"Chapter\" name=\"Lines\">"
				+ "<leaf role=\"Theorem\" name=\"Parallels\"/></branch></root>").getBytes("UTF-8"));
		return file;
	}

	/**
	 * Picks the file in the chooser and approves it on the event thread without waiting for a tab,
	 * so a failing import can be tested too.
	 */
	static void chooseToImport(File file) {
		Gui.menu("Import index file in XML");
		JFileChooser chooser = Gui.find(JFileChooser.class, c -> true);
		Gui.onEdt(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}

	static void importIndex(File file) {
		int before = tabs().getTabCount();
		chooseToImport(file);
		waitForTabs(before + 1);
	}

	@Test
	public void importOpensTheIndexFileAndSaveWritesItBack() throws Exception {
		File file = indexFile();
		importIndex(file);
		IndexTreeNode root = tree(last()).getTreeRoot();
		assertEquals("Plane", ((NodeInfo) root.getUserObject()).getName());
		IndexTreeNode leaf = (IndexTreeNode) root.getChildAt(0).getChildAt(0);
		// A leaf's ID joins author, role and name with no Category part, and the leaf cannot take
		// children.
		assertEquals("bob.Theorem.Parallels", id(leaf));
		assertFalse(leaf.getAllowsChildren());
		assertTrue(app.getView().getChangedList().get(last()));

		// Overwrites the file before saving, so the later match proves that Save wrote the
		// imported tree back to it.
		Files.write(file.toPath(), "<root role=\"Book\" name=\"Other\"/>".getBytes("UTF-8"));
		Gui.menu("Save");
		for (int i = 0; i < 100 && app.getView().getChangedList().get(last()); i++)
			Gui.pause(100);
		String saved = new String(Files.readAllBytes(file.toPath()), "UTF-8");
		// (?s) lets .* cross lines, and the names must appear in root, branch, leaf order.
		assertTrue(saved, saved.matches("(?s).*<root[^>]* name=\"Plane\".*<branch[^>]* name=\"Lines\".*<leaf[^>]* name=\"Parallels\".*"));
	}

	@Test
	public void importOfAFileThatDoesNotParseStopsAfterTheMessage() throws Exception {
		File broken = new File(GTextbookConstants.SETUP_DIRECTORY, "Book Content/broken.xml");
		broken.getParentFile().mkdirs();
		// Cut off inside the root tag, so the file does not parse.
		Files.write(broken.toPath(), "<root role=\"Book\"".getBytes("UTF-8"));
		int tabs = tabs().getTabCount();
		chooseToImport(broken);
		assertEquals("Error reading a textbook file.", Gui.answer("OK"));
		// the next import is paired with its own file
		importIndex(indexFile());
		// There is one entry more than before and it is the good file, so the failed import left
		// no entry behind to shift the pairing.
		assertEquals(tabs + 1, app.getWindow().getModelFileList().size());
		assertEquals("plane.xml", app.getWindow().getModelFileList().get(last()).getName());
	}

	@Test
	public void closeAsksOnlyForAChangedBookAndQuitClosesEveryBook() {
		newBook("Changed");
		int tabs = tabs().getTabCount();
		close();
		// Answering No to the changed-book question still closes the tab.
		assertTrue(Gui.answer("No").contains("has changed"));
		waitForTabs(tabs - 1);
		// Lets the close finish on the event thread before the file list is read.
		Gui.onEdt(() -> { });
		assertEquals(tabs - 1, app.getWindow().getModelFileList().size());

		// New already stored the root category, so the unsaved book can still be opened; it is now
		// unchanged and closes without asking.
		open("Changed");
		close();
		waitForTabs(tabs - 1);
		assertFalse(Gui.find(JOptionPane.class, p -> true, 1) != null);

		open("Changed");
		// quitting: GTextbook's window handler closes every book, asking for each changed one
		for (java.awt.event.WindowListener l : app.getWindow().getWindowListeners())
			if (l.getClass().getName().startsWith("ui.frame.GTextbook"))
				javax.swing.SwingUtilities.invokeLater(() -> l.windowClosing(null));
		// Each round waits up to 1 s for a question and answers No, until no tab is left or 100
		// rounds pass.
		for (int i = 0; i < 100 && tabs().getTabCount() > 0; i++)
			if (Gui.find(JOptionPane.class, p -> true, 1) != null)
				Gui.answer("No");
		assertEquals(0, tabs().getTabCount());
	}

	@Test
	public void queryTheTextbookHighlightsTheMatchingNodes() {
		newBook("Queried");
		Gui.menu("Query the Textbook");
		Gui.onEdt(() -> { });
		assertTrue(app.getView().getQueryScrollPane().isVisible());
		// The query area is recognised by the text it starts with.
		JTextArea query = Gui.find(JTextArea.class, t -> "keyWords[*]".equals(t.getText()));
		Gui.onEdt(() -> query.setText("keyWords[Queried]"));
		Gui.click("Query");
		// In query mode the last tab holds a QueryIndexTree, whose highlight list fills once the
		// query has run.
		QueryIndexTree tree = (QueryIndexTree) tree(last());
		for (int i = 0; i < 100 && tree.getHighlightNodeIDs().isEmpty(); i++)
			Gui.pause(100);
		assertEquals("bob.Category.Book.Queried", tree.getHighlightNodeIDs().get(0));
	}

	/** Selects the choice in the input dialog that shows. */
	static void choose(String choice) {
		// The input dialog's choice box is found inside the option pane that shows.
		JComboBox<?> box = Gui.search(Gui.find(JOptionPane.class, p -> true), JComboBox.class, c -> true);
		Gui.onEdt(() -> box.setSelectedItem(choice));
	}

	@Test
	public void preferencesChangeFontColorLanguageAndContexts() throws Exception {
		Gui.menu("Change font ...");
		// The input dialog first picks which font to change, then the font dialog sets its size.
		choose("English label");
		Gui.answer("OK");
		FontDialog fonts = Gui.find(FontDialog.class, d -> true);
		JSpinner size = Gui.find(JSpinner.class, s -> s.isShowing());
		Gui.onEdt(() -> size.setValue(21));
		Gui.click("OK");
		for (int i = 0; i < 50 && fonts.isShowing(); i++)
			Gui.pause(100);
		assertEquals(21, GTextbookConstants.Label_English_Font.getSize());

		Gui.menu("Change color ...");
		choose("found nodes");
		Gui.answer("OK");
		JColorChooser chooser = Gui.find(JColorChooser.class, c -> true);
		Gui.onEdt(() -> chooser.setColor(Color.ORANGE));
		Gui.click("OK");
		// The colour chooser's OK applies the colour later, so the test polls the constant.
		for (int i = 0; i < 50 && !Color.ORANGE.equals(GTextbookConstants.Knowledge_Find_Color); i++)
			Gui.pause(100);
		assertEquals(Color.ORANGE, GTextbookConstants.Knowledge_Find_Color);
		// cancelling the chooser keeps the colour
		Gui.menu("Change color ...");
		choose("found nodes");
		Gui.answer("OK");
		// The chooser's window is taken before Cancel, so the test can wait until it has closed.
		java.awt.Window chooserDialog = javax.swing.SwingUtilities.getWindowAncestor(Gui.find(JColorChooser.class, c -> c.isShowing()));
		Gui.click("Cancel");
		for (int i = 0; i < 50 && chooserDialog.isShowing(); i++)
			Gui.pause(100);
		Gui.onEdt(() -> { });
		assertEquals(Color.ORANGE, GTextbookConstants.Knowledge_Find_Color);

		// Switching the language retitles the menus, and finding the file menu by its new title
		// waits for that.
		Gui.menu("中文");
		Gui.find(JMenu.class, m -> "文件".equals(m.getText()));
		Gui.menu("English");
		Gui.find(JMenu.class, m -> "File".equals(m.getText()));

		Gui.menu("EGT");
		Gui.onEdt(() -> { });
		assertEquals(GTextbookConstants.EGT, GTextbookConstants.presentationStyle);

		// Choosing the earlier author as user context also copies that author's address to the
		// clipboard.
		Gui.menu("carol");
		for (int i = 0; i < 50 && !"carol".equals(GTextbookConstants.authorContext.getUserContext()); i++)
			Gui.pause(100);
		assertEquals("carol", GTextbookConstants.authorContext.getUserContext());
		assertEquals("carol@example.org", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
		// bob signed up after the start, so the menu lists only carol: back to bob by hand
		GTextbookConstants.authorContext.setUserContext("bob");

		Gui.menu("contextOf");
		for (int i = 0; i < 50 && GTextbookConstants.authorContext.getRelationMiningContext().isEmpty(); i++)
			Gui.pause(100);
		assertEquals("contextOf", GTextbookConstants.authorContext.getRelationMiningContext().get(0));

		// The Theorem style item copies an empty theorem element to the clipboard.
		Gui.menu("Tools", "Style", "Theorem");
		Gui.onEdt(() -> { });
		assertEquals("<theorem name=\"\"></theorem>", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
	}
}
