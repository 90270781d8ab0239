/*
 * Menu action that, for type 100, inserts its content label right after the component at position
 * in the parent panel, and then a new interval bar after that label. Any other type does nothing.
 */
package ui.view;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class InsertViewAction extends AbstractAction {

	private JPanel parent;

	private JLabel content;

	private int position;

	private int language;

	// type 100 : insert the content followed by a new interval bar
	private int type;

	InsertViewAction(JPanel parent, int position, JLabel content,
			String menuName, int type, int language, String tooltip) {

		super(menuName);
		this.parent = parent;
		this.position = position;
		this.content = content;
		this.type = type;
		this.language = language;
		if (tooltip != null) {
			putValue(Action.SHORT_DESCRIPTION, tooltip);
		}

	}

	public void actionPerformed(ActionEvent e) {

		if (this.type == 100) {
			// Every later sibling moves down two slots, so its stored index is raised by 2 before
			// the insert; with position 3, children at 4 and 5 become 6 and 7. Each of them must
			// implement BookStructure, or the cast fails.
			for (int i = position + 1; i < parent.getComponentCount(); i++) {
				BookStructure buf = (BookStructure) parent.getComponent(i);
				int original = buf.getIndexForParent();
				buf.setIndexForParent(original + 2);
			}

			parent.add(content, position + 1);
			IntervalBar bar = new IntervalBar(parent, position + 2, language);
			parent.add(bar, position + 2);
			parent.validate();
		}

	}
}
