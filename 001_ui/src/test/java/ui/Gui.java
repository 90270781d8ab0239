package ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import ui.frame.GTFrame;
import ui.frame.GTextbook;
import ui.frame.dialog.panel.DirectoryChoosePanel;
import ui.frame.dialog.panel.TextAreaPanel;
import ui.frame.dialog.panel.TextFieldPanel;
import ui.frame.dialog.panel.TextTabbedPanel;
import ui.frame.dialog.panel.TextTabbedPage;
import ui.view.IndexTree;
import ui.view.IndexTreeView;

/** Drives GTextbook's windows as a user does, for the tests. */
public class Gui {

	private static int databases = 0;

	/** Points the program at a new, empty knowledge base. */
	public static void freshDatabase() {
		System.setProperty("gtextbook.jdbc.url", "jdbc:h2:mem:gbase" + (databases++)
				+ ";MODE=MSSQLServer;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:gbase.sql'");
	}

	/** The first value of the query's first column, or null. */
	public static String queryOne(String sql, Object... params) throws Exception {
		try (Connection con = DriverManager.getConnection(System.getProperty("gtextbook.jdbc.url"), "sa", "YOUR_DB_PASSWORD")) {
			java.sql.PreparedStatement st = con.prepareStatement(sql);
			for (int i = 0; i < params.length; i++)
				st.setObject(i + 1, params[i]);
			ResultSet rs = st.executeQuery();
			return rs.next() ? rs.getString(1) : null;
		}
	}

	/** The first showing component of that type that passes the test, waited for up to 20 s. */
	public static <T extends Component> T find(Class<T> type, Predicate<T> test) {
		T found = find(type, test, 20);
		if (found == null) {
			StringBuilder shown = new StringBuilder();
			for (Window w : Window.getWindows())
				if (w.isShowing())
					shown.append(" [").append(w instanceof java.awt.Frame ? ((java.awt.Frame) w).getTitle()
							: w instanceof java.awt.Dialog ? ((java.awt.Dialog) w).getTitle() : w.getClass().getSimpleName()).append("]");
			throw new AssertionError("no " + type.getSimpleName() + " is shown; windows:" + shown);
		}
		return found;
	}

	/** The first showing component of that type that passes the test, or null after the seconds. */
	public static <T extends Component> T find(Class<T> type, Predicate<T> test, int seconds) {
		for (int i = 0; i < seconds * 10; i++) {
			for (Window w : Window.getWindows())
				if (w.isShowing()) {
					T found = search(w, type, test);
					if (found != null)
						return found;
				}
			pause(100);
		}
		return null;
	}

	public static <T extends Component> T search(Component c, Class<T> type, Predicate<T> test) {
		if (type.isInstance(c) && test.test(type.cast(c)))
			return type.cast(c);
		Component[] children = c instanceof JMenu ? ((JMenu) c).getMenuComponents()
				: c instanceof Container ? ((Container) c).getComponents() : new Component[0];
		for (Component child : children) {
			T found = search(child, type, test);
			if (found != null)
				return found;
		}
		return null;
	}

	public static <T extends AbstractButton> T button(Class<T> type, String text) {
		return find(type, b -> text.equals(b.getText()) && b.isShowing());
	}

	/** Clicks later on the event thread, so that a modal dialog it opens doesn't block the test. */
	public static void click(String text) {
		AbstractButton b = button(AbstractButton.class, text);
		SwingUtilities.invokeLater(b::doClick);
	}

	/**
	 * Clicks the menu item at the path of menu texts (or the first item of that text in any menu),
	 * later on the event thread.
	 */
	public static void menu(String... path) {
		Component scope = null;
		AbstractButton item = null;
		for (String text : path) {
			Predicate<AbstractButton> test = b -> text.equals(b.getText())
					&& (b.getParent() instanceof JPopupMenu || b.getParent() instanceof JMenuBar);
			item = scope == null ? find(AbstractButton.class, test) : null;
			for (Component child : scope == null ? new Component[0] : ((JMenu) scope).getMenuComponents())
				item = item != null ? item : search(child, AbstractButton.class, test);
			scope = item;
		}
		SwingUtilities.invokeLater(item::doClick);
	}

	/** Runs the update on the knowledge base. */
	public static void update(String sql) throws Exception {
		try (Connection con = DriverManager.getConnection(System.getProperty("gtextbook.jdbc.url"), "sa", "YOUR_DB_PASSWORD")) {
			con.createStatement().executeUpdate(sql);
		}
	}

	/** The text field or area of the dialog panel whose label is that text. */
	public static JTextComponent field(String label) {
		JComponent panel = find(JComponent.class, p -> (p instanceof TextFieldPanel && label.equals(text(((TextFieldPanel) p).getLabel())))
				|| (p instanceof TextAreaPanel && label.equals(text(((TextAreaPanel) p).getLabel()))));
		// the event that opened the dialog may still be filling it
		onEdt(() -> { });
		return panel instanceof TextFieldPanel ? ((TextFieldPanel) panel).getTextField() : ((TextAreaPanel) panel).getTextArea();
	}

	/** A label's text without its HTML tags. */
	public static String text(javax.swing.JLabel label) {
		return label.getText().replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
	}

