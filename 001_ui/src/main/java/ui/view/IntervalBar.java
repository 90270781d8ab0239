/*
 * Label that marks an insertion point in a panel. It shows an idle image, switches to an insert
 * image with a tooltip while the mouse is over it, and opens a popup holding a language-labelled
 * "Add" menu on the platform's popup trigger. It records its own position in the parent through
 * BookStructure. Its getParent is overridden to return the stored panel. Images are read as
 * class-relative resources.
 */
package ui.view;

import constants.GTextbookConstants;

import java.awt.Component;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.MalformedURLException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public class IntervalBar extends JLabel implements BookStructure {
	public IntervalBar(JPanel parent, int position, int language) {

		// The idle icon is kept so that mouseExited can restore it without reading the file again.
		initialBar = createImageIcon("images/initial.gif");
		setIcon(initialBar);

		this.indexForParent = position;
		this.parent = parent;

		// Field initialisers run before the constructor body, so mouseHandler already exists here.
		addMouseListener(mouseHandler);

		addMenu = new LangMenu("Add", "新增", language);
		addKOMenu = new LangMenu("Knowledge Object", "知识对象", language);

		insertPopup.add(addMenu);
		if (language == GTextbookConstants.Chinese) {
			JLabel buf = new JLabel("fsafdafda");

		}
	}

	class MouseHandler extends MouseAdapter {

		public void mouseEntered(MouseEvent e) {

			// getParent is virtual, so this reads the panel stored in the bar, and the tooltip
			// cast requires that panel to be a TitlePanel. The background change below also
			// applies to the stored panel.
			chosenComponent = e.getComponent();
			((JLabel) chosenComponent).setIcon(createImageIcon("images/insert.gif"));
			((JLabel) chosenComponent).setToolTipText("Insert here: "
					+ ((TitlePanel) e.getComponent().getParent()).getName());
			chosenComponent.validate();
			chosenComponent.getParent().setBackground(GTextbookConstants.Knowledge_Select_Color);

		}

		public void mouseExited(MouseEvent e) {
			chosenComponent = e.getComponent();
			((JLabel) chosenComponent).setIcon(initialBar);

			chosenComponent.validate();
			chosenComponent.getParent().setBackground(GTextbookConstants.Knowledge_Background_Color);
		}

		public void mousePressed(MouseEvent e) {

			// The popup trigger is checked on both press and release because platforms differ on
			// which of the two events carries it.
			if (e.isPopupTrigger()) {

				processPopupTrigger(e);

			}

		}

		public void mouseReleased(MouseEvent e) {
			if (e.isPopupTrigger()) {
				processPopupTrigger(e);
			}

		}

		public void processPopupTrigger(MouseEvent e) {
			insertPopup.show((Component) e.getSource(), e.getPoint().x, e.getPoint().y);

		}

	}

	/**
	 * Returns an ImageIcon loaded from the given resource path.
	 */
	protected static ImageIcon createImageIcon(String path) {
		try {
			BufferedInputStream in = new BufferedInputStream(IntervalBar.class
					.getResourceAsStream(path));
			
			try {
				Image image = ImageIO.read(in);
				return new ImageIcon(image);
			} finally {
				// Closes the stream in finally, so it is released even when decoding fails.
				in.close();
			}
		} catch (MalformedURLException mue) {
			throw new IllegalStateException("Invalid picture URL.");
		} catch (IOException ioe) {
			throw new IllegalStateException("Invalid picture or picture URL.");
		}
	}

	/**
	 * Any caller of getParent on this bar, including the mouse handlers, gets the panel passed to
	 * the constructor rather than the Swing container the bar was added to.
	 */
	@Override
	
	public JPanel getParent() {
		return parent;
	}

	
	public void setParent(JPanel parent) {
		this.parent = parent;
	}

	

	@Override
	public int getIndexForParent() {
		return indexForParent;
	}

	// assign a new indexForParent for intervalBar
	@Override
	public void setIndexForParent(int indexForParent) {
		this.indexForParent = indexForParent;
	}

	private MouseHandler mouseHandler = new MouseHandler();
	private Component chosenComponent;

	private ImageIcon initialBar;

	private JPopupMenu insertPopup = new JPopupMenu("insertPopup");

	private LangMenu addMenu;

	private LangMenu addKOMenu;// Knowledge Object

	private InsertViewAction addBlockAction;

	private InsertViewAction addDefAction;

	private InsertViewAction addTheAction;

	private int indexForParent;

	private JPanel parent;

}
