/*
 * Index tree whose cells are drawn with fixed knowledge colours and a font chosen by the current
 * language, and whose nodes are checked against the database while they are painted. Each
 * constructor builds or receives a root node, hands it with the highlight IDs to QueryIndexTree,
 * and then installs the renderer. For each IndexTreeNode cell, the renderer queries the allNode
 * table for the node's knowledge ID. Nodes missing there are coloured with the not-in-KB colour.
 * The check runs on every paint of a cell, so each repaint opens a new connection.
 */
package ui.view;

import constants.GTextbookConstants;

import java.awt.Color;
import java.awt.Component;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import javax.swing.JTree;

import org.w3c.dom.Node;

import ui.Utility;
import ui.frame.GTextbook;

public class HighlightIndexTree extends QueryIndexTree {

	public HighlightIndexTree(GTextbook theApp, IndexTreeNode root,
			int whichInterface, Vector<String> highlightIDs) {
		super(theApp, root, whichInterface, highlightIDs);
		highlightNullNodeRender renderer = new highlightNullNodeRender();
		setCellRenderer(renderer);
	}

	public HighlightIndexTree(GTextbook theApp, Node xmlRoot,
			int whichInterface, int language, Vector<String> highlightIDs) {

		this(theApp, generateTreeFromXML(xmlRoot, 0), whichInterface,
				highlightIDs);
	}

	public HighlightIndexTree(GTextbook theApp, String rootObjectID,
			int whichInterface, int language, Vector<String> highlightIDs) {

		this(theApp, generateTreeFromKB(rootObjectID),
				whichInterface, highlightIDs);
	}

	class highlightNullNodeRender extends QueryTreeCellRenderer {
		public highlightNullNodeRender() {
			super();
			setBackgroundNonSelectionColor(GTextbookConstants.Knowledge_Background_Color);
			setBackgroundSelectionColor(GTextbookConstants.Knowledge_Select_Color);
			setBorderSelectionColor(Color.LIGHT_GRAY);
			setTextNonSelectionColor(GTextbookConstants.Text_NonSelect_Color);
			setTextSelectionColor(GTextbookConstants.Text_Select_Color);
		}

		public Component getTreeCellRendererComponent(JTree tree, Object value,
				boolean sel, boolean expanded, boolean leaf, int row,
				boolean hasFocus) {
			super.getTreeCellRendererComponent(tree, value, sel, expanded,
					leaf, row, hasFocus);
			
			// With a language code that is neither English nor Chinese, the font set by the
			// superclass is kept.
			if (GTextbookConstants.language.getNum()
					== GTextbookConstants.English) {
				setFont(GTextbookConstants.Textbook_Engligh_Font);
			} else
			if (GTextbookConstants.language.getNum()
					== GTextbookConstants.Chinese) {
				setFont(GTextbookConstants.Textbook_Chinese_Font);
			}
			// The class is compared by its exact name, so subclasses of IndexTreeNode are not
			// checked or recoloured.
			if (value.getClass().getName().equals("ui.view.IndexTreeNode")) {

				if (!existInDatabase(value)) {
					System.out.println("not exist");
					setForeground(GTextbookConstants.Knowledge_Not_In_KB);
				}
				else{
					System.out.println("exist");
				}

			}

			return this;
		}

		/**
		 * Returns true only if at least one allNode row has a nodeID equal to the node's knowledge
		 * ID. Any exception is printed and gives false. The node's user object must be a NodeInfo.
		 */
		protected boolean existInDatabase(Object value) {
			String queryStr = null;
			ResultSet rs;
			PreparedStatement st = null;
			boolean result = false;
			IndexTreeNode node = (IndexTreeNode) value;

			NodeInfo nodeInfo = (NodeInfo) node.getUserObject();

			String nodeID = nodeInfo.getKnowledgeID();

			Connection con = Utility.createConnection(
					GTextbookConstants.DatabaseName,
					GTextbookConstants.DatabaseUserName,
					GTextbookConstants.DatabasePassWord);
			try {
				queryStr = "select * from allNode where nodeID=?";
				st = con.prepareStatement(queryStr);
				System.out.println("创建Statement成功!");

				st.setString(1, nodeID);
				rs = st.executeQuery();

				if (rs.next()) {
					result = true;
				}

			} catch (Exception err) {
				err.printStackTrace(System.out);
			} finally {
				// Closes the connection and the statement whether or not the query succeeded.
				Utility.closeQuietly(con, st);
			}
			return result;
		}
	}

}
