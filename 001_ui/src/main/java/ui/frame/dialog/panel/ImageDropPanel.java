package ui.frame.dialog.panel;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.net.URI;
import java.util.List;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * The static figures of a page: image files dropped onto the panel, or figures read back from the
 * knowledge base, each shown as a FigurePanel with its name.
 */
public class ImageDropPanel extends JPanel {

	private Vector<FigurePanel> figureList = new Vector<FigurePanel>();

	public ImageDropPanel() {
		super(new FlowLayout(FlowLayout.LEFT));
		// an empty panel still offers room to drop on
		setPreferredSize(new Dimension(500, 150));
		setBorder(BorderFactory.createEtchedBorder());
		new DropTarget(this, DnDConstants.ACTION_COPY, new DropTargetAdapter() {
			@SuppressWarnings("unchecked")
			public void drop(DropTargetDropEvent e) {
				e.acceptDrop(DnDConstants.ACTION_COPY);
				try {
					if (e.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
						for (File f : (List<File>) e.getTransferable().getTransferData(DataFlavor.javaFileListFlavor))
							addImageFile(f);
					} else {
						// a file path or file: URL per line
						String text = (String) e.getTransferable().getTransferData(DataFlavor.stringFlavor);
						for (String line : text.split("\\s*\\n\\s*"))
							addImageFile(line.startsWith("file:") ? new File(new URI(line)) : new File(line.trim()));
					}
					e.dropComplete(true);
				} catch (Exception ex) {
					ex.printStackTrace();
					e.dropComplete(false);
				}
			}
		});
	}

	/**
	 * Adds the image of the file, scaled to the height of 100, with an empty name for the user to
	 * type. A file that is no image is left out.
	 */
	public void addImageFile(File file) throws java.io.IOException {
		Image image = ImageIO.read(file);
		if (image == null)
			return;
		addFigure(new FigurePanel(new ImageIcon(image.getScaledInstance(-1, 100, Image.SCALE_SMOOTH)), file.getAbsolutePath()));
	}

	public void showImage(String name, Image image, String localPath) {
		addFigure(new FigurePanel(name, new ImageIcon(image), localPath));
	}

	private void addFigure(FigurePanel figure) {
		figureList.add(figure);
		add(figure);
		revalidate();
		repaint();
	}

	public Vector<FigurePanel> getFigureList() {
		return figureList;
	}
}
