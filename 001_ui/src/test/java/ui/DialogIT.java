/*
 * Integration tests of knowledge objects in the application, signed in once as the user dora on a
 * fresh database. Tests construct objects from the Construct menu or add them to new books through
 * the index tree's popup menu. They then wait on the database, polling SQL queries, or on the
 * tree's child counts, because the dialogs store their rows off the test thread. Stored IDs follow
 * the user, role and name, such as dora.Theorem.Chords. Object IDs add a page title, attribute
 * list or language, such as dora.Theorem.Chords.default. Dialogs left open are closed after every
 * test; the database rows and books persist between tests.
 */
package ui;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTextArea;

import ui.frame.GTextbook;
import ui.frame.QueryFrame;
import ui.frame.dialog.panel.AdvancedIntroRemarkInnerPage;
import ui.frame.dialog.panel.AdvancedPropositionInnerPage;
import ui.frame.dialog.panel.ImageDropPanel;
import ui.frame.dialog.panel.TextTabbedPage;
import ui.view.DnDIndexTree;
import ui.view.IndexTree;
import ui.view.IndexTreeNode;
import ui.view.NodeInfo;
import ui.view.Popup;
import ui.view.datamining.ChooseRelationWindow;
import ui.view.datamining.WarnNewObjectWindow;
import ui.view.datamining.WarnObjectNotInTextbook;

/** Knowledge objects: constructing, adding, modifying and removing them. */
public class DialogIT {

	/**
	 * The signed-in application; tests open new books in it and read its index tree.
	 */
	static GTextbook app;

	@BeforeClass
	public static void signUp() throws Exception {
		Gui.freshDatabase();
		app = Gui.signUp("dora", "pw").getTheApp();
	}

	@After
	public void closeDialogs() {
		Gui.closeOthers();
	}

	/**
	 * Polls the query up to 100 times at 100 ms, about ten seconds, until it returns a value, then
	 * asserts non-null with the SQL itself as the failure message.
	 */
	static void waitFor(String sql, Object... params) throws Exception {
		for (int i = 0; i < 100 && Gui.queryOne(sql, params) == null; i++)
			Gui.pause(100);
		assertNotNull(sql, Gui.queryOne(sql, params));
	}

	/**
	 * Five declarations separated by semicolons: three free points, with D and E as midpoints of
	 * AB and AC.
	 */
	static final String HYPOTHESIS = "A::Point;B::Point;C::Point;D:=midpoint(A,B);E:=midpoint(A,C)";

	/** Fills the dialog's fields: label, text, label, text... and presses OK. */
	static void fillAndOk(String... labelsAndTexts) {
		// The dialog is found from the first label's field before typing, so OK is searched only
		// inside that dialog.
		java.awt.Window dialog = javax.swing.SwingUtilities.getWindowAncestor(Gui.field(labelsAndTexts[0]));
		Gui.type(labelsAndTexts);
		// OK is clicked through invokeLater because it may open a modal message that a test then
		// has to dismiss. The loop afterwards waits up to ten seconds for the dialog to close, but
		// does not fail if it stays open.
		javax.swing.SwingUtilities.invokeLater(Gui.search(dialog, AbstractButton.class, b -> "OK".equals(b.getText()))::doClick);
		for (int i = 0; i < 100 && dialog.isShowing(); i++)
			Gui.pause(100);
	}

