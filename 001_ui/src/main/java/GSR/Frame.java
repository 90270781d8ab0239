/*
 * A top-level window that holds a reference to the demo application, sets its title on
 * construction and ends the program when closed.
 */
package GSR;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

@SuppressWarnings("serial")
public class Frame extends JFrame implements ActionListener {
	private GeometrySimplificationDemo theApp;
 	
	public Frame(String title, GeometrySimplificationDemo theApp) {
 		this.theApp = theApp;
 		setTitle(title);
 		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
 	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}
}
