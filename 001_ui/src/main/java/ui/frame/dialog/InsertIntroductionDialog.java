/*
 * Introduction dialog whose OK button stores the introduction and, only after a successful
 * transaction, adds an "Introduction" object for the entered name to the selected index tree, then
 * closes.
 */
package ui.frame.dialog;

import constants.GTextbookConstants;

import java.awt.event.ActionEvent;

import ui.Utility;
import ui.frame.GTFrame;
import ui.frame.GTextbook;
import ui.view.IndexTreeView;
import ui.view.NodeInfo;

/**
 * A sub-dialog of IntroductionDialog, which is used to insert an introduction.
 * 
 */
public class InsertIntroductionDialog extends IntroductionDialog {

	public InsertIntroductionDialog(GTextbook theApp, GTFrame window, int language) {
		super(theApp, window, language);
	}

	/**
	 * Replaces the parent handler so a successful store also updates the index tree before the
	 * dialog closes.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == cancel) {
			System.out.println("fsadfafa");
			setNewData(false);
			dispose();
		}
		if (e.getSource() == ok) {
			// The flag is set before storing, so it stays true even when the store fails.
			setNewData(true);
			if(Utility.inTransaction(() -> store("Introduction")))
			{
				// The name is parsed with the same helper store uses, so the tree object matches
				// the stored knowledge name.
				String name = getBasicPanel().getNamePanel().getTextField()
				.getText();

		// Assumes the selected index tab is an IndexTreeView.
		NodeInfo NodeInfo1 = new NodeInfo("Introduction", Utility
				.getKnowledgeNameFromInput(name), GTextbookConstants.language.getNum());
		((IndexTreeView) theApp.getView().getIndexTabbedPane()
				.getSelectedComponent()).getIndexTree().insertObject(NodeInfo1);
         
		dispose();
			}
			
		}
	}

}
