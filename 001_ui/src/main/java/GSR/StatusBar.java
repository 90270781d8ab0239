/*
 * A bordered status strip with two sunken, centered labels: a definition count and a
 * simplification step count, separated by a 10-pixel gap. Each setter rewrites its label's text,
 * picks a font for the current language and widens the label from its 100-pixel default.
 */
package GSR;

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

@SuppressWarnings("serial")
public class StatusBar extends JPanel {
	public StatusBar() {
		setLayout(new FlowLayout(FlowLayout.LEFT, 10, 5));
		setBorder(new CompoundBorder(BorderFactory.createLineBorder(Color.black, 1), BorderFactory.createBevelBorder(BevelBorder.RAISED)));
		add(defNumPane);
		add(Box.createHorizontalStrut(10));
		add(stepNumPane);

	}
	
	public void setDefNumPane(int defNum) {
		defNumPane.setText("Def. Num. " + defNum);
		// If the language is neither English nor Chinese, the label keeps whatever font it already
		// had.
		if (GTextbookConstants.language.getNum() == GTextbookConstants.English)
			defNumPane.setFont(GTextbookConstants.Status_English_Font);
		else if (GTextbookConstants.language.getNum() == GTextbookConstants.Chinese)
			defNumPane.setFont(GTextbookConstants.Status_Chinese_Font);
		defNumPane.setPreferredSize(new Dimension(150,20));
	}
	
	public void setStepNumPane(int defNum) {
		// The number passed in becomes the step count; for example, 7 shows "Simplification Steps:
		// 7".
		stepNumPane.setText("Simplification Steps: " + defNum);
		if (GTextbookConstants.language.getNum() == GTextbookConstants.English)
			stepNumPane.setFont(GTextbookConstants.Status_English_Font);
		else if (GTextbookConstants.language.getNum() == GTextbookConstants.Chinese)
			stepNumPane.setFont(GTextbookConstants.Status_Chinese_Font);
		stepNumPane.setPreferredSize(new Dimension(200,20));
	}

	/**
	 * These field initializers run before the constructor body, so both labels exist when the
	 * constructor adds them, even though they are declared below it.
	 */
	private StatusPane defNumPane = new StatusPane();
	private StatusPane stepNumPane = new StatusPane();
	
	class StatusPane extends JLabel {
		public StatusPane() {
			setBackground(Color.LIGHT_GRAY);
			setForeground(Color.BLACK);
			setHorizontalAlignment(JLabel.CENTER);
			setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
			setPreferredSize(new Dimension(100, 20));
		}
	}

}
