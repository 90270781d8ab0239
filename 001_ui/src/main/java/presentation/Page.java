/*
 * Builds a single XML page string from a list of index tree nodes and keeps it in `text` for
 * `getString`. The constructor writes the XML declaration and the root `page` element. It then
 * sends each node to `categorypage` or `itempage`, depending on whether the role ontology classes
 * the node's role as a Category. `categorypage` recurses through category subtrees and raises a
 * `layer` counter at each level. `itempage` chooses one element per role string and fills it from
 * `Utility` lookups, a direct database query for categories, and the `Parser` output for formal
 * representations. The constructor sets `bookDirectory` before it makes any `itempage` call,
 * because every `Parser.parse` call receives that field.
 */
package presentation;

import automatica.parser.Parser;

import constants.GTextbookConstants;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import ui.Utility;
import ui.view.IndexTreeNode;
import ui.view.NodeInfo;

/**
 * A class to generate an xml page from a list of index tree nodes
 */
public class Page {
    /**
     * Holds the finished page XML; the constructor fills it and `setString` may replace it later.
     */
    private String text = null;

    /**
     * Returns whatever text was stored last; right after construction this is the whole `page`
     * document.
     */
    public String getString() {
        return this.text;
    }

    /**
     * Replaces the stored text only; nothing is regenerated and `bookDirectory` stays as the
     * constructor set it.
     */
    public void setString(String text) {
        this.text = text;
    }

    /**
     * This function is to create page for outputString from a nodelist.
     *
     * @param nodelist a nodelist
     */
    public Page(Vector<IndexTreeNode> nodelist, String version, String bookDirectory) {

        // Field initializers run before the constructor body, so the null initializer on
        // `bookDirectory` cannot undo this assignment; it must precede the loop because `itempage`
        // hands this value to `Parser.parse`.
        this.bookDirectory = bookDirectory;

        // The capacity of 1000 is only a starting size; the buffer grows as sections are appended.
        StringBuffer buf = new StringBuffer(1000);

        // The `language` attribute takes the same `GTextbookConstants.language.getString()` value
        // that later selects category rows and translation scripts, so the page and its content
        // share one language.
        buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
        buf.append("\n<page " +
                "xmlns:c=\"jelly:core\" " +
                "xmlns:x=\"jelly:xml\" " +
                "xmlns:math=\"http://www.w3.org/1998/Math/MathML\" " +
                "xmlns:mdf=\"http://www.mathdox.org/MathDox/Functions\" " +
                "xmlns:om=\"http://www.openmath.org/OpenMath\" " +
                "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" " +
                "xmlns:q=\"http://www.mathdox.org/MathBook/Query\" " +
                "xmlns:monet=\"http://monet.nag.co.uk/monet/ns\" " +
                "xmlns:userinput=\"http://www.mathdox.org/MathBook/Userinput\" " +
                "xmlns:xhtml=\"http://www.w3.org/1999/xhtml\" " +
                "xmlns:xforms=\"http://www.w3.org/2002/xforms\" " +
                "xmlns:ctx=\"http://www.mathdox.org/MathBook/Context\" " +
                "xmlns:xi=\"http://www.w3.org/2001/XInclude\" " +
                "xmlns:fmt=\"http://www.mathdox.org/MathBook/Format\" " +
                "xmlns:xlink=\"http://www.w3.org/1999/xlink\" " +
                "xmlns:ev=\"http://www.w3.org/2001/xml-events\" " +
                "xmlns:xxforms=\"http://orbeon.org/oxf/xml/xforms\" " +
                "version=\"5.0\" " +
                "language=\""
                + GTextbookConstants.language.getString()
                + "\">");

        // Each top-level node becomes one section, in list order; an empty list yields a `page`
        // element with no children.
        for (int i = 0; i < nodelist.size(); i++) {
            // The user object must be a `NodeInfo`; any other type makes this cast throw
            // `ClassCastException`.
            NodeInfo nodeInfo = (NodeInfo) (nodelist.get(i).getUserObject());

            // Category nodes get a nested category section, other nodes a single item
            if (Utility.checkOntology("roleOntology", nodeInfo.getRole(), "precursor", "Category", "subsequence", "is")) {
                // Top-level categories start at layer 1; nested categories count upward from here.
                buf.append(categorypage((IndexTreeNode) nodelist.get(i), version, 1));
            } else {
                buf.append(itempage((IndexTreeNode) nodelist.get(i), version));
            }
        }

        buf.append("</page>");

        // The result is built once, here; later changes to the node list are not reflected in
        // `text`.
        this.text = buf.toString();
    }

