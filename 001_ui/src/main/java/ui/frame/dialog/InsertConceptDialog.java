/*
 * Concept dialog whose insertNode adds a node for the entered name to the index tree of the
 * currently selected index tab.
 */
package ui.frame.dialog;

import constants.GTextbookConstants;

import ui.Utility;
import ui.frame.GTFrame;
import ui.frame.GTextbook;
import ui.view.DnDIndexTree;
import ui.view.IndexTreeView;
import ui.view.NodeInfo;

/**
 * Insert a new concept.
 * 
 */
public class InsertConceptDialog extends ConceptDialog {

	public InsertConceptDialog(GTextbook theApp, GTFrame window, int language) {
		super(theApp, window, language);
	}

	public void insertNode() {
		// This dialog reads its name from the basic concept panel rather than a basic proposition
		// panel.
		String name = getBasicConceptPanel().getNamePanel().getTextField()
				.getText();

		NodeInfo nodeInfo = new NodeInfo(GTextbookConstants.User_Name, typeInString,
				Utility.getKnowledgeNameFromInput(name));

		// Assumes the selected index tab is an IndexTreeView holding a DnDIndexTree; any other
		// component fails the casts.
		DnDIndexTree tree = ((DnDIndexTree) ((IndexTreeView) theApp.getView()
				.getIndexTabbedPane().getSelectedComponent()).getIndexTree());

		tree.insertNodeWithChecking(nodeInfo);

	}
}
