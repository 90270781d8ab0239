/*
 * Builds a right-aligned label beside a tabbed pane of text pages, with a right-click menu for
 * editing those pages. Each constructor picks the label text, font and size by language, makes one
 * TextTabbedPage as the first and only tab, and then fills the popup with five PageAction items
 * that all share the tab pane and that first page. MouseHandler opens the popup over the tab pane,
 * and the chosen PageAction then adds, inserts, deletes, renames or marks tabs. The language is
 * expected to equal the English or Chinese constant, since the label and the menu items are built
 * only for those two values.
 */
package ui.frame.dialog.panel;

import constants.GTextbookConstants;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

import ui.frame.dialog.DialogConstants;
import ui.frame.dialog.panel.action.PageAction;

/**
 * 对话框中的面板，包括label和tabbedPane
 */
public class TextTabbedPanel extends JPanel {
	
	private JLabel label;
	private JTabbedPane tabbedPane;
	/**
	 * First page of the pane; every PageAction receives it and uses its class to decide what kind
	 * of page to create.
	 */
	private TextTabbedPage textPage;
	
	/**
	 * The label text is englishName or chineseName according to language; textPageDimension sizes
	 * the first page.
	 */
	public TextTabbedPanel(String  englishName, String chineseName, int language, Dimension textPageDimension) {
		
		if(language == GTextbookConstants.English){
			label = new JLabel(englishName, SwingConstants.RIGHT);
			label.setFont(GTextbookConstants.Label_English_Font);
			label.setPreferredSize(GTextbookConstants.Label_English_Dimension);
		}
		
		if(language == GTextbookConstants.Chinese){
			label = new JLabel(chineseName, SwingConstants.RIGHT);
			label.setFont(GTextbookConstants.Label_Chinese_Font);
			label.setPreferredSize(GTextbookConstants.Label_Chinese_Dimension);
		}				
		
		// The first page is built with an empty name, and the first tab's title is whatever
		// getName() returns for it.
		textPage = new TextTabbedPage("", language, textPageDimension);
		// SCROLL_TAB_LAYOUT keeps the tabs on one row with scroll arrows instead of wrapping them
		// onto more rows as pages are added.
		tabbedPane = new JTabbedPane(SwingConstants.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);	
		tabbedPane.addTab(textPage.getName(), textPage);		
									
		// The order of the add calls sets the layout order: label first, then the tab pane.
		add(label);
		add(tabbedPane);
		
		//鼠标右键监听器
		tabbedPane.addMouseListener(mouseHandler);
		
		//右键弹出菜单的动作项
		if (language == GTextbookConstants.English) {
			// tabbedPanePopup and mouseHandler are field initializers, which Java runs before this
			// constructor body, so both exist here even though they are declared further down.
			// Each action gets the same tab pane and first page.
			tabbedPanePopup.add(new JMenuItem(addPageAction = new PageAction(getTabbedPane(), getTextPage(), "Add a new page", DialogConstants.add, language, "")));
			tabbedPanePopup.add(new JMenuItem(insertPageAction = new PageAction(getTabbedPane(), getTextPage(), "Insert a new page", DialogConstants.insert, language, "")));
			tabbedPanePopup.add(new JMenuItem(deletePageAction = new PageAction(getTabbedPane(), getTextPage(), "Delete this page", DialogConstants.delete, language, "")));
			tabbedPanePopup.add(new JMenuItem(renamePageAction = new PageAction(getTabbedPane(), getTextPage(), "Rename this page", DialogConstants.rename, language, "")));
			tabbedPanePopup.add(new JMenuItem(setDefaultPageAction = new PageAction(getTabbedPane(), getTextPage(), "Set default for presentation", DialogConstants.setDefault, language, "")));
		}
		if (language == GTextbookConstants.Chinese) {				
			
			tabbedPanePopup.add(new JMenuItem(addPageAction = new PageAction(getTabbedPane(), getTextPage(), "新建",   DialogConstants.add, language, "")));
			tabbedPanePopup.add(new JMenuItem(insertPageAction = new PageAction(getTabbedPane(), getTextPage(), "插入", DialogConstants.insert, language, "")));
			tabbedPanePopup.add(new JMenuItem(deletePageAction = new PageAction(getTabbedPane(), getTextPage(), "删除", DialogConstants.delete, language, "")));				
			tabbedPanePopup.add(new JMenuItem(renamePageAction = new PageAction(getTabbedPane(), getTextPage(), "重命名", DialogConstants.rename, language, "")));
			tabbedPanePopup.add(new JMenuItem(setDefaultPageAction = new PageAction(getTabbedPane(), getTextPage(), "设置为默认显示", DialogConstants.setDefault, language, "")));
				
		}	
		
		// Set default is the fifth item added, so it sits at popup index 4 (add 0, insert 1,
		// delete 2, rename 3).
		if(isHasDefault()){
			tabbedPanePopup.getComponentAtIndex(4).setEnabled(false);
		}	
	}
	
