package ui.view;

import constants.GTextbookConstants;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import ui.frame.GTextbook;

/**
 * Index tree whose renderer colours the rows whose knowledge ID appears in highlightNodeIDs.
 */
public class QueryIndexTree extends IndexTree {

	public QueryIndexTree(GTextbook theApp, IndexTreeNode root, int whichInterface,
			Vector<String> highlightIDs) {

		super(theApp, root, whichInterface);
		QueryTreeCellRenderer renderer = new QueryTreeCellRenderer();
		setCellRenderer(renderer);
		// Assigned after super, so the list passed in replaces the empty default vector. It must
		// not be null, because highlight iterates it on every render.
		highlightNodeIDs = highlightIDs;

	}

	class QueryTreeCellRenderer extends DefaultTreeCellRenderer {

		boolean isTargetNode;

		boolean isTargetNodeLeaf;

		boolean isLastItem;

		Insets normalInsets;

		Insets lastItemInsets;

		int BOTTOM_PAD = 30;

		public QueryTreeCellRenderer() {

			super();
			setBackgroundNonSelectionColor(GTextbookConstants.Knowledge_Background_Color);
			setBackgroundSelectionColor(GTextbookConstants.Knowledge_Select_Color);
			setBorderSelectionColor(Color.LIGHT_GRAY);
			setTextNonSelectionColor(GTextbookConstants.Text_NonSelect_Color);
			setTextSelectionColor(GTextbookConstants.Text_Select_Color);

			normalInsets = super.getInsets();
			lastItemInsets = new Insets(normalInsets.top, normalInsets.left,
					normalInsets.bottom + BOTTOM_PAD, normalInsets.right);

		}

		/**
		 * Configures the renderer based on the passed in components. The value
		 * is set from messaging the tree with
		 * <code>convertValueToText</code>, which ultimately invokes
		 * <code>toString</code> on <code>value</code>. The foreground color is
		 * set based on the selection and the icon is set based on on leaf and
		 * expanded.
		 */
		public Component getTreeCellRendererComponent(JTree tree, Object value,
				boolean isSelected, boolean isExpanded, boolean isLeaf,
				int row, boolean hasFocus) {

			// Called first because the base renderer resets text, icon and foreground from the
			// selection state. The font and colour set below must come after it to take effect.
			super.getTreeCellRendererComponent(tree, value, isSelected,
					isExpanded, isLeaf, row, hasFocus);

			// One renderer is shared by all rows, so the font is reapplied on each call. Language
			// values other than these two keep whatever font was last set.
			if (GTextbookConstants.language.getNum() == GTextbookConstants.English) {
				setFont(GTextbookConstants.Query_Engligh_Font);
			} else if (GTextbookConstants.language.getNum() == GTextbookConstants.Chinese) {
				setFont(GTextbookConstants.Query_Chinese_Font);
			}

			// The class name must match exactly, so subclasses of IndexTreeNode are never
			// highlighted.
			if (value.getClass().getName().equals("ui.view.IndexTreeNode")) {

				if (highlight(value)) {
					setForeground(GTextbookConstants.Knowledge_Find_Color);
				}

			}
			return this;

		}

		/**
		 * Paints the value. The background is filled based on selected.
		 */
		public void paintComponent(Graphics g) {

			super.paintComponent(g);

			// If necessary, draw a black line around the
			// component corresponding to the target node.
			if (isTargetNode) {

				g.setColor(Color.black);

				if (isTargetNodeLeaf) {

					// The target node is a leaf -- draw a line
					// at the top
					g.drawLine(0, 0, getSize().width, 0);

				} else {

					// The target node is not a leaf -- box it.
					g.drawRect(0, 0, getSize().width - 1, getSize().height - 1);

				}

			}

		}

		protected boolean highlight(Object value) {
			boolean result = false;
			IndexTreeNode node = (IndexTreeNode) value;
			NodeInfo nodeInfo = (NodeInfo) node.getUserObject();
			String nodeID = nodeInfo.getKnowledgeID();
			for (int i = 0; i < highlightNodeIDs.size(); i++) {
				// Entries must be non-null, and a null nodeID never matches. Each match appends
				// the node to highlightNodes, and this happens again on every render.
				if (highlightNodeIDs.get(i).equals(nodeID)) {

					highlightNodes.add(node);
					result = true;
					break;
				}
			}
			return result;

		}

	}

	public Vector<String> getHighlightNodeIDs() {
		return highlightNodeIDs;
	}

	public void setHighlightNodeIDs(Vector<String> highlightNodeIDs) {
		this.highlightNodeIDs = highlightNodeIDs;
	}

	Vector<String> highlightNodeIDs = new Vector<String>(1, 1);

	Vector<IndexTreeNode> highlightNodes = new Vector<IndexTreeNode>(1, 1);

}
