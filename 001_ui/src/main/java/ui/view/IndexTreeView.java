package ui.view;

import javax.swing.JScrollPane;

import ui.frame.GTextbook;

/**
 * indexTreeView to present the information from a indexTree
 * 
 * 
 */
public class IndexTreeView extends JScrollPane {

	/**
	 * Takes its name from the tree once; renaming the tree later does not rename this view.
	 */
	public IndexTreeView(IndexTree indexTree) {
		this.indexTree = indexTree;
		setName(indexTree.getName());
		setViewportView(indexTree);

	}

	/**
	 * @return the indexTree
	 */
	public IndexTree getIndexTree() {
		return indexTree;
	}

	/**
	 * @param indexTree
	 *            the indexTree to set
	 */
	public void setIndexTree(IndexTree indexTree) {
		this.indexTree = indexTree;
	}

	private IndexTree indexTree;
	private int language;
	private GTextbook theApp;
	private String name;
}
