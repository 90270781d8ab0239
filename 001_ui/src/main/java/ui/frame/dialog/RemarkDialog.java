/*
 * Builds a non-modal Swing dialog for entering a remark: a name panel above a tabbed set of pages,
 * each page holding content text, keywords and relations. OK calls store("Remark") through
 * Utility.inTransaction and closes the dialog only when that returns true, while Cancel clears the
 * new-data flag and closes. fetch loads an existing knowledge entry into the same widgets,
 * replacing the starting tab with one tab per stored object. store writes the knowledge row and
 * its names, then rows for each tab, then any new relation types, which it also adds to two menus
 * of the main window. Both fetch and store rely on tab i being an AdvancedIntroRemarkInnerPage,
 * because they cast getComponentAt(i).
 */
package ui.frame.dialog;

import constants.GTextbookConstants;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import ui.Utility;
import ui.frame.GTFrame;
import ui.frame.GTextbook;
import ui.frame.dialog.dialogInterface.IndexTreeOperation;
import ui.frame.dialog.dialogInterface.dataBaseInteraction;
import ui.frame.dialog.panel.AdvancedIntroRemarkInnerPage;
import ui.frame.dialog.panel.BasicPropositionPanel;
import ui.frame.dialog.panel.LangButton;
import ui.frame.dialog.panel.TagPanel;
import ui.frame.dialog.panel.action.PageAction;
import ui.view.IndexTreeNode;
import ui.view.LangWarningPane;

/**
 * Acts as its own button listener and as the database and index-tree interface implementation, but
 * only the store, fetch and modifyView paths do real work.
 */
public class RemarkDialog  extends JDialog implements ActionListener,dataBaseInteraction,IndexTreeOperation{
    private JTabbedPane advancedTabbedPane;
    private AdvancedIntroRemarkInnerPage advancedPage;

    protected LangButton ok;
    protected LangButton cancel;

    private BasicPropositionPanel basicPanel;


