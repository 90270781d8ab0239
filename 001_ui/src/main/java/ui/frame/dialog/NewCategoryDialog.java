/*
 * Creates a new category. It stores the dialog's input as "Category" in a transaction, then builds
 * a category node from the role and name fields. That node's knowledge ID names the window title
 * and the new model. The node also becomes the root of a new index tab and an initial root.
 */
package ui.frame.dialog;

import java.awt.event.ActionEvent;

import ui.Utility;
import ui.frame.GTextbook;
import ui.view.IndexTreeNode;
import ui.view.NodeInfo;

public class NewCategoryDialog extends CategoryDialog {
	private int language;
	public NewCategoryDialog(GTextbook theApp, int language) {
		super(theApp, language);
		this.language = language;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if(e.getSource() == cancel) dispose();
		if(e.getSource() == ok){
			// Every step below runs only when the store returns true; otherwise the dialog stays
			// open.
			if(Utility.inTransaction(() -> store("Category"))){
				String roleField = getRolePanel().getTextField().getText();
				String nameField = getNamePanel().getTextField().getText();
				
				String role = Utility.getKnowledgeNameFromInput(roleField);
				String name = Utility.getKnowledgeNameFromInput(nameField);
				// The knowledge ID from this NodeInfo is the category ID used for the title, the
				// model and the path.
				NodeInfo nodeInfo = new NodeInfo(role, name, language);
	    		categoryNode = new IndexTreeNode(nodeInfo);
	    		String categoryID = nodeInfo.getKnowledgeID();
	    		
	    		String path = new StringBuilder("GBase\\").append(categoryID).toString();

	    		theApp.getWindow().setTitle(new StringBuilder(String.valueOf(theApp.getWindow().getMainTitle()))
	    				.append(": ").append(nodeInfo.getKnowledgeID()).toString());
	    		theApp.getModel().newModel(categoryID);
	    		
	    		// Push the category node into the index tree.
	    		theApp.getView().configureNewIndexTabbedPane(categoryNode);
	    		// The model file list gets a null entry for the new category.
	    		theApp.getWindow().getModelFileList().add(null);
	    		theApp.getView().getInitialRoots().add(categoryNode);
	    		
				dispose();
			}
		}
	}
}
