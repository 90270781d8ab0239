/*
 * Builds the advanced editing page for an introduction or remark as one vertical box holding, top
 * to bottom, a content area, key words and a relation panel. The constructor creates these three
 * sections with the same language code, and callers read them back through the getters, or through
 * AdvancedPageComponents for the relation panel and key words.
 */
package ui.frame.dialog.panel;

import constants.GTextbookConstants;

import javax.swing.Box;
import javax.swing.JPanel;

import ui.frame.dialog.DialogConstants;
import ui.frame.dialog.dialogInterface.AdvancedPageComponents;

public class AdvancedIntroRemarkInnerPage extends JPanel implements AdvancedPageComponents {
    private TextAreaPanel keyWords;
    private TextAreaPanel content;
    private CategoryPanel categoryPanel;
    private RelationPanel relationPanel;
    private FigurePage figurePage;

    public AdvancedIntroRemarkInnerPage(String name, int language){
        this.setName(name);

        // The content area is built without a DialogConstants kind and is sized with
        // GTextbookConstants.Intro_Area_Dimension.
        content = new TextAreaPanel("<html><body>Content</body></html>", "内容", language, GTextbookConstants.Intro_Area_Dimension);
        keyWords = new TextAreaPanel(DialogConstants.keyWords, "Key Words", "关键字", language, GTextbookConstants.Advanced_Text_Area_Dimension);
        // The relation panel is wrapped in a tagged panel that carries the section label.
        TagPanel relationFormPanel = new TagPanel("Relation", "知识关系", language);
        relationPanel = new RelationPanel(language);
        relationFormPanel.add(relationPanel);

        //垂直盒子内包含所有元素
        Box innerBox = Box.createVerticalBox();
        innerBox.add(content);
        innerBox.add(keyWords);
        innerBox.add(relationFormPanel);
        this.add(innerBox);
    }

    public TextAreaPanel getKeyWords() {
        return keyWords;
    }

    public void setKeyWords(TextAreaPanel keyWords) {
        this.keyWords = keyWords;
    }

    public TextAreaPanel getContent() {
        return content;
    }

    public void setContent(TextAreaPanel content) {
        this.content = content;
    }

    public RelationPanel getRelationPanel() {
        return relationPanel;
    }

    /**
     * Only the field changes; the relation panel placed in the box during construction stays
     * displayed.
     */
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