    public RemarkDialog(GTextbook theApp,GTFrame window,int language) {
        // The owner is the main frame and the dialog is non-modal, so the main window stays usable
        // while it is open.
        super(window,false);
        this.theApp=theApp;

        // Only the English and Chinese language values set a title; any other value leaves the
        // dialog untitled and, further down, leaves the tab popup menu empty.
        setSize(850,600);
        if(language==GTextbookConstants.English){
            setTitle("Construct a remark");
        }
        if(language==GTextbookConstants.Chinese){
            setTitle("构造一段注释");
        }
        TagPanel basicFormPanel=new TagPanel("Basic","基本数据", language);
        basicPanel=new BasicPropositionPanel(DialogConstants.Remark_Name,language);
        basicFormPanel.add(basicPanel);

        // The starting page is named from the current language string, and that name becomes its
        // tab title, which store later uses as the version part of the object ID.
        advancedPage=new AdvancedIntroRemarkInnerPage(GTextbookConstants.language.getString(),language);

        advancedTabbedPane = new JTabbedPane(JTabbedPane.TOP,JTabbedPane.SCROLL_TAB_LAYOUT );

        advancedTabbedPane.addTab(advancedPage.getName(),advancedPage);
        TagPanel advancedFormPanel=new TagPanel("Advanced","高级", language);
        advancedFormPanel.add(advancedTabbedPane);

        ok=new LangButton("OK","提交",language);
        ok.setPreferredSize(GTextbookConstants.Button_Dimension);
        cancel=new LangButton("Cancel","取消",language);
        cancel.setPreferredSize(GTextbookConstants.Button_Dimension);
        ok.addActionListener(this);
        cancel.addActionListener(this);
        JPanel buttonPanel=new JPanel();
        buttonPanel.add(ok);
        buttonPanel.add(cancel);

        JPanel bufferPanel=new JPanel();
        // The scroll pane wraps the whole form, and a unit increment of 20 makes each arrow or
        // wheel step scroll 20 pixels instead of the default of one.
        JScrollPane scrollPane=new JScrollPane(bufferPanel);
        scrollPane.getVerticalScrollBar().setUnitIncrement(20);

        bufferPanel.setLayout(new BorderLayout());
        bufferPanel.add(basicFormPanel,BorderLayout.NORTH);
        bufferPanel.add(advancedFormPanel,BorderLayout.CENTER);
        bufferPanel.add(buttonPanel,BorderLayout.SOUTH);

        getContentPane().add(scrollPane);
        // mouseHandler and tabbedPanePopup are declared further down, but as field initializers
        // they run before this constructor body, so both are already set here.
        advancedTabbedPane.addMouseListener(mouseHandler);

        //advanced TabbedPane
        if(language==GTextbookConstants.English) {
            // Every PageAction receives the tabbed pane and the starting page, and each is kept in
            // its own field; the five English and five Chinese items differ only in their labels.
            tabbedPanePopup.add(new JMenuItem(
                    addPageAction = new PageAction(getAdvancedTabbedPane(), getAdvancedPage(),
                            "Add a new page", DialogConstants.add, language, "")));
            tabbedPanePopup.add(new JMenuItem(
                    insertPageAction = new PageAction(getAdvancedTabbedPane(), getAdvancedPage(),
                            "Insert a new page", DialogConstants.insert, language, "")));
            tabbedPanePopup.add(new JMenuItem(
                    deletePageAction = new PageAction(getAdvancedTabbedPane(), getAdvancedPage(),
                            "Delete this page", DialogConstants.delete, language, "")));
            tabbedPanePopup.add(new JMenuItem(
                    renamePageAction = new PageAction(getAdvancedTabbedPane(), getAdvancedPage(),
                            "Rename this page", DialogConstants.rename, language, "")));

            tabbedPanePopup.add(new JMenuItem(
                    setDefaultPageAction = new PageAction(getAdvancedTabbedPane(), getAdvancedPage(),
                            "Set default for presentation", DialogConstants.setDefault, language, "")));
        }

        if(language==GTextbookConstants.Chinese) {
            tabbedPanePopup.add(new JMenuItem(
                    addPageAction = new PageAction(getAdvancedTabbedPane(), getAdvancedPage(),
                            "新建", DialogConstants.add, language, "")));
            tabbedPanePopup.add(new JMenuItem(
                    insertPageAction = new PageAction(getAdvancedTabbedPane(), getAdvancedPage(),
                            "插入", DialogConstants.insert, language, "")));
            tabbedPanePopup.add(new JMenuItem(
                    deletePageAction = new PageAction(getAdvancedTabbedPane(), getAdvancedPage(),
                            "删除", DialogConstants.delete, language, "")));
            tabbedPanePopup.add(new JMenuItem(
                    renamePageAction = new PageAction(getAdvancedTabbedPane(), getAdvancedPage(),
                            "重命名", DialogConstants.rename, language, "")));

            tabbedPanePopup.add(new JMenuItem(
                    setDefaultPageAction = new PageAction(getAdvancedTabbedPane(), getAdvancedPage(),
                            "设置为默认显示", DialogConstants.setDefault, language, "")));
        }
    }

    public GTextbook getTheApp() {
        return theApp;
    }

    public void setTheApp(GTextbook theApp) {
        this.theApp = theApp;
    }

    /**
     * Shows the page popup for the tab strip. The trigger is tested on both press and release
     * because Swing platforms differ in which of the two events is the popup trigger.
     */
    class MouseHandler extends MouseAdapter {
        public void mouseExited(MouseEvent e) {

        }

        public void mousePressed(MouseEvent e) {
            if (e.isPopupTrigger()) processPopupTrigger(e);

        }

        public void mouseReleased(MouseEvent e) {
            if (e.isPopupTrigger()) processPopupTrigger(e);
        }

