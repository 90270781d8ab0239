/*
 * Adds the concept being created to the index. The basic concept panel's name text is normalized
 * and wrapped in a NodeInfo with the user name and the inherited type string, then given to the
 * selected tab's tree.
 */
package ui.frame.dialog;

import constants.GTextbookConstants;

import ui.Utility;
import ui.frame.GTFrame;
import ui.frame.GTextbook;
import ui.view.DnDIndexTree;
import ui.view.IndexTreeView;
import ui.view.NodeInfo;

public class AddConceptDialog extends ConceptDialog {

    public AddConceptDialog(GTextbook theApp, GTFrame currentFrame,
	    int defaultLanguageState) {
	super(theApp, currentFrame, defaultLanguageState);
    }

    @Override
    public void addNode() {
	String title = getBasicConceptPanel().getNamePanel().getTextField().getText();
	NodeInfo info = new NodeInfo(GTextbookConstants.User_Name, typeInString, Utility
		.getKnowledgeNameFromInput(title));

	// Both casts assume the selected tab is an IndexTreeView with a DnDIndexTree.
	DnDIndexTree tree = (DnDIndexTree) ((IndexTreeView) theApp.getView()
		.getIndexTabbedPane().getSelectedComponent()).getIndexTree();
	tree.addNodeWithChecking(info);
    }

}
