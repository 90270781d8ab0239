/*
 * Builds the window for browsing and querying the knowledge base and for sending a chosen object
 * back into the textbook tree. The content pane uses a card layout with two cards: "query", a
 * vertical split with the query panel on top, and "animation", which shows a waiting message.
 * Other code switches between them through getCarder and getCardPane. Callers pick a mode by
 * calling makeAddToolBar or makeInsertToolBar. Each retitles the frame and returns a tool bar
 * whose button action command chooses the branch QuerytoTextbookAction runs against the lower
 * pane's selection and the main index view.
 */
package ui.frame;

import constants.GTextbookConstants;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.tree.TreePath;

import ui.Utility;
import ui.frame.dialog.QueryPanel;
import ui.view.DnDIndexTree;
import ui.view.IndexTreeNode;
import ui.view.IndexTreeView;
import ui.view.NodeInfo;
import ui.view.ShowFrame;
import ui.view.StatusBar;
import ui.view.datamining.WarnObjectNotInTextbook;

/**
 * Texts are chosen by GTextbookConstants.language, and only the English and Chinese values are
 * checked. Any other value leaves titles and tooltips unset, while action names fall back to the
 * Chinese text.
 */
public class QueryFrame extends JFrame implements ActionListener {
    private JComponent saveFile;
    protected AnimatedPanel animated;
    /**
     * Shared with cardPane; callers switch cards by the names "query" and "animation" given in
     * buildAnimatedPanel.
     */
    protected CardLayout carder;
    protected JPanel cardPane;

    public CardLayout getCarder() {
        return carder;
    }

    public void setCarder(CardLayout carder) {
        this.carder = carder;
    }

    public JPanel getCardPane() {
        return cardPane;
    }

    public void setCardPane(JPanel cardPane) {
        this.cardPane = cardPane;
    }

    public AnimatedPanel getAnimated() {
        return animated;
    }

    public void setAnimated(AnimatedPanel animated) {
        this.animated = animated;
    }

    /**
     * Main application; its view supplies the selected index tab that add and insert write into.
     */
    private GTextbook theApp;

    public QueryFrame(GTextbook theApp) {
        this.theApp = theApp;
        makeTitle();
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(buildAnimatedPanel(), BorderLayout.CENTER);
        // The frame starts hidden, so the caller must make it visible.
        setVisible(false);

        Toolkit theKit = getToolkit();
        Dimension wndSize = theKit.getScreenSize();

        // Sizes to the full screen less 25 pixels of height. pack then replaces this size with the
        // contents' preferred size, and setLocationRelativeTo(null) centres the frame on the
        // screen.
        setBounds(0, 0, wndSize.width, wndSize.height - 25);
        pack();
        setLocationRelativeTo(null);

        // The handler closes the companion result frame. This frame itself keeps JFrame's default
        // close operation, which hides it.
        addWindowListener(new WindowHandler());
    }

    /**
     * Each language check sets the title on its own, so an unmatched language keeps the previous
     * title.
     */
    void makeTitle() {
        if (GTextbookConstants.language.getNum() == GTextbookConstants.English)
            setTitle("Browse and Query the Knowledge Base");

        if (GTextbookConstants.language.getNum() == GTextbookConstants.Chinese)
            setTitle("浏览查询知识库");
    }

    /**
     * Must run before any tool bar action fires, because it creates splitQueryPane, which
     * QuerytoTextbookAction reads.
     */
    protected Container buildAnimatedPanel() {

        carder = new CardLayout();
        cardPane = new JPanel(carder);

        JPanel pane = new JPanel(new BorderLayout());
        queryPanel = new QueryPanel(theApp, this, 200, "Browse and Query the knowledge base",
                "查找浏览知识库", GTextbookConstants.language.getNum());
        queryScrollPane = new JScrollPane(queryPanel);
        queryScrollPane.setVisible(true);
        // The lower side starts as an empty JPanel. The action only finds a selection when that
        // lower component is an IndexTreeView.
        splitQueryPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
                true, queryScrollPane, new JPanel());
        splitQueryPane.setOneTouchExpandable(true);
        // The divider starts 250 pixels from the top, with one-touch arrows to collapse either
        // side.
        splitQueryPane.setDividerLocation(250);
        splitQueryPane.setDividerSize(10);
        pane.add(BorderLayout.CENTER, splitQueryPane);

