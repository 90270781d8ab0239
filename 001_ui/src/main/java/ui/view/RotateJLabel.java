/*
 * A label that paints its normal content after moving the origin and turning the drawing by three
 * quarter turns, so the text reads upward from a fixed point. Only the paint step is changed; the
 * constructors pass through to JLabel, and the text-taking ones also keep the text and set a fixed
 * size. A small main method shows one such label in a frame.
 */
package ui.view;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JLabel;

/* A JLabel that paints its content translated and rotated
 by three quarter turns.
 */
public class RotateJLabel extends JLabel {
	/**
	 * Holds the text given to the text-taking constructors; it stays null for the other
	 * constructors.
	 */
	private String title;

	public RotateJLabel() {
	}

	// 构造函数
	public RotateJLabel(Icon image) {
		super(image);
	}

	public RotateJLabel(Icon image, int align) {
		super(image, align);
	}

	public RotateJLabel(String text) {
		super(text);
		this.title = text;
		// A fixed 200 by 50 size leaves room for the turned text near the origin set in paint.
		this.setSize(new Dimension(200, 50));

	}

	public RotateJLabel(String text, Icon icon, int align) {
		super(text, icon, align);
		this.title = text;
		this.setSize(new Dimension(200, 50));
	}

	public RotateJLabel(String text, int align) {
		super(text, align);
	}

	// 重写paint函数
	public void paint(Graphics g) {
		Graphics2D g2D;
		AffineTransform flipTrans;
		if (g instanceof Graphics2D) {
			g2D = (Graphics2D) g;
			flipTrans = new AffineTransform();
			double heightD = (double) this.getHeight();
			double widthD = (double) this.getWidth();
			// Writes the current height and width to standard output on every repaint.
			System.out.println(heightD + "  " + widthD);
			// Moves the origin to (20, 50) before rotating, so the turned text has room to rise
			// from that point.
			flipTrans.setToTranslation(20.0, 50.0);
			g2D.transform(flipTrans);
			// setToRotation replaces the transform each pass while g2D.transform adds it on, so
			// three passes give 3π/2. A content point (x, y) maps to (y, -x) and then to (20 + y,
			// 50 - x); for example (10, 0) lands at (20, 40).
			for (int counter = 0; counter < 3; counter++) {
				flipTrans.setToRotation(Math.PI / 2.0);
				g2D.transform(flipTrans);

			}
			super.paint(g);
		} else {
			super.paint(g);
		}
	}

	public static void main(String s[]) {
		RotateJLabel field = new RotateJLabel("jdfjsjs");
		JFrame frame = new JFrame("Backwards Text");
		frame.getContentPane().add(field);
		frame.pack();
		frame.setVisible(true);
	}
}
