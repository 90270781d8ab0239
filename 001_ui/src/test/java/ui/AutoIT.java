/*
 * Auto-prove and auto-draw checks on one shared theorem built through the application's own
 * dialogs. Setup signs a user up, creates the book "Triangles" and adds a theorem named Midline to
 * its root. The theorem has midpoint hypotheses and a GeoDraw instruction page renamed "geodraw".
 * Each test opens the theorem's popup menu and checks the page or window shown and the files
 * written under the book's auto folder. Other windows are closed after each test, but the book and
 * theorem persist between tests.
 */
package ui;

import static org.junit.Assert.*;

import constants.GTextbookConstants;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import BriviZo.Element;
import BriviZo.GeoFrame;
import ui.frame.GTextbook;
import ui.frame.dialog.panel.TextTabbedPage;
import ui.frame.dialog.panel.TextTabbedPanel;
import ui.view.IndexTree;
import ui.view.IndexTreeNode;
import ui.view.Popup;

/** Auto-prove and auto-draw of a stored theorem: the midpoint theorem of a triangle. */
public class AutoIT {

	static GTextbook app;
	static IndexTree book;
	static IndexTreeNode theorem;

	/**
	 * The GeoDraw instruction stored with the theorem: three points A, B and M, constrained so
	 * that M is the midpoint of AB. The GeoDraw test expects this text written back unchanged and
	 * three points in the sketch.
	 */
	static final String EXAMPLE = "<GeoDraw_example><Commands>\nDefine:\nA = point(u1, u2)\nB = point(u3, u4)\n"
			+ "M = point(x1, x2)\nConstrain:\nmidpoint(A, B, M)\nDisplay:\nsegment(A, B)\n</Commands>"
			+ "<Results><result0>[1=1, x1=(u1+u3)/2, x2=(u2+u4)/2]</result0></Results></GeoDraw_example>";

	@BeforeClass
	public static void signUp() throws Exception {
		Gui.freshDatabase();
		app = Gui.signUp("alan", "pw").getTheApp();
		Gui.newBook(app, "Triangles");
		book = Gui.tree(app);
		// Opens the new-theorem dialog from the root's popup menu.
		Popup.click(book, book.getTreeRoot(), "Add", "New", "Knowledge Object", "Proposition", "Theorem");
		// the GeoDraw instruction is the diagram instruction page named geodraw
		TextTabbedPanel instruction = Gui.find(TextTabbedPanel.class, p -> "Diagram Instruction".equals(Gui.text(p.getLabel())));
		JTabbedPane pages = instruction.getTabbedPane();
		DialogIT.page(pages, "Rename this page");
		JTextField input = Gui.search(Gui.find(JOptionPane.class, p -> true), JTextField.class, f -> true);
		Gui.onEdt(() -> input.setText("geodraw"));
		Gui.answer("OK");
		Gui.onEdt(() -> ((TextTabbedPage) pages.getComponentAt(0)).getTextArea().setText(EXAMPLE));
		// "Conlusion" is the field label as the dialog spells it; the hypothesis declares D and E
		// as midpoints of AB and AC.
		DialogIT.fillAndOk("Name", "Midline(english)", "Hypothesis", DialogIT.HYPOTHESIS, "Conlusion", "parallel(line(D,E),line(B,C))");
		DialogIT.waitForChildren(book.getTreeRoot(), 1);
		// The theorem is the root's only child at this point; a later test adds a second one at
		// index 1.
		theorem = (IndexTreeNode) book.getTreeRoot().getChildAt(0);
	}

	@After
	public void closeOthers() {
		// Closing the other windows keeps pages and sketches of one test from being found by the
		// next.
		Gui.closeOthers();
	}

	static String read(String path) throws Exception {
		File file = new File(GTextbookConstants.SETUP_DIRECTORY, "Triangles/auto/" + path);
		// Polls up to 100 times at 100 ms, about ten seconds, then reads anyway; a file still
		// missing then fails the test with an exception.
		for (int i = 0; i < 100 && !file.exists(); i++)
			Gui.pause(100);
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	@Test
	public void autoProveHandsTheSimplifiedTheoremToTheEngine() throws Exception {
		// a draw before keeps its own index: the prove still uses the prove script
		Popup.click(book, theorem, "Auto-Draw", "Use GeoGebra");
		assertNotNull(Gui.page("Construction steps"));
		Popup.click(book, theorem, "Auto-Prove", "Use GEOTHER");
		String page = Gui.page("No Maple engine is here");
		assertTrue(page, page.contains("Midline:=Theorem([arbitrary(A,B,C,D,E),collinear(D,A,B),equidistance(A,D,D,B),"
				+ "collinear(E,A,C),equidistance(A,E,E,C)],[parallel(D,E,B,C)]);"));
		String simplified = read("prove/geother/simplifiedResult.xml");
		assertFalse(simplified.contains("<vocabulary>midpoint</vocabulary>"));
		assertTrue(simplified.contains("<vocabulary>incident</vocabulary>"));
	}

	@Test
	public void autoProveOfATheoremWithNoFormalDataSaysSo() throws Exception {
		// A second theorem with only a name, so it has no hypothesis or conclusion to prove.
		Popup.click(book, book.getTreeRoot(), "Add", "New", "Knowledge Object", "Proposition", "Theorem");
		DialogIT.fillAndOk("Name", "Bare(english)");
		DialogIT.waitForChildren(book.getTreeRoot(), 2);
		Popup.click(book, (IndexTreeNode) book.getTreeRoot().getChildAt(1), "Auto-Prove", "Use GEOTHER");
		assertEquals("Formalized data are not inputted!", Gui.answer("OK"));
	}

	@Test
	public void autoDrawWritesTheGeoGebraConstruction() throws Exception {
		Popup.click(book, theorem, "Auto-Draw", "Use GeoGebra");
		assertNotNull(Gui.page("Construction steps"));
		String figure = read("draw/geogebra/Figure_Midline.html");
		assertTrue(figure, figure.contains("\"D=Midpoint[A,B]\""));
		assertTrue(figure, figure.contains("\"E=Midpoint[A,C]\""));
		// The line through D and E may take any single lowercase letter as its name.
		assertTrue(figure, figure.matches("(?s).*\"[a-z]=Line\\[D,E\\]\".*"));
		assertTrue(figure, figure.contains("var objectiveStatement = \"parallel("));
	}

	@Test
	public void autoDrawOpensTheGeoDrawInstructionInTheSketcher() throws Exception {
		Popup.click(book, theorem, "Auto-Draw", "Use GeoDraw");
		GeoFrame sketch = Gui.find(GeoFrame.class, f -> f.isShowing());
		assertEquals(EXAMPLE, read("draw/geodraw/Midline.exmp"));
		int points = 0;
		for (Element e : sketch.getModel())
			if (e instanceof Element.DPoint)
				points++;
		assertEquals(3, points);
	}
}
