/*
 * The dialog opens on the font of the frame's current choice and updates the preview whenever
 * family, style or size changes. On OK, apply stores the chosen font, and each index tree tab is
 * then redrawn. The choice string decides both which GTextbookConstants setter runs and which font
 * list entry is written.
 */
package ui.frame.dialog;

import constants.GTextbookConstants;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import ui.frame.GTFrame;
import ui.frame.dialog.panel.LangButton;
import ui.view.IndexTreeView;

/**
 * Changes the font that the frame's font choice names (a key of the English or Chinese font list):
 * family, style and size, with a preview.
 */
public class FontDialog extends JDialog implements ActionListener {

	/**
	 * Each style's index is passed as the Font style, so the order must stay Plain 0, Bold 1,
	 * Italic 2, Bold Italic 3, matching PLAIN, BOLD, ITALIC and BOLD|ITALIC.
	 */
	private static final String[] STYLES = { "Plain", "Bold", "Italic", "Bold Italic" };

	private final GTFrame owner;
	private final JComboBox<String> family = new JComboBox<String>(
			GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
	private final JComboBox<String> style = new JComboBox<String>(STYLES);
	/**
	 * The size starts at 15 and goes from 6 to 72 in steps of 1.
	 */
	private final JSpinner size = new JSpinner(new SpinnerNumberModel(15, 6, 72, 1));
	private final JLabel preview = new JLabel("GeoText 电子几何教科书 ABC abc 123", JLabel.CENTER);
	private final LangButton ok;
	private final LangButton cancel;

	public FontDialog(GTFrame owner) {
		super(owner, true);
		this.owner = owner;
		int lang = GTextbookConstants.language.getNum();
		setTitle(lang == GTextbookConstants.Chinese ? "字体" : "Font");
		ok = new LangButton("OK", "确定", lang);
		cancel = new LangButton("Cancel", "取消", lang);
		JPanel choosers = new JPanel();
		choosers.add(family);
		choosers.add(style);
		choosers.add(size);
		JPanel buttons = new JPanel();
		buttons.add(ok);
		buttons.add(cancel);
		getContentPane().add(choosers, BorderLayout.NORTH);
		getContentPane().add(preview, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		family.addActionListener(this);
		style.addActionListener(this);
		// A spinner fires change events, not action events, so it needs its own listener to update
		// the preview.
		size.addChangeListener(e -> preview.setFont(chosenFont()));
		ok.addActionListener(this);
		cancel.addActionListener(this);
		setSize(560, 200);
	}

	/** Shows the current font of the frame's choice. */
	public void setVisible(boolean visible) {
		if (visible) {
			// A choice in neither list gives null; the controls then keep their last values, and
			// the preview still shows them.
			Font current = currentFont(owner.getChangeFontChoice());
			if (current != null) {
				family.setSelectedItem(current.getFamily());
				// Font.getStyle gives 0 to 3, used directly as an index into STYLES.
				style.setSelectedIndex(current.getStyle());
				size.setValue(current.getSize());
			}
			preview.setFont(chosenFont());
		}
		super.setVisible(visible);
	}

	private static Font currentFont(String choice) {
		Font font = GTextbookConstants.English_Font_List.get(choice);
		// The English list is searched first, so a key in both lists gets the English font.
		return font != null ? font : GTextbookConstants.Chinese_Font_List.get(choice);
	}

	private Font chosenFont() {
		// The spinner's value is an Integer because its model was built from int arguments.
		return new Font((String) family.getSelectedItem(), style.getSelectedIndex(), (Integer) size.getValue());
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == ok) {
			// The font is stored before the trees are redrawn, so their rows pick up the new
			// value.
			apply(owner.getChangeFontChoice(), chosenFont());
			// each tree lays its rows out again in the new font
			for (int i = 0; i < owner.getTheApp().getView().getIndexTabbedPane().getTabCount(); i++)
				((IndexTreeView) owner.getTheApp().getView().getIndexTabbedPane().getComponentAt(i)).getIndexTree().updateUI();
			// This passes through the overridden setVisible, which does nothing extra when hiding.
			setVisible(false);
		} else if (e.getSource() == cancel) {
			setVisible(false);
		} else {
			// Any other source is the family or style box, and the preview follows it.
			preview.setFont(chosenFont());
		}
	}

	/** Sets the font that the choice names and the list entry that holds it. */
	private static void apply(String choice, Font font) {
		// The keys must match exactly. A choice that matches none of them sets no constant, but it
		// is still written into a list below.
		if (choice.equals("English textbook"))
			GTextbookConstants.setTextbook_Engligh_Font(font);
		else if (choice.equals("中文教科书字体"))
			GTextbookConstants.setTextbook_Chinese_Font(font);
		else if (choice.equals("English query result"))
			GTextbookConstants.setQuery_Engligh_Font(font);
		else if (choice.equals("中文查询结果字体"))
			GTextbookConstants.setQuery_Chinese_Font(font);
		else if (choice.equals("English label"))
			GTextbookConstants.setLabel_English_Font(font);
		else if (choice.equals("中文标签字体"))
			GTextbookConstants.setLabel_Chinese_Font(font);
		else if (choice.equals("English input"))
			GTextbookConstants.setInput_English_Font(font);
		else if (choice.equals("中文输入字体"))
			GTextbookConstants.setInput_Chinese_Font(font);
		else if (choice.equals("English button"))
			GTextbookConstants.setButton_English_Font(font);
		else if (choice.equals("中文按钮字体"))
			GTextbookConstants.setButton_Chinese_Font(font);
		else if (choice.equals("status"))
			GTextbookConstants.setStatus_English_Font(font);
		else if (choice.equals("中文状态栏字体"))
			GTextbookConstants.Status_Chinese_Font = font;
		else if (choice.equals("knowledge"))
			GTextbookConstants.setKnowledge_Font(font);
		else if (choice.equals("cursor"))
			GTextbookConstants.setKnowledge_Cursor_Font(font);
		// A key that is not in the English list is put into the Chinese list, where it is added as
		// a new entry if it was not already there.
		if (GTextbookConstants.English_Font_List.containsKey(choice))
			GTextbookConstants.English_Font_List.put(choice, font);
		else
			GTextbookConstants.Chinese_Font_List.put(choice, font);
	}
}
