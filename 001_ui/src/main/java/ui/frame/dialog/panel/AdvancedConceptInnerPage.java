/*
 * Builds the advanced editing page for a concept out of three Swing boxes. A horizontal row puts
 * the attribute list and instance text fields side by side. A vertical column below it holds the
 * formal definition, nondegeneracy condition, natural definition, diagram script, key words,
 * algebraic script, translation script, a dynamic figure block, a figure page and a relation
 * panel, in that order. An outer vertical box stacks the row above the column and is the only
 * child added to the page. The constructor creates every component, so callers read the inputs
 * back through the getters. The relation panel and key words are also reachable through
 * AdvancedPageComponents.
 */
package ui.frame.dialog.panel;

import constants.GTextbookConstants;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

import ui.frame.dialog.DialogConstants;
import ui.frame.dialog.dialogInterface.AdvancedPageComponents;

public class AdvancedConceptInnerPage extends JPanel implements ActionListener, AdvancedPageComponents {
    private TextFieldPanel attributePanel;
    private TextFieldPanel instancePanel;
    private TextAreaPanel formalDefinition;
    private TextAreaPanel keyWords;
    private TextTabbedPanel naturalDefinition;
    private TextTabbedPanel algebraicScript;
    private TextTabbedPanel diagramScript;
    private TextTabbedPanel translationScript;
    private TextTabbedPanel ndgCondition;
    private CategoryPanel categoryPanel;
    private RelationPanel relationPanel;
    private FigurePage figurePage;
    private FileChoosePanel dynamicFigureBox;
    private FileChoosePanel visualizationBox;


    /**
     * The name is stored as the Swing component name, and the same language code goes to each
     * child panel together with its English and Chinese labels.
     */
    public AdvancedConceptInnerPage(String name, int language) {
        this.setName(name);
        // Attribute and instance use single-line text field panels, unlike the multi-line areas
        // used for the definitions.
        attributePanel = new TextFieldPanel(DialogConstants.attribute, "Attribute List","参数表", language);
        instancePanel = new TextFieldPanel(DialogConstants.Instance, "Instance", "实例", language);
        // Translation script and natural definition are natural-text tabbed panels and, unlike the
        // plain tabbed panels, take no size argument.
        translationScript = new NaturalTextTabbedPanel("<html><body><p>Translation<br>Script</p><body></html>", "翻译脚本", language);
        formalDefinition = new TextAreaPanel(DialogConstants.Formal_Area, "<html><body><p>Formal<br>Definition</p><body></html>", "形式化定义", language, GTextbookConstants.Advanced_Text_Area_Dimension);
        keyWords = new TextAreaPanel(DialogConstants.keyWords, "Key Words", "关键字", language, GTextbookConstants.Advanced_Text_Area_Dimension);
        naturalDefinition = new NaturalTextTabbedPanel("<html><body><p>Natural<br>Definition</p><body></html>", "自然语言定义", language);
        // The algebraic script is built without a DialogConstants kind, while the diagram script
        // and nondegeneracy condition each pass one.
        algebraicScript = new TextTabbedPanel( "<html><body><p>Algebraic<br>Script</p><body></html>", "代数化脚本", language, GTextbookConstants.Advanced_Text_Area_Dimension);
        diagramScript = new TextTabbedPanel(DialogConstants.Diagram_Instruction, "<html><body><p>Diagram<br>Script</p><body></html>", "作图脚本", language, GTextbookConstants.Advanced_Text_Area_Dimension);
        ndgCondition = new TextTabbedPanel(DialogConstants.Formal_Area, "<html><body><p>Nondegeneracy<br>Condition</p></body></html>", "非退化条件", language, GTextbookConstants.Advanced_Text_Area_Dimension);

        TagPanel dynamicFigurePanel = new TagPanel("Dynamic diagram", "动态图形", language);
        // The BoxLayout is constructed with the same panel it is installed on, as BoxLayout
        // requires, and stacks the added file chooser vertically.
        dynamicFigurePanel.setLayout(new BoxLayout(dynamicFigurePanel, BoxLayout.Y_AXIS));
        // Only this chooser, which offers both the upload and the construct action, is placed into
        // the dynamic figure block.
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

        //顶部
        Box top = Box.createHorizontalBox();
        top.add(attributePanel);
        top.add(instancePanel);
        //中间
        Box innerBox = Box.createVerticalBox();
        innerBox.add(formalDefinition);
        innerBox.add(ndgCondition);
        innerBox.add(naturalDefinition);
        innerBox.add(diagramScript);
        innerBox.add(keyWords);
        innerBox.add(algebraicScript);
        innerBox.add(translationScript);
        innerBox.add(dynamicFigurePanel);
        innerBox.add(figureFormPanel);
        innerBox.add(relationFormPanel);
        //组装
        Box box = Box.createVerticalBox();
        box.add(top);
        box.add(innerBox);

        // With JPanel's default FlowLayout the outer box keeps its preferred size and is centred
        // horizontally.
        this.add(box);
    }

