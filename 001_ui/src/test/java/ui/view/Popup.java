package ui.view;

import java.awt.Component;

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
}