	@Test
	public void constructStoresEachKind() throws Exception {
		Gui.menu("Construct", "Category");
		fillAndOk("Role", "Part(english)", "Name", "Plane(english)", "Title", "Plane geometry(english)");
		// A category's ID is the user, "Category", its role and its name:
		// dora.Category.Part.Plane.
		waitFor("select objectID from categoryObject where categoryID=?", "dora.Category.Part.Plane");

		Gui.menu("Construct", "Definition");
		fillAndOk("Name", "Midpoint(english)", "Vocabulary", "midpoint", "Attribute List", "(Point,Point)",
				"Instance", "midpoint(A::Point,B::Point)",
				"Formal Definition", "[M::Point where and(incident(M,line(A,B)),equal(distance(A,M),distance(M,B)))]");
		waitFor("select objectID from definitionObject where conceptID=?", "dora.Definition.Midpoint");

		// The five propositions share one dialog form, with Hypothesis and Conlusion fields.
		for (String role : new String[] { "Axiom", "Lemma", "Theorem", "Corollary", "Conjecture" }) {
			Gui.menu("Construct", role);
			fillAndOk("Name", role + "1(english)", "Hypothesis", HYPOTHESIS, "Conlusion", "parallel(line(D,E),line(B,C))");
			waitFor("select objectID from knowledgeObject where knowledgeID=?", "dora." + role + "." + role + "1");
			assertEquals("parallel(line(D,E),line(B,C))", Gui.queryOne(
					"select objective from knowledge_formalRepresentation where objectID=?", "dora." + role + "." + role + "1.default"));
		}
		for (String role : new String[] { "Problem", "Example" }) {
			// Problem and Example both sit under the Problem submenu and use an Objective field
			// instead of a conclusion.
			Gui.menu("Construct", "Problem", role);
			fillAndOk("Name", role + "1(english)", "Hypothesis", HYPOTHESIS, "Objective", "parallel(line(D,E),line(B,C))");
			waitFor("select objectID from knowledgeObject where knowledgeID=?", "dora." + role + "." + role + "1");
		}
		for (String role : new String[] { "Proof", "Exercise" }) {
			Gui.menu("Construct", role);
			fillAndOk("Name", role + "1(english)", "Key Words", role);
			waitFor("select objectID from knowledgeObject where knowledgeID=?", "dora." + role + "." + role + "1");
		}
		for (String role : new String[] { "Introduction", "Remark" }) {
			Gui.menu("Construct", role);
			fillAndOk("Name", role + "1(english)", "Content", "About " + role);
			waitFor("select objectID from knowledgeObject where knowledgeID=?", "dora." + role + "." + role + "1");
		}
		// A remark's text is stored per language, under its ID with ".english" added.
		assertEquals("About Remark", Gui.queryOne("select remark from remark where objectID=?", "dora.Remark.Remark1.english"));
	}

	static IndexTreeNode child(IndexTreeNode node, int i) {
		return (IndexTreeNode) node.getChildAt(i);
	}

	static String id(IndexTreeNode node) {
		return ((NodeInfo) node.getUserObject()).getKnowledgeID();
	}

	static void waitForChildren(IndexTreeNode node, int count) {
		for (int i = 0; i < 100 && node.getChildCount() != count; i++)
			Gui.pause(100);
		assertEquals(count, node.getChildCount());
	}

	/**
	 * Fills a definition dialog for a segment-like concept; for "Chord" the vocabulary is chord,
	 * the instance chord(A::Point,B::Point) and the attribute list (Point,Point).
	 */
	static void segment(String name) {
		fillAndOk("Name", name + "(english)", "Vocabulary", name.toLowerCase(), "Attribute List", "(Point,Point)",
				"Instance", name.toLowerCase() + "(A::Point,B::Point)", "Formal Definition", "[s::Segment where and(incident(A,s),incident(B,s))]");
	}

