/*
 * Checks registration at first start: a fresh working directory makes the program ask to register,
 * and the test fills the registration form, answers the dialogs and then checks the user file, the
 * server's user table and a later start. The program's constructor runs on its own thread because
 * it waits on dialogs that this thread answers; each test joins that thread before checking
 * results. A base-36 time stamp goes into names and usernames so they differ between runs against
 * the shared user table.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.sql.PreparedStatement;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

/**
 * Job 2: the first start registers the user on the server and writes the user file; later starts
 * read it.
 */
public class RegisterTest
{
	private static final String TITLE = "Gifi Array Analyzer User Registration";
	/**
	 * A time stamp in base 36 keeps usernames and e-mail addresses unique across runs.
	 */
	private final String stamp = Long.toString(System.currentTimeMillis(), 36);
	/**
	 * The stub browser path, stored on registration and expected back from the user file.
	 */
	private final String browser = new File("stubs/browser").getAbsolutePath();

	@After
	public void close() throws Exception
	{
		Gui.close_all();
	}

	/** Starts the program in a new working directory, so it asks to register. */
	private Thread start() throws Exception
	{
		// A new directory with an empty bin has no user file, so the start asks to register;
		// GifiArray.dir is static, so the program writes there.
		File dir = Files.createTempDirectory("gifi").toFile();
		new File(dir, "bin").mkdir();
		GifiArray.dir = dir.getPath();
		Thread t = new Thread()
		{
			public void run()
			{
				try
				{
					new GifiArray();
				}
				catch(Exception e)
				{
					throw new RuntimeException(e);
				}
			}
		};
		t.start();
		Gui.answer("You need to register", "Yes");
		return t;
	}

	private void type(Container form, String label, final String text) throws Exception
	{
		// The browser row has no label to search by, so its row is found as the parent of the
		// Change button.
		Container row = label.equals("Browser") ? Gui.find(form, JButton.class, "Change").getParent()
				: Gui.find(form, JLabel.class, label).getParent();
		final JTextField field = Gui.find(row, JTextField.class, null);
		Gui.ui(() -> { field.setText(text); return null; });
	}

	private Window sign_in(String first, String last, String email) throws Exception
	{
		Window form = Gui.window(TITLE, "Change");
		type(form, "First Name", first);
		type(form, "Last Name", last);
		type(form, "Email Address", email);
		type(form, "Browser", browser);
		Gui.click(form, "OK");
		return form;
	}

	private void new_user(Window form, String user) throws Exception
	{
		Gui.answer("First time user", "OK");
		Gui.window(TITLE, "Create a Username");
		type(form, "Institution", "Example Lab");
		type(form, "Create a Username", user);
		Gui.click(form, "OK");
	}

	private String[] user_file() throws Exception
	{
		return Gui.read(new File(GifiArray.dir, "bin/user.txt")).split("\n");
	}

	@Test(timeout = 60000)
	public void new_user_is_stored_and_next_start_reads_the_file() throws Exception
	{
		Thread t = start();
		Window form = Gui.window(TITLE, "Change");
		// Pressing OK on the empty form must bring up the incomplete-information message.
		Gui.click(form, "OK");
		Gui.answer("incomplete information", "OK");
		form = sign_in("Ann", "Lee" + stamp, "ann" + stamp + "@example.org");
		new_user(form, "ann" + stamp);
		t.join();

		// The user file holds the username on its first line and the browser path on its second.
		assertEquals("ann" + stamp, user_file()[0]);
		assertEquals(browser, user_file()[1]);
		DataBase db = new DataBase();
		// The institution typed at registration must reach the server's user table.
		PreparedStatement ps = db.connection.prepareStatement("select Institution from gifi_users where UserName = ?");
		ps.setString(1, "ann" + stamp);
		db.displayResultSet(ps.executeQuery());
		db.close();
		assertEquals("Example Lab", ((Vector) db.rows.get(0)).get(0));

		GifiArray main = new GifiArray();
		assertTrue(main.isShowing());
		assertEquals(browser, GifiArray.browser);
		JPanel left = (JPanel) main.getContentPane().getComponent(0);
		// A started program shows a text area first in its left panel.
		assertTrue(left.getComponent(0) instanceof JTextArea);
	}

	@Test(timeout = 60000)
	public void a_user_file_that_cannot_be_written_is_reported() throws Exception
	{
		Thread t = start();
		File bin = new File(GifiArray.dir, "bin");
		// Deleting bin makes the user file impossible to write; it is created again before
		// retrying with a new username.
		bin.delete();
		Window form = sign_in("Di", "Ng" + stamp, "di" + stamp + "@example.org");
		new_user(form, "di" + stamp);
		Gui.answer("The user file could not be written", "OK");
		bin.mkdir();
		type(form, "Create a Username", "di2" + stamp);
		Gui.click(form, "OK");
		t.join();
		assertEquals("di2" + stamp, user_file()[0]);
	}

	@Test(timeout = 60000)
	public void known_user_signs_in_and_taken_name_is_refused() throws Exception
	{
		Thread t = start();
		new_user(sign_in("Bo", "Kim" + stamp, "bo" + stamp + "@example.org"), "bo" + stamp);
		t.join();

		t = start();
		sign_in("Bo", "Kim" + stamp, "bo" + stamp + "@example.org");
		// Signing in with the same name and e-mail is recognised as an earlier registration.
		Gui.answer("Previous registration found", "OK");
		t.join();
		assertEquals("bo" + stamp, user_file()[0]);

		t = start();
		Window form = sign_in("Cy", "Kim" + stamp, "cy" + stamp + "@example.org");
		// A username already taken by another user is refused, and a different one is then
		// accepted.
		new_user(form, "bo" + stamp);
		Gui.answer("already been taken", "OK");
		type(form, "Create a Username", "cy" + stamp);
		Gui.click(form, "OK");
		t.join();
		assertEquals("cy" + stamp, user_file()[0]);
	}
}
