/*
 * Shows a textbook's outline as a Swing tree of IndexTreeNode objects, each carrying a NodeInfo
 * record. The tree is built either by recursively querying a knowledge-base category table or by
 * walking an XML outline made of root, branch and leaf elements. Once a root is set, the
 * constructor derives the book's folder under the setup directory and publishes it in
 * GTextbookConstants.TEXTBOOK_DIRECTORY. It then creates the source, output, presentation and
 * automation subfolders. A popup menu offers add, insert, view, remove, modify, auto-prove and
 * auto-draw actions; a selection listener enables each one by the selected node's role, its author
 * and the interface code, and model events mark the current model as changed.
 */
package ui.view;

import automatica.TypeIndex;
import automatica.autodraw.AutoDraw;
import automatica.autoprove.AutoProve;
import automatica.autoprove.Map2GEOTHER;
import automatica.explain.Transform;
import automatica.parser.Parser;

import constants.GTextbookConstants;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Random;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import net.sf.saxon.s9api.SaxonApiException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import presentation.Page;

import ui.Utility;
import ui.frame.GTextbook;
import ui.frame.QueryFrame;
import ui.frame.dialog.AddAxiomDialog;
import ui.frame.dialog.AddCategoryDialog;
import ui.frame.dialog.AddConceptDialog;
import ui.frame.dialog.AddExerciseDialog;
import ui.frame.dialog.AddIntroductionDialog;
import ui.frame.dialog.AddProblemDialog;
import ui.frame.dialog.AddProofDialog;
import ui.frame.dialog.AddPropositionDialog;
import ui.frame.dialog.AddRemarkDialog;
import ui.frame.dialog.AxiomDialog;
import ui.frame.dialog.CategoryDialog;
import ui.frame.dialog.ConceptDialog;
import ui.frame.dialog.DialogConstants;
import ui.frame.dialog.ExerciseDialog;
import ui.frame.dialog.InsertAxiomDialog;
import ui.frame.dialog.InsertCategoryDialog;
import ui.frame.dialog.InsertConceptDialog;
import ui.frame.dialog.InsertExerciseDialog;
import ui.frame.dialog.InsertIntroductionDialog;
import ui.frame.dialog.InsertProblemDialog;
import ui.frame.dialog.InsertProofDialog;
import ui.frame.dialog.InsertPropositionDialog;
import ui.frame.dialog.InsertRemarkDialog;
import ui.frame.dialog.IntroductionDialog;
import ui.frame.dialog.ModifyAxiomDialog;
import ui.frame.dialog.ModifyCategoryDialog;
import ui.frame.dialog.ModifyConceptDialog;
import ui.frame.dialog.ModifyExerciseDialog;
import ui.frame.dialog.ModifyIntroductionDialog;
import ui.frame.dialog.ModifyProblemDialog;
import ui.frame.dialog.ModifyProofDialog;
import ui.frame.dialog.ModifyPropositionDialog;
import ui.frame.dialog.ModifyRemarkDialog;
import ui.frame.dialog.ProblemDialog;
import ui.frame.dialog.ProofDialog;
import ui.frame.dialog.PropositionDialog;
import ui.frame.dialog.RemarkDialog;

/**
 * The display tree structure which represents the outline structure of a textbook<br>
 * 表示教科书的大纲结构的显示树结构
 *
 */
public class IndexTree extends JTree
{

	/**
	 * Creates an empty tree with no listeners or menu. The two-argument constructor chains to it
	 * first, and the other constructors chain to that one.
	 */
	public IndexTree()
	{
	}

	/**
	 * Generates a tree display which is an outline structure of a textbook
	 * 
	 * @param theApp
	 *            The main frame of GTextbook system
	 * @param whichInterface
	 *            The type of the interface which may be the main view of GetTextbook system or a query result dialog
	 */
	public IndexTree(final GTextbook theApp, final int whichInterface)
	{
		this();

		// whichInterface is read again by the selection listener and by View: 200 is the query
		// result tree and 201 the main book view.
		this.theApp = theApp;
		this.whichInterface = whichInterface;
		// In-place editing is off, so node labels cannot be typed over in the tree.
		setEditable(false);
		setShowsRootHandles(true);

		// Both callbacks are empty, so expanding or collapsing a branch has no side effect.
		addTreeExpansionListener(new TreeExpansionListener()
		{
			public void treeExpanded(TreeExpansionEvent e)
			{
			}

			public void treeCollapsed(TreeExpansionEvent e)
			{
			}
		});

		// Re-evaluates every popup action whenever the selection changes, so the menu always
		// reflects the most recently selected node.
		addTreeSelectionListener(new TreeSelectionListener()
		{
			public void valueChanged(TreeSelectionEvent e)
			{
				// Null when the selection was cleared. With several paths selected, only the last
				// selected node decides what is enabled.
				IndexTreeNode node = (IndexTreeNode) getLastSelectedPathComponent();

				// if the interface is a query dialog, the add, insert, and
				// remove options are disabled
				if (whichInterface == 200)
				{
					// View and the auto menus are left as they are here, so View stays usable in a
					// query result tree.
					addMenu.setEnabled(false);
					insertMenu.setEnabled(false);
					removeMenu.setEnabled(false);
					modifyMenuItem.setEnabled(false);
				} else
				{

					if (node == null)
					{
						// With nothing selected, View and every editing menu are switched off. The
						// auto-prove and auto-draw menus keep the state the previous selection
						// left them in.
						modifyMenuItem.setEnabled(false);
						removeMenu.setEnabled(false);
						addMenu.setEnabled(false);
						insertMenu.setEnabled(false);
						viewAction.setEnabled(false);

					} // a node is selected
					else
					{
						// Everything starts enabled; the author and parent checks below may only
						// switch entries off again, so these enables must come first.
						modifyMenuItem.setEnabled(true);
						removeMenu.setEnabled(true);
						removeKBAction.setEnabled(true);
						insertMenu.setEnabled(true);
						viewAction.setEnabled(true);

						// if the clicked node contains just one knowledge object, the user
						// cannot
						// add category member
						if (Utility.checkOntology("roleOntology", ((NodeInfo) node.getUserObject()).getRole(),
								"precursor", "knowledgeObject", "subsequence", "is"))
						{
							// A knowledge-object node never receives added children, whoever its
							// author is.
							addMenu.setEnabled(false);

							// if the current user is not the author of the node
							if (!((NodeInfo) node.getUserObject()).getAuthor().equals(GTextbookConstants.User_Name))
							{
								// For another author's knowledge object, Modify and knowledge-base
								// removal are disabled. Insert stays on unless the parent check
								// below turns it off.
								modifyMenuItem.setEnabled(false);
								removeKBAction.setEnabled(false);
							}
						} // if the clicked node can contains the knowledge
						// objects, the user can add category
						// member
						else
						{
							// if the current user is not the author of the node
							if (!((NodeInfo) node.getUserObject()).getAuthor().equals(GTextbookConstants.User_Name))
							{
								// A category owned by another author cannot be added to, modified
								// or removed from the knowledge base.
								addMenu.setEnabled(false);
								modifyMenuItem.setEnabled(false);
								removeKBAction.setEnabled(false);
							} else
							{
								// The author of a category may add to it. The node is marked as
								// able to hold children before any child arrives.
								addMenu.setEnabled(true);

								node.setAllowsChildren(true);
							}
						}

						// 本结点的父结点如果属于另一个用户，则不能够删除本结点
						IndexTreeNode parentNode = (IndexTreeNode) node.getParent();
						// Removing a node from the index or inserting a sibling changes the
						// parent's child list, so both depend on who owns the parent. A node
						// without a parent (the root) can be neither removed from the index nor
						// given a sibling.
						if (parentNode != null)
						{
							if (!((NodeInfo) parentNode.getUserObject()).getAuthor().equals(GTextbookConstants.User_Name))
							{
								removeNodeAction.setEnabled(false);
								insertMenu.setEnabled(false);
							} else
								removeNodeAction.setEnabled(true);
						} else
						{
							removeNodeAction.setEnabled(false);
							insertMenu.setEnabled(false);
						}

						// Reads the role again to decide on the automation menus; the comparison
						// is exact and case-sensitive.
						NodeInfo nodeInfo = (NodeInfo) node.getUserObject();
						String role = nodeInfo.getRole();

						// Only the four proposition roles Lemma, Theorem, Corollary and Conjecture
						// can be auto-proved or auto-drawn. Every other role disables both menus.
						if (role.equals("Lemma") || role.equals("Theorem") || role.equals("Corollary")
								|| role.equals("Conjecture"))
						{
							autoProveMenu.setEnabled(true);
							autoDrawMenu.setEnabled(true);
						} else
						{
							autoProveMenu.setEnabled(false);
							autoDrawMenu.setEnabled(false);
						}

					}
				}
			}
		});

		// Runs before any root is known, so textbookDirectory is still null here.
		// GTextbookConstants.TEXTBOOK_DIRECTORY is set from it and is overwritten later by the
		// root-taking constructor.
		setPopupMenu();
		// Opens the popup menu on the platform's popup gesture.
		addMouseListener(new TreeMouseHandler());

	}

	/**
	 * Generates a tree display through a tree node which is actually not the root of the whole index of a textbook (if
	 * the root of a tree is from the index of a textbook, it is called as root; otherwise, it is called as treeRoot)
	 * 
	 * @param theApp
	 *            The main frame of GTextbook system
	 * @param root
	 *            The tree display is generated based on this root
	 * @param whichInterface
	 *            The type of the interface which may be the main view of GetTextbook system or a query result dialog
	 */
	public IndexTree(final GTextbook theApp, IndexTreeNode root, int whichInterface)
	{

		// Listeners and menus are set up first; the root and folders follow.
		this(theApp, whichInterface);

		// With a null root, the tree keeps the sample model that the JTree no-argument constructor
		// creates, and no folders are derived.
		treeRoot = root;

		if (treeRoot != null)
		{
			// A fresh DefaultTreeModel wraps the root. Structural edits made through it fire the
			// events the listener below reacts to.
			DefaultTreeModel mod = new DefaultTreeModel(treeRoot);

			setModel(mod);

			// The change listener is attached after the model is installed, so building the model
			// does not count as a change.
			getModel().addTreeModelListener(new MyTreeModelListener());

			// The book title comes from the root's render view name. A null or empty title falls
			// back to "Textbook", and setName stores it in bookName.
			String bookTitle = ((NodeInfo) treeRoot.getUserObject()).getRender().getViewName();

			if (bookTitle != null && !bookTitle.equals(""))
				setName(bookTitle);
			else
				setName("Textbook");

			// The root's name becomes a folder below the setup directory. For example, a root
			// named "Algebra" gives "/Algebra", and textbookDirectory becomes SETUP_DIRECTORY
			// followed by "/Algebra".
			textbookDirectoryWithoutRoot = new File("/" + ((NodeInfo) treeRoot.getUserObject()).getName());
			textbookDirectory = new File(GTextbookConstants.SETUP_DIRECTORY.toString() + textbookDirectoryWithoutRoot);

			// Publishes the folder globally; the tree constructed last decides the value.
			GTextbookConstants.TEXTBOOK_DIRECTORY = textbookDirectory;

			// Must follow the two assignments above, because every derived folder is built from
			// textbookDirectory and textbookDirectoryWithoutRoot.
			setDirectories();
		}

	}

