/*
 * Builds a query panel with a text area and three buttons, then runs the typed query against the
 * database and shows the matches. The integer whichField picks the mode: 200 builds a result tree
 * and shows it in the owning QueryFrame, and 201 highlights matching nodes in every tab of the
 * application's index view. Input is split on "&" by the inner Query class, and each part goes to
 * browseBy, queryRelation or queryKeyWords. Those methods build SQL through the recursive
 * queryForLogic, queryForOr and queryForAnd helpers. In mode 200 the work runs on a separate
 * thread while the frame shows its "animation" card, and the "query" card returns when the work
 * ends.
 */
package ui.frame.dialog;

import constants.GTextbookConstants;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import prefuse.data.Tree;

import ui.Utility;
import ui.frame.GTextbook;
import ui.frame.QueryFrame;
import ui.frame.dialog.panel.LangButton;
import ui.frame.dialog.panel.TagPanel;
import ui.view.IndexTree;
import ui.view.IndexTreeNode;
import ui.view.IndexTreeView;
import ui.view.LangWarningPane;
import ui.view.NodeInfo;
import ui.view.QueryIndexTree;
import ui.view.ViewStructure;
import ui.view.prefuseTreeView;

public class QueryPanel extends JPanel implements ActionListener {
	private JTextArea textArea;
	/**
	 * Owning frame, returned by getQueryView; in mode 200 actionPerformed casts it to QueryFrame,
	 * so it must be one for those buttons to work.
	 */
	private JFrame view;
	private JSplitPane splitPane;
	private LangButton show;
	private LangButton query;
	private LangButton tree;
	/**
	 * Tree view built by the most recent mode-200 query; it is written on the worker thread, not
	 * the event thread.
	 */
	private IndexTreeView resultTreeView;
	private GTextbook theApp;
	/**
	 * Compared with GTextbookConstants.English and Chinese to pick the input font, and passed to
	 * the labelled components so they can choose their text.
	 */
	private int language;
	// 200 index field; 201 layout field;
	private int whichField;