        animated = new AnimatedPanel("Waiting...", "正在连接...",
                UIHelper.readImageIcon("network.png"), GTextbookConstants.language.getNum());

        animated.setFont(animated.getFont().deriveFont(Font.BOLD, 16));
        // CardLayout shows the first card added, so "query" is visible until another card is
        // selected.
        cardPane.add("query", pane);
        cardPane.add("animation", animated);
        return cardPane;
    }

    class WindowHandler extends WindowAdapter {
        public void windowClosing(WindowEvent e) {
            // Disposes whichever ShowFrame is current, either the default made with this frame or
            // the one last passed to setResultShowFrame.
            getResultShowFrame().dispose();
        }
    }

    /**
     * Does nothing; tool bar clicks are handled by QuerytoTextbookAction instead.
     */
    public void actionPerformed(ActionEvent e) {
    }

    /**
     * Switches the frame to add mode. Each call replaces the title, the toolBar field and both add
     * actions. The button's "addObject" command drives the add branch of the action.
     */
    public JToolBar makeAddToolBar() {

        if (GTextbookConstants.language.getNum() == GTextbookConstants.English)
            setTitle("Search objects for adding");
        else if (GTextbookConstants.language.getNum() == GTextbookConstants.Chinese)
            setTitle("搜索要添加的对象");

        // Uses the same Ctrl+F and Ctrl+C accelerators as the insert actions.
        returnObjectAddAction = new QuerytoTextbookAction("Add object", "添加对象",
                KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyEvent.CTRL_DOWN_MASK),
                "Fetch the selected object and return it to the textbook",
                "获取所选并返回给教科书", GTextbookConstants.language.getNum());
        returnCategoryAddAction = new QuerytoTextbookAction("Add category", "添加目录",
                KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_DOWN_MASK),
                "Fetch the selected object and return it with children to the the textbook",
                "获取所选并将其子对象一同返回给教科书", GTextbookConstants.language.getNum());

        toolBar = new JToolBar("Tool Bar", JToolBar.HORIZONTAL);
        toolBar.setBorderPainted(true);
        toolBar.setRollover(true);

        JButton returnObject = new JButton(returnObjectAddAction);
        JButton returnCategory = new JButton(returnCategoryAddAction);

        // These command strings are what QuerytoTextbookAction.actionPerformed compares against,
        // and the button copies them into each ActionEvent it fires.
        returnObject.setActionCommand("addObject");
        returnCategory.setActionCommand("addCategory");

        if (GTextbookConstants.language.getNum() == GTextbookConstants.English) {
            returnObject.setToolTipText("Add the selected object to the textbook");
            returnCategory.setToolTipText("Add the selected object with its children to the the textbook");
        }
        if (GTextbookConstants.language.getNum() == GTextbookConstants.Chinese) {
            returnObject.setToolTipText("将所选对象添加给教科书");
            returnCategory.setToolTipText("将所选对象及其子对象一同添加给教科书");
        }
        toolBar.add(returnObject);

        return toolBar;
    }

    /**
     * Mirrors makeAddToolBar in insert mode. If both are called on one frame, toolBar holds
     * whichever bar was built last.
     */
    public JToolBar makeInsertToolBar() {

        if (GTextbookConstants.language.getNum() == GTextbookConstants.English)
            setTitle("Search objects for inserting");
        else if (GTextbookConstants.language.getNum() == GTextbookConstants.Chinese)
            setTitle("搜索要插入的对象");

        returnObjectInsertAction = new QuerytoTextbookAction("Insert object", "插入对象",
                KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyEvent.CTRL_DOWN_MASK),
                "Fetch the selected object and return it to the textbook",
                "获取所选并返回给教科书", GTextbookConstants.language.getNum());
        returnCategoryInsertAction = new QuerytoTextbookAction("Insert category", "插入目录",
                KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_DOWN_MASK),
                "Fetch the selected object and return it with children to the the textbook",
                "获取所选并将其子对象一同返回给教科书", GTextbookConstants.language.getNum());

        toolBar = new JToolBar("Tool Bar", JToolBar.HORIZONTAL);
        toolBar.setBorderPainted(true);
        toolBar.setRollover(true);

        JButton returnObject = new JButton(returnObjectInsertAction);
        JButton returnCategory = new JButton(returnCategoryInsertAction);

        returnObject.setActionCommand("insertObject");
        returnCategory.setActionCommand("insertCategory");

        if (GTextbookConstants.language.getNum() == GTextbookConstants.English) {
            returnObject.setToolTipText("Insert the selected object into the textbook");
            returnCategory.setToolTipText("Insert the selected object with its children into the the textbook");
        }
        if (GTextbookConstants.language.getNum() == GTextbookConstants.Chinese) {
            returnObject.setToolTipText("将所选对象插入到教科书");
            returnCategory.setToolTipText("将所选对象及其子对象一同插入到教科书");
        }
        toolBar.add(returnObject);

        return toolBar;
    }

    /**
     * Both tool bars use this action, and its behaviour depends only on the event's action
     * command, not on which instance fires.
     */
    class QuerytoTextbookAction extends AbstractAction {
        /**
         * The constructors chain down to the three-argument form, which sets the display name; the
         * tooltip and accelerator are added afterwards.
         */
        QuerytoTextbookAction(String engName, String chiName, KeyStroke keystroke, String engTooltip,
                              String chiTooltip, int lang) {
            this(engName, chiName, engTooltip, chiTooltip, lang);
            if (keystroke != null)
                putValue(ACCELERATOR_KEY, keystroke);
        }

        QuerytoTextbookAction(String engName, String chiName, String engTooltip,
                              String chiTooltip, int lang) {
            this(engName, chiName, lang);
            // A tooltip is set only when its language matches and its text is non-null, so
            // otherwise SHORT_DESCRIPTION stays unset.
            if (lang == GTextbookConstants.English && engTooltip != null)
                putValue(Action.SHORT_DESCRIPTION, engTooltip);
            if (lang == GTextbookConstants.Chinese && chiTooltip != null)
                putValue(Action.SHORT_DESCRIPTION, chiTooltip);
        }

        QuerytoTextbookAction(String engName, String chiName, int lang) {
            // Any language other than English takes the Chinese name.
            super(lang == GTextbookConstants.English ? engName : chiName);
        }

        QuerytoTextbookAction(String engName, String chiName, KeyStroke keystroke, int lang) {
            this(engName, chiName, lang);
            if (keystroke != null)
                putValue(ACCELERATOR_KEY, keystroke);
        }

        public void actionPerformed(ActionEvent evt) {
            IndexTreeNode result = null;
            // In a vertical split, getRightComponent returns the lower component.
            Component component = getSplitQueryPane().getRightComponent();
            // The check compares exact class names, so a subclass of IndexTreeView in the lower
            // pane yields no selection.
            if (component != null && component.getClass().getName().equals(IndexTreeView.class.getName())) {
                TreePath selectPath = ((IndexTreeView) component).getIndexTree().getSelectionPath();
                if (selectPath != null) {
                    result = (IndexTreeNode) selectPath.getLastPathComponent();
                }
            }
            // The target is the selected tab of the main view. The cast needs that tab to be an
            // IndexTreeView, and the result is read before any command is checked.
            TreePath path = ((IndexTreeView) theApp.getView().getIndexTabbedPane().getSelectedComponent()).getIndexTree().getSelectionPath();
            if (evt.getActionCommand().equals("addObject") && (result != null) && (path != null)) {
                NodeInfo nodeInfo = (NodeInfo) result.getObject();
                // Adding requires the selected target node to accept children; otherwise nothing
                // is added and nothing is reported.
                if (((IndexTreeNode) path.getLastPathComponent()).getAllowsChildren()) {
                    ((DnDIndexTree) ((IndexTreeView) theApp.getView().getIndexTabbedPane().
                            getSelectedComponent()).getIndexTree()).addNodeWithChecking(nodeInfo);
                }
            }
            if (evt.getActionCommand().equals("addCategory")) {
            }
            // Unlike add, insert does not check getAllowsChildren on the target before calling
            // insertNodeWithChecking.
            if (evt.getActionCommand().equals("insertObject") && (result != null) && (path != null)) {
                NodeInfo nodeInfo = (NodeInfo) result.getObject();
                ((DnDIndexTree) ((IndexTreeView) theApp.getView().getIndexTabbedPane().
                        getSelectedComponent()).getIndexTree()).insertNodeWithChecking(nodeInfo);
            }
            if (evt.getActionCommand().equals("insertCategory")) {
                System.out.println("insert");
            }
            // Runs for every command, the category ones included, whenever the lower tree has a
            // selection, even if nothing was added.
            if (result != null) {
                System.out.println("Select knowledgeID: " + ((NodeInfo)result.getUserObject()).getKnowledgeID());
                // Collect the objects related to the selection and warn about them
                Vector[] relationIDs = Utility.generateRelatedNodes(((NodeInfo)result.getUserObject()).getKnowledgeID());
                // Only the first vector of relationIDs is read. The index i also indexes
                // nodeInfos, because exactly one entry is added per ID.
                Vector<NodeInfo> nodeInfos = new Vector<NodeInfo>();
                for (int i = 0; i < relationIDs[0].size(); i++) {
                    String objectID = (String) relationIDs[0].get(i);
                    // Each related ID needs a '.', and the knowledge ID is the text before the
                    // last one, so "k12.3" gives "k12". Without a dot, lastIndexOf returns -1 and
                    // substring throws.
                    int index = objectID.lastIndexOf(".");
                    String knowledgeID = objectID.substring(0, index);
                    nodeInfos.add((NodeInfo) Utility.getIndexTreeNode(knowledgeID).getUserObject());
                    System.out.println(nodeInfos.get(i));
                }
                // The warning receives every collected node; the vector is empty when the first
                // relation vector has no entries.
                new WarnObjectNotInTextbook(theApp, nodeInfos, GTextbookConstants.language.getNum());
            }
        }
    }

    public void copy() {
    }

    private Dimension margin = new Dimension(50, 500);
    private JPanel left = new JPanel();
    private JPanel right = new JPanel();
    private StatusBar statusBar = new StatusBar();
    private Component chosenComponent;
    private QueryPanel queryPanel;
    private JSplitPane splitQueryPane;
    private JScrollPane queryScrollPane;
    /**
     * Created eagerly with the frame and exposed through getResultShowFrame.
     */
    private ShowFrame resultSowFrame = new ShowFrame();
    private QuerytoTextbookAction returnObjectAddAction;
    private QuerytoTextbookAction returnCategoryAddAction;
    private QuerytoTextbookAction returnObjectInsertAction;
    private QuerytoTextbookAction returnCategoryInsertAction;
    private JToolBar toolBar;

    public ShowFrame getResultShowFrame() {
        return resultSowFrame;
    }

    public void setResultShowFrame(ShowFrame resultFrame) {
        this.resultSowFrame = resultFrame;
    }

    public StatusBar getStatusBar() {
        return statusBar;
    }

    public void setStatusBar(StatusBar statusBar) {
        this.statusBar = statusBar;
    }

    public QueryPanel getQueryPanel() {
        return queryPanel;
    }

    public void setQueryPanel(QueryPanel queryPanel) {
        this.queryPanel = queryPanel;
    }

    public JSplitPane getSplitQueryPane() {
        return splitQueryPane;
    }

    public void setSplitQueryPane(JSplitPane splitQueryPane) {
        this.splitQueryPane = splitQueryPane;
    }

    public JScrollPane getQueryScrollPane() {
        return queryScrollPane;
    }

    public void setQueryScrollPane(JScrollPane queryScrollPane) {
        this.queryScrollPane = queryScrollPane;
    }

}