	/**
	 * Builds the tree from an XML outline starting at layer 0. If xmlRoot is not a recognised
	 * element, the root is null and no folders are set up.
	 */
	public IndexTree(final GTextbook theApp, Node xmlRoot, int whichInterface)
	{
		this(theApp, generateTreeFromXML(xmlRoot, 0), whichInterface);
	}

	/**
	 * Builds the tree by reading the category structure from the knowledge base, starting at the
	 * given object ID.
	 */
	public IndexTree(final GTextbook theApp, String rootObjectID, int whichInterface)
	{
		this(theApp, generateTreeFromKB(rootObjectID), whichInterface);
	}

	/**
	 * Every model event, whatever its kind, sets the entry for theApp's current model index in the
	 * view's changed list to true. The flag therefore goes to whichever model is current, not to
	 * one tied to this tree.
	 */
	class MyTreeModelListener implements TreeModelListener
	{

		public void treeNodesChanged(TreeModelEvent e)
		{
			IndexTreeNode node;
			// For a change event, the path ends at the parent of the changed node.
			node = (IndexTreeNode) (e.getTreePath().getLastPathComponent());

			// The changed node is the child of the node we have already
			// gotten.

			int index = e.getChildIndices()[0];
			// Only the first child index is used, so when several siblings change in one event
			// only the first is printed.
			node = (IndexTreeNode) (node.getChildAt(index));

			System.out.println("The user has finished editing the node.");
			System.out.println("New value: " + node.getUserObject());

			System.out.println("Change: " + theApp.getModel().getCurrentModelIndex());
			theApp.getView().getChangedList().set(theApp.getModel().getCurrentModelIndex(), true);

		}

		public void treeNodesInserted(TreeModelEvent e)
		{

			System.out.println("Change: " + theApp.getModel().getCurrentModelIndex());
			theApp.getView().getChangedList().set(theApp.getModel().getCurrentModelIndex(), true);
		}

		public void treeNodesRemoved(TreeModelEvent e)
		{

			System.out.println("Change: " + theApp.getModel().getCurrentModelIndex());
			theApp.getView().getChangedList().set(theApp.getModel().getCurrentModelIndex(), true);
		}

		public void treeStructureChanged(TreeModelEvent e)
		{

			System.out.println("Change: " + theApp.getModel().getCurrentModelIndex());
			theApp.getView().getChangedList().set(theApp.getModel().getCurrentModelIndex(), true);

		}
	}

	/**
	 * Builds a subtree depth-first: the node for rootObjectID is fetched, and then each child ID
	 * listed in categoryStructure is expanded recursively. A null ID, or an ID for which
	 * Utility.getIndexTreeNode gives null, yields null, and the caller skips it. Every call opens
	 * its own connection, and each connection stays open while its children are expanded. Any
	 * exception is printed, and the part already built is returned.
	 */
	public static IndexTreeNode generateTreeFromKB(String rootObjectID)
	{
		IndexTreeNode result = null;
		if (rootObjectID != null)
		{
			Connection con = Utility.createConnection(GTextbookConstants.DatabaseName,
					GTextbookConstants.DatabaseUserName, GTextbookConstants.DatabasePassWord);
			PreparedStatement st = null;
			try
			{
				st = con
						.prepareStatement("select subsequence from categoryStructure where precursor=? ORDER BY rank");
				result = Utility.getIndexTreeNode(rootObjectID);
				if (result != null)
				{
					st.setString(1, rootObjectID);
					ResultSet childList = st.executeQuery();
					while (childList.next())
					{
						// A node is marked as able to hold children only when it has at least one
						// child row.
						result.setAllowsChildren(true);
						IndexTreeNode child = generateTreeFromKB(childList.getString("subsequence"));
						if (child != null)
						{
							System.out.println((NodeInfo) child.getUserObject());
							result.add(child);
						}
					}
					childList.close();
				}
				// Closes on the normal path. The finally block repeats the close so that the
				// exception path also releases both resources; closing an already closed JDBC
				// object has no effect.
				st.close();
				con.close();

			} catch (Exception err)
			{
				err.printStackTrace(System.out);
			} finally
			{
				Utility.closeQuietly(con, st);
			}
		}
		return result;
	}

	/**
	 * Recursively turns a DOM outline into tree nodes. The elements root, branch and leaf become
	 * nodes whose role defaults to Root, Branch or Leaf when the role attribute is missing. Any
	 * other node, including text, comments and author elements, gives null and is dropped together
	 * with its subtree. The static role, name and url fields are shared across all recursion
	 * levels and with view.
	 */
	public static IndexTreeNode generateTreeFromXML(Node xmlNode, int layer)
	{
		Node xmlChild;
		IndexTreeNode buffer = null;
		short type = xmlNode.getNodeType();

		// Whitespace between elements arrives as text nodes; returning null makes the caller skip
		// them.
		if (type != Node.ELEMENT_NODE)
			return buffer;
		if (type == Node.TEXT_NODE)
			return buffer;

		if (xmlNode.getNodeName().equals("root"))
		{
			// Attributes are copied into the shared static fields. A missing name becomes null,
			// and a missing role takes the element's default.
			if (((org.w3c.dom.Element) xmlNode).hasAttribute("role"))
				role = ((org.w3c.dom.Element) xmlNode).getAttributeNode("role").getValue();
			else
				role = "Root";

			if (((org.w3c.dom.Element) xmlNode).hasAttribute("name"))
				name = ((org.w3c.dom.Element) xmlNode).getAttributeNode("name").getValue();
			else
				name = null;

			if (((org.w3c.dom.Element) xmlNode).hasAttribute("url"))
				url = ((org.w3c.dom.Element) xmlNode).getAttributeNode("url").getValue();
			else
				url = null;

			// The node is built before recursing, because the children overwrite the static role,
			// name and url fields. Only role, name and the language number go into NodeInfo.
			buffer = new IndexTreeNode(new NodeInfo(role, name, GTextbookConstants.language.getNum()),
					GTextbookConstants.language.getNum());
			NodeList list = xmlNode.getChildNodes();

			// A root with no child nodes is returned at once as a childless node.
			if (list.getLength() > 0)
			{
				for (int i = 0; i < list.getLength(); i++)
				{
					xmlChild = list.item(i);
					// Each child is converted recursively; null results (text, author and unknown
					// elements) are not added.
					IndexTreeNode mark = generateTreeFromXML(xmlChild, 1);
					layer--;
					if (mark != null)
						buffer.add(mark);
				}
			} else
				return buffer;
		} else if (xmlNode.getNodeName().equals("branch"))
		{
			// A branch is handled exactly like root apart from its default role, Branch.
			if (((org.w3c.dom.Element) xmlNode).hasAttribute("role"))
				role = ((org.w3c.dom.Element) xmlNode).getAttributeNode("role").getValue();
			else
				role = "Branch";

			if (((org.w3c.dom.Element) xmlNode).hasAttribute("name"))
				name = ((org.w3c.dom.Element) xmlNode).getAttributeNode("name").getValue();
			else
				name = null;

			if (((org.w3c.dom.Element) xmlNode).hasAttribute("url"))
				url = ((org.w3c.dom.Element) xmlNode).getAttributeNode("url").getValue();
			else
				url = null;

			buffer = new IndexTreeNode(new NodeInfo(role, name, GTextbookConstants.language.getNum()),
					GTextbookConstants.language.getNum());
			NodeList list = xmlNode.getChildNodes();

			if (list.getLength() > 0)
			{
				for (int i = 0; i < list.getLength(); i++)
				{
					xmlChild = list.item(i);
					IndexTreeNode mark = generateTreeFromXML(xmlChild, ++layer);
					layer--;
					if (mark != null)
						buffer.add(mark);
				}
			} else
				return buffer;
		} else if (xmlNode.getNodeName().equals("leaf"))
		{
			// A leaf never has children, even when the XML element contains some; they are not
			// visited.
			if (((org.w3c.dom.Element) xmlNode).hasAttribute("role"))
				role = ((org.w3c.dom.Element) xmlNode).getAttributeNode("role").getValue();
			else
				role = "Leaf";

			if (((org.w3c.dom.Element) xmlNode).hasAttribute("name"))
				name = ((org.w3c.dom.Element) xmlNode).getAttributeNode("name").getValue();
			else
				name = null;

			if (((org.w3c.dom.Element) xmlNode).hasAttribute("url"))
				url = ((org.w3c.dom.Element) xmlNode).getAttributeNode("url").getValue();
			else
				url = null;

			buffer = new IndexTreeNode(new NodeInfo(role, name, GTextbookConstants.language.getNum()),
					GTextbookConstants.language.getNum());
			// Disallowing children makes the tree draw the node as a leaf and rejects later
			// attempts to add under it.
			buffer.setAllowsChildren(false);
		} else if (xmlNode.getNodeName().equals("author"))
		{
		}

		return buffer;

	}