	/**
	 * Sets the starting query text for the mode, picks the font from the language, and lays out
	 * the panel. Show and Query sit under the text area, and the Tree button is the right side of
	 * the split pane. Any whichField other than 200 or 201 leaves the text area empty, and any
	 * other language keeps the default font.
	 */
	public QueryPanel(GTextbook theApp, JFrame view, int whichField, String engTitle, String chiTitle, int language) {
		this.view = view;
		this.theApp = theApp;
		this.language = language;
		this.whichField = whichField;
		textArea = new JTextArea();
		if (whichField == 201)
			textArea.setText("keyWords[*]");
		else if (whichField == 200)
			textArea.setText("browseBy[Role,Name]");
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		JScrollPane scrollPane = new JScrollPane(textArea);
		scrollPane.setPreferredSize(GTextbookConstants.Query_Text_Area_Dimension);
		TagPanel tagPanel = new TagPanel(engTitle, chiTitle, this.language);
		if (this.language == GTextbookConstants.English)
			textArea.setFont(GTextbookConstants.Input_English_Font);
		if (this.language == GTextbookConstants.Chinese)
			textArea.setFont(GTextbookConstants.Input_Chinese_Font);
		show = new LangButton("Show structure", "查看结构", this.language);
		query = new LangButton("Query", "搜索", this.language);
		tree = new LangButton("Show Tree", "查看目录", this.language);
		show.addActionListener(this);
		query.addActionListener(this);
		tree.addActionListener(this);
		Box box = Box.createVerticalBox();
		// 上下左右
		box.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		Box buttonBox = Box.createHorizontalBox();
		buttonBox.add(show);
		buttonBox.add(query);
		box.add(scrollPane);
		box.add(buttonBox);
		tagPanel.add(box);
		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, tagPanel, tree);
		// OneTouchExpandable()用于指定是否选取“只需要点击一次就可扩展区域”的优化方法
		splitPane.setOneTouchExpandable(true);
		// A divider of width zero cannot be dragged, so the split acts as a fixed layout of the
		// text side and the Tree button.
		splitPane.setDividerSize(0);
		add(splitPane);
	}

	public JTextArea getTextArea() {
		return textArea;
	}

	public void setTextArea(JTextArea textArea) {
		this.textArea = textArea;
	}

	/**
	 * Sends each button to its action for the current mode. Mode 200 runs each action on a new
	 * "Performer" thread between starting and stopping the frame's animation card, so the event
	 * thread stays free to draw it. Mode 201 runs the same work directly on the event thread with
	 * no animation card. Any other whichField does nothing.
	 */
	public void actionPerformed(ActionEvent e) {
		// Read on the event thread before any worker starts; it is final so the anonymous Runnable
		// classes below can use it.
		final String input = getTextArea().getText();
		System.out.println(input);
		if (this.whichField == 200) {
			if (e.getSource() == show) {
				((QueryFrame) this.getQueryView()).getCarder().show(((QueryFrame) this.getQueryView()).getCardPane(), "animation");
				((QueryFrame) this.getQueryView()).getAnimated().start();
				// The finally block stops the animation and shows the "query" card again even when
				// the structure demo throws.
				Thread performer = new Thread(new Runnable() {
					public void run() {
						try {
							ViewStructure.demo("label");
						} finally {
							((QueryFrame) QueryPanel.this.getQueryView()).getAnimated().stop();
							((QueryFrame) QueryPanel.this.getQueryView()).getCarder().show(((QueryFrame) QueryPanel.this.getQueryView()).getCardPane(), "query");
						}
					}
				}, "Performer");
				performer.start();
			} else if (e.getSource() == tree) {
				((QueryFrame) this.getQueryView()).getCarder().show(((QueryFrame) this.getQueryView()).getCardPane(), "animation");
				((QueryFrame) this.getQueryView()).getAnimated().start();
				Thread performer = new Thread(new Runnable() {
					public void run() {
						try {
							// Opens one new frame per tree, titled by the root at the same index
							// in prefuseTreeView.getRoots(), so the two lists are assumed to be
							// the same length and order.
							Vector<Tree> trees = prefuseTreeView.initialTree();
							for (int i = 0; i < trees.size(); i++) {
								JComponent treeview = prefuseTreeView.demo(trees.get(i), "label");
								JFrame frame = new JFrame((String) prefuseTreeView.getRoots().get(i));
								frame.setContentPane(treeview);
								frame.pack();
								frame.setVisible(true);
							}
						} finally {
							((QueryFrame) QueryPanel.this.getQueryView()).getAnimated().stop();
							((QueryFrame) QueryPanel.this.getQueryView()).getCarder().show(((QueryFrame) QueryPanel.this.getQueryView()).getCardPane(), "query");
						}
					}
				}, "Performer");
				performer.start();
			} else if (e.getSource() == query) {
				((QueryFrame) this.getQueryView()).getCarder().show(((QueryFrame) this.getQueryView()).getCardPane(), "animation");
				((QueryFrame) this.getQueryView()).getAnimated().start();
				Thread performer = new Thread(new Runnable() {
					public void run() {
						try {
							// A null root means no browse or relation part matched, so a "no
							// results" dialog appears instead of a tree.
							Query query = new Query(input, whichField);
							IndexTreeNode root = query.root;
							if (root == null)
								LangWarningPane.showMessageDialog(null, "Sorry, no objects are found!", "抱歉，没有找到您需要的！", "No results", "无结果", JOptionPane.ERROR_MESSAGE, GTextbookConstants.language.getNum());
							else {
								QueryIndexTree indexTree = new QueryIndexTree(theApp, root, 200, query.highlightIDs);
								resultTreeView = new IndexTreeView(indexTree);
								indexTree.getTreeRoot();
								final IndexTreeView resultView = resultTreeView;
								// The result view is created on this worker thread, but it is
								// placed into the split pane through invokeLater, so the component
								// tree changes on the event thread.
								SwingUtilities.invokeLater(new Runnable() {
									public void run() {
										((QueryFrame) QueryPanel.this.getQueryView()).getSplitQueryPane().setRightComponent(resultView);
									}
								});
							}
						} finally {
							((QueryFrame) QueryPanel.this.getQueryView()).getAnimated().stop();
							((QueryFrame) QueryPanel.this.getQueryView()).getCarder().show(((QueryFrame) QueryPanel.this.getQueryView()).getCardPane(), "query");
						}
					}
				}, "Performer");
				performer.start();
			}
		} else if (this.whichField == 201) {
			if (e.getSource() == show) {
				ViewStructure.demo("label");
			} else if (e.getSource() == tree) {
				Vector<Tree> trees = prefuseTreeView.initialTree();
				for (int i = 0; i < trees.size(); i++) {
					JComponent treeview = prefuseTreeView.demo(trees.get(i), "label");
					JFrame frame = new JFrame((String) prefuseTreeView.getRoots().get(i));
					frame.setContentPane(treeview);
					frame.pack();
					frame.setVisible(true);
				}
			} else if (e.getSource() == query) {
				// Only the keyword and relation parts of the query fill highlightIDs in this mode.
				// The same list goes to each tab's tree, and each tree is repainted so the new
				// highlights show.
				Query query = new Query(input, this.whichField);
				for (int i = 0; i < theApp.getView().getIndexTabbedPane().getTabCount(); i++) {
					((QueryIndexTree) ((IndexTreeView) theApp.getView().getIndexTabbedPane().getComponentAt(i)).getIndexTree()).setHighlightNodeIDs(query.highlightIDs);
					((IndexTreeView) theApp.getView().getIndexTabbedPane().getComponentAt(i)).getIndexTree().repaint();
				}
			}
		}

	}

	/**
	 * Runs one query string and stores its outcome in two fields: root, a tree for mode 200, and
	 * highlightIDs, node IDs to mark. Both fields are set by their initializers before the
	 * constructor body runs, so highlightIDs is never null here.
	 */
	class Query {
		// 200 index field; 201 layout field;
		// 200 browseBy + relationType; 201 relation
		public Query(String input, int whichField) {
			// Each "&"-separated part is read once, in order. A part that contains "key" or "Key"
			// counts as a keyword query, even if it also contains "browse" or "relation". A part
			// matching none of the three words is ignored.
			Vector<String> cmd = Utility.getItemsBySeparator(input, "&");
			System.out.println(cmd.size());
			Vector<IndexTreeNode> viewNodes = new Vector<IndexTreeNode>();
			for (int i = 0; i < cmd.size(); i++) {
				String current = cmd.get(i);
				if (current.indexOf("key") == -1 && current.indexOf("Key") == -1) {
					if (current.indexOf("browse") != -1 || current.indexOf("Browse") != -1) {
						if (whichField == 200) {
							// A browse part replaces viewNodes, while a relation part adds to it.
							// So a later browse drops nodes found by an earlier relation part, and
							// root ends up built from whichever part ran last.
							viewNodes = browseBy(current);
							System.out.println("category count: " + viewNodes.size());
							// Two or more nodes are placed under a new "Query"/"Results" node
							// owned by the current user context. For example, three matches give
							// one synthetic root with three children, and one match becomes the
							// root itself.
							if (viewNodes.size() == 1)
								root = viewNodes.get(0);
							else if (viewNodes.size() > 1) {
								root = new IndexTreeNode(new NodeInfo(GTextbookConstants.authorContext.getUserContext(), "Query", "Results"));
								for (int j = 0; j < viewNodes.size(); j++)
									root.add(viewNodes.get(j));
							}
						}
					} else if (current.indexOf("relation") != -1 || current.indexOf("Relation") != -1) {
						if (whichField == 201) {
							// Relation results from several parts build up in highlightIDs;
							// duplicates are not removed.
							highlightIDs.addAll(queryRelation(current));
							System.out.println("node count: " + highlightIDs.size());
						} else if (whichField == 200) {
							Vector<String> result = queryRelation(current);
							for (int j = 0; j < result.size(); j++) {
								// IDs that Utility.getIndexTreeNode cannot resolve (it returns
								// null) are skipped.
								IndexTreeNode child = Utility.getIndexTreeNode(result.get(j));
								if (child != null)
									viewNodes.add(child);
							}
							if (viewNodes.size() == 1)
								root = viewNodes.get(0);
							else if (viewNodes.size() > 1) {
								root = new IndexTreeNode(new NodeInfo(GTextbookConstants.authorContext.getUserContext(), "Query", "Results"));
								for (int j = 0; j < viewNodes.size(); j++)
									root.add(viewNodes.get(j));
							}
						}
					}
				} else {
					highlightIDs.addAll(queryKeyWords(current));
					System.out.println("node count: " + highlightIDs.size());
				}
			}
		}

		IndexTreeNode root = null;
		Vector<String> highlightIDs = new Vector<String>();
	}

	// relation[*,visit, *]
	// relation[*,visit OR belong To Scenario, *]
	// relation[*,visit belong To Scenario, *]
	public static Vector<String> queryRelation(String test) {
		Vector<String> nodeIDs = new Vector<String>(1, 1);
		Vector<String> terms = Utility.generateTermSetWithSpace(test, '[', ']');
		if (terms.size() == 4) {
			String preObject = terms.get(1);
			String subObject = terms.get(2);
			String relationType = terms.get(3);
			String sqlQuery = null;
			String attName = null;
			String nodeID = null;
			Vector<String> relationParams = new Vector<String>(1, 1);
			if (preObject.indexOf("*") != -1 && subObject.indexOf("*") == -1) {
				attName = "precursor";
				// The node name gets the current user context as a prefix, so "A" becomes
				// "<context>.A" before it is bound.
				nodeID = GTextbookConstants.authorContext.getUserContext() + "." + subObject;
				sqlQuery = "select distinct precursor from KOstructure where subsequence in (select objectID from allNode where nodeID=?) "
						+ (relationType.equals("*") ? "" : ("and " + queryForLogic(relationType, "relationType", relationParams)));
			}
			if (subObject.indexOf("*") != -1 && preObject.indexOf("*") == -1) {
				attName = "subsequence";
				nodeID = GTextbookConstants.authorContext.getUserContext() + "." + preObject;
				sqlQuery = "select distinct subsequence from KOstructure where precursor in (select objectID from allNode where nodeID=?) "
						+ (relationType.equals("*") ? "" : ("and " + queryForLogic(relationType, "relationType", relationParams)));
			}
			System.out.println(sqlQuery);
			StringBuffer getback = new StringBuffer("select nodeID from allNode where ");
			Connection con = Utility.createConnection(GTextbookConstants.DatabaseName, GTextbookConstants.DatabaseUserName, GTextbookConstants.DatabasePassWord);
			try {
				PreparedStatement st = con.prepareStatement(sqlQuery);
				st.setString(1, nodeID);
				// Placeholder 1 is the nodeID, so the relation-type values start at index 2, in
				// the order queryForLogic added them.
				for (int i = 0; i < relationParams.size(); i++)
					st.setString(i + 2, relationParams.get(i));
				ResultSet rs = st.executeQuery();
				Vector<String> objectIDs = new Vector<String>(1, 1);
				while (rs.next()) {
					objectIDs.add(rs.getString(attName));
					// Each row adds one "objectID=? or " clause, and the last "or" is cut
					// afterwards. For example, two rows give "select nodeID from allNode where
					// objectID=? or objectID=? ".
					getback.append("objectID=? or ");
				}
				if (getback.lastIndexOf("or") != -1)
					getback.replace(getback.lastIndexOf("or"), getback.length(), "");
				System.out.println(getback);
				st.close();
				PreparedStatement st1 = con.prepareStatement(getback.toString());
				for (int i = 0; i < objectIDs.size(); i++)
					st1.setString(i + 1, objectIDs.get(i));
				ResultSet rs1 = st1.executeQuery();
				while (rs1.next()) {
					nodeIDs.add(rs1.getString("nodeID"));
				}
				st1.close();
			} catch (Exception err) {
				err.printStackTrace(System.out);
				LangWarningPane.showMessageDialog(null, "The relation query failed!", "关系查询失败！", "Error", "错误", JOptionPane.ERROR_MESSAGE, GTextbookConstants.language.getNum());
			} finally {
				// The connection is closed here on success and on failure; a failure also shows a
				// "relation query failed" dialog.
				Utility.closeQuietly(con);
			}
		}
		return nodeIDs;
	}

	/**
	 * Gets node IDs for objects whose keywords match the logical expression in the second of
	 * exactly two bracket terms; any other term count returns an empty vector. Errors are only
	 * printed, so a failed query also returns an empty or partial vector.
	 */
	public static Vector<String> queryKeyWords(String test) {
		// get back node IDs
		Vector<String> nodeIDs = new Vector<String>(1, 1);
		// KeyWords[ KW1 OR (KW2 And KW3),test,(test1);a OR b]
		Vector<String> terms = Utility.generateTermSetWithSpace(test, '[', ']');
		if (terms.size() == 2) {
			Connection con = Utility.createConnection(GTextbookConstants.DatabaseName, GTextbookConstants.DatabaseUserName, GTextbookConstants.DatabasePassWord);
			try {
				Vector<String> params = new Vector<String>(1, 1);
				String getstr = "select nodeID from allNode where objectID in (select objectID from keyWords where " + queryForLogic(terms.get(1), "keyWord", params) + ")";
				System.out.println(getstr);
				PreparedStatement st = con.prepareStatement(getstr);
				for (int i = 0; i < params.size(); i++)
					st.setString(i + 1, params.get(i));
				ResultSet rs = st.executeQuery();
				while (rs.next()) {
					nodeIDs.add(rs.getString("nodeID"));
				}
				st.close();
			} catch (Exception err) {
				err.printStackTrace(System.out);
			} finally {
				Utility.closeQuietly(con);
			}
		}
		return nodeIDs;
	}

	/**
	 * Builds a WHERE fragment with the values written into the SQL text; for "role" the value
	 * first goes through Utility.getEnglishRole. If the first term of a bracketed or parenthesized
	 * command contains neither "or" nor "and" in the cases tested, the result is an empty string.
	 */
	public static String queryForLogic(String command, String attr) {
		StringBuffer result = new StringBuffer(50);
		if ((command.indexOf("(") != -1 || command.indexOf("[") != -1)) {
			Vector<String> list = new Vector<String>(1, 1);
			if (command.indexOf("[") != -1)
				list = Utility.generateTermSetWithSpace(command, '[', ']');
			else
				list = Utility.generateTermSetWithSpace(command, '(', ')');
			if (list.get(0).indexOf("or") != -1 || list.get(0).indexOf("OR") != -1)
				result.append(queryForOr(command, attr));
			else if (list.get(0).indexOf("and") != -1 || list.get(0).indexOf("AND") != -1)
				result.append(queryForAnd(command, attr));
		} else if (attr.equals("role"))
			result.append(attr + "='" + Utility.getEnglishRole(command) + "'");
		else
			result.append(attr + "='" + Utility.squote2dquote(command) + "'");
		return result.toString();
	}

	/**
	 * Joins the fragments of the operand terms (items 1 and later) with " or " and wraps the whole
	 * in parentheses. For a list [OR, x, y] the result is "(attr='x' or attr='y')". Commands with
	 * no bracket or parenthesis return an empty buffer.
	 */
	public static StringBuffer queryForOr(String command, String attr) {
		StringBuffer result = new StringBuffer(50);
		if (command.indexOf("(") != -1 || command.indexOf("[") != -1) {
			Vector<String> list = new Vector<String>(1, 1);
			if (command.indexOf("[") != -1)
				list = Utility.generateTermSetWithSpace(command, '[', ']');
			else
				list = Utility.generateTermSetWithSpace(command, '(', ')');
			result.append("(");
			for (int i = 1; i < list.size() - 1; i++)
				result.append(queryForLogic(list.get(i), attr) + " or ");
			result.append(queryForLogic(list.get(list.size() - 1), attr) + ")");
		}
		return result;
	}

	/**
	 * Works like queryForOr but joins with " and ". The operands are always split on square
	 * brackets, even when the command only holds parentheses.
	 */
	public static StringBuffer queryForAnd(String command, String attr) {
		StringBuffer result = new StringBuffer(50);
		if (command.indexOf("(") != -1 || command.indexOf("[") != -1) {
			Vector<String> list = Utility.generateTermSetWithSpace(command, '[', ']');
			result.append("(");
			for (int i = 1; i < list.size() - 1; i++)
				result.append(queryForLogic(list.get(i), attr) + " and ");
			result.append(queryForLogic(list.get(list.size() - 1), attr) + ")");
		}
		return result;
	}

	/**
	 * Same recursion as the public queryForLogic, but each leaf adds "attr=?" and appends its
	 * value to params. Leaves are visited left to right, so params matches the placeholder order.
	 * For [OR, x, y] on keyWord the result is "(keyWord=? or keyWord=?)" with params [x, y].
	 */
	private static String queryForLogic(String command, String attr, Vector<String> params) {
		StringBuffer result = new StringBuffer(50);
		if ((command.indexOf("(") != -1 || command.indexOf("[") != -1)) {
			Vector<String> list;
			if (command.indexOf("[") != -1)
				list = Utility.generateTermSetWithSpace(command, '[', ']');
			else
				list = Utility.generateTermSetWithSpace(command, '(', ')');
			if (list.get(0).indexOf("or") != -1 || list.get(0).indexOf("OR") != -1)
				result.append(queryForOr(command, attr, params));
			else if (list.get(0).indexOf("and") != -1 || list.get(0).indexOf("AND") != -1)
				result.append(queryForAnd(command, attr, params));
		} else {
			result.append(attr + "=?");
			if (attr.equals("role"))
				params.add(Utility.getEnglishRole(command));
			else
				params.add(Utility.squote2dquote(command));
		}
		return result.toString();
	}

	/**
	 * Operands are items 1 to n-1 of the split list, so the first item, which holds the operator
	 * word, never becomes a condition.
	 */
	private static StringBuffer queryForOr(String command, String attr, Vector<String> params) {
		StringBuffer result = new StringBuffer(50);
		if (command.indexOf("(") != -1 || command.indexOf("[") != -1) {
			Vector<String> list;
			if (command.indexOf("[") != -1)
				list = Utility.generateTermSetWithSpace(command, '[', ']');
			else
				list = Utility.generateTermSetWithSpace(command, '(', ')');
			result.append("(");
			for (int i = 1; i < list.size() - 1; i++)
				result.append(queryForLogic(list.get(i), attr, params) + " or ");
			result.append(queryForLogic(list.get(list.size() - 1), attr, params) + ")");
		}
		return result;
	}

	private static StringBuffer queryForAnd(String command, String attr, Vector<String> params) {
		StringBuffer result = new StringBuffer(50);
		if (command.indexOf("(") != -1 || command.indexOf("[") != -1) {
			Vector<String> list;
			if (command.indexOf("[") != -1)
				list = Utility.generateTermSetWithSpace(command, '[', ']');
			else
				list = Utility.generateTermSetWithSpace(command, '(', ')');
			result.append("(");
			for (int i = 1; i < list.size() - 1; i++)
				result.append(queryForLogic(list.get(i), attr, params) + " and ");
			result.append(queryForLogic(list.get(list.size() - 1), attr, params) + ")");
		}
		return result;
	}

	/**
	 * Chooses what to return from the number of bracket terms. With one term, or a second term of
	 * "*", it returns every resolvable node in allNode. With three or four terms it takes a role,
	 * a name and an optional user name, and returns knowledge nodes and category trees. Any other
	 * count returns an empty vector.
	 */
	public static Vector<IndexTreeNode> browseBy(String command) {
		Vector<IndexTreeNode> nodes = new Vector<IndexTreeNode>(1, 1);
		Vector<String> list = Utility.generateTermSetWithSpace(command, '[', ']');
		String rootObjectID = null;
		if (list.size() == 1 || (list.size() == 2 && Utility.deleteSpace(list.get(1)).equals("*"))) {
			Connection con = Utility.createConnection(GTextbookConstants.DatabaseName, GTextbookConstants.DatabaseUserName, GTextbookConstants.DatabasePassWord);
			try {
				Statement st = con.createStatement();
				String getAllNodes = "select distinct nodeID from allNode";
				ResultSet children = st.executeQuery(getAllNodes);
				while (children.next()) {
					IndexTreeNode child = Utility.getIndexTreeNode(children.getString("nodeID"));
					if (child != null)
						nodes.add(child);
				}
				st.close();
				con.close();
			} catch (Exception err) {
				err.printStackTrace(System.out);
			}
		} else if (list.size() == 2) {
			// A single non-blank argument only sets rootObjectID and returns no nodes.
			if (!Utility.deleteSpace(list.get(1)).equals(""))
				rootObjectID = list.get(1);
		} else if (list.size() == 3 || list.size() == 4) {
			String role = list.get(1);
			String name = list.get(2);
			System.out.println(role);
			System.out.println(name);
			String userName = null;
			// Without a fourth term, the current user context is used as the user name.
			if (list.size() == 3)
				userName = GTextbookConstants.authorContext.getUserContext();
			else
				userName = list.get(3);
			Vector<String> knowledgeIDs = Utility.getKnowledgeID(userName, role, name);
			for (int i = 0; i < knowledgeIDs.size(); i++) {
				System.out.println(knowledgeIDs.get(i));
				if (knowledgeIDs.get(i) != null) {
					IndexTreeNode node = Utility.getIndexTreeNode(knowledgeIDs.get(i));
					if (node != null)
						nodes.add(node);
				}
			}
			// Category IDs are turned into whole trees with IndexTree.generateTreeFromKB and are
			// added after the knowledge nodes, so knowledge matches come first in the result.
			Vector<String> categoryIDs = Utility.getCategoryID(userName, role, name);
			for (int i = 0; i < categoryIDs.size(); i++) {
				nodes.add(IndexTree.generateTreeFromKB(categoryIDs.get(i)));
			}
		}
		return nodes;
	}

	public JFrame getQueryView() {
		return view;
	}

	/**
	 * Takes a QueryFrame, although the field can hold any JFrame, which keeps the casts in
	 * actionPerformed valid after the view is replaced.
	 */
	public void setView(QueryFrame view) {
		this.view = view;
	}
}
