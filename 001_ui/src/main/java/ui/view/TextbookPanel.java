/*
 * A vertical panel of a text-field heading followed by child title panels. One mouse handler,
 * registered on both the panel and its heading, colors and sets the cursor on the hovered area. It
 * restores these when the pointer leaves. computeInsertPoint turns a point over a child into an
 * insertion index from that child's own index, and getParent can return a parent set by hand
 * instead of the Swing container.
 */
package ui.view;

import constants.GTextbookConstants;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.border.Border;

import ui.frame.GTextbook;

public class TextbookPanel extends JPanel implements BookStructure{

	public TextbookPanel(String role, String name, Font font, boolean show,
			int language) {

		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		// The show argument is overwritten here, so the heading is always set up and added as the
		// first child, whatever the caller passed.
		show = true;
		if (show != false) {
			head.setEditable(true);
			head.setFont(font);
			head.setBackground(Color.WHITE);
			head.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			// The heading and the panel share one handler, which reads the event's component to
			// know which of them the pointer is over.
			head.addMouseListener(mouseHandler);
			add(head);
		}
		this.indexName = role;
		this.contentName = name;
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		addMouseListener(mouseHandler);
		setBackground(GTextbookConstants.Knowledge_Background_Color);
		// The inner handler refers to this panel through self to reach its border, cursor,
		// background and index.
		self = this;
	}

	// Mouse event handler for mouse events
	class MouseHandler extends MouseAdapter {
		public void mouseEntered(MouseEvent e) {

			chosenComponent = e.getComponent();
			// The border is saved on entry so that mouseExited can put back the same border.
			border = self.getBorder();
			self.setCursor(GTextbookConstants.Knowledge_Pick_Cursor);
			chosenComponent.setCursor(GTextbookConstants.Knowledge_Pick_Cursor);

			// 鼠标经过之处染成选中颜色
			self.setBackground(GTextbookConstants.Knowledge_Select_Color);

			chosenComponent
					.setBackground(GTextbookConstants.Knowledge_Select_Color);

			System.out.println(self.getName());
			System.out.println(((TextbookPanel) self).getIndexForParent());
			// getMousePosition returns null when the pointer is not over this panel or its
			// children, so currentLocation may be null.
			currentLocation = getMousePosition(true);
		}

		public void mouseExited(MouseEvent e) {

			chosenComponent = e.getComponent();
			self.setBorder(border);
			self.setCursor(GTextbookConstants.Default_Cursor);
			chosenComponent.setCursor(GTextbookConstants.Default_Cursor);
			self.setBackground(GTextbookConstants.Knowledge_Background_Color);
			chosenComponent
					.setBackground(GTextbookConstants.Knowledge_Background_Color);
			self.setToolTipText(null);
		}

		public void mousePressed(MouseEvent e) {
			// Platforms differ in whether the popup trigger arrives on press or on release, so
			// both handlers check isPopupTrigger.
			if (e.isPopupTrigger())
				processPopupTrigger(e);

		}

		/**
		 * Has no body, so a popup trigger currently causes no action.
		 */
		public void processPopupTrigger(MouseEvent e) {
		}

		public void mouseReleased(MouseEvent e) {
			if (e.isPopupTrigger())
				processPopupTrigger(e);
		}
	}

	@Override
	public void setName(String name) {
		// The name is also copied into the panel's tooltip and into the heading's text and
		// tooltip, so setName updates the visible title.
		super.setName(name);
		this.setToolTipText(name);
		getHead().setText(name);
		getHead().setToolTipText(name);

	}

	public JTextField getHead() {

		return head;
	}

	public void setHead(JTextField head) {

		this.head = head;
	}

	public void loadChildPanel(Vector<TitlePanel> childList) {
		
		// Children are added in the vector's order after the heading, so their position in the
		// layout follows the list.
		for (int i = 0; i < childList.size(); i++) {
			add(childList.get(i));
		}
	}

	
	
	public void reLoadChildPanel(Vector<TitlePanel> childList, int start,
			int end) {

	}
	
	

	
	/**
	 * Returns -1 for a null point or a point not over a TitlePanel child. Over a panel's empty
	 * area getComponentAt returns the panel itself, which fails the check. Otherwise the index
	 * comes from the child's own index field, not its position in the container.
	 */
	public int computeInsertPoint(Point point) {
		int result = -1;
		if (point != null && this.getComponentAt(point) instanceof TitlePanel) {
			// The point must lie over a TitlePanel child; otherwise the result stays -1.
			TitlePanel component = (TitlePanel)this.getComponentAt(point);
			Point reference = new Point(component.getLocation().x
					+ component.getWidth() / 2, component.getLocation().y
					+ component.getHeight() / 2);
			//如果鼠标在参考点下位置，则插入点为当前点索引+1
			if (point.y > reference.y) {
				result=component.getIndexForParent() + 1;
			} else {
				result = component.getIndexForParent();
			}
			
		}
		return result;
	}

	public void insert(TitlePanel newone, int position) {
	}








	/**
	 * This is the position the caller records in the parent's list. computeInsertPoint on the
	 * parent reads it from each child.
	 */
	public int getIndexForParent() {
		return indexForParent;
	}

	public void setIndexForParent(int indexForParent) {
		this.indexForParent = indexForParent;
	}

	public Vector<TextbookPanel> getMobileList() {
		return mobileList;
	}

	public void setMobileList(Vector<TextbookPanel> mobileList) {
		this.mobileList = mobileList;
	}

	public String getContentName() {
		return contentName;
	}

	public void setContentName(String contentName) {
		this.contentName = contentName;
	}

	public String getIndexName() {
		return indexName;
	}

	public void setIndexName(String indexName) {
		this.indexName = indexName;
	}

	/**
	 * Returns the field set by setParent. Until that is called it is the Swing container holding
	 * this panel, which Swing's layout and painting ask for.
	 */
	public Container getParent() {
		// The field overrides Swing's container only after setParent has set it to something other
		// than null.
		return parent != null ? parent : super.getParent();
	}

	public void setParent(JPanel parent) {
		this.parent = parent;
	}
	


	private MouseHandler mouseHandler = new MouseHandler();

	private JTextField head = new JTextField();

	private Component chosenComponent;

	private JPanel self;

	private Point location;

	private Border border;

	private Point currentLocation = null;

	private int indexForParent;

	private Vector<TextbookPanel> mobileList = new Vector<TextbookPanel>(1, 1);

	private String indexName;

	private String contentName;

	private GTextbook theApp;

	private Graphics g;

	private JPanel parent;
	private JPopupMenu deletePopup = new JPopupMenu("deletePopup");
	private LangMenu deleteMenu;

}