	/** Types the texts into the fields with those labels: label, text, label, text... */
	public static void type(String... labelsAndTexts) {
		for (int i = 0; i < labelsAndTexts.length; i += 2) {
			JTextComponent f = field(labelsAndTexts[i]);
			String text = labelsAndTexts[i + 1];
			onEdt(() -> f.setText(text));
		}
	}

	/** Answers the option dialog that shows with the button of that text, and gives its message. */
	public static String answer(String button) {
		JOptionPane pane = find(JOptionPane.class, p -> true);
		String message = String.valueOf(pane.getMessage());
		AbstractButton b = search(pane, AbstractButton.class, x -> button.equals(x.getText()));
		onEdt(b::doClick);
		// the event that opened the dialog goes on
		onEdt(() -> { });
		return message;
	}

	/** Closes the message dialog that shows and gives its message. */
	public static String dismiss() {
		JOptionPane pane = find(JOptionPane.class, p -> true);
		String message = String.valueOf(pane.getMessage());
		onEdt(() -> SwingUtilities.getWindowAncestor(pane).dispose());
		return message;
	}

	public static void onEdt(Runnable r) {
		try {
			SwingUtilities.invokeAndWait(r);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** Starts GTextbook from its main and chooses English. */
	public static void start() {
		GTextbook.main(new String[0]);
		click("English");
	}

	/**
	 * Fills the sign-in window that holds the button: the user name, its text fields in order and
	 * the installation folder.
	 */
	public static void fill(String button, String user, String... fields) {
		Window window = SwingUtilities.getWindowAncestor(button(AbstractButton.class, button));
		DirectoryChoosePanel folder = search(window, DirectoryChoosePanel.class, p -> true);
		JComboBox<?> name = search(window, JComboBox.class, c -> c.isEditable());
		java.util.List<JTextField> texts = new java.util.ArrayList<JTextField>();
		search(window, JTextField.class, f -> SwingUtilities.getAncestorOfClass(JComboBox.class, f) == null && texts.add(f) && false);
		onEdt(() -> {
			name.setSelectedItem(user);
			for (int i = 0; i < fields.length; i++)
				texts.get(i).setText(fields[i]);
			folder.setSelectPath(System.getProperty("gtextbook.setup"));
		});
	}

	/** Signs a new author up from the program's start and gives the main window that opens. */
	public static GTFrame signUp(String user, String password) {
		start();
		click("New user");
		fill("Submit", user, password, password, user + "@example.org");
		click("Submit");
		return find(GTFrame.class, f -> true);
	}

	/** Fills the category dialog that shows, presses OK and waits for it to close. */
	public static void category(String role, String name) {
		type("Role", role + "(english)", "Name", name + "(english)", "Title", name + " title(english)", "Key Words", name);
		TextTabbedPage intro = find(TextTabbedPage.class, p -> "english".equals(p.getName()) && p.getTextArea().getText().isEmpty());
		Window dialog = SwingUtilities.getWindowAncestor(intro);
		onEdt(() -> intro.getTextArea().setText("About " + name));
		click("OK");
		for (int i = 0; i < 100 && dialog.isShowing(); i++)
			pause(100);
	}

	/** File > New: a root category of the role Book, and its tab. */
	public static void newBook(GTextbook app, String name) {
		JTabbedPane tabs = app.getView().getIndexTabbedPane();
		int before = tabs.getTabCount();
		menu("New");
		category("Book", name);
		for (int i = 0; i < 100 && tabs.getTabCount() == before; i++)
			pause(100);
	}

	/** The index tree of the selected tab. */
	public static IndexTree tree(GTextbook app) {
		return ((IndexTreeView) app.getView().getIndexTabbedPane().getSelectedComponent()).getIndexTree();
	}

	/** Opens the component's popup menu as the right mouse button does. */
	public static void rightClick(Component c) {
		// at the bottom, off the tabs of a tabbed pane, so that the selection stays
		onEdt(() -> c.dispatchEvent(new java.awt.event.MouseEvent(c, java.awt.event.MouseEvent.MOUSE_PRESSED,
				System.currentTimeMillis(), 0, c.getWidth() / 2, c.getHeight() - 5, 1, true, java.awt.event.MouseEvent.BUTTON3)));
	}

	/** Closes every window but the main one, as a test leaves them. */
	public static void closeOthers() {
		onEdt(() -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && !(w instanceof GTFrame))
					w.dispose();
		});
	}

	/** Types the text into the first page of the text tabbed panel whose label is that text. */
	public static void typePage(String label, String text) {
		TextTabbedPanel panel = find(TextTabbedPanel.class, p -> label.equals(text(p.getLabel())));
		onEdt(() -> ((TextTabbedPage) panel.getTabbedPane().getComponentAt(0)).getTextArea().setText(text));
	}

	/** The text of the first page that shows in a browser pane and holds the text, or null. */
	public static String page(String holding) {
		javax.swing.JEditorPane pane = find(javax.swing.JEditorPane.class, p -> p.isShowing() && p.getText().contains(holding), 20);
		return pane == null ? null : pane.getText();
	}
}
