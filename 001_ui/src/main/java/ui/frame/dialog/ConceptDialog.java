/*
 * Edits one definition record in a non-modal Swing dialog: a basic panel holds the name,
 * vocabulary and type, and a tabbed pane holds one advanced page per attribute pattern. fetch
 * fills those widgets from the database for an existing concept ID. complete, which the OK button
 * triggers, saves the basic data with storeBasic and then saves each page with storeAdvanced.
 * Between those saves it runs relation mining on each page and may roll the stored rows back.
 * storeBasic sets conceptID, knowledgeName and newRelation, and storeAdvanced reads all three, so
 * storeBasic must run first.
 */
package ui.frame.dialog;

import automatica.datamining.RelationMining;

import constants.GTextbookConstants;

import java.awt.Component;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import ui.AuthorContext;
import ui.Utility;
import ui.frame.GTFrame;
import ui.frame.GTextbook;
import ui.frame.dialog.dialogInterface.IndexTreeOperation;
import ui.frame.dialog.dialogInterface.dataBaseInteraction;
import ui.frame.dialog.panel.AdvancedConceptInnerPage;
import ui.frame.dialog.panel.BasicConceptPanel;
import ui.frame.dialog.panel.LangButton;
import ui.frame.dialog.panel.TagPanel;
import ui.frame.dialog.panel.TextTabbedPage;
import ui.frame.dialog.panel.action.PageAction;
import ui.view.IndexTreeNode;
import ui.view.LangWarningPane;
import ui.view.NodeInfo;
import ui.view.datamining.ChooseRelationWindow;
import ui.view.datamining.WarnNewObjectWindow;

/**
 * The addNode, insertNode, modifyNode and getNode hooks do nothing here, so the index tree changes
 * only through a subclass that overrides them. The IndexTreeOperation members they implement are
 * called from complete after a successful save.
 */
