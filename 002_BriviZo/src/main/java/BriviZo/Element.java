package BriviZo;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Random;

/**
 * The <code>Element</code> abstract class ,The basic components
 * of a picture box;
 */

public abstract class Element {
	public Element(Color color) {
		this.color = color;
	}

	public Color getColor() {
		return color;
	}

	/**
	 * draw must store vScale before converting any coordinates, because all logic conversions read
	 * viewScale.
	 */
	public abstract void draw(Graphics2D g2d, double vScale);

	public abstract java.awt.Rectangle getBounds();

	public abstract void modify(Point2D.Double start, Point2D.Double last);

	/**
	 * With rfPoint null, returns a random or rotating point on the shape. Otherwise it returns the
	 * shape's nearest point to rfPoint, and topW and topH bound the visible area centred on the
	 * origin.
	 */
	public abstract Point2D.Double getOnShapePoint(double topW, double topH,
			Point2D.Double rfPoint);

	/**
	 * Exact coordinate match. Several shapes always return false.
	 */
	public abstract boolean ifOnShapePoint(Point2D.Double pt);

	/**
	 * Only point elements return a DPoint. Other shapes return null.
	 */
	public abstract DPoint getDPoint();

	public abstract void setMoveStat(boolean b);

	/**
	 * 
	 * @param 逻辑点坐标
	 * @return 对应的图形点坐标
	 */
	private Point2D.Double getLogicDPoint(Point2D.Double inPoint) {
		// Maps a math point (y up) to screen pixels (y down): x*viewScale+centerX,
		// centerY-y*viewScale. With centre (400,300) and scale 2, the point (10,5) maps to
		// (420,290).
		return (new Point2D.Double((inPoint.getX() * viewScale + centerX),
				(centerY - inPoint.getY() * viewScale)));
	}

	/**
	 * 
	 * @param 逻辑点坐标
	 * @return 对应的数学图形点坐标
	 */
	private Point2D.Double getMathDPoint(Point2D.Double inPoint) {
		// This is the inverse of getLogicDPoint: (420,290) with centre (400,300) and scale 2 gives
		// (10,5). viewScale is 0 until draw has run once, so calling this earlier divides by zero
		// and yields Infinity or NaN.
		return (new Point2D.Double((inPoint.getX() - centerX) / viewScale,
				(centerY - inPoint.getY()) / viewScale));
	}

	// 获取矩形圆的逻辑对应对象，矩形内切圆
	/**
	 * @param inCircle
	 * @return 对应的图形矩形圆
	 */
	private Ellipse2D.Double getLogicCircle(Ellipse2D.Double inCircle) {
		// The screen top edge comes from the math maxY because the y axis is flipped. Width and
		// height are scaled. With minX -1, maxY 3, size 4, scale 10 and centre (400,300), the
		// result is (390,270,40,40).
		return (new Ellipse2D.Double((centerX + inCircle.getMinX() * viewScale),
				(centerY - inCircle.getMaxY() * viewScale), (inCircle.getWidth() * viewScale),
				(inCircle.getHeight() * viewScale)));
	}

	// 以逻辑点为矩形中心的圆的外接矩形对应对象，矩形四角是一个圆
	/**
	 * @param inCircle
	 * @return　点对应的圆的外接矩形
	 */
	private Ellipse2D.Double getLogicPointCircle(Ellipse2D.Double inCircle) {
		// Only the centre is scaled. Width and height pass through unchanged, so markers and point
		// dots keep a fixed pixel size at any zoom. A radius-2 dot at (10,5) with scale 2 and
		// centre (400,300) becomes (418,288,4,4).
		return (new Ellipse2D.Double(
				(centerX + inCircle.getCenterX() * viewScale - inCircle.getWidth() / 2.0),
				(centerY - inCircle.getCenterY() * viewScale - inCircle.getHeight() / 2.0),
				(inCircle.getWidth()), (inCircle.getHeight())));
	}

	// 以逻辑点为矩形中心的的外接矩形对应对象，矩形四角是一个圆
	/**
	 * @param inRect
	 * @return　点对应的外接矩形
	 */
	private Rectangle2D.Double getLogicRectangleCircle(Rectangle2D.Double inRect) {
		// As with getLogicPointCircle, the centre is scaled and the size is not, so rectangles are
		// drawn at their stored size in pixels whatever viewScale is.
		return (new Rectangle2D.Double(centerX + inRect.getCenterX() * viewScale - inRect.getWidth()
				/ 2.0, centerY - inRect.getCenterY() * viewScale - inRect.getHeight() / 2.0,
				inRect.getWidth(), inRect.getHeight()));
	}

	// 转换逻辑线对应对象
	/**
	 * @param inLine
	 * @return　逻辑线对应的图形线
	 */
	private Line2D.Double getLogicLine(Line2D.Double inLine) {
		return (new Line2D.Double(getLogicDPoint(new Point2D.Double(inLine.getX1(), inLine.getY1())),
				getLogicDPoint(new Point2D.Double(inLine.getX2(), inLine.getY2()))));
	}

	// 绘图控制点
	class Marker {
		/**
		 * Markers use the enclosing element's centre, scale and colour.
		 */
		Ellipse2D.Double circle;
		Point2D.Double center;
		static final double radius = 2.0; // 半径

		public Marker(Point2D.Double control) {
			center = control;
			circle = new Ellipse2D.Double(control.getX() - Marker.radius,
					control.getY() - Marker.radius, 2.0 * Marker.radius, 2.0 * Marker.radius);
		}

		/**
		 * Fills red, then puts the owner's colour back so the following outline draws in it.
		 */
		public void draw(Graphics2D g2D) {
			Ellipse2D.Double cirlg = getLogicPointCircle(circle);
			g2D.draw(cirlg);
			g2D.setPaint(Color.RED);
			g2D.fill(cirlg);
			g2D.setPaint(color);
		}

		public Point2D.Double getCenter() {
			return center;
		}

		public Shape getShape() {
			return this.circle;
		}
	}

	public static class DPoint extends Element {
		public DPoint(Point p, Color color, String name) {
			super(color);
			center = new Point2D.Double(p.getX(), p.getY());
			setKeyName(name);

			circle = new Ellipse2D.Double(p.getX() - DPoint.radius, p.getY() - DPoint.radius,
					2.0 * DPoint.radius, 2.0 * DPoint.radius);
		}

		public DPoint(Point2D.Double pt, Color color, String name) {
			super(color);
			// The caller's Point2D object is kept, not copied. Moving it later moves center, but
			// circle keeps the old frame.
			center = pt;
			setKeyName(name);
			circle = new Ellipse2D.Double(pt.getX() - DPoint.radius, pt.getY() - DPoint.radius,
					2.0 * DPoint.radius, 2.0 * DPoint.radius);
		}

		public void setDPoint(Point2D.Double pt) {
			if (pt == null) {
				m_showGraph = false;
				return;
			}
			if (m_showGraph == false)
				m_showGraph = true;
			center = pt;
			circle = new Ellipse2D.Double(pt.getX() - DPoint.radius, pt.getY() - DPoint.radius,
					2.0 * DPoint.radius, 2.0 * DPoint.radius);
		}

		public boolean isNear(Point2D.Double obj) {
			// centerLG is in screen pixels and is set only by draw or modify. obj must therefore
			// be a screen point, and the test is a radius of 10 pixels. Before the first draw or
			// modify, centerLG is null and this throws NullPointerException.
			if (distance(obj) < 10)
				return true;
			else
				return false;
		}

		private double distance(Point2D.Double obj) {
			double x1 = centerLG.getX();
			double x2 = obj.getX();
			double y1 = centerLG.getY();
			double y2 = obj.getY();

			return Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
		}

		public void draw(Graphics2D g2D, double viewScale) {
			// viewScale is stored before the hidden check, so a hidden point still converts
			// coordinates with the current zoom.
			super.viewScale = viewScale;
			if (m_showGraph == false)
				return;
			Ellipse2D.Double cirlg = super.getLogicPointCircle(circle);
			Point2D.Double charPoint = super.getLogicDPoint(center);
			// This caches the on-screen centre for isNear.
			centerLG = charPoint;
			g2D.draw(cirlg);

			// While moving, freeType 10, 20 and 30 pick green, yellow and red. Any other value,
			// including the default 0, draws red.
			if (moveStatus)
				switch (super.freeType) {
				case 10:
					g2D.setPaint(Color.GREEN);
					break;
				case 20:
					g2D.setPaint(Color.YELLOW);
					break;
				case 30:
					g2D.setPaint(Color.RED);
					break;
				default:
					g2D.setPaint(Color.RED);
					break;
				}
			else
				g2D.setPaint(Color.RED);

			g2D.fill(cirlg);
			g2D.setPaint(color);
			if (getKeyName() != null) {
				// Names longer than 8 characters that start with "tmp_cmd_" get no label. The
				// exact name "tmp_cmd_" is only 8 characters and is still drawn. Labels sit 6
				// pixels right of and above the dot.
				if (getKeyName().length() > 8) {
					if (!getKeyName().substring(0, 8).equals("tmp_cmd_"))
						g2D.drawString(getKeyName(), (float) charPoint.getX() + 6,
								(float) charPoint.getY() - 6);
				} else
					g2D.drawString(getKeyName(), (float) charPoint.getX() + 6,
							(float) charPoint.getY() - 6);
			}
		}

		public Shape getShape() {
			return this.circle;
		}

		public java.awt.Rectangle getBounds() {
			return this.circle.getBounds();
		}

		public void modify(Point2D.Double start, Point2D.Double last) {
			Point2D.Double newpoint = last;
			this.center = new Point2D.Double(newpoint.getX(), newpoint.getY());
			// centerLG is refreshed with the current viewScale and centre, so isNear works
			// straight after a drag.
			centerLG = super.getLogicDPoint(last);
			this.circle.setFrame((this.center.getX() - DPoint.radius),
					(this.center.getY() - DPoint.radius), (2.0 * DPoint.radius),
					(2.0 * DPoint.radius));
		}

		public Point2D.Double getOnShapePoint(double topW, double topH, Point2D.Double rfpoint) {
			return new Point2D.Double(center.getX(), center.getY());
		}

		public boolean ifOnShapePoint(Point2D.Double pt) {
			// Exact match only. Double.compare treats NaN as equal to NaN and -0.0 as different
			// from 0.0.
			if (Double.compare(pt.getX(), center.getX()) == 0
					&& Double.compare(pt.getY(), center.getY()) == 0)
				return true;
			else
				return false;
		}

		public double getDistance(Point2D.Double p) {
			double x1 = center.getX();
			double y1 = center.getY();
			double x2 = p.getX();
			double y2 = p.getY();
			double tx = 0;
			double ty = 0;
			tx = x1 - x2;
			ty = y1 - y2;
			return java.lang.Math.sqrt(tx * tx + ty * ty);
		}

		public double getDistance(Element.DPoint lp) {
			double x1 = center.getX();
			double y1 = center.getY();
			double x2 = lp.center.getX();
			double y2 = lp.center.getY();
			double tx = 0;
			double ty = 0;
			tx = x1 - x2;
			ty = y1 - y2;
			return java.lang.Math.sqrt(tx * tx + ty * ty);
		}

		private boolean m_showGraph = true;
		public Point2D.Double centerLG;
		public Ellipse2D.Double circle;

		public Point2D.Double center;
		static final double radius = 2.0; // 半径

		private Point2D.Double refPoint = null;

		public void setRefferencePoint(Point2D.Double last) {
			// The argument is a screen point and is stored in math coordinates. It depends on
			// viewScale, which is set by draw.
			refPoint = super.getMathDPoint(last);
		}

		public Point2D.Double getRefferencePoint() {
			return refPoint;
		}

		public void clearRefferencePoint() {
			refPoint = null;
		}

		/**
		 * The argument is taken as already in math coordinates and is stored as given.
		 */
		public void setRefferenceMathPoint(Point2D.Double ref) {
			refPoint = ref;
		}

