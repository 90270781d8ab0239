/*
 * Builds the advanced-settings page for a proposition as one vertical stack of labelled sections.
 * The sections are: formal representation (premise, relation list, conclusion), keywords, and
 * natural, algebraic, diagram-instruction and non-degeneracy texts. These are followed by dynamic
 * figure, figure, and knowledge relations. Every widget is created and laid out in the
 * constructor, and the getters and setters then give other code access to each one. The keyword
 * and relation accessors implement AdvancedPageComponents, so callers can handle this page like
 * the problem and proof pages. Compared with the problem page, it adds the algebraic and
 * non-degeneracy sections and takes its relation choices from a different constant list.
 */
package ui.frame.dialog.panel;

import constants.GTextbookConstants;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

import ui.frame.dialog.DialogConstants;
import ui.frame.dialog.dialogInterface.AdvancedPageComponents;

/**
 * 高级设置中命题表示页面
 */
public class AdvancedPropositionInnerPage extends JPanel implements AdvancedPageComponents {

    /**
     * 自然语言表示面板
     */
    private TextTabbedPanel naturalRepresentation;

    /**
     * 代数表示面板
     */
    private TextTabbedPanel algebraicRepresentation;

    /**
     * 作图指令面板
     */
    private TextTabbedPanel diagramInstruction;

    /**
     * NDG条件面板
     */
    private TextTabbedPanel ndgCondition;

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
     * 假设命题
     */
    private TextAreaPanel hypothesis;

    /**
     * 结论
     */
    private TextAreaPanel conclusion;

    /**
     * 关键字
     */
    private TextAreaPanel keyWords;

    /**
     * 假设命题和结论之间的关系
     */
    private ListPanel hcrelation;

    /**
     * 动态图形
     */
    private FileChoosePanel dynamicFigureBox;

    /**
     * 可视化方式
     */
    private FileChoosePanel visualizationBox;

    /**
     * 构造函数
     * @param which 页面名称
     * @param language 语言种类
     */
    public AdvancedPropositionInnerPage(String which, int language) {
        // 设置页面名称
        this.setName(which);

        // Vertical Box that collects the sections in display order and becomes this panel's only
        // child.
        Box innerBox;

        // 形式化表示
        TagPanel formalRepresentationPanel = new TagPanel("Formal Representation", "形式化表示", language);
        // A Y-axis BoxLayout puts premise, relation and conclusion one under another, in the order
        // of the add calls below.
        formalRepresentationPanel.setLayout(new BoxLayout(formalRepresentationPanel, BoxLayout.Y_AXIS));

        // 假设命题
        this.hypothesis = new TextAreaPanel(DialogConstants.Formal_Area, "<html><body><p>Hypothesis</p><body></html>", "前提", language, GTextbookConstants.Advanced_Text_Area_Dimension);
        // 结论
        this.conclusion = new TextAreaPanel(DialogConstants.Formal_Area,"<html><body><p>Conlusion</p><body></html>", "结论", language, GTextbookConstants.Advanced_Text_Area_Dimension);
        // 关系
        this.hcrelation = new ListPanel("Relation", "关系", GTextbookConstants.Formal_Logic_Relation, language);
        // The relation list is given a width of 50 here, against 100 on the problem page.
        hcrelation.setSize(new Dimension(50,25));
        // 添加格式化表话组件
        formalRepresentationPanel.add(hypothesis);
        // Because the relation list is added between the two text areas, the section reads
        // premise, relation, conclusion.
        formalRepresentationPanel.add(hcrelation);
        formalRepresentationPanel.add(conclusion);

        // 关键字
        this.keyWords = new TextAreaPanel(DialogConstants.keyWords, "Key Words", "关键字", language, GTextbookConstants.Advanced_Text_Area_Dimension);

        // 自然语言表示，并设置默认尺寸
        this.naturalRepresentation = new NaturalTextTabbedPanel("<html><body><p>Natural<br>Representation</p><body></html>", "自然语言表示", language);
        // 代数表示，并设置默认尺寸
        this.algebraicRepresentation = new TextTabbedPanel("<html><body><p>Algebraic<br>Representation</p><body></html>", "代数表示", language, GTextbookConstants.Advanced_Text_Area_Dimension);
        // 作图指令，并设置默认尺寸
        this.diagramInstruction = new TextTabbedPanel(DialogConstants.Diagram_Instruction, "<html><body><p>Diagram<br>Instruction</p><body></html>", "作图指令", language, GTextbookConstants.Advanced_Text_Area_Dimension);
        // NDG条件，并设置默认尺寸
        this.ndgCondition = new TextTabbedPanel(DialogConstants.Formal_Area, "<html><body><p>Nondegeneracy<br>Condition</p></body></html>", "非退化条件", language, GTextbookConstants.Advanced_Text_Area_Dimension);

        // 动态图形
        TagPanel dynamicFigurePanel = new TagPanel("Dynamic diagram", "动态图形", language);
        dynamicFigurePanel.setLayout(new BoxLayout(dynamicFigurePanel, BoxLayout.Y_AXIS));

        // The dynamic-figure chooser gets upload and construct labels; the visualization chooser
        // below gets upload only.
        this.dynamicFigureBox = new FileChoosePanel(language, "upload", "construct");
        // 可视化文件选择框，不加入界面
        this.visualizationBox = new FileChoosePanel(language, "upload");
        // Only dynamicFigureBox joins this section; visualizationBox is kept solely in its field
        // and reached through getVisualizationBox.
        dynamicFigurePanel.add(dynamicFigureBox);

        // 图形
        TagPanel figureFormPanel = new TagPanel("Figure", "图形", language);
        // The FigurePage is wrapped in a TagPanel so it appears under the Figure heading, and it
        // is also stored for the accessors.
        this.figurePage = new FigurePage(language);
        figureFormPanel.add(figurePage);

        // 相关关系
        TagPanel relationFormPanel = new TagPanel("Relation", "知识关系", language);
        this.relationPanel = new RelationPanel(language);
        relationFormPanel.add(relationPanel);
        //添加普通面板
        innerBox = Box.createVerticalBox();

        // These calls fix the on-screen order from top to bottom; the algebraic and non-degeneracy
        // panels fall between the natural-language and dynamic-figure sections.
        innerBox.add(formalRepresentationPanel); // 形式化表示
        innerBox.add(keyWords); // 关键字
        innerBox.add(naturalRepresentation); // 自然语言表示
        innerBox.add(algebraicRepresentation); // 代数表示
        innerBox.add(diagramInstruction); // 作图指令
        innerBox.add(ndgCondition); // NDG条件
        innerBox.add(dynamicFigurePanel); // 动态图形
        innerBox.add(figureFormPanel); // 图形
        innerBox.add(relationFormPanel); // 相关关系

        // The single Box is the only component this JPanel lays out itself.
        add(innerBox);
    }

