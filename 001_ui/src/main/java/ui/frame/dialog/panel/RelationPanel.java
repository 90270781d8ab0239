/*
 * Shows relation pages in a scrollable tab strip next to a button that opens a structure view. A
 * right-click popup on the tab strip offers add, insert, delete and rename. Each entry is a
 * PageAction given the tabbed pane and the first page, labelled in English or Chinese. The mouse
 * handler and popup are field initialisers, so they already exist when the constructor attaches
 * them. The actions must be built after relationTabbedPane and relationPage are set, because the
 * getters read those fields.
 */
package ui.frame.dialog.panel;

import constants.GTextbookConstants;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;

import ui.frame.dialog.DialogConstants;
import ui.frame.dialog.panel.action.PageAction;
import ui.view.ViewStructure;

public class RelationPanel extends JPanel implements ActionListener{

	public RelationPanel(int language) {
		super();
		this.relationPage = new RelationPage("relation",language);
		this.relationTabbedPane = new JTabbedPane(JTabbedPane.TOP,JTabbedPane.SCROLL_TAB_LAYOUT);
		// The tab title is the page's component name, "relation".
		this.relationTabbedPane.addTab(relationPage.getName(), relationPage);
		
		LangButton show = new LangButton("Show Structure", "显示知识结构", language);
		// The button is not kept in a field; this panel listens to it, and actionPerformed treats
		// every event as a click on it.
		show.addActionListener(this);
		Box box = Box.createHorizontalBox();
		box.add(this.relationTabbedPane);
		box.add(show);
		this.add(box);
		//兼容中文与英文
		this.relationTabbedPane.addMouseListener(this.mouseHandler);
			// Any language other than these two leaves the popup empty.
			if(language == GTextbookConstants.English){
				this.tabbedPanePopup.add(new JMenuItem(this.addPageAction = new PageAction(this.getRelationTabbedPane(),this.getRelationPage(),
						"Add a new page",DialogConstants.add,language,"")));
				this.tabbedPanePopup.add(new JMenuItem(this.insertPageAction = new PageAction(this.getRelationTabbedPane(),this.getRelationPage(),
						"Insert a new page",DialogConstants.insert,language,"")));
				this.tabbedPanePopup.add(new JMenuItem(this.deletePageAction = new PageAction(this.getRelationTabbedPane(),this.getRelationPage(),
						"Delete this page",DialogConstants.delete,language,"")));
				this.tabbedPanePopup.add(new JMenuItem(this.renamePageAction = new PageAction(this.getRelationTabbedPane(),this.getRelationPage(),
						"Rename this page",DialogConstants.rename,language,"")));
			}
			if(language == GTextbookConstants.Chinese){
				this.tabbedPanePopup.add(new JMenuItem(this.addPageAction = new PageAction(this.getRelationTabbedPane(),this.getRelationPage(),
						"新建",DialogConstants.add,language,"")));
				this.tabbedPanePopup.add(new JMenuItem(this.insertPageAction = new PageAction(this.getRelationTabbedPane(),this.getRelationPage(),
						"插入",DialogConstants.insert,language,"")));
				this.tabbedPanePopup.add(new JMenuItem(this.deletePageAction = new PageAction(this.getRelationTabbedPane(),this.getRelationPage(),
						"删除",DialogConstants.delete,language,"")));
				this.tabbedPanePopup.add(new JMenuItem(this.renamePageAction = new PageAction(this.getRelationTabbedPane(),this.getRelationPage(),
						"重命名",DialogConstants.rename,language,"")));
				System.out.println(this.relationTabbedPane.getTabCount());
			}
	}
	
	/*
	 *	Getter and Setter
	 */
	public RelationPage getRelationPage() {
		return relationPage;
	}

	public void setRelationPage(RelationPage relationPage) {
		this.relationPage = relationPage;
	}

	public JTabbedPane getRelationTabbedPane() {
		return relationTabbedPane;
	}

	public void setRelationTabbedPane(JTabbedPane relationTabbedPane) {
		this.relationTabbedPane = relationTabbedPane;
	}

	public void actionPerformed(ActionEvent e) {
		// Calls ViewStructure.demo with a fixed argument; nothing entered in the relation pages is
		// passed along.
		ViewStructure.demo("label");
	}

	private JTabbedPane relationTabbedPane;
	private RelationPage relationPage;
	
	class MouseHandler extends MouseAdapter {
		public void mouseExited(MouseEvent e) {
		}

		public void mousePressed(MouseEvent e) {
			// Checked on both press and release because platforms differ in which of the two
			// events reports the popup trigger.
			if (e.isPopupTrigger())
				processPopupTrigger(e);
		}

		public void mouseReleased(MouseEvent e) {
			if (e.isPopupTrigger())
				processPopupTrigger(e);
		}

		public void processPopupTrigger(MouseEvent e) {
			// Coordinates are relative to the event source, the tabbed pane this handler is
			// attached to.
			tabbedPanePopup.show((Component) e.getSource(),
					e.getPoint().x, e.getPoint().y);
		}
	}

	private MouseHandler mouseHandler = new MouseHandler();

	private JPopupMenu tabbedPanePopup = new JPopupMenu("tabbedPane");
	private PageAction addPageAction;
	private PageAction deletePageAction;
	private PageAction renamePageAction;
	private PageAction insertPageAction;
}