	/**
	 * Views all the knowledge objects which are the leaves of a category branch of a tree.<p>
	 * 显示目录树的一个目录支的所有知识对象，即这些知识对象都是该目录支的叶子
	 * 
	 * @param nodeList
	 *         The selected knowledge object or categories to be viewed
	 */
	public void view(Vector<IndexTreeNode> nodeList, int whichInterface)
	{
		// An empty selection shows nothing.
		if (nodeList.size() == 0)
			return;

		if (nodeList.size() > 0)
		{
			// Collects what to display: each selected non-category node counts once, and each
			// selected category contributes itself followed by its direct children (one level
			// only).
			Vector<NodeInfo> nodeInfoList = new Vector<NodeInfo>(1, 1);
			for (int i = 0; i < nodeList.size(); i++)
			{
				NodeInfo nodeInfo = (NodeInfo) nodeList.get(i).getUserObject();
				
				
				// The role is tested against roleOntology as a Category. For example, a category
				// with children X and Y yields the list [category, X, Y].
				if (Utility.checkOntology("roleOntology", nodeInfo.getRole(), "precursor", "Category", "subsequence",
						"is"))
				{
					nodeInfoList.add(nodeInfo);
					// 把选中的目录支下所有叶结点放入nodeList中
					int count = nodeList.get(i).getChildCount();
					for (int j = 0; j < count; j++)
					{
						nodeInfoList.add((NodeInfo) ((IndexTreeNode) nodeList.get(i).getChildAt(j)).getUserObject());
					}
				} else
				{
					nodeInfoList.add(nodeInfo);
				}
			}

			File nodeFile = null;
			String source;

			// Both cases name the page file after the first entry's url, so a category's page is
			// stored under the category's own url in the source folder.
			if (nodeInfoList.size() == 1)
			{
				url = nodeInfoList.get(0).getUrl();
				source = textbookSourceDirectory.toString() + "/" + url;

				nodeFile = new File(source);
			} else
			{
				url = nodeInfoList.get(0).getUrl();
				source = textbookSourceDirectory.toString() + "/" + url;
				nodeFile = new File(source);
			}

			// save XML
			Utility.saveFile(theApp.getWindow(), new Page(nodeList, "default", textbookDirectory.toString()).getString(),
					nodeFile);

			// Only interface 201 (the main view's current book tab) and 200 (the query result
			// frame) choose a frame to display in.
			ShowFrame frame = null;
			if (whichInterface == 201)
			{
				int current = theApp.getView().getCurrentViewIndex();
				frame = (ShowFrame) theApp.getView().getBookViewList().get(current);
			} else if (whichInterface == 200)
			{
				frame = theApp.getWindow().getQueryFrame().getResultShowFrame();
			}
			// The title is the book name, a slash, and the first entry's label, for example
			// "Textbook / Chapter 1".
			frame.setTitle(getName() + " / " + nodeInfoList.get(0).toString());
			frame.setVisible(true);

			// url is the static field set above from the first entry. Without a url, the frame is
			// shown but no content is rendered.
			if (url != null)
			{
				String temp = textbookOuputTempDirectory.toString() + "/temp.xml";
				try
				{
					// Expands macros from the source page into temp.xml in the presentation temp
					// folder. This output feeds both presentation styles.
					Utility.transformation(source, GTextbookConstants.XSL_DIRECTORY+"/macro.xsl", temp, "xml");
				} catch (SaxonApiException e)
				{
					// A failed transformation is printed, and viewing stops there.
					e.printStackTrace();
					return;
				}

				// The rendered page has the same relative url, placed under the presentation
				// folder.
				String output = textbookPresentationDirectory.toString() + "/" + url;

				// Style 1 lets the frame apply main.xsl itself. Style 0 converts to MathDox and
				// then loads it through the local MathDox player. Any other style renders nothing.
				if (GTextbookConstants.presentationStyle == 1)
				{
					frame.show(temp, GTextbookConstants.XSL_EGT_DIRECTORY + "/main.xsl", output);
				} else if (GTextbookConstants.presentationStyle == 0)
				{
					try
					{
						Utility.transformation(temp, GTextbookConstants.XSL_MathDox_DIRECTORY + "/EGT2MathDox.xsl",
								output, "xml");
					} catch (SaxonApiException e)
					{
						// A failed MathDox conversion is only printed; the player URL is still
						// opened.
						e.printStackTrace();
					}

					// mathdoxDirectory is set only for style 0 and is a path under the setup root,
					// for example "/Algebra/output/MathDox".
					frame.show("http://localhost:8080/mathdoxplayer/" + mathdoxDirectory + "/" + url);
				}
			}

		} else
		{
			System.out.println("There is no browser");
		}

	}

	public File getTextbookPresentationDirectory()
	{
		return textbookPresentationDirectory;
	}

	public void setTextbookPresentationDirectory(File textbookPresentationDirectory)
	{
		this.textbookPresentationDirectory = textbookPresentationDirectory;
	}

	public File getTextbookDirectory()
	{
		return textbookDirectory;
	}

	public void setTextbookDirectory(File textbookDirectory)
	{
		// Changes only the base folder. The source, output, presentation and automation folders
		// are derived in setDirectories, which has to be called again for them to follow.
		this.textbookDirectory = textbookDirectory;
	}

	public File getTextbookSourceDirectory()
	{
		return textbookSourceDirectory;
	}

	public void setTextbookSourceDirectory(File textbookSourceDirectory)
	{
		this.textbookSourceDirectory = textbookSourceDirectory;
	}

	/**
	 * Swing platforms report the popup gesture on press on some systems and on release on others,
	 * so both events are checked.
	 */
	class TreeMouseHandler extends MouseAdapter
	{

		public void mouseExited(MouseEvent e)
		{
		}

		public void mousePressed(MouseEvent e)
		{
			if (e.isPopupTrigger())
				processPopupTrigger(e);
		}

		public void mouseReleased(MouseEvent e)
		{
			if (e.isPopupTrigger())
				processPopupTrigger(e);
		}

		// 在鼠标位置弹出目录树菜单
		public void processPopupTrigger(MouseEvent e)
		{
			// Shows the popup at the click point, in the coordinates of the tree that received the
			// event.
			indexPopup.show((Component) e.getSource(), e.getPoint().x, e.getPoint().y);
		}
	}

	/**
	 * Opens the dialog that creates a knowledge object or category, chosen by its numeric role
	 * code. The type decides between appending under the selection (add) and placing it before the
	 * selection (insert). Codes with no branch here, such as 102, 115 and 116, do nothing when
	 * chosen.
	 */
	class ConstructAction extends AbstractAction
	{

		/**
		 * The name becomes the menu label, and a non-null tooltip becomes the short description.
		 * The language argument is not stored.
		 */
		ConstructAction(String name, int role, int type, int language, String tooltip)
		{
			super(name);

			this.role = role;
			this.type = type;

			if (tooltip != null)
				putValue(SHORT_DESCRIPTION, tooltip);

		}

		public void actionPerformed(ActionEvent e)
		{
			// set the location of the dialog properly

			if (role == 105)
			{
				if (type == DialogConstants.add)
				{
					conceptDialog = new AddConceptDialog(theApp, theApp.getWindow(), GTextbookConstants.language.getNum());
				}
				if (type == DialogConstants.insert)
				{
					conceptDialog = new InsertConceptDialog(theApp, theApp.getWindow(), GTextbookConstants.language.getNum());
				}

				Rectangle bounds = theApp.getWindow().getBounds();
				// Places the dialog's corner one third into the main window. For example, a window
				// at x=100 and width 900 puts the dialog at x=400, and the same rule applies
				// vertically.
				conceptDialog.setLocation(bounds.x + bounds.width / 3, bounds.y + bounds.height / 3);

				conceptDialog.setVisible(true);
			}
			if (role == 106)
			{
				if (type == DialogConstants.add)
				{
					axiomDialog = new AddAxiomDialog(theApp, theApp.getWindow(), GTextbookConstants.language.getNum());
				}
				if (type == DialogConstants.insert)
				{
					axiomDialog = new InsertAxiomDialog(theApp, theApp.getWindow(), GTextbookConstants.language.getNum());
				}

				Rectangle bounds = theApp.getWindow().getBounds();
				axiomDialog.setLocation(bounds.x + bounds.width / 3, bounds.y + bounds.height / 3);

				axiomDialog.setVisible(true);
			}
			if (role == 108)
			{
				if (type == DialogConstants.add)
				{
					// One proposition dialog class serves theorems (108), lemmas (109),
					// corollaries (110) and conjectures (111); the code passed in tells it which.
					theoremDialog = new AddPropositionDialog(theApp, theApp.getWindow(), 108,
							GTextbookConstants.language.getNum());
				}
				if (type == DialogConstants.insert)
				{
					theoremDialog = new InsertPropositionDialog(theApp, theApp.getWindow(), 108,
							GTextbookConstants.language.getNum());
				}

				Rectangle bounds = theApp.getWindow().getBounds();
				theoremDialog.setLocation(bounds.x + bounds.width / 3, bounds.y + bounds.height / 3);

				theoremDialog.setVisible(true);
			}

			if (role == 109)
			{
				if (type == DialogConstants.add)
				{
					lemmaDialog = new AddPropositionDialog(theApp, theApp.getWindow(), 109,
							GTextbookConstants.language.getNum());
				}
				if (type == DialogConstants.insert)
				{
					lemmaDialog = new InsertPropositionDialog(theApp, theApp.getWindow(), 109,
							GTextbookConstants.language.getNum());
				}

				Rectangle bounds = theApp.getWindow().getBounds();
				lemmaDialog.setLocation(bounds.x + bounds.width / 3, bounds.y + bounds.height / 3);

				lemmaDialog.setVisible(true);
			}

			if (role == 110)
			{
				if (type == DialogConstants.add)
				{
					corollaryDialog = new AddPropositionDialog(theApp, theApp.getWindow(), 110,
							GTextbookConstants.language.getNum());
				}
				if (type == DialogConstants.insert)
				{
					corollaryDialog = new InsertPropositionDialog(theApp, theApp.getWindow(),
							110, GTextbookConstants.language.getNum());
				}

				Rectangle bounds = theApp.getWindow().getBounds();
				corollaryDialog.setLocation(bounds.x + bounds.width / 3, bounds.y + bounds.height / 3);

				corollaryDialog.setVisible(true);
			}

			if (role == 111)
			{
				if (type == DialogConstants.add)
				{
					conjectureDialog = new AddPropositionDialog(theApp, theApp.getWindow(),
							111, GTextbookConstants.language.getNum());
				}
				if (type == DialogConstants.insert)
				{
					conjectureDialog = new InsertPropositionDialog(theApp, theApp.getWindow(),
							111, GTextbookConstants.language.getNum());
				}

				Rectangle bounds = theApp.getWindow().getBounds();
				conjectureDialog.setLocation(bounds.x + bounds.width / 3, bounds.y + bounds.height / 3);

				conjectureDialog.setVisible(true);
			}

			if (role == 100)
			{
				if (type == DialogConstants.add)
				{
					// The category dialogs receive theApp and the language but not the window,
					// unlike the other dialogs.
					categoryDialog = new AddCategoryDialog(theApp, GTextbookConstants.language.getNum());
				}
				if (type == DialogConstants.insert)
				{
					categoryDialog = new InsertCategoryDialog(theApp, GTextbookConstants.language.getNum());
				}

				Rectangle bounds = theApp.getWindow().getBounds();
				categoryDialog.setLocation(bounds.x + bounds.width / 3, bounds.y + bounds.height / 3);

				categoryDialog.setVisible(true);
			}

			if (role == 114)
			{
				if (type == DialogConstants.add)
				{
					proofDialog = new AddProofDialog(theApp, theApp.getWindow(), GTextbookConstants.language.getNum());
				}

				if (type == DialogConstants.insert)
				{
					proofDialog = new InsertProofDialog(theApp, theApp.getWindow(), GTextbookConstants.language.getNum());
				}

				Rectangle bounds = theApp.getWindow().getBounds();
				proofDialog.setLocation(bounds.x + bounds.width / 3, bounds.y + bounds.height / 3);

				proofDialog.setVisible(true);
			}

			if (role == 103)
			{
				if (type == DialogConstants.add)
				{
					// The problem dialog serves both problems (103) and examples (113), told apart
					// by the code passed in.
					problemDialog = new AddProblemDialog(theApp, theApp.getWindow(), 103,
							GTextbookConstants.language.getNum());
				}
				if (type == DialogConstants.insert)
				{
					problemDialog = new InsertProblemDialog(theApp, theApp.getWindow(), 103,
							GTextbookConstants.language.getNum());
				}

				Rectangle bounds = theApp.getWindow().getBounds();
				problemDialog.setLocation(bounds.x + bounds.width / 3, bounds.y + bounds.height / 3);

				problemDialog.setVisible(true);
			}

			if (role == 113)
			{
				if (type == DialogConstants.add)
				{
					exampleDialog = new AddProblemDialog(theApp, theApp.getWindow(), 113,
							GTextbookConstants.language.getNum());
				}
				if (type == DialogConstants.insert)
				{
					exampleDialog = new InsertProblemDialog(theApp, theApp.getWindow(), 113,
							GTextbookConstants.language.getNum());
				}

				Rectangle bounds = theApp.getWindow().getBounds();
				exampleDialog.setLocation(bounds.x + bounds.width / 3, bounds.y + bounds.height / 3);

				exampleDialog.setVisible(true);
			}

			if (role == 112)
			{
				if (type == DialogConstants.add)
				{
					exerciseDialog = new AddExerciseDialog(theApp, theApp.getWindow(), GTextbookConstants.language.getNum());
				}

				if (type == DialogConstants.insert)
				{
					exerciseDialog = new InsertExerciseDialog(theApp, theApp.getWindow(), GTextbookConstants.language.getNum());
				}

				Rectangle bounds = theApp.getWindow().getBounds();
				exerciseDialog.setLocation(bounds.x + bounds.width / 3, bounds.y + bounds.height / 3);

				exerciseDialog.setVisible(true);
			}

			if (role == 117)
			{
				if (type == DialogConstants.add)
				{
					introductionDialog = new AddIntroductionDialog(theApp, theApp.getWindow(),
							GTextbookConstants.language.getNum());
				}

				if (type == DialogConstants.insert)
				{
					introductionDialog = new InsertIntroductionDialog(theApp, theApp.getWindow(),
							GTextbookConstants.language.getNum());
				}

				Rectangle bounds = theApp.getWindow().getBounds();
				introductionDialog.setLocation(bounds.x + bounds.width / 3, bounds.y + bounds.height / 3);

				introductionDialog.setVisible(true);
			}

			if (role == 118)
			{
				if (type == DialogConstants.add)
				{
					remarkDialog = new AddRemarkDialog(theApp, theApp.getWindow(), GTextbookConstants.language.getNum());
				}

				if (type == DialogConstants.insert)
				{
					remarkDialog = new InsertRemarkDialog(theApp, theApp.getWindow(), GTextbookConstants.language.getNum());
				}

				Rectangle bounds = theApp.getWindow().getBounds();
				remarkDialog.setLocation(bounds.x + bounds.width / 3, bounds.y + bounds.height / 3);

				remarkDialog.setVisible(true);
			}

			if (role == 98)
			{
				// Query (98) opens a new QueryFrame each time. Its toolbar is chosen by type and
				// placed on the frame's west side.
				queryFrame = new QueryFrame(theApp);
				queryFrame.setVisible(true);

				// layout of dialog
				JToolBar toolBar;
				if (type == DialogConstants.add)
				{
					toolBar = queryFrame.makeAddToolBar();
					queryFrame.getContentPane().add(toolBar, "West");
					toolBar.setVisible(true);
					System.out.println("mark add");
				}

				if (type == DialogConstants.insert)
				{
					toolBar = queryFrame.makeInsertToolBar();
					queryFrame.getContentPane().add(toolBar, "West");
					toolBar.setVisible(true);
					System.out.println("mark insert");
				}
			}
		}

