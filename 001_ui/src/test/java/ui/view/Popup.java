package ui.view;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import ui.Gui;

/** An index tree's popup menu, as the right mouse button opens it on a node. */
public class Popup {

	/** Selects the node and clicks the item at the path of menu texts, later on the event thread. */
	public static void click(IndexTree tree, IndexTreeNode node, String... path) {
		Gui.onEdt(() -> tree.setSelectionPath(new TreePath(node.getPath())));
		JMenuItem item = item(tree, path);
		if (!item.isEnabled())
			throw new AssertionError(String.join(" > ", path) + " is disabled");
		SwingUtilities.invokeLater(item::doClick);
	}

	public static JMenuItem item(IndexTree tree, String... path) {
		Component[] items = tree.indexPopup.getComponents();
		JMenuItem found = null;
		for (String text : path) {
			found = null;
			for (Component c : items)
				if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText()))
					found = (JMenuItem) c;
			if (found == null)
				throw new AssertionError("no item " + text);
			if (found instanceof JMenu)
				items = ((JMenu) found).getMenuComponents();
		}
		return found;
	}

	/** Drags the node onto the other with the mouse, as a user does. */
	public static void drag(IndexTree tree, IndexTreeNode from, IndexTreeNode to) throws Exception {
		Point a = center(tree, from), b = center(tree, to);
		Robot robot = new Robot();
		robot.setAutoDelay(30);
		robot.mouseMove(a.x, a.y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		for (int i = 1; i <= 20; i++)
			robot.mouseMove(a.x + (b.x - a.x) * i / 20, a.y + (b.y - a.y) * i / 20 + 1);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		robot.waitForIdle();
		Gui.pause(500);
		Gui.onEdt(() -> { });
	}

	private static Point center(IndexTree tree, IndexTreeNode node) {
		Point[] p = new Point[1];
		Gui.onEdt(() -> {
			Rectangle r = tree.getPathBounds(new TreePath(node.getPath()));
			Point o = tree.getLocationOnScreen();
			p[0] = new Point(o.x + r.x + r.width / 2, o.y + r.y + r.height / 2);
		});
		return p[0];
	}

	/** The prerequisites that the tree's last check found out of order. */
	public static java.util.Vector<String> violatedPrerequisites(DnDIndexTree tree) {
		return tree.violatePreNodeID;
	}
}