        public void processPopupTrigger(MouseEvent e) {
            // The point is relative to the component that received the click, which is the tabbed
            // pane this handler is registered on.
            tabbedPanePopup.show((Component) e.getSource(), e.getPoint().x, e.getPoint().y);
        }
    }


    /**
     * Both branches are plain ifs, but a single event has only one source, so at most one of them
     * runs.
     */
    public void actionPerformed(ActionEvent e){
        if(e.getSource()==cancel){
            setNewData(false);
            dispose();
        }
        if(e.getSource()==ok){
            // The flag is set before saving, so if store fails it stays true and the dialog stays
            // open for the user to correct the input.
            setNewData(true);

            // The type string "Remark" becomes the middle part of the knowledge ID and the type
            // stored in each objectType row.
            if(Utility.inTransaction(() -> store("Remark"))){
                dispose();
            }
        }
    }
    private MouseHandler mouseHandler = new MouseHandler();
    private JPopupMenu tabbedPanePopup =new JPopupMenu("tabbedPane");
    private PageAction addPageAction,deletePageAction,renamePageAction,insertPageAction,setDefaultPageAction;

    /**
     * Set only by the two buttons and read by callers through isNewData to tell whether the user
     * confirmed.
     */
    private boolean isNewData;
    protected GTextbook theApp;
    /**
     * Filled by store from the name field; it stays null until store gets past the empty-name
     * check, and modifyView and the error messages read it.
     */
    private String knowledgeName;

    public AdvancedIntroRemarkInnerPage getAdvancedPage() {
        return advancedPage;
    }

    public void setAdvancedPage(AdvancedIntroRemarkInnerPage advancedProofPage) {
        this.advancedPage = advancedProofPage;
    }


    public BasicPropositionPanel getBasicPanel() {
        return basicPanel;
    }

    public void setBasicPanel(BasicPropositionPanel basicPanel) {
        this.basicPanel = basicPanel;
    }

    public boolean isNewData() {
        return isNewData;
    }

    public void setNewData(boolean isNewdata) {
        this.isNewData = isNewdata;
    }
    public JTabbedPane getAdvancedTabbedPane() {
        return advancedTabbedPane;
    }

    public void setAdvancedTabbedPane(JTabbedPane advancedTabbedPane) {
        this.advancedTabbedPane = advancedTabbedPane;
    }
    /**
     * Opens its own connection, fills the name field, and rebuilds the tabs from every object
     * stored under knowledgeID, loading each one's remark text, keywords and relations. Returns
     * false when a lookup fails or any exception is thrown.
     */
    public boolean fetch(String knowledgeID) {
        boolean result=true;
        PreparedStatement st = null;
        PreparedStatement versionQuery = null;
        PreparedStatement remarkQuery = null;
        ResultSet resultSet = null;
        Vector<String> objectIDs=new Vector<String>(1,1);
        Connection con;
        con = Utility.createConnection(GTextbookConstants.DatabaseName, GTextbookConstants.DatabaseUserName, GTextbookConstants.DatabasePassWord);
        try {
            st = con.prepareStatement("select objectID from knowledgeObject where knowledgeID=?");
            versionQuery = con.prepareStatement("select version from objectType where objectID=?");
            remarkQuery = con.prepareStatement("select remark from remark where objectID=?");
            System.out.println("创建Statement成功!");

            //basicPanel show
            //Term
            getBasicPanel().getNamePanel().getTextField().setText(Utility.getAllName(knowledgeID,118));
            //objectID
            st.setString(1, knowledgeID);
            // Collects every object ID linked to this knowledge entry before any tab is built, so
            // the tab loop below can index them by position.
            resultSet = st.executeQuery();
            while(resultSet.next()) {
                objectIDs.add(resultSet.getString("objectID"));
                System.out.println(resultSet.getString("objectID"));
            }
            //version
            //delete the original tab
            if(objectIDs.size()>0)
            getAdvancedTabbedPane().remove(0);
            // Tab i is taken to belong to object i, which holds only while each object's version
            // query adds exactly one tab.
            for(int i=0;i<objectIDs.size();i++) {
                versionQuery.setString(1, objectIDs.get(i));
                resultSet = versionQuery.executeQuery();
                while (resultSet.next()) {
                    getAdvancedTabbedPane().addTab(resultSet.getString("version"),new AdvancedIntroRemarkInnerPage(resultSet.getString("version"),GTextbookConstants.language.getNum()));
                }
                AdvancedIntroRemarkInnerPage currentPage=(AdvancedIntroRemarkInnerPage)(getAdvancedTabbedPane().getComponentAt(i));
                //content
                remarkQuery.setString(1, objectIDs.get(i));
                resultSet = remarkQuery.executeQuery();
                // If several remark rows exist for one object, each overwrites the text area and
                // the last row read is the one shown.
                while (resultSet.next()) {
                    currentPage.getContent().getTextArea().setText(resultSet.getString("remark"));
                }
                //keywords
                if(!Utility.fetchKeyWords(currentPage.getKeyWords().getTextArea(),objectIDs.get(i)))
                    return false;
                //Relation
                if(!Utility.fetchRelation(currentPage.getRelationPanel().getRelationTabbedPane(),objectIDs.get(i)))
                    return false;

            }
            resultSet.close();
            remarkQuery.close();
            versionQuery.close();
            st.close();
            con.close();
        } catch (Exception err) {
            // Any exception is printed and turns the result into false; tabs filled before the
            // failure stay in the dialog.
            err.printStackTrace(System.out);
            result=false;
        } finally {
            Utility.closeQuietly(con, remarkQuery, versionQuery, st);
        }
        return result;
    }