		private int type;
		private int role;
	}

	/**
	 * Code 97 removes the selected nodes from the index tree only. Code 96 first removes them from
	 * the knowledge base and then from the tree.
	 */
	class RemoveAction extends AbstractAction
	{

		RemoveAction(String name, int type, int language, String tooltip)
		{
			super(name);
			this.type = type;

			if (tooltip != null)
			{
				putValue(SHORT_DESCRIPTION, tooltip);
			}

		}

		public void actionPerformed(ActionEvent e)
		{
			if (type == 97)
			{
				removeCurrentNodeFromTree();
			}
			if (type == 96)
			{
				removeCurrentNodeFromKB();
			}

		}

		private int type;

	}

	/**
	 * Code 95 shows the content of every selected node. A beep follows every run, even when
	 * nothing was selected.
	 */
	class ViewAction extends AbstractAction
	{

		ViewAction(String name, int type, int language, String tooltip)
		{
			super(name);
			this.type = type;

			if (tooltip != null)
				putValue(SHORT_DESCRIPTION, tooltip);

		}

		public void actionPerformed(ActionEvent e)
		{
			if (type == 95)
			{
				TreePath[] currentSelection = getSelectionPaths();
				Vector<IndexTreeNode> currentNodes = new Vector<IndexTreeNode>(1, 1);

				if (currentSelection != null && currentSelection.length != 0)
				{
					for (int i = 0; i < currentSelection.length; i++)
					{
						// Keeps all selected nodes in selection order, so view can expand
						// categories and pick the first entry's url.
						currentNodes.add((IndexTreeNode) currentSelection[i].getLastPathComponent());
						System.out.println("$$$$" + currentNodes.get(i));
					}
					view(currentNodes, whichInterface);
				}

				Toolkit.getDefaultToolkit().beep();
			}
		}

		private int type;
	}

	/**
	 * Opens the modify dialog that matches the selected node's role and then asks it to fetch the
	 * stored object by knowledge ID. Roles not listed, such as Root or Branch, fall through to the
	 * category dialog.
	 */
	class ModifyAction extends AbstractAction
	{

		ModifyAction(String name, int type, int language, String tooltip)
		{
			super(name);
			this.type = type;

			if (tooltip != null)
				putValue(SHORT_DESCRIPTION, tooltip);

		}

		public void actionPerformed(ActionEvent e)
		{
			IndexTreeNode currentNode;
			String role = null;
			String knowledgeID = null;

			TreePath currentSelection = getSelectionPath();

			if (currentSelection != null)
			{
				currentNode = (IndexTreeNode) (currentSelection.getLastPathComponent());

				// Only the single lead selection path is used; with nothing selected, nothing
				// happens.
				role = ((NodeInfo) currentNode.getUserObject()).getRole();
				knowledgeID = ((NodeInfo) currentNode.getUserObject()).getKnowledgeID();

				if (role.equals("Definition"))
				{
					ModifyConceptDialog conceptDialog = new ModifyConceptDialog(currentNode, theApp, theApp
							.getWindow(), GTextbookConstants.language.getNum());

					// layout of the dialog
					Rectangle bounds = theApp.getWindow().getBounds();
					conceptDialog.setLocation(bounds.x + bounds.width / 3, bounds.y + bounds.height / 3);

					conceptDialog.setVisible(true);

					conceptDialog.fetch(knowledgeID);
				} else if (role.equals("Axiom"))
				{
					ModifyAxiomDialog dialog = new ModifyAxiomDialog(currentNode, theApp, theApp.getWindow(),
							GTextbookConstants.language.getNum());

					// layout of the dialog
					Rectangle bounds = theApp.getWindow().getBounds();
					dialog.setLocation(bounds.x + bounds.width / 3, bounds.y + bounds.height / 3);

					dialog.setVisible(true);

					dialog.fetch(knowledgeID);
				} else if (role.equals("Lemma") || role.equals("Theorem") || role.equals("Corollary")
						|| role.equals("Conjecture"))
				{
					ModifyPropositionDialog dialog = new ModifyPropositionDialog(currentNode, theApp, theApp
							.getWindow(), GTextbookConstants.language.getNum());

					// layout of the dialog
					Rectangle bounds = theApp.getWindow().getBounds();
					dialog.setLocation(bounds.x + bounds.width / 3, bounds.y + bounds.height / 3);

					dialog.setVisible(true);

					dialog.fetch(knowledgeID);
				} else if (role.equals("Problem") || role.equals("Example"))
				{
					ModifyProblemDialog dialog = new ModifyProblemDialog(currentNode, theApp, theApp.getWindow(),
							GTextbookConstants.language.getNum());

					// layout of the dialog
					Rectangle bounds = theApp.getWindow().getBounds();
					dialog.setLocation(bounds.x + bounds.width / 3, bounds.y + bounds.height / 3);

					dialog.setVisible(true);

					dialog.fetch(knowledgeID);
				} else if (role.equals("Exercise"))
				{
					ModifyExerciseDialog dialog = new ModifyExerciseDialog(currentNode, theApp, theApp.getWindow(),
							GTextbookConstants.language.getNum());

					// layout of the dialog
					Rectangle bounds = theApp.getWindow().getBounds();
					dialog.setLocation(bounds.x + bounds.width / 3, bounds.y + bounds.height / 3);

					dialog.setVisible(true);

					dialog.fetch(knowledgeID);
				} else if (role.equals("Solution") || role.equals("Algorithm"))
				{

				} else if (role.equals("Introduction"))
				{
					ModifyIntroductionDialog dialog = new ModifyIntroductionDialog(currentNode, theApp, theApp
							.getWindow(), GTextbookConstants.language.getNum());

					// layout of the dialog
					Rectangle bounds = theApp.getWindow().getBounds();
					dialog.setLocation(bounds.x + bounds.width / 3, bounds.y + bounds.height / 3);

					dialog.setVisible(true);

					dialog.fetch(knowledgeID);
				} else if (role.equals("Remark"))
				{
					ModifyRemarkDialog dialog = new ModifyRemarkDialog(currentNode, theApp, theApp.getWindow(),
							GTextbookConstants.language.getNum());

					// layout of the dialog
					Rectangle bounds = theApp.getWindow().getBounds();
					dialog.setLocation(bounds.x + bounds.width / 3, bounds.y + bounds.height / 3);

					dialog.setVisible(true);

					dialog.fetch(knowledgeID);
				} else if (role.equals("Proof"))
				{
					ModifyProofDialog dialog = new ModifyProofDialog(currentNode, theApp, theApp.getWindow(),
							GTextbookConstants.language.getNum());

					// layout of the dialog
					Rectangle bounds = theApp.getWindow().getBounds();
					dialog.setLocation(bounds.x + bounds.width / 3, bounds.y + bounds.height / 3);

					dialog.setVisible(true);

					dialog.fetch(knowledgeID);

				} else
				{
					ModifyCategoryDialog categoryDialog = new ModifyCategoryDialog(currentNode, theApp,
							GTextbookConstants.language.getNum());

					// layout of the dialog
					Rectangle bounds = theApp.getWindow().getBounds();
					categoryDialog.setLocation(bounds.x + bounds.width / 3, bounds.y + bounds.height / 3);

					categoryDialog.setVisible(true);

					categoryDialog.fetch(knowledgeID);
				}

			}
		}

