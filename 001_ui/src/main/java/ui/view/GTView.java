package ui.view;

import constants.GTextbookConstants;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import ui.Utility;
import ui.frame.GTextbook;
import ui.frame.dialog.QueryPanel;

/**
 * The main view: one tab of index tree per open textbook, under the pane that queries them. Tab i
 * belongs to model i, and so do the entries i of the changed list, the book view list, the initial
 * roots and the window's model file list.
 */
public class GTView extends JPanel implements Observer {

	private static final int CLOSE = 1;

	private final GTextbook theApp;
	private final JTabbedPane indexTabbedPane = new JTabbedPane();
	private final JScrollPane queryScrollPane;
	private final JSplitPane splitQueryPane;
	private final Vector<Boolean> changedList = new Vector<Boolean>();
	private final Vector<ShowFrame> bookViewList = new Vector<ShowFrame>();
	private final Vector<IndexTreeNode> initialRoots = new Vector<IndexTreeNode>();
	private int flag = 0;

	public GTView(GTextbook theApp) {
		super(new BorderLayout());
		this.theApp = theApp;
		queryScrollPane = new JScrollPane(new QueryPanel(theApp, theApp.getWindow(), 201, "Query the textbook", "查询教科书",
				GTextbookConstants.language.getNum()));
		// The query pane stays hidden until Query > Query the Textbook shows it.
		queryScrollPane.setVisible(false);
		splitQueryPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, queryScrollPane, indexTabbedPane);
		splitQueryPane.setDividerSize(0);
		add(splitQueryPane, BorderLayout.CENTER);
		// the window is packed around the view: it fills most of the screen
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		setPreferredSize(new Dimension(screen.width * 9 / 10, screen.height * 8 / 10));
		// the model's current book follows the selected tab
		indexTabbedPane.addChangeListener(e -> {
			if (indexTabbedPane.getSelectedIndex() >= 0)
				theApp.getModel().setCurrentModelIndex(indexTabbedPane.getSelectedIndex());
		});
		theApp.getWindow().getContentPane().add(this, BorderLayout.CENTER);
	}

	/**
	 * An XML element or an object ID is a book that was added: its tab opens. An Integer is the
	 * index of a book that was removed, when the flag says close, or else selected.
	 */
	public void update(Observable o, final Object arg) {
		if (!SwingUtilities.isEventDispatchThread()) {
			// the book's entries must stand when the model's addModel returns
			try {
				SwingUtilities.invokeAndWait(() -> update(o, arg));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}
		if (arg instanceof Node) {
			addTab(new DnDIndexTree(theApp, (Node) arg, 201, new Vector<String>()), false);
		} else if (arg instanceof String) {
			addTab(new DnDIndexTree(theApp, (String) arg, 201, GTextbookConstants.language.getNum(), new Vector<String>()), false);
		} else if (arg instanceof Integer) {
			int i = (Integer) arg;
			if (flag == CLOSE) {
				flag = 0;
				indexTabbedPane.removeTabAt(i);
				changedList.remove(i);
				bookViewList.remove(i).dispose();
				initialRoots.remove(i);
				theApp.getWindow().getModelFileList().remove(i);
				if (indexTabbedPane.getSelectedIndex() >= 0)
					theApp.getModel().setCurrentModelIndex(indexTabbedPane.getSelectedIndex());
			} else
				indexTabbedPane.setSelectedIndex(i);
		}
	}

	private void addTab(DnDIndexTree tree, boolean changed) {
		changedList.add(changed);
		bookViewList.add(new ShowFrame());
		if (!changed)
			initialRoots.add(tree.getTreeRoot());
		indexTabbedPane.addTab(tree.getName(), new IndexTreeView(tree));
		indexTabbedPane.setSelectedIndex(indexTabbedPane.getTabCount() - 1);
	}

	/**
	 * Opens the tab of a new book from its root category; the book is not saved yet.
	 */
	public void configureNewIndexTabbedPane(IndexTreeNode root) {
		addTab(new DnDIndexTree(theApp, root, 201, new Vector<String>()), true);
	}

	/**
	 * Writes book i's structure to categoryStructure, where Open reads it back, and to its index
	 * file when it has one.
	 */
	public void saveOperation(int i) {
		if (i < 0 || i >= indexTabbedPane.getTabCount())
			return;
		IndexTreeNode root = ((IndexTreeView) indexTabbedPane.getComponentAt(i)).getIndexTree().getTreeRoot();
		Connection con = Utility.createConnection(GTextbookConstants.DatabaseName, GTextbookConstants.DatabaseUserName,
				GTextbookConstants.DatabasePassWord);
		try {
			saveStructure(con, root);
			File file = theApp.getWindow().getModelFileList().get(i);
			if (file != null) {
				Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
				doc.appendChild(toXML(doc, root, "root"));
				TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(file));
			}
			changedList.set(i, false);
		} catch (Exception e) {
			e.printStackTrace();
			LangWarningPane.showMessageDialog(this, "Cannot save the textbook!", "无法保存教科书！", "Save Error", "保存错误",
					JOptionPane.ERROR_MESSAGE, GTextbookConstants.language.getNum());
		} finally {
			Utility.closeQuietly(con);
		}
	}

	private static void saveStructure(Connection con, IndexTreeNode node) throws Exception {
		if (!node.getAllowsChildren())
			return;
		String precursor = ((NodeInfo) node.getUserObject()).getKnowledgeID();
		PreparedStatement delete = con.prepareStatement("delete from categoryStructure where precursor=?");
		delete.setString(1, precursor);
		delete.executeUpdate();
		delete.close();
		PreparedStatement insert = con.prepareStatement("insert into categoryStructure(precursor,subsequence,rank) values(?,?,?)");
		try {
			for (int j = 0; j < node.getChildCount(); j++) {
				IndexTreeNode child = (IndexTreeNode) node.getChildAt(j);
				insert.setString(1, precursor);
				insert.setString(2, ((NodeInfo) child.getUserObject()).getKnowledgeID());
				insert.setInt(3, j);
				insert.executeUpdate();
				saveStructure(con, child);
			}
		} finally {
			insert.close();
		}
	}

	/** The index file's element of the node: root, branch (a category) or leaf. */
	private static Element toXML(Document doc, IndexTreeNode node, String tag) {
		NodeInfo info = (NodeInfo) node.getUserObject();
		Element e = doc.createElement(tag);
		e.setAttribute("role", info.getRole());
		e.setAttribute("name", info.getName());
		e.setAttribute("url", info.getUrl());
		for (int j = 0; j < node.getChildCount(); j++) {
			IndexTreeNode child = (IndexTreeNode) node.getChildAt(j);
			e.appendChild(toXML(doc, child, child.getAllowsChildren() ? "branch" : "leaf"));
		}
		return e;
	}

	/**
	 * Asks whether a changed book i is to be saved before it goes, and saves it on yes.
	 */
	public void checkForSave(int i) {
		if (i >= 0 && i < changedList.size() && changedList.get(i)
				&& JOptionPane.YES_OPTION == LangWarningPane.showConfirmDialog(this,
						"The textbook " + indexTabbedPane.getTitleAt(i) + " has changed. Save it?",
						"教科书" + indexTabbedPane.getTitleAt(i) + "已修改，是否保存？", "Save", "保存", JOptionPane.YES_NO_OPTION,
						JOptionPane.QUESTION_MESSAGE, GTextbookConstants.language.getNum()))
			saveOperation(i);
	}

	public void closeTab(int i) {
		checkForSave(i);
		setFlag(getClose());
		theApp.getModel().removeModel(i);
	}

	public int getCurrentViewIndex() {
		return indexTabbedPane.getSelectedIndex();
	}

	public JTabbedPane getIndexTabbedPane() {
		return indexTabbedPane;
	}

	public Vector<Boolean> getChangedList() {
		return changedList;
	}

	public Vector<ShowFrame> getBookViewList() {
		return bookViewList;
	}

	public Vector<IndexTreeNode> getInitialRoots() {
		return initialRoots;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getClose() {
		return CLOSE;
	}

	public JScrollPane getQueryScrollPane() {
		return queryScrollPane;
	}

	public JSplitPane getSplitQueryPane() {
		return splitQueryPane;
	}
}
