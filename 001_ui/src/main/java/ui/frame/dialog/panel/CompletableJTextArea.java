/*
 * Provides a text area that pops up a list of completion strings below its last line as the user
 * types. The constructor loads the candidate strings once, according to the area kind passed in:
 * distinct keywords or object IDs from the database, vocabulary-plus-argument strings built from
 * formal definitions, or a fixed set of diagram command templates. The inner Completer listens to
 * the document. On each edit it splits the text at the last semicolon (ASCII or full-width) or
 * equals sign, filters candidates against the fragment after it, and shows or hides the popup
 * window. A row is chosen by arrow keys, mouse hover or a list click, and accepting it replaces
 * the text with the kept prefix plus the chosen candidate.
 */
package ui.frame.dialog.panel;

import constants.GTextbookConstants;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JWindow;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.BadLocationException;

import ui.Utility;
import ui.frame.dialog.DialogConstants;

/**
 * The class is its own list-selection listener, so a click on a row fills the text, and its own
 * focus listener, so losing focus hides the popup.
 */
public class CompletableJTextArea extends JTextArea implements ListSelectionListener, FocusListener {
    /**
     * Owns the candidate list and rebuilds the popup on every document change; it registers itself
     * on the document when constructed.
     */
    Completer completer;

    JList completionList;

    /**
     * Holds only the candidates that matched the current fragment; buildPopup rebuilds it from
     * scratch each time.
     */
    DefaultListModel completionListModel;

    JScrollPane listScroller;

    /**
     * Top-level window holding the scrolling list; showPopup places it in screen coordinates.
     */
    JWindow listWindow;

    /**
     * Row drawn as highlighted and accepted by Enter. It is tracked apart from the JList
     * selection, moved by arrow keys and mouse hover, and reset to 0 after a click selection.
     */
    private int highlightIndex = 0;