    /**
     * This function is to build the category section of a branch node and its children.
     *
     * @param root branch node
     * @return String
     */
    public String categorypage(IndexTreeNode root, String version, int layer) {

        // Emits a `category` element that wraps the root's own item, followed by every child in
        // order. A child whose role counts as a Category recurses with `layer + 1`; any other
        // child becomes a plain item. Example: category A holds category B, which holds a
        // Definition. The output is A at layer 1, containing A's note, then B at layer 2,
        // containing B's note and the definition.
        NodeInfo rootNodeInfo = (NodeInfo) root.getUserObject();

        StringBuffer buf = new StringBuffer(1000);

        // The view name and view role from the node's render object are inserted into the
        // attributes exactly as they are.
        buf.append("\n<category name=\"" + rootNodeInfo.getRender().getViewName() +
                "\" role=\"" + rootNodeInfo.getRender().getViewRole() +
                "\" layer=\"" + layer +
                "\">");

        // When the root is a category, `itempage` takes its category branch, so the `categoryNote`
        // comes before any children.
        buf.append(itempage(root, version));

        // A category with no children produces only its note inside the `category` element.
        int count = root.getChildCount();

        for (int j = 0; j < count; j++) {
            IndexTreeNode innerRoot = (IndexTreeNode) root.getChildAt(j);
            NodeInfo nodeInfo = (NodeInfo) innerRoot.getUserObject();
            if (Utility.checkOntology("roleOntology", nodeInfo.getRole(), "precursor", "Category", "subsequence", "is")) {
                // Depth grows by one per nesting level, so `layer` equals the category's distance
                // from the top-level list plus one.
                buf.append(categorypage(innerRoot, version, layer + 1));
            } else {
                buf.append(itempage(innerRoot, version));
            }
        }

        buf.append("\n</category>");

        return buf.toString();
    }

