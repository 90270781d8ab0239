/*
 * Builds the advanced editing page for an exercise as one vertical box holding, top to bottom, the
 * proof contents, key words, a figure page and a relation panel. The constructor creates every
 * child with the same language code, and callers read the inputs back through the getters, or
 * through AdvancedPageComponents for the relation panel and key words.
 */
package ui.frame.dialog.panel;

import constants.GTextbookConstants;

import javax.swing.Box;
import javax.swing.JPanel;

import ui.frame.dialog.DialogConstants;
import ui.frame.dialog.dialogInterface.AdvancedPageComponents;

public class AdvancedExerciseInnerPage extends JPanel implements AdvancedPageComponents {
    private TextAreaPanel keyWords;
    private TextTabbedPanel proofContents;
    private CategoryPanel categoryPanel;
    private RelationPanel relationPanel;
    private FigurePage figurePage;

    public AdvancedExerciseInnerPage(String name, int language){
        this.setName(name);

        // Proof contents are sized with GTextbookConstants.Proof_Area_Dimension, while the key
        // words use the advanced text-area size.
        proofContents = new TextTabbedPanel("<html><body>Content</body></html>", "内容", language, GTextbookConstants.Proof_Area_Dimension);
        keyWords = new TextAreaPanel(DialogConstants.keyWords, "Key Words", "关键字", language, GTextbookConstants.Advanced_Text_Area_Dimension);
        // The figure page and the relation panel are each wrapped in a tagged panel that carries
        // the section label.
        TagPanel figureFormPanel = new TagPanel("Figure", "图形", language);
        figurePage = new FigurePage(language);
        figureFormPanel.add(figurePage);

        TagPanel relationFormPanel = new TagPanel("Relation", "知识关系", language);
        relationPanel = new RelationPanel(language);
        relationFormPanel.add(relationPanel);

        //垂直盒子内包含所有元素
        Box innerBox = Box.createVerticalBox();
        innerBox.add(proofContents);
        innerBox.add(keyWords);
        innerBox.add(figureFormPanel);
        innerBox.add(relationFormPanel);

        this.add(innerBox);
    }

    public TextTabbedPanel getProofContents() {
        return proofContents;
    }

    public void setProofContents(TextTabbedPanel proofContents) {
        this.proofContents = proofContents;
    }

    public TextAreaPanel getKeyWords() {
        return keyWords;
    }

    public void setKeyWords(TextAreaPanel keyWords) {
        this.keyWords = keyWords;
    }

    public RelationPanel getRelationPanel() {
        return relationPanel;
    }

    /**
     * Only the field is replaced; the relation panel added in the constructor remains on screen.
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