		private int type;
	}

	/**
	 * Sends the selected proposition to the automatic prover. The formal text is parsed into a
	 * problem XML file, the prove script index is loaded, the problem is simplified into
	 * simplifiedResult.xml, and AutoProve receives all paths. All files live in the book's
	 * auto/prove/geother folder; for example, a theorem named T gives Problem_T.xml and
	 * Proof_T.html.
	 */
	class AutoProveAction extends AbstractAction
	{

		AutoProveAction(String name, int type, int language, String tooltip)
		{
			super(name);
			this.type = type;

			if (tooltip != null)
				putValue(SHORT_DESCRIPTION, tooltip);

		}

		public void actionPerformed(ActionEvent e)
		{
			IndexTreeNode currentNode;
			String role = null;
			String knowledgeID = null;
			String author = null;
			TreePath currentSelection = getSelectionPath();

			if (currentSelection != null)
			{
				currentNode = (IndexTreeNode) (currentSelection.getLastPathComponent());

				role = ((NodeInfo) currentNode.getUserObject()).getRole();
				knowledgeID = ((NodeInfo) currentNode.getUserObject()).getKnowledgeID();
				author = ((NodeInfo) currentNode.getUserObject()).getAuthor();

				if (role.equals("Lemma") || role.equals("Theorem") || role.equals("Corollary")
						|| role.equals("Conjecture"))
				{
					// Name and object ID are looked up with code 108 for all four proposition
					// roles.
					String name = Utility.getName(knowledgeID, GTextbookConstants.language.getNum(), 108);
					String data = Utility.getFormalRep(Utility.getObjectID(knowledgeID, "default", 108), 108);
					System.out.println(data);
					// A formal representation that is missing (getFormalRep gives null for a bare
					// "=>" or "<=>") or whose trimmed text starts with "<=>" or "=>" counts as not
					// entered. Only an error message is shown, and no files are written.
					if (data == null || data.trim().indexOf("<=>") == 0 || data.trim().indexOf("=>") == 0)
					{
						LangWarningPane.showMessageDialog(null,"Formalized data are not inputted!","形式化数据没有输入","Formalized data Error","形式化数据错误",JOptionPane.ERROR_MESSAGE,GTextbookConstants.language.getNum());
					} else
					{
						// The formal data is converted into the text the parser reads; parse mode
						// 102 writes it to the problem file.
						String text = Utility.getFormalString4Multiple(data, name, role);
						String problemPath = GEOTHERproveDirectory + "/" + "Problem_" + name + ".xml";
						String scriptPath = GEOTHERproveDirectory + "/" + "script4prove.xml";
						String resultPath = GEOTHERproveDirectory + "/simplifiedResult.xml";
						String outputPath = GEOTHERproveDirectory + "/" + "result4prove.txt";
						String proofPath = GEOTHERproveDirectory + "/Proof_" + name + ".html";
						String xslPath = GTextbookConstants.RESOURCE_DIRECTORY + "/automatica/xsl/xml2string4prove.xsl";
						Map2GEOTHER normalForm = null;
						Parser pt = new Parser(text, new File(problemPath));
						pt.parse(102, author, textbookDirectory.toString());

						// The script XML is generated once from script4prove.txt with parse mode
						// 105. Later runs reuse the existing file.
						File scriptFile = new File(scriptPath);
						if (!scriptFile.exists())
						{
							Parser pd = new Parser(new File(GTextbookConstants.RESOURCE_DIRECTORY
									+ "/automatica/script/script4prove.txt"), scriptFile);
							pd.parse(105, author, textbookDirectory.toString(), null);
						}

						// The index is built once and kept in GTextbookConstants for later prove
						// runs.
						if (GTextbookConstants.index4prove == null)
						{
							GTextbookConstants.index4prove = new TypeIndex();
							GTextbookConstants.index4prove.initialize(scriptFile);
						}
						Transform.transform(GTextbookConstants.index4prove, problemPath, resultPath);

						// The engine and callback come from GTextbookConstants, and the proof is
						// expected at proofPath.
						AutoProve autoprove = new AutoProve(GTextbookConstants.engine, GTextbookConstants.callback,
								resultPath, xslPath, outputPath, name, proofPath);
					}
				}
			}
		}

		private int type;
	}

	/**
	 * Code 92 builds a figure with GeoGebra through the same parse-and-simplify pipeline as
	 * proving, in auto/draw/geogebra. Code 91 saves the stored geodraw diagram instruction to a
	 * .exmp file in auto/draw/geodraw and hands that file to GeoDraw.
	 */
	class AutoDrawAction extends AbstractAction
	{

		AutoDrawAction(String name, int type, int language, String tooltip)
		{
			super(name);
			this.type = type;

			if (tooltip != null)
				putValue(SHORT_DESCRIPTION, tooltip);

		}

		public void actionPerformed(ActionEvent e)
		{
			IndexTreeNode currentNode;
			String role = null;
			String knowledgeID = null;
			String author = null;
			TreePath currentSelection = getSelectionPath();

			if (currentSelection != null)
			{
				currentNode = (IndexTreeNode) (currentSelection.getLastPathComponent());

				role = ((NodeInfo) currentNode.getUserObject()).getRole();
				knowledgeID = ((NodeInfo) currentNode.getUserObject()).getKnowledgeID();
				author = ((NodeInfo) currentNode.getUserObject()).getAuthor();

				if (role.equals("Lemma") || role.equals("Theorem") || role.equals("Corollary")
						|| role.equals("Conjecture"))
				{
					String name = Utility.getName(knowledgeID, GTextbookConstants.language.getNum(), 108);
					if (type == 92)
					{
						String data = Utility.getFormalRep(Utility.getObjectID(knowledgeID, "default", 108), 108);
						System.out.println(data);
						if (data == null || data.trim().indexOf("<=>") == 0 || data.trim().indexOf("=>") == 0)
						{
							LangWarningPane.showMessageDialog(null,"Formalized data are not inputted!","形式化数据没有输入","Formalized data Error","形式化数据错误",JOptionPane.ERROR_MESSAGE,GTextbookConstants.language.getNum());
						} else
						{
							// Every "<=>" becomes "=>" before conversion, so "A <=> B" is drawn as
							// "A => B". The single-statement formatter is used here, whereas
							// proving uses the multiple form.
							String text = Utility.getFormalString4Single(data.replace("<=>", "=>"), name, role);
							String problemPath = GeoGebraDrawDirectory + "/" + "Problem_" + name + ".xml";
							String scriptPath = GeoGebraDrawDirectory + "/" + "script4draw.xml";
							String resultPath = GeoGebraDrawDirectory + "/simplifiedResult.xml";
							String outputPath = GeoGebraDrawDirectory + "/" + "result4draw.txt";
							String figurePath = GeoGebraDrawDirectory + "/Figure_" + name + ".html";
							String xslPath = GTextbookConstants.RESOURCE_DIRECTORY + "/automatica/xsl/xml2string4draw.xsl";
							Map2GEOTHER normalForm = null;
							Parser pt = new Parser(text, new File(problemPath));
							pt.parse(102, author, textbookDirectory.toString());

							File scriptFile = new File(scriptPath);
							if (!scriptFile.exists())
							{
								Parser pd = new Parser(new File(GTextbookConstants.RESOURCE_DIRECTORY
										+ "/automatica/script/script4draw.txt"), scriptFile);
								pd.parse(105, author, textbookDirectory.toString(), null);
							}

							// The index is built anew on every draw run from the draw script, in
							// its own field, so the prove action keeps its index.
							GTextbookConstants.index4draw = new TypeIndex();
							GTextbookConstants.index4draw.initialize(scriptFile);
							Transform.transform(GTextbookConstants.index4draw, problemPath, resultPath);

							AutoDraw autodraw = new AutoDraw(resultPath, xslPath, outputPath, name, figurePath,
									92);
						}
					} else if (type == 91)
					{
						// The GeoDraw route does not read the formal representation; it uses the
						// diagram instruction stored under "geodraw". An empty or blank
						// instruction shows the same error message.
						String specification = Utility.getDiagramInstruction(Utility.getObjectID(knowledgeID, "default",
								108), "geodraw", 108);
						if (specification == null || specification.trim().length() == 0)
						{
							LangWarningPane.showMessageDialog(null,"Formalized data are not inputted!","形式化数据没有输入","Formalized data Error","形式化数据错误",JOptionPane.ERROR_MESSAGE,GTextbookConstants.language.getNum());
						} else
						{
							// For example, a theorem named T is written to
							// auto/draw/geodraw/T.exmp, replacing any earlier file of that name.
							String path = GeoDrawDirectory + "/" + name + ".exmp";
							Utility.saveFile(theApp.getWindow(), specification, new File(path));

							AutoDraw autodraw = new AutoDraw("", path, 91);
						}
					}
				}
			}
		}

		private int type;
	}

	/**
	 * Walks the selection in order and asks for confirmation per node. A YES answer counts because
	 * YES_OPTION and OK_OPTION share the value 0. A confirmed node is detached through the model,
	 * which fires the change event, and its file is deleted through Utility.deleteFile. The beep
	 * sounds only when the loop runs to the end.
	 */
	public void removeCurrentNodeFromTree()
	{
		TreePath[] currentSelection = getSelectionPaths();
		int selectionNum = 0;

		if (currentSelection != null)
			selectionNum = currentSelection.length;

		for (int j = 0; j < selectionNum; j++)
		{
			IndexTreeNode currentNode = (IndexTreeNode) (currentSelection[j].getLastPathComponent());
			IndexTreeNode parent = (IndexTreeNode) (currentNode.getParent());
			// A node without a parent is the root: a YES empties it and deletes its file, while a
			// NO also ends processing, so later selected nodes are left as they are.
			if (parent == null)
			{
				if (LangWarningPane.showConfirmDialog(theApp.getWindow(),"Remove "+currentNode+" category?","删除"+currentNode+"目录？","Confirmation","确认",JOptionPane.YES_NO_OPTION,JOptionPane.WARNING_MESSAGE,GTextbookConstants.language.getNum()) == JOptionPane.OK_OPTION)
				{
					int count = currentNode.getChildCount();
					System.out.println(count);
					// For example, with three children the loop runs three times, each time
					// removing whichever child is then at position 0.
					for (int i = 0; i < count; i++)
						// 这里是0，因为在i次之后，currentNode.getChildAt(0)才是删除currentNode
						// 的下一个子结点
						((DefaultTreeModel) getModel()).removeNodeFromParent((IndexTreeNode) currentNode.getChildAt(0));

					Utility.deleteFile(theApp, currentNode);
					return;
				} else
					return;
			} else
			{
				if (LangWarningPane.showConfirmDialog(theApp.getWindow(),"Remove "+currentNode+" from the index?","从目录树中删除"+currentNode+"？","Confirmation","确认",JOptionPane.YES_NO_OPTION,JOptionPane.WARNING_MESSAGE,GTextbookConstants.language.getNum()) == JOptionPane.OK_OPTION)
				{
					((DefaultTreeModel) getModel()).removeNodeFromParent(currentNode);

					Utility.deleteFile(theApp, currentNode);
				}
			}
		}

		Toolkit.getDefaultToolkit().beep();
	}

