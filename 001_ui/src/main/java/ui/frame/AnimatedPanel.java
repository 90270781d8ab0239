/*
 * Paints a centred icon, a twelve-spoke spinner and a message in one language; the Swing timer
 * moves the spinner and repaints, and paintComponent draws the spinner only while that timer runs.
 * start and stop hand the timer change to the event thread with invokeLater, so the spinner starts
 * or stops a little after the call returns.
 */
package ui.frame;

import constants.GTextbookConstants;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * The "waiting" card shown while a worker thread runs: the icon and the message in the chosen
 * language, under a turning spinner while started. start and stop may be called from any thread.
 */
public class AnimatedPanel extends JPanel {

	private final String message;
	private final ImageIcon icon;
	private int angle = 0;
	/**
	 * Every 80 ms the pattern moves one spoke (30 degrees) and wraps at 360, so it turns a full
	 * circle in twelve ticks, about 960 ms.
	 */
	private final Timer timer = new Timer(80, e -> {
		angle = (angle + 30) % 360;
		repaint();
	});

	public AnimatedPanel(String englishMessage, String chineseMessage, ImageIcon icon, int language) {
		// Any language number other than Chinese gives the English message.
		this.message = language == GTextbookConstants.Chinese ? chineseMessage : englishMessage;
		this.icon = icon;
	}

	public void start() {
		SwingUtilities.invokeLater(timer::start);
	}

	public void stop() {
		SwingUtilities.invokeLater(timer::stop);
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// Drawing on a copy keeps the hints, stroke and colour from reaching the caller's
		// Graphics; the copy is disposed at the end.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		int x = getWidth() / 2, y = getHeight() / 2;
		if (icon != null && icon.getIconWidth() > 0)
			icon.paintIcon(this, g2, x - icon.getIconWidth() / 2, y - 40 - icon.getIconHeight());
		if (timer.isRunning()) {
			g2.setStroke(new BasicStroke(4));
			for (int i = 0; i < 12; i++) {
				double a = Math.toRadians(angle + i * 30);
				// Alpha is 20 + i*19, so it runs from 20 for spoke 0 to 229 for spoke 11, and the
				// spokes fade from the darkest one.
				g2.setColor(new Color(60, 60, 60, 20 + i * 19));
				g2.drawLine(x + (int) (10 * Math.cos(a)), y + (int) (10 * Math.sin(a)), x + (int) (20 * Math.cos(a)), y + (int) (20 * Math.sin(a)));
			}
		}
		if (message != null && message.length() > 0) {
			g2.setFont(getFont());
			g2.setColor(getForeground());
			FontMetrics fm = g2.getFontMetrics();
			// The text's top sits 30 px below the centre, under the spinner.
			g2.drawString(message, x - fm.stringWidth(message) / 2, y + 30 + fm.getAscent());
		}
		g2.dispose();
	}
}
