/*
 * Text field that offers completions in a JWindow placed directly under it, narrowing the list as
 * the user types. The constructor loads candidate strings from the database by field kind into the
 * inner Completer. Completer listens to the field's document and, on each edit, refills the list
 * model with entries that match the fragment after the last separator. A choice made by selecting
 * a list entry, or by moving a highlight with Left/Right and pressing Enter, keeps the text up to
 * the separator (record) and appends the chosen entry. The highlightIndex field is shared by the
 * key and mouse listeners and the cell renderer, which paints the highlighted entry in the list's
 * selection colour.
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
import javax.swing.JTextField;
import javax.swing.JWindow;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import ui.Utility;
import ui.frame.dialog.DialogConstants;

/**
 * 
 * An autocompleting text field.
 * 
 * It pops up a list (below the textfield) and uses a DocumentListener to
 * filter the completions as the user types in the textfield.
 * 
 * The completions are loaded from the database according to the field type
 * and can be added to using the addCompletion(String) method. The
 * auto-completions are not case sensitive.
 * 
 */
public class CompletableJTextField extends JTextField implements
		ListSelectionListener, FocusListener {

	Completer completer;
	JList completionList;
	DefaultListModel completionListModel;
	JScrollPane listScroller;
	JWindow listWindow;
	/**
	 * Field-kind code from DialogConstants; it picks the query the constructor runs and, in
	 * buildPopup, whether '::' or a semicolon delimits the fragment being completed.
	 */
	private int whichField;
	/**
	 * Model index of the entry moved by the arrow keys and mouse; it is not clamped when the list
	 * is rebuilt, so readers check it against the current size.
	 */
	private int highlightIndex = 0;

	public CompletableJTextField(int col, int whichField) {
		super(col);
		this.whichField = whichField;
		field = this;
		// Must come after super(col), because Completer registers itself on this field's document
		// in its constructor.
		completer = new Completer();
		completionListModel = new DefaultListModel();
		completionList = new JList(completionListModel);
		completionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// Selecting an entry (for example by clicking) calls valueChanged, which applies it.
		completionList.addListSelectionListener(this);
		this.addFocusListener(this);

		completionList.setCellRenderer(new MyCellRenderer());

		// Two separate listener objects, one for enter events and one for move events; both only
		// update highlightIndex.
		completionList.addMouseListener(new ListMouseListener());
		completionList.addMouseMotionListener(new ListMouseListener());
		// Keys are read on the text field, not the list, so the highlight moves while focus stays
		// in the field.
		this.addKeyListener(new ListKeyListener());

		listScroller = new JScrollPane(completionList,
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		listWindow = new JWindow();
		listWindow.getContentPane().add(listScroller);

		// Completions are loaded once here; the text is still empty, so each addCompletion only
		// stores the string and buildAndShowPopup hides the window and returns.
		Connection connection = Utility
				.createConnection(GTextbookConstants.DatabaseName,
						GTextbookConstants.DatabaseUserName,
						GTextbookConstants.DatabasePassWord);
		try {
			Statement statement = connection.createStatement();
			String query = null;
			GTextbookConstants.authorContext.update();
			// Branches are tested in order, so a code equal to an earlier constant takes that
			// branch even if it also lies in the 1..100 range tested later.
			if (whichField == DialogConstants.Category_Name) {

				query = new StringBuilder(
						"select DISTINCT name,language from categoryObject where ")
						.append(
								Utility.generateQueryAuthorCondition(null,
										"userName")).toString();
				ResultSet rs = statement.executeQuery(query);
				while (rs.next()) {
					// Rows are kept only when both value and language are non-null and non-empty;
					// each becomes value(language), e.g. name Group with language en gives
					// Group(en).
					if (rs.getString("name") != null
							&& !"".equals(rs.getString("name"))
							&& rs.getString("language") != null
							&& !"".equals(rs.getString("language"))) {
						addCompletion(new StringBuilder(rs.getString("name"))
								.append("(")
								.append(rs.getString("language")).append(")")
								.toString());
					}
				}
				rs.close();
			} else if (whichField == DialogConstants.Category_Role) {

				query = new StringBuilder(
						"select DISTINCT role,language from categoryObject where ")
						.append(
								Utility.generateQueryAuthorCondition(null,
										"userName")).toString();

				ResultSet rs = statement.executeQuery(query);
				while (rs.next()) {
					if (rs.getString("role") != null
							&& !"".equals(rs.getString("role"))
							&& rs.getString("language") != null
							&& !"".equals(rs.getString("language"))) {
						addCompletion(new StringBuilder(rs.getString("role"))
								.append("(")
								.append(rs.getString("language")).append(")")
								.toString());
					}
				}
				rs.close();
			} else if (whichField == DialogConstants.Category_Title) {
				query = new StringBuilder(
						"select DISTINCT title,language from categoryObject where ")
						.append(
								Utility.generateQueryAuthorCondition(null,
										"userName")).toString();
				ResultSet rs = statement.executeQuery(query);
				while (rs.next()) {
					if (rs.getString("title") != null
							&& !"".equals(rs.getString("title"))
							&& rs.getString("language") != null
							&& !"".equals(rs.getString("language"))) {
						addCompletion(new StringBuilder(rs.getString("title"))
								.append("(")
								.append(rs.getString("language")).append(")")
								.toString());
					}
				}
				rs.close();
			} else if (whichField == DialogConstants.attribute) {
				query = "select DISTINCT attributeList from attributeList";
				ResultSet rs = statement.executeQuery(query);
				while (rs.next()) {
					if (rs.getString("attributeList") != null
							&& !"".equals(rs.getString("attributeList"))) {
						addCompletion(rs.getString("attributeList"));
					}
				}
				rs.close();
			} else if (whichField == DialogConstants.Instance) {
				// Unlike the other branches, empty names are kept (only null is skipped) and no
				// language suffix is added.
				query = "select name from primiteType";
				ResultSet rs = statement.executeQuery(query);
				while (rs.next()) {
					if (rs.getString("name") != null) {
						addCompletion(rs.getString("name"));
					}
				}
				rs.close();
			} else if (whichField <= 100 && whichField > 0) {
				if (whichField == DialogConstants.Concept_Name) {
					query = new StringBuilder(
							"select DISTINCT name from allNode where role='Definition' and ")
							.append(
									Utility.generateQueryAuthorCondition(null,
											"author")).toString();
				} else if (whichField == DialogConstants.Proof_Name) {
					query = new StringBuilder(
							"select DISTINCT name from allNode where role='Proof' and ")
							.append(
									Utility.generateQueryAuthorCondition(null,
											"author")).toString();
				} else if (whichField == DialogConstants.Axiom_Name) {
					query = new StringBuilder(
							"select DISTINCT name from allNode where role='Axiom' and ")
							.append(
									Utility.generateQueryAuthorCondition(null,
											"author")).toString();
				} else if (whichField == DialogConstants.Lemma_Name) {
					query = new StringBuilder(
							"select DISTINCT name from allNode where role='Lemma' and ")
							.append(
									Utility.generateQueryAuthorCondition(null,
											"author")).toString();
				} else if (whichField == DialogConstants.Theorem_Name) {
					query = new StringBuilder(
							"select DISTINCT name from allNode where role='Theorem' and ")
							.append(
									Utility.generateQueryAuthorCondition(null,
											"author")).toString();
				} else if (whichField == DialogConstants.Corollary_Name) {
					query = new StringBuilder(
							"select DISTINCT name from allNode where role='Corollary' and ")
							.append(
									Utility.generateQueryAuthorCondition(null,
											"author")).toString();
				} else if (whichField == DialogConstants.Conjecture_Name) {
					query = new StringBuilder(
							"select DISTINCT name from allNode where role='Conjecture' and ")
							.append(
									Utility.generateQueryAuthorCondition(null,
											"author")).toString();
				} else if (whichField == DialogConstants.Problem_Name) {
					query = new StringBuilder(
							"select DISTINCT name from allNode where role='Problem' and ")
							.append(
									Utility.generateQueryAuthorCondition(null,
											"author")).toString();
				} else if (whichField == DialogConstants.Exercise_Name) {
					query = new StringBuilder(
							"select DISTINCT name from allNode where role='Exercise' and ")
							.append(
									Utility.generateQueryAuthorCondition(null,
											"author")).toString();
				} else if (whichField == DialogConstants.Example_Name) {
					query = new StringBuilder(
							"select DISTINCT name from allNode where role='Example' and ")
							.append(
									Utility.generateQueryAuthorCondition(null,
											"author")).toString();
				} else if (whichField == DialogConstants.Solution_Name) {
					query = new StringBuilder(
							"select DISTINCT name from allNode where role='Solution' and ")
							.append(
									Utility.generateQueryAuthorCondition(null,
											"author")).toString();
				} else if (whichField == DialogConstants.Introduction_Name) {
					query = new StringBuilder(
							"select DISTINCT name from allNode where role='Introduction' and ")
							.append(
									Utility.generateQueryAuthorCondition(null,
											"author")).toString();
				} else if (whichField == DialogConstants.Remark_Name) {
					query = new StringBuilder(
							"select DISTINCT name from allNode where role='Remark' and ")
							.append(
									Utility.generateQueryAuthorCondition(null,
											"author")).toString();
				}
				if (query != null) {
					ResultSet rs = statement.executeQuery(query);
					String knowledgeName;
					while (rs.next()) {
						knowledgeName = rs.getString("name");
						// Each distinct node name is looked up again in knowledgeName, and every
						// (name, language) row found there is added as name(language); the name
						// passes through Utility.squote2dquote before going inside the quoted
						// literal.
						if (knowledgeName != null && !"".equals(knowledgeName)) {
							Statement nameStatement = connection
									.createStatement();
							ResultSet languageResult = nameStatement
									.executeQuery(new StringBuilder(
											"select distinct name, language from knowledgeName where knowledgeName='")
											.append(
													Utility.squote2dquote(
															knowledgeName))
											.append("'").toString());
							while (languageResult.next()) {
								// String.valueOf and StringBuilder.append turn a null name or
								// language into the text null instead of failing.
								addCompletion(new StringBuilder(String.valueOf(languageResult
										.getString("name"))).append("(")
										.append(
												languageResult
														.getString("language"))
										.append(")").toString());
							}
							nameStatement.close();
							languageResult.close();
						}

					}
					rs.close();
				}

			} else if (whichField == DialogConstants.vocabulary) {
				// Vocabulary entries are limited to concepts whose allNode row passes the author
				// condition, joined on conceptID = nodeID.
				query = new StringBuilder(
						"select DISTINCT concept_vocabulary.vocabulary from concept_vocabulary,allNode where concept_vocabulary.conceptID=allNode.nodeID and ")
						.append(
								Utility.generateQueryAuthorCondition(
										"allNode", "author")).toString();

				ResultSet rs = statement.executeQuery(query);
				while (rs.next()) {
					if (rs.getString("vocabulary") != null
							&& !"".equals(rs.getString("vocabulary"))) {
						addCompletion(rs.getString("vocabulary"));
					}
				}
				rs.close();
			}
			statement.close();
			connection.close();
		} catch (Exception err) {
			err.printStackTrace(System.out);
		}
	}

	/**
	 * adds a word to the list of completions
	 * 
	 * @param s
	 */
	public void addCompletion(String s) {
		completer.addCompletion(s);
	}

	public void removeCompletion(String s) {
		completer.removeCompletion(s);
	}

	/**
	 * The argument is ignored; every completion is cleared.
	 */
	public void clearCompletions(String s) {
		completer.clearCompletions();
	}

	/**
	 * Applies a completion chosen by selection; events from an ongoing adjustment are skipped, and
	 * an empty model gives nothing to take.
	 */
	public void valueChanged(ListSelectionEvent e) {
		if (e.getValueIsAdjusting()) {
			return;
		}
		if (completionList.getModel().getSize() == 0) {
			return;
		}
		listWindow.setVisible(false);
		// The highlight restarts at the first entry for the next popup.
		highlightIndex = 0;
		final String completionString = (String) completionList
				.getSelectedValue();
		// The Thread is never started; invokeLater runs its run() on the event thread after this
		// listener returns, so the setText (which clears and refills completionListModel) happens
		// once the list has finished with this event. With record foo; and selection bar(en) the
		// text becomes foo;bar(en).
		Thread worker = new Thread() {
			public void run() {
				if (record != null && completionString != null) {
					setText(new StringBuilder(record)
							.append(completionString).toString());
				} else if (completionString != null) {
					setText(completionString);

				}
			}
		};
		SwingUtilities.invokeLater(worker);
	}

	public void focusGained(FocusEvent e) {
	}

	public void focusLost(FocusEvent e) {
		listWindow.setVisible(false);
	}

	/**
	 * Holds the full candidate list and rebuilds the filtered model on every document change of
	 * the outer field.
	 */
	class Completer implements DocumentListener {

		private Pattern pattern;
		private ArrayList completions = new ArrayList();

		public Completer() {
			getDocument().addDocumentListener(this);
		}

		/**
		 * Duplicates are kept: each call appends, so a string loaded twice shows twice when it
		 * matches.
		 */
		public void addCompletion(String s) {
			completions.add(s);
			buildAndShowPopup();
		}

		public void removeCompletion(String s) {
			// ArrayList.remove(Object) drops only the first equal entry.
			completions.remove(s);
			buildAndShowPopup();
		}

		public void clearCompletions() {
			completions.clear();
			buildPopup();
			listWindow.setVisible(false);
		}

		/**
		 * Refills completionListModel from completions and sets input and record; it never shows
		 * the window, which is left to its callers.
		 */
		private void buildPopup() {
			completionListModel.clear();
			Iterator it = completions.iterator();
			int separatorPos = getText().lastIndexOf(';');
			int fullWidthSeparatorPos = getText().lastIndexOf("；");// full-width
			// separator
			int tokenPos = getText().lastIndexOf("::");

			// The later of the ASCII and full-width semicolon wins: in a；b;c that is the ';' at 3,
			// and in x；y (no ';') the '；' at 1.
			if (fullWidthSeparatorPos > separatorPos) {
				separatorPos = fullWidthSeparatorPos;
			}
			// Instance fields complete only the part after the last '::'; with no '::' the model
			// stays empty and input and record keep their earlier values.
			if (whichField == DialogConstants.Instance) {// complete the
				// part after the last "::"
				if (tokenPos != -1) {
					// For Ring::ad, tokenPos is 4, so input is ad and record is Ring::.
					input = getText().substring(tokenPos + 2);
					record = getText().substring(0, tokenPos + 2);
					if (input != null) {
						// The appended .+ makes matches() need the whole entry to be what
						// toPattern(input) matches plus at least one more character, ignoring
						// case.
						pattern = Pattern.compile(new StringBuilder(Utility.toPattern((String) input))
								.append(".+").toString(), Pattern.CASE_INSENSITIVE);

						String s;
						while (it.hasNext()) {
							s = (String) it.next();
							Matcher matcher = pattern.matcher(s);
							if (matcher.matches()) {
								completionListModel.add(completionListModel
										.getSize(), s);
							} else {
								// Entries that do not match are left out and logged to standard
								// output.
								System.out.println(new StringBuilder("pattern ")
										.append(pattern.pattern()).append(" does not match ").append(s).toString());
							}
						}
					} else {
						for (int i = 0; i < completer.completions.size(); i++) {
							completionListModel.add(completionListModel
									.getSize(), (String)completer.completions.get(i));
						}
					}
				}

			} else if (separatorPos == getText().length() - 1) {
			} else {
				// Reached only when the text does not end in a separator; empty text also skips
				// here, since separatorPos -1 equals length-1. For foo;ba, separatorPos is 3,
				// input ba and record foo;.
				if (separatorPos != -1) {
					input = getText().substring(separatorPos + 1);
					record = getText().substring(0, separatorPos + 1);
				} else {
					// No separator: the whole text is the fragment, and a null record makes a
					// chosen entry replace the text.
					input = getText();
					record = null;
				}
				// Both branches compile the same case-insensitive pattern.
				if (whichField != DialogConstants.Category_Name
						&& whichField > 100
						&& whichField != DialogConstants.vocabulary) {
					pattern = Pattern.compile(new StringBuilder(Utility.toPattern((String) input))
							.append(".+").toString(), Pattern.CASE_INSENSITIVE);
				} else {
					pattern = Pattern.compile(new StringBuilder(Utility.toPattern((String) input))
							.append(".+").toString(), Pattern.CASE_INSENSITIVE);
				}
				String s;
				while (it.hasNext()) {
					s = (String) it.next();
					Matcher matcher = pattern.matcher(s);
					if (matcher.matches()) {
						completionListModel.add(completionListModel.getSize(),
								s);
					} else {
						System.out.println(new StringBuilder("pattern ")
						.append(pattern.pattern()).append(" does not match ").append(s).toString());
					}
				}
			}

		}

		/**
		 * Places the window flush under the field at its screen position and packs it to the
		 * list's size; getLocationOnScreen needs the field to be showing. An empty model hides the
		 * window instead.
		 */
		public void showPopup() {
			if (completionListModel.getSize() == 0) {
				listWindow.setVisible(false);
				return;
			}
			Point screenLocation = getLocationOnScreen();
			int popX, popY;
			popX = screenLocation.x;
			popY = screenLocation.y + getHeight();

			listWindow.setLocation(popX, popY);
			listWindow.pack();
			listWindow.setVisible(true);
		}

		private void buildAndShowPopup() {
			// Empty text hides the window without rebuilding, so the model keeps its old entries
			// until the next rebuild.
			if (getText().length() < 1) {
				listWindow.setVisible(false);
				return;
			}
			buildPopup();
			showPopup();
		}

		/**
		 * Every insert, removal or attribute change refilters; setText from an applied completion
		 * also passes through here.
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
	 * Text kept in front of the fragment, up to and including the last separator, or null when
	 * there is none; set by buildPopup and read when a completion is applied.
	 */
	private String record = null;
	/**
	 * The fragment being completed, as cut out by buildPopup.
	 */
	private String input;
	private JTextField field;

	class ListMouseListener extends MouseAdapter {
		public void mouseEntered(MouseEvent e) {
			JList list = (JList) e.getSource();
			// locationToIndex gives the cell under the pointer (-1 for an empty list); the repaint
			// lets the renderer redraw the highlight.
			highlightIndex = list.locationToIndex(e.getPoint());
			list.repaint();
		}

		public void mouseMoved(MouseEvent e) {
			JList list = (JList) e.getSource();
			System.out.println("Moved...");
			highlightIndex = list.locationToIndex(e.getPoint());
			System.out.println(new StringBuilder("Index: ").append(highlightIndex).append(" in list ")
					.append(list.getComponentCount()).toString());
			list.repaint();
		}
	}

	/**
	 * Left and Right move the highlight with wraparound and Enter applies it; other keys go to the
	 * text field unchanged.
	 */
	class ListKeyListener extends KeyAdapter {
		public void keyPressed(KeyEvent e) {
			

			int count = completionList.getModel().getSize();
			if (count > 0) {
				
				if (e.getKeyCode() == KeyEvent.VK_RIGHT) {					
					// With 3 entries, index 2 wraps to 0.
					highlightIndex = (highlightIndex + 1) % count;
					scrollToView();
					
					completionList.repaint();
				}
				
				if (e.getKeyCode() == KeyEvent.VK_LEFT) {
					// Adds count until index-1 is non-negative, then steps back: index 0 with 3
					// entries becomes 3, then 2; an index of -1 from the mouse becomes 2, then 1.
					while ((highlightIndex - 1) < 0) {
						highlightIndex = highlightIndex + count;
					}
					highlightIndex = (highlightIndex - 1) % count;
					scrollToView();
					completionList.repaint();
				}
				
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					// Only an index inside the current model is applied, using the same deferred
					// setText with record prepended as valueChanged.
					if (highlightIndex < count && highlightIndex >= 0) {
						final String completionString = completionList
								.getModel().getElementAt(highlightIndex)
								.toString();
						Thread worker = new Thread() {
							public void run() {
								if (record != null && completionString != null) {
									setText(new StringBuilder(record).append(completionString)
											.toString());
								} else if (completionString != null) {
									setText(completionString);

								}
							}
						};
						SwingUtilities.invokeLater(worker);
					}
				}
			}

		}

	}

	/**
	 * Scrolls the list inside listScroller so the highlighted cell is visible.
	 */
	public void scrollToView() {
		
		Rectangle rect = completionList.getCellBounds(highlightIndex,
				highlightIndex);
		System.out.println(new StringBuilder(" -- ").append(highlightIndex).append(" -- ")
				.toString());
		completionList.scrollRectToVisible(rect);
		
	}

	/**
	 * Compares by text, so every entry equal to the highlighted entry's text counts as
	 * highlighted; an out-of-range index gives false.
	 */
	public boolean isHighlight(String value) {
		boolean result = false;
		
		if (highlightIndex >= 0
				&& highlightIndex < completionList.getModel().getSize()) {
			if (completionList.getModel().getElementAt(highlightIndex)
					.toString().equals(value)) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * One label is reused as the stamp for every cell.
	 */
	class MyCellRenderer extends JLabel implements ListCellRenderer {

		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			// The index param isn't always valid, so just use the value.

			String s = value.toString();
			setText(s);
			// Selected cells get light grey; the highlight check below runs afterwards and
			// overrides that with the list's selection background.
			if (isSelected) {
				setBackground(Color.LIGHT_GRAY);
				setForeground(list.getSelectionForeground());
			} else {
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}
			if (isHighlight(value.toString())) {
				setBackground(list.getSelectionBackground());
			}

			setEnabled(list.isEnabled());
			setFont(list.getFont());
			// A JLabel paints its background only when opaque.
			setOpaque(true);

			return this;
		}
	}
}