	/**
	 * Each confirmed node is removed from the knowledge base by knowledge ID and role, and its
	 * file is deleted. Afterwards the whole selection goes through removeCurrentNodeFromTree,
	 * which asks again for each node, including nodes declined here.
	 */
	public void removeCurrentNodeFromKB()
	{
		TreePath[] currentSelection = getSelectionPaths();
		int selectionNum = 0;

		if (currentSelection != null)
			selectionNum = currentSelection.length;

		for (int i = 0; i < selectionNum; i++)
		{
			IndexTreeNode currentNode = (IndexTreeNode) (currentSelection[i].getLastPathComponent());

			if (LangWarningPane.showConfirmDialog(theApp.getWindow(),"Remove "+currentNode+" from knowledge base?","从数据库中删除"+currentNode+"？","Confirmation","确认",JOptionPane.YES_NO_OPTION,JOptionPane.WARNING_MESSAGE,GTextbookConstants.language.getNum()) == JOptionPane.OK_OPTION)
			{
				String role = ((NodeInfo) currentNode.getUserObject()).getRole();
				String knowledgeID = ((NodeInfo) currentNode.getUserObject()).getKnowledgeID();

				Utility.removeFromKB(knowledgeID, role);

				Utility.deleteFile(theApp, currentNode);
			}
		}

		removeCurrentNodeFromTree();

	}

	/**
	 * Appends under the selected node, or under treeRoot when nothing is selected, and scrolls to
	 * the new node.
	 */
	public IndexTreeNode addObject(Object child)
	{
		IndexTreeNode parentNode = null;
		TreePath parentPath = getSelectionPath();

		if (parentPath == null)
			parentNode = treeRoot;
		else
			parentNode = (IndexTreeNode) (parentPath.getLastPathComponent());

		return addObject(parentNode, child, true);
	}

	/**
	 * Inserts relative to the selected node, or appends to treeRoot when nothing is selected, and
	 * scrolls to the new node.
	 */
	public IndexTreeNode insertObject(Object child)
	{
		IndexTreeNode currentNode = null;
		TreePath currentPath = getSelectionPath();

		if (currentPath == null)
			currentNode = treeRoot;
		else
			currentNode = (IndexTreeNode) (currentPath.getLastPathComponent());

		return insertObject(currentNode, child, true);
	}

	/**
	 * Appends without scrolling. A null parent means treeRoot.
	 */
	public IndexTreeNode addObject(IndexTreeNode parent, Object child)
	{
		return addObject(parent, child, false);
	}

	public IndexTreeNode addObject(IndexTreeNode parent, Object child, boolean shouldBeVisible)
	{
		// The child object is wrapped in a new node with the current language. Inserting it at the
		// parent's child count places it last, and the model's insert event marks the book as
		// changed.
		IndexTreeNode childNode = new IndexTreeNode(child, GTextbookConstants.language.getNum());

		if (parent == null)
			parent = treeRoot;

		((DefaultTreeModel) getModel()).insertNodeInto(childNode, parent, parent.getChildCount());

		if (shouldBeVisible)
			scrollPathToVisible(new TreePath(childNode.getPath()));

		return childNode;
	}

	/**
	 * For the root, the new node is appended last. Otherwise it takes the selected node's position
	 * in that node's parent, so the selected node and those after it shift down; for example, [A,
	 * B, C] with B selected becomes [A, X, B, C].
	 */
	public IndexTreeNode insertObject(IndexTreeNode current, Object child, boolean shouldBeVisible)
	{

		IndexTreeNode childNode = new IndexTreeNode(child, GTextbookConstants.language.getNum());

		if (current == treeRoot)
		{
			((DefaultTreeModel) getModel()).insertNodeInto(childNode, current, current.getChildCount());
		} else
		{
			// The position comes from the current selection path rather than from current, so a
			// selection must exist whenever current is not the root.
			IndexTreeNode currentNode = (IndexTreeNode) getSelectionPath().getLastPathComponent();
			IndexTreeNode parentNode = (IndexTreeNode) (currentNode.getParent());
			int index = parentNode.getIndex((IndexTreeNode) getSelectionPath().getLastPathComponent());
			System.out.println(index);
			((DefaultTreeModel) getModel()).insertNodeInto(childNode, parentNode, index);
		}

		if (shouldBeVisible)
			scrollPathToVisible(new TreePath(childNode.getPath()));

		return childNode;

	}

	/**
	 * Overrides Component.getName, so anything asking this tree for its name receives the book
	 * title.
	 */
	public String getName()
	{
		return bookName;
	}

	public void setName(String name)
	{
		this.bookName = name;
	}

	public IndexTreeNode getTreeRoot()
	{
		return treeRoot;
	}

	public void setTreeRoot(IndexTreeNode treeRoot)
	{
		this.treeRoot = treeRoot;
	}