    public FileChoosePanel getVisualizationBox() {
        return visualizationBox;
    }

    /**
     * Only the field changes; nothing here adds the new chooser to any container.
     */
    public void setVisualizationBox(FileChoosePanel visualizationBox) {
        this.visualizationBox = visualizationBox;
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

    @Override
    public TextAreaPanel getKeyWords() { return keyWords; }

    @Override
    public void setKeyWords(TextAreaPanel keyWords) {
        this.keyWords = keyWords;
    }

    public TextTabbedPanel getNaturalRepresentation() {
        return naturalRepresentation;
    }

    /**
     * Reassigns the field only; the panel added to innerBox in the constructor is still the one
     * displayed.
     */
    public void setNaturalRepresentation(TextTabbedPanel naturalRepresentation) {
        this.naturalRepresentation = naturalRepresentation;
    }

    public TextTabbedPanel getAlgebraicRepresentation() {
        return algebraicRepresentation;
    }

    public void setAlgebraicRepresentation(TextTabbedPanel algebraicRepresentation) {
        this.algebraicRepresentation = algebraicRepresentation;
    }

    public TextTabbedPanel getDiagramInstruction() {
        return diagramInstruction;
    }

    public void setDiagramInstruction(TextTabbedPanel diagramInstruction) {
        this.diagramInstruction = diagramInstruction;
    }

    /**
     * Returns the non-degeneracy text panel, which is built with the same
     * DialogConstants.Formal_Area code as the premise and conclusion areas.
     */
    public TextTabbedPanel getNdgCondition() {
        return ndgCondition;
    }

    public void setNdgCondition(TextTabbedPanel ndgCondition) {
        this.ndgCondition = ndgCondition;
    }

    @Override
    public RelationPanel getRelationPanel() {
        return relationPanel;
    }

    /**
     * Declared by AdvancedPageComponents; as with the other setters, the relation panel on screen
     * is not replaced.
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

    public FileChoosePanel getDynamicFigureBox() {
        return dynamicFigureBox;
    }

    public void setDynamicFigureBox(FileChoosePanel dynamicFigureBox) {
        this.dynamicFigureBox = dynamicFigureBox;
    }

    /**
     * Returns the relation list between premise and conclusion, whose choices come from
     * GTextbookConstants.Formal_Logic_Relation.
     */
    public ListPanel getHcrelation() {
        return hcrelation;
    }

    public void setHcrelation(ListPanel hcrelation) {
        this.hcrelation = hcrelation;
    }
}
