/*
 * Wraps a single name text field for a piece of knowledge. The caller picks the field kind, so
 * subclasses such as BasicPropositionPanel reuse the panel by passing their own code.
 */
package ui.frame.dialog.panel;

import javax.swing.Box;
import javax.swing.JPanel;

/**
 * 基本知识面板
 */
public class BasicKnowledgePanel extends JPanel {

    /**
     * 名称文本框面板
     */
    private TextFieldPanel namePanel;
    /**
     * 构造函数
     * @param whichField 名称文本框的类型
     * @param language 语言种类
     */
    public BasicKnowledgePanel(int whichField, int language) {
        // whichField goes straight to TextFieldPanel as the field kind; the labels are always Name
        // and 名字.
        this.namePanel = new TextFieldPanel(whichField, "Name", "名字", language);
        Box basicPropositionPanel = Box.createHorizontalBox();
        basicPropositionPanel .add(namePanel);
        add(basicPropositionPanel, "Center");
    }

    public TextFieldPanel getNamePanel() {
        return namePanel;
    }

    public void setNamePanel(TextFieldPanel namePanel) {
        this.namePanel = namePanel;
    }
}