	@Test
	public void addAndInsertPutNewObjectsIntoTheTree() throws Exception {
		Gui.newBook(app, "Shapes");
		IndexTree tree = Gui.tree(app);
		IndexTreeNode root = tree.getTreeRoot();
		Popup.click(tree, root, "Add", "New", "Knowledge Object", "Definition");
		segment("Chord");
		waitForChildren(root, 1);
		// Add on the root appends, so the definition is the first child.
		assertEquals("dora.Definition.Chord", id(child(root, 0)));
		assertNotNull(Gui.queryOne("select conceptID from concept where conceptID=?", "dora.Definition.Chord"));

		// Insert places the new theorem before the node it is invoked on, so the theorem becomes
		// child 0 and the definition moves to 1.
		Popup.click(tree, child(root, 0), "Insert", "New", "Knowledge Object", "Proposition", "Theorem");
		fillAndOk("Name", "Chords(english)", "Hypothesis", HYPOTHESIS, "Conlusion", "parallel(line(D,E),line(B,C))");
		waitForChildren(root, 2);
		assertEquals("dora.Theorem.Chords", id(child(root, 0)));

		Popup.click(tree, root, "Add", "New", "Knowledge Object", "Remark");
		fillAndOk("Name", "Note(english)", "Content", "A remark");
		waitForChildren(root, 3);
		assertEquals("dora.Remark.Note", id(child(root, 2)));

		Popup.click(tree, root, "Add", "New", "Category");
		Gui.category("Section", "Arcs");
		waitForChildren(root, 4);
		// A category node allows children, unlike the knowledge objects added before it.
		assertTrue(child(root, 3).getAllowsChildren());
		// The current view is marked as changed after these additions.
		assertTrue(app.getView().getChangedList().get(app.getView().getCurrentViewIndex()));
	}

	@Test
	public void addAndInsertPutQueriedObjectsIntoTheTree() throws Exception {
		Gui.menu("Construct", "Definition");
		segment("Radius");
		waitFor("select conceptID from concept where conceptID=?", "dora.Definition.Radius");
		Gui.newBook(app, "Found");
		IndexTree tree = Gui.tree(app);
		IndexTreeNode root = tree.getTreeRoot();
		for (String how : new String[] { "Add", "Insert" }) {
			// The first pass adds the queried object to the empty root; the second inserts it
			// before that first child.
			Popup.click(tree, root.getChildCount() == 0 ? root : child(root, 0), how, "Query");
			QueryFrame search = Gui.find(QueryFrame.class, f -> f.isShowing());
			JTextArea query = Gui.search(search, JTextArea.class, t -> true);
			Gui.onEdt(() -> query.setText("browseBy[Definition,Radius]"));
			Gui.onEdt(Gui.search(search, AbstractButton.class, b -> "Query".equals(b.getText()))::doClick);
			IndexTree found = ViewIT.result(search);
			Gui.onEdt(() -> found.setSelectionRow(0));
			// Goes through invokeLater because the insert is expected to open a message, dismissed
			// below.
			javax.swing.SwingUtilities.invokeLater(Gui.search(search, AbstractButton.class, b -> (how + " object").equals(b.getText()))::doClick);
			Gui.onEdt(search::dispose);
			if (how.equals("Add"))
				waitForChildren(root, 1);
		}
		// the insert puts the same object before the one added: it is refused as redundant
		assertTrue(Gui.dismiss().contains("has already exists!"));
		// The refused insert leaves the added definition as the only child at index 0.
		assertEquals("dora.Definition.Radius", id(child(root, 0)));
	}

	@Test
	public void modifyShowsTheStoredObjectAndStoresTheChanges() throws Exception {
		Gui.newBook(app, "Changes");
		IndexTree tree = Gui.tree(app);
		IndexTreeNode root = tree.getTreeRoot();
		Popup.click(tree, root, "Add", "New", "Knowledge Object", "Definition");
		segment("Diameter");
		waitForChildren(root, 1);
		Popup.click(tree, child(root, 0), "Modify");
		// The stored vocabulary comes back with a trailing semicolon.
		assertEquals("diameter;", Gui.field("Vocabulary").getText());
		assertEquals("[s::Segment where and(incident(A,s),incident(B,s))]", Gui.field("Formal Definition").getText());
		fillAndOk("Formal Definition", "[s::Segment where incident(A,s)]");
		// The new formal definition is stored under the concept ID with its attribute list
		// appended, polled for up to ten seconds.
		for (int i = 0; i < 100 && !"[s::Segment where incident(A,s)]".equals(Gui.queryOne(
				"select formalDefinition from concept_formalDefinition where objectID=?", "dora.Definition.Diameter.(Point,Point)")); i++)
			Gui.pause(100);
		assertEquals("[s::Segment where incident(A,s)]", Gui.queryOne(
				"select formalDefinition from concept_formalDefinition where objectID=?", "dora.Definition.Diameter.(Point,Point)"));
		// Still one definition object: the modify replaced the row instead of adding one.
		assertEquals("1", Gui.queryOne("select count(*) from definitionObject where conceptID=?", "dora.Definition.Diameter"));
	}