	/**
	 * Works like the other constructor, except that whichField is handed to the TextTabbedPage and
	 * the English set-default item reads differently.
	 */
	public TextTabbedPanel(int whichField, String englishName, String chineseName, int language, Dimension textPageDimension) {
		
		if(language == GTextbookConstants.English){
			label = new JLabel(englishName, SwingConstants.RIGHT);
			label.setFont(GTextbookConstants.Label_English_Font);
			label.setPreferredSize(GTextbookConstants.Label_English_Dimension);
		}
		
		if(language == GTextbookConstants.Chinese){
			label = new JLabel(chineseName, SwingConstants.RIGHT);
			label.setFont(GTextbookConstants.Label_Chinese_Font);
			label.setPreferredSize(GTextbookConstants.Label_Chinese_Dimension);
		}				
		
		// whichField goes only to the page's own constructor; this panel makes no other use of it.
		textPage = new TextTabbedPage(whichField, "", language, textPageDimension);
		tabbedPane = new JTabbedPane(SwingConstants.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);	
		tabbedPane.addTab(textPage.getName(), textPage);		
									
		add(label);
		add(tabbedPane);
		
		//鼠标右键监听器
		tabbedPane.addMouseListener(mouseHandler);
		
		//右键弹出菜单的动作项
		if (language == GTextbookConstants.English) {
			tabbedPanePopup.add(new JMenuItem(addPageAction = new PageAction(getTabbedPane(), getTextPage(), "Add a new page", DialogConstants.add, language,"")));
			tabbedPanePopup.add(new JMenuItem(insertPageAction = new PageAction(getTabbedPane(), getTextPage(), "Insert a new page", DialogConstants.insert, language,"")));
			tabbedPanePopup.add(new JMenuItem(deletePageAction = new PageAction(getTabbedPane(), getTextPage(), "Delete this page", DialogConstants.delete, language,"")));
			tabbedPanePopup.add(new JMenuItem(renamePageAction = new PageAction(getTabbedPane(), getTextPage(), "Rename this page", DialogConstants.rename, language,"")));
			tabbedPanePopup.add(new JMenuItem(setDefaultPageAction = new PageAction(getTabbedPane(), getTextPage(), "Set default to read", DialogConstants.setDefault, language,"")));
		}
		if (language == GTextbookConstants.Chinese) {				
			
			tabbedPanePopup.add(new JMenuItem(addPageAction = new PageAction(getTabbedPane(), getTextPage(), "新建",   DialogConstants.add, language,"")));
			tabbedPanePopup.add(new JMenuItem(insertPageAction = new PageAction(getTabbedPane(), getTextPage(), "插入", DialogConstants.insert, language,"")));
			tabbedPanePopup.add(new JMenuItem(deletePageAction = new PageAction(getTabbedPane(), getTextPage(), "删除", DialogConstants.delete, language,"")));				
			tabbedPanePopup.add(new JMenuItem(renamePageAction = new PageAction(getTabbedPane(), getTextPage(), "重命名", DialogConstants.rename, language,"")));
			tabbedPanePopup.add(new JMenuItem(setDefaultPageAction = new PageAction(getTabbedPane(), getTextPage(), "设置为默认显示", DialogConstants.setDefault, language,"")));
														
		}	
		
		if(isHasDefault()){
			tabbedPanePopup.getComponentAtIndex(4).setEnabled(false);
		}	
	}
	
	/**
	 * 用于右键弹出图层的鼠标事件监听器内部类。
	 */
	class MouseHandler extends MouseAdapter{

		/**
		 * Overridden with an empty body, so leaving the tab pane does nothing.
		 */
		@Override
		public void mouseExited(MouseEvent e) {
		}

		@Override
		public void mousePressed(MouseEvent e) {
			// Whether a press or a release is the popup trigger depends on the platform, so both
			// handlers check it.
			if (e.isPopupTrigger()) {
				processPopupTrigger(e); //定制事件响应代码
			}
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			if (e.isPopupTrigger()) {
				processPopupTrigger(e); //定制事件响应代码
			}
		}
		
		/**
		 * 鼠标按下、释放的事件响应。
		 * <br>
		 * @param e 鼠标事件
		 */
	    public void processPopupTrigger(MouseEvent e){
	    	// The menu opens at the click point, in the coordinates of the clicked component,
	    	// which here is the tab pane.
	    	tabbedPanePopup.show((Component)e.getSource(), e.getPoint().x, e.getPoint().y);
	    }
	}
	
	/**
	 * 返回 label
	 * @return JLabel label
	 */
	public JLabel getLabel() {
		return label;
	}

	/**
	 * 设置 label
	 * @param label
	 */
	public void setLabel(JLabel label) {
		// Only the field changes; the label that was already added to this panel stays on screen.
		this.label = label;
	}

	/**
	 * 返回 tabbedPane
	 * @return JTabbedPane tabbedPane
	 */
	public JTabbedPane getTabbedPane() {
		return tabbedPane;
	}

	/**
	 * 设置 tabbedPane
	 * @param tabbedPane
	 */
	public void setTabbedPane(JTabbedPane tabbedPane) {
		// Only the field changes; the pane already on screen keeps the mouse listener, and the
		// menu actions keep the pane they were built with.
		this.tabbedPane = tabbedPane;
	}

	
	/**
	 * 文字显示窗口的右键弹出图层
	 */
	private JPopupMenu tabbedPanePopup = new JPopupMenu("tabbedPane");
	/**
	 * Each action is also held by the JMenuItem that wraps it.
	 */
	private PageAction addPageAction;
	private PageAction deletePageAction;
	private PageAction renamePageAction;
	private PageAction insertPageAction;
	private PageAction setDefaultPageAction;
	/**
	 * Starts false and is changed only through setHasDefault; the constructors read it to decide
	 * whether the set-default item is disabled.
	 */
	private boolean hasDefault = false;
	
	public boolean isHasDefault() {
		return hasDefault;
	}

	public void setHasDefault(boolean hasDefault) {
		// The menu item is enabled or disabled only in the constructors, so a later call here
		// leaves it as it is.
		this.hasDefault = hasDefault;
	}

	
	/**
	 * 用于右键弹出图层的鼠标事件监听器内部类实例。
	 */
	private MouseHandler mouseHandler = new MouseHandler();
	
	public TextTabbedPage getTextPage() {
		return textPage;
	}

	public void setTextPage(TextTabbedPage textPage) {
		// The PageAction items keep the page they were given at construction, so a page set here
		// does not change what they create.
		this.textPage = textPage;
	}

}
