/*
 * Builds the advanced-settings page for a proof by stacking four sections vertically: proof text,
 * keywords, a figure section and a knowledge-relation section. Every widget is created in the
 * constructor. Getters and setters then expose these widgets, and the keyword and relation
 * accessors are shared with the other advanced pages through AdvancedPageComponents.
 */
package ui.frame.dialog.panel;

import constants.GTextbookConstants;

import javax.swing.Box;
import javax.swing.JPanel;

import ui.frame.dialog.DialogConstants;
import ui.frame.dialog.dialogInterface.AdvancedPageComponents;

/**
 * 高级设置中证明表示页面
 */
public class AdvancedProofInnerPage extends JPanel implements AdvancedPageComponents {

    /**
     * 关键词
     */
    private TextAreaPanel keyWords;

    /**
     * 证明内容
     */
    private TextTabbedPanel proofContents;


    /**
     * 其他类别面板
     */
    private CategoryPanel categoryPanel;

    /**
     * 相关术语、性质面板
     */
    private RelationPanel relationPanel;

    /**
     * 图形表征面板
     */
    private FigurePage figurePage;

    /**
     * 构造函数
     * @param which 页面名称
     * @param language 语言种类
     */
    public AdvancedProofInnerPage(String which, int language) {

        // 设置页面名称
        this.setName(which);

        // Vertical Box holding the sections in display order; it is the only child of this panel.
        Box innerBox;

        // 证明内容，并设置默认尺寸
        this.proofContents = new TextTabbedPanel("<html><body>Proof</body></html>", "证明", language, GTextbookConstants.Proof_Area_Dimension);

        // 关键字
        this.keyWords = new TextAreaPanel(DialogConstants.keyWords, "Key Words", "关键字", language, GTextbookConstants.Advanced_Text_Area_Dimension);

        // 图形
        TagPanel figureFormPanel = new TagPanel("Figure", "图形", language);
        // The FigurePage sits inside a TagPanel for the Figure heading and is also kept in a field
        // for getFigurePage.
        this.figurePage = new FigurePage(language);
        figureFormPanel.add(figurePage);

        // 相关关系
        TagPanel relationFormPanel = new TagPanel("Relation", "知识关系", language);
        this.relationPanel = new RelationPanel(language);
        relationFormPanel.add(relationPanel);

        //添加普通面板
        innerBox = Box.createVerticalBox();

        // The proof text comes first here, whereas the problem and proposition pages open with
        // their formal-representation section.
        innerBox.add(proofContents); // 证明内容
        innerBox.add(keyWords); // 关键字
        innerBox.add(figureFormPanel); // 图形
        innerBox.add(relationFormPanel); // 相关关系

        add(innerBox);

    }

    public TextTabbedPanel getProofContents() {
        return proofContents;
    }

    /**
     * Stores the given panel as proofContents; the panel already added to the layout is not
     * swapped.
     */
    public void setProofContents(TextTabbedPanel naturalRepresentation) {
        this.proofContents = naturalRepresentation;
    }

    /**
     * Declared by AdvancedPageComponents, so interface callers can reach the keyword area of a
     * proof page.
     */
    @Override
    public TextAreaPanel getKeyWords() { return keyWords; }

    @Override
    public void setKeyWords(TextAreaPanel keyWords) {
        this.keyWords = keyWords;
    }

    @Override
    public RelationPanel getRelationPanel() {
        return relationPanel;
    }

    /**
     * Only reassigns the field; the relation panel shown on screen remains the one built in the
     * constructor.
     */
    @Override
    public void setRelationPanel(RelationPanel relationPanel) {
        this.relationPanel = relationPanel;
    }

    public FigurePage getFigurePage() {
        return figurePage;
    }

    public void setFigurePage(FigurePage figurePage) {
        this.figurePage = figurePage;
    }
}
