/*
 * Builds one saved book for all tests, then checks the views that read it. The class setup starts
 * from a fresh database, signs up a user and adds a definition and a theorem whose precursor is
 * that definition. The tests view both pages, query the knowledge base through a QueryFrame, count
 * the nodes and edges of the structure and tree views, and open the tool pages. The browse, result
 * and id helpers are shared by the query tests. No test changes the book, and other windows are
 * closed after each test.
 */
package ui;

import static org.junit.Assert.*;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JTextArea;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import prefuse.Display;
import ui.frame.GTextbook;
import ui.frame.QueryFrame;
import ui.view.IndexTree;
import ui.view.IndexTreeNode;
import ui.view.IndexTreeView;
import ui.view.NodeInfo;
import ui.view.Popup;
import ui.view.QueryIndexTree;

/** Viewing pages, browsing the knowledge base, the structure views and the tools. */
public class ViewIT {

	/**
	 * Set once in signUp and read by every test.
	 */
	static GTextbook app;
	static IndexTree book;

	/** A book with a definition and a theorem that rests on it, saved. */
	@BeforeClass
	public static void signUp() throws Exception {
		Gui.freshDatabase();
		app = Gui.signUp("vicky", "pw").getTheApp();
		Gui.newBook(app, "Circles");
		book = Gui.tree(app);
		IndexTreeNode root = book.getTreeRoot();
		// Popup.click queues the menu click with invokeLater, so the dialog opens after this call
		// returns.
		Popup.click(book, root, "Add", "New", "Knowledge Object", "Definition");
		Gui.typePage("Natural Definition", "A chord joins two points of a circle.");
		DialogIT.fillAndOk("Name", "Chord(english)", "Vocabulary", "chord", "Attribute List", "(Point,Point)",
				"Instance", "chord(A::Point,B::Point)", "Formal Definition", "[s::Segment where and(incident(A,s),incident(B,s))]",
				"Key Words", "circle");
		Popup.click(book, root, "Add", "New", "Knowledge Object", "Proposition", "Theorem");
		Gui.typePage("Natural Representation", "The midpoints of two sides are parallel to the third.");
		// The precursor names the definition, which links the theorem to it for the contextOf
		// query below.
		DialogIT.fillAndOk("Name", "Midline(english)", "Hypothesis", DialogIT.HYPOTHESIS, "Conlusion", "parallel(line(D,E),line(B,C))",
				"Precursor", "vicky.Definition.Chord.(Point,Point)", "Key Words", "triangle");
		// Waits for both nodes, because the adds above ran asynchronously.
		DialogIT.waitForChildren(root, 2);
		Gui.menu("Save");
		// Polls every 100 ms, for at most 10 s, while the first changed flag is still true. A
		// timeout does not fail the setup.
		for (int i = 0; i < 100 && app.getView().getChangedList().get(0); i++)
			Gui.pause(100);
	}

	@After
	public void closeOthers() {
		Gui.closeOthers();
	}

	@Test
	public void viewShowsTheDefinitionAndTheTheorem() {
		// Child 0 is the definition and child 1 the theorem, in the order the setup added them.
		Popup.click(book, (IndexTreeNode) book.getTreeRoot().getChildAt(0), "View");
		String page = Gui.page("Chord");
		assertTrue(page, page.contains("A chord joins two points of a circle."));
		// The page shows the instance without the ::Point types that were typed in.
		assertTrue(page, page.contains("chord(A,B)"));
		Popup.click(book, (IndexTreeNode) book.getTreeRoot().getChildAt(1), "View");
		page = Gui.page("Midline");
		assertTrue(page, page.contains("The midpoints of two sides are parallel to the third."));
		assertTrue(page, page.contains("parallel(line(D,E),line(B,C))"));
	}