	/** Adds two pages to the open dialog's version pages: both are titled "New Page". */
	static void twoNewPages(Class<?> pageType) {
		// The pane is found by the type of its first page, so the right version pane is used among
		// several tabbed panes in the dialog.
		JTabbedPane pages = Gui.find(JTabbedPane.class, t -> t.isShowing() && t.getTabCount() > 0 && pageType.isInstance(t.getComponentAt(0)));
		page(pages, "Add a new page");
		page(pages, "Add a new page");
	}

	/**
	 * The opposite of waitFor: polls until the query returns null, then asserts it.
	 */
	static void waitUntilGone(String sql, Object... params) throws Exception {
		for (int i = 0; i < 100 && Gui.queryOne(sql, params) != null; i++)
			Gui.pause(100);
		assertNull(sql, Gui.queryOne(sql, params));
	}

	@Test
	public void aStoreThatFailsHalfwayLeavesNoRowsAndAModifyThatFailsKeepsTheOldObject() throws Exception {
		// the second page titled "New Page" breaks the key, after the first page's rows
		Gui.menu("Construct", "Remark");
		Gui.type("Name", "Halfway(english)");
		twoNewPages(AdvancedIntroRemarkInnerPage.class);
		Gui.click("OK");
		// The duplicate title is reported as a repeated name.
		assertEquals("Name \"Halfway\" is written repeatly", Gui.dismiss());
		// No knowledge row is left from the attempt, though the first page's rows were written
		// before the second failed.
		waitUntilGone("select knowledgeID from knowledge where knowledgeID=?", "dora.Remark.Halfway");
		Gui.closeOthers();

		Gui.newBook(app, "Failed changes");
		IndexTree tree = Gui.tree(app);
		IndexTreeNode root = tree.getTreeRoot();
		Popup.click(tree, root, "Add", "New", "Knowledge Object", "Remark");
		fillAndOk("Name", "Old(english)", "Content", "old");
		Popup.click(tree, root, "Add", "New", "Knowledge Object", "Definition");
		segment("Ray");
		waitForChildren(root, 2);

		Popup.click(tree, child(root, 0), "Modify");
		// An empty name on modify is refused with a message, and the remark stays as stored.
		Gui.type("Name", "");
		Gui.click("OK");
		assertEquals("The name could not be null", Gui.dismiss());
		Gui.closeOthers();
		Popup.click(tree, child(root, 1), "Modify");
		// Two pages with the same title make the definition's modify fail, after which the old
		// definition object must still be there.
		twoNewPages(ui.frame.dialog.panel.AdvancedConceptInnerPage.class);
		Gui.click("OK");
		Gui.dismiss();
		for (int i = 0; i < 100 && Gui.queryOne("select objectID from definitionObject where conceptID=?", "dora.Definition.Ray") == null; i++)
			Gui.pause(100);
		assertEquals("old", Gui.queryOne("select remark from remark where objectID=?", "dora.Remark.Old.english"));
		assertEquals("dora.Definition.Ray.(Point,Point)", Gui.queryOne("select objectID from definitionObject where conceptID=?", "dora.Definition.Ray"));
	}

