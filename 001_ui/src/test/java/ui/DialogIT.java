package ui;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import javax.swing.AbstractButton;
import javax.swing.JTextArea;

import ui.frame.GTextbook;
import ui.frame.QueryFrame;
import ui.view.IndexTree;
import ui.view.IndexTreeNode;
import ui.view.IndexTreeView;
import ui.view.NodeInfo;
import ui.view.Popup;

/** Knowledge objects: constructing, adding, modifying and removing them. */
public class DialogIT {

	static GTextbook app;

	@BeforeClass
	public static void signUp() throws Exception {
		Gui.freshDatabase();
		app = Gui.signUp("dora", "pw").getTheApp();
	}

	static void waitFor(String sql, Object... params) throws Exception {
		for (int i = 0; i < 100 && Gui.queryOne(sql, params) == null; i++)
			Gui.pause(100);
		assertNotNull(sql, Gui.queryOne(sql, params));
	}

	static final String HYPOTHESIS = "A::Point;B::Point;C::Point;D:=midpoint(A,B);E:=midpoint(A,C)";

	/** Fills the dialog's fields: label, text, label, text... and presses OK. */
	static void fillAndOk(String... labelsAndTexts) {
		java.awt.Window dialog = javax.swing.SwingUtilities.getWindowAncestor(Gui.field(labelsAndTexts[0]));
		Gui.type(labelsAndTexts);
		Gui.click("OK");
		for (int i = 0; i < 100 && dialog.isShowing(); i++)
			Gui.pause(100);
	}

	@Test
	public void constructStoresEachKind() throws Exception {
		Gui.menu("Construct", "Category");
		fillAndOk("Role", "Part(english)", "Name", "Plane(english)", "Title", "Plane geometry(english)");
		waitFor("select objectID from categoryObject where categoryID=?", "dora.Category.Part.Plane");

		Gui.menu("Construct", "Definition");
		fillAndOk("Name", "Midpoint(english)", "Vocabulary", "midpoint", "Attribute List", "(Point,Point)",
				"Instance", "midpoint(A::Point,B::Point)",
				"Formal Definition", "[M::Point where and(incident(M,line(A,B)),equal(distance(A,M),distance(M,B)))]");
		waitFor("select objectID from definitionObject where conceptID=?", "dora.Definition.Midpoint");

		for (String role : new String[] { "Axiom", "Lemma", "Theorem", "Corollary", "Conjecture" }) {
			Gui.menu("Construct", role);
			fillAndOk("Name", role + "1(english)", "Hypothesis", HYPOTHESIS, "Conlusion", "parallel(line(D,E),line(B,C))");
			waitFor("select objectID from knowledgeObject where knowledgeID=?", "dora." + role + "." + role + "1");
			assertEquals("parallel(line(D,E),line(B,C))", Gui.queryOne(
					"select objective from knowledge_formalRepresentation where objectID=?", "dora." + role + "." + role + "1.default"));
		}
		for (String role : new String[] { "Problem", "Example" }) {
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
		assertEquals("dora.Definition.Chord", id(child(root, 0)));
		assertNotNull(Gui.queryOne("select conceptID from concept where conceptID=?", "dora.Definition.Chord"));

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
		assertTrue(child(root, 3).getAllowsChildren());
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
			Popup.click(tree, root.getChildCount() == 0 ? root : child(root, 0), how, "Query");
			QueryFrame search = Gui.find(QueryFrame.class, f -> f.isShowing());
			JTextArea query = Gui.search(search, JTextArea.class, t -> true);
			Gui.onEdt(() -> query.setText("browseBy[Definition,Radius]"));
			Gui.onEdt(Gui.search(search, AbstractButton.class, b -> "Query".equals(b.getText()))::doClick);
			java.awt.Component result = null;
			for (int i = 0; i < 100 && !((result = search.getSplitQueryPane().getRightComponent()) instanceof IndexTreeView); i++)
				Gui.pause(100);
			IndexTree found = ((IndexTreeView) result).getIndexTree();
			Gui.onEdt(() -> found.setSelectionRow(0));
			javax.swing.SwingUtilities.invokeLater(Gui.search(search, AbstractButton.class, b -> (how + " object").equals(b.getText()))::doClick);
			Gui.onEdt(search::dispose);
			if (how.equals("Add"))
				waitForChildren(root, 1);
		}
		// the insert puts the same object before the one added: it is refused as redundant
		assertTrue(Gui.dismiss().contains("has already exists!"));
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
		assertEquals("diameter;", Gui.field("Vocabulary").getText());
		assertEquals("[s::Segment where and(incident(A,s),incident(B,s))]", Gui.field("Formal Definition").getText());
		fillAndOk("Formal Definition", "[s::Segment where incident(A,s)]");
		for (int i = 0; i < 100 && !"[s::Segment where incident(A,s)]".equals(Gui.queryOne(
				"select formalDefinition from concept_formalDefinition where objectID=?", "dora.Definition.Diameter.(Point,Point)")); i++)
			Gui.pause(100);
		assertEquals("[s::Segment where incident(A,s)]", Gui.queryOne(
				"select formalDefinition from concept_formalDefinition where objectID=?", "dora.Definition.Diameter.(Point,Point)"));
		assertEquals("1", Gui.queryOne("select count(*) from definitionObject where conceptID=?", "dora.Definition.Diameter"));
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
		Gui.answer("Yes");
		waitForChildren(root, 1);
		assertNotNull(Gui.queryOne("select knowledgeID from knowledge where knowledgeID=?", "dora.Remark.Kept"));

		Popup.click(tree, child(root, 0), "Remove", "Remove from the knowledge base");
		Gui.answer("Yes");
		Gui.answer("Yes");
		waitForChildren(root, 0);
		assertNull(Gui.queryOne("select knowledgeID from knowledge where knowledgeID=?", "dora.Remark.Gone"));
		assertNull(Gui.queryOne("select objectID from remark where objectID=?", "dora.Remark.Gone.english"));
	}
}
