/*
 * Drives the geometry simplification demo through its own window, one shared instance for the
 * whole class. Setup empties the database, starts the demo and looks up its "Simplification"
 * button before any test runs. Each test picks a script or target file from the GDL folder through
 * the demo's file choosers, or types into its sandbox, then presses buttons. It checks both the
 * files the demo writes back under GDL and the text its panes and labels show. Because the window
 * is shared, what one test loads can still be on screen when the next one starts.
 */
package GSR;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextArea;

import org.junit.BeforeClass;
import org.junit.Test;

import ui.Gui;

/** The simplification demo's jobs, from its start, on the shipped GDL folder. */
public class GeometrySimplificationDemoTest {

	/**
	 * Read once, when the class loads; if the property gtextbook.gdl is unset, getProperty gives
	 * null and the File constructor throws NullPointerException, failing class initialisation.
	 */
	static final File GDL = new File(System.getProperty("gtextbook.gdl"));

	@BeforeClass
	public static void start() {
		Gui.freshDatabase();
		GeometrySimplificationDemo.main(new String[0]);
		Gui.button(AbstractButton.class, "Simplification");
	}

	/** Clicks the which-th button "Choose..." and picks the file in the chooser it opens. */
	static void choose(int which, File file) {
		List<AbstractButton> buttons = new ArrayList<AbstractButton>();
		// The predicate adds every "Choose..." button it meets to buttons and only answers true
		// once a second one is in, so the search ends holding both; index 0 is then used for the
		// script and 1 for the target.
		Gui.find(AbstractButton.class, b -> "Choose...".equals(b.getText()) && buttons.add(b) && buttons.size() > 1);
		// The click goes through invokeLater so the test thread is not held while the click's
		// chooser is open, and can go on to find and answer it.
		javax.swing.SwingUtilities.invokeLater(buttons.get(which)::doClick);
		JFileChooser chooser = Gui.find(JFileChooser.class, c -> true);
		Gui.onEdt(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		// An empty task on the event thread, so the work queued by the approval gets its turn
		// before the caller reads files or panes.
		Gui.onEdt(() -> { });
	}

	static String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(GDL, path).toPath()), "UTF-8");
	}

	static void loadBoth() {
		choose(0, new File(GDL, "GSR script/script4prove.txt"));
		choose(1, new File(GDL, "GSR example/midpoint.txt"));
	}

	static void press(String button) {
		AbstractButton b = Gui.button(AbstractButton.class, button);
		Gui.onEdt(b::doClick);
	}

	static boolean shows(String text) {
		return Gui.find(JEditorPane.class, p -> p.getText().contains(text)) != null;
	}

	@Test
	public void theScriptIsParsedIndexedAndShown() throws Exception {
		choose(0, new File(GDL, "GSR script/script4prove.txt"));
		// Choosing the script text has it parsed into script.xml in the same folder, where the
		// midpoint definition must appear with its typed signature.
		assertTrue(read("GSR script/script.xml").contains("<formalDefinition type=\"midpoint(Point,Point)\""));
		Gui.find(JLabel.class, l -> "Def. Num. 2".equals(l.getText()));
		assertTrue(shows("midpoint(A,B)"));
		// The pane holding the definitions shows rendered text, not the XML source.
		assertFalse(Gui.find(JEditorPane.class, p -> p.getText().contains("Definitions")).getText().contains("?xml"));
	}

	@Test
	public void theTargetIsParsedAndShown() throws Exception {
		choose(1, new File(GDL, "GSR example/midpoint.txt"));
		assertTrue(read("GSR example/problem.xml").contains("name=\"midpointTheorem\""));
		assertTrue(shows("parallel(line(D,E),line(B,C))"));
	}

	@Test
	public void clearEmptiesTheViews() {
		loadBoth();
		JEditorPane script = Gui.find(JEditorPane.class, p -> p.getText().contains("Definitions"));
		press("Clear");
		assertFalse(script.getText().contains("Definitions"));
	}

	@Test
	public void simplificationRewritesTheTarget() throws Exception {
		loadBoth();
		press("Simplification");
		String result = read("GSR result/result.xml");
		// After simplification the target no longer uses the midpoint vocabulary; it is replaced
		// by the incident and distance conditions of its definition.
		assertFalse(result.contains("<vocabulary>midpoint<"));
		assertTrue(result.contains("incident(Point,line(Point,Point))"));
		Gui.find(JLabel.class, l -> "Simplification Steps: 2".equals(l.getText()));
		assertTrue(shows("incident(D,line(A,B))"));
	}

	@Test
	public void theSandboxIsSimplifiedWithoutATarget() throws Exception {
		choose(0, new File(GDL, "GSR script/script4prove.txt"));
		// the target's Clear is the second one
		List<AbstractButton> clears = new ArrayList<AbstractButton>();
		Gui.find(AbstractButton.class, b -> "Clear".equals(b.getText()) && clears.add(b) && clears.size() > 1);
		Gui.onEdt(clears.get(1)::doClick);
		// The sandbox is the one editable text area on screen; with the target cleared,
		// simplification works on what is typed here.
		JTextArea sandbox = Gui.find(JTextArea.class, t -> t.isEditable() && t.isShowing());
		Gui.onEdt(() -> sandbox.setText("Theorem(t,Theorem,assume(P::Point,Q::Point,M:=midpoint(P,Q)),show(isosceles(M,P,Q)))"));
		press("Simplification");
		String result = read("GSR result/result.xml");
		assertTrue(result.contains(">M<"));
		assertFalse(result.contains("isosceles"));
		Gui.find(JLabel.class, l -> "Simplification Steps: 2".equals(l.getText()));
	}

	@Test
	public void proveHandsTheStatementToTheEngine() throws Exception {
		loadBoth();
		press("Prove in GEOTHER");
		// The proof script is turned into the engine's predicate form, in which both midpoints
		// become collinear and equidistance conditions.
		assertEquals("Theorem([arbitrary(A,B,C,D,E),collinear(D,A,B),equidistance(A,D,D,B),collinear(E,A,C),equidistance(A,E,E,C)],[parallel(D,E,B,C)]);",
				new automatica.autoprove.Map2GEOTHER(read("GSR result/result4prove.txt")).getPredicate4GEOTHER().get(0));
		String proof = read("GSR result/proof.html");
		assertTrue(proof.contains("No Maple engine is here: PROBLEM_midpoint:=Theorem([arbitrary(A,B,C,D,E)"));
	}

	@Test
	public void drawWritesTheConstruction() throws Exception {
		loadBoth();
		press("Draw with Geogebra");
		String figure = read("GSR result/figure.html");
		assertTrue(figure.contains("<h2>midpoint</h2>"));
		assertTrue(figure.matches("(?s).*\"A=\\([-+][0-9.]+,[-+][0-9.]+\\)\".*"));
		assertTrue(figure.contains("Line[A,B]"));
		assertTrue(figure.contains("parallel("));
		assertTrue(figure.contains("archive='file:///" + constants.GTextbookConstants.RESOURCE_DIRECTORY + "/geogebra/geogebra.jar'"));
	}

	@Test
	public void theGraphsShow() {
		choose(0, new File(GDL, "GSR script/script4prove.txt"));
		JTextArea sandbox = Gui.find(JTextArea.class, t -> t.isEditable() && t.isShowing());
		Gui.onEdt(() -> sandbox.setText("assume(A::Point,B::Point,D:=midpoint(A,B))"));
		press("Variable graph");
		JFrame variables = Gui.find(JFrame.class, f -> "Variable graph".equals(f.getTitle()));
		// Three nodes, one for each of the variables A, B and D typed into the sandbox.
		assertEquals(3, ((prefuse.Display) variables.getContentPane()).getVisualization().getGroup("graph.nodes").getTupleCount());
		press("Show structure");
		// The structure check reports its result in a message, which is dismissed here and
		// compared.
		assertEquals("Fine definitions!", Gui.dismiss());
		JFrame structure = Gui.find(JFrame.class, f -> "Definition dependence".equals(f.getTitle()));
		assertTrue(((prefuse.Display) structure.getContentPane()).getVisualization().getGroup("graph.edges").getTupleCount() > 0);
	}
}