public class ConceptDialog extends javax.swing.JDialog implements java.awt.event.ActionListener,
    dataBaseInteraction, IndexTreeOperation {

    /*Data*/
    private JTabbedPane advancedTabbedPane;
    /**
     * The first advanced page, created in the constructor. Every popup PageAction also receives
     * it.
     */
    private AdvancedConceptInnerPage advancedConceptPage;
    protected LangButton ok, cancel; //ok是新建自定义概念的确定按钮
    private BasicConceptPanel basicConceptPanel;

    /**
     Constructs a non-modal ConceptDialog owned by the given window.
     */
    public ConceptDialog(GTextbook theApp, GTFrame window, int language) {
        // Passing false makes the dialog non-modal. The field initializers for mouseHandler and
        // tabbedPanePopup have already run when super returns, so the body below can use both.
        super(window, false);
        this.theApp = theApp;
        // Written to the knowledgeName and objectType rows and passed to NodeInfo. conceptID is
        // built with its own literal "Definition." segment instead.
        typeInString = "Definition";
        setSize(850, 700);
        if (language == GTextbookConstants.English)
            this.setTitle("Construct a definition");
        if (language == GTextbookConstants.Chinese)
            this.setTitle("构造一个定义");

        //seting the basic data
        TagPanel basicFormPanel = new TagPanel("Basic", "基本数据", language);
        basicConceptPanel = new BasicConceptPanel(language);
        basicFormPanel.add(basicConceptPanel);

        // The page starts with the title "default". fetch removes this page when the stored
        // concept has at least one definition object.
        advancedConceptPage = new AdvancedConceptInnerPage("default", language);
        advancedTabbedPane = new javax.swing.JTabbedPane(javax.swing.JTabbedPane.TOP, javax.swing.JTabbedPane.WRAP_TAB_LAYOUT);
        advancedTabbedPane.addTab(advancedConceptPage.getName(), advancedConceptPage);

        TagPanel advancedFormPanel = new TagPanel("Advanced", "高级", language);
        advancedFormPanel.add(advancedTabbedPane);

        ok = new LangButton("OK", "提交", language);
        ok.setPreferredSize(GTextbookConstants.Button_Dimension);

        cancel = new LangButton("Cancel", "取消", language);
        cancel.setPreferredSize(GTextbookConstants.Button_Dimension);

        ok.addActionListener(this);
        cancel.addActionListener(this);

        JPanel buttonPanel = new JPanel();
        buttonPanel.add(ok);
        buttonPanel.add(cancel);

        JPanel bufferPanel = new JPanel();
        JScrollPane scrollPane = new JScrollPane(bufferPanel);
        scrollPane.getVerticalScrollBar().setUnitIncrement(20);
        // BorderLayout stacks the basic form on top, the advanced tabs in the middle and the
        // buttons at the bottom. The whole stack sits inside one scroll pane that scrolls 20
        // pixels per unit.
        bufferPanel.setLayout(new java.awt.BorderLayout());
        bufferPanel.add(basicFormPanel, java.awt.BorderLayout.NORTH);
        bufferPanel.add(advancedFormPanel, java.awt.BorderLayout.CENTER);
        bufferPanel.add(buttonPanel, java.awt.BorderLayout.SOUTH);
        getContentPane().add(scrollPane);

        // Right-clicking the tab strip opens tabbedPanePopup through MouseHandler.
        advancedTabbedPane.addMouseListener(mouseHandler);

        // Only the English and Chinese language values fill the menu. Any other value leaves both
        // the title unset and the popup empty.
        if (language == GTextbookConstants.English) {
            // All five actions share the same tabbed pane and the same initial page, and they
            // differ only in the DialogConstants operation code. The assignments also keep each
            // action in its own field.
            tabbedPanePopup.add(new JMenuItem(addPageAction = new PageAction((JTabbedPane)getAdvancedTabbedPane(),
                                                         getAdvancedConceptPage(), "Add a new page",
                                                         DialogConstants.add, language, "")));
            tabbedPanePopup.add(new JMenuItem(insertPageAction = new PageAction( (JTabbedPane)getAdvancedTabbedPane(),
                                                            getAdvancedConceptPage(), "Insert a new page",
                                                             DialogConstants.insert, language, "")));
            tabbedPanePopup.add(new JMenuItem(deletePageAction = new PageAction((JTabbedPane)getAdvancedTabbedPane(),
                                                            getAdvancedConceptPage(), "Delete this page",
                                                            DialogConstants.delete, language, "")));
            tabbedPanePopup.add(new JMenuItem(renamePageAction = new PageAction((JTabbedPane)getAdvancedTabbedPane(),
                                                            getAdvancedConceptPage(), "Rename this page",
                                                            DialogConstants.rename, language, "")));
            tabbedPanePopup.add(new JMenuItem(setDefaultPageAction =
                                              new PageAction((JTabbedPane)getAdvancedTabbedPane(),
                                                             getAdvancedConceptPage(),
                                                             "Set default for presentation",
                                                             DialogConstants.
                                                             setDefault, language, "")));

        }
        // Mirrors the English block with Chinese labels and the same five operation codes, in the
        // same order.
        if (language == GTextbookConstants.Chinese) {
            tabbedPanePopup.add(new JMenuItem(addPageAction = new PageAction((JTabbedPane)getAdvancedTabbedPane(),
                                                        getAdvancedConceptPage(), "新建",
                                                        DialogConstants.add, language, "")));
            tabbedPanePopup.add(new JMenuItem(insertPageAction = new PageAction((JTabbedPane)getAdvancedTabbedPane(),
                                                            getAdvancedConceptPage(), "插入",
                                                             DialogConstants.insert, language, "")));
            tabbedPanePopup.add(new JMenuItem(deletePageAction = new PageAction((JTabbedPane)getAdvancedTabbedPane(),
                                                            getAdvancedConceptPage(), "删除",
                                                            DialogConstants.delete, language, "")));
            tabbedPanePopup.add(new JMenuItem(renamePageAction = new PageAction( (JTabbedPane)getAdvancedTabbedPane(),
                                                            getAdvancedConceptPage(), "重命名",
                                                            DialogConstants.rename, language, "")));
            tabbedPanePopup.add(new JMenuItem(setDefaultPageAction =
                                              new PageAction((JTabbedPane)getAdvancedTabbedPane(),
                                                             getAdvancedConceptPage(),
                                                             "设置为默认显示",
                                                             DialogConstants.
                                                             setDefault, language, "")));

        }

    }

    public BasicConceptPanel getBasicConceptPanel() {
        return basicConceptPanel;
    }

    public void setBasicConceptPanel(BasicConceptPanel basicConceptPanel) {
        this.basicConceptPanel = basicConceptPanel;
    }

    /**
     * An inner, non-static class, so it reaches the enclosing dialog's tabbedPanePopup directly.
     */
    class MouseHandler extends MouseAdapter {
       public void mouseExited(MouseEvent e) {

        }

        /**
         * The popup trigger arrives on press on some platforms and on release on others. Both
         * handlers therefore check isPopupTrigger.
         */
        public void mousePressed(MouseEvent e) {
            if (e.isPopupTrigger())
                processPopupTrigger(e);
        }

        public void mouseReleased(MouseEvent e) {
            if (e.isPopupTrigger())
                processPopupTrigger(e);
        }

        /**
         * The menu is placed at the click point, relative to the component that received the
         * event.
         */
        public void processPopupTrigger(MouseEvent e) {
            tabbedPanePopup.show((Component)e.getSource(), e.getPoint().x, e.getPoint().y);
        }

    }

    /**
     * Closes the previous statement before preparing the next one, so fetch keeps at most one
     * statement open. Under JDBC, closing a statement also closes its current ResultSet. The SQL
     * must have exactly one parameter, which is bound as a string.
     */
    private static PreparedStatement prepareQuery(Connection con, PreparedStatement previous,
                                                  String sql, String value) throws SQLException {
        if (previous != null)
            previous.close();
        PreparedStatement ps = con.prepareStatement(sql);
        ps.setString(1, value);
        return ps;
    }

    /**
     * Reads the concept in stages: name, vocabulary and type first, then one advanced tab per
     * definition object with its attributes, instance, formal definition, keywords, figures,
     * scripts and relations. It returns false on any exception or when a Utility fetch helper
     * reports failure. In both cases finally still closes the connection and the last statement.
     */
    public boolean fetch(String knowledgeID) {
        boolean result = true;
        PreparedStatement ps = null;
        ResultSet resultSet = null;
        Vector<String> objectIDs = new Vector<String>(1, 1);
        Connection con = Utility.createConnection(GTextbookConstants.DatabaseName, GTextbookConstants.DatabaseUserName, GTextbookConstants.DatabasePassWord);
        try {
            //name
            getBasicConceptPanel().getNamePanel().getTextField().setText(Utility.
                    getAllName(knowledgeID, 105));

            //vocabulary
            ps = prepareQuery(con, ps, "select vocabulary from concept_vocabulary where conceptID=?",
                              knowledgeID);
            resultSet = ps.executeQuery();
            // Joins the vocabulary rows with a trailing semicolon after each one. For example,
            // rows "a" and "b" become "a;b;". storeBasic splits this same field with
            // getItemsBySemicolon.
            StringBuffer buffer = new StringBuffer();
            while (resultSet.next()) {
                buffer.append(resultSet.getString("vocabulary")+";");
            }
            getBasicConceptPanel().getVocabularyPanel().getTextField().setText(buffer.toString());

            //type
            ps = prepareQuery(con, ps, "select type from concept where conceptID=?", knowledgeID);
            resultSet = ps.executeQuery();
            // With several type rows, the last one read stays selected.
            while (resultSet.next()) {
                getBasicConceptPanel().getTypePanel().getComboBox().setSelectedItem(resultSet.getString("type"));
            }

            //definition
            ps = prepareQuery(con, ps, "select objectID from definitionObject where conceptID=?",
                              knowledgeID);
            // objectIDs keeps the query order, and each ID is later paired with tab index i.
            resultSet = ps.executeQuery();
            while (resultSet.next())
                objectIDs.add(resultSet.getString("objectID"));
            // The default page is dropped only when stored objects exist. A concept with no
            // definition objects keeps the empty "default" tab.
            if(objectIDs.size() > 0) getAdvancedTabbedPane().remove(0);
            for (int i = 0; i < objectIDs.size(); i++) {
                String currentObjectID = objectIDs.get(i);
                // Every version row adds a tab titled with that version, using the global language
                // number rather than the constructor's language argument.
                ps = prepareQuery(con, ps, "select version from objectType where objectID=?",
                                  currentObjectID);
                resultSet = ps.executeQuery();
                while (resultSet.next()) {
                    getAdvancedTabbedPane().addTab(resultSet.getString(
                            "version"),
                            new AdvancedConceptInnerPage(resultSet.getString(
                            "version"), GTextbookConstants.language.getNum()));
                }

                // Takes tab i as the page for object i. This pairing holds when each earlier
                // object added exactly one tab.
                AdvancedConceptInnerPage currentPage = (AdvancedConceptInnerPage) getAdvancedTabbedPane().
                        getComponentAt(i);
                // The attribute list is found through the object's pattern in definitionObject.
                // When several rows match, the last one overwrites the text field.
                ps = prepareQuery(con, ps,
                        "select attributeList from attributeList where pattern in " +
                        "(select pattern from definitionObject where " +
                        "objectID=?)", currentObjectID);
                resultSet = ps.executeQuery();
                // The same last-row-wins rule applies to the instance and formal definition
                // queries below.
                while (resultSet.next())
                    currentPage.getAttributePanel().getTextField().setText(
                            resultSet.
                            getString(
                                    "attributeList"));
                ps = prepareQuery(con, ps,
                        "select instance from concept_formalDefinition where " +
                        "objectID=?", currentObjectID);
                resultSet = ps.executeQuery();
                while (resultSet.next())
                    currentPage.getInstancePanel().getTextField().setText(
                            resultSet.
                            getString(
                                    "instance"));
                ps = prepareQuery(con, ps,
                        "select formalDefinition from concept_formalDefinition " +
                        "where objectID=?", currentObjectID);
                resultSet = ps.executeQuery();
                while (resultSet.next())
                    currentPage.getFormalDefinition().getTextArea().setText(resultSet.
                            getString(
                                    "formalDefinition"));

                //KeyWords
                if(!Utility.fetchKeyWords(currentPage.getKeyWords().getTextArea(), objectIDs.get(i))){
                    // Returning here skips the explicit closes at the end of the try, but finally
                    // still runs closeQuietly.
                    return false;
                }
                //staticFigure
                ps = prepareQuery(con, ps,
                        "select name,localPath from staticFigure where " +
                        "objectID=?", currentObjectID);
                resultSet = ps.executeQuery();
                while(resultSet.next()){
                    // Loads each stored image from its local path through a file URL. A read
                    // failure throws, and the catch turns that into a false result.
                    java.awt.Image src = (java.awt.Image) ImageIO.read(new URL("file:///"+resultSet.getString("localPath")));
                    // Scales the thumbnail to 100 pixels high and keeps the aspect ratio,
                    // multiplying before the integer division. For example, a 400×200 image
                    // becomes 200×100.
                    currentPage.getFigurePage().getImageDropPanel().showImage(resultSet.getString("name"),src.getScaledInstance(100*src.getWidth(null)/src.getHeight(null), 100, Image.SCALE_SMOOTH),resultSet.getString("localPath"));
                }
                //translationScript
                if(!Utility.fetchTabbedPage(currentPage.getTranslationScript().getTabbedPane(), objectIDs.get(i),"concept_translationScript", "language", "translationScript")){
                    return false;
                }
                //naturalRepresentation
                if(!Utility.fetchNaturalRep(currentPage.getNaturalDefinition().getTabbedPane(), objectIDs.get(i))){
                    return false;
                }
                //algebraicScript
                if(!Utility.fetchTabbedPage(currentPage.getAlgebraicScript().getTabbedPane(), objectIDs.get(i),"concept_algebraicScript", "version", "algebraicScript")){
                    return false;
                }
                //diagramScript
                if(!Utility.fetchTabbedPage(currentPage.getDiagramScript().getTabbedPane(), objectIDs.get(i),"concept_diagramScript", "version", "diagramScript")){
                    return false;
                }
                //ndgCondition
                if(!Utility.fetchTabbedPage(currentPage.getNdgCondition().getTabbedPane(), objectIDs.get(i),"concept_ndgCondition", "version", "ndgCondition")){
                    return false;
                }
                //relations
                if(!Utility.fetchRelation(currentPage.getRelationPanel().getRelationTabbedPane(), objectIDs.get(i))){
                    return false;
                }

            }

            // Closes in reverse order of opening. finally repeats the close quietly.
            resultSet.close();
            ps.close();
            con.close();
        } catch (Exception err) {
            err.printStackTrace(System.out);
            result = false;
        } finally {
            // Runs on every exit path, including the early false returns above.
            Utility.closeQuietly(con, ps);
        }
        return result;
    }



    /**
     * Inserts the concept row, one row per vocabulary item, one knowledgeName row per
     * semicolon-separated name, and any type the in-memory primitive list does not yet hold. It
     * also sets knowledgeName, conceptID, vocabularyList, newRelation and newType for later use by
     * storeAdvanced and complete.
     */
    public boolean storeBasic() {
        boolean result = true;
        Vector<String> nameList;
        // Both vectors are recreated on every call, so nothing carries over from an earlier save
        // attempt.
        newRelation = new Vector<String> (1, 1);
        newType = new Vector<String> (1, 1);
        // The timestamp is stored in the concept row as "yyyy-MM-dd HH:mm:ss". The fixed English
        // locale keeps the digits independent of the default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        String timeStr = sdf.format(System.currentTimeMillis());

        //name dealing
        String nameField = getBasicConceptPanel().getNamePanel().getTextField().getText();
        nameList = Utility.getItemsBySemicolon(nameField);
        knowledgeName = Utility.getKnowledgeNameFromInput(nameField);
        // For example, user "u" and knowledge name "Circle" give "u.Definition.Circle".
        // storeAdvanced appends ".pattern" to this to form each objectID.
        conceptID = GTextbookConstants.User_Name + "." + "Definition."
                + knowledgeName;

        //vocabulary
        vocabularyList = Utility.getItemsBySemicolon(getBasicConceptPanel().getVocabularyPanel().getTextField().getText());

        //type
        String type = getBasicConceptPanel().getTypePanel().getComboBox().getSelectedItem().toString();
        // An unknown type is queued here and inserted into primiteType later, in the try.
        if (!Utility.existIn(type, GTextbookConstants.Primite_Type)) {
            newType.add(type);
        }

        Connection con = Utility.createConnection(GTextbookConstants.DatabaseName, GTextbookConstants.DatabaseUserName, GTextbookConstants.DatabasePassWord);
        Statement st = null;
        try {
            st = con.createStatement();

            //concept
            st.executeUpdate(Utility.insert5("concept", conceptID,
                                             GTextbookConstants.User_Name,
                                             knowledgeName, type, timeStr));
            // Statements run in order on one Statement. The concept row goes first, so a duplicate
            // concept fails before any vocabulary or name rows are written.
            for(int t = 0;t < vocabularyList.size();t++){
                st.executeUpdate(Utility.insert2("concept_vocabulary",conceptID,vocabularyList.get(t)));
            }

            // Each name is expanded by generateTermSet, and only its first two entries go into the
            // knowledgeName row, together with typeInString.
            for (int i = 0; i < nameList.size(); i++) {
                Vector<String> termSet = Utility.generateTermSet(nameList.
                        get(i));
                st.executeUpdate(Utility.insert4("knowledgeName", knowledgeName,
                                                 termSet.get(0), termSet.get(1),typeInString));
            }
            for (int t = 0; t < newType.size(); t++) {
                st.executeUpdate(Utility.insert1("primiteType", newType.get(t)));
                // Adding the type to the shared list after its insert means later dialogs treat it
                // as primitive and do not insert it again.
                GTextbookConstants.Primite_Type.add(newType.get(t));
            }
            st.close();
            con.close();
        }
        catch (Exception err) {
            err.printStackTrace(System.out);
            // A duplicate-key error shows a dedicated bilingual message naming the concept. Any
            // other error goes to the generic store-error dialog.
            if (Utility.isDuplicate(err))
                LangWarningPane.showMessageDialog(theApp.getWindow(),
                        "Concept name \"" + knowledgeName +
                        "\" is written repeatly",
                        "概念的名字\"" + knowledgeName + "\"重复", "Error", "错误",JOptionPane.ERROR_MESSAGE,GTextbookConstants.language.getNum());
            else
                Utility.showStoreError(theApp.getWindow(), knowledgeName, err);
            result = false;
        } finally {
            Utility.closeQuietly(con, st);
        }
        return result;
    }

    /**
     * Writes tab i of the advanced pane: attribute list, object type, definition object, formal
     * definition, keywords, the dynamic and static figures, one row per tab of each script pane,
     * and the relations. It returns false on an exception or when a Utility insert helper fails,
     * and finally closes the connection either way.
     */
    public boolean storeAdvanced(int i) {
        boolean result = true;
        String attributeList = null;
        String attrVersion = null;
        String pattern = null;
        String objectID = null;
        String instance = null;
        Vector<String> keyWordList = new Vector<String>(1, 1);
        String dynamicFigurePath = null;

        Connection con = Utility.createConnection(GTextbookConstants.DatabaseName, GTextbookConstants.DatabaseUserName, GTextbookConstants.DatabasePassWord);
        Statement st = null;
        try {
            st = con.createStatement();
            // The cast requires every tab in the advanced pane to be an AdvancedConceptInnerPage.
            // Anything else throws and yields false.
            AdvancedConceptInnerPage currentPage = (AdvancedConceptInnerPage)
                    getAdvancedTabbedPane().getComponentAt(i);
            attributeList = currentPage.getAttributePanel().getTextField().
                    getText();
            // The tab title is stored as the object's version in objectType.
            attrVersion = getAdvancedTabbedPane().getTitleAt(i);
            pattern = attributeList; //attribute list = pattern
            // Uses the conceptID set by storeBasic. With no earlier storeBasic call this is still
            // null, and the ID starts with "null.".
            objectID = conceptID + "." + pattern;
            instance = currentPage.getInstancePanel().getTextField().getText();
            String formalDefinition = currentPage.getFormalDefinition().
                    getTextArea().getText();
            dynamicFigurePath = (String) currentPage.getDynamicFigureBox().
                    getSelectorPanel().getComboBox().getSelectedItem();

            // The pattern row goes in first, then objectType, then definitionObject, which links
            // the object back to the concept.
            st.executeUpdate(Utility.insert2("attributeList", pattern,
                                             attributeList));
            st.executeUpdate(Utility.insert3("objectType", objectID, typeInString, attrVersion));
            st.executeUpdate(Utility.insert3("definitionObject", objectID,
                                             conceptID, pattern));
            st.executeUpdate(Utility.insert3("concept_formalDefinition",
                                             objectID, instance,
                                             formalDefinition));
            // Keywords are split on semicolons, and each one becomes its own keyWords row.
            keyWordList = Utility.
                          getItemsBySemicolon(currentPage.getKeyWords().
                                            getTextArea().getText());
            for(int k=0;k<keyWordList.size();k++){
                st.executeUpdate(Utility.insert2("keyWords",objectID,keyWordList.get(k)));
            }

            // The figure helpers use their own database access. A false from them returns at once,
            // leaving earlier rows of this page in place.
            if(!Utility.insertGGBFigure(knowledgeName, dynamicFigurePath, objectID)){
               return false;
            }


            if (!Utility.insertStaticFigure(currentPage.getFigurePage(), objectID)) {
               return false;
           }

            // The translation pane stores the tab title in the language column. The algebraic,
            // diagram, natural and ndg panes below store it as a version instead.
            int translationNum = currentPage.getTranslationScript().
                                 getTabbedPane().getTabCount();
            for (int j = 0; j < translationNum; j++) {
                TextTabbedPage page =
                        (TextTabbedPage) currentPage.getTranslationScript().
                        getTabbedPane().getComponentAt(j);
                String translationScript = page.getTextArea().
                                           getText();
                String language =
                        currentPage.getTranslationScript().getTabbedPane().
                        getTitleAt(j);
                st.executeUpdate(Utility.insert3(
                        "concept_translationScript", objectID,
                        translationScript, language));
            }

            // Every tab of these script panes is cast to TextTabbedPage, and its whole text area
            // becomes one row.
            int algNum = currentPage.getAlgebraicScript().getTabbedPane().
                         getTabCount();
            for (int j = 0; j < algNum; j++) {
                TextTabbedPage page =
                        (TextTabbedPage) currentPage.getAlgebraicScript().
                        getTabbedPane().getComponentAt(j);
                String algScript = page.getTextArea().getText();
                String version =
                        currentPage.getAlgebraicScript().getTabbedPane().
                        getTitleAt(j);
                st.executeUpdate(Utility.insert3("concept_algebraicScript",
                        objectID, algScript, version));
            }

            int diagramNum = currentPage.getDiagramScript().getTabbedPane().
                             getTabCount();
            for (int j = 0; j < diagramNum; j++) {
                TextTabbedPage page =
                        (TextTabbedPage) currentPage.getDiagramScript().
                        getTabbedPane().getComponentAt(j);
                String diagramScript = page.getTextArea().getText();
                String version =
                        currentPage.getDiagramScript().getTabbedPane().
                        getTitleAt(j);
                st.executeUpdate(Utility.insert3("concept_diagramScript",
                        objectID, diagramScript, version));
            }

            int naturalNum = currentPage.getNaturalDefinition().getTabbedPane().
                             getTabCount();
            for (int j = 0; j < naturalNum; j++) {
                TextTabbedPage page =
                        (TextTabbedPage) currentPage.getNaturalDefinition().
                        getTabbedPane().getComponentAt(j);
                String naturalDef = page.getTextArea().
                                    getText();
                String version =
                        currentPage.getNaturalDefinition().getTabbedPane().
                        getTitleAt(j);
                st.executeUpdate(Utility.insert3("naturalRepresentation",
                        objectID, naturalDef, version));
            }

            int ndgNum = currentPage.getNdgCondition().
                         getTabbedPane().getTabCount();
            for (int j = 0; j < ndgNum; j++) {
                TextTabbedPage page =
                        (TextTabbedPage) currentPage.getNdgCondition().
                        getTabbedPane().getComponentAt(j);
                String ndgCondition = page.getTextArea().
                                      getText();
                String version =
                        currentPage.getNdgCondition().getTabbedPane().
                        getTitleAt(j);
                st.executeUpdate(Utility.insert3(
                        "concept_ndgCondition", objectID, ndgCondition,
                        version));
            }

            // newRelation is the vector storeBasic created. The relation helper receives it
            // together with this page's objectID.
            if (!Utility.insertRelation(currentPage.getRelationPanel(),
                                        objectID, newRelation)
                ) {
                return false;
            }

            st.close();
            con.close();
        } catch (Exception err) {
            err.printStackTrace(System.out);
            result = false;
        } finally {
            // Runs on the early false returns as well.
            Utility.closeQuietly(con, st);
        }
        return result;
    }

    /**
     * Always returns false. complete does not call it.
     */
    public boolean store(String knowledgeType) {
        return false;
    }

    /**
     * Validates the name, stores the basic data, and then for each tab mines relations, stores the
     * page and mines inheritance. At the end it offers the accumulated relations in
     * ChooseRelationWindow. It returns false on an empty name, a failed basic store, newly found
     * objects or a failed page store. Each of the last two cases first removes the knowledge ID
     * from the store.
     */
    public boolean complete() {
        boolean result = true;

        String name = getBasicConceptPanel().getNamePanel().getTextField().getText();
        // Only the empty string is rejected. A name made only of spaces passes this check.
        if (name.equals("")) {
            LangWarningPane.showMessageDialog(theApp.getWindow(),
                    "Concept name could not be null", "概念的名字不能为空", "Null", "错误", JOptionPane.ERROR_MESSAGE,GTextbookConstants.language.getNum());
            return false;
        }

        RelationMining allRelations = new RelationMining();
        new RelationMining();
        RelationMining inheritanceRelation;
        inheritanceRelation = new RelationMining();

        // Pages are processed only after the basic rows are in, because storeAdvanced builds
        // objectIDs from the conceptID set there.
        if (storeBasic()) {
            int attributeNum = getAdvancedTabbedPane().getTabCount();
            for (int i = 0; i < attributeNum; i++) {
                AdvancedConceptInnerPage currentPage = (AdvancedConceptInnerPage) getAdvancedTabbedPane().
                        getComponentAt(i);
                String attrVersion = getAdvancedTabbedPane().getTitleAt(i);
                String instance = currentPage.getInstancePanel().getTextField().
                        getText();
                String formalDefinition = currentPage.getFormalDefinition().
                        getTextArea().getText();

                // Tells the miner which knowledge item the text belongs to. Its knowledge ID and
                // role are also what removeFromKB deletes on failure.
                NodeInfo current = new NodeInfo(GTextbookConstants.User_Name, typeInString,
                                                knowledgeName,
                                                GTextbookConstants.language.getNum(),
                                                attrVersion);
                AuthorContext relationContext = GTextbookConstants.
                                                authorContext;
                // The author context is refreshed for every page, so each page is mined against
                // the current list of mining contexts.
                relationContext.update();
                Vector<String> relationContextList = relationContext.
                        getRelationMiningContext();
                // Every context except "inherit" is mined before the page is stored. The results
                // are unioned into allRelations, which keeps growing across pages.
                for(int j = 0 ;j < relationContextList.size();j++){
                    System.out.println("$$$$$$$$$$"+relationContextList.get(j));
                  if (!relationContextList.get(j).equals("inherit")) {
                      // The mined text is the instance and the formal definition joined by "≝".
                      // For example, "x" and "y" give "x≝y".
                      allRelations = new RelationMining(instance + "≝" + formalDefinition,"String_Formal_Definition",
                                                        relationContextList.get(j),
                                                        current,
                                                       GTextbookConstants.language.getNum()).union(allRelations);
                    }
                }
                // Any new object found stops the whole save. A warning window is built from the
                // relations found so far.
                if (allRelations.getNewObjects().size() > 0) {
                    WarnNewObjectWindow warnNewObjectWindow = new WarnNewObjectWindow(allRelations, GTextbookConstants.language.getNum());
                    // delete the data inserted before adding the relationMiningContext: on the first
                    // page the basic data with its names, later also the pages stored before
                    Utility.removeFromKB(current.getKnowledgeID(),
                                         current.getRole());
                    return false;
                }

                // Runs only when mining found no new objects on this page.
                if (!storeAdvanced(i)) {
                    LangWarningPane.showMessageDialog(theApp.getWindow(),
                        "Save page " + currentPage.getName() + " error!",
                        "保存" + currentPage.getName() + "错误！", "Error",
                        "错误",JOptionPane.ERROR_MESSAGE,GTextbookConstants.language.getNum());
                    Utility.removeFromKB(current.getKnowledgeID(),
                                         current.getRole());                 
                    return false;
                }

                // Inheritance is mined only after the page has been stored, and its result is
                // added to the same allRelations.
                for(int j = 0 ;j < relationContextList.size();j++)
                  if (relationContextList.get(j).equals("inherit")) {
                      inheritanceRelation = new RelationMining(instance + "≝" + formalDefinition,"String_Formal_Definition",
                                                        "inherit",
                                                        current,
                    		   GTextbookConstants.language.getNum());
                      allRelations =inheritanceRelation.union(allRelations);
                      
                  }
                
            }
            // One selection window covers the relations from all pages together.
            chooseRelationWindow = new ChooseRelationWindow(this,allRelations,GTextbookConstants.language.getNum());
            chooseRelationWindow.setTitle("Select the relations");
            // When the window does not report itself as showing, the dialog closes and the tree
            // hooks run in order: add, then insert.
            if(!chooseRelationWindow.isShow()){
                this.dispose();
                addNode();
                insertNode();
                // modifyNode runs only when the runtime class name contains "Modify". It receives
                // that subclass's getNode result.
                if(this.getClass().getName().indexOf("Modify") != -1)
                    this.modifyNode(this.getNode());
            }
           
        } else {
            result = false; // nothing stored: a Modify's transaction keeps the old knowledge
        }
        return result;
    }

   

    // Access methods for getting components
   public GTextbook getTheApp() {
        return theApp;
    }

    public void setTheApp(GTextbook theApp) {
        this.theApp = theApp;
    }
	

    /**************************************************************************/

    public void addNode() {}

    public void insertNode() {}

    public void modifyNode(IndexTreeNode node) {}

    /**
     * Returns null here. modifyNode receives whatever an overriding subclass returns.
     */
    public IndexTreeNode getNode() {
        return null;
    }

    public ChooseRelationWindow getChooseRelationWindow() {
        return chooseRelationWindow;
    }

    public void setChooseRelationWindow(ChooseRelationWindow
                                        chooseRelationWindow) {
        this.chooseRelationWindow = chooseRelationWindow;
    }

    /**
     * Cancel only marks the data as not new and closes. OK marks it new and runs complete, which
     * closes the dialog only on a full save.
     */
    public void actionPerformed(java.awt.event.ActionEvent e) {
        if (e.getSource() == cancel) {
            setNewData(false);
            this.dispose();
        }

        if (e.getSource() == ok) {
            setNewData(true);
            complete();
        }
    }

    /*Data*/
    private MouseHandler mouseHandler = new MouseHandler();
    /**
     * The menu whose items the constructor fills with the five page actions.
     */
    private JPopupMenu tabbedPanePopup = new JPopupMenu("tabbedPane");
    private PageAction addPageAction;
    private PageAction deletePageAction;
    private PageAction renamePageAction;
    private PageAction insertPageAction;
    private PageAction setDefaultPageAction;
    /**
     * Set by the OK and Cancel handlers and read through isNewData.
     */
    private boolean isNewData;
    protected GTextbook theApp;
    private Statement statement;
    private String knowledgeName = null;
    private ChooseRelationWindow chooseRelationWindow;
    /**
     * Set by storeBasic and used by storeAdvanced for every objectID.
     */
    protected String conceptID;
    protected String typeInString;
    /**
     * Created empty in storeBasic and passed to insertRelation for every page.
     */
    private Vector<String> newRelation;
    /**
     * Types from the form that were not yet in the primitive type list. It is refilled on each
     * storeBasic call.
     */
    private Vector<String> newType;
    private Vector<String> vocabularyList;

    public boolean isNewData() {
        return isNewData;
    }

    public void setNewData(boolean isNewData) {
        this.isNewData = isNewData;
    }

	public javax.swing.JTabbedPane getAdvancedTabbedPane() {
		return advancedTabbedPane;
	}

	public void setAdvancedTabbedPane(javax.swing.JTabbedPane advancedTabbedPane) {
		this.advancedTabbedPane = advancedTabbedPane;
	}

    public AdvancedConceptInnerPage getAdvancedConceptPage() {
        return advancedConceptPage;
    }

    public void setAdvancedConceptPage(AdvancedConceptInnerPage
                                       advancedConceptPage) {
        this.advancedConceptPage = advancedConceptPage;
    }

}