		public void setMoveStat(boolean b) {
			moveStatus = b;
		}

		public DPoint getDPoint() {
			return this;
		}
	}

	// 画点集合
	public static class DPointSet extends Element {
		private Rectangle2D.Double rectangle;

		public DPointSet() {
			super(Color.blue);
			// The set starts as an empty box at (5000,5000).
			rectangle = new Rectangle2D.Double(5000, 5000, 0, 0);
		}

		public DPointSet(Point[] p, Color color, String name) {
			super(color);
			rectangle = new Rectangle2D.Double(5000, 5000, 0, 0);
			for (int i = 0; i < p.length; i++) {
				points.add(new DPoint(p[i], color, name + i));
				// x and y are lowered before setRect reads getMaxX and getMaxY. The first point
				// therefore collapses the starting box to zero size at that point, for example
				// (10,20,0,0).
				this.rectangle.x = Math.min(this.rectangle.x, p[i].getX());
				this.rectangle.y = Math.min(this.rectangle.y, p[i].getY());

				this.rectangle
						.setRect(
								Math.min(this.rectangle.getMinX(), p[i].getX()),
								Math.min(this.rectangle.getMinY(), p[i].getY()),
								Math.max(this.rectangle.getMaxX(), p[i].getX())
										- Math.min(this.rectangle.getMinX(), p[i].getX()),
								Math.max(this.rectangle.getMaxY(), p[i].getY())
										- Math.min(this.rectangle.getMinY(), p[i].getY()));
			}
			setKeyName(name);
		}

		public DPointSet(Point2D.Double[] p, Color color, String name) {
			super(color);
			rectangle = new Rectangle2D.Double(5000, 5000, 0, 0);
			for (int i = 0; i < p.length; i++) {
				points.add(new DPoint(p[i], color, name + i));
				this.rectangle.x = Math.min(this.rectangle.x, p[i].getX());
				this.rectangle.y = Math.min(this.rectangle.y, p[i].getY());

				this.rectangle
						.setRect(
								Math.min(this.rectangle.getMinX(), p[i].getX()),
								Math.min(this.rectangle.getMinY(), p[i].getY()),
								Math.max(this.rectangle.getMaxX(), p[i].getX())
										- Math.min(this.rectangle.getMinX(), p[i].getX()),
								Math.max(this.rectangle.getMaxY(), p[i].getY())
										- Math.min(this.rectangle.getMinY(), p[i].getY()));
			}
			setKeyName(name);
		}

		public void addPoint(Element.DPoint p) {
			points.add(p);
			this.rectangle.x = Math.min(this.rectangle.x, p.center.getX());
			this.rectangle.y = Math.min(this.rectangle.y, p.center.getY());

			this.rectangle
					.setRect(
							Math.min(this.rectangle.getMinX(), p.center.getX()),
							Math.min(this.rectangle.getMinY(), p.center.getY()),
							Math.max(this.rectangle.getMaxX(), p.center.getX())
									- Math.min(this.rectangle.getMinX(), p.center.getX()),
							Math.max(this.rectangle.getMaxY(), p.center.getY())
									- Math.min(this.rectangle.getMinY(), p.center.getY()));
		}

		public void setKeyName(String keyName) {
			super.keyName = keyName;
			// A single point takes the set's name unchanged. The constructor named it name+"0",
			// and it becomes name here. With several points, each gets name+index.
			if (points.size() == 1) {
				points.get(0).setKeyName(keyName);
				return;
			}
			for (int i = 0; i < points.size(); i++) {
				points.get(i).setKeyName(getKeyName() + i);
			}
		}

		public void draw(Graphics2D g2D, double viewScale) {
			for (int i = 0; i < points.size(); i++) {
				( points.get(i)).setCenterPoint(super.centerX, super.centerY);
				( points.get(i)).draw(g2D, viewScale);
			}
		}

		public void setMoveStat(boolean b) {
			moveStatus = b;
			for (int i = 0; i < points.size(); i++) {
				( points.get(i)).setMoveStat(b);
			}
		}

		public Shape getShape() {
			return rectangle;
		}

		public java.awt.Rectangle getBounds() {
			return rectangle.getBounds();
		}

		public void modify(Point2D.Double start, Point2D.Double last) {
		}

		// 返回对应对象上的一个点
		public Point2D.Double getOnShapePoint(double topW, double topH, Point2D.Double refPoint) {
			// Rotates through the points on each call. On an empty set, % 0 throws
			// ArithmeticException.
			Element.DPoint xp = points.get((index++) % points.size());
			return new Point2D.Double(xp.center.getX(), xp.center.getY());
		}

		public boolean ifOnShapePoint(Point2D.Double pt) {
			for (int i = 0; i < points.size(); i++) {
				if (Double.compare(pt.getX(), points.get(i).center.getX()) == 0
						&& Double.compare(pt.getY(), points.get(i).center.getY()) == 0)
					return true;
			}
			return false;
		}

		public void clear() {
			index = 0;
			points.clear();
			// Returns to the same empty starting box as the constructors.
			this.rectangle.setRect(5000, 5000, 0, 0);
		}

		ArrayList<Element.DPoint> points = new ArrayList<DPoint>();
		int index = 0;

		public DPoint getDPoint() {
			if (points.size() > 0)
				return points.get(0);
			else
				return null;
		}
	}

	// 记录线集合
	public static class LineSet extends Element {
		private Rectangle2D.Double rectangle;
		ArrayList<Element.Line> lines = new ArrayList<Element.Line>();

		int index = 0;

		public LineSet() {
			super(Color.blue);
			rectangle = new Rectangle2D.Double(5000, 5000, 0, 0);
		}

		public LineSet(Color color) {
			super(color);
			rectangle = new Rectangle2D.Double(5000, 5000, 0, 0);
		}

		public LineSet(Element.Line[] lns, Color color, String name) {
			super(color);
			rectangle = new Rectangle2D.Double(5000, 5000, 0, 0);
			for (int i = 0; i < lns.length; i++) {
				// Stops at the first null entry. Later entries are ignored.
				if (lns[i] == null)
					break;
				lns[i].setKeyName(name + i);
				addLine(lns[i]);
			}
			setKeyName(name);
		}

		public void addLine(Element.Line ln) {
			lines.add(ln);
			// ln.getBounds() is the integer box of the clipped line, so a Line usually spans about
			// ±5000 here.
			this.rectangle.x = Math.min(this.rectangle.x, ln.getBounds().getMinX());
			this.rectangle.y = Math.min(this.rectangle.y, ln.getBounds().getMinY());

			this.rectangle
					.setRect(
							Math.min(this.rectangle.getMinX(), ln.getBounds().getMinX()),
							Math.min(this.rectangle.getMinY(), ln.getBounds().getMinY()),
							Math.max(this.rectangle.getMaxX(), ln.getBounds().getMaxX())
									- Math.min(this.rectangle.getMinX(), ln.getBounds().getMinX()),
							Math.max(this.rectangle.getMaxY(), ln.getBounds().getMaxY())
									- Math.min(this.rectangle.getMinY(), ln.getBounds().getMinY()));
		}

		public void setKeyName(String keyName) {
			super.keyName = keyName;
			for (int i = 0; i < lines.size(); i++) {
				lines.get(i).setKeyName(getKeyName() + i);
			}
		}

		public void draw(Graphics2D g2d, double viewScale) {
			for (int i = 0; i < lines.size(); i++) {
				( lines.get(i)).setCenterPoint(super.centerX, super.centerY);
				( lines.get(i)).draw(g2d, viewScale);
			}
		}

		public void setMoveStat(boolean b) {
			moveStatus = b;
			for (int i = 0; i < lines.size(); i++) {
				( lines.get(i)).setMoveStat(b);
			}
		}

		public java.awt.Rectangle getBounds() {
			return rectangle.getBounds();
		}

		public void modify(Point2D.Double start, Point2D.Double last) {
		}

		public Point2D.Double getOnShapePoint(double topW, double topH, Point2D.Double rfPoint) {
			// An empty set yields null. With a reference point, the nearest line wins and ties
			// keep the earlier one. Without one, lines are visited in turn.
			if (lines.size() <= 0)
				return null;
			Element.Line xp;
			if (rfPoint != null) {
				double dist = lines.get(0).getDistance(rfPoint);
				xp = lines.get(0);
				for (int i = 1; i < lines.size(); i++) {
					double tmpv = lines.get(i).getDistance(rfPoint);
					if (dist > tmpv) {
						dist = tmpv;
						xp = lines.get(i);
					}
				}
			} else
				xp = lines.get((index++) % lines.size());
			return xp.getOnShapePoint(topW, topH, rfPoint);
		}

		public boolean ifOnShapePoint(Point2D.Double pt) {
			Element.Line tmpLine = null;
			for (int i = 0; i < lines.size(); i++) {
				tmpLine = lines.get(i);
				if (tmpLine == null)
					continue;
				if (tmpLine.ifOnShapePoint(pt))
					return true;
			}
			return false;
		}

		public void clear() {
			index = 0;
			lines.clear();
			this.rectangle.setRect(5000, 5000, 0, 0);
		}

		public void setLineSet(Element.Line[] lns) {
			clear();
			if (lns == null)
				return;
			// Entries are not checked for null here, unlike the constructor.
			for (int i = 0; i < lns.length; i++) {
				addLine(lns[i]);
			}
		}

		public DPoint getDPoint() {
			return null;
		}
	}

	public static class Line extends Element {

		public Line(Point2D.Double start, Point2D.Double end, Color color) {
			super(color);
			initLine(start, end, color);
		}

		public Line(Element.DPoint start, Element.DPoint end, Color color) {
			super(color);
			initLine(start.center, end.center, color);
		}

		private void initLine(Point2D.Double start, Point2D.Double end, Color color) {
			vflag = false;
			this.ctrlP1 = new Marker(start);
			this.ctrlP2 = new Marker(end);

			// Vertical when the x values match exactly, including identical points. ctrlSlope is
			// set to MAX_VALUE as a marker, and the line spans y 5000 to -5000.
			if (start.equals(end) || Double.compare(start.getX(), end.getX()) == 0) {
				vflag = true;
				ctrlSlope = Double.MAX_VALUE;
				line = new Line2D.Double(start.getX(), 5000, start.getX(), -5000);
			} else {
				// Slope is dy/dx. For example, (0,0) and (2,4) give 2.
				ctrlSlope = (start.getY() - end.getY()) / (start.getX() - end.getX());
				line = getLineMaxBound(start, ctrlSlope);
			}
			// 设置画线的虚线属性
			bs = new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0, new float[] {
					6, 6 }, 0);

		}

