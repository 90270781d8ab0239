/*
 * Opens a small window whose label exports the file as a copy drag. A Robot then presses on the
 * label, glides to the target and releases, so the target's drop handling gets a real drag of a
 * file list. The window is disposed after a pause.
 */
package ui;

import java.awt.Component;
import java.awt.Point;
import java.awt.Robot;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Collections;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.TransferHandler;

/** A file dragged with the mouse from a window of its own, as from a file manager. */
public class Figures {

	public static void drag(File file, Component target) throws Exception {
		JLabel source = new JLabel(file.getName());
		// Offers only COPY and hands out the file as a one-element file list, whatever flavour is
		// asked for.
		source.setTransferHandler(new TransferHandler() {
			public int getSourceActions(JComponent c) {
				return COPY;
			}

			protected Transferable createTransferable(JComponent c) {
				return new Transferable() {
					public DataFlavor[] getTransferDataFlavors() {
						return new DataFlavor[] { DataFlavor.javaFileListFlavor };
					}

					public boolean isDataFlavorSupported(DataFlavor flavor) {
						return DataFlavor.javaFileListFlavor.equals(flavor);
					}

					public Object getTransferData(DataFlavor flavor) {
						return Collections.singletonList(file);
					}
				};
			}
		});
		// Each Robot move with the button held reaches this listener, which starts the drag
		// export.
		source.addMouseMotionListener(new MouseAdapter() {
			public void mouseDragged(MouseEvent e) {
				source.getTransferHandler().exportAsDrag(source, e, TransferHandler.COPY);
			}
		});
		JFrame frame = new JFrame("Files");
		Gui.onEdt(() -> {
			frame.add(source);
			frame.setBounds(860, 600, 150, 60);
			frame.setVisible(true);
		});
		Gui.pause(500);
		// Screen locations are read on the event thread, and the array lets the lambda hand them
		// back.
		Point[] p = new Point[2];
		Gui.onEdt(() -> {
			p[0] = source.getLocationOnScreen();
			p[1] = target.getLocationOnScreen();
		});
		Robot robot = new Robot();
		robot.setAutoDelay(30);
		robot.mouseMove(p[0].x + 20, p[0].y + 10);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		// Twenty steps lead from 20,10 inside the label to 30,20 inside the target: with the label
		// at 0,0 and the target at 400,200, step 10 lands at 225,115.
		for (int i = 1; i <= 20; i++)
			robot.mouseMove(p[0].x + 20 + (p[1].x + 30 - p[0].x - 20) * i / 20, p[0].y + 10 + (p[1].y + 20 - p[0].y - 10) * i / 20);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		robot.waitForIdle();
		Gui.pause(500);
		Gui.onEdt(frame::dispose);
	}
}
