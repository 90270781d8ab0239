/*
 * Axiom dialog whose insertNode adds a node for the entered name to the index tree of the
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
 * A sub-dialog of Axiom Dialog, which is used to insert an axiom.
 * 
 */
public class InsertAxiomDialog extends AxiomDialog {

	public InsertAxiomDialog(GTextbook theApp, GTFrame window, int language) {
		super(theApp, window, language);
	}

	public void insertNode() {
		// The node is built from the current user, typeInString and the name parsed from the
		// field.
		String name = getBasicPanel().getNamePanel().getTextField().getText();
		NodeInfo nodeInfo = new NodeInfo(GTextbookConstants.User_Name, typeInString,
				Utility.getKnowledgeNameFromInput(name));

		// Assumes the selected index tab is an IndexTreeView holding a DnDIndexTree; any other
		// component fails the casts.
		DnDIndexTree tree = ((DnDIndexTree) ((IndexTreeView) theApp.getView()
				.getIndexTabbedPane().getSelectedComponent()).getIndexTree());

		tree.insertNodeWithChecking(nodeInfo);

	}
}