		public Line(Point2D.Double p1, double r, Color color) {
			super(color);
			vflag = false;

			this.ctrlP1 = new Marker(p1);
			this.ctrlP2 = null;
			// The slope is used as given. vflag stays false however large r is.
			ctrlSlope = r;
			line = getLineMaxBound(p1, ctrlSlope);
			// 设置画线的虚线属性
			bs = new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0, new float[] {
					6, 6 }, 0);
		}

		public Line(Element.DPoint p1, double r, Color color) {
			super(color);
			vflag = false;
			this.ctrlP1 = new Marker(p1.center);
			this.ctrlP2 = null;
			ctrlSlope = r;
			line = getLineMaxBound(p1.center, ctrlSlope);
			// 设置画线的虚线属性
			bs = new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0, new float[] {
					6, 6 }, 0);
		}

		public Line(Point2D.Double lpA, boolean vFlag, Color color) {
			super(color);
			vflag = false;

			this.ctrlP1 = new Marker(lpA);
			this.ctrlP2 = null;

			// ctrlSlope still holds its default 0 here, so in this constructor only vFlag decides
			// whether the line is vertical.
			if (vFlag == true || ctrlSlope > Double.MAX_VALUE / 2) {
				vflag = true;
				ctrlSlope = Double.MAX_VALUE;
				line = new Line2D.Double(lpA.getX(), -5000, lpA.getX(), 5000);
			} else {
				Random r = new Random();
				// A uniform angle in [0,π) gives a random direction through lpA. For example, 0.25
				// maps to tan(π/4) = 1.
				ctrlSlope = Math.tan(r.nextDouble() * Math.PI);
				line = getLineMaxBound(lpA, ctrlSlope);
			}
			// 设置画线的虚线属性
			bs = new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0, new float[] {
					6, 6 }, 0);
		}

		public Line(Element.DPoint lpA, boolean vFlag, Color color) {
			super(color);
			vflag = false;

			this.ctrlP1 = new Marker(lpA.center);
			this.ctrlP2 = null;

			if (vFlag == true || ctrlSlope > Double.MAX_VALUE / 2) {
				vflag = true;
				ctrlSlope = Double.MAX_VALUE;
				line = new Line2D.Double(lpA.center.getX(), -5000, lpA.center.getX(), 5000);
			} else {
				Random r = new Random();
				ctrlSlope = Math.tan(r.nextDouble() * Math.PI);
				line = getLineMaxBound(lpA.center, ctrlSlope);
			}
			// 设置画线的虚线属性
			bs = new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0, new float[] {
					6, 6 }, 0);
		}

		public void setLine(Element.DPoint start, Element.DPoint end) {

			initLine(start.center, end.center, this.color);
		}

		public void setLine(Point2D.Double p1, double r) {
			vflag = false;

			this.ctrlP1 = new Marker(p1);
			this.ctrlP2 = null;
			ctrlSlope = r;
			line = getLineMaxBound(p1, ctrlSlope);
		}

		public void setLine(Element.DPoint p1, double r) {
			vflag = false;

			this.ctrlP1 = new Marker(p1.center);
			this.ctrlP2 = null;
			ctrlSlope = r;
			line = getLineMaxBound(p1.center, ctrlSlope);
		}

		public void setLine(Point2D.Double lpA, boolean b) {
			vflag = false;

			this.ctrlP1 = new Marker(lpA);
			this.ctrlP2 = null;

			// ctrlSlope still holds the previous value, so a line that was vertical (MAX_VALUE)
			// stays vertical even when b is false.
			if (b == true || ctrlSlope > Double.MAX_VALUE / 2) {
				vflag = true;
				ctrlSlope = Double.MAX_VALUE;
				line = new Line2D.Double(lpA.getX(), -5000, lpA.getX(), 5000);
			} else {
				Random r = new Random();
				ctrlSlope = Math.tan(r.nextDouble() * Math.PI);
				line = getLineMaxBound(lpA, ctrlSlope);
			}

		}

		public void setLine(Element.DPoint lpA, boolean b) {
			vflag = false;

			this.ctrlP1 = new Marker(lpA.center);
			this.ctrlP2 = null;

			if (b == true || ctrlSlope > Double.MAX_VALUE / 2) {
				vflag = true;
				ctrlSlope = Double.MAX_VALUE;
				line = new Line2D.Double(lpA.center.getX(), -5000, lpA.center.getX(), 5000);
			} else {
				Random r = new Random();
				ctrlSlope = Math.tan(r.nextDouble() * Math.PI);
				line = getLineMaxBound(lpA.center, ctrlSlope);
			}
		}

		/**
		 * Clips the infinite line through start with this slope to the square [-5000,5000]². It
		 * returns null when the line misses the square. getXbyYnR and getYbyXnR read vflag, so
		 * vflag must already hold its final value before this runs.
		 */
		private Line2D.Double getLineMaxBound(Point2D.Double start, double slope) {
			if (Double.compare(slope, 0.0) == 0) {
				return (new Line2D.Double(new Point2D.Double(-5000, start.getY()),
						new Point2D.Double(5000, start.getY())));
			}

			double x1 = getXbyYnR(-5000, start, slope);
			double y1 = getYbyXnR(-5000, start, slope);

			double x2 = getXbyYnR(5000, start, slope);
			double y2 = getYbyXnR(5000, start, slope);

			ArrayList<Point2D.Double> plist = new ArrayList<Point2D.Double>();

			if (x1 >= -5000 && x1 <= 5000)
				plist.add(new Point2D.Double(x1, -5000));
			if (x2 >= -5000 && x2 <= 5000)
				plist.add(new Point2D.Double(x2, 5000));
			if (y1 >= -5000 && y1 <= 5000)
				plist.add(new Point2D.Double(-5000, y1));
			if (y2 >= -5000 && y2 <= 5000)
				plist.add(new Point2D.Double(5000, y2));

			// 去掉重复的列表元素
			if (plist.size() > 2) {
				for (int i = 1; i < plist.size(); i++) {
					for (int j = 0; j < i; j++) {
						if (plist.get(j).equals(plist.get(i))) {
							plist.remove(i);
							i--;
							break;
						}
					}
				}
			} else if (plist.size() < 2) { // 计算错误
				return null;
			}

			return (new Line2D.Double(plist.get(0), plist.get(1)));
		}

		/**
		 * Same clipping as getLineMaxBound, but to the view box centred on the origin. topW 800
		 * and topH 600 give x in ±400 and y in ±300. Returns null if the line misses the box.
		 */
		public Line2D.Double getLineLimitBound(double topW, double topH) {
			if (getVflag() == true) {
				return (new Line2D.Double(new Point2D.Double(getCtrlP1().getX(), topH / 2),
						new Point2D.Double(getCtrlP1().getX(), -topH / 2)));
			}
			if (Double.compare(ctrlSlope, 0.0) == 0) {
				return (new Line2D.Double(new Point2D.Double(-topW / 2, getCtrlP1().getY()),
						new Point2D.Double(topW / 2, getCtrlP1().getY())));
			}

			double x1 = getXbyYnR(-topH / 2, getCtrlP1(), ctrlSlope);
			double y1 = getYbyXnR(-topW / 2, getCtrlP1(), ctrlSlope);

			double x2 = getXbyYnR(topH / 2, getCtrlP1(), ctrlSlope);
			double y2 = getYbyXnR(topW / 2, getCtrlP1(), ctrlSlope);

			ArrayList<Point2D.Double> plist = new ArrayList<Point2D.Double>();

			if (x1 >= -topW / 2 && x1 <= topW / 2)
				plist.add(new Point2D.Double(x1, -topH / 2));
			if (x2 >= -topW / 2 && x2 <= topW / 2)
				plist.add(new Point2D.Double(x2, topH / 2));
			if (y1 >= -topH / 2 && y1 <= topH / 2)
				plist.add(new Point2D.Double(-topW / 2, y1));
			if (y2 >= -topH / 2 && y2 <= topH / 2)
				plist.add(new Point2D.Double(topW / 2, y2));

			// 去掉重复的列表元素
			if (plist.size() > 2) {
				for (int i = 1; i < plist.size(); i++) {
					for (int j = 0; j < i; j++) {
						if (plist.get(j).equals(plist.get(i))) {
							plist.remove(i);
							i--;
							break;
						}
					}
				}
			} else if (plist.size() < 2) { // 计算错误
				return null;
			}

			return (new Line2D.Double(plist.get(0), plist.get(1)));
		}

		private double getYbyXnR(double x, Point2D.Double start, double ctrlSlope2) {
			if (vflag) {
				// A vertical line has a y value only at its own x. Anywhere else the result is
				// NaN.
				if (Double.compare(x, start.getX()) == 0) {
					return start.getY();
				}
				return Double.NaN;
			} else
				return start.getY() + ((x - start.getX()) * ctrlSlope2);
		}

		private double getXbyYnR(double y, Point2D.Double start, double cSlope) {
			if (vflag) {
				return start.getX();
			} else {
				// Every x lies on a horizontal line, so start's x is returned as one answer.
				if (Double.compare(cSlope, 0.0) == 0) {
					return start.getX();
				}
				return (start.getX() + ((y - start.getY()) / cSlope));
			}

		}

		public double getYbyX(double x) {
			if (vflag) {
				if (Double.compare(x, ctrlP1.center.getX()) == 0) {
					return ctrlP1.center.getY();
				}
				return Double.NaN;
			} else
				return ctrlP1.center.getY() + ((x - ctrlP1.center.getX()) * ctrlSlope);
		}

		public double getXbyY(double y) {
			if (vflag)
				return ctrlP1.center.getX();
			else {
				if (Double.compare(ctrlSlope, 0.0) == 0) {
					return ctrlP1.center.getX();
				}
				return (ctrlP1.center.getX() + ((y - ctrlP1.center.getY()) / ctrlSlope));
			}

		}

		Stroke bs = null;

		public void draw(Graphics2D g2D, double vScale) {
			super.viewScale = vScale;
			// Control markers are hidden while the element is being moved.
			if (moveStatus == false) {
				if (ctrlP1 != null)
					ctrlP1.draw(g2D);
				if (ctrlP2 != null)
					ctrlP2.draw(g2D);
			}
			g2D.setPaint(color);
			// The stored line is in math units. It is converted on every draw, so zoom and centre
			// changes show up without rebuilding the shape.
			Line2D.Double tpline = super.getLogicLine(line);
			if (dashflag) {
				// The caller's stroke is restored so the dash pattern does not leak into later
				// drawing.
				Stroke st = g2D.getStroke();
				g2D.setStroke(bs);
				g2D.draw(tpline);
				g2D.setStroke(st);
			} else
				g2D.draw(tpline);
		}

		public void setMoveStat(boolean b) {
			moveStatus = b;
		}

		public java.awt.Rectangle getBounds() {
			return this.line.getBounds();
		}

		public Point2D.Double getOnShapePoint(double topW, double topH, Point2D.Double refPoint) {
			if (refPoint == null) {
				// Picks a random x across the part of the line inside the view box. The line must
				// cross that box, because a null clip throws NullPointerException. On a vertical
				// line the width is 0, so x is the line's x.
				Line2D.Double tl = this.getLineLimitBound(topW, topH);
				Random r = new Random();
				double tx = tl.getBounds2D().getMinX() + r.nextDouble() * tl.getBounds().getWidth();
				Element.DPoint ret = getDPointByX(tx);
				if (ret == null)
					ret = getOnShapePoint();
				return new Point2D.Double(ret.center.getX(), ret.center.getY());
			} else {
				return getNearestPoint(refPoint);
			}
		}

		private Point2D.Double getNearestPoint(Point2D.Double refPoint) {
			double r = 0, xa = 0, ya = 0, xb = 0, yb = 0, x = 0, y = 0;
			xb = this.getCtrlP1().getX();
			yb = this.getCtrlP1().getY();
			xa = refPoint.getX();
			ya = refPoint.getY();

			r = this.getCtrlSlope();

			// Foot of the perpendicular from refPoint. For slope 1 through (0,0) and ref (2,0),
			// the result is (1,1). A horizontal line gives (xa,yb), and a vertical line gives
			// (xb,ya).
			if (Double.compare(0.0, r) == 0) { // 是水平线
				x = xa;
				y = yb;
			} else {
				if (false == this.getVflag()) { // 不是垂直线
					x = (-r * yb + xa + r * r * xb + ya * r) / (1 + r * r);
					y = (yb + r * xa + ya * r * r - r * xb) / (1 + r * r);
				} else { // 设置点与垂线的垂足即为本身
					x = xb;
					y = ya;
				}
			}
			return new Point2D.Double(x, y);
		}

		private Element.DPoint getOnShapePoint() {
			Random r = new Random();
			// Random x around the midpoint of the stored ±5000 segment.
			double tx = (line.getX1() + line.getX2())
					/ 2
					+ ((r.nextDouble() - 0.5) * (line.getX1() - line.getX2() / 500));
			Element.DPoint ret = getDPointByX(tx);
			return ret;
		}

		public Element.DPoint getDPointByX(double tx) {
			Point2D.Double tp;
			if (ctrlP1 == null)
				tp = (Point2D.Double) line.getP1();
			else
				tp = ctrlP1.center;
			double ty = 0;
			// A vertical line has no y for a given x, so y is reported as 0.
			if (vflag)
				ty = 0;
			else
				ty = ctrlSlope * (tx - tp.getX()) + tp.getY();
			return new Element.DPoint(new Point2D.Double(tx, ty), Color.blue, null);
		}

		public boolean getVflag() {
			return this.vflag;
		}

		public double getCtrlSlope() {
			return this.ctrlSlope;
		}

		public Point2D.Double getCtrlP1() {

			return this.ctrlP1.center;
		}

		public Point2D.Double getCtrlP2() {

			// ctrlP2 is null for lines built from one point and a slope or flag. Calling this on
			// such a line throws NullPointerException.
			return this.ctrlP2.center;
		}

		public boolean ifCoincide(Element.Line line2) {
			// Slopes must match exactly. Then line2's first control point must lie on this line.
			if (Double.compare(ctrlSlope, line2.getCtrlSlope()) != 0) {
				return false;
			}
			if (this.ifOnShapePoint(line2.getCtrlP1()))
				return true;
			else
				return false;
		}

		public boolean ifOnShapePoint(Point2D.Double pt) {
			if (ctrlP1 != null)
				if (Double.compare(pt.getX(), ctrlP1.center.getX()) == 0
						&& Double.compare(pt.getY(), ctrlP1.center.getY()) == 0)
					return true;

			if (vflag == true && Double.compare(pt.getX(), ctrlP1.center.getX()) == 0)
				return true;
			// Tests the slope from ctrlP1 to pt with exact equality. Slope 2 through (0,0) accepts
			// (1,2). Points off the line only by rounding are rejected. A point with the same x
			// gives ±Infinity or NaN.
			if (Double.compare(ctrlSlope,
					(ctrlP1.center.getY() - pt.getY()) / (ctrlP1.center.getX() - pt.getX())) == 0)
				return true;
			else
				return false;
		}

		public Element.DPoint getIntersection(Element.Line l2) {
			boolean parellel = false;
			if (vflag == false && l2.vflag == false) {
				if (Double.compare(this.getCtrlSlope(), l2.getCtrlSlope()) != 0) {
					double x1 = ctrlP1.center.getX();
					double y1 = ctrlP1.center.getY();
					double r1 = ctrlSlope;
					double x2 = l2.getCtrlP1().getX();
					double y2 = l2.getCtrlP1().getY();
					double r2 = l2.getCtrlSlope();
					// Example: y=x through (0,0) and y=-x+2 through (0,2) meet at (1,1).
					double tx = (r1 * x1 + y2 - r2 * x2 - y1) / (r1 - r2);
					double ty = (r1 * y2 + r1 * x1 * r2 - y1 * r2 - r1 * r2 * x2) / (r1 - r2);
					return (new Element.DPoint(new Point2D.Double(tx, ty), Color.blue, null));
				} else {
					parellel = true;
				}
			} else if (vflag == true && l2.vflag == true) {
				parellel = true;
			} else {
				// With one vertical line, the other line is evaluated at its x.
				if (vflag == true) {
					return l2.getDPointByX(this.getCtrlP1().getX());
				} else if (l2.vflag == true) {
					return this.getDPointByX(l2.getCtrlP1().getX());
				}
			}
			// Both parallel cases end here. Coincident lines return a random point on this line,
			// and other parallel lines return null.
			if (parellel == true && this.ifCoincide(l2) == true)
				return this.getOnShapePoint();
			else
				return null;
		}

		public Element.DPoint[] getIntersection(Element.Circle c2) {
			Element.DPoint[] retList;
			double dist = this.getDistance(c2.ctrlCenter.center);
			double a = ctrlP1.center.getX();
			double b = ctrlP1.center.getY();
			double k = ctrlSlope;
			double c = c2.ctrlCenter.getCenter().getX();
			double d = c2.ctrlCenter.getCenter().getY();
			double r = c2.getRadius();

			// A distance within 1e-6 of the radius counts as tangent and yields one point. A
			// horizontal line y=2 and a circle of radius 2 at the origin give (0,2).
			if (Math.abs(dist - c2.getRadius()) < 0.000001) { // 相切
				retList = new Element.DPoint[1];
				double tx, ty;
				if (vflag) {
					tx = a;
					ty = d;
				} else {
					tx = (k * d + c + k * k * a - k * b) / (k * k + 1);
					ty = b - k * a + k * tx;
				}
				retList[0] = new Element.DPoint(new Point2D.Double(tx, ty), Color.blue, null);
			} else if (dist > c2.getRadius()) { // 无交点
				return null;
			} else { // 两个交点
				retList = new Element.DPoint[2];

				// For the line y=0 and a radius-2 circle at the origin, root is 2 and the points
				// are (2,0) and (-2,0).
				double root = Math.sqrt(r * r - 2 * d * k * a - d * d - b * b + 2 * d * b + 2 * b
						* k * a - k * k * c * c + k * k * r * r - k * k * a * a + 2 * k * d * c + 2
						* c * k * k * a - 2 * c * k * b);

				double tx = (k * d + c + k * k * a - k * b + root) / (k * k + 1);
				double ty = b - k * a + k * tx;
				retList[0] = new Element.DPoint(new Point2D.Double(tx, ty), Color.blue, null);

				tx = (k * d + c + k * k * a - k * b - root) / (k * k + 1);
				ty = b - k * a + k * tx;
				retList[1] = new Element.DPoint(new Point2D.Double(tx, ty), Color.blue, null);
			}
			return retList;
		}

		public double getDistance(Point2D.Double pt) {
			double slop = ctrlSlope;
			double x1 = ctrlP1.center.getX();
			double y1 = ctrlP1.center.getY();
			double x2 = pt.getX();
			double y2 = pt.getY();
			double tx = 0;
			double ty = 0;
			if (vflag) {
				tx = x1;
				ty = y2;
			} else {
				// Distance is measured to the foot of the perpendicular. For slope 0 through (0,0)
				// and the point (3,4), the foot is (3,0) and the distance is 4.
				tx = (x2 + x1 * slop * slop + y2 * slop - y1 * slop) / (slop * slop + 1);
				ty = (y1 + x2 * slop + y2 * slop * slop - slop * x1) / (slop * slop + 1);
			}
			tx = tx - x2;
			ty = ty - y2;
			return java.lang.Math.sqrt(tx * tx + ty * ty);
		}

		public void modify(Point2D.Double start, Point2D.Double last) {
			// Only the markers and the end of the stored segment change. ctrlSlope, vflag and
			// line.x1/y1 keep their values.
			ctrlP1 = new Marker(start);
			ctrlP2 = new Marker(last);
			line.x2 = last.x;
			line.y2 = last.y;
		}

		private double ctrlSlope;
		private Line2D.Double line;

		private Marker ctrlP1;
		private Marker ctrlP2;
		private boolean vflag;

		private boolean dashflag = false;

		public void setDashEdge(boolean b) {
			dashflag = b;
		}

		public DPoint getDPoint() {
			return null;
		}
	}

	public static class Halfline extends Element {

		public Halfline(Point2D.Double start, Point2D.Double mid, Color color) {
			super(color);
			initLine(start, mid, color);
			dashflag = false;
		}

		public Halfline(Element.DPoint start, Element.DPoint mid, Color color) {
			super(color);
			initLine(start.center, mid.center, color);
			dashflag = false;
		}

		public Halfline(Element.DPoint start, Element.DPoint mid, Color color, boolean fdash) {
			super(color);
			initLine(start.center, mid.center, color);
			dashflag = fdash;
		}

		private void initLine(Point2D.Double start, Point2D.Double mid, Color color) {
			vflag = false;
			this.ctrlStart = new Marker(start);
			this.ctrlMid = new Marker(mid);

			// Equal x counts as vertical, and so do identical points. If mid lies below start, the
			// ray runs from start down to y -5000. Otherwise line.P1 is (x,5000) and P2 is start,
			// so P1 is not the start point in that case.
			if (start.equals(mid) || Double.compare(start.getX(), mid.getX()) == 0) {
				vflag = true;
				ctrlSlope = Double.MAX_VALUE;
				if (start.getY() > mid.getY())
					line = new Line2D.Double(start.getX(), start.getY(), start.getX(), -5000);
				else
					line = new Line2D.Double(start.getX(), 5000, start.getX(), start.getY());
			} else {
				ctrlSlope = (start.getY() - mid.getY()) / (start.getX() - mid.getX());
				line = getLineMaxBound(start, mid, ctrlSlope);
			}
		}

		public void setHalfline(Element.DPoint start, Element.DPoint mid) {
			initLine(start.center, mid.center, this.color);
		}

		public void draw(Graphics2D g2D, double vScale) {
			super.viewScale = vScale;
			if (moveStatus == false) {
				ctrlStart.draw(g2D);
				ctrlMid.draw(g2D);
			}
			g2D.setPaint(color);
			Line2D.Double tpline = super.getLogicLine(line);
			if (dashflag) {
				Stroke st = g2D.getStroke();
				Stroke bs = new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0,
						new float[] { 6, 6 }, 0);
				g2D.setStroke(bs);
				g2D.draw(tpline);
				g2D.setStroke(st);
			} else
				g2D.draw(tpline);
		}

		public void setMoveStat(boolean b) {
			moveStatus = b;
		}

		/**
		 * There is no slope-0 branch. For a horizontal ray, getXbyYnR divides by 0 and gives
		 * ±Infinity or NaN, which fails the range tests. The two side points (±5000, y) then
		 * remain.
		 */
		private Line2D.Double getLineMaxBound(Point2D.Double start, Point2D.Double mid, double slope) {
			double x1 = getXbyYnR(-5000, start, slope);
			double y1 = getYbyXnR(-5000, start, slope);

			double x2 = getXbyYnR(5000, start, slope);
			double y2 = getYbyXnR(5000, start, slope);

			ArrayList<Point2D.Double> plist = new ArrayList<Point2D.Double>();

			if (x1 >= -5000 && x1 <= 5000)
				plist.add(new Point2D.Double(x1, -5000));
			if (x2 >= -5000 && x2 <= 5000)
				plist.add(new Point2D.Double(x2, 5000));
			if (y1 >= -5000 && y1 <= 5000)
				plist.add(new Point2D.Double(-5000, y1));
			if (y2 >= -5000 && y2 <= 5000)
				plist.add(new Point2D.Double(5000, y2));

			// 去掉重复的列表元素
			if (plist.size() > 2) {
				for (int i = 1; i < plist.size(); i++) {
					for (int j = 0; j < i; j++) {
						if (plist.get(j).equals(plist.get(i))) {
							plist.remove(i);
							i--;
							break;
						}
					}
				}
			} else if (plist.size() < 2) { // 计算错误
				return null;
			}

			// If the first boundary point is nearer to mid than to start, it lies on mid's side
			// and becomes the far end. Otherwise the second point is used. For start (0,0), mid
			// (1,1) and a first point (-5000,-5000), the end is (5000,5000).
			if (start.distance(plist.get(0)) > mid.distance(plist.get(0)))
				return (new Line2D.Double(start, plist.get(0)));
			else
				return (new Line2D.Double(start, plist.get(1)));
		}

		private double getYbyXnR(double x, Point2D.Double start, double ctrlSlope2) {
			if (vflag) {
				if (Double.compare(x, start.getX()) == 0) {
					return start.getY();
				}
				return Double.NaN;
			} else
				return start.getY() + ((x - start.getX()) * ctrlSlope2);
		}

		private double getXbyYnR(double y, Point2D.Double start, double cSlope) {
			if (vflag) {
				return start.getX();
			} else
				return (start.getX() + ((y - start.getY()) / cSlope));
		}

		public java.awt.Rectangle getBounds() {
			return this.line.getBounds();
		}

		public void modify(Point2D.Double start, Point2D.Double last) {// 响应手势变换
			this.ctrlStart = new Marker(start);
			this.ctrlMid = new Marker(last);
			this.line.x2 = last.getX();
			this.line.y2 = last.getY();
		}

		public Point2D.Double getOnShapePoint(double topW, double topH, Point2D.Double refPoint) {
			if (refPoint == null) {
				// range is a random length up to half of a span taken from the view size. The
				// point is stepped that far from line.P1 along the ray.
				double range = vflag ? topH / 2
						: (ctrlSlope > 0.75 ? topH * Math.sqrt(1 + 1 / (ctrlSlope * ctrlSlope)) / 2
								: topW * Math.sqrt(1 + (ctrlSlope * ctrlSlope))) / 2;
				int xdir = (line.getP2().getX() - line.getP1().getX()) > 0 ? 1 : -1;
				int ydir = (line.getP2().getY() - line.getP1().getY()) > 0 ? 1 : -1;
				Random r = new Random();

				range = r.nextDouble() * range / 2;
				double retx = 0, rety = 0;
				if (vflag) {
					retx = line.getX1();
					rety = line.getY1() + ydir * range;
				} else {
					// Unit direction components are 1/√(1+k²) and |k|/√(1+k²), and xdir and ydir
					// supply the signs. P1 (0,0), P2 (5000,-5000) and range 10 give about
					// (7.07,-7.07).
					retx = line.getP1().getX() + (xdir * range)
							* (1 / Math.sqrt(1 + ctrlSlope * ctrlSlope));
					rety = line.getP1().getY() + (ydir * range)
							* (Math.abs(ctrlSlope) / Math.sqrt(1 + ctrlSlope * ctrlSlope));
				}
				return new Point2D.Double(retx, rety);
			} else {
				return getNearestPoint(refPoint);
			}
		}

		private Point2D.Double getNearestPoint(Point2D.Double refPoint) {
			// The ray is treated as the segment from its start to its ±5000 end.
			Element.Segment seg = new Element.Segment(new Point2D.Double(line.getX1(),
					line.getY1()), new Point2D.Double(line.getX2(), line.getY2()), this.color);
			Point2D.Double D1 = seg.getNearestPoint(refPoint);
			return D1;
		}

		public Point2D.Double getOnShapeVisablePoint(double xMin, double xMax) {
			Random r = new Random();
			double tx = 0;
			// If the ray heads right, x is drawn between its start and xMax. Otherwise it is drawn
			// between xMin and its start. A start at 100 with xMax 400 gives x in [100,400).
			if (line.getX1() < line.getX2())
				tx = r.nextDouble() * (xMax - line.getX1()) + line.getX1();
			else
				tx = r.nextDouble() * (line.getX1() - xMin) + xMin;
			Element.DPoint xp = getDPointByX(tx);
			return new Point2D.Double(xp.center.getX(), xp.center.getY());
		}

		private Element.DPoint getDPointByX(double tx) {
			// A vertical ray returns a DPoint that shares the start's Point2D object.
			if (Double.compare(ctrlStart.center.getX(), ctrlMid.center.getX()) == 0)
				return new Element.DPoint(ctrlStart.center, Color.blue, null);

			Point2D.Double tp1 = (Point2D.Double) line.getP1();
			Point2D.Double tp2 = (Point2D.Double) line.getP2();
			double ty = (tx - tp1.getX()) * (tp1.getY() - tp2.getY()) / (tp1.getX() - tp2.getX())
					+ tp1.getY();
			return new Element.DPoint(new Point2D.Double(tx, ty), Color.blue, null);
		}

		public Element.Line getLine() {
			// The full line through start and mid, always blue.
			return (new Element.Line(ctrlStart.center, ctrlMid.center, Color.blue));
		}

		public Point2D.Double getCtrlStart() {

			return this.ctrlStart.center;
		}

		public Point2D.Double getCtrlMid() {
			return this.ctrlMid.center;
		}

		public boolean ifOnShapePoint(Point2D.Double pt) {
			// Always false, so containers holding rays never report a hit through this test.
			return false;
		}

		private boolean vflag;
		private Line2D.Double line;
		private Marker ctrlStart;
		private Marker ctrlMid;
		private double ctrlSlope;
		private boolean dashflag;

		public DPoint getDPoint() {
			return null;
		}
	}

	// 线段集合
	public static class SegmentSet extends Element {
		private Rectangle2D.Double rectangle;
		ArrayList<Element.Segment> lines = new ArrayList<Element.Segment>();

		int index = 0;

		public SegmentSet() {
			super(Color.blue);
			rectangle = new Rectangle2D.Double(5000, 5000, 0, 0);
		}

		public SegmentSet(Color color) {
			super(color);
			rectangle = new Rectangle2D.Double(5000, 5000, 0, 0);
		}

		public SegmentSet(Element.Segment[] lns, Color color, String name) {
			super(color);
			rectangle = new Rectangle2D.Double(5000, 5000, 0, 0);
			for (int i = 0; i < lns.length; i++) {
				if (lns[i] == null)
					break;
				lns[i].setKeyName(name + i);
				addLine(lns[i]);
			}
			setKeyName(name);
		}

		public void addLine(Element.Segment ln) {
			lines.add(ln);
			this.rectangle.x = Math.min(this.rectangle.x, ln.getBounds().getMinX());
			this.rectangle.y = Math.min(this.rectangle.y, ln.getBounds().getMinY());

			this.rectangle
					.setRect(
							Math.min(this.rectangle.getMinX(), ln.getBounds().getMinX()),
							Math.min(this.rectangle.getMinY(), ln.getBounds().getMinY()),
							Math.max(this.rectangle.getMaxX(), ln.getBounds().getMaxX())
									- Math.min(this.rectangle.getMinX(), ln.getBounds().getMinX()),
							Math.max(this.rectangle.getMaxY(), ln.getBounds().getMaxY())
									- Math.min(this.rectangle.getMinY(), ln.getBounds().getMinY()));
		}

		public void setKeyName(String keyName) {
			super.keyName = keyName;
			for (int i = 0; i < lines.size(); i++) {
				lines.get(i).setKeyName(getKeyName() + i);
			}
		}

		public void draw(Graphics2D g2d, double viewScale) {
			for (int i = 0; i < lines.size(); i++) {
				( lines.get(i)).setCenterPoint(super.centerX, super.centerY);
				( lines.get(i)).draw(g2d, viewScale);
			}
		}

		public void setMoveStat(boolean b) {
			moveStatus = b;
			for (int i = 0; i < lines.size(); i++) {
				( lines.get(i)).setMoveStat(b);
			}
		}

		public java.awt.Rectangle getBounds() {
			return rectangle.getBounds();
		}

		public void modify(Point2D.Double start, Point2D.Double last) {
		}

		public Point2D.Double getOnShapePoint(double topW, double topH, Point2D.Double rfPoint) {
			if (lines.size() <= 0)
				return null;
			Element.Segment xp;
			if (rfPoint != null) {
				double dist = lines.get(0).getDistance(rfPoint);
				xp = lines.get(0);
				for (int i = 1; i < lines.size(); i++) {
					double tmpv = lines.get(i).getDistance(rfPoint);
					if (dist > tmpv) {
						dist = tmpv;
						xp = lines.get(i);
					}
				}
			} else
				xp = lines.get((index++) % lines.size());
			return xp.getOnShapePoint(topW, topH, rfPoint);
		}

		public boolean ifOnShapePoint(Point2D.Double pt) {
			Element.Segment tmpLine = null;
			for (int i = 0; i < lines.size(); i++) {
				tmpLine = lines.get(i);
				if (tmpLine == null)
					continue;
				if (tmpLine.ifOnShapePoint(pt))
					return true;
			}
			return false;
		}

		public void clear() {
			index = 0;
			lines.clear();
			this.rectangle.setRect(5000, 5000, 0, 0);
		}

		public void setLineSet(Element.Segment[] lns) {
			clear();
			if (lns == null)
				return;
			for (int i = 0; i < lns.length; i++) {
				addLine(lns[i]);
			}
		}

		public DPoint getDPoint() {
			return null;
		}
	}

	public static class Segment extends Element {

		public Segment(Point2D.Double start, Point2D.Double end, Color color) {
			super(color);
			// The markers keep the caller's Point2D objects. line copies their coordinates, so
			// moving those points later moves the markers but not the drawn segment.
			this.line = new Line2D.Double(start, end);
			ctrlStart = new Marker(start);
			ctrlEnd = new Marker(end);
			dashflag = false;
		}

		public Segment(Element.DPoint start, Element.DPoint end, Color color) {
			super(color);
			this.line = new Line2D.Double(start.center, end.center);
			ctrlStart = new Marker(start.center);
			ctrlEnd = new Marker(end.center);
			dashflag = false;
		}

		public Segment(Element.DPoint start, Element.DPoint end, Color color, boolean fdash) {
			super(color);
			this.line = new Line2D.Double(start.center, end.center);
			ctrlStart = new Marker(start.center);
			ctrlEnd = new Marker(end.center);
			dashflag = fdash;
		}

		public void setSegment(Element.DPoint start, Element.DPoint end) {
			line = new Line2D.Double(start.center, end.center);
			ctrlStart = new Marker(start.center);
			ctrlEnd = new Marker(end.center);
		}

		public void setSegment(Point2D.Double start, Point2D.Double end) {
			line = new Line2D.Double(start, end);
			ctrlStart = new Marker(start);
			ctrlEnd = new Marker(end);
		}

		public void draw(Graphics2D g2D, double vScale) {
			super.viewScale = vScale;
			if (moveStatus == false) {
				ctrlStart.draw(g2D);
				ctrlEnd.draw(g2D);
			}
			g2D.setPaint(color);
			Line2D.Double tpline = super.getLogicLine(line);
			if (dashflag) {
				Stroke st = g2D.getStroke();
				Stroke bs = new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0,
						new float[] { 6, 6 }, 0);
				g2D.setStroke(bs);
				g2D.draw(tpline);
				g2D.setStroke(st);
			} else
				g2D.draw(tpline);
		}

		public void setMoveStat(boolean b) {
			moveStatus = b;
		}

		public java.awt.Rectangle getBounds() {
			return this.line.getBounds();
		}

		public void modify(Point2D.Double start, Point2D.Double last) {// 响应手势变换
			ctrlStart = new Marker(start);
			ctrlEnd = new Marker(last);
			this.line.x2 = last.getX();
			this.line.y2 = last.getY();
		}

		public Point2D.Double getOnShapePoint(double topW, double topH, Point2D.Double refPoint) {
			if (refPoint == null) {
				Random r = new Random();
				// Random x over the segment's width. A vertical segment returns its start point.
				double tx = r.nextDouble() * line.getBounds2D().getWidth()
						+ line.getBounds2D().getMinX();
				Element.DPoint xp = getDPointByX(tx);
				return new Point2D.Double(xp.center.getX(), xp.center.getY());
			} else {
				return getNearestPoint(refPoint);
			}
		}

		private Point2D.Double getNearestPoint(Point2D.Double refPoint) {
			double r = 0, xa = 0, ya = 0, xb = 0, yb = 0, xc = 0, yc = 0, x = 0, y = 0;
			xa = refPoint.getX();
			ya = refPoint.getY();

			xb = this.getCtrlStart().getX();
			yb = this.getCtrlStart().getY();

			xc = this.getCtrlEnd().getX();
			yc = this.getCtrlEnd().getY();

			// Projects refPoint onto the carrying line, then clamps to the nearer end if the foot
			// lies outside the segment's box. Segment (0,0)-(4,0) with ref (6,3) gives (6,0),
			// which is clamped to (4,0).
			if (Double.compare(yb, yc) == 0) { // 是水平线
				x = xa;
				y = yb;
			} else if (Double.compare(xb, xc) == 0) {
				x = xb;
				y = ya;
			} else { // 是斜线
				r = (yb - yc) / (xb - xc);
				x = (-r * yb + xa + r * r * xb + ya * r) / (1 + r * r);
				y = (yb + r * xa + ya * r * r - r * xb) / (1 + r * r);
			}
			Point2D.Double ret = new Point2D.Double(x, y);
			if (x < Math.min(xb, xc) || x > Math.max(xb, xc) || y < Math.min(yb, yc)
					|| y > Math.max(yb, yc)) {
				if (distance(ctrlStart.center, ret) < distance(ctrlEnd.center, ret))
					ret.setLocation(this.getCtrlStart());
				else
					ret.setLocation(this.getCtrlEnd());
			}
			return ret;
		}

		private double distance(Point2D.Double p1, Point2D.Double p2) {
			double x1 = p1.getX();
			double x2 = p2.getX();
			double y1 = p1.getY();
			double y2 = p2.getY();
			return Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
		}

		private Element.DPoint getDPointByX(double tx) {
			if (Double.compare(ctrlStart.center.getX(), ctrlEnd.center.getX()) == 0)
				return new Element.DPoint(ctrlStart.center, Color.blue, null);

			Point2D.Double tp1 = (Point2D.Double) line.getP1();
			Point2D.Double tp2 = (Point2D.Double) line.getP2();
			double ty = (tx - tp1.getX()) * (tp1.getY() - tp2.getY()) / (tp1.getX() - tp2.getX())
					+ tp1.getY();
			return new Element.DPoint(new Point2D.Double(tx, ty), Color.blue, null);
		}

		public Element.DPoint getMidPoint() {
			double xa = ctrlStart.center.getX();
			double xb = ctrlEnd.center.getX();
			double ya = ctrlStart.center.getY();
			double yb = ctrlEnd.center.getY();
			// Example: (0,0) and (4,2) give (2,1).
			double x = (xa + xb) / 2, y = (ya + yb) / 2;
			return new Element.DPoint(new Point2D.Double(x, y), Color.blue, null);
		}

		public Element.Line getLine() {
			return (new Element.Line(ctrlStart.center, ctrlEnd.center, Color.blue));
		}

		public Point2D.Double getCtrlStart() {

			return this.ctrlStart.center;
		}

		public Point2D.Double getCtrlEnd() {
			return this.ctrlEnd.center;
		}

		public boolean ifOnShapePoint(Point2D.Double pt) {
			return false;
		}

		public void setDashEdge(boolean b) {
			dashflag = b;
		}

		public double getDistance(Point2D.Double rfPoint) {
			Point2D.Double pt = getNearestPoint(rfPoint);
			return distance(pt, rfPoint);
		}

		public DPoint getDPoint() {
			return null;
		}

		public boolean getStraight() {
			// True means vertical, with equal x at both ends.
			if (Double.compare(ctrlStart.getCenter().getX(), ctrlEnd.getCenter().getX()) == 0)
				return true;
			else
				return false;
		}

		public double getCtrlSlope() {
			double dx = ctrlStart.center.getX() - ctrlEnd.center.getX();
			double dy = ctrlStart.center.getY() - ctrlEnd.center.getY();
			// Double division does not throw. A vertical segment gives ±Infinity, and identical
			// ends give NaN.
			return (dy / dx);
		}

		public boolean ifCoincide(Element.Segment s2) {
			if (Double.compare(this.getCtrlSlope(), s2.getCtrlSlope()) != 0) {
				return false;
			}
			if (this.ifOnShapePointEx(s2.getCtrlStart()))
				return true;
			else
				return false;
		}

		private boolean ifOnShapePointEx(Point2D.Double pt) {
			if (ctrlStart.center != null)
				if (Double.compare(pt.getX(), ctrlStart.center.getX()) == 0
						&& Double.compare(pt.getY(), ctrlStart.center.getY()) == 0)
					return true;

			if (getStraight() == true && Double.compare(pt.getX(), ctrlStart.center.getX()) == 0)
				return true;
			if (Double.compare(
					getCtrlSlope(),
					(ctrlStart.center.getY() - pt.getY())
							/ (ctrlStart.center.getX() - pt.getX())) == 0)
				return true;
			else
				return false;
		}

		public Element.DPoint getIntersection(Element.Segment s2) {
			boolean parellel = false;
			if (!this.getStraight() && s2.getStraight() == false) {
				if (Double.compare(this.getCtrlSlope(), s2.getCtrlSlope()) != 0) {
					double x1 = ctrlStart.center.getX();
					double y1 = ctrlStart.center.getY();
					double r1 = getCtrlSlope();
					double x2 = s2.getCtrlStart().getX();
					double y2 = s2.getCtrlStart().getY();
					double r2 = s2.getCtrlSlope();
					// The result is the meeting point of the two carrying lines. It is not checked
					// against either segment's extent.
					double tx = (r1 * x1 + y2 - r2 * x2 - y1) / (r1 - r2);
					double ty = (r1 * y2 + r1 * x1 * r2 - y1 * r2 - r1 * r2 * x2) / (r1 - r2);
					return (new Element.DPoint(new Point2D.Double(tx, ty), Color.blue, null));
				} else {
					parellel = true;
				}
			} else if (this.getStraight() == true && s2.getStraight() == true) {
				parellel = true;
			} else {
				if (this.getStraight() == true) {
					return s2.getDPointByX(this.getCtrlStart().getX());
				} else if (s2.getStraight() == true) {
					return this.getDPointByX(s2.getCtrlStart().getX());
				}
			}
			if (parellel == false)
				return null;
			// For coincident segments, a random point of s2 is returned. topW and topH are not
			// used on that path.
			if (this.ifCoincide(s2) == true)
				return new Element.DPoint(s2.getOnShapePoint(0, 0, null), Color.blue, null);
			else
				return null;

		}

		private Line2D.Double line;
		private Marker ctrlStart;
		private Marker ctrlEnd;
		private boolean dashflag;
	}

	// 圆
	public static class Circle extends Element {

		public double getRadius() {
			// The radius comes from the ellipse width, so it always matches what is drawn.
			return this.circle.getWidth() / 2;
		}

		public Circle(Point center, Point circum, Color color) {
			super(color);
			setCircle(new Point2D.Double(center.getX(), center.getY()), new Point2D.Double(circum
					.getX(), circum.getY()));
		}

		public Circle(Element.DPoint center, Element.DPoint circum, Color color) {
			super(color);
			setCircle(center.center, circum.center);
		}

		public Circle(Element.DPoint center, double r, Color color) {
			super(color);
			setCircle(center, r);
		}

		public Circle(Element.DPoint lpA, Element.DPoint lpB, Element.DPoint lpC, Color color) {
			super(color);
			setCircle(lpA, lpB, lpC);
		}

		public void setCircle(Element.DPoint center, double r) {
			double radius = r;
			circle = new Ellipse2D.Double((center.center.getX() - radius), (center.center.getY() - radius),
					(2.0 * radius), (2.0 * radius));
			ctrlCenter = new Marker(center.center);
			// A circle built from a radius has no circumference marker.
			ctrlCircum = null;
		}

		public void setCircle(Point2D.Double center, Point2D.Double circum) {
			double radius = center.distance(circum);
			circle = new Ellipse2D.Double((center.getX() - radius), (center.getY() - radius),
					(2.0 * radius), (2.0 * radius));
			ctrlCenter = new Marker(center);
			ctrlCircum = new Marker(circum);
		}

		public void setCircle(Element.DPoint lpA, Element.DPoint lpB) {
			setCircle(lpA.center, lpB.center);
		}

		public void setCircle(Element.DPoint lpA, Element.DPoint lpB,
				Element.DPoint lpC) {
			double xa = lpA.center.getX();
			double xb = lpB.center.getX();
			double xc = lpC.center.getX();
			double ya = lpA.center.getY();
			double yb = lpB.center.getY();
			double yc = lpC.center.getY();
			// Circumcentre of A, B and C. The denominator is zero for collinear points, and the
			// centre is then Infinity or NaN. A(0,0), B(2,0), C(0,2) give a denominator of 4 and
			// the centre (1,1), with radius √2 through A.
			double x = ((-xb * xb * ya + xb * xb * yc + yb * xa * xa + xc * xc * ya - yb * yb * ya
					- yb * xc * xc + yb * ya * ya - yc * xa * xa - yc * ya * ya + yc * yc * ya
					+ yb * yb * yc - yb * yc * yc) / (xc * ya - xc * yb - xb * ya - xa * yc + xa
					* yb + xb * yc)) / 2.0;
			double y = -((-xc * xa * xa - xa * xb * xb - xc * ya * ya + xc * xb * xb - xb * xc
					* xc + xc * yb * yb + xb * xa * xa + xa * yc * yc + xb * ya * ya + xa * xc * xc
					- xa * yb * yb - xb * yc * yc) / (xc * ya - xc * yb - xb * ya - xa * yc + xa
					* yb + xb * yc)) / 2.0;
			Point2D.Double center = new Point2D.Double(x, y);
			// The radius is the distance from the computed centre to A.
			setCircle(center, lpA.center);
		}

		public void draw(Graphics2D g2D, double vScale) {
			super.viewScale = vScale;
			if (moveStatus == false) {
				if (ctrlCenter != null)
					ctrlCenter.draw(g2D);
				if (ctrlCircum != null)
					ctrlCircum.draw(g2D);
			}
			g2D.setPaint(color);
			Ellipse2D.Double tpcircle = super.getLogicCircle(circle);
			 g2D.draw(tpcircle);
		}

		public void setMoveStat(boolean b) {
			moveStatus = b;
		}

		public java.awt.Rectangle getBounds() {
			return this.circle.getBounds();
		}

		public void modify(Point2D.Double center, Point2D.Double circum) {
			double radius = center.distance(circum);
			ctrlCenter = new Marker(center);
			ctrlCircum = new Marker(circum);
			circle.x = center.x - (int) radius;
			circle.y = center.y - (int) radius;
			circle.width = circle.height = 2.0 * radius;
		}

		private Point2D.Double lastEdgePoint;

		public Point2D.Double getOnShapePoint(double topW, double topH, Point2D.Double refPoint) {
			if (refPoint == null) {
				Random r = new Random();
				double radius = circle.getWidth() / 2;
				// sin and cos read the value as radians. Any value still gives a point on the
				// circle. The point is kept as a fallback for getNearestPoint.
				double angle = r.nextDouble() * 360;
				double tx = radius * Math.sin(angle) + circle.getCenterX();
				double ty = radius * Math.cos(angle) + circle.getCenterY();
				lastEdgePoint = new Point2D.Double(tx, ty);
				return lastEdgePoint;
			} else {
				lastEdgePoint = getNearestPoint(refPoint);
				return lastEdgePoint;
			}
		}

		private Point2D.Double getNearestPoint(Point2D.Double refPoint) {
			// Every edge point is equally near the centre, so the last point handed out is
			// returned. It is null if none has been chosen yet.
			if (ctrlCenter.center.equals(refPoint))
				return this.lastEdgePoint;

			// The line through refPoint and the centre meets the circle at two points, and the
			// nearer one is returned. A miss falls back to lastEdgePoint.
			Element.Line lxp = new Element.Line(refPoint, this.ctrlCenter.center, null);

			Element.DPoint[] dpset = lxp.getIntersection(this);
			if (dpset != null && dpset.length > 0) {
				double dist = dpset[0].getDistance(refPoint);
				Point2D.Double retDP = dpset[0].center;
				for (int i = 1; i < dpset.length; i++) {
					double tpD = dpset[i].getDistance(refPoint);
					if (dist > tpD) {
						retDP = dpset[i].center;
						dist = tpD;
					}
				}
				return retDP;
			} else
				return this.lastEdgePoint;
		}

		public boolean ifOnShapePoint(Point2D.Double pt) {
			return false;
		}

		public DPoint[] getIntersection(Element.Circle cObj) {
			double dist = this.getCenterDistance(cObj);
			double r1 = getRadius();
			double r2 = cObj.getRadius();
			// A circle with a near-zero radius has no usable intersections, so the method returns
			// null.
			if (r1 < 0.00000000000001 || r2 < 0.000000000001)
				return null;
			double x1 = ctrlCenter.center.getX();
			double y1 = ctrlCenter.center.getY();
			double x2 = cObj.ctrlCenter.center.getX();
			double y2 = cObj.ctrlCenter.center.getY();

			Element.DPoint[] ret = null;
			// External tangency uses exact equality. The internal tangent case (dist == |r1-r2|)
			// and concentric circles fall through to null.
			if (Double.compare(dist, r1 + r2) == 0) { // 外切
				ret = new Element.DPoint[1];
				double tx = (r2 * x1 + r1 * x2) / (r1 + r2);
				double ty = (r2 * y1 + r1 * y2) / (r1 + r2);
				ret[0] = new Element.DPoint(new Point2D.Double(tx, ty), Color.blue, null);
			} else if (dist < r1 + r2 && dist > Math.abs(r1 - r2)) { // 两个交点
				ret = new Element.DPoint[2];
				// s is the semiperimeter of the triangle with sides r1, r2 and dist, and d is that
				// triangle's height over dist, which is half the common chord. For r1=r2=5 and
				// dist=6: s=8, area 12, d=4, l1=l2=3. Centres (0,0) and (6,0) give (3,4) and
				// (3,-4).
				double s = (r1 + r2 + dist) / 2;
				double d = 2 * Math.sqrt(s * (s - r1) * (s - r2) * (s - dist)) / dist;

				double l1 = Math.sqrt(r1 * r1 - d * d);
				double l2 = Math.sqrt(r2 * r2 - d * d);
				double tx = (l2 * x1 + l1 * x2) / (l1 + l2);
				double ty = (l2 * y1 + l1 * y2) / (l1 + l2);
				if (Double.compare(y1, y2) == 0) {
					double dx = 0;
					double dy = d;
					ret[0] = new Element.DPoint(new Point2D.Double(tx + dx, ty + dy), Color.blue,
							null);
					ret[1] = new Element.DPoint(new Point2D.Double(tx - dx, ty - dy), Color.blue,
							null);
				} else {
					// k is the slope perpendicular to the line joining the centres. dx and dy step
					// d along it from the chord foot. Equal y values are handled above because
					// this k would divide by zero there.
					double k = -(x1 - x2) / (y1 - y2);
					double dx = d / Math.sqrt(1 + k * k);
					double dy = (d * k) / Math.sqrt(1 + k * k);
					ret[0] = new Element.DPoint(new Point2D.Double(tx + dx, ty + dy), Color.blue,
							null);
					ret[1] = new Element.DPoint(new Point2D.Double(tx - dx, ty - dy), Color.blue,
							null);
				}
			} else
				return null;
			return ret;
		}

		public double getCenterDistance(Element.Circle cObj) {
			double x1 = ctrlCenter.center.getX();
			double y1 = ctrlCenter.center.getY();
			double x2 = cObj.ctrlCenter.center.getX();
			double y2 = cObj.ctrlCenter.center.getY();
			double tx = 0;
			double ty = 0;
			tx = x1 - x2;
			ty = y1 - y2;
			return java.lang.Math.sqrt(tx * tx + ty * ty);
		}

		public Element.DPoint getCenter() {
			// Returns a copy, so changes to the result do not move the circle.
			return (new Element.DPoint(new Point2D.Double(ctrlCenter.center.getX(),
					ctrlCenter.center.getY()), Color.blue, null));
		}

		private Ellipse2D.Double circle;

		private Marker ctrlCenter;
		private Marker ctrlCircum;

		public DPoint getDPoint() {
			return null;
		}
	}

	// 角类
	public static class Angle extends Element {
		public Angle(Element.DPoint A, Element.DPoint O, Element.DPoint B, Color color) {
			super(color);
			this.vertexPoint = new Marker(O.center);
			// Edges run A-O and O-B. The bounding box covers all three points.
			this.edgeA = new Element.Segment(A, O, color);
			this.edgeB = new Element.Segment(O, B, color);
			double lowx = Math.min(A.center.getX(), Math.min(B.center.getX(), O.center.getX()));
			double lowy = Math.min(A.center.getY(), Math.min(B.center.getY(), O.center.getY()));
			double topx = Math.max(A.center.getX(), Math.max(B.center.getX(), O.center.getX()));
			double topy = Math.max(A.center.getY(), Math.max(B.center.getY(), O.center.getY()));
			theBound = new Rectangle2D.Double(lowx, lowy, topx - lowx, topy - lowy);
		}

		public void setAngle(Element.DPoint A, Element.DPoint O, Element.DPoint B) {
			this.vertexPoint = new Marker(O.center);
			edgeA.setSegment(A, O);
			edgeB.setSegment(O, B);
			double lowx = Math.min(A.center.getX(), Math.min(B.center.getX(), O.center.getX()));
			double lowy = Math.min(A.center.getY(), Math.min(B.center.getY(), O.center.getY()));
			double topx = Math.max(A.center.getX(), Math.max(B.center.getX(), O.center.getX()));
			double topy = Math.max(A.center.getY(), Math.max(B.center.getY(), O.center.getY()));
			theBound.setRect(lowx, lowy, topx - lowx, topy - lowy);
		}

		public void draw(Graphics2D g2d, double vScale) {
			super.viewScale = vScale;
			if (vertexPoint != null && moveStatus == false)
				vertexPoint.draw(g2d);
			if (edgeA != null) {
				edgeA.setCenterPoint(super.centerX, super.centerY);
				edgeA.draw(g2d, vScale);
			}
			if (edgeB != null) {
				edgeB.setCenterPoint(super.centerX, super.centerY);
				edgeB.draw(g2d, vScale);
			}
		}

		public void setMoveStat(boolean b) {
			moveStatus = b;
			if (edgeA != null)
				edgeA.setMoveStat(b);
			if (edgeB != null)
				edgeB.setMoveStat(b);
		}

		public java.awt.Rectangle getBounds() {
			return this.theBound.getBounds();
		}

		public void modify(Point2D.Double start, Point2D.Double last) {
		}

		public Point2D.Double getOnShapePoint(double topW, double topH, Point2D.Double rfPoint) {
			if (edgeA == null || edgeB == null || vertexPoint == null)
				return null;
			Element.Segment xp;
			if (rfPoint == null) {
				Random r = new Random();
				xp = r.nextInt(2) == 1 ? edgeA : edgeB;
			} else {
				// The nearer edge is used, and ties go to edgeA.
				xp = edgeA.getDistance(rfPoint) > edgeB.getDistance(rfPoint) ? edgeB : edgeA;
			}
			return xp.getOnShapePoint(topW, topH, rfPoint);
		}

		public boolean ifOnShapePoint(Point2D.Double pt) {
			if (edgeA.ifOnShapePoint(pt) == true)
				return true;
			if (edgeB.ifOnShapePoint(pt) == true)
				return true;
			return false;
		}

		private Rectangle2D.Double theBound;

		private Marker vertexPoint;
		private Element.Segment edgeA;
		private Element.Segment edgeB;

		public DPoint getDPoint() {
			return null;
		}
	}

	// 三角形类
	public static class Triangle extends Element {
		private void initTriangle(Point2D.Double A, Point2D.Double B, Point2D.Double C,
				Color color) {
			this.ctrlP1 = new Marker(A);
			this.ctrlP2 = new Marker(B);
			this.ctrlP3 = new Marker(C);
			// Bounds are the box around the three vertices.
			double lowx = Math.min(A.getX(), Math.min(B.getX(), C.getX()));
			double lowy = Math.min(A.getY(), Math.min(B.getY(), C.getY()));
			double topx = Math.max(A.getX(), Math.max(B.getX(), C.getX()));
			double topy = Math.max(A.getY(), Math.max(B.getY(), C.getY()));
			theBound = new Rectangle2D.Double(lowx, lowy, topx - lowx, topy - lowy);
		}

		public Triangle(Point A, Point B, Point C, Color color) {
			super(color);
			initTriangle(new Point2D.Double(A.getX(), A.getY()), new Point2D.Double(B.getX(), B
					.getY()), new Point2D.Double(C.getX(), C.getY()), color);
		}

		public Triangle(Element.DPoint A, Element.DPoint B, Element.DPoint C, Color color) {
			super(color);
			initTriangle(A.center, B.center, C.center, color);
		}

		public void setTriangle(Element.DPoint A, Element.DPoint B, Element.DPoint C) {
			initTriangle(A.center, B.center, C.center, this.color);
		}

		public void draw(Graphics2D g2D, double vScale) {
			super.viewScale = vScale;
			if (moveStatus == false) {
				if (ctrlP1 != null)
					ctrlP1.draw(g2D);
				if (ctrlP2 != null)
					ctrlP2.draw(g2D);
				if (ctrlP3 != null)
					ctrlP3.draw(g2D);
			}
			// The edges are drawn from the markers' current centres on every call.
			Line2D.Double line1 = new Line2D.Double(ctrlP1.center, ctrlP2.center);
			Line2D.Double line2 = new Line2D.Double(ctrlP1.center, ctrlP3.center);
			Line2D.Double line3 = new Line2D.Double(ctrlP2.center, ctrlP3.center);
			g2D.setPaint(color);
			Line2D.Double tpline = super.getLogicLine(line1);
			if (m_dashEdge) {
				Stroke st = g2D.getStroke();
				Stroke bs = new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0,
						new float[] { 6, 6 }, 0);
				g2D.setStroke(bs);
				g2D.draw(tpline);
				tpline = super.getLogicLine(line2);
				g2D.draw(tpline);
				tpline = super.getLogicLine(line3);
				g2D.draw(tpline);
				g2D.setStroke(st);
			} else {
				g2D.draw(tpline);
				tpline = super.getLogicLine(line2);
				g2D.draw(tpline);
				tpline = super.getLogicLine(line3);
				g2D.draw(tpline);
			}
		}

		public void setMoveStat(boolean b) {
			moveStatus = b;
		}

		public java.awt.Rectangle getBounds() {
			return this.theBound.getBounds();
		}

		public void modify(Point2D.Double start, Point2D.Double last) {
		}

		public Point2D.Double getOnShapePoint(double topW, double topH, Point2D.Double refPoint) {
			if (refPoint == null) {
				Random r = new Random();
				int edge = r.nextInt(3);
				Element.DPoint xp = null;
				switch (edge) {
				case 0:
					xp = getDPointOnEdge(ctrlP1, ctrlP2);
				case 1:
					xp = getDPointOnEdge(ctrlP2, ctrlP3);
				case 2:
					xp = getDPointOnEdge(ctrlP1, ctrlP3);
					break;
				}
				xp = getDPointOnEdge(ctrlP1, ctrlP3);
				return new Point2D.Double(xp.center.getX(), xp.center.getY());
			} else {
				return getNearestPoint(refPoint);
			}
		}

		private Point2D.Double getNearestPoint(Point2D.Double refPoint) {
			Element.Segment seg = new Element.Segment(ctrlP1.getCenter(), ctrlP2.getCenter(),
					this.color);
			Point2D.Double D1 = seg.getNearestPoint(refPoint);
			seg.setSegment(ctrlP2.getCenter(), ctrlP3.getCenter());
			Point2D.Double D2 = seg.getNearestPoint(refPoint);
			seg.setSegment(ctrlP3.getCenter(), ctrlP1.getCenter());
			Point2D.Double D3 = seg.getNearestPoint(refPoint);
			// A helper used only for distance. The null colour and name are never drawn.
			Element.DPoint ptarget = new Element.DPoint(refPoint, null, null);
			double dist = ptarget.getDistance(D1);
			Point2D.Double retDP = D1;
			double temp = ptarget.getDistance(D2);
			if (dist > temp) {
				dist = temp;
				retDP = D2;
			}
			temp = ptarget.getDistance(D3);
			if (dist > temp) {
				retDP = D3;
			}
			return retDP;
		}

		/**
		 * For a vertical edge both x and y are random in the edge's box. x is then the edge's x
		 * because the width is 0.
		 */
		private Element.DPoint getDPointOnEdge(Marker A, Marker B) {
			Random r = new Random();
			Line2D.Double line = new Line2D.Double(A.center.getX(), A.center.getY(), B.center.getX(),
					B.center.getY());
			double tx = r.nextDouble() * line.getBounds2D().getWidth() + line.getBounds2D().getMinX();
			double ty = 0;
			if (Double.compare(A.center.getX(), B.center.getX()) == 0) {
				ty = r.nextDouble() * line.getBounds2D().getHeight()
						+ line.getBounds2D().getMinY();
				return new Element.DPoint(new Point2D.Double(tx, ty), Color.blue, null);
			}

			Point2D.Double tp1 = (Point2D.Double) line.getP1();
			Point2D.Double tp2 = (Point2D.Double) line.getP2();
			ty = (tx - tp1.getX()) * (tp1.getY() - tp2.getY()) / (tp1.getX() - tp2.getX())
					+ tp1.getY();
			return new Element.DPoint(new Point2D.Double(tx, ty), Color.blue, null);
		}

		public Element.DPoint getCircumCenter() {
			double xa = ctrlP1.center.getX();
			double xb = ctrlP2.center.getX();
			double xc = ctrlP3.center.getX();
			double ya = ctrlP1.center.getY();
			double yb = ctrlP2.center.getY();
			double yc = ctrlP3.center.getY();

			// Same closed form as Circle.setCircle with three points. For collinear vertices the
			// division by zero yields Infinity or NaN rather than an exception.
			double x = ((-xb * xb * ya + xb * xb * yc + yb * xa * xa + xc * xc * ya - yb * yb * ya
					- yb * xc * xc + yb * ya * ya - yc * xa * xa - yc * ya * ya + yc * yc * ya
					+ yb * yb * yc - yb * yc * yc) / (xc * ya - xc * yb - xb * ya - xa * yc + xa
					* yb + xb * yc)) / 2.0;
			double y = -((-xc * xa * xa - xa * xb * xb - xc * ya * ya + xc * xb * xb - xb * xc
					* xc + xc * yb * yb + xb * xa * xa + xa * yc * yc + xb * ya * ya + xa * xc * xc
					- xa * yb * yb - xb * yc * yc) / (xc * ya - xc * yb - xb * ya - xa * yc + xa
					* yb + xb * yc)) / 2.0;
			return new Element.DPoint(new Point2D.Double(x, y), Color.blue, null);
		}

		public Element.DPoint getCentroid() {
			double xa = ctrlP1.center.getX();
			double xb = ctrlP2.center.getX();
			double xc = ctrlP3.center.getX();
			double ya = ctrlP1.center.getY();
			double yb = ctrlP2.center.getY();
			double yc = ctrlP3.center.getY();

			// Example: (0,0),(3,0),(0,3) gives (1,1).
			double x = (xa + xb + xc) / 3.0;
			double y = (ya + yb + yc) / 3.0;

			return new Element.DPoint(new Point2D.Double(x, y), Color.blue, null);
		}

		public Element.DPoint getOrthocenter() {
			double xa = ctrlP1.center.getX();
			double xb = ctrlP2.center.getX();
			double xc = ctrlP3.center.getX();
			double ya = ctrlP1.center.getY();
			double yb = ctrlP2.center.getY();
			double yc = ctrlP3.center.getY();

			// Orthocentre by closed form. The denominator is zero for collinear vertices. For the
			// right triangle (0,0),(2,0),(0,2), the denominator is 4 and the result is the
			// right-angle vertex (0,0).
			double x = -(xa * ya * xb - xa * xc * ya - xb * yb * xa + xa * xc * yc + xc * xb * yb
					+ yb * yb * yc - yb * yb * ya + ya * yc * yc - yb * yc * yc - xc * xb * yc
					- ya * ya * yc + yb * ya * ya)
					/ (-xc * yb + xc * ya - ya * xb + xb * yc - yc * xa + yb * xa);
			double y = (-xc * yb * yc + xc * ya * yc - xc * xc * xb + xc * xc * xa + xb * yb * yc
					+ xc * xb * xb - ya * yc * xa - yb * ya * xb + yb * ya * xa
					- xc * xa * xa - xa * xb * xb + xa * xa * xb)
					/ (-xc * yb + xc * ya - ya * xb + xb * yc - yc * xa + yb * xa);
			return new Element.DPoint(new Point2D.Double(x, y), Color.blue, null);
		}

		public boolean ifOnShapePoint(Point2D.Double pt) {
			return false;
		}

		public void setDashEdge(boolean b) {
			m_dashEdge = b;
		}

		private boolean m_dashEdge = false;

		private Rectangle2D.Double theBound;

		private Marker ctrlP1;
		private Marker ctrlP2;
		private Marker ctrlP3;

		public DPoint getDPoint() {
			return null;
		}
	}

	// 矩形类
	public static class Rectangle extends Element {

		public Rectangle(Point2D.Double ptl, Point2D.Double pbr, Color color) {
			super(color);
			// Either pair of opposite corners works. The box is normalised to min corner and size.
			rectangle = new Rectangle2D.Double(Math.min(ptl.x, pbr.x), Math.min(ptl.y, pbr.y), Math
					.abs(ptl.x - pbr.x), Math.abs(ptl.y - pbr.y));
			// Marker layout: p1 is (minX,minY), p2 is (minX,maxY), p3 is (maxX,minY) and p4 is
			// (maxX,maxY).
			p1 = new Marker(new Point2D.Double(rectangle.getMinX(), rectangle.getMinY()));
			p2 = new Marker(new Point2D.Double(rectangle.getMinX(), rectangle.getMaxY()));
			p3 = new Marker(new Point2D.Double(rectangle.getMaxX(), rectangle.getMinY()));
			p4 = new Marker(new Point2D.Double(rectangle.getMaxX(), rectangle.getMaxY()));
		}

		public void draw(Graphics2D g2D, double vScale) {
			super.viewScale = vScale;
			if (moveStatus == false) {
				if (p1 != null)
					p1.draw(g2D);
				if (p2 != null)
					p2.draw(g2D);
				if (p3 != null)
					p3.draw(g2D);
				if (p4 != null)
					p4.draw(g2D);
			}

			// Drawn with the unscaled size from getLogicRectangleCircle. Only the centre follows
			// the zoom.
			Rectangle2D.Double tpRect = super.getLogicRectangleCircle(rectangle);
			g2D.setPaint(color);

			if (m_dashEdge) {
				Stroke st = g2D.getStroke();
				Stroke bs = new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0,
						new float[] { 6, 6 }, 0);
				g2D.setStroke(bs);
				g2D.draw(tpRect);
				g2D.setStroke(st);
			} else
				g2D.draw(tpRect);
		}

		public void setMoveStat(boolean b) {
			moveStatus = b;
		}

		public java.awt.Rectangle getBounds() {
			return this.rectangle.getBounds();
		}

		public void modify(Point2D.Double start, Point2D.Double last) {
			// A drag may go in any direction. The box and all four markers are rebuilt from the
			// two points.
			this.rectangle.setRect(Math.min(start.getX(), last.getX()), Math.min(start.getY(), last
					.getY()), Math.abs(start.getX() - last.getX()), Math.abs(start.getY()
					- last.getY()));

			p1 = new Marker(new Point2D.Double(rectangle.getMinX(), rectangle.getMinY()));
			p2 = new Marker(new Point2D.Double(rectangle.getMinX(), rectangle.getMaxY()));
			p3 = new Marker(new Point2D.Double(rectangle.getMaxX(), rectangle.getMinY()));
			p4 = new Marker(new Point2D.Double(rectangle.getMaxX(), rectangle.getMaxY()));
		}

		public Point2D.Double getOnShapePoint(double topW, double topH, Point2D.Double refPoint) {
			if (refPoint == null) {
				Random r = new Random();
				int edge = r.nextInt(4);
				Point2D.Double xp = null;
				switch (edge) {
				case 0:
					xp = new Point2D.Double(rectangle.getMinX(), rectangle.getMinY()
							+ r.nextDouble() * rectangle.getHeight());
				case 1:
					xp = new Point2D.Double(rectangle.getMinX() + r.nextDouble()
							* rectangle.getWidth(), rectangle.getMaxY());
				case 2:
					xp = new Point2D.Double(rectangle.getMaxX(), rectangle.getMinY()
							+ r.nextDouble() * rectangle.getHeight());
				case 3:
					xp = new Point2D.Double(rectangle.getMinX() + r.nextDouble()
							* rectangle.getWidth(), rectangle.getMinY());
					break;
				}

				xp = new Point2D.Double(rectangle.getMinX(), rectangle.getMinY() + r.nextDouble()
						* rectangle.getHeight());
				return xp;
			} else {
				return getNearestPoint(refPoint);
			}
		}

		private Point2D.Double getNearestPoint(Point2D.Double refPoint) {
			// 依次取矩形的四条边：p1-p2、p2-p4、p4-p3、p3-p1
			Element.Segment seg = new Element.Segment(p1.getCenter(), p2.getCenter(), this.color);
			Point2D.Double D1 = seg.getNearestPoint(refPoint);
			seg.setSegment(p2.getCenter(), p4.getCenter());
			Point2D.Double D2 = seg.getNearestPoint(refPoint);
			seg.setSegment(p4.getCenter(), p3.getCenter());
			Point2D.Double D3 = seg.getNearestPoint(refPoint);
			seg.setSegment(p3.getCenter(), p1.getCenter());
			Point2D.Double D4 = seg.getNearestPoint(refPoint);
			Element.DPoint ptarget = new Element.DPoint(refPoint, null, null);
			double dist = ptarget.getDistance(D1);
			Point2D.Double retDP = D1;
			double temp = ptarget.getDistance(D2);
			if (dist > temp) {
				dist = temp;
				retDP = D2;
			}
			temp = ptarget.getDistance(D3);
			if (dist > temp) {
				dist = temp;
				retDP = D3;
			}
			temp = ptarget.getDistance(D4);
			if (dist > temp) {
				dist = temp;
				retDP = D4;
			}
			return retDP;
		}

		public boolean ifOnShapePoint(Point2D.Double pt) {
			return false;
		}

		private Rectangle2D.Double rectangle;

		private Marker p1;
		private Marker p2;
		private Marker p3;
		private Marker p4;
		private boolean m_dashEdge;

		public DPoint getDPoint() {
			return null;
		}
	}

	public void setCenterPoint(double centerX, double centerY) {
		// Screen pixel position of the math origin. Containers copy theirs to each child before
		// drawing.
		this.centerX = centerX;
		this.centerY = centerY;
	}

	public void setKeyName(String keyName) {
		this.keyName = keyName;
	}

	public String getKeyName() {
		return keyName;
	}

	public void setFreeType(int freeType) {
		this.freeType = freeType;
	}

	public int getFreeType() {
		return this.freeType;
	}

	public boolean hasAttacheElement() {
		if (attacheEs.size() > 0)
			return true;
		else
			return false;
	}

	public String[] getAttacheElements() {
		// Returns a fresh array, so the caller cannot change the internal list.
		String[] a = new String[attacheEs.size()];
		return attacheEs.toArray(a);
	}

	public void addAttacheElement(Element objE) {
		// Stores the key name, not the element. A later rename of objE is not seen here, and a
		// null name is stored as null.
		attacheEs.add(objE.getKeyName());
	}

	private String keyName;
	private int freeType = 0; // 点在图块，判断图形元素类型

	private ArrayList<String> attacheEs = new ArrayList<String>();

	protected Color color;

	private double centerX;
	private double centerY; // 图形中心

	/**
	 * While true, control markers are hidden, and points use their freeType colour.
	 */
	public boolean moveStatus;

	/**
	 * Written only by draw. It stays 0 until the first draw, so getMathDPoint divides by zero
	 * before then.
	 */
	private double viewScale; // 图像逻辑缩放率
}
