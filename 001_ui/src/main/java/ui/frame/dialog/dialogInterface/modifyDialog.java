/*
 * Requires each modify dialog to return its index tree node.
 */
package ui.frame.dialog.dialogInterface;

import ui.view.IndexTreeNode;

public interface modifyDialog {
    //所有的modifyDialog都必须可以获取自己的node
    public IndexTreeNode getNode();
}
