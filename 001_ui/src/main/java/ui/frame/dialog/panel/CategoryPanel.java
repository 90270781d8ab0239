/*
 * Shows a wrapping text area with a Show tree button beneath it. Both sit on the left side of a
 * split pane whose right side is empty.
 */
package ui.frame.dialog.panel;

import constants.GTextbookConstants;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;

/**
 * 类别面板
 */
public class CategoryPanel extends JPanel {

    private JTextArea textArea = new JTextArea();

    /**
     * 构造函数
     * @param language 语言种类
     */
    public CategoryPanel(int language) {

        // Line wrap combined with word wrap breaks long lines at word boundaries, so the text fits
        // the width instead of scrolling sideways.
        this.textArea.setLineWrap(true);
        this.textArea.setWrapStyleWord(true);

        JScrollPane scrollPane = new JScrollPane(this.textArea);
        // The preferred size goes on the scroll pane rather than the text area, so text beyond
        // that area scrolls inside it.
        scrollPane.setPreferredSize(GTextbookConstants.Category_Text_Area_Dimension);

        // A language value that is neither English nor Chinese leaves the text area with its
        // default font.
        if(language == GTextbookConstants.English){
            this.textArea.setFont(GTextbookConstants.Input_English_Font);
        }
        if(language == GTextbookConstants.Chinese){
            this.textArea.setFont(GTextbookConstants.Input_Chinese_Font);
        }

        LangButton show = new LangButton("Show tree", "显示类别树", language);
        Box textBox = Box.createVerticalBox();
        textBox.add(scrollPane);
        textBox.add(show);
        // A 10-pixel empty border on every side pads the text area and button.
        textBox.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));


        // The true argument turns on continuous layout, so the divider repaints while it is
        // dragged; the null right component leaves that side empty.
        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
                true,
                textBox,
                null);
        // One-touch expandable adds arrow controls on the divider to collapse or restore a side
        // with one click.
        splitPane.setOneTouchExpandable(true);

        add(splitPane);
    }

}