    /**
     * Produces the XML for one node. It picks the element by role: the ontology Category test
     * first, then exact string matches for each known role, and an `err` element for anything
     * else. Each branch fetches its content through `Utility` and appends a part only when the
     * fetched value is non-blank.
     */
    public String itempage(IndexTreeNode root, String version) {
        NodeInfo nodeInfo = (NodeInfo) root.getUserObject();

        StringBuffer buf = new StringBuffer(1000);

        String ID = nodeInfo.getKnowledgeID();
        String authorID = nodeInfo.getAuthor();

        // Prints the knowledge ID to standard output on every call.
        System.out.println(ID);

        // The render's role number, the knowledge ID and the version together form `objectID`.
        // Every non-category `Utility` lookup below uses that key.
        int r = nodeInfo.getRender().getRoleNum();
        String role = nodeInfo.getRole();
        String objectID = Utility.getObjectID(ID, version, r);
        String info = nodeInfo.getRender().getViewName();
        String rolewitt = nodeInfo.getRender().getViewRole();
        // These are declared empty here and filled only by the branch that needs them.
        String naturalRep = null;
        String ndgcondition = null;
        String formalRep = null;
        String GGBFigure = null;
        Vector<String> staticFigureItems = null;
        String algRep = null;
        String instruction = null;

        ResultSet rs = null;

        // Category node: title and note are read from the database
        if (Utility.checkOntology("roleOntology", role, "precursor", "Category", "subsequence", "is")) {
            // Each call for a category opens its own connection with the configured database name,
            // user and password.
            Connection con = Utility.createConnection(GTextbookConstants.DatabaseName, GTextbookConstants.DatabaseUserName, GTextbookConstants.DatabasePassWord);
            String title = null;
            String note = null;

            objectID = Utility.squote2dquote(ID);

            // Both queries select on `categoryID` and the current language string; the ID goes
            // through `squote2dquote` before it is embedded in the SQL literal.
            String sql = "select title from categoryObject where categoryID='" + Utility.squote2dquote(ID) + "' and language='" + GTextbookConstants.language.getString() + "'";
            String sql1 = "select note from categoryObject where categoryID='" + Utility.squote2dquote(ID) + "' and language='" + GTextbookConstants.language.getString() + "'";
            try {
                Statement st = con.createStatement();
                rs = st.executeQuery(sql);
                // If several rows match, the last one wins; if none match, `title` stays null and
                // the text `null` appears inside the `title` element.
                while (rs.next()) {
                    title = rs.getString("title");
                }

                // The same `Statement` runs the second query; under JDBC, executing it closes the
                // first `ResultSet`.
                rs = st.executeQuery(sql1);
                while (rs.next()) {
                    note = rs.getString("note");
                }

                rs.close();
                st.close();
                con.close();

            } catch (SQLException e) {
                // On a database error the trace is printed, and the `categoryNote` is still
                // written with whatever `title` and `note` hold at that point.
                e.printStackTrace();
            } finally {
                // Runs on both the normal and the exception path, so the connection is released
                // even when a query fails.
                Utility.closeQuietly(con);
            }
            // The note element reuses the view name and view role that `categorypage` put on the
            // surrounding `category` element.
            buf.append("\n<categoryNote name=\"" + info +
                    "\" role=\"" + rolewitt + "\">");
            buf.append("\n" + "<title>" + "\n" + title + "\n" + "</title>");
            buf.append("\n" + "<para>" + "\n" + note + "\n" + "</para>");

            buf.append("\n</categoryNote>");
        } else if (role.equals("Definition")) {
            // A definition is assembled from up to seven parts, in a fixed order: natural text,
            // parsed formal representation, diagram script, dynamic figure, static figures,
            // algebraic script and translation script.
            buf.append("\n<definition name=\"" + info + "\">");
            // Natural text is looked up by the language number; null or whitespace-only text is
            // left out.
            naturalRep = Utility.getNaturalRep(objectID, GTextbookConstants.language.getNum());
            if ((naturalRep != null) && (naturalRep.trim().length() != 0))
                buf.append("\n<naturalRepresentation>" + "\n" + naturalRep + "\n" +
                        "</naturalRepresentation>");

            formalRep = Utility.getFormalRep(objectID, 105);
            ndgcondition = Utility.getNdgCondition(objectID, version, 105);
            // A blank or missing condition becomes the literal string `null`, so
            // `getFormalString4Script` never receives null as its second argument.
            if ((ndgcondition == null) || (ndgcondition.trim().length() == 0))
                ndgcondition = "null";

            if (formalRep != null) {
                // The formal string combines the representation with the condition; the `Parser`
                // output, produced with the author ID and book directory, is appended verbatim.
                String formalRep1 = Utility.getFormalString4Script(formalRep, ndgcondition);
                System.out.println(formalRep1);
                Parser p = new Parser(formalRep1);
                p.parse(105, authorID, bookDirectory);
                buf.append("\n" + p.getOutputString());
            }


            // Each item that `getItemsBySemicolon` returns becomes one `command`, ranked from 1 in
            // order with spaces removed. Example: three items give ranks 1, 2 and 3.
            String diagramScript = Utility.getDiagramScript(objectID, version);
            if ((diagramScript != null) && (diagramScript.trim().length() != 0)) {
                buf.append("\n<diagramScript name=\"" + info + "\">");
                Vector<String> ins = Utility.getItemsBySemicolon(diagramScript);
                for (int i = 0; i < ins.size(); i++) {
                    buf.append("\n<command rank=\"" + (i + 1) + "\">" + Utility.deleteSpace(ins.get(i)) + "</command>");
                }
                buf.append("\n</diagramScript>");
            }


            GGBFigure = Utility.getGGBFigure(objectID);
            // This test compares with the empty string without trimming, so a whitespace-only
            // value still yields a `dynamicFigure` here, unlike the Axiom branch.
            if ((GGBFigure != null) && (!GGBFigure.equals("")))
                buf.append("\n<dynamicFigure name=\"" + info + "\" " +
                        "src=" + "\"" + GGBFigure + "\"" + "/>");

            // Each static figure entry is split on semicolons and supplies name and src only when
            // it has exactly two parts. Any other count leaves both null, and they print as `null`
            // in a non-blank entry's figure element.
            staticFigureItems = Utility.getAllStaticFigure(objectID);
            for (int i = 0; i < staticFigureItems.size(); i++) {
                String staticFigure = staticFigureItems.get(i);
                String name = null;
                String src = null;
                Vector<String> figureItems = Utility.getItemsBySemicolon(staticFigure);
                if (figureItems.size() == 2) {
                    name = figureItems.get(0);
                    src = figureItems.get(1);
                }

                if ((staticFigure != null) && (staticFigure.trim().length() != 0))
                    buf.append("\n<figure name=\"" + name + "\" " + "src=" + "\"" + src + "\"" + "/>");

            }


            // The algebraic script is appended raw, with no newline before the closing tag.
            String algScript = Utility.getAlgScript(objectID, version);
            if ((algScript != null) && (algScript.trim().length() != 0))
                buf.append("\n<algebraicScript name=\"" + info + "\">" +
                        algScript +
                        "</algebraicScript>");

            // The translation script is keyed by the language string, not the language number that
            // the natural text uses.
            String translationScript = Utility.getTranslationScript(objectID, GTextbookConstants.language.getString());
            if ((translationScript != null) && (translationScript.trim().length() != 0))
                buf.append("\n<translationScript name=\"" + info + "\">" +
                        translationScript +
                        "</translationScript>");

            buf.append("\n</definition>");
        } else if (role.equals("Axiom")) {
            // An axiom has no diagram script, algebraic script or translation script; it uses the
            // diagram instruction instead.
            buf.append("\n<axiom name=\"" + info + "\">");

            naturalRep = Utility.getNaturalRep(objectID, GTextbookConstants.language.getNum());
            if ((naturalRep != null) && (naturalRep.trim().length() != 0))
                buf.append("\n<naturalRepresentation>" + "\n" + naturalRep + "\n" +
                        "</naturalRepresentation>");
            // The formal string here is built by `getFormalString4Multiple` from the view name and
            // role, not from the condition as in definitions.
            formalRep = Utility.getFormalRep(objectID, 106);
            if (formalRep != null) {
                String formalRep1 = Utility.getFormalString4Multiple(formalRep, info, role);
                Parser p = new Parser(formalRep1);
                p.parse(102, authorID, bookDirectory);
                buf.append("\n" + p.getOutputString());
            }

            ndgcondition = Utility.getNdgCondition(objectID, version, 106);
            // The condition is printed as its own element only when it is non-blank and not the
            // literal `null`.
            if ((ndgcondition != null) && (ndgcondition.trim().length() != 0) && (!ndgcondition.trim().equals("null")))
                buf.append("\n<nondegeneracyCondition>\n" + ndgcondition + "\n</nondegeneracyCondition>");

            instruction = Utility.getDiagramInstruction(objectID, version, 106); // 106 means axiom
            // Uses the same ranked `command` layout as the definition's diagram script, under a
            // `diagramInstruction` element.
            if ((instruction != null) && (instruction.trim().length() != 0)) {
                buf.append("\n<diagramInstruction name=\"" + info + "\">");
                Vector<String> ins = Utility.getItemsBySemicolon(instruction);
                for (int i = 0; i < ins.size(); i++) {
                    buf.append("\n<command rank=\"" + (i + 1) + "\">" + Utility.deleteSpace(ins.get(i)) + "</command>");
                }
                buf.append("\n</diagramInstruction>");
            }


            GGBFigure = Utility.getGGBFigure(objectID);
            // This test trims, so a whitespace-only figure value is skipped here.
            if ((GGBFigure != null) && (GGBFigure.trim().length() != 0))
                buf.append("\n<dynamicFigure name=\"" + info + "\" " +
                        "src=" + "\"" + GGBFigure + "\"" + "/>");

            staticFigureItems = Utility.getAllStaticFigure(objectID);
            for (int i = 0; i < staticFigureItems.size(); i++) {
                String staticFigure = staticFigureItems.get(i);
                String name = null;
                String src = null;
                Vector<String> figureItems = Utility.getItemsBySemicolon(staticFigure);
                if (figureItems.size() == 2) {
                    name = figureItems.get(0);
                    src = figureItems.get(1);
                }

                if ((staticFigure != null) && (staticFigure.trim().length() != 0))
                    buf.append("\n<figure name=\"" + name + "\" " + "src=" + "\"" + src + "\"" + "/>");

            }

            buf.append("\n</axiom>");
        } else if ((role.equals("Lemma")) || (role.equals("Theorem")) || (role.equals("Corollary")) || (role.equals("Conjecture"))) {
            // These four roles share one body; the per-role blocks differ only in the numeric code
            // passed to the four lookups and in the element they open.
            formalRep = null;
            if (role.equals("Lemma")) {
                algRep = Utility.getAlgRep(objectID, version, 109);
                instruction = Utility.getDiagramInstruction(objectID, version, 109);
                formalRep = Utility.getFormalRep(objectID, 109);
                ndgcondition = Utility.getNdgCondition(objectID, version, 109);
                buf.append("\n<lemma name=\"" + info + "\">");
            }

            if (role.equals("Theorem")) {
                algRep = Utility.getAlgRep(objectID, version, 108);
                instruction = Utility.getDiagramInstruction(objectID, version, 108);
                formalRep = Utility.getFormalRep(objectID, 108);
                ndgcondition = Utility.getNdgCondition(objectID, version, 108);
                buf.append("\n<theorem name=\"" + info + "\">");
            }

            if (role.equals("Corollary")) {
                algRep = Utility.getAlgRep(objectID, version, 110);
                instruction = Utility.getDiagramInstruction(objectID, version, 110);
                formalRep = Utility.getFormalRep(objectID, 110);
                ndgcondition = Utility.getNdgCondition(objectID, version, 110);
                buf.append("\n<corollary name=\"" + info + "\">");
            }
            if (role.equals("Conjecture")) {
                algRep = Utility.getAlgRep(objectID, version, 111);
                instruction = Utility.getDiagramInstruction(objectID, version, 111);
                formalRep = Utility.getFormalRep(objectID, 111);
                ndgcondition = Utility.getNdgCondition(objectID, version, 111);
                buf.append("\n<conjecture name=\"" + info + "\">");
            }

            // Natural text comes after the opening tag, so it is the first child of each of these
            // four elements.
            naturalRep = Utility.getNaturalRep(objectID, GTextbookConstants.language.getNum());

            if ((naturalRep != null) && (naturalRep.trim().length() != 0))
                buf.append("\n<naturalRepresentation>" + "\n" + naturalRep + "\n" + "</naturalRepresentation>");


            if (formalRep != null) {
                // These roles use the same formal string builder and parse code as axioms.
                String formalRep1 = Utility.getFormalString4Multiple(formalRep, info, role);
                System.out.println(formalRep1);
                Parser p = new Parser(formalRep1);
                p.parse(102, authorID, bookDirectory);
                buf.append("\n" + p.getOutputString());
            }


            // As for axioms, a condition whose trimmed value is `null` is left out.
            if ((ndgcondition != null) && (ndgcondition.trim().length() != 0) && (!ndgcondition.trim().equals("null")))
                buf.append("\n<nondegeneracyCondition>\n" + ndgcondition + "\n</nondegeneracyCondition>");


            // The algebraic representation is inserted raw and followed by a newline before its
            // closing tag.
            if ((algRep != null) && (algRep.trim().length() != 0))
                buf.append("\n<algebraicRepresentation name=\"" + info + "\">" +
                        algRep +
                        "\n" + "</algebraicRepresentation>");

            // A blank instruction means the element is left out; otherwise each semicolon item
            // becomes a ranked command.
            if ((instruction != null) && (instruction.trim().length() != 0)) {
                buf.append("\n<diagramInstruction name=\"" + info + "\">");
                Vector<String> ins = Utility.getItemsBySemicolon(instruction);
                for (int i = 0; i < ins.size(); i++)
                    buf.append("\n<command rank=\"" + (i + 1) + "\">" + Utility.deleteSpace(ins.get(i)) + "</command>");
                buf.append("\n</diagramInstruction>");
            }


            GGBFigure = Utility.getGGBFigure(objectID);
            if ((GGBFigure != null) && (!GGBFigure.equals("")))
                buf.append("\n<dynamicFigure name=\"" + info + "\" " +
                        "src=" + "\"" + GGBFigure + "\"" + "/>");

            staticFigureItems = Utility.getAllStaticFigure(objectID);
            for (int i = 0; i < staticFigureItems.size(); i++) {
                String item = staticFigureItems.get(i);
                String figureName = null;
                String figurePath = null;
                Vector<String> figureItems = Utility.getItemsBySemicolon(item);
                if (figureItems.size() == 2) {
                    figureName = figureItems.get(0);
                    figurePath = figureItems.get(1);
                }
                // A blank entry produces nothing, even though it was already split above.
                if ((item != null) && (item.trim().length() != 0)) {
                    buf.append("\n<figure name=\"" + figureName + "\" src=\"" + figurePath + "\"/>");
                }
            }
            // The closing tag is picked by the same exact role tests as the opening tag, so each
            // element this branch opens is also closed.
            if (role.equals("Lemma"))
                buf.append("\n</lemma>");

            if (role.equals("Theorem"))
                buf.append("\n</theorem>");

            if (role.equals("Corollary"))
                buf.append("\n</corollary>");

            if (role.equals("Conjecture"))
                buf.append("\n</conjecture>");
        } else if ((role.equals("Problem")) || (role.equals("Example"))) {
            // Problems and examples share one body and differ only in the element name.
            if (role.equals("Problem"))
                buf.append("\n<problem name=\"" + info + "\">");
            if (role.equals("Example"))
                buf.append("\n<example name=\"" + info + "\">");


            naturalRep = Utility.getNaturalRep(objectID, GTextbookConstants.language.getNum());
            if ((naturalRep != null) && (naturalRep.trim().length() != 0))
                buf.append("\n<naturalRepresentation>" + "\n" + naturalRep + "\n" +
                        "</naturalRepresentation>");


            formalRep = Utility.getFormalRep(objectID, 103); // 103 means problem

            if (formalRep != null) {
                // The formal string builder receives the role, so problems and examples are told
                // apart there even though both use the same lookup code.
                String formalRep1 = Utility.getFormalString4Multiple(formalRep, info, role);
                Parser p = new Parser(formalRep1);
                p.parse(103, authorID, bookDirectory);
                buf.append("\n" + p.getOutputString());
            }


            // Instructions use the same code as the formal representation lookup above.
            instruction = Utility.getDiagramInstruction(objectID, version, 103);
            if ((instruction != null) && (instruction.trim().length() != 0)) {
                buf.append("\n<diagramInstruction name=\"" + info + "\">");
                Vector<String> ins = Utility.getItemsBySemicolon(instruction);
                for (int i = 0; i < ins.size(); i++)
                    buf.append("\n<command rank=\"" + (i + 1) + "\">" + Utility.deleteSpace(ins.get(i)) + "</command>");
                buf.append("\n</diagramInstruction>");
            }

            GGBFigure = Utility.getGGBFigure(objectID);
            if ((GGBFigure != null) && (!GGBFigure.equals("")))
                buf.append("\n<dynamicFigure name=\"" + info + "\" " +
                        "src=" + "\"" + GGBFigure + "\"" + "/>");

            staticFigureItems = Utility.getAllStaticFigure(objectID);
            for (int i = 0; i < staticFigureItems.size(); i++) {
                String item = staticFigureItems.get(i);
                String name = null;
                String src = null;
                Vector<String> figureItems = Utility.getItemsBySemicolon(item);
                if (figureItems.size() == 2) {
                    name = figureItems.get(0);
                    src = figureItems.get(1);
                }

                if ((item != null) && (item.trim().length() != 0))
                    buf.append("\n<figure name=\"" + name + "\" " + "src=" + "\"" + src + "\"" + "/>");

            }

            if (role.equals("Problem"))
                buf.append("\n</problem>");
            if (role.equals("Example"))
                buf.append("\n</example>");
        } else if (role.equals("Proof")) {
            // The proof text, fetched by language number, is appended raw inside `proof`; figures
            // follow it, and nothing is parsed.
            String proof = Utility.getProof(objectID, GTextbookConstants.language.getNum());
            buf.append("\n<proof name=\"" + info + "\">");
            if ((proof != null) && (proof.trim().length() != 0))
                buf.append(proof);
            staticFigureItems = Utility.getAllStaticFigure(objectID);
            for (int i = 0; i < staticFigureItems.size(); i++) {
                String item = staticFigureItems.get(i);
                String name = null;
                String src = null;
                Vector<String> figureItems = Utility.getItemsBySemicolon(item);
                if (figureItems.size() == 2) {
                    name = figureItems.get(0);
                    src = figureItems.get(1);
                }

                if ((item != null) && (item.trim().length() != 0))
                    buf.append("\n<figure name=\"" + name + "\" " + "src=" + "\"" + src + "\"" + "/>");

            }
            buf.append("\n</proof>");
        } else if (role.equals("Exercise")) {
            // Built like a proof: raw exercise text by language number, then the static figures.
            String exercise = Utility.getExercise(objectID, GTextbookConstants.language.getNum());

            buf.append("\n<exercise name=\"" + info + "\">");
            if ((exercise != null) && (exercise.trim().length() != 0)) {
                buf.append(exercise);
            }
            staticFigureItems = Utility.getAllStaticFigure(objectID);
            for (int i = 0; i < staticFigureItems.size(); i++) {
                String item = staticFigureItems.get(i);
                String name = null;
                String src = null;
                Vector<String> figureItems = Utility.getItemsBySemicolon(item);
                if (figureItems.size() == 2) {
                    name = figureItems.get(0);
                    src = figureItems.get(1);
                }

                if ((item != null) && (item.trim().length() != 0))
                    buf.append("\n<figure name=\"" + name + "\" " + "src=" + "\"" + src + "\"" + "/>");

            }
            buf.append("\n</exercise>");
        }
        else if (role.equals("Introduction")) {
            // The introduction text is looked up by `objectID` alone, with no language argument.
            String introduction = Utility.getIntroduction(objectID);
            buf.append("\n<introduction name=" + "\"" + info + "\"" + ">");
            // A `title` element is added only when the view name is one of the configured
            // introduction title words.
            if (automatica.Utility.isInStringArray(info, GTextbookConstants.introductionTitleWords)) {
                buf.append("<title>" + info + "</title>");
            }

            if ((introduction != null) && (introduction.trim().length() != 0)) {
                buf.append(introduction);
            }
            buf.append("\n</introduction>");
        }
        else if (role.equals("Remark")) {
            // Built like an introduction, but with the remark title word list.
            String remark = Utility.getRemark(objectID);
            buf.append("\n<remark name=" + "\"" + info + "\"" + ">");

            if (automatica.Utility.isInStringArray(info, GTextbookConstants.remarkTitleWords)) {
                buf.append("<title>" + info + "</title>");
            }
            if ((remark != null) && (remark.trim().length() != 0))
                buf.append(remark);
            buf.append("\n</remark>");
        }
        //for other roles or unknown roles
        else {
            // Any other role gets an empty `err` element named after the node, so the node still
            // leaves a marker in the page.
            buf.append("\n<err name=" + "\"" + info + "\"" + ">");
            buf.append("\n</err>");
        }

        return buf.toString();
    }

    /**
     * Set once by the constructor and passed unchanged to every `Parser.parse` call in `itempage`.
     */
    private String bookDirectory = null;
}
