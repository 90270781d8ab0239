/*
 * A Swing window that loads an example file, turns its commands into a sketch model and shows it
 * in a SketchView under a row of buttons. Loading passes through XmlUtils.loadExample and then
 * CommandParser.startParse; a nonzero code from either stops the load and is shown in an error
 * dialog. The constructor order matters: setupControls creates m_view, the model then registers
 * that view as an observer, and the parser is built before the file is parsed. All buttons share
 * one handler class that dispatches on the action command and refreshes the view.
 */
package BriviZo;

import BriviZo.tools.XmlUtils;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JToggleButton;
import javax.swing.filechooser.FileNameExtensionFilter;

public class GeoFrame extends JFrame {

	Image image;
	public Graphics g;
	public int wMax = 700;
	public int hMax = 700;

	JToggleButton moveButton = new JToggleButton("Move"); // 转换两种模式：绘制模式/移动模式
	JToggleButton showaxisButton = new JToggleButton("Show Axis", true); // 显示坐标尺
	JButton       zoominButton = new JButton("Zoom In"); // 放大
	JButton       zoomoutButton = new JButton("Zoom Out"); // 缩小
	JButton       closeButton = new JButton("Close"); // 关闭
	JButton       saveimgButton = new JButton("Save");

	private     SketchModel  m_sketch; // 面板数据模型
	private     SketchView   m_view; // 面板视图
	private CommandParser m_parser;

	protected boolean f_mnAxis = true;

	public static void main(String[] args) throws IOException {
		// The first command-line argument is the example path, with a built-in default otherwise;
		// the constructor shows the frame, so nothing more is called here.
		GeoFrame frame = new GeoFrame(args.length > 0 ? args[0] : "D:\\workspace\\example\\steiner.exmp");
	}

	public GeoFrame(String fPath) throws IOException {
		super("GEODRAW");

		Container contentPane = getContentPane();
		pack();

		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		// This size replaces whatever pack chose, since pack runs first on an empty content pane.
		setSize(wMax, hMax);

		// 设置背景色
		contentPane.setForeground(Color.red);
		contentPane.setBackground(Color.white);
		setLocationRelativeTo(null);

		// Must run before the model is built, because m_view is created inside setupControls and
		// addObserver would otherwise receive null.
		setupControls(); // 设置控件
		m_sketch = new SketchModel(this);
		m_sketch.addObserver(m_view);
		m_parser = new CommandParser(this);
		contentPane.add(m_view, "Center");

		loadExampleFromFile(fPath);
		setVisible(true);
		repaint();
	}

	/**
	 * Returns 0 on success. XmlUtils code -1 means XML parsing error, -2 means I/O exception, and
	 * any other nonzero code gets a generic I/O message; the panel is refreshed only after both
	 * steps succeed.
	 */
	private int loadExampleFromFile(String fPath) {
		int ret = 0;
		System.out.println("You chose to open Example file: " + fPath);
		XmlUtils tputil = new XmlUtils();
		ret = tputil.loadExample(fPath);
		if (ret != 0) {
			JOptionPane.showMessageDialog(getParent(),
					"Failed to load Example data, cause " + (ret == -1 ? "xml parsing error." :
						ret == -2 ? "I/O exception." : " I/O error."), "Error", JOptionPane.ERROR_MESSAGE);
			return ret;
		}

		tputil.dumpResult();
		ret = m_parser.startParse(tputil.getCommands());
		if (ret != 0) {
			JOptionPane.showMessageDialog(getParent(), "Command parse error, error code is " + ret + "\n\r" + m_parser.getLastError(), "Error",
					JOptionPane.ERROR_MESSAGE);

			return ret;
		}

		updateMainPanel();
		return ret;
	}

	private void disclose() {
		dispose();
	}

	private void onButton_Move() {
		// 判断状态
		if (moveButton.isSelected()) {
			// 状态为移动模式。
			m_view.setCursor(new Cursor(Cursor.HAND_CURSOR));
			// The cursor and the view's move state both follow the toggle's selected state.
			m_view.setMoveStat(true);

		} else {
			m_view.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			m_view.setMoveStat(false);
		}
		updateMainPanel();
	}

	public String swit = "None";

	class ButtonHandler implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// The action command defaults to the button label, so each string compared here must
			// match a label set on the fields above; renaming a label silently stops its dispatch.
			// swit keeps the last command.
			swit = e.getActionCommand();