    /**
     * Saves the dialog under an ID built from the user name, knowledgeType and the entered name.
     * Returns false when the name is empty, when a relation insert reports failure, or on any
     * exception, which is reported to the user.
     */
    public boolean store(String knowledgeType) {
        boolean result=true;
        Vector<String> newRelation=new Vector<String>(1,1);

        // A fixed English locale keeps the timestamp format independent of the default locale.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        String timeStr=sdf.format(System.currentTimeMillis());

        String nameField=getBasicPanel().getNamePanel().getTextField().getText();
        // An empty name is rejected before any connection is opened; a name made only of spaces
        // passes this check.
        if(nameField.equals("")){
            LangWarningPane.showMessageDialog(theApp.getWindow(), "The name could not be null", "名字不能为空", "Null", "错误", JOptionPane.ERROR_MESSAGE,GTextbookConstants.language.getNum());
            return false;
        }

        // The field may list several names separated by semicolons, and each one gets its own
        // knowledgeName row below.
        Vector<String> nameList= Utility.getItemsBySemicolon(nameField);

        knowledgeName=Utility.getKnowledgeNameFromInput(nameField);
        // For example, user "u", type "Remark" and name "foo" give the ID "u.Remark.foo".
        String knowledgeID=GTextbookConstants.User_Name+"."+knowledgeType+"."+knowledgeName;

        int attributeNum=getAdvancedTabbedPane().getTabCount();
        String knowledgeVersion=null;
        String objectID=null;

        Vector<String> keyWordList=new Vector<String>(1,1);
        String content=null;

        Connection con;
        con= Utility.createConnection(GTextbookConstants.DatabaseName,GTextbookConstants.DatabaseUserName,GTextbookConstants.DatabasePassWord);
        Statement st=null;
        try{
            st=con.createStatement();
            System.out.println("创建Statement成功!");

            // The knowledge row is written first, so an ID that already exists fails here before
            // any name or object row is written, and the duplicate branch in the catch reports it.
            st.executeUpdate(Utility.insert4("knowledge",knowledgeID,GTextbookConstants.User_Name,knowledgeName,timeStr));

            //insert knowlegename
            for(int i=0;i<nameList.size();i++){
                Vector<String> termSet=Utility.generateTermSet(nameList.get(i));
                // Only the first two entries of the generated term set are stored, together with
                // the shared knowledge name and type.
                st.executeUpdate(Utility.insert4("knowledgeName",knowledgeName,termSet.get(0),termSet.get(1),knowledgeType));
            }

            // Each tab becomes one object whose version is the tab title; continuing the example,
            // a tab titled "v1" gives the object ID "u.Remark.foo.v1".
            for(int i=0;i<attributeNum;i++){
                AdvancedIntroRemarkInnerPage currentPage=(AdvancedIntroRemarkInnerPage)(getAdvancedTabbedPane().getComponentAt(i));
                knowledgeVersion=getAdvancedTabbedPane().getTitleAt(i);
                objectID=knowledgeID+"."+knowledgeVersion;

                //Remark

                content=currentPage.getContent().getTextArea().getText();
                st.executeUpdate(Utility.insert3("objectType",objectID,knowledgeType,knowledgeVersion));
                st.executeUpdate(Utility.insert2("knowledgeObject",objectID,knowledgeID));
                st.executeUpdate(Utility.insert2("remark",objectID,content));

                // Keywords are split on semicolons, and each item is written as its own keyWords
                // row for this object.
                keyWordList=Utility.getItemsBySemicolon(currentPage.getKeyWords().getTextArea().getText());
                for(int keyWordIndex=0;keyWordIndex<keyWordList.size();keyWordIndex++){
                    st.executeUpdate(Utility.insert2("keyWords",objectID,keyWordList.get(keyWordIndex)));
                }

                // insertRelation adds relation type names not seen before to newRelation, which is
                // gathered across all tabs and handled after the loop.
                if(!Utility.insertRelation(currentPage.getRelationPanel(),objectID,newRelation))
                    return false;
            }

            GTFrame.LangMenu relationMiningMenu=theApp.getWindow().getRelationMiningMenu();
            GTFrame.LangMenu consistancyCheckingMenu=theApp.getWindow().getConsistancyCheckingMenu();

            // Each new relation type gets a relationType row and an unchecked item in both the
            // relation-mining and consistency-checking menus.
            for(int relationIndex=0;relationIndex<newRelation.size();relationIndex++){
                st.executeUpdate(Utility.insert1("relationType",newRelation.get(relationIndex)));
                relationMiningMenu.add(new JCheckBoxMenuItem(newRelation.get(relationIndex),false));
                consistancyCheckingMenu.add(new JCheckBoxMenuItem(newRelation.get(relationIndex),false));
            }


            st.close();
            con.close();
        }catch(Exception err){
            err.printStackTrace(System.out);
            // A duplicate-key error gets a bilingual message naming the repeated name; any other
            // error goes to the general store error dialog.
            if (Utility.isDuplicate(err))
                LangWarningPane.showMessageDialog(theApp.getWindow(), new StringBuilder("Name \"").append(knowledgeName).append("\" is written repeatly").toString(), new StringBuilder("名字\"").append(knowledgeName).append("\"重复").toString(), "Error", "错误", JOptionPane.ERROR_MESSAGE, GTextbookConstants.language.getNum());
            else
                Utility.showStoreError(theApp.getWindow(), knowledgeName, err);
            result=false;
        } finally {
            Utility.closeQuietly(con, st);
        }
        return result;
    }
    /**
     * Always returns false.
     */
    @Override
    public boolean complete() {
        return false;
    }

    @Override
    public boolean storeBasic() {
        return false;
    }

    @Override
    public boolean storeAdvanced(int i) {
        return false;
    }


    @Override
    public void addNode() {
    }

    @Override
    public void insertNode() {
    }

    @Override
    public void modifyNode(IndexTreeNode node) {
    }

    @Override
    public IndexTreeNode getNode() {
        return null;
    }



    /**
     * Passes along the knowledge name from the last call to store, which is still null if store
     * has not reached that point.
     */
    public boolean modifyView(IndexTreeNode node) {
        return Utility.modifyView(theApp,node,knowledgeName);
    }
}