	@Test
	public void anApostropheInTheNameIsFoundAgainToModify() throws Exception {
		Gui.newBook(app, "Quotes");
		IndexTree tree = Gui.tree(app);
		IndexTreeNode root = tree.getTreeRoot();
		Popup.click(tree, root, "Add", "New", "Knowledge Object", "Problem", "Example");
		fillAndOk("Name", "Euclid's(english)", "Hypothesis", HYPOTHESIS, "Objective", "parallel(line(D,E),line(B,C))");
		waitForChildren(root, 1);
		Popup.click(tree, child(root, 0), "Modify");
		// the dialog shows its default page first, then the fetched pages in its place
		for (int i = 0; i < 50 && !HYPOTHESIS.equals(Gui.field("Hypothesis").getText()); i++)
			Gui.pause(100);
		assertEquals(HYPOTHESIS, Gui.field("Hypothesis").getText());
	}

	@Test
	public void removeTakesTheNodeFromTheTreeOrTheKnowledgeBase() throws Exception {
		Gui.newBook(app, "Removals");
		IndexTree tree = Gui.tree(app);
		IndexTreeNode root = tree.getTreeRoot();
		Popup.click(tree, root, "Add", "New", "Knowledge Object", "Remark");
		fillAndOk("Name", "Kept(english)", "Content", "kept");
		Popup.click(tree, root, "Add", "New", "Knowledge Object", "Remark");
		fillAndOk("Name", "Gone(english)", "Content", "gone");
		waitForChildren(root, 2);

		Popup.click(tree, child(root, 0), "Remove", "Remove from the index tree");
		// One confirmation removes the node from the tree only; the knowledge row stays.
		Gui.answer("Yes");
		waitForChildren(root, 1);
		assertNotNull(Gui.queryOne("select knowledgeID from knowledge where knowledgeID=?", "dora.Remark.Kept"));

		Popup.click(tree, child(root, 0), "Remove", "Remove from the knowledge base");
		Gui.answer("Yes");
		// Removing from the knowledge base asks twice; afterwards both the knowledge row and the
		// remark's text row are gone.
		Gui.answer("Yes");
		waitForChildren(root, 0);
		assertNull(Gui.queryOne("select knowledgeID from knowledge where knowledgeID=?", "dora.Remark.Gone"));
		assertNull(Gui.queryOne("select objectID from remark where objectID=?", "dora.Remark.Gone.english"));
	}

	@Test
	public void aDragThatBreaksARelationIsRefusedAndOneThatKeepsItIsDone() throws Exception {
		// The contextOf consistency check is chosen before the drags, so moves are checked against
		// stored relations.
		Gui.menu("Intelligence", "Consistency Checking", "contextOf");
		Gui.newBook(app, "Order");
		IndexTree tree = Gui.tree(app);
		IndexTreeNode root = tree.getTreeRoot();
		Popup.click(tree, root, "Add", "New", "Knowledge Object", "Definition");
		segment("Arc");
		Popup.click(tree, root, "Add", "New", "Knowledge Object", "Proposition", "Theorem");
		// The Precursor field links the theorem to the definition, stored as a KOstructure row
		// checked below.
		fillAndOk("Name", "Arcs(english)", "Hypothesis", HYPOTHESIS, "Conlusion", "parallel(line(D,E),line(B,C))",
				"Precursor", "dora.Definition.Arc.(Point,Point)");
		Popup.click(tree, root, "Add", "New", "Knowledge Object", "Remark");
		fillAndOk("Name", "Aside(english)", "Content", "aside");
		waitForChildren(root, 3);
		assertEquals("dora.Theorem.Arcs.default", Gui.queryOne("select subsequence from KOstructure where precursor=?", "dora.Definition.Arc.(Point,Point)"));

		IndexTreeNode definition = child(root, 0), theorem = child(root, 1), remark = child(root, 2);
		// Dropping the theorem on its precursor would put it first; the order stays and the
		// definition is reported as a violated prerequisite.
		Popup.drag(tree, theorem, definition);
		assertSame(definition, child(root, 0));
		assertSame(theorem, child(root, 1));
		assertEquals("dora.Definition.Arc.(Point,Point)", Popup.violatedPrerequisites((DnDIndexTree) tree).get(0));
		// Clear on the theorem empties the violation list; the empty event-thread task lets it run
		// before the check.
		Popup.click(tree, theorem, "Clear");
		Gui.onEdt(() -> { });
		assertTrue(Popup.violatedPrerequisites((DnDIndexTree) tree).isEmpty());

		// The remark has no relation, so dropping it on the definition moves it to the front and
		// shifts the others down by one.
		Popup.drag(tree, remark, definition);
		assertSame(remark, child(root, 0));
		assertSame(definition, child(root, 1));
		assertSame(theorem, child(root, 2));
	}