	/**
	 * Emptying the right pane before the query ensures that result cannot return the previous
	 * query's tree.
	 */
	static QueryFrame browse(String query) {
		Gui.menu("Browse the Knowledge Base");
		QueryFrame frame = Gui.find(QueryFrame.class, f -> f.isShowing());
		JTextArea text = Gui.search(frame, JTextArea.class, t -> true);
		Gui.onEdt(() -> {
			frame.getSplitQueryPane().setRightComponent(new javax.swing.JPanel());
			text.setText(query);
		});
		// The query runs on the event thread, and its result tree appears later.
		Gui.onEdt(Gui.search(frame, AbstractButton.class, b -> "Query".equals(b.getText()))::doClick);
		return frame;
	}

	static QueryIndexTree result(QueryFrame frame) {
		java.awt.Component right = null;
		// Polls for at most 10 s until a result view replaces the empty panel. If the result never
		// arrives, the cast or call below fails the test.
		for (int i = 0; i < 100 && !((right = frame.getSplitQueryPane().getRightComponent()) instanceof IndexTreeView); i++)
			Gui.pause(100);
		return (QueryIndexTree) ((IndexTreeView) right).getIndexTree();
	}

	static String id(Object node) {
		// The ids have the form user.Type.Name, for example vicky.Definition.Chord.
		return ((NodeInfo) ((IndexTreeNode) node).getUserObject()).getKnowledgeID();
	}

	@Test
	public void browseQueriesTheKnowledgeBaseAndViewsTheResult() {
		QueryFrame frame = browse("browseBy[Definition,Chord]");
		QueryIndexTree found = result(frame);
		assertEquals("vicky.Definition.Chord", id(found.getTreeRoot()));
		Popup.click(found, found.getTreeRoot(), "View");
		assertNotNull(Gui.page("A chord joins two points of a circle."));

		// A disposed frame is no longer showing, so the find in browse can only pick the new
		// frame.
		Gui.onEdt(frame::dispose);
		frame = browse("relation[Definition.Chord,*,contextOf]");
		assertEquals("vicky.Theorem.Midline", id(result(frame).getTreeRoot()));

		Gui.onEdt(frame::dispose);
		// Only the theorem has the key word triangle, so it is the single highlighted node.
		frame = browse("browseBy[*] & keyWords[triangle]");
		found = result(frame);
		assertEquals(1, found.getHighlightNodeIDs().size());
		assertEquals("vicky.Theorem.Midline", found.getHighlightNodeIDs().get(0));
	}

	@Test
	public void structureAndTreesShowTheStoredNodesAndEdges() {
		QueryFrame frame = browse("browseBy[*]");
		Gui.onEdt(Gui.search(frame, AbstractButton.class, b -> "Show structure".equals(b.getText()))::doClick);
		JFrame structure = Gui.find(JFrame.class, f -> "Knowledge structure".equals(f.getTitle()));
		// Prefuse names the node and edge groups of a graph added as graph: graph.nodes and
		// graph.edges.
		prefuse.Visualization graph = ((Display) structure.getContentPane()).getVisualization();
		assertEquals(3, graph.getGroup("graph.nodes").getTupleCount());
		assertEquals(1, graph.getGroup("graph.edges").getTupleCount());

		Gui.onEdt(Gui.search(frame, AbstractButton.class, b -> "Show Tree".equals(b.getText()))::doClick);
		JFrame tree = Gui.find(JFrame.class, f -> "Book : Circles".equals(f.getTitle()));
		prefuse.Visualization nodes = ((Display) tree.getContentPane()).getVisualization();
		// The book tree has three nodes and two edges: the root and its two children.
		assertEquals(3, nodes.getGroup("graph.nodes").getTupleCount());
		assertEquals(2, nodes.getGroup("graph.edges").getTupleCount());
	}

	@Test
	public void theToolsShowTheirPages() {
		Gui.menu("Formula Editor");
		assertNotNull(Gui.page("MathDox formula editor"));
		Gui.menu("GeoGebra");
		assertNotNull(Gui.page("dynamic geometry program"));
	}
}
