/*
 * Builds the concept entry form of the basic dialog. It has two rows: name and vocabulary text
 * fields side by side, and a primitive-type list below them. The constructor creates and arranges
 * all three widgets once. The accessors then let other code read the fields or substitute panels.
 */
package ui.frame.dialog.panel;

import constants.GTextbookConstants;

import javax.swing.Box;
import javax.swing.JPanel;

import ui.frame.dialog.DialogConstants;

/**
 * 普通面板中Concept页面
 */
public class BasicConceptPanel extends JPanel {
    private TextFieldPanel categoryPanel;
    private TextFieldPanel vocabularyPanel;
    private TextFieldPanel namePanel;
    private ListPanel typePanel;

    /**
     * 构造函数
     * 布局示意图：
     * -----------------------------------------
     * |          name + vocabulary            |
     * |                type                   |
     * -----------------------------------------
     * @param language 语言种类
     */
    public BasicConceptPanel(int language) {
        // Each text field gets its own DialogConstants code plus English and Chinese labels, with
        // language passed through.
        this.namePanel = new TextFieldPanel(DialogConstants.Concept_Name, "Name", "名字", language);
        this.vocabularyPanel = new TextFieldPanel(DialogConstants.vocabulary, "Vocabulary", "词汇", language);
        // The horizontal box puts name to the left of vocabulary, following the add order.
        Box namePlusVocabulary = Box.createHorizontalBox() ;
        namePlusVocabulary.add(namePanel);
        namePlusVocabulary.add(vocabularyPanel);
        // The list's choices come from GTextbookConstants.Primite_Type.
        this.typePanel = new ListPanel("Primitive Type", "初始类型", GTextbookConstants.Primite_Type, language);

        // The type list gets its own horizontal box, so it forms the second row of the vertical
        // box below.
        Box typeBox = Box.createHorizontalBox() ;
        typeBox.add(typePanel);
        Box basicConceptPanel = Box.createVerticalBox();
        basicConceptPanel.add(namePlusVocabulary);
        basicConceptPanel.add(typeBox);
        add(basicConceptPanel, "Center");
    }

    public TextFieldPanel getCategoryPanel() {
        return categoryPanel;
    }

    public void setCategoryPanel(TextFieldPanel categoryPanel) {
        this.categoryPanel = categoryPanel;
    }

    public TextFieldPanel getVocabularyPanel() {
        return vocabularyPanel;
    }

    public void setVocabularyPanel(TextFieldPanel vocabularyPanel) {
        this.vocabularyPanel = vocabularyPanel;
    }

    public ListPanel getTypePanel() {
        return typePanel;
    }

    /**
     * Only the field is reassigned; the list already placed in the layout is not replaced.
     */
    public void setTypePanel(ListPanel typePanel) {
        this.typePanel = typePanel;
    }

    public TextFieldPanel getNamePanel() {
        return namePanel;
    }

    public void setNamePanel(TextFieldPanel namePanel) {
        this.namePanel = namePanel;
    }
}