	@Test
	public void aCategoryDroppedOntoItsOwnChildStaysWithItsChildren() throws Exception {
		Gui.newBook(app, "Nesting");
		IndexTree tree = Gui.tree(app);
		IndexTreeNode root = tree.getTreeRoot();
		Popup.click(tree, root, "Add", "New", "Category");
		Gui.category("Chapter", "Outer");
		waitForChildren(root, 1);
		IndexTreeNode outer = child(root, 0);
		Popup.click(tree, outer, "Add", "New", "Category");
		Gui.category("Section", "Inner");
		waitForChildren(outer, 1);
		// The outer category is expanded so its child can be a drop target.
		Gui.onEdt(() -> tree.expandPath(new javax.swing.tree.TreePath(outer.getPath())));
		// A category dropped onto its own child stays where it is, still holding that child.
		Popup.drag(tree, outer, child(outer, 0));
		assertSame(outer, child(root, 0));
		assertEquals("dora.Category.Section.Inner", id(child(outer, 0)));
	}

	/** Right-clicks the tabbed pane and clicks the popup's item. */
	static void page(JTabbedPane pane, String item) {
		// The item is clicked through invokeLater, since it may open a dialog such as the rename
		// prompt; the empty task then lets queued events run.
		Gui.rightClick(pane);
		javax.swing.SwingUtilities.invokeLater(Gui.find(JMenuItem.class, m -> item.equals(m.getText()) && m.isShowing())::doClick);
		Gui.onEdt(() -> { });
	}

	@Test
	public void versionPagesAndTextTabsAreStoredUnderTheirTitles() throws Exception {
		Gui.menu("Construct", "Theorem");
		// The first theorem dialog's version pane, found by its first page's type.
		JTabbedPane pages = Gui.find(JTabbedPane.class, t -> t.getTabCount() > 0 && t.getComponentAt(0) instanceof AdvancedPropositionInnerPage);
		page(pages, "Add a new page");
		Gui.onEdt(() -> pages.setSelectedIndex(1));
		// The second page, just added, is renamed "second"; it is stored under that title as
		// dora.Theorem.Paged.second.
		page(pages, "Rename this page");
		JOptionPane rename = Gui.find(JOptionPane.class, p -> true);
		JTextField input = Gui.search(rename, JTextField.class, f -> true);
		Gui.onEdt(() -> input.setText("second"));
		Gui.answer("OK");
		assertEquals("second", pages.getTitleAt(1));
		Gui.onEdt(() -> pages.setSelectedIndex(0));
		AdvancedPropositionInnerPage first = (AdvancedPropositionInnerPage) pages.getComponentAt(0);
		JTabbedPane natural = first.getNaturalRepresentation().getTabbedPane();
		// A text tab is added, filled, deleted and added again, so only the second tab's text
		// reaches the store.
		page(natural, "Add a new page");
		Gui.onEdt(() -> ((TextTabbedPage) natural.getComponentAt(1)).getTextArea().setText("In words"));
		page(natural, "Delete this page");
		page(natural, "Add a new page");
		Gui.onEdt(() -> ((TextTabbedPage) natural.getComponentAt(1)).getTextArea().setText("In words"));
		fillAndOk("Name", "Paged(english)");
		waitFor("select objectID from objectType where objectID=?", "dora.Theorem.Paged.second");
		assertEquals("dora.Theorem.Paged.default", Gui.queryOne("select objectID from objectType where objectID=?", "dora.Theorem.Paged.default"));
		// The text tab's title "New Page" is stored in the language column of
		// naturalRepresentation.
		assertEquals("In words", Gui.queryOne("select naturalRepresentation from naturalRepresentation where objectID=? and language=?",
				"dora.Theorem.Paged.default", "New Page"));
	}

