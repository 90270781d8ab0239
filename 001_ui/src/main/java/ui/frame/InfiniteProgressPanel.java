package ui.frame;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.KeyAdapter;
import java.awt.event.MouseAdapter;

import javax.swing.SwingUtilities;

/**
 * The glass pane that covers a window while long work runs: it greys the window, turns a spinner
 * and takes the mouse and keyboard input. start and stop may be called from any thread.
 */
public class InfiniteProgressPanel extends AnimatedPanel {

	public InfiniteProgressPanel() {
		super("", "", null, 0);
		setOpaque(false);
		addMouseListener(new MouseAdapter() {
		});
		addMouseMotionListener(new MouseAdapter() {
		});
		addKeyListener(new KeyAdapter() {
		});
	}

	public void start() {
		SwingUtilities.invokeLater(() -> {
			setVisible(true);
			requestFocusInWindow();
		});
		super.start();
	}

	public void stop() {
		super.stop();
		SwingUtilities.invokeLater(() -> setVisible(false));
	}

	protected void paintComponent(Graphics g) {
		g.setColor(new Color(255, 255, 255, 160));
		g.fillRect(0, 0, getWidth(), getHeight());
		super.paintComponent(g);
	}
}
