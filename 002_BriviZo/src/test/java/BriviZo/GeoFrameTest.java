/*
 * Runs the sketcher's jobs on the shipped steiner example. Each test gets a new GeoFrame built
 * from the file, which is disposed afterwards, so no state passes between tests. The helpers read
 * the frame's model (point), draw the view into an image (render, inked) and check that M is the
 * midpoint of P and Q. The covered jobs are loading, choosing among result branches, dragging,
 * axis and zoom, image saving and closing. The last test checks the error codes of XmlUtils and
 * CommandParser. The tests need a display.
 */
package BriviZo;

import static org.junit.Assert.*;

import BriviZo.tools.XmlUtils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The sketcher's jobs on the shipped example, run as GeoFrame joins them (needs a display). */
public class GeoFrameTest {

	/**
	 * When the basedir property is set, the path resolves against it. Otherwise it resolves
	 * against the parent of the working directory.
	 */
	static final String EXAMPLE = new File(System.getProperty("basedir", ".."), "example/steiner.exmp").getAbsolutePath();
	GeoFrame frame;

	@Before
	public void open() throws Exception {
		frame = new GeoFrame(EXAMPLE);
	}

	@After
	public void close() {
		frame.dispose();
	}

	/**
	 * Returns the first point with exactly this key. It fails with an AssertionError if no point
	 * has the key.
	 */
	Element.DPoint point(String key) {
		for (Element e : frame.getModel())
			if (e instanceof Element.DPoint && key.equals(e.getKeyName()))
				return (Element.DPoint) e;
		throw new AssertionError("no point " + key);
	}

	BufferedImage render() {
		// The white fill means that any non-white pixel is ink that the view drew.
		BufferedImage img = new BufferedImage(frame.getView().getWidth(), frame.getView().getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		frame.getView().DrawCurImageBuffer(g);
		return img;
	}

	/** Non-white pixels in row y: the x axis covers most of its row. */
	static int inked(BufferedImage img, int y) {
		int n = 0;
		for (int x = 0; x < img.getWidth(); x++)
			if (img.getRGB(x, y) != Color.WHITE.getRGB())
				n++;
		return n;
	}

	void assertMidpoint() {
		Element.DPoint p = point("P"), q = point("Q"), m = point("M");
		// The 1e-9 tolerance demands the exact midpoint in model coordinates. For example, P (0,0)
		// and Q (4,2) give M (2,1).
		assertEquals((p.center.x + q.center.x) / 2, m.center.x, 1e-9);
		assertEquals((p.center.y + q.center.y) / 2, m.center.y, 1e-9);
	}

	@Test
	public void loadPlacesTheConstrainedPoint() {
		assertMidpoint();
		// The key is looked up as written, backtick and trailing spaces included.
		assertNotNull(point("C`  "));
	}

	@Test
	public void aResultOfSeveralBranchesTakesTheOneWhoseConditionHolds() throws Exception {
		File branches = File.createTempFile("branches", ".exmp");
		String text = new String(java.nio.file.Files.readAllBytes(new File(EXAMPLE).toPath()), "UTF-8");
		try (FileWriter w = new FileWriter(branches)) {
			// The first branch's condition 1=2 never holds and would put M at x=0, while $1 keeps
			// the original result as the second branch. The .* pattern cannot span a line break,
			// so result0 must sit on one line.
			w.write(text.replaceAll("<result0>(.*)</result0>", "<result0>[[1=2, x1=0, x2=0], $1]</result0>"));
		}
		// Disposes the frame that was opened before the test; @After disposes the replacement.
		frame.dispose();
		frame = new GeoFrame(branches.getPath());
		branches.delete();
		assertNotEquals(0, point("M").center.x, 1e-9);
		assertMidpoint();
	}

	@Test
	public void draggingAFreePointMovesTheMidpoint() throws Exception {
		render();
		Element.DPoint p = point("P");
		double x = p.centerLG.x, y = p.centerLG.y, oldX = p.center.x;
		frame.moveButton.doClick();
		SketchView v = frame.getView();
		// The events go straight to the view and are handled at once. The press lands on P's drawn
		// position centerLG, which render set above, and the drag moves it by (60,40) in move
		// mode.
		v.dispatchEvent(new MouseEvent(v, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_DOWN_MASK, (int) x, (int) y, 1, false, MouseEvent.BUTTON1));
		v.dispatchEvent(new MouseEvent(v, MouseEvent.MOUSE_DRAGGED, 0, MouseEvent.BUTTON1_DOWN_MASK, (int) x + 60, (int) y + 40, 1, false, MouseEvent.BUTTON1));
		v.dispatchEvent(new MouseEvent(v, MouseEvent.MOUSE_RELEASED, 0, 0, (int) x + 60, (int) y + 40, 1, false, MouseEvent.BUTTON1));
		// P must move by more than 0.5 in model x.
		assertNotEquals(oldX, point("P").center.x, 0.5);
		assertMidpoint();
	}

	@Test
	public void axisAndZoomChangeTheDrawing() {
		int cx = (int) frame.getView().getBounds().getCenterX(), cy = (int) frame.getView().getBounds().getCenterY();
		// The middle row holds the x axis, so it has more than 400 inked pixels. After the toggle
		// it has fewer than 100, and the second click restores the axis for the rest of the test.
		assertTrue(inked(render(), cy) > 400);
		frame.showaxisButton.doClick();
		assertTrue(inked(render(), cy) < 100);
		frame.showaxisButton.doClick();

		render();
		double before = point("P").centerLG.x - cx;
		frame.zoominButton.doClick();
		render();
		// Zoom in scales P's distance from the centre by 1.25, so 100 becomes 125. Two zoom-outs
		// then give 125/1.25/1.25 = 80, which is 100/1.25. The tolerance is one pixel.
		assertEquals(before * 1.25, point("P").centerLG.x - cx, 1);
		frame.zoomoutButton.doClick();
		frame.zoomoutButton.doClick();
		render();
		assertEquals(before / 1.25, point("P").centerLG.x - cx, 1);
	}

	@Test
	public void saveWritesEachImageType() throws Exception {
		for (String ext : new String[] { "jpeg", "bmp", "png", "gif", "jpg" }) {
			File out = File.createTempFile("sketch", "." + ext);
			// Deleting the temp file means ImageIO only finds a file if the save wrote it.
			out.delete();
			// The chooser dialog is modal, so the click is queued and the test polls for at most
			// 10 s for a showing dialog.
			SwingUtilities.invokeLater(() -> frame.saveimgButton.doClick());
			JFileChooser chooser = null;
			for (int i = 0; i < 100 && chooser == null; i++) {
				Thread.sleep(100);
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isShowing())
						chooser = (JFileChooser) ((JDialog) w).getContentPane().getComponent(0);
			}
			final JFileChooser c = chooser;
			SwingUtilities.invokeAndWait(() -> {
				// jpeg is the chooser's default filter, left as it comes
				for (FileFilter f : c.getChoosableFileFilters())
					if (f.getDescription().equals(ext + " file") && !ext.equals("jpeg"))
						c.setFileFilter(f);
				// The extension is stripped, for example sketch1.png becomes sketch1. The read
				// below then expects the save to add the extension of the chosen filter.
				c.setSelectedFile(new File(out.getPath().replaceAll("\\.[a-z]+$", "")));
				c.approveSelection();
			});
			// Lets the events queued by the approval run before the file is read.
			SwingUtilities.invokeAndWait(() -> { });
			assertNotNull(ext, ImageIO.read(out));
			out.delete();
		}
	}

