/*
 * Starts the demo by creating the application object in main and deferring all window building to
 * the Swing event thread through invokeLater. creatGUI creates the frame, then calls
 * buildInfinitePanel, which needs that frame to attach the progress glass pane. It then sizes the
 * window to the screen, loads reserve words and builds the view before showing the window. Getters
 * expose the window, view and glass pane to other parts of the program.
 */
package GSR;

import constants.GTextbookConstants;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import ui.frame.InfiniteProgressPanel;

public class GeometrySimplificationDemo {
	private Frame window;
	private GView view;
	private static GeometrySimplificationDemo theApp;
	private InfiniteProgressPanel glassPane;
	
	public static void main(String[] args) {
		theApp = new GeometrySimplificationDemo();//主函数，程序入口
		SwingUtilities.invokeLater (new Runnable () { 
			public void run () {
				theApp.creatGUI();
			}
		});
	}
	//创建了GUI框架，设置了窗口大小和一些参数
	private void creatGUI() {
		window = new Frame ("Geometry Statement Simplification Demo",this);
		window.getContentPane().setLayout(new BorderLayout());
		window.getContentPane().add("Center", buildInfinitePanel());
		Toolkit theKit = window.getToolkit(); 
		Dimension wndSize = theKit.getScreenSize(); 
		// The window is anchored at the top-left corner, spans the full screen width and leaves
		// 100 pixels of height free; a 1920x1080 screen gives a 1920x980 window.
		window.setBounds (0, 0, wndSize.width, wndSize.height - 100);
		GTextbookConstants.initialReserveWords();	
		 window.addWindowListener(new WindowHandler());
		 // On IOException the view stays null, the window is disposed and never opens.
		 try {
			view = new GView(this);
		} catch (IOException e) {
			e.printStackTrace();
			window.dispose();
			return;
		}	
		window.setVisible (true);
	}
	public Container buildInfinitePanel(){//创建进度条
		// The returned panel is empty, and it fills the center region while the progress panel
		// covers the frame as its glass pane.
		JPanel pane = new JPanel(new BorderLayout());		
		glassPane = new InfiniteProgressPanel();
		window.setGlassPane(glassPane);		
		return pane;
	}
	public Frame getWindow() {
		return window;
	}
	
	class WindowHandler extends WindowAdapter {
		public void windowClosing(WindowEvent e) {
		}
	}

	public InfiniteProgressPanel getGlassPane() {
		return glassPane;
	}

	public void setGlassPane(InfiniteProgressPanel glassPane) {
		this.glassPane = glassPane;
	}

	public GView getView() {
		return view;
	}

	public void setView(GView view) {
		this.view = view;
	}
}
