/*
 * Swing panel that draws the coordinate axes and every model element of the owning GeoFrame,
 * scaled by a zoom factor. Each paint recomputes pixels per unit (10 × viewScale) and the
 * tick-label spacing, and re-centres the origin on the panel. It draws the axes when the frame's
 * axis flag is set, then hands each element the centre and scale before drawing it. As an Observer
 * it repaints on notifications. Its mouse handler drags points in move mode, pushing each new
 * position into the model.
 */
package BriviZo;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JPanel;
import javax.swing.event.MouseInputAdapter;

class SketchView extends JPanel implements Observer {

	private static final long serialVersionUID = 1L;

	private static final double vscaleStep = 1.25;

	/**
	 * Zoom factor: one math unit spans 10 × viewScale pixels, which is 50 pixels at the start.
	 */
	private double viewScale = 5;

	private double centerX, centerY;
	/**
	 * calibStep and stepUnit are set in DrawCurImageBuffer and read by the axis drawing and
	 * getMathBounds, so they hold 0 until the first paint.
	 */
	private double calibStep;
	private int stepUnit;

	private GeoFrame theApp;

	private boolean centerModified = false;

	public SketchView(GeoFrame tApp) {
		theApp = tApp;
		MouseHandler handler = new MouseHandler();
		addMouseListener(handler);
		addMouseMotionListener(handler);
	}

	public void setCenterPoint(double x, double y) {
		centerX = x;
		centerY = y;
	}

	@Override
	public void update(Observable o, Object rectangle) {
		// A Rectangle argument limits the repaint to that area; any other argument repaints the
		// whole panel.
		if (rectangle != null && rectangle instanceof Rectangle) {
			repaint((Rectangle) rectangle);
		} else {
			System.out.println("repaint()");
			repaint();
		}
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		Graphics2D g2D = (Graphics2D) g;
		DrawCurImageBuffer(g2D);
	}

	/**
	 * Chooses how many units apart the tick labels go so that they stay about 90 pixels apart,
	 * rounding down to 1, 5, 10, 20, 50, 100 or 1000. For example, calStp 50 gives 1, so every
	 * unit is labelled; calStp 1 gives 90, which rounds to 50.
	 */
	private int getCalibUnit(double calStp) {
		int cUnit = (int) (90 / calStp);
		if (cUnit > 1000)
			cUnit = 1000;
		else if (cUnit > 100)
			cUnit = 100;
		else if (cUnit > 50)
			cUnit = 50;
		else if (cUnit > 20)
			cUnit = 20;
		else if (cUnit > 10)
			cUnit = 10;
		else if (cUnit > 5)
			cUnit = 5;
		else
			cUnit = 1;

		return cUnit;
	}

	private void drawCoorinateSystem(Graphics2D g2d) {
		double xlen, ylen;
		double i;
		int j;
		// Integer arithmetic on the int size makes each half axis 49% of it, rounded down.
		xlen = this.getWidth() * 49 / 100;
		ylen = this.getHeight() * 49 / 100;

		Line2D.Double lineX = new Line2D.Double(centerX - xlen, centerY, centerX + xlen, centerY);
		Line2D.Double lineY = new Line2D.Double(centerX, centerY - ylen, centerX, centerY + ylen);

		g2d.setColor(Color.GRAY);
		g2d.draw(lineX);
		g2d.draw(lineY);

		// Arrowheads mark the positive x end and the top of the y axis, where screen y is
		// smallest.
		g2d.drawLine((int) (centerX + xlen), (int) centerY, (int) (centerX + xlen - 3), (int) centerY - 2);
		g2d.drawLine((int) (centerX + xlen), (int) centerY, (int) (centerX + xlen - 3), (int) centerY + 2);
		g2d.drawLine((int) centerX, (int) (centerY - ylen), (int) centerX - 2, (int) (centerY - ylen + 3));
		g2d.drawLine((int) centerX, (int) (centerY - ylen), (int) centerX + 2, (int) (centerY - ylen + 3));

		// One step per math unit: j counts units, and only multiples of stepUnit get a tick and a
		// label; 0 is labelled once at the origin.
		for (i = 0, j = 0; i < xlen; i += 10 * viewScale, j++) {
			if (j == 0) {
				g2d.drawString(j + "", (float) (centerX + 4), (float) (centerY + 20));
				continue;
			}
			if (j % stepUnit != 0)
				continue;
			g2d.drawLine((int) (centerX + i), (int) (centerY - 1), (int) (centerX + i), (int) (centerY + 1));
			g2d.drawLine((int) (centerX - i), (int) (centerY - 1), (int) (centerX - i), (int) (centerY + 1));
			g2d.drawString(j + "", (float) (centerX + i), (float) (centerY + 20));
			g2d.drawString(-j + "", (float) (centerX - i), (float) (centerY + 20));
		}

		for (i = 0, j = 0; i < ylen; i += 10 * viewScale, j++) {
			if (j == 0) {
				g2d.drawString(j + "", (float) (centerX - 20), (float) (centerY - 4));
				continue;
			}
			if (j % stepUnit != 0)
				continue;
			g2d.drawLine((int) centerX + 1, (int) (centerY + i), (int) centerX - 1, (int) (centerY + i));
			g2d.drawLine((int) centerX + 1, (int) (centerY - i), (int) centerX - 1, (int) (centerY - i));
			// Screen y grows downward, so positions below the centre are labelled negative.
			g2d.drawString(-j + "", (float) (centerX - 20), (float) (centerY + i));
			g2d.drawString(j + "", (float) (centerX - 20), (float) (centerY - i));
		}
	}