			if (swit.equals("Move")) {
				onButton_Move();
			} else if (swit.equals("Close")) {
				disclose();
			} else if (swit.equals("Zoom In"))
				m_view.ZoomIn();
			else if (swit.equals("Zoom Out"))
				m_view.ZoomOut();
			else if (swit.equals("Show Axis")) {
				// Flips the stored flag rather than reading the toggle; both start true, so they
				// stay in step while only this handler changes them.
				setMNAxisFlag(!f_mnAxis);
			} else if (swit.equals("Save")) {
				SaveCurFrameToImageFile();
			}
			updateMainPanel();
		}

	};

	void setupControls() {

		moveButton.addActionListener(new ButtonHandler());
		showaxisButton.addActionListener(new ButtonHandler());
		zoominButton.addActionListener(new ButtonHandler());
		saveimgButton.addActionListener(new ButtonHandler());
		zoomoutButton.addActionListener(new ButtonHandler());
		closeButton.addActionListener(new ButtonHandler());
		m_view = new SketchView(this);
		Panel panel = new Panel();
		panel.add(moveButton);
		panel.add(showaxisButton);
		panel.add(zoominButton);
		panel.add(zoomoutButton);
		panel.add(saveimgButton);
		panel.add(closeButton);
		// "North" is the BorderLayout position, leaving "Center" for the view.
		add("North", panel);
	}

	public void SaveCurFrameToImageFile() {
		JFileChooser chooser = new JFileChooser();
		FileNameExtensionFilter filter0 = new FileNameExtensionFilter("jpeg file", "jpeg");
		FileNameExtensionFilter filter1 = new FileNameExtensionFilter("bmp file", "bmp");
		FileNameExtensionFilter filter2 = new FileNameExtensionFilter("png file", "png");
		FileNameExtensionFilter filter3 = new FileNameExtensionFilter("gif file", "gif");
		FileNameExtensionFilter filter4 = new FileNameExtensionFilter("jpg file", "jpg");
		chooser.addChoosableFileFilter(filter0);
		chooser.addChoosableFileFilter(filter1);
		chooser.addChoosableFileFilter(filter2);
		chooser.addChoosableFileFilter(filter3);
		chooser.addChoosableFileFilter(filter4);
		// With accept-all disabled, the chosen filter is one of the five extension filters, which
		// the cast below relies on.
		chooser.setAcceptAllFileFilterUsed(false);
		int returnVal = chooser.showSaveDialog(null);
		if (returnVal != JFileChooser.APPROVE_OPTION)
			return;
		String fileName = chooser.getSelectedFile().getAbsolutePath();
		String fExtension = ((FileNameExtensionFilter) chooser.getFileFilter()).getExtensions()[0];
		// Image type per extension: bmp gets RGB, png and gif get ARGB, jpg and jpeg get 3-byte
		// BGR, and any other extension gets grayscale.
		BufferedImage bi = new BufferedImage(wMax, hMax, (fExtension.toLowerCase().equals("bmp")) ? BufferedImage.TYPE_INT_RGB
				: ((fExtension.toLowerCase().equals("png") || fExtension.toLowerCase().equals("gif")) ? BufferedImage.TYPE_INT_ARGB
						: ((fExtension.toLowerCase().equals("jpg") || fExtension.toLowerCase().equals("jpeg"))) ? BufferedImage.TYPE_3BYTE_BGR
								: BufferedImage.TYPE_BYTE_GRAY));
		Graphics2D ig2 = bi.createGraphics();
		ig2.setPaint(Color.WHITE);
		// Filling white first gives every format a white background instead of transparent or
		// black pixels.
		ig2.fillRect(0, 0, wMax, hMax);
		ig2.setBackground(Color.WHITE);
		m_view.DrawCurImageBuffer(ig2);
		try {
			// The extension is added only when missing, compared case-insensitively: "fig" becomes
			// "fig.png", while "fig.PNG" is kept as is.
			if (!fileName.toLowerCase().endsWith("." + fExtension.toLowerCase()))
				fileName += "." + fExtension;
			if (fExtension.toLowerCase().equals("png"))
				ImageIO.write(bi, "PNG", new File(fileName));
			if (fExtension.toLowerCase().equals("jpeg"))
				ImageIO.write(bi, "JPEG", new File(fileName));
			if (fExtension.toLowerCase().equals("gif"))
				ImageIO.write(bi, "gif", new File(fileName));
			if (fExtension.toLowerCase().equals("bmp"))
				ImageIO.write(bi, "bmp", new File(fileName));
			if (fExtension.toLowerCase().equals("jpg"))
				ImageIO.write(bi, "jpg", new File(fileName));

		} catch (IOException a) {
			a.printStackTrace();
			JOptionPane.showMessageDialog(this, "Failed to save image: " + a.getMessage(), "Error",
					JOptionPane.ERROR_MESSAGE);
		}
	}

	public void updateMainPanel() {
		m_view.validate();
		m_view.updateUI();
	}

	public void appendMessage(String message) {

	}

	public void updateVarlist() {
	}

	public SketchModel getModel() {
		return m_sketch;
	}

	public SketchView getView() {
		return m_view;
	}
	
	public Rectangle2D.Double getMathGraphBound(){
		return m_view.getMathBounds();
	}
	
	public boolean getMNAxisFlag() {
		return f_mnAxis;
	}

	public boolean getMoveState() {
		return moveButton.isSelected();
	}

	/**
	 * Only stores the flag; callers redraw through updateMainPanel.
	 */
	public void setMNAxisFlag(boolean flag) {
		f_mnAxis = flag;
	}
}
