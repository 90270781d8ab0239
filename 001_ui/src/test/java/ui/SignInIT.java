/*
 * Signs one author up once for the class and keeps the main window that comes up, then checks the
 * stored record and that window. Each further test starts the program again and logs in or signs
 * up through the sign-in window. It reads the outcome from the main window or the message that
 * follows.
 */
package ui;

import static org.junit.Assert.*;

import javax.swing.JFrame;

import org.junit.BeforeClass;
import org.junit.Test;

import ui.frame.GTFrame;
import ui.view.GTView;

/** GTextbook's start: sign-up and log-in of an author against a fresh knowledge base. */
public class SignInIT {

	static GTFrame signedUp;

	@BeforeClass
	public static void signUp() {
		Gui.freshDatabase();
		signedUp = Gui.signUp("alice", "secret");
	}

	@Test
	public void aNewAuthorIsStoredAndTheMainWindowComesUp() throws Exception {
		// the password is kept only as a salted hash
		String stored = Gui.queryOne("select password from authorInfo where userName=?", "alice");
		assertNotNull(stored);
		assertFalse(stored.contains("secret"));
		GTView view = signedUp.getTheApp().getView();
		assertNotNull(view);
		assertSame(signedUp.getContentPane(), view.getParent());
		assertEquals(JFrame.EXIT_ON_CLOSE, signedUp.getDefaultCloseOperation());
	}

	@Test
	public void theAuthorLogsIn() {
		Gui.start();
		Gui.fill("OK", "alice", "secret");
		Gui.click("OK");
		// Passes only if the log-in opens a main window other than the one from sign-up; find
		// throws after 20 s otherwise.
		Gui.find(GTFrame.class, f -> f != signedUp);
	}

	@Test
	public void aWrongPasswordIsRefused() {
		Gui.start();
		Gui.fill("OK", "alice", "wrong");
		Gui.click("OK");
		assertEquals("User name or Password Error", Gui.dismiss());
	}

	@Test
	public void aTakenNameCantSignUpAgain() {
		Gui.start();
		Gui.click("New user");
		Gui.fill("Submit", "alice", "other", "other", "a@example.org");
		Gui.click("Submit");
		assertEquals("This user name has been registered!", Gui.dismiss());
	}
}
