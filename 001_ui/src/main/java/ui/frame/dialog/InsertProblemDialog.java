/*
 * Problem dialog whose insertNode adds a node for the entered name to the index tree of the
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
 * A sub-dialog of ProblemDialog, which is used to insert an problem.
 * 
 */
public class InsertProblemDialog extends ProblemDialog {
	public InsertProblemDialog(GTextbook theApp, GTFrame window, int type, int language) {
		// type is passed through to ProblemDialog unchanged.
		super(theApp, window, type, language);
	}

	public void insertNode() {
		String name = getBasicPanel().getNamePanel().getTextField().getText();
		// The node is built from the current user, typeInString and the name parsed from the
		// field.
		NodeInfo nodeInfo = new NodeInfo(GTextbookConstants.User_Name, typeInString,
				Utility.getKnowledgeNameFromInput(name));

		// Assumes the selected index tab is an IndexTreeView holding a DnDIndexTree; any other
		// component fails the casts.
		DnDIndexTree tree = ((DnDIndexTree) ((IndexTreeView) theApp.getView()
				.getIndexTabbedPane().getSelectedComponent()).getIndexTree());

		tree.insertNodeWithChecking(nodeInfo);

	}
}