	@Test
	public void closeDisposesTheWindow() {
		frame.closeButton.doClick();
		assertFalse(frame.isDisplayable());
	}

	@Test
	public void errorCodes() throws Exception {
		File bad = File.createTempFile("bad", ".exmp");
		try (FileWriter w = new FileWriter(bad)) {
			// An element left unclosed makes parsing fail, which gives -1. The missing file read
			// below gives -2.
			w.write("<GeoDraw_example><Commands>");
		}
		assertEquals(-1, new XmlUtils().loadExample(bad.getPath()));
		bad.delete();
		assertEquals(-2, new XmlUtils().loadExample(bad.getPath()));

		CommandParser parser = new CommandParser(frame);
		assertEquals(4103, parser.startParse("Display:\nA = point(1, 2"));
		assertEquals(4102, parser.startParse("Display:\nsegment P Q"));
		// names that no command defined, and a tangent from inside its circle, are reported
		assertEquals(4104, parser.startParse("Display:\nA = point(0, 0)\ncircle(A, B, C)"));
		assertEquals(4104, parser.startParse("Display:\nA = point(0, 0)\nangle(A, B, C)"));
		assertEquals(4104, parser.startParse("Display:\nA = point(0, 0)\nc = circle(A, 5)\nt = tangentline(c, A)\ncircle(t, 5)"));
		// getLastError holds the message from the last startParse.
		assertTrue(parser.getLastError(), parser.getLastError().contains("first parameter invalid"));
		// two points that define the same variable share it
		assertEquals(0, parser.startParse("Define:\nA = point(u1=2, u2)\nB = point(u1=2, u3)\n"));
		// a Constrain group whose result is missing
		new File("result0").delete();
		// XmlUtils.dumpResult writes its result files into the working directory, so an earlier
		// load may have left a result0 there.
		assertEquals(8192, parser.startParse("Define:\nA = point(u1, u2)\nB = point(u3, u4)\nM = point(x1, x2)\nConstrain:\nmidpoint(A, B, M)\n"));
	}
}
