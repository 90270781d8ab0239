package ui.frame;

import constants.GTextbookConstants;

import javax.swing.ImageIcon;

public class UIHelper {

	/**
	 * The image of that name among the installation's images. A missing file gives an icon with
	 * no image, as GTFrame's icons do.
	 */
	public static ImageIcon readImageIcon(String fileName) {
		return new ImageIcon(GTextbookConstants.RESOURCE_DIRECTORY + "/presentation/images/" + fileName);
	}
}
