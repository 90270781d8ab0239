/*
 * A bordered bar of sunken labels in one left-aligned row. It shows the current item's name and
 * type and several counts. The constructor adds the labels once, in a fixed order. Each setter
 * fills in one label's text and sets its font for the current language. Most setters also fix the
 * label's preferred width. A no-argument form either clears the text or shows the caption with no
 * number.
 */
package ui.view;

import constants.GTextbookConstants;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;

public class StatusBar extends JPanel {

	public StatusBar() {
		super();
		// Left alignment with 10 pixel horizontal and 5 pixel vertical gaps keeps the labels
		// packed from the left edge in the order they are added.
		setLayout(new FlowLayout(FlowLayout.LEFT, 10, 5));
		// A 1 pixel black outer line wraps a raised bevel, so the bar stands apart from the
		// content above it.
		setBorder(new CompoundBorder(
				BorderFactory.createLineBorder(Color.black, 1), BorderFactory
						.createBevelBorder(BevelBorder.RAISED)));
		// The order of these add calls is the left-to-right order on screen. The extra 10 pixel
		// strut separates the type and name from the counts.
		add(typePane);
		add(namePane);
		add(Box.createHorizontalStrut(10));
		add(deriveNumPane);
		add(generateNumPane);
		add(axiNumPane);
		add(defNumPane);
		add(theNumPane);
		add(formNumPane);
	}

	/**
	 * The font follows the global language setting. If the language is neither English nor
	 * Chinese, the label keeps its current font.
	 */
	public void setNamePane(String name) {

		namePane.setText(name);

		if (GTextbookConstants.language.getNum() == GTextbookConstants.English) {
			namePane.setFont(GTextbookConstants.Status_English_Font);
		} else if (GTextbookConstants.language.getNum() == GTextbookConstants.Chinese) {
			namePane.setFont(GTextbookConstants.Status_Chinese_Font);
		}

		// The name label is given 200 pixels, twice the 100 the other labels use, so longer names
		// fit.
		namePane.setPreferredSize(new Dimension(200, 20));
	}

	/**
	 * Passing null clears the label's text. Its font and size are left as they were.
	 */
	public void setNamePane() {

		namePane.setText(null);
	}

	/**
	 * Only codes 105 and 108 change the text, to Definition and Theorem. Any other code leaves the
	 * previous text in place, though the font and width are still reset.
	 */
	public void setTypePane(int type) {
		if (type == 105)
			typePane.setText("Definition");
		if (type == 108)
			typePane.setText("Theorem");

		if (GTextbookConstants.language.getNum() == GTextbookConstants.English) {
			typePane.setFont(GTextbookConstants.Status_English_Font);
		} else if (GTextbookConstants.language.getNum() == GTextbookConstants.Chinese) {
			typePane.setFont(GTextbookConstants.Status_Chinese_Font);
		}

		typePane.setPreferredSize(new Dimension(100, 20));
	}

	public void setTypePane() {

		typePane.setText(null);
	}

	public void setDefNumPane(int defNum) {
		// The shown value is the argument plus 10. For example, defNum 3 displays as Def. Num. 13.
		defNumPane.setText("Def. Num. " + (10 + defNum));
		if (GTextbookConstants.language.getNum() == GTextbookConstants.English) {
			defNumPane.setFont(GTextbookConstants.Status_English_Font);
		} else if (GTextbookConstants.language.getNum() == GTextbookConstants.Chinese) {
			defNumPane.setFont(GTextbookConstants.Status_Chinese_Font);
		}

		defNumPane.setPreferredSize(new Dimension(100, 20));
	}

	public void setTheNumPane(int theNum) {
		// As with the definition count, 10 is added first. For example, theNum 0 displays as Thm.
		// Num. 10.
		theNumPane.setText("Thm. Num. " + (10 + theNum));
		if (GTextbookConstants.language.getNum() == GTextbookConstants.English) {
			theNumPane.setFont(GTextbookConstants.Status_English_Font);
		} else if (GTextbookConstants.language.getNum() == GTextbookConstants.Chinese) {
			theNumPane.setFont(GTextbookConstants.Status_Chinese_Font);
		}

		theNumPane.setPreferredSize(new Dimension(100, 20));
	}

	public void setAxiNumPane(int theNum) {
		// Unlike the definition and theorem counts, this value is shown as given, with nothing
		// added.
		axiNumPane.setText("Axi. Num. " + theNum);
		if (GTextbookConstants.language.getNum() == GTextbookConstants.English) {
			axiNumPane.setFont(GTextbookConstants.Status_English_Font);
		} else if (GTextbookConstants.language.getNum() == GTextbookConstants.Chinese) {
			axiNumPane.setFont(GTextbookConstants.Status_Chinese_Font);
		}

		axiNumPane.setPreferredSize(new Dimension(100, 20));
	}

