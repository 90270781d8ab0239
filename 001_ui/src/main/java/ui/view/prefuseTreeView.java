package ui.view;

import constants.GTextbookConstants;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.JComponent;

import prefuse.action.layout.graph.NodeLinkTreeLayout;
import prefuse.data.Node;
import prefuse.data.Tree;

import ui.Utility;

/**
 * The textbooks stored in the knowledge base (categoryStructure) as prefuse trees: one tree per
 * root category, that is a precursor that is no one's subsequence.
 */
public class prefuseTreeView {

	private static Vector<String> roots = new Vector<String>();

	/**
	 * Builds the trees anew; getRoots then gives their roots' names, in the same order. Each node
	 * has the fields nodeID and label (what the index tree shows).
	 */
	public static Vector<Tree> initialTree() {
		Vector<Tree> trees = new Vector<Tree>();
		roots = new Vector<String>();
		Vector<String> rootIDs = new Vector<String>();
		Connection con = Utility.createConnection(GTextbookConstants.DatabaseName, GTextbookConstants.DatabaseUserName,
				GTextbookConstants.DatabasePassWord);
		Statement st = null;
		try {
			st = con.createStatement();
			ResultSet rs = st.executeQuery("select distinct precursor from categoryStructure where precursor not in "
					+ "(select subsequence from categoryStructure)");
			while (rs.next())
				rootIDs.add(rs.getString("precursor"));
			rs.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			Utility.closeQuietly(con, st);
		}
		for (String rootID : rootIDs) {
			IndexTreeNode root = IndexTree.generateTreeFromKB(rootID);
			if (root == null)
				continue;
			Tree tree = new Tree();
			tree.addColumn("nodeID", String.class);
			tree.addColumn("label", String.class);
			add(tree, null, root);
			trees.add(tree);
			roots.add(root.toString());
		}
		return trees;
	}

	private static void add(Tree tree, Node parent, IndexTreeNode node) {
		Node n = parent == null ? tree.addRoot() : tree.addChild(parent);
		n.setString("nodeID", ((NodeInfo) node.getUserObject()).getKnowledgeID());
		n.setString("label", node.toString());
		for (int i = 0; i < node.getChildCount(); i++)
			add(tree, n, (IndexTreeNode) node.getChildAt(i));
	}

	/**
	 * The tree laid out from its root at the left, each node labelled with the field labelField.
	 */
	public static JComponent demo(Tree tree, String labelField) {
		return ViewStructure.display(tree, labelField, new NodeLinkTreeLayout("graph"), 0);
	}

	public static Vector<String> getRoots() {
		return roots;
	}
}