	@Test
	public void figuresAreStoredWithTheObject() throws Exception {
		File image = File.createTempFile("figure", ".png");
		// A blank 40 by 30 PNG to drop, and a three-byte file to upload as the dynamic figure.
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", image);
		File ggb = File.createTempFile("figure", ".ggb");
		java.nio.file.Files.write(ggb.toPath(), new byte[] { 1, 2, 3 });

		Gui.menu("Construct", "Axiom");
		ImageDropPanel drop = Gui.find(ImageDropPanel.class, p -> p.isShowing());
		Gui.onEdt(() -> {
			// The dialog is moved to the screen's corner and the drop panel scrolled into view, so
			// the drag can reach it.
			javax.swing.SwingUtilities.getWindowAncestor(drop).setLocation(0, 0);
			drop.scrollRectToVisible(new java.awt.Rectangle(drop.getSize()));
		});
		Figures.drag(image, drop);
		for (int i = 0; i < 50 && drop.getFigureList().isEmpty(); i++)
			Gui.pause(100);
		assertEquals(1, drop.getFigureList().size());
		// The dropped figure is named "square" before saving; that name and the PNG format are
		// checked in staticFigure.
		Gui.onEdt(() -> drop.getFigureList().get(0).getFigName().setText("square"));

		Gui.click("Upload");
		JFileChooser chooser = Gui.find(JFileChooser.class, c -> true);
		Gui.onEdt(() -> {
			chooser.setSelectedFile(ggb);
			chooser.approveSelection();
		});
		fillAndOk("Name", "Figured(english)");
		waitFor("select name from staticFigure where objectID=?", "dora.Axiom.Figured.default");
		assertEquals("square", Gui.queryOne("select name from staticFigure where objectID=?", "dora.Axiom.Figured.default"));
		assertEquals("png", Gui.queryOne("select format from staticFigure where objectID=?", "dora.Axiom.Figured.default"));
		// The dynamic figure is stored by the path picked in the chooser.
		assertEquals(ggb.getPath(), Gui.queryOne("select localPath from dynamicFigure where objectID=?", "dora.Axiom.Figured.default"));

	}

	@Test
	public void namesAreCompletedFromTheKnowledgeBase() throws Exception {
		Gui.menu("Construct", "Definition");
		segment("Tangent");
		waitFor("select conceptID from concept where conceptID=?", "dora.Definition.Tangent");
		Gui.menu("Construct", "Definition");
		javax.swing.text.JTextComponent name = Gui.field("Name");
		Gui.onEdt(() -> name.setText("Tan"));
		// Typing "Tan" brings up a list of completions from stored names, with the Tangent
		// definition first.
		JList<?> completions = Gui.find(JList.class, l -> l.isShowing() && l.getModel().getSize() > 0);
		assertEquals("Tangent(english)", completions.getModel().getElementAt(0));
		Gui.onEdt(() -> completions.setSelectedIndex(0));
		for (int i = 0; i < 50 && !"Tangent(english)".equals(name.getText()); i++)
			Gui.pause(100);
		assertEquals("Tangent(english)", name.getText());
	}