	private boolean moveStatus = false;

	class MouseHandler extends MouseInputAdapter {

		@Override
		public void mousePressed(MouseEvent e) {
			if (!theApp.getMoveState())
				return;

			start = new Point2D.Double(e.getPoint().getX(), e.getPoint().getY());
			for (Element element : theApp.getModel()) {
				if (element.getClass() != Element.DPoint.class)
					continue;
				// points with free type 30 cannot be dragged
				if (element.getFreeType() == 30)
					continue;

				if (((Element.DPoint) element).isNear(start)) {
					button1Down = (e.getButton() == MouseEvent.BUTTON1);
					if (!button1Down)
						continue;

					tempPoint = (Element.DPoint) element;

					g2D = (Graphics2D) getGraphics();
					g2D.setXORMode(getBackground());
					System.out.println("mousePressed:: get a tempElement");
					break;
				}
			}
		}

		@Override
		public void mouseDragged(MouseEvent e) {
			if (!theApp.getMoveState())
				return;

			if (button1Down) {
				if (tempPoint == null)
					return;
				last = new Point2D.Double(e.getPoint().getX(), e.getPoint().getY());

				if (tempPoint.getFreeType() == 30) {
					return;
				} else {
					tempPoint.setRefferencePoint(last);
				}

				theApp.getModel().modifyElement(tempPoint);
				theApp.updateMainPanel();
			}
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			if (!theApp.getMoveState())
				return;

			// Only a left-button release clears the drag state.
			button1Down = (e.getButton() == MouseEvent.BUTTON1);

			if (button1Down) {
				button1Down = false;
				if (tempPoint != null) {
					tempPoint = null;
				}
				if (g2D != null) {
					g2D.dispose();
					g2D = null;
				}
				last = null;
				start = null;
			}

		}

		private Point2D.Double start, last;
		private boolean button1Down = false;
		private Element.DPoint tempPoint;
		private Graphics2D g2D = null;
	}

	public void ZoomIn() {
		// The limit is checked before scaling, so viewScale can pass 100 by one step.
		if (viewScale > 100)
			return;
		viewScale *= vscaleStep;
		updateUI();
	}

	public void ZoomOut() {
		if (viewScale < 0.01)
			return;
		viewScale /= vscaleStep;
		updateUI();
	}

	public Rectangle2D.Double getMathBounds() {
		// Shifts the panel bounds back by half its width and height and divides by calibStep from
		// the last paint to get math units.
		Rectangle r = getBounds();
		return new Rectangle2D.Double((r.getMinX() - r.getWidth() / 2) / calibStep, (r.getMinY() - r.getHeight() / 2) / calibStep,
				r.getWidth() / calibStep, r.getHeight() / calibStep);
	}

	public void setMoveStat(boolean b) {
		// Stores the flag and also passes it to every element in the model.
		moveStatus = b;
		for (Element element : theApp.getModel()) {
			element.setMoveStat(b);
		}
	}

	public void DrawCurImageBuffer(Graphics2D g2D) {

		g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		// Scale and label spacing must be set before the axes are drawn, since drawCoorinateSystem
		// reads stepUnit.
		calibStep = 10 * viewScale;
		stepUnit = getCalibUnit(calibStep);
		// centerModified is never set to true in this class, so the origin follows the panel
		// center on every paint, with or without the axes.
		if (!centerModified) {
			this.setCenterPoint(this.getBounds().getCenterX(), this.getBounds().getCenterY());
		}

		if (theApp.getMNAxisFlag()) {
			drawCoorinateSystem(g2D);
		}

		// Elements are drawn after the axes, so they appear on top.
		for (Element element : theApp.getModel()) {
			element.setCenterPoint(centerX, centerY);
			element.draw(g2D, calibStep);
		}
	}
}