	/**
	 * Rebuilds the whole popup: removeAll drops the previous entries, then the menus are created
	 * with labels in the current language. Each action is kept in a field so the selection
	 * listener can toggle it; a menu item built from an action follows that action's enabled
	 * state.
	 */
	public void setPopupMenu()
	{
		// 在此设置类变量
		GTextbookConstants.TEXTBOOK_DIRECTORY = textbookDirectory;

		indexPopup.removeAll();

		addMenu = new LangMenu("Add", "新增", GTextbookConstants.language.getNum());
		insertMenu = new LangMenu("Insert", "插入", GTextbookConstants.language.getNum());
		newAddMenu = new LangMenu("New", "新建", GTextbookConstants.language.getNum());
		newInsertMenu = new LangMenu("New", "新建", GTextbookConstants.language.getNum());
		addKOMenu = new LangMenu("Knowledge Object", "知识对象", GTextbookConstants.language.getNum());
		insertKOMenu = new LangMenu("Knowledge Object", "知识对象", GTextbookConstants.language.getNum());
		addPropositionMenu = new LangMenu("Proposition", "命题", GTextbookConstants.language.getNum());
		insertPropositionMenu = new LangMenu("Proposition", "命题", GTextbookConstants.language.getNum());
		addProblemMenu = new LangMenu("Problem", "问题", GTextbookConstants.language.getNum());
		insertProblemMenu = new LangMenu("Problem", "问题", GTextbookConstants.language.getNum());

		// Nesting is Add > New > Knowledge Object > Proposition or Problem submenus, and Insert
		// mirrors it with its own menu objects, because a Swing menu can have only one parent.
		newAddMenu.add(addKOMenu);
		newInsertMenu.add(insertKOMenu);

		removeMenu = new LangMenu("Remove", "删除", GTextbookConstants.language.getNum());

		addMenu.add(newAddMenu);
		insertMenu.add(newInsertMenu);

		indexPopup.add(addMenu);
		indexPopup.add(insertMenu);

		autoProveMenu = new LangMenu("Auto-Prove", "自动证明", GTextbookConstants.language.getNum());
		autoDrawMenu = new LangMenu("Auto-Draw", "自动作图", GTextbookConstants.language.getNum());

		// English layout: Axiom sits directly under Knowledge Object, and Assertion (102) appears
		// in the Proposition submenu.
		if (GTextbookConstants.language.getNum() == GTextbookConstants.English)
		{
			newAddMenu.add(new JMenuItem(addCategoryAction = new ConstructAction("Category", 100,
					DialogConstants.add, GTextbookConstants.language.getNum(), "Construct a Category")));
			addKOMenu.add(new JMenuItem(addDefAction = new ConstructAction("Definition", 105,
					DialogConstants.add, GTextbookConstants.language.getNum(), "Construct a definition")));
			addKOMenu.add(new JMenuItem(addAxiAction = new ConstructAction("Axiom", 106, DialogConstants.add,
					GTextbookConstants.language.getNum(), "Construct an Axiom")));
			addKOMenu.add(addPropositionMenu);
			addPropositionMenu.add(new JMenuItem(addAssertionAction = new ConstructAction("Assertion", 102,
					DialogConstants.add, GTextbookConstants.language.getNum(), "Construct an Assertion")));
			addPropositionMenu.add(new JMenuItem(addLemAction = new ConstructAction("Lemma", 109, DialogConstants.add,
					GTextbookConstants.language.getNum(), "Construct a lemma")));
			addPropositionMenu.add(new JMenuItem(addTheAction = new ConstructAction("Theorem", 108,
					DialogConstants.add, GTextbookConstants.language.getNum(), "Construct a theorem")));
			addPropositionMenu.add(new JMenuItem(addCorAction = new ConstructAction("Corollary", 110,
					DialogConstants.add, GTextbookConstants.language.getNum(), "Construct a corollary")));
			addPropositionMenu.add(new JMenuItem(addConAction = new ConstructAction("Conjecture", 111,
					DialogConstants.add, GTextbookConstants.language.getNum(), "Construct a conjecture")));
			addKOMenu.add(new JMenuItem(addProAction = new ConstructAction("Proof", 114, DialogConstants.add,
					GTextbookConstants.language.getNum(), "Construct a theorem")));
			addKOMenu.add(addProblemMenu);
			addProblemMenu.add(new JMenuItem(addExeAction = new ConstructAction("Exercise", 112,
					DialogConstants.add, GTextbookConstants.language.getNum(), "Construct an exercise")));
			addProblemMenu.add(new JMenuItem(addExaAction = new ConstructAction("Example", 113,
					DialogConstants.add, GTextbookConstants.language.getNum(), "Construct an example")));
			addKOMenu.add(new JMenuItem(addSolAction = new ConstructAction("Solution", 115, DialogConstants.add,
					GTextbookConstants.language.getNum(), "Construct a solution")));
			addKOMenu.add(new JMenuItem(addAlgAction = new ConstructAction("Algorithm", 116, DialogConstants.add,
					GTextbookConstants.language.getNum(), "Construct an algorithm")));
			addKOMenu.add(new JMenuItem(addIntroAction = new ConstructAction("Introduction", 117,
					DialogConstants.add, GTextbookConstants.language.getNum(), "Construct an introduction")));
			addKOMenu.add(new JMenuItem(addRemAction = new ConstructAction("Remark", 118, DialogConstants.add,
					GTextbookConstants.language.getNum(), "Construct a remark")));
			addMenu.add(new JMenuItem(addQueryAction = new ConstructAction("Query", 98, DialogConstants.add,
					GTextbookConstants.language.getNum(), "Select from knowledge base")));

			newInsertMenu.add(new JMenuItem(insertCategoryAction = new ConstructAction("Category", 100,
					DialogConstants.insert, GTextbookConstants.language.getNum(), "Construct a Category")));
			insertKOMenu.add(new JMenuItem(insertDefAction = new ConstructAction("Definition", 105,
					DialogConstants.insert, GTextbookConstants.language.getNum(), "Construct a definition")));
			insertKOMenu.add(new JMenuItem(insertAxiAction = new ConstructAction("Axiom", 106, DialogConstants.insert,
					GTextbookConstants.language.getNum(), "Construct an Axiom")));
			insertKOMenu.add(insertPropositionMenu);
			insertPropositionMenu.add(new JMenuItem(insertAssertionAction = new ConstructAction("Assertion", 102,
					DialogConstants.insert, GTextbookConstants.language.getNum(), "Construct an Assertion")));
			insertPropositionMenu.add(new JMenuItem(insertLemAction = new ConstructAction("Lemma", 109,
					DialogConstants.insert, GTextbookConstants.language.getNum(), "Construct a lemma")));
			insertPropositionMenu.add(new JMenuItem(insertTheAction = new ConstructAction("Theorem", 108,
					DialogConstants.insert, GTextbookConstants.language.getNum(), "Construct a theorem")));
			insertPropositionMenu.add(new JMenuItem(insertCorAction = new ConstructAction("Corollary", 110,
					DialogConstants.insert, GTextbookConstants.language.getNum(), "Construct a corollary")));
			insertPropositionMenu.add(new JMenuItem(insertConAction = new ConstructAction("Conjecture", 111,
					DialogConstants.insert, GTextbookConstants.language.getNum(), "Construct a conjecture")));
			insertKOMenu.add(new JMenuItem(insertProAction = new ConstructAction("Proof", 114, DialogConstants.insert,
					GTextbookConstants.language.getNum(), "Construct a theorem")));
			insertKOMenu.add(insertProblemMenu);
			insertProblemMenu.add(new JMenuItem(insertExeAction = new ConstructAction("Exercise", 112,
					DialogConstants.insert, GTextbookConstants.language.getNum(), "Construct an exercise")));
			insertProblemMenu.add(new JMenuItem(insertExaAction = new ConstructAction("Example", 113,
					DialogConstants.insert, GTextbookConstants.language.getNum(), "Construct an example")));
			insertKOMenu.add(new JMenuItem(insertSolAction = new ConstructAction("Solution", 115,
					DialogConstants.insert, GTextbookConstants.language.getNum(), "Construct a solution")));
			insertKOMenu.add(new JMenuItem(insertAlgAction = new ConstructAction("Algorithm", 116,
					DialogConstants.insert, GTextbookConstants.language.getNum(), "Construct an algorithm")));
			insertKOMenu.add(new JMenuItem(insertIntroAction = new ConstructAction("Introduction", 117,
					DialogConstants.insert, GTextbookConstants.language.getNum(), "Construct an introduction")));
			insertKOMenu.add(new JMenuItem(insertRemAction = new ConstructAction("Remark", 118,
					DialogConstants.insert, GTextbookConstants.language.getNum(), "Construct a remark")));

			insertMenu.add(new JMenuItem(insertQueryAction = new ConstructAction("Query", 98, DialogConstants.insert,
					GTextbookConstants.language.getNum(), "Select from knowledge base")));

			// View (95) sits directly on the popup, not in a submenu.
			indexPopup.add(new JMenuItem(viewAction = new ViewAction("View", 95, GTextbookConstants.language.getNum(),
					"Show the content")));

			removeMenu.add(new JMenuItem(removeNodeAction = new RemoveAction("Remove from the index tree",
					97, GTextbookConstants.language.getNum(), "Remove the current node from the index")));
			removeMenu.add(new JMenuItem(removeKBAction = new RemoveAction("Remove from the knowledge base",
					96, GTextbookConstants.language.getNum(), "Remove the current node from the knowledge base")));

			indexPopup.add(removeMenu);
			indexPopup
					.add(modifyMenuItem = new JMenuItem(
							modifyAction = new ModifyAction("Modify", 94, GTextbookConstants.language.getNum(),
									"Modify the content")));

			autoProveMenu.add(autoProveItem = new JMenuItem(autoProveAction = new AutoProveAction("Use GEOTHER",
					93, GTextbookConstants.language.getNum(), "Automated proving with GEOTHER")));

			autoDrawMenu.add(autoDrawItem = new JMenuItem(autoDrawAction = new AutoDrawAction("Use GeoGebra",
					92, GTextbookConstants.language.getNum(), "Automated construction with GeoGebra")));

			autoDrawMenu.add(autoGenerationItem = new JMenuItem(autoGenerationAction = new AutoDrawAction("Use GeoDraw",
					91, GTextbookConstants.language.getNum(), "Automated Generation with GeoDraw")));

			indexPopup.add(autoProveMenu);
			indexPopup.add(autoDrawMenu);

		}
		// Chinese layout: Axiom moves into the Proposition submenu, and there is no Assertion
		// entry. The role codes are the same as in English.
		if (GTextbookConstants.language.getNum() == GTextbookConstants.Chinese)
		{
			newAddMenu.add(new JMenuItem(addCategoryAction = new ConstructAction("目录", 100, DialogConstants.add,
					GTextbookConstants.language.getNum(), "Construct a Category")));
			addKOMenu.add(new JMenuItem(addDefAction = new ConstructAction("定义", 105, DialogConstants.add,
					GTextbookConstants.language.getNum(), "构造一个定义")));
			addKOMenu.add(addPropositionMenu);
			addPropositionMenu.add(new JMenuItem(addAxiAction = new ConstructAction("公理", 106, DialogConstants.add,
					GTextbookConstants.language.getNum(), "Construct an Axiom")));
			addPropositionMenu.add(new JMenuItem(addLemAction = new ConstructAction("引理", 109, DialogConstants.add,
					GTextbookConstants.language.getNum(), "Construct a lemma")));
			addPropositionMenu.add(new JMenuItem(addTheAction = new ConstructAction("定理", 108, DialogConstants.add,
					GTextbookConstants.language.getNum(), "Construct a theorem")));
			addPropositionMenu.add(new JMenuItem(addCorAction = new ConstructAction("推论", 110, DialogConstants.add,
					GTextbookConstants.language.getNum(), "Construct a corollary")));
			addPropositionMenu.add(new JMenuItem(addConAction = new ConstructAction("猜想", 111, DialogConstants.add,
					GTextbookConstants.language.getNum(), "Construct a conjecture")));
			addKOMenu.add(new JMenuItem(addProAction = new ConstructAction("证明", 114, DialogConstants.add,
					GTextbookConstants.language.getNum(), "Construct a theorem")));
			addKOMenu.add(addProblemMenu);
			addProblemMenu.add(new JMenuItem(addExeAction = new ConstructAction("练习", 112, DialogConstants.add,
					GTextbookConstants.language.getNum(), "Construct an exercise")));
			addProblemMenu.add(new JMenuItem(addExaAction = new ConstructAction("例子", 113, DialogConstants.add,
					GTextbookConstants.language.getNum(), "Construct an example")));
			addKOMenu.add(new JMenuItem(addSolAction = new ConstructAction("解答", 115, DialogConstants.add,
					GTextbookConstants.language.getNum(), "Construct a solution")));
			addKOMenu.add(new JMenuItem(addAlgAction = new ConstructAction("算法", 116, DialogConstants.add,
					GTextbookConstants.language.getNum(), "Construct an algorithm")));
			addKOMenu.add(new JMenuItem(addIntroAction = new ConstructAction("介绍", 117, DialogConstants.add,
					GTextbookConstants.language.getNum(), "Construct an introduction")));
			addKOMenu.add(new JMenuItem(addRemAction = new ConstructAction("注", 118, DialogConstants.add,
					GTextbookConstants.language.getNum(), "Construct a remark")));
			addMenu.add(new JMenuItem(addQueryAction = new ConstructAction("查询", 98, DialogConstants.add,
					GTextbookConstants.language.getNum(), "Select from knowledge base")));

			newInsertMenu.add(new JMenuItem(insertCategoryAction = new ConstructAction("目录", 100,
					DialogConstants.insert, GTextbookConstants.language.getNum(), "Construct a Category")));
			insertKOMenu.add(new JMenuItem(insertDefAction = new ConstructAction("定义", 105,
					DialogConstants.insert, GTextbookConstants.language.getNum(), "Construct a definition")));
			insertKOMenu.add(insertPropositionMenu);
			insertPropositionMenu.add(new JMenuItem(insertAxiAction = new ConstructAction("公理", 106,
					DialogConstants.insert, GTextbookConstants.language.getNum(), "Construct an Axiom")));
			insertPropositionMenu.add(new JMenuItem(insertLemAction = new ConstructAction("引理", 109,
					DialogConstants.insert, GTextbookConstants.language.getNum(), "Construct a lemma")));
			insertPropositionMenu.add(new JMenuItem(insertTheAction = new ConstructAction("定理", 108,
					DialogConstants.insert, GTextbookConstants.language.getNum(), "Construct a theorem")));
			insertPropositionMenu.add(new JMenuItem(insertCorAction = new ConstructAction("推论", 110,
					DialogConstants.insert, GTextbookConstants.language.getNum(), "Construct a corollary")));
			insertPropositionMenu.add(new JMenuItem(insertConAction = new ConstructAction("猜想", 111,
					DialogConstants.insert, GTextbookConstants.language.getNum(), "Construct a conjecture")));
			insertKOMenu.add(new JMenuItem(insertProAction = new ConstructAction("证明", 114, DialogConstants.insert,
					GTextbookConstants.language.getNum(), "Construct a proof")));
			insertKOMenu.add(insertProblemMenu);
			insertProblemMenu.add(new JMenuItem(insertExeAction = new ConstructAction("练习", 112,
					DialogConstants.insert, GTextbookConstants.language.getNum(), "Construct an exercise")));
			insertProblemMenu.add(new JMenuItem(insertExaAction = new ConstructAction("例子", 113,
					DialogConstants.insert, GTextbookConstants.language.getNum(), "Construct an example")));
			insertKOMenu.add(new JMenuItem(insertSolAction = new ConstructAction("解答", 115,
					DialogConstants.insert, GTextbookConstants.language.getNum(), "Construct a solution")));
			insertKOMenu.add(new JMenuItem(insertAlgAction = new ConstructAction("算法", 116,
					DialogConstants.insert, GTextbookConstants.language.getNum(), "Construct an algorithm")));
			insertKOMenu.add(new JMenuItem(insertIntroAction = new ConstructAction("介绍", 117,
					DialogConstants.insert, GTextbookConstants.language.getNum(), "Construct an introduction")));
			insertKOMenu.add(new JMenuItem(insertRemAction = new ConstructAction("注", 118, DialogConstants.insert,
					GTextbookConstants.language.getNum(), "Construct a remark")));
			insertMenu.add(new JMenuItem(insertQueryAction = new ConstructAction("查询", 98, DialogConstants.insert,
					GTextbookConstants.language.getNum(), "Select from knowledge base")));

			indexPopup.add(new JMenuItem(viewAction = new ViewAction("查看", 95, GTextbookConstants.language.getNum(),
					"Show the content")));

			removeMenu.add(new JMenuItem(removeNodeAction = new RemoveAction("从目录中删除", 97,
					GTextbookConstants.language.getNum(), "Remove the current node from the index")));
			removeMenu
					.add(new JMenuItem(removeKBAction = new RemoveAction("从数据库中删除", 96, GTextbookConstants.language
							.getNum(), "Remove the current node from the knowledge base")));

			indexPopup.add(removeMenu);
			indexPopup.add(modifyMenuItem = new JMenuItem(modifyAction = new ModifyAction("修改", 94,
					GTextbookConstants.language.getNum(), "Modify the content")));

			autoProveMenu.add(autoProveItem = new JMenuItem(autoProveAction = new AutoProveAction("使用GEOTHER",
					93, GTextbookConstants.language.getNum(), "用GEOTHER进行自动证明")));

			autoDrawMenu.add(autoDrawItem = new JMenuItem(autoDrawAction = new AutoDrawAction("使用GeoGebra",
					92, GTextbookConstants.language.getNum(), "用GeoGebra进行自动画图")));

			autoDrawMenu.add(autoGenerationItem = new JMenuItem(autoGenerationAction = new AutoDrawAction("使用 GeoDraw",
					91, GTextbookConstants.language.getNum(), "用GeoDraw自动生成图形")));

			indexPopup.add(autoProveMenu);
			indexPopup.add(autoDrawMenu);
		}

		// Solution and Algorithm entries stay disabled in both languages. The auto menus start off
		// until a proposition is selected.
		addSolAction.setEnabled(false);
		addAlgAction.setEnabled(false);
		insertSolAction.setEnabled(false);
		insertAlgAction.setEnabled(false);
		autoProveMenu.setEnabled(false);
		autoDrawMenu.setEnabled(false);
	}