	@Test
	public void relationsFoundOnSaveAreStoredWhenChosen() throws Exception {
		Gui.menu("Construct", "Definition");
		segment("Bisector");
		waitFor("select conceptID from concept where conceptID=?", "dora.Definition.Bisector");
		Gui.newBook(app, "Found relations");
		IndexTree tree = Gui.tree(app);
		Popup.click(tree, tree.getTreeRoot(), "Add", "New", "Knowledge Object", "Remark");
		fillAndOk("Name", "First(english)", "Content", "first");
		waitForChildren(tree.getTreeRoot(), 1);
		// Relation discovering is turned on for this test; the same item is clicked again in the
		// finally block whatever the outcome.
		Gui.menu("Intelligence", "Relation Discovering", "contextOf");
		try {
			Gui.menu("Construct", "Theorem");
			Gui.type("Name", "Bisecting(english)", "Hypothesis", "A::Point;B::Point", "Conlusion", "bisector(A,B)");
			Gui.click("OK");
			// Saving the theorem opens a window of relations found to the Bisector definition;
			// checking the first one and pressing OK stores it in KOstructure.
			ChooseRelationWindow found = Gui.find(ChooseRelationWindow.class, w -> w.isShowing());
			javax.swing.JCheckBox relation = Gui.search(found, javax.swing.JCheckBox.class, c -> true);
			Gui.onEdt(() -> relation.setSelected(true));
			Gui.onEdt(Gui.search(found, AbstractButton.class, b -> "OK".equals(b.getText()))::doClick);
			waitFor("select relationType from KOstructure where precursor=? and subsequence=?",
					"dora.Definition.Bisector.(Point,Point)", "dora.Theorem.Bisecting.default");

			// the definition is not in the book: a click puts it in
			WarnObjectNotInTextbook warning = Gui.find(WarnObjectNotInTextbook.class, w -> w.isShowing());
			// The warning lists definitions missing from the book; the button starting with "1. "
			// adds the first one to the root.
			Gui.onEdt(Gui.search(warning, AbstractButton.class, b -> b.getText().startsWith("1. "))::doClick);
			waitForChildren(tree.getTreeRoot(), 2);
			assertEquals("dora.Definition.Bisector", id(child(tree.getTreeRoot(), 1)));
			Gui.onEdt(warning::dispose);

			// a concept that the knowledge base doesn't define: the object is not stored
			Gui.menu("Construct", "Theorem");
			Gui.type("Name", "Undefined(english)", "Hypothesis", "A::Point;B::Point", "Conlusion", "unknown(A,B)");
			Gui.click("OK");
			// The unknown concept opens a warning window, and the theorem's knowledge and name
			// rows are removed.
			Gui.find(WarnNewObjectWindow.class, w -> w.isShowing());
			// the window shows before the row is deleted, on the event thread
			for (int i = 0; i < 50 && Gui.queryOne("select knowledgeID from knowledge where knowledgeID=?", "dora.Theorem.Undefined") != null; i++)
				Gui.pause(100);
			assertNull(Gui.queryOne("select knowledgeID from knowledge where knowledgeID=?", "dora.Theorem.Undefined"));
			assertNull(Gui.queryOne("select name from knowledgeName where knowledgeName=?", "Undefined"));
			Gui.closeOthers();

			// so is a definition, with its names
			Gui.menu("Construct", "Definition");
			Gui.type("Name", "Unfounded(english)", "Vocabulary", "unfounded", "Attribute List", "(Point,Point)",
					"Instance", "unfounded(A::Point,B::Point)", "Formal Definition", "[s::Segment where unknown(A,s)]");
			Gui.click("OK");
			// A definition built on an unknown concept is removed the same way, along with its
			// name row.
			Gui.find(WarnNewObjectWindow.class, w -> w.isShowing());
			waitUntilGone("select conceptID from concept where conceptID=?", "dora.Definition.Unfounded");
			assertNull(Gui.queryOne("select name from knowledgeName where knowledgeName=?", "Unfounded"));
		} finally {
			Gui.menu("Intelligence", "Relation Discovering", "contextOf");
		}
	}
}
