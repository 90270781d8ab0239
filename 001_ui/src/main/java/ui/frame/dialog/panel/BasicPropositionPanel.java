/*
 * Proposition name form that adds nothing to BasicKnowledgePanel and only forwards the field code
 * and language.
 */
package ui.frame.dialog.panel;

public class BasicPropositionPanel extends BasicKnowledgePanel {
    public BasicPropositionPanel(int whichField, int language) {
        super(whichField, language);
    }
}