	/**
	 * Derives every working folder from textbookDirectory and creates the missing ones. For
	 * example, with "/setup/Algebra" and style 1 it yields source at "/setup/Algebra/source/",
	 * presentation at "/setup/Algebra/output/EGT" and the prover folder at
	 * "/setup/Algebra/auto/prove/geother". At the first folder that cannot be created, an error
	 * dialog is shown and the rest are not attempted.
	 */
	public void setDirectories()
	{
		textbookSourceDirectory = new File(textbookDirectory.toString() + "/source/");
		textbookOutputDirectory = new File(textbookDirectory.toString() + "/output");
		textbookAutoDirectory = new File(textbookDirectory.toString() + "/auto");
		// The presentation and temp folders depend on the presentation style: EGT for 1 and
		// MathDox for 0. Only style 0 sets the MathDox path used for the player URL.
		if (GTextbookConstants.presentationStyle == 1)
		{
			textbookPresentationDirectory = new File(textbookOutputDirectory + "/EGT");
			textbookOuputTempDirectory = new File(textbookPresentationDirectory + "/temp");
		} else if (GTextbookConstants.presentationStyle == 0)
		{
			textbookPresentationDirectory = new File(textbookOutputDirectory + "/MathDox");
			textbookOuputTempDirectory = new File(textbookPresentationDirectory + "/temp");
			mathdoxDirectory = new File(textbookDirectoryWithoutRoot + "/output/MathDox");
		}
		ggbDirectory = new File(textbookSourceDirectory.toString() + "/ggb");
		figureDirectory = new File(textbookSourceDirectory.toString() + "/figure");
		GEOTHERproveDirectory = new File(textbookAutoDirectory.toString() + "/prove/geother");
		GeoGebraDrawDirectory = new File(textbookAutoDirectory.toString() + "/draw/geogebra");
		GeoDrawDirectory = new File(textbookAutoDirectory.toString() + "/draw/geodraw");

		if (!textbookSourceDirectory.exists() && !textbookSourceDirectory.mkdirs())
		{
			JOptionPane.showMessageDialog(theApp.getView(), "Error creating source directory",
					"Directory Creation Error", JOptionPane.ERROR_MESSAGE);
			return;
		}

		// mkdirs also creates missing parents, so creating the presentation folder creates output
		// as well; the later output check then finds it present.
		if (!textbookPresentationDirectory.exists() && !textbookPresentationDirectory.mkdirs())
		{
			JOptionPane.showMessageDialog(theApp.getView(), "Error creating presentation directory",
					"Directory Creation Error", JOptionPane.ERROR_MESSAGE);
			return;
		}

		if (!textbookOutputDirectory.exists() && !textbookOutputDirectory.mkdirs())
		{
			JOptionPane.showMessageDialog(theApp.getView(), "Error creating output directory",
					"Directory Creation Error", JOptionPane.ERROR_MESSAGE);
			return;
		}

		if (!ggbDirectory.exists() && !ggbDirectory.mkdirs())
		{
			JOptionPane.showMessageDialog(theApp.getView(), "Error creating ggb directory",
					"Directory Creation Error", JOptionPane.ERROR_MESSAGE);
			return;
		}

		if (!figureDirectory.exists() && !figureDirectory.mkdirs())
		{
			JOptionPane.showMessageDialog(theApp.getView(), "Error creating figure directory",
					"Directory Creation Error", JOptionPane.ERROR_MESSAGE);
			return;
		}

		if (textbookOuputTempDirectory != null && !textbookOuputTempDirectory.exists()
				&& !textbookOuputTempDirectory.mkdirs())
		{
			JOptionPane.showMessageDialog(theApp.getView(), "Error creating temp directory",
					"Directory Creation Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		if (GEOTHERproveDirectory != null && !GEOTHERproveDirectory.exists() && !GEOTHERproveDirectory.mkdirs())
		{
			JOptionPane.showMessageDialog(theApp.getView(), "Error creating prove directory",
					"Directory Creation Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		if (GeoGebraDrawDirectory != null && !GeoGebraDrawDirectory.exists() && !GeoGebraDrawDirectory.mkdirs())
		{
			JOptionPane.showMessageDialog(theApp.getView(), "Error creating geogebra draw directory",
					"Directory Creation Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		if (GeoDrawDirectory != null && !GeoDrawDirectory.exists() && !GeoDrawDirectory.mkdirs())
		{
			JOptionPane.showMessageDialog(theApp.getView(), "Error creating geodraw directory",
					"Directory Creation Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
	}

	/**
	 * The single popup instance is refilled by setPopupMenu and shown by TreeMouseHandler.
	 */
	protected JPopupMenu indexPopup = new JPopupMenu("indexPopup");
	private LangMenu addMenu;
	private LangMenu insertMenu;
	private LangMenu addKOMenu;
	private LangMenu insertKOMenu;
	private LangMenu newAddMenu;
	private LangMenu newInsertMenu;
	private LangMenu removeMenu;
	private LangMenu autoProveMenu;
	private LangMenu autoDrawMenu;
	private JMenuItem modifyMenuItem;
	private JMenuItem autoProveItem;
	private JMenuItem autoDrawItem;
	private JMenuItem autoGenerationItem;
	private ConstructAction addCategoryAction;
	private ConstructAction insertCategoryAction;
	private ConstructAction addDefAction;
	private ConstructAction insertDefAction;
	private ConstructAction insertTheAction;
	private ConstructAction addTheAction;
	private ConstructAction queryAction;
	private RemoveAction removeNodeAction;
	private RemoveAction removeKBAction;
	private ViewAction viewAction;
	private ModifyAction modifyAction;
	/**
	 * The dialog fields hold the latest dialog opened for each kind and are replaced on every
	 * Construct action.
	 */
	private ConceptDialog conceptDialog;
	private AxiomDialog axiomDialog;
	private PropositionDialog theoremDialog;
	private PropositionDialog conjectureDialog;
	private PropositionDialog corollaryDialog;
	private PropositionDialog lemmaDialog;
	private ProblemDialog problemDialog;
	private ProblemDialog exampleDialog;
	private ExerciseDialog exerciseDialog;
	private ProofDialog proofDialog;
	private IntroductionDialog introductionDialog;
	private RemarkDialog remarkDialog;
	private CategoryDialog categoryDialog;
	private QueryFrame queryFrame;

	private File textbookDirectory; // 教科书目录名
	private File ggbDirectory;
	private File figureDirectory;
	private File textbookOuputTempDirectory;
	private File textbookSourceDirectory;
	private File textbookPresentationDirectory;
	private File mathdoxDirectory;
	private File textbookDirectoryWithoutRoot;
	private File GEOTHERproveDirectory;
	private File GeoGebraDrawDirectory;
	private File GeoDrawDirectory;
	private File textbookOutputDirectory;
	private File textbookAutoDirectory;
	private Random random = new Random();
	private int whichInterface;
	private IndexTreeNode treeRoot;// 树根
	/**
	 * These static fields are shared by every IndexTree and by each recursion level of
	 * generateTreeFromXML; view also writes url.
	 */
	private static String role;// 当前结点的角色
	private static String name;// 当前结点的标示名
	private static String url;// 当前结点的URL
	private String bookName; // 教科书名
	/**
	 * The main frame, used for windows, the current model index and the book views.
	 */
	protected GTextbook theApp;
	private LangMenu addPropositionMenu;
	private LangMenu insertPropositionMenu;
	private LangMenu addProblemMenu;
	private LangMenu insertProblemMenu;
	private ConstructAction addAxiAction;
	private ConstructAction addAssertionAction;
	private ConstructAction addLemAction;
	private ConstructAction addCorAction;
	private ConstructAction addConAction;
	private ConstructAction addProAction;
	private ConstructAction addExeAction;
	private ConstructAction addExaAction;
	private ConstructAction addSolAction;
	private ConstructAction addAlgAction;
	private ConstructAction addIntroAction;
	private ConstructAction addRemAction;
	private ConstructAction insertAxiAction;
	private ConstructAction insertAssertionAction;
	private ConstructAction insertLemAction;
	private ConstructAction insertCorAction;
	private ConstructAction insertConAction;
	private ConstructAction insertProAction;
	private ConstructAction insertExeAction;
	private ConstructAction insertExaAction;
	private ConstructAction insertSolAction;
	private ConstructAction insertAlgAction;
	private ConstructAction insertIntroAction;
	private ConstructAction insertRemAction;
	private ConstructAction addQueryAction;
	private ConstructAction insertQueryAction;
	private AutoProveAction autoProveAction;
	private AutoDrawAction autoDrawAction;
	private AutoDrawAction autoGenerationAction;
}
