package ui.view;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of an index tree. Its user object is the NodeInfo of the knowledge object or category it
 * stands for; the tree shows that NodeInfo's text, which follows the language.
 */
public class IndexTreeNode extends DefaultMutableTreeNode {

	private String name;

	public IndexTreeNode(Object userObject) {
		super(userObject);
	}

	/**
	 * language is the language the node was made in.
	 */
	public IndexTreeNode(Object userObject, int language) {
		super(userObject);
	}

	public Object getObject() {
		return getUserObject();
	}

	public void setName(String name) {
		this.name = name;
	}
}
