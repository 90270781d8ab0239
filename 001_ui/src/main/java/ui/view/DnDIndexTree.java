/*
 * Shows a tree of knowledge items that the user can reorder by drag and drop, and checks each
 * move, add, insert, modify or removal against the prerequisite and subsequence links between
 * items. Selecting a node loads that node's related entries into relatedNodes. The checking
 * methods walk the tree in Utility.bookEnumeration order and record any matching entries in
 * violatePreNodeID and violateSubNodeID, which the cell renderer reads to color nodes. The drag
 * fields are set by the gesture, dragOver and drop callbacks and are cleared in dragDropEnd.
 */
package ui.view;

import constants.GTextbookConstants;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.w3c.dom.Node;

import ui.Utility;
import ui.frame.GTextbook;
import ui.frame.dialog.DialogConstants;

public class DnDIndexTree extends QueryIndexTree implements
        DragSourceListener, DropTargetListener, DragGestureListener {

	/**
	 * Flavor that carries a plain object reference inside the same JVM. It is built once in the
	 * static block, and drop() asks for the payload in this flavor only.
	 */
	static DataFlavor localObjectFlavor;
	static DataFlavor[] supportedFlavors;
	DragSource dragSource;
	DropTarget dropTarget;
	/**
	 * Row under the pointer during dragOver, or null over empty space. The renderer compares cells
	 * to it by reference to draw the drop hint, and movable uses it as the drop position.
	 * draggedNode is set when a drag starts and droppedNode when a drop reads its payload;
	 * dragDropEnd resets all three.
	 */
	IndexTreeNode dropTargetNode = null;
	IndexTreeNode draggedNode = null;
	IndexTreeNode droppedNode = null;
	/**
	 * Related-entry strings matched by the last check. The renderer's violatePre and violateSub
	 * tests look a node's knowledge ID up in these, so whatever the last check stored decides the
	 * coloring until the next check or the clear action.
	 */
	Vector<String> violatePreNodeID = new Vector<String>(1, 1);
	Vector<String> violateSubNodeID = new Vector<String>(1, 1);
	/**
	 * Slot 0 holds prerequisites and slot 1 holds subsequences, as produced by
	 * Utility.generateRelatedNodes. Both slots start null. The checking methods read them, so a
	 * selection change or a setRelatedNodes call has to fill them first.
	 */
	Vector[] relatedNodes = new Vector[2];

	private JMenuItem clearMenuItem;
	private ClearAction clearAction; // clears the highlight colors

	static {
		try {
			localObjectFlavor = new DataFlavor(
					"application/x-java-jvm-local-objectref");

		} catch (ClassNotFoundException cnfe) {
			cnfe.printStackTrace();

		}

		// RJLTransferable returns this shared array as its only supported flavor.
		supportedFlavors = new DataFlavor[] { localObjectFlavor };
	}

	/**
	 * After the superclass builds the tree, this installs the drop-hint renderer and the popup
	 * with its clear item, registers this tree as a move-only drag source and as its own drop
	 * target, and watches selection.
	 */
	public DnDIndexTree(GTextbook theApp, IndexTreeNode root,
			int whichInterface, Vector<String> highlightIDs) {
		super(theApp, root, whichInterface, highlightIDs);

		DnDTreeCellRenderer renderer = new DnDTreeCellRenderer();
		this.setCellRenderer(renderer);
		setPopupMenu();

		dragSource = new DragSource();

		// component, action, listener
		dragSource
				.createDefaultDragGestureRecognizer(this, // component where
						// drag originates
						DnDConstants.ACTION_MOVE, // actions
						this);

		// component, listener
		dropTarget = new DropTarget(this, // component
				this); // DropTargetListener
		// Each new selection replaces relatedNodes with the selected node's links, so later checks
		// compare against the node picked last. Clearing the selection leaves relatedNodes as it
		// was.
		this.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				IndexTreeNode node = (IndexTreeNode) getLastSelectedPathComponent();
				if (node != null) {
					relatedNodes = Utility
							.generateRelatedNodes(((NodeInfo) node
									.getUserObject()).getKnowledgeID());
					for (int i = 0; i < relatedNodes[0].size(); i++)
						System.out.println(relatedNodes[0].get(i));
				} else
					return;
			}
		});
	}

	/**
	 * Delegates to the node-based constructor with a root built from the XML node.
	 */
	public DnDIndexTree(GTextbook theApp, Node xmlRoot, int whichInterface,
			Vector<String> highlightIDs) {
		this(theApp,
				generateTreeFromXML(xmlRoot, 0),
				whichInterface, highlightIDs);
	}

	/**
	 * Delegates to the node-based constructor with a root built from the knowledge base, starting
	 * at rootObjectID.
	 */
	public DnDIndexTree(GTextbook theApp, String rootObjectID,
			int whichInterface, int language, Vector<String> highlightIDs) {
		this(theApp, generateTreeFromKB(rootObjectID), whichInterface,
				highlightIDs);
	}

	/**
	 * Clears the violation and highlight coloring from the current view
	 */
	class ClearAction extends AbstractAction {
		/**
		 * The name becomes the menu text. The tooltip is stored as the short description only when
		 * it is non-null.
		 */
		ClearAction(String name, int type, int language, String tooltip) {
			super(name);
			if (tooltip != null) {
				putValue(SHORT_DESCRIPTION, tooltip);
			}
		}

		/**
		 * Once all three lists are empty, the renderer's violation and highlight tests all fail on
		 * repaint, so every node returns to its default color.
		 */
		public void actionPerformed(ActionEvent e) {
			violatePreNodeID.removeAllElements();
			violateSubNodeID.removeAllElements();
			highlightNodeIDs.removeAllElements();
			repaint();
		}
	}

	// DragGestureListener
	public void dragGestureRecognized(DragGestureEvent dge) {
		System.out.println("dragGestureRecognized");

		// find object at this x,y
		Point clickPoint = dge.getDragOrigin();

		// A press outside every row gives no path, so no drag starts and draggedNode keeps its old
		// value.
		TreePath path = this.getPathForLocation(clickPoint.x, clickPoint.y);
		if (path == null) {
			System.out.println("not on a node");
			return;
		}

		// The node itself is the payload. drop() receives this same reference and detaches it from
		// its parent before inserting it again.
		draggedNode = (IndexTreeNode) path
				.getLastPathComponent();
		System.out.println(new TreePath(draggedNode.getPath()));

		Transferable trans = new RJLTransferable(draggedNode);

		// This tree is passed as the source listener, so dragDropEnd runs when the operation ends,
		// whether or not the drop succeeded.
		dragSource.startDrag(dge,
				Cursor.getDefaultCursor(), // cursor
				trans, // transferable
				this); // DragSourceListener
	}

	// DragSourceListener events
	public void dragDropEnd(DragSourceDropEvent dsde) {

		System.out.println("dragDropEnd()");
		// droppedNode is set only if drop() got as far as reading the payload. Otherwise the
		// dragged node is reselected. Either way the selection listener recomputes relatedNodes
		// for the selected node.
		if (droppedNode != null) {
			TreePath path = new TreePath(droppedNode.getPath());
			scrollPathToVisible(path);
			setSelectionPath(path);
		} else {
			TreePath newPath = new TreePath(draggedNode.getPath());
			scrollPathToVisible(newPath);
			setSelectionPath(newPath);
		}

		// Once dropTargetNode is null, no cell matches it on the repaint, so the drop line or box
		// disappears.
		dropTargetNode = null;
		draggedNode = null;
		droppedNode = null;
		repaint();
	}

	/**
	 * Source-side feedback needs no handling; the cursor stays the default one passed to
	 * startDrag.
	 */
	public void dragEnter(DragSourceDragEvent dsde) {
	}

	public void dragExit(DragSourceEvent dse) {
	}

	public void dragOver(DragSourceDragEvent dsde) {
	}

	public void dropActionChanged(DragSourceDragEvent dsde) {
	}

	// DropTargetListener events
	public void dragEnter(DropTargetDragEvent dtde) {
		System.out.println("dragEnter");
		// The drag is accepted on entry wherever the pointer is; the ordering checks happen only
		// in drop().
		dtde.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
		System.out.println("accepted dragEnter");
	}

	public void dragExit(DropTargetEvent dte) {
	}

	public void dragOver(DropTargetDragEvent dtde) {
		// identify drop target node
		Point dragPoint = dtde.getLocation();
		// Runs on every pointer move. The repaint lets the renderer mark the new target row, or
		// mark nothing when the pointer is over empty space.
		TreePath path = this.getPathForLocation(dragPoint.x, dragPoint.y);
		if (path == null) {
			dropTargetNode = null;
		} else {
			dropTargetNode = (IndexTreeNode) path.getLastPathComponent();
		}
		repaint();
	}

	/**
	 * Moves the dragged node to the row under the drop point, provided it does not land inside the
	 * dragged subtree and movable reports no ordering violation.
	 */
	public void drop(DropTargetDropEvent dtde) {
		System.out.println("drop()!");
		Point dropPoint = dtde.getLocation();
		TreePath path = this.getPathForLocation(dropPoint.x, dropPoint.y);

		System.out.println("drop path is " + path);

		boolean dropped = false;

		if (path != null) { // skip drops outside any node
			// The descendant test uses the row at the drop point, but movable uses dropTargetNode
			// from the last dragOver. A drag that began outside this tree leaves draggedNode null,
			// which skips the descendant test and makes movable return true.
			if ((draggedNode == null || !draggedNode
					.isNodeDescendant((IndexTreeNode) path.getLastPathComponent()))
					&& movable(getTreeRoot(), draggedNode, dropTargetNode)) {
				try {
					dtde.acceptDrop(DnDConstants.ACTION_MOVE);
					System.out.println("accepted");

					// An IndexTreeNode payload is removed from its parent first so that it can be
					// reinserted. Any other payload is wrapped in a new node.
					Object droppedObject = dtde.getTransferable()
							.getTransferData(localObjectFlavor);
					if (droppedObject instanceof IndexTreeNode) {
						droppedNode = ((IndexTreeNode) droppedObject);
						((DefaultTreeModel) this.getModel())
								.removeNodeFromParent(droppedNode);
					} else {
						droppedNode = new IndexTreeNode(droppedObject);
					}

					IndexTreeNode dropNode = (IndexTreeNode) path
							.getLastPathComponent();

					// On a leaf target the node is inserted at the leaf's own index, so it lands
					// just before the leaf: for a target at index 2, the dropped node takes index
					// 2 and the leaf moves to 3. On a non-leaf target the node is appended as the
					// last child.
					if (dropNode.isLeaf()) {
						IndexTreeNode parent = (IndexTreeNode) dropNode
								.getParent();
						int index = parent.getIndex(dropNode);
						System.out.println(index);
						((DefaultTreeModel) this.getModel()).insertNodeInto(
								droppedNode, parent, index);
					} else {
						((DefaultTreeModel) this.getModel()).insertNodeInto(
								droppedNode,
								dropNode,
								dropNode.getChildCount()
								);
					}

					dropped = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// Completion is reported on every path, and it is true only when the insertion finished.
		dtde.dropComplete(dropped);
	}

	public void dropActionChanged(DropTargetDragEvent dtde) {
	}

	/**
	 * Wraps one object reference. getTransferData returns it for localObjectFlavor and throws
	 * UnsupportedFlavorException for any other flavor.
	 */
	class RJLTransferable implements Transferable {

		Object object;

		public RJLTransferable(Object o) {
			object = o;

		}

		public Object getTransferData(DataFlavor df)
				throws UnsupportedFlavorException, IOException {
			if (isDataFlavorSupported(df)) {
				return object;
			} else {
				throw new UnsupportedFlavorException(df);
			}
		}

		public boolean isDataFlavorSupported(DataFlavor df) {
			return (df.equals(localObjectFlavor));
		}

		public DataFlavor[] getTransferDataFlavors() {
			return supportedFlavors;
		}
	}

	class DnDTreeCellRenderer extends QueryTreeCellRenderer {
		/**
		 * Per-cell state. getTreeCellRendererComponent sets it and paintComponent reads it, so it
		 * depends on this single renderer being configured right before each cell is painted.
		 */
		boolean isTargetNode;
		boolean isTargetNodeLeaf;
		boolean isLastItem;
		Insets normalInsets;
		Insets lastItemInsets;
		int BOTTOM_PAD = 30;

		public DnDTreeCellRenderer() {
			super();

			// Takes the insets at construction and makes a copy that is BOTTOM_PAD pixels deeper
			// at the bottom.
			normalInsets = super.getInsets();
			lastItemInsets = new Insets(normalInsets.top, normalInsets.left,
					normalInsets.bottom + BOTTOM_PAD, normalInsets.right);

		}

		// marks the drop target and colors nodes that violate the ordering
		public Component getTreeCellRendererComponent(JTree tree, Object value,
				boolean isSelected, boolean isExpanded, boolean isLeaf,
				int row, boolean hasFocus) {

			// detect drag target node
			isTargetNode = (value == dropTargetNode);
			// Only the target row gets a hint; a leaf target is marked differently from a node
			// with children.
			isTargetNodeLeaf = (isTargetNode && ((TreeNode) value).isLeaf());
			boolean showSelected = (isSelected & (dropTargetNode == null));

			// do whatever you need to do for superclass
			super.getTreeCellRendererComponent(tree, value, isSelected,
					isExpanded, isLeaf, row, hasFocus);
			// The font follows the global language number. For any other number the superclass
			// font is kept.
			if (GTextbookConstants.language.getNum() == GTextbookConstants.English)
				this.setFont(GTextbookConstants.Textbook_Engligh_Font);
			else if (GTextbookConstants.language.getNum() == GTextbookConstants.Chinese)
				this.setFont(GTextbookConstants.Textbook_Chinese_Font);

			// Coloring applies only when the runtime class is exactly IndexTreeNode. A
			// prerequisite violation takes precedence over a subsequence violation, and a
			// highlight overrides both because it is set last.
			if (value.getClass().getName()
					.equals("ui.view.IndexTreeNode")) {
				if (violatePre(value)) {
					this.setForeground(GTextbookConstants.Violate_Pre_Color);
				} else if (violateSub(value)) {
					this.setForeground(GTextbookConstants.Violate_Sub_Color);
				}
				if(highlight(value)){
					this.setForeground(GTextbookConstants.Knowledge_Find_Color);
				}
			}

			return this;
		}

		// draw a line or a border as drop hint
		public void paintComponent(Graphics g) {
			// do whatever you need to do for superclass
			super.paintComponent(g);

			// For a leaf target a line is drawn along the top edge, matching drop(), which inserts
			// before the leaf. Otherwise a rectangle is drawn one pixel inside the bounds so that
			// its right and bottom edges stay visible.
			if (isTargetNode) {
				g.setColor(Color.black);
				// shrink rect for border
				if (isTargetNodeLeaf) {
					g.drawLine(0, 0, getSize().width, 0);
				} else { // draw border around folder/category
					g.drawRect(0, 0, getSize().width - 1, getSize().height - 1);
				}
			}
		}
	}

	/**
	 * This is a substring test, not an equality test. The node counts as violating when any
	 * recorded entry contains its knowledge ID followed by a dot anywhere in its text; for ID 4,
	 * any entry whose text contains "4." matches.
	 */
	protected boolean violatePre(Object o) {
		boolean result = false;
		IndexTreeNode node = (IndexTreeNode) o;
		NodeInfo nodeInfo = (NodeInfo) node.getUserObject();
		String nodeID = nodeInfo.getKnowledgeID();

		for (int i = 0; i < violatePreNodeID.size(); i++) {
			if (((String) (violatePreNodeID.get(i)))
					.indexOf(nodeID + ".") != -1) {
				result = true;
				break;
			}
		}

		return result;
	}

	/**
	 * Applies the same substring rule as violatePre, but to the subsequence list.
	 */
	protected boolean violateSub(Object o) {
		boolean result = false;
		IndexTreeNode node = (IndexTreeNode) o;
		NodeInfo nodeInfo = (NodeInfo) node.getUserObject();
		String nodeID = nodeInfo.getKnowledgeID();

		for (int i = 0; i < violateSubNodeID.size(); i++) {
			if (((String) (violateSubNodeID.get(i))).indexOf(nodeID + ".") != -1) {
				result = true;
				break;
			}
		}

		return result;
	}

	/**
	 * Returns true when either node is null, and false when a node is dropped on itself. Otherwise
	 * NodesForCheck lists the nodes the move passes over in book order and gives the direction.
	 * Moving up, each passed node is matched against prerequisites; moving down, against
	 * subsequences. Every match is recorded, and any match makes the result false.
	 */
	public boolean movable(IndexTreeNode root, IndexTreeNode draggedNode,
			IndexTreeNode dropTargetNode) {
		boolean result = true;

		if (draggedNode == null || dropTargetNode == null)
			return result;
		if (draggedNode == dropTargetNode)
			return false;

		boolean isLeaf = draggedNode.isLeaf();

		// **STEP 1: GENERATE CANDIDATE SET**
		NodesForCheck nodesForCheck = new NodesForCheck(root, draggedNode,
				dropTargetNode);

		// Both lists are cleared before checking, so the coloring shows this move only.
		violatePreNodeID.removeAllElements();
		violateSubNodeID.removeAllElements();

		for (int j = 0; j < nodesForCheck.getList().size(); j++) {
			// If NodesForCheck set no direction its list is empty as well, so this loop does
			// nothing and the move is allowed.
			if (nodesForCheck.getDirection().equals("up")) { // **STEP 2: CHECK
				// GOING UP **
				// relatedNodes[0]: prerequisite
				for (int i = 0; i < relatedNodes[0].size(); i++) {
					if (relatedNodes[0].get(i).toString()
							.indexOf(
									((NodeInfo) (nodesForCheck.getList().get(j)
											.getUserObject())).getKnowledgeID()
											+ ".") != -1) {
						this.violatePreNodeID.add(relatedNodes[0].get(i)
								.toString());
						System.out.println("violatePreNodeID:***"
								+ relatedNodes[0].get(i).toString());
						result = false;
					}
				}
			} else if (nodesForCheck.getDirection().equals("down")) { // **STEP
				// 3:
				// CHECK
				// GOING
				// DOWN **
				// relatedNodes[1]: subsequence
				for (int i = 0; i < relatedNodes[1].size(); i++) {
					if (relatedNodes[1].get(i).toString()
							.indexOf(
									((NodeInfo) (nodesForCheck.getList().get(j)
											.getUserObject())).getKnowledgeID()
											+ ".") != -1) {
						this.violateSubNodeID.add(relatedNodes[1].get(i)
								.toString());
						System.out.println("violateSubNodeID:***"
								+ relatedNodes[1].get(i).toString());
						result = false;
					}
				}
			}
		}

		return result;
	}

	/**
	 * Walks the whole tree in book order. Nodes up to and including current are matched against
	 * relatedNodes[1], and nodes after current against relatedNodes[0]. The flag flips after the
	 * test, so current falls in the first group. For the order A, B (current), C: A and B are
	 * checked as subsequences and C as a prerequisite.
	 */
	public boolean addable(IndexTreeNode root, IndexTreeNode current) {
		boolean result = true;
		boolean flag = false; // track current position

		violatePreNodeID.removeAllElements();
		violateSubNodeID.removeAllElements();

		// **STEP 1: GENERATE CANDIDATE SET**
		if (current == null)
			return result;
		ArrayList<IndexTreeNode> nodes = Utility.bookEnumeration(root);

		// **STEP 2: CHECK GOING DOWN **
		// **STEP 3: CHECK GOING UP **
		for (int j = 0; j < nodes.size(); j++) {
			if (!flag) {
				for (int i = 0; i < relatedNodes[1].size(); i++) // relatedNodes[1]:
				// subsequence
				{
					if (relatedNodes[1]
							.get(i)
							.toString()
							.indexOf(
									((NodeInfo) nodes.get(j).getUserObject())
											.getKnowledgeID() + ".") != -1) {
						this.violateSubNodeID.add(relatedNodes[1].get(i)
								.toString());
						System.out.println("violateSubNodeID:***"
								+ relatedNodes[1].get(i).toString());
						result = false;
					}
				}
			} else {
				for (int i = 0; i < relatedNodes[0].size(); i++) // relatedNodes[0]:
				// prerequisite
				{
					if (relatedNodes[0]
							.get(i)
							.toString()
							.indexOf(
									((NodeInfo) nodes.get(j).getUserObject())
											.getKnowledgeID() + ".") != -1) {
						this.violatePreNodeID.add(relatedNodes[0].get(i)
								.toString());
						System.out.println("violatePreNodeID:***"
								+ relatedNodes[0].get(i).toString());
						result = false;
					}
				}
			}
			if (current == nodes.get(j)) {
				// current insert position on going up
				flag = true;
			}
		}

		return result;
	}

	/**
	 * Works like addable, except the flag flips before the test, so current itself is checked
	 * against prerequisites. For the order A, B (current), C: only A is checked as a subsequence,
	 * and B and C are checked as prerequisites.
	 */
	public boolean insertable(IndexTreeNode root, IndexTreeNode current) {
		boolean result = true;
		boolean flag = false; // track current position
		violatePreNodeID.removeAllElements();
		violateSubNodeID.removeAllElements();
		// **STEP 1: GENERATE CANDIDATE SET**
		if (current == null)
			return result;

		ArrayList<IndexTreeNode> nodes = Utility.bookEnumeration(root);
		for (int j = 0; j < nodes.size(); j++) {
			if (current == nodes.get(j)) {
				// current insert position on going up
				flag = true;
			}

			// **STEP 2: CHECK GOING DOWN **
			// **STEP 3: CHECK GOING UP **
			if (!flag) {
				for (int i = 0; i < relatedNodes[1].size(); i++) // relatedNodes[1]:
				// subsequence
				{
					if (relatedNodes[1]
							.get(i)
							.toString()
							.indexOf(
									((NodeInfo) nodes.get(j).getUserObject())
											.getKnowledgeID() + ".") != -1) {
						this.violateSubNodeID.add(relatedNodes[1].get(i)
								.toString());
						System.out.println("violateSubNodeID:***"
								+ relatedNodes[1].get(i).toString());
						result = false;
					}
				}
			} else {
				for (int i = 0; i < relatedNodes[0].size(); i++) // relatedNodes[0]:
				// prerequisite
				{
					if (relatedNodes[0]
							.get(i)
							.toString()
							.indexOf(
									((NodeInfo) nodes.get(j).getUserObject())
											.getKnowledgeID() + ".") != -1) {
						this.violatePreNodeID.add(relatedNodes[0].get(i)
								.toString());
						System.out.println("violatePreNodeID:***"
								+ relatedNodes[0].get(i).toString());
						result = false;
					}
				}
			}
		}

		return result;
	}

	/**
	 * Matches only the nodes after current in book order against current's own subsequences, which
	 * are fetched fresh here rather than taken from relatedNodes. Any match blocks removal. Only
	 * violateSubNodeID is cleared, and the final repaint shows the matches in color.
	 */
	public boolean removableFromIndexTree(IndexTreeNode root,
			IndexTreeNode current) {
		boolean result = true;
		boolean flag = false; // track current position

		ArrayList<IndexTreeNode> nodes = Utility.bookEnumeration(root);

		violateSubNodeID.removeAllElements();

		// **STEP 1: GENERATE CANDIDATE SET**
		if (current == null) {
			repaint();
			return result;
		}
		Vector subsequence = Utility.generateRelatedNodes(((NodeInfo) current
				.getUserObject()).getKnowledgeID())[1];

		// **STEP 2: CHECK GOING DOWN **
		// **STEP 3: CHECK GOING UP **
		for (int j = 0; j < nodes.size(); j++) {
			if (flag) {
				for (int i = 0; i < subsequence.size(); i++) // current's
				// subsequence
				{
					if (subsequence
							.get(i)
							.toString()
							.indexOf(
									((NodeInfo) nodes.get(j).getUserObject())
											.getKnowledgeID() + ".") != -1) {
						this.violateSubNodeID.add(subsequence.get(i)
								.toString());
						System.out.println("violateSubNodeID:***"
								+ subsequence.get(i).toString());
						result = false;
					}
				}
			}
			if (current == nodes.get(j)) {
				// current insert position on going up
				flag = true;
			}
		}
		repaint();
		return result;
	}

	/**
	 * The root argument is not read. Removal is refused whenever current has any subsequence.
	 */
	public boolean removableFromKB(IndexTreeNode root, IndexTreeNode current) {
		boolean result = true;
		// Any subsequence at all blocks removal from the knowledge base, whether or not that
		// subsequence is present in the tree.
		if (Utility.generateRelatedNodes(((NodeInfo) current.getUserObject())
				.getKnowledgeID())[1].size() > 0)result = false;
		return result;
	}

	public boolean modifiable(IndexTreeNode root, IndexTreeNode current) {
		// A modification is checked as though the new content were inserted at the node's
		// position.
		return insertable(root, current);
	}

	/**
	 * A duplicate is reported and highlighted instead of being added. Otherwise addable runs
	 * against the selected node, or against its last child when it has children, and the node is
	 * then added whatever addable returns; the check's effect is the coloring. This needs a
	 * selection, because getSelectionPath is dereferenced.
	 */
	public void addNodeWithChecking(NodeInfo nodeInfo) {
		if (Utility.isRedundant(nodeInfo, getTreeRoot())) {
			LangWarningPane.showMessageDialog(theApp.getWindow(), nodeInfo + " has already existed!"
					, nodeInfo + "\u5df2\u7ecf\u5b58\u5728\uff01"
					, "Redundant", "\u91cd\u590d", JOptionPane.ERROR_MESSAGE
					, GTextbookConstants.language.getNum());
			highlightNodeIDs.add(nodeInfo.getKnowledgeID());
		} else {

			setRelatedNodes(Utility.generateRelatedNodes(nodeInfo
					.getKnowledgeID()));
			IndexTreeNode markedNode = (IndexTreeNode) getSelectionPath()
					.getLastPathComponent();
			if (markedNode.getChildCount() > 0) {
				addable(getTreeRoot(),
						(IndexTreeNode) ((IndexTreeNode) getSelectionPath()
								.getLastPathComponent()).getLastChild());
			} else {
				addable(getTreeRoot(), markedNode);
			}

			IndexTreeNode node = addObject(nodeInfo);
			// The new node cannot take children.
			node.setAllowsChildren(false);
			setSelectionPath(new TreePath(node.getPath()));
		}
		repaint();
	}

	/**
	 * Works like addNodeWithChecking, but insertable is run at the selected node itself and the
	 * item is added with insertObject.
	 */
	public void insertNodeWithChecking(NodeInfo nodeInfo) {
		if (Utility.isRedundant(nodeInfo, getTreeRoot())) {
			LangWarningPane.showMessageDialog(theApp.getWindow(),
					nodeInfo + " has already exists!"
					, nodeInfo + "\u5df2\u7ecf\u5b58\u5728\uff01"
					, "Repeated", "\u91cd\u590d", JOptionPane.ERROR_MESSAGE
					, GTextbookConstants.language.getNum());
			highlightNodeIDs.add(nodeInfo.getKnowledgeID());
		} else {

			setRelatedNodes(Utility.generateRelatedNodes(nodeInfo
					.getKnowledgeID()));
			insertable(getTreeRoot(),
					(IndexTreeNode) getSelectionPath().getLastPathComponent());

			IndexTreeNode node = insertObject(nodeInfo);
			node.setAllowsChildren(false);

			setSelectionPath(new TreePath(node.getPath()));
		}

		repaint();
	}

	/**
	 * Runs the check with the new item's links, then applies the new knowledge name to the node
	 * through Utility.modifyView and reselects it so the node stays in view.
	 */
	public void modifyWithChecking(IndexTreeNode node, NodeInfo nodeInfo) {

		setRelatedNodes(Utility
				.generateRelatedNodes(nodeInfo.getKnowledgeID()));
		modifiable(getTreeRoot(), node);

		Utility.modifyView(theApp, node, nodeInfo.getKnowledgeName());

		setSelectionPath(new TreePath(node.getPath()));
		repaint();
	}

	/*
	 * Removes the selected nodes from the index tree after confirmation
	 */
	public void removeCurrentNodeFromTree() {
		// Handles every selected path in turn. A null selection means zero iterations, so the only
		// effect is the beep.
		TreePath[] currentSelection = this.getSelectionPaths();
		int selectionNum = 0;

		if (currentSelection != null) {
			selectionNum = currentSelection.length;
		}

		for (int j = 0; j < selectionNum; j++) {
			IndexTreeNode currentNode = (IndexTreeNode) (currentSelection[j]
					.getLastPathComponent());
			IndexTreeNode parent = (IndexTreeNode) (currentNode.getParent());

			// A node without a parent is the root. Declining the confirmation ends the whole
			// method. Confirming removes each child that removableFromIndexTree allows, deletes
			// the root's file and returns, so later selections are not processed and there is no
			// beep.
			if (parent == null) {
				// is root node
				if (LangWarningPane.showConfirmDialog(theApp.getWindow()
						, "Remove " + currentNode + " category?"
						, "\u5220\u9664" + currentNode + "\u76ee\u5f55\uff1f"
						, "Confirm", "\u786e\u8ba4"
						, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE
						, GTextbookConstants.language.getNum()) != JOptionPane.YES_OPTION) {
					return;
				} else {
					int count = currentNode.getChildCount();
					System.out.println(count);
					// count is fixed beforehand and child k is the one tested. A child that is not
					// removable stays in place, so k moves past it to the next child.
					int k = 0;
					// For example, with children X, Y and Z where Y is blocked: X is removed at
					// k=0, Y then sits at 0 and fails so k becomes 1, and Z, now at 1, is removed.
					for (int i = 0; i < count; i++) {
						if (removableFromIndexTree(getTreeRoot(),
								(IndexTreeNode) (currentNode.getChildAt(k)))) {

							((DefaultTreeModel) getModel())
									.removeNodeFromParent((IndexTreeNode) (currentNode
											.getChildAt(k)));
						} else {
							k++;
						}
					}
					Utility.deleteFile(theApp, currentNode);
					return;
				}
			} else {
				// Each non-root node needs its own confirmation. A node that still has a
				// subsequence later in the book stays in place without a message, but the
				// violation coloring shows which entries block it.
				if (LangWarningPane.showConfirmDialog(theApp.getWindow()
						, "Remove " + currentNode + " from the index?"
						, "\u4ece\u76ee\u5f55\u6811\u4e2d\u5220\u9664" + currentNode + "\uff1f"
						, "Confirm", "\u786e\u8ba4"
						, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE
						, GTextbookConstants.language.getNum()) == JOptionPane.YES_OPTION) {

					if (removableFromIndexTree(getTreeRoot(), currentNode)) {

						((DefaultTreeModel) getModel())
								.removeNodeFromParent(currentNode);

						Utility.deleteFile(theApp, currentNode);
					}
				}
			}
		}

		// Reached only when no root node was processed.
		Toolkit.getDefaultToolkit().beep();
	}

	/**
	 * Asks for confirmation for each selected node and removes it from the knowledge base and its
	 * file when it has no subsequences. Otherwise it lists the entries of relatedNodes[1], the
	 * field filled by the last selection or setRelatedNodes call, and goes on to the next node.
	 */
	public void removeCurrentNodeFromKB() {

		TreePath[] currentSelection = this.getSelectionPaths();
		int selectionNum = 0;

		if (currentSelection != null) {
			selectionNum = currentSelection.length;
		}

		for (int i = 0; i < selectionNum; i++) {
			IndexTreeNode currentNode = (IndexTreeNode) (currentSelection[i]
					.getLastPathComponent());

			if (LangWarningPane.showConfirmDialog(theApp.getWindow()
					, "Remove " + currentNode + " from knowledge base?"
					, "\u4ece\u6570\u636e\u5e93\u4e2d\u5220\u9664" + currentNode + "\uff1f"
					, "Confirm", "\u786e\u8ba4"
					, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE
					, GTextbookConstants.language.getNum()) == JOptionPane.YES_OPTION) {

				if (removableFromKB(getTreeRoot(), currentNode)) {

					String role = ((NodeInfo) currentNode.getUserObject())
							.getRole();
					String knowledgeID = ((NodeInfo) currentNode.getUserObject())
							.getKnowledgeID();
					Utility.removeFromKB(knowledgeID, role);
					Utility.deleteFile(theApp, currentNode);
				} else {
					StringBuffer buffer = new StringBuffer();
					for (int j = 0; j < relatedNodes[1].size(); j++) {
						buffer.append(relatedNodes[1].get(j).toString() + "\n");
					}

					LangWarningPane.showMessageDialog(theApp.getWindow(),
							"The knowledge objects below dependent on current object: \n"
							+ buffer.toString()
							, "\u5982\u4e0b\u77e5\u8bc6\u4f9d\u8d56\u4e8e\u6b64\n"
							+ buffer.toString()
							, "Infeasible", "\u9519\u8bef", JOptionPane.ERROR_MESSAGE
							, GTextbookConstants.language.getNum());
					continue;
				}
			}
		}
		// This pass runs on the same selection afterwards and asks its own confirmation for each
		// node, whether or not the knowledge-base removal happened.
		removeCurrentNodeFromTree();
	}

	public Vector[] getRelatedNodes() {
		return relatedNodes;
	}

	public void setRelatedNodes(Vector[] relatedNodes) {
		this.relatedNodes = relatedNodes;
	}

	/**
	 * Collects the nodes that a move passes over. end is the drop target itself for a leaf, or its
	 * last child otherwise, which matches drop() appending to a node with children.
	 */
	class NodesForCheck {
		private Vector<IndexTreeNode> list = new Vector<IndexTreeNode>(1, 1);

		public Vector<IndexTreeNode> getList() {
			return list;
		}

		public void setList(Vector<IndexTreeNode> list) {
			this.list = list;
		}

		public String getDirection() {
			return direction;
		}

		public void setDirection(String direction) {
			this.direction = direction;
		}

		private String direction = null; // "up" or "down"

		NodesForCheck(IndexTreeNode root, IndexTreeNode dragged,
				IndexTreeNode dropped) {
			ArrayList<IndexTreeNode> nodes = Utility.bookEnumeration(root);
			boolean markdragged = false;
			boolean markdropped = false;

			IndexTreeNode end;

			// The walk stops marking at end, so for a non-leaf target the span reaches that
			// target's last child.
			if (!dropped.isLeaf()) {
				end = (IndexTreeNode) dropped.getChildAt(dropped
						.getChildCount() - 1);
			} else {
				end = dropped;
			}

			for (int i = 0; i < nodes.size(); i++) {
				IndexTreeNode currentNode = nodes.get(i);
				System.out.println((IndexTreeNode) currentNode);

				if (currentNode == dragged) {
					markdragged = true;
				}
				if (currentNode == end) {
					markdropped = true;
				}

				// When dragged comes first, the nodes after it up to but not including end are
				// collected, with direction down. For the order A, B, C, D, E, dragging B onto
				// leaf E gives C and D.
				if (markdragged && !markdropped) {
					System.out.println("Move down ... ");
					direction = "down";
					// don't add the dragged node
					if (currentNode != draggedNode)
						list.add(currentNode);
				}

				// When end comes first, the nodes from end up to but not including dragged are
				// collected, with direction up. Dragging E onto leaf B gives B, C and D.
				if (!markdragged && markdropped) {
					System.out.println("Move up ... ");
					direction = "up";
					list.add(currentNode);
				}
			}
			// The down walk stops before end, so a non-leaf target's last child is added here; the
			// new position comes after that child.
			if ("down".equals(direction) && !dropped.isLeaf())
				// add the last child of the drop target
				list.add(end);

			System.out.println("********candidate******");
			for (int i = 0; i < list.size(); i++)
				System.out.println((IndexTreeNode) list.get(i));
		}
	}

	/**
	 * Lets the superclass build indexPopup first, then appends the clear item with its text and
	 * tooltip chosen by the current language number.
	 */
	public void setPopupMenu() {

		super.setPopupMenu();
		if (GTextbookConstants.language.getNum() == GTextbookConstants.English) {
			clearMenuItem = new JMenuItem(clearAction = new ClearAction(
					"Clear", DialogConstants.clear, GTextbookConstants.language.getNum(),
					"Clear the color"));
		} else if (GTextbookConstants.language.getNum() == GTextbookConstants.Chinese) {
			clearMenuItem = new JMenuItem(clearAction = new ClearAction(
					"\u6e05\u9664", DialogConstants.clear, GTextbookConstants.language
							.getNum(), "\u6e05\u9664\u9ad8\u4eae"));
		}

		indexPopup.add(clearMenuItem);
	}
}