    /**
     * whichArea is compared against DialogConstants values to choose where candidates come from; a
     * value matching none of them leaves the list empty.
     */
    public CompletableJTextArea(int whichArea) {
        super();

        this.whichArea=whichArea;

        completer = new Completer();

        completionListModel = new DefaultListModel();
        completionList = new JList(completionListModel);
        completionList.setSelectionMode(
                                     ListSelectionModel.SINGLE_SELECTION);

        completionList.addListSelectionListener(this);
        addFocusListener(this);

        // The renderer reads highlightIndex through isHighlight, so the repaint calls after it
        // changes are what make the highlight move.
        completionList.setCellRenderer((ListCellRenderer) new MyCellRenderer());
        completionList.addMouseListener(new ListMouseListener());
        completionList.addMouseMotionListener(new ListMouseListener());
        // Keys are listened for on the text area itself, so focus stays in the text while the user
        // moves through the popup.
        addKeyListener(new ListKeyListener());

        listScroller = new JScrollPane(completionList,
                                  JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                  JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        listWindow = new JWindow();
        listWindow.getContentPane().add(listScroller);

        GTextbookConstants.authorContext.update();
        Connection con = Utility.createConnection(GTextbookConstants.DatabaseName, GTextbookConstants.DatabaseUserName, GTextbookConstants.DatabasePassWord);
        // Each addCompletion call below also runs buildAndShowPopup, but the text is still empty,
        // so the popup is only hidden, never shown.
        try{

             Statement st = con.createStatement();
             System.out.println("创建Statement成功!");
             
             String query=null;

             if (whichArea==DialogConstants.keyWords) {
                 query="select DISTINCT keyWord from keyWords";
                 ResultSet rs = st.executeQuery(query);
                 System.out.println("操作keyWords数据表成功!");
                 System.out.println("----------------!");

                 while(rs.next()) {
                   // Null and empty values are skipped; DISTINCT already removes duplicates.
                   if (rs.getString("keyWord")!=null&&!"".equals(rs.getString("keyWord")))
                      addCompletion(rs.getString("keyWord")); // 往下拉窗中填写内容
                 }
                 rs.close();
             }
             else if (whichArea==DialogConstants.Relation_Area){
                 // Only object IDs that pass the author condition built by Utility are offered.
                 query="select DISTINCT objectID from allNode where "
                 			+ Utility.generateQueryAuthorCondition(null, "author");
                 ResultSet rs = st.executeQuery(query);
                 System.out.println("操作allNode数据表成功!");
                 System.out.println("----------------!");

                 while(rs.next()){
                   if (rs.getString("objectID")!=null&&!"".equals(rs.getString("objectID")))
                      addCompletion(rs.getString("objectID"));
                 }
                 rs.close();
             }
             else if (whichArea==DialogConstants.Formal_Area){
                 query="select DISTINCT concept_formalDefinition.instance, concept_formalDefinition.objectID from concept_formalDefinition,allNode where "
                		 + "allNode.objectID=concept_formalDefinition.objectID and "
                		 + Utility.generateQueryAuthorCondition("allNode", "author");
                 ResultSet rs = st.executeQuery(query);
                 System.out.println("操作concept_formalDefinition数据表成功!");
                 System.out.println("----------------!");

                 while(rs.next()){
                   String instance=rs.getString("instance");
                   String objectID=rs.getString("objectID");
                   String attrInstance=null;
                   // Only definitions with a non-empty instance containing '(' contribute; the
                   // part from the first '(' to the end is kept as the argument suffix.
                   if (!"".equals(objectID)&&instance!=null&&!"".equals(instance)&&instance.indexOf('(')!=-1){
                       attrInstance=instance.substring(instance.indexOf('('),instance.length());

                       // A second statement is needed because executing another query on st would
                       // close the result set still being read from it.
                       Statement st1 = con.createStatement();
                       // The object ID goes through Utility.squote2dquote before being placed
                       // inside quotes in the SQL text.
                       String getVocabulary="select distinct concept_vocabulary.vocabulary from concept_vocabulary, allNode where allNode.objectID = '"
                    		   	+ Utility.squote2dquote(objectID)
                    		   	+"' and allNode.nodeID = concept_vocabulary.conceptID";
                       ResultSet result=st1.executeQuery(getVocabulary);

                       while(result.next()){
                         // Each vocabulary word for the concept gets the same suffix; instance
                         // "f(x,y)" with vocabulary "area" adds "area(x,y)".
                         addCompletion(result.getString("vocabulary")+attrInstance);
                       }
                       result.close();
                       st1.close();
                   }
                 }
                 rs.close();
             }

             else if (whichArea==DialogConstants.Diagram_Instruction){
                 // Fixed command templates for diagram instructions, offered in this order.
                 addCompletion("A=(-8,0)");
                 addCompletion("B=(0,10)");
                 addCompletion("C=(8,0)");
                 addCompletion("D=(1,-6)");
                 addCompletion("(m::number,n::number)");
                 addCompletion("point[]");
                 addCompletion("Line[A::point, B::point]");
                 addCompletion("Line[A::point, l::line]");
                 addCompletion("Segment[A::point, B::point]");
                 addCompletion("Segment[A::point, l::number]");
                 addCompletion("Circle[Center::point,B::point]");
                 addCompletion("Circle[A::point,B::point,C::point]");
                 addCompletion("Angle[l::line,m::line]");
                 addCompletion("Polygon[A::point,B::point,C,...]");
                 addCompletion("Intersect[l::line, g::line]");
                 addCompletion("PerpendicularLine[A::point, l::line]");
                 addCompletion("Vector[A::point,B::point]");
                 addCompletion("Length[Vector[A::point,B::point]]");
                 addCompletion("Ray[A::point,B::point]");
                 addCompletion("Midpoint[segment s]");
                 addCompletion("Midpoint[point A, point B]");
                 addCompletion("LineBisector [point A, point B]");
                 addCompletion("AngularBisector[point A, point B, point C]");
                 addCompletion("AngularBisector[line g, line h]");
                 addCompletion("Center[conic c]");
                 addCompletion("Centroid[polygon poly]");
                 addCompletion("CircularSector[point C, point A, point B]");
                 addCompletion("Circumcirculararc[Point A, Point B, Point C]");
                 addCompletion("CircumcircularSector[point A, point B, point C]");
                 addCompletion("Circumference[conic c]");
                 addCompletion("Conic[Point A, Point B, Point C, Point D, Point E]");
                 addCompletion("Intersect[object A, object B]");
                 addCompletion("Radius[circle c]");
                 addCompletion("Rotate[point A,point B,Degree n]");
              }

             // On success the statement and connection are closed here; the finally block closes
             // the connection again quietly, which also covers the failure path.
             st.close();
             con.close();
         }
         catch (Exception err) {
              err.printStackTrace(System.out);
         }
         finally {
              Utility.closeQuietly(con);
         }
    }

    /**
     * Each add triggers a popup rebuild against the current text.
     */
    public void addCompletion(String s) {
        completer.addCompletion(s);
    }

    public void removeCompletion(String s) {
        completer.removeCompletion(s);
    }

    /**
     * Empties the candidate list and hides the popup.
     */
    public void clearCompletions(String s) {
        completer.clearCompletions();
    }

    /**
     * Handles a row picked through the JList selection, such as a mouse click.
     */
    public void valueChanged(ListSelectionEvent e) {
        // Ignores intermediate events while a selection is still changing, and events from an
        // empty list.
        if(e.getValueIsAdjusting())
          return;

        if(completionList.getModel().getSize() == 0)
          return;

        listWindow.setVisible(false);
        highlightIndex = 0;

        final String completionString
                 = (String)completionList.getSelectedValue();

        // The Thread serves only as a Runnable that invokeLater runs on the event dispatch thread.
        // The whole text becomes the kept prefix plus the candidate: record "a=1;b=" and
        // "Line[A::point, B::point]" give "a=1;b=Line[A::point, B::point]". Without a prefix, the
        // candidate alone replaces the text.
        Thread worker = new Thread() {
            public void run() {
                if (record != null && completionString != null){
                        setText(record + completionString);
                }
                else if (completionString != null){
                        setText(completionString);
                }
            }
        };

        SwingUtilities.invokeLater(worker);
    }

    /**
     * Keeps every candidate. On every insert, remove or attribute change in the text, it refilters
     * them into completionListModel and shows or hides the popup.
     */
    class Completer implements DocumentListener {
        /**
         * Recompiled from the current fragment on each rebuild.
         */
        private Pattern pattern;
        /**
         * Holds candidates in insertion order and allows duplicates; remove drops only the first
         * equal entry.
         */
        private ArrayList completions = new ArrayList();

        public Completer() {
            // Uses the outer text area's document, so this must be constructed after super() has
            // created it.
            getDocument().addDocumentListener(this);
        }

        public void addCompletion(String s) {
            completions.add(s);
            buildAndShowPopup();
        }

        public void removeCompletion(String s) {
            completions.remove(s);
            buildAndShowPopup();
        }

        public void clearCompletions() {
            completions.clear();
            // Rebuilding with no candidates leaves the model empty before the window is hidden.
            buildPopup();
            listWindow.setVisible(false);
        }

        /**
         * Sets record and input as a side effect; the key and selection handlers later read record
         * to rebuild the text.
         */
        private void buildPopup() {
            completionListModel.clear();

            Iterator it = completions.iterator();

            // The last ASCII or full-width semicolon marks where the current entry starts; p ends
            // up as whichever of the two comes later.
            int p = getText().lastIndexOf(';');
            int c = getText().lastIndexOf('；');
            int t = getText().lastIndexOf("=");
            if (c > p)
                p = c;

            // An equals sign after the last semicolon means a value is being entered, so matching
            // uses only the text after '='. For "a=1;b=Li", p is 3 and t is 5, so input is "Li"
            // and record is "a=1;b=".
            if ((t>0 && t == getText().length()-1) || t > p){ // if there is symbol =
        		    input = getText().substring(t+1);
                    record = getText().substring(0,t+1);

                    System.out.println("record: "+record);

                    if (input != null){
                    		// matches() must cover the whole candidate: whatever Utility.toPattern
                    		// builds from input, then at least one more character, ignoring case.
                    		pattern = Pattern.compile(Utility.toPattern(input)+".+", Pattern.CASE_INSENSITIVE);
	                    while(it.hasNext()) {
	              	       String completion = (String)it.next();

	              	       Matcher matcher = pattern.matcher(completion);
	              	       if (matcher.matches()){
	              			       completionListModel.add(completionListModel.getSize(), completion);
	              	       }
	                    }
                    }
                    else {
                    		for(int i=0; i<completer.completions.size(); i++){
                    			String completion = (String)completer.completions.get(i);
                    			completionListModel.add(completionListModel.getSize(), completion);
                    		}
                    }
               }
        	   else if (p == getText().length()-1)    // ";"
        		   return;
        	   else{    	   

        		// With a separator, matching uses the text after it, and record keeps everything
        		// up to and including it. With none, the whole text is matched and record is null,
        		// so a chosen candidate replaces the whole text.
        		if (p!=-1){
        			input = getText().substring(p+1);
        		    record = getText().substring(0,p+1);
        		}
        		else{
        			input = getText();
                    record = null;
        		}

        		if (whichArea==DialogConstants.Relation_Area){        			
        			// Relation candidates are object IDs, so the fragment is prefixed with the
        			// user context and a dot before matching; typing "abc" matches against the
        			// user context followed by ".abc".
        			input = GTextbookConstants.authorContext.getUserContext()+"."+input; // 按照.来检索
        		}
        		pattern = Pattern.compile(Utility.toPattern(input)+".+", Pattern.CASE_INSENSITIVE);
        		while(it.hasNext()) {
        			String completion = (String)it.next();

        			Matcher matcher = pattern.matcher(completion);
        			if (matcher.matches()){
        				completionListModel.add(completionListModel.getSize(), completion);
        			}
        		}
          }
       }

       /**
        * Hides the window when nothing matched; otherwise it places the window under the text and
        * sizes it to the list.
        */
       private void showPopup() {
            if(completionListModel.getSize() == 0) {
              listWindow.setVisible(false);
              return;
            }

            // Screen coordinates are needed because the popup is a separate top-level window.
            Point los = getLocationOnScreen();

            int popX = los.x;
            int popY = los.y;
            try{
                System.out.println("line: "+getLineCount());
                System.out.println("end: "+getLineEndOffset(getLineCount()-1));
                System.out.println("Start: "+getLineStartOffset(getLineCount()-1));
                System.out.println("x: "+popX);
                System.out.println("columnWidth: "+getColumnWidth());
                System.out.println("colums: "+getColumns()+" "+getWidth());
            }
            catch (BadLocationException e)
            {
                e.printStackTrace();
            }
            try{
            	 // x is the screen x plus ((half the column width) times the end offset of the
            	 // last line) modulo the area width, so it wraps inside the area. With column
            	 // width 10, width 200 and end offset 50, 5*50=250 gives an offset of 50. y sits
            	 // one row height per line below the top, just under the last line.
            	 listWindow.setLocation(los.x+getColumnWidth()/2*getLineEndOffset(getLineCount()-1)%getWidth(),los.y+getRowHeight()*getLineCount());
            }
            catch (BadLocationException e){
                e.printStackTrace();
            }
            // pack sizes the window to the list's preferred size before showing it.
            listWindow.pack();
            listWindow.setVisible(true);

       }

       /**
        * Empty text hides the popup without filtering; this is also what keeps the constructor's
        * addCompletion calls from showing it.
        */
       private void buildAndShowPopup() {
             if(getText().length() < 1) {
                 listWindow.setVisible(false);
                 return;
             }

             buildPopup();
             showPopup();

         }

         /**
          * Every edit, including setText from the accept handlers, rebuilds the popup.
          */
         public void insertUpdate(DocumentEvent e) {
             buildAndShowPopup();
         }
         public void removeUpdate(DocumentEvent e) {
             buildAndShowPopup();
         }
         public void changedUpdate(DocumentEvent e) {
             buildAndShowPopup();
         }
     }
   /**
    * Text up to and including the last separator or '=', kept when a candidate is accepted; null
    * when the text has neither.
    */
   private String record = null;   // substring before input
   /**
    * The fragment after that point, matched against the candidates.
    */
   private String input;
   private int whichArea;

    public void focusGained(FocusEvent e) {


    }

    /**
     * Hides the popup whenever the text area loses focus.
     */
    public void focusLost(FocusEvent e) {

      listWindow.setVisible(false);
    }

    /**
     * Moves the highlight to the row under the pointer and repaints; one instance listens for
     * entry and another for motion.
     */
    class ListMouseListener extends MouseAdapter {
      public void mouseEntered(MouseEvent e) {
                 JList list = (JList) e.getSource();
        highlightIndex = list.locationToIndex(e.getPoint());
                list.repaint();
            }
            public void mouseMoved(MouseEvent e) {
                JList list = (JList) e.getSource();

                System.out.println("Moved...");

        highlightIndex = list.locationToIndex(e.getPoint());

                System.out.println("Index: "+highlightIndex +" in list "+list.getComponentCount());
                list.repaint();
            }
    }

    /**
     * Arrow keys move the highlight, wrapping at both ends, and Enter accepts the highlighted row;
     * nothing happens while no candidate has matched.
     */
    class ListKeyListener extends KeyAdapter {
      public void keyPressed(KeyEvent e) {
               int count = completionList.getModel().getSize();
               System.out.println("KeyBoard:"+count);
               if (count!=0){
                
	               if(e.getKeyCode()==KeyEvent.VK_DOWN) {
	            	   // Wraps from the last row to the first: with 3 rows, 2 becomes 0.
	            	   highlightIndex++;
	                       highlightIndex = highlightIndex % count;
	                       scrollToView();
	                       completionList.repaint();
	               }
	               if(e.getKeyCode()==KeyEvent.VK_UP) {
	                       // Adds count until stepping back stays non-negative, so with 3 rows
	                       // index 0 becomes 3, then 2, which is the last row.
	                       while(highlightIndex-1<0)
	                               highlightIndex = highlightIndex +count;
	                       highlightIndex--;
	                       highlightIndex = highlightIndex % count;
	                       scrollToView();
	                       completionList.repaint();
	               }
	            // Only an in-range highlight is accepted.
	            if (e.getKeyCode()==KeyEvent.VK_ENTER && highlightIndex<count && highlightIndex >=0) {
	                    final String completionString
	                                     = completionList.getModel().getElementAt(highlightIndex).toString();

	                    // Appends ";" after the candidate so the next rebuild sees a finished
	                    // entry and closes the popup. Run later through invokeLater, so the
	                    // whole-text replacement happens after this key press has been handled.
	                    Thread worker = new Thread() {
	                            public void run() {
	                                   if (record != null && completionString != null){
	                                            setText(record + completionString + ";");
	                                  }
	                                  else if (completionString != null){
	                                            setText(completionString+";");
	                                  }

	                            }
	                    };

	                    SwingUtilities.invokeLater(worker);
                    }
               }
      }
     }

    /**
     * Scrolls the list so the highlighted row is in view.
     */
    public void scrollToView() {
            Rectangle rect =
                              completionList.getCellBounds(highlightIndex, highlightIndex);
            System.out.println(" -- "+highlightIndex+" -- ");
            completionList.scrollRectToVisible(rect);
    }

    /**
     * Compares by text rather than row index, so every row equal to the highlighted row's text is
     * drawn highlighted; an out-of-range index highlights nothing.
     */
    public boolean isHighlight(String value) {
            boolean result = false;
            if(highlightIndex>=0 && highlightIndex < completionList.getModel().getSize())
            {
               if (completionList.getModel().getElementAt(highlightIndex).toString().equals(value))
                       result = true;
            }

            return result;
    }

    /**
     * One label is reused for every row. It shows the value's text, light gray for the selected
     * row, and the list's selection background for the highlighted row.
     */
    class MyCellRenderer extends JLabel implements ListCellRenderer {

       public Component getListCellRendererComponent(JList list,
                                   Object value,
                                      int index,
                                   boolean isSelected,
                                   boolean cellHasFocus) {
           String s = value.toString();
           setText(s);

           if(isSelected) {
               setBackground(Color.LIGHT_GRAY);
               setForeground(list.getSelectionForeground());
           }
           else {
               setBackground(list.getBackground());
               setForeground(list.getForeground());
           }

           // Checked after the selection colours, so the highlight background wins over them.
           if (isHighlight(value.toString())) {
                   setBackground(list.getSelectionBackground());
           }

           setEnabled(list.isEnabled());
           setFont(list.getFont());
           // JLabel paints no background unless opaque, so without this the colours set above
           // would not show.
           setOpaque(true);

           return this;
       }
    }
}
