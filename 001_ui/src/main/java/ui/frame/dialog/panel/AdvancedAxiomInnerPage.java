/*
 * Builds the advanced editing page for an axiom as one vertical Swing box holding, top to bottom,
 * a formal representation block, key words, natural representation, diagram instruction,
 * nondegeneracy condition, a dynamic figure block, a figure page and a relation panel. The formal
 * representation block stacks the hypothesis, a relation list and the conclusion inside its own
 * tagged panel. The constructor creates and arranges every child, so the page is complete once
 * built, and callers read the inputs back through the getters. Through AdvancedPageComponents,
 * code that handles several page kinds reaches the relation panel and key words without knowing
 * this class.
 */
package ui.frame.dialog.panel;

import constants.GTextbookConstants;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

import ui.frame.dialog.DialogConstants;
import ui.frame.dialog.dialogInterface.AdvancedPageComponents;

public class AdvancedAxiomInnerPage extends JPanel implements AdvancedPageComponents {
    private TextAreaPanel hypothesis;
    private TextAreaPanel conclusion;
    private TextAreaPanel keyWords;
    private TextTabbedPanel naturalRepresentation;
    private TextTabbedPanel diagramInstruction;
    private TextTabbedPanel ndgCondition;
    private CategoryPanel categoryPanel;
    private RelationPanel relationPanel;
    private FigurePage figurePage;
    private FileChoosePanel dynamicFigureBox;
    private FileChoosePanel visualizationBox;
    /**
     * List of relations placed between hypothesis and conclusion, with entries taken from
     * GTextbookConstants.Formal_Logic_Relation.
     */
    private ListPanel hcrelation;

    /**
     * The name becomes the Swing component name returned by getName, and the same language code is
     * passed to each child panel along with its English and Chinese labels.
     */
    public AdvancedAxiomInnerPage(String name, int language){
        this.setName(name);
        TagPanel formalRepresentationPanel = new TagPanel("Formal Representation", "形式化表示", language);
        // A BoxLayout has to be built for the very container it lays out; it stacks the next three
        // additions vertically in the order they are added.
        formalRepresentationPanel.setLayout(new BoxLayout(formalRepresentationPanel, BoxLayout.Y_AXIS));
        hypothesis = new TextAreaPanel(DialogConstants.Formal_Area, "<html><body><p>Hypothesis</p><body></html>", "前提", language, GTextbookConstants.Advanced_Text_Area_Dimension);
        conclusion = new TextAreaPanel(DialogConstants.Formal_Area, "<html><body><p>Conlusion</p><body></html>", "结论", language, GTextbookConstants.Advanced_Text_Area_Dimension);
        hcrelation = new ListPanel("Relation", "关系", GTextbookConstants.Formal_Logic_Relation, language);
        hcrelation.setSize(new Dimension(50, 25));
        // Add order matters here: the relation list must sit between hypothesis and conclusion so
        // the block reads as premise, relation, result.
        formalRepresentationPanel.add(hypothesis);
        formalRepresentationPanel.add(hcrelation);
        formalRepresentationPanel.add(conclusion);

        keyWords = new TextAreaPanel(DialogConstants.keyWords, "Key Words", "关键字", language, GTextbookConstants.Advanced_Text_Area_Dimension);
        // Natural representation uses the natural-text tabbed panel, which takes no size argument,
        // unlike the other tabbed panels below.
        naturalRepresentation = new NaturalTextTabbedPanel("<html><body><p>Natural<br>Representation</p><body></html>", "自然语言表示", language);
        diagramInstruction = new TextTabbedPanel(DialogConstants.Diagram_Instruction, "<html><body><p>Diagram<br>Instruction</p><body></html>", "作图指令", language, GTextbookConstants.Advanced_Text_Area_Dimension);
        ndgCondition = new TextTabbedPanel(DialogConstants.Formal_Area, "<html><body><p>Nondegeneracy<br>Condition</p></body></html>", "非退化条件", language, GTextbookConstants.Advanced_Text_Area_Dimension);

        TagPanel dynamicFigurePanel = new TagPanel("Dynamic diagram", "动态图形", language);
        dynamicFigurePanel.setLayout(new BoxLayout(dynamicFigurePanel, BoxLayout.Y_AXIS));
        // This file chooser is given both the upload and the construct action, and it is the only
        // one added to the dynamic figure block.
        dynamicFigureBox = new FileChoosePanel(language, "upload", "construct");
        visualizationBox = new FileChoosePanel(language, "upload");
        dynamicFigurePanel.add(dynamicFigureBox);


        TagPanel figureFormPanel = new TagPanel("Figure", "图形", language);
        figurePage = new FigurePage(language);
        figureFormPanel.add(figurePage);

        TagPanel relationFormPanel = new TagPanel("Relation", "知识关系", language);
        relationPanel = new RelationPanel(language);
        relationFormPanel.add(relationPanel);

        //垂直盒子内包含所有元素
        Box box = Box.createVerticalBox();
        box.add(formalRepresentationPanel);
        box.add(keyWords);
        box.add(naturalRepresentation);
        box.add(diagramInstruction);
        box.add(ndgCondition);
        box.add(dynamicFigurePanel);
        box.add(figureFormPanel);
        box.add(relationFormPanel);
        // JPanel's default FlowLayout keeps the box at its preferred size and centres it
        // horizontally instead of stretching it to the page width.
        this.add(box);
    }

    public TextAreaPanel getHypothesis() {
        return hypothesis;
    }

    public void setHypothesis(TextAreaPanel hypothesis) {
        this.hypothesis = hypothesis;
    }

    public TextAreaPanel getConclusion() {
        return conclusion;
    }

    public void setConclusion(TextAreaPanel conclusion) {
        this.conclusion = conclusion;
    }

    public TextAreaPanel getKeyWords() {
        return keyWords;
    }

    public void setKeyWords(TextAreaPanel keyWords) {
        this.keyWords = keyWords;
    }

    public TextTabbedPanel getNaturalRepresentation() {
        return naturalRepresentation;
    }

    public void setNaturalRepresentation(TextTabbedPanel naturalRepresentation) {
        this.naturalRepresentation = naturalRepresentation;
    }

    public TextTabbedPanel getDiagramInstruction() {
        return diagramInstruction;
    }

    public void setDiagramInstruction(TextTabbedPanel diagramInstruction) {
        this.diagramInstruction = diagramInstruction;
    }

    public TextTabbedPanel getNdgCondition() {
        return ndgCondition;
    }

    public void setNdgCondition(TextTabbedPanel ndgCondition) {
        this.ndgCondition = ndgCondition;
    }

    public RelationPanel getRelationPanel() {
        return relationPanel;
    }

    /**
     * Only the field is replaced; the panel added to the box in the constructor stays on screen,
     * so a panel passed here is not displayed unless it is also added to the layout.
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

    public FileChoosePanel getDynamicFigureBox() {
        return dynamicFigureBox;
    }

    public void setDynamicFigureBox(FileChoosePanel dynamicFigureBox) {
        this.dynamicFigureBox = dynamicFigureBox;
    }

    public ListPanel getHcrelation() {
        return hcrelation;
    }

    public void setHcrelation(ListPanel hcrelation) {
        this.hcrelation = hcrelation;
    }
}
