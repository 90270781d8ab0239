/*
 * Panel laid out left to right with an ImageDropPanel and a browse button; the button opens a
 * ShowFrame on the figure directory as a file URL, with English and Chinese titles and the current
 * language number.
 */
package ui.frame.dialog.panel;

import constants.GTextbookConstants;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

import ui.view.ShowFrame;

public class FigurePage extends JPanel implements ActionListener{
	private ImageDropPanel imageDropPanel;
	private LangButton browseComputer;

	public FigurePage(int language) {
		this.setLayout(new BoxLayout(this,BoxLayout.X_AXIS));
		imageDropPanel = new ImageDropPanel(); 
		
		browseComputer =new LangButton("browse...","浏览",language);
		browseComputer.addActionListener(this);		
		this.add(imageDropPanel);
		this.add(browseComputer);		
		
	}
	
	public void actionPerformed(ActionEvent e){
		if (e.getSource()==browseComputer){
			// Each press opens a new frame, and the panel keeps no reference to it.
			ShowFrame frame = new ShowFrame(new StringBuilder("file:///").append(
					GTextbookConstants.FIGURE_DIRECTORY.toString()).toString(),
					"Drag a figure","拖动一个图形",
					GTextbookConstants.language.getNum());
			frame.setVisible(true);
		}
	}

	public ImageDropPanel getImageDropPanel() {
		return imageDropPanel;
	}

	public void setImageDropPanel(ImageDropPanel imageDropPanel) {
		this.imageDropPanel = imageDropPanel;
	}
	
}