	/**
	 * Shows only the caption, with no number, while keeping the same font rule and width as the
	 * numbered form.
	 */
	public void setAxiNumPane() {
		axiNumPane.setText("Axi. Num. ");
		if (GTextbookConstants.language.getNum() == GTextbookConstants.English) {
			axiNumPane.setFont(GTextbookConstants.Status_English_Font);
		} else if (GTextbookConstants.language.getNum() == GTextbookConstants.Chinese) {
			axiNumPane.setFont(GTextbookConstants.Status_Chinese_Font);
		}

		axiNumPane.setPreferredSize(new Dimension(100, 20));
	}

	public void setFormNumPane(int theNum) {
		// The number is shown as passed, after the For. Num. caption.
		formNumPane.setText("For. Num. " + theNum);
		if (GTextbookConstants.language.getNum() == GTextbookConstants.English) {
			formNumPane.setFont(GTextbookConstants.Status_English_Font);
		} else if (GTextbookConstants.language.getNum() == GTextbookConstants.Chinese) {
			formNumPane.setFont(GTextbookConstants.Status_Chinese_Font);
		}

		formNumPane.setPreferredSize(new Dimension(100, 20));
	}

	public void setFormNumPane() {
		// Shows only the caption, with no number.
		formNumPane.setText("For. Num. ");
		if (GTextbookConstants.language.getNum() == GTextbookConstants.English) {
			formNumPane.setFont(GTextbookConstants.Status_English_Font);
		} else if (GTextbookConstants.language.getNum() == GTextbookConstants.Chinese) {
			formNumPane.setFont(GTextbookConstants.Status_Chinese_Font);
		}

		formNumPane.setPreferredSize(new Dimension(100, 20));
	}

	
	
	
	public void setDeriveNumPane() {
		// Shows only the Derive caption, with no number.
		deriveNumPane.setText("Derive " );
		if (GTextbookConstants.language.getNum() == GTextbookConstants.English) {
			deriveNumPane.setFont(GTextbookConstants.Status_English_Font);
		} else if (GTextbookConstants.language.getNum() == GTextbookConstants.Chinese) {
			deriveNumPane.setFont(GTextbookConstants.Status_Chinese_Font);
		}

		deriveNumPane.setPreferredSize(new Dimension(100, 20));
	}

	public void setDeriveNumPane(int theNum) {
		// The number is shown as passed, after the Derive caption.
		deriveNumPane.setText("Derive " + theNum);
		if (GTextbookConstants.language.getNum() == GTextbookConstants.English) {
			deriveNumPane.setFont(GTextbookConstants.Status_English_Font);
		} else if (GTextbookConstants.language.getNum() == GTextbookConstants.Chinese) {
			deriveNumPane.setFont(GTextbookConstants.Status_Chinese_Font);
		}

		deriveNumPane.setPreferredSize(new Dimension(100, 20));
	}
	
	
	
	
	public void setGenerateNumPane() {
		// Shows only the Gener caption, with no number.
		generateNumPane.setText("Gener " );
		if (GTextbookConstants.language.getNum() == GTextbookConstants.English) {
			generateNumPane.setFont(GTextbookConstants.Status_English_Font);
		} else if (GTextbookConstants.language.getNum() == GTextbookConstants.Chinese) {
			generateNumPane.setFont(GTextbookConstants.Status_Chinese_Font);
		}

		generateNumPane.setPreferredSize(new Dimension(100, 20));
	}

	public void setGenerateNumPane(int theNum) {
		// The number is shown as passed, after the Gener caption.
		generateNumPane.setText("Gener " + theNum);
		if (GTextbookConstants.language.getNum() == GTextbookConstants.English) {
			generateNumPane.setFont(GTextbookConstants.Status_English_Font);
		} else if (GTextbookConstants.language.getNum() == GTextbookConstants.Chinese) {
			generateNumPane.setFont(GTextbookConstants.Status_Chinese_Font);
		}

		generateNumPane.setPreferredSize(new Dimension(100, 20));
	}
	

	/**
	 * These field initializers run before the constructor body, so every label exists when the
	 * constructor adds them, even though the fields are declared later in the class.
	 */
	private StatusPane namePane = new StatusPane();

	private StatusPane typePane = new StatusPane();

	private StatusPane defNumPane = new StatusPane();

	private StatusPane theNumPane = new StatusPane();

	private StatusPane axiNumPane = new StatusPane();

	private StatusPane formNumPane = new StatusPane();
	
	private StatusPane deriveNumPane = new StatusPane();
	
	private StatusPane generateNumPane=new StatusPane();

	/**
	 * Shared look for every label in the bar: light gray background, black text, centered, a
	 * lowered bevel border and a default 100 by 20 preferred size.
	 */
	class StatusPane extends JLabel {

		public StatusPane() {

			super();
			setBackground(Color.LIGHT_GRAY);
			setForeground(Color.BLACK);
			setHorizontalAlignment(CENTER);
			setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
			setPreferredSize(new Dimension(100, 20));

		}

	}
}
