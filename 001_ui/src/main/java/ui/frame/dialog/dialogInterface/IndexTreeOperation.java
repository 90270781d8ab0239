/*
 * Operations a dialog offers for adding, inserting and modifying index tree nodes, plus access to
 * its node and application.
 */
package ui.frame.dialog.dialogInterface;

import ui.frame.GTextbook;
import ui.view.IndexTreeNode;

public interface IndexTreeOperation {
    public void addNode();
    public void insertNode();
    public void modifyNode(IndexTreeNode node);
    public void dispose();
    IndexTreeNode getNode();
    GTextbook getTheApp();
}
