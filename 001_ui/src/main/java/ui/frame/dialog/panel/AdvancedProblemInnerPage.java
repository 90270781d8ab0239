/*
 * Builds the advanced-settings page for a problem as one vertical stack of labelled sections. The
 * sections are, in order: formal representation (hypothesis, relation list, objective), keywords,
 * natural-language representation, diagram instruction, dynamic figure, figure, and knowledge
 * relations. All widgets are created and placed once in the constructor. After that, the class
 * only hands them out and accepts replacements through getters and setters, so other code can read
 * or fill in the entries. The keyword and relation accessors come from AdvancedPageComponents,
 * which lets callers treat this page the same way as the proof and proposition pages.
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
 * 高级设置中问题表示页面
 */
public class AdvancedProblemInnerPage extends JPanel implements AdvancedPageComponents {

    /**
     * 自然语言表示面板
     */
    private TextTabbedPanel naturalRepresentation;

    /**
     * 作图指令面板
     */
    private TextTabbedPanel diagramInstruction;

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
    public AdvancedProblemInnerPage(String which, int language) {

        // 设置页面名称
        this.setName(which);

        // Vertical Box that receives every section in display order; it is the only child this
        // panel adds to itself.
        Box innerBox;

        // 形式化表示
        TagPanel formalRepresentationPanel = new TagPanel("Formal Representation", "形式化表示", language);
        // A Y-axis BoxLayout stacks the formal parts top to bottom in the order of the add calls
        // below.
        formalRepresentationPanel.setLayout(new BoxLayout(formalRepresentationPanel, BoxLayout.Y_AXIS));
        // 假设命题
        this.hypothesis = new TextAreaPanel(DialogConstants.Formal_Area, "<html><body><p>Hypothesis</p><body></html>", "假设", language, GTextbookConstants.Advanced_Text_Area_Dimension);
        // 结论
        this.conclusion = new TextAreaPanel(DialogConstants.Formal_Area,"<html><body><p>Objective</p><body></html>", "目标", language, GTextbookConstants.Advanced_Text_Area_Dimension);
        // 关系
        this.hcrelation = new ListPanel("Relation", "关系", GTextbookConstants.Formal_Problem_Relation, language);
        hcrelation.setSize(new Dimension(100,25));
        // 添加格式化表话组件
        formalRepresentationPanel.add(hypothesis);
        // The relation list is added between the two text areas, so the section reads hypothesis,
        // relation, objective.
        formalRepresentationPanel.add(hcrelation);
        formalRepresentationPanel.add(conclusion);

        // 关键字
        this.keyWords = new TextAreaPanel(DialogConstants.keyWords, "Key Words", "关键字", language, GTextbookConstants.Advanced_Text_Area_Dimension);

        // 自然语言表示，并设置默认尺寸
        this.naturalRepresentation = new NaturalTextTabbedPanel("<html><body><p>Natural<br>Representation</p><body></html>", "自然语言表示", language);

        // 作图指令，并设置默认尺寸
        this.diagramInstruction = new TextTabbedPanel(DialogConstants.Diagram_Instruction, "<html><body><p>Diagram<br>Instruction</p><body></html>", "作图指令", language, GTextbookConstants.Advanced_Text_Area_Dimension);

        // 动态图形
        TagPanel dynamicFigurePanel = new TagPanel("Dynamic diagram", "动态图形", language);
        dynamicFigurePanel.setLayout(new BoxLayout(dynamicFigurePanel, BoxLayout.Y_AXIS));
        // The dynamic-figure chooser is given two labels, upload and construct, while the
        // visualization chooser below gets upload only.
        this.dynamicFigureBox = new FileChoosePanel(language, "upload", "construct");
        // 可视化文件选择框，不加入界面
        this.visualizationBox = new FileChoosePanel(language, "upload");
        // Only dynamicFigureBox is placed in this section; visualizationBox is not added to any
        // container and is reachable only through its getter and setter.
        dynamicFigurePanel.add(dynamicFigureBox);

        // 图形
        TagPanel figureFormPanel = new TagPanel("Figure", "图形", language);
        // The FigurePage is wrapped in a TagPanel so it appears under the Figure heading, and it
        // is also kept in a field so the accessors can return it.
        this.figurePage = new FigurePage(language);
        figureFormPanel.add(figurePage);

        // 相关关系
        TagPanel relationFormPanel = new TagPanel("Relation", "知识关系", language);
        this.relationPanel = new RelationPanel(language);
        relationFormPanel.add(relationPanel);
        //添加普通面板
        innerBox = Box.createVerticalBox();

        // 添加统一Textpanel
        innerBox.add(formalRepresentationPanel); // 形式化表示
        // The order of these add calls is the top-to-bottom order on screen, so a new section must
        // be added at the matching position.
        innerBox.add(keyWords); // 关键字
        innerBox.add(naturalRepresentation); // 自然语言表示
        innerBox.add(diagramInstruction); // 作图指令
        innerBox.add(dynamicFigurePanel); // 动态图形
        innerBox.add(figureFormPanel); // 图形
        innerBox.add(relationFormPanel); // 相关关系

        // Adding the single Box means this JPanel's own layout places exactly one child.
        add(innerBox);
    }

    public FileChoosePanel getVisualizationBox() {
        return visualizationBox;
    }

    /**
     * Only the field is reassigned; the component placed in the layout by the constructor stays on
     * screen.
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

    /**
     * Declared by AdvancedPageComponents, so code holding only that interface can reach this
     * page's keyword area.
     */
    @Override
    public TextAreaPanel getKeyWords() { return keyWords; }

    @Override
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

    /**
     * Also declared by AdvancedPageComponents, giving interface callers the knowledge-relation
     * panel of this page.
     */
    @Override
    public RelationPanel getRelationPanel() {
        return relationPanel;
    }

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
     * Returns the list placed between hypothesis and objective, whose choices come from
     * GTextbookConstants.Formal_Problem_Relation.
     */
    public ListPanel getHcrelation() {
        return hcrelation;
    }

    public void setHcrelation(ListPanel hcrelation) {
        this.hcrelation = hcrelation;
    }
}