    public FileChoosePanel getDynamicFigureBox() {
        return dynamicFigureBox;
    }

    public void setDynamicFigureBox(FileChoosePanel dynamicFigureBox) {
        this.dynamicFigureBox = dynamicFigureBox;
    }

    public TextTabbedPanel getNdgCondition() {
        return ndgCondition;
    }

    public void setNdgCondition(TextTabbedPanel ndgCondition) {
        this.ndgCondition = ndgCondition;
    }

    @Override
    public void actionPerformed(ActionEvent e) {

    }



    public TextAreaPanel getFormalDefinition() {
        return formalDefinition;
    }

    public void setFormalDefinition(TextAreaPanel formalDefinition) {
        this.formalDefinition = formalDefinition;
    }

    public TextAreaPanel getKeyWords() {
        return keyWords;
    }

    public void setKeyWords(TextAreaPanel keyWords) {
        this.keyWords = keyWords;
    }

    public TextTabbedPanel getNaturalDefinition() {
        return naturalDefinition;
    }

    public void setNaturalDefinition(TextTabbedPanel naturalDefinition) {
        this.naturalDefinition = naturalDefinition;
    }

    public TextTabbedPanel getAlgebraicScript() {
        return algebraicScript;
    }

    public void setAlgebraicScript(TextTabbedPanel algebraicScript) {
        this.algebraicScript = algebraicScript;
    }

    public TextTabbedPanel getDiagramScript() {
        return diagramScript;
    }

    public void setDiagramScript(TextTabbedPanel diagramScript) {
        this.diagramScript = diagramScript;
    }

    @Override
    public RelationPanel getRelationPanel() {
        return relationPanel;
    }

    @Override
    public void setRelationPanel(RelationPanel relationPanel) {
        this.relationPanel = relationPanel;
    }

    public TextFieldPanel getAttributePanel() {
        return attributePanel;
    }

    public void setAttributePanel(TextFieldPanel attributePanel) {
        this.attributePanel = attributePanel;
    }

    public TextTabbedPanel getTranslationScript() {
        return translationScript;
    }

    public void setTranslationScript(TextTabbedPanel translationScript) {
        this.translationScript = translationScript;
    }

    public FigurePage getFigurePage() {
        return figurePage;
    }

    public void setFigurePage(FigurePage figurePage) {
        this.figurePage = figurePage;
    }

    public TextFieldPanel getInstancePanel() {
        return instancePanel;
    }

    public void setInstancePanel(TextFieldPanel instancePanel) {
        this.instancePanel = instancePanel;
    }

    public FileChoosePanel getVisualizationBox() {
        return visualizationBox;
    }

    public void setVisualizationBox(FileChoosePanel visualizationBox) {
        this.visualizationBox = visualizationBox;
    }
}
