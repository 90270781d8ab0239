/*
 * Declares the accessors for the relation panel and key-words area, so callers can reach them on
 * any advanced inner page.
 */
package ui.frame.dialog.dialogInterface;

import ui.frame.dialog.panel.RelationPanel;
import ui.frame.dialog.panel.TextAreaPanel;

/**
 * 属于AdvancedPageComponents的都必须包含relationPanel和KeyWords
 */
public interface AdvancedPageComponents {
    RelationPanel getRelationPanel();
    void setRelationPanel(RelationPanel relationPanel);
    TextAreaPanel getKeyWords();
    void setKeyWords(TextAreaPanel keyWords);
}
