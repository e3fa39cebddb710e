import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Drives the program's windows in the tests: finds windows and components, clicks, types, and
 * sends mouse and key events through the event queue.
 */
public class Gui
{
	static final String DATA = new File("data").getAbsolutePath() + File.separator;

	/** Starts the program behind registration: a working directory whose user file exists. */
	static GifiArray start_registered() throws Exception
	{
		File dir = Files.createTempDirectory("gifi").toFile();
		new File(dir, "bin").mkdir();
		FileWriter out = new FileWriter(new File(dir, "bin" + File.separator + "user.txt"));
		out.write("gifitest\n" + new File("stubs/browser").getAbsolutePath() + "\n");
		out.close();
		GifiArray.dir = dir.getPath();
		return new GifiArray();
	}

	static <T> T ui(final Callable<T> task) throws Exception
	{
		final AtomicReference<T> result = new AtomicReference<T>();
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				try
				{
					result.set(task.call());
				}
				catch(Exception e)
				{
					throw new RuntimeException(e);
				}
			}
		});
		return result.get();
	}

	/** Runs later on the event thread, so a modal dialog it opens does not block the test. */
	static void later(final Runnable task)
	{
		SwingUtilities.invokeLater(task);
	}

	static void wait_for(String what, Callable<Boolean> cond) throws Exception
	{
		for(int i = 0; i < 200; i++)
		{
			if(ui(cond))
				return;
			Thread.sleep(50);
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	static String title(Window w)
	{
		if(w instanceof Frame)
			return ((Frame) w).getTitle();
		if(w instanceof Dialog)
			return ((Dialog) w).getTitle();
		return "";
	}

	/** The newest showing window with this title that holds a component showing text. */
	static Window window(final String title, final String text) throws Exception
	{
		final AtomicReference<Window> found = new AtomicReference<Window>();
		wait_for("window " + title + " / " + text, new Callable<Boolean>()
		{
			public Boolean call()
			{
				Window[] all = Window.getWindows();
				for(int i = all.length - 1; i >= 0; i--)
					if(all[i].isShowing() && title(all[i]).equals(title) && (text == null || find(all[i], Component.class, text) != null))
					{
						found.set(all[i]);
						return true;
					}
				return false;
			}
		});
		return found.get();
	}

	static String text(Component c)
	{
		if(c instanceof AbstractButton)
			return ((AbstractButton) c).getText();
		if(c instanceof JLabel)
			return ((JLabel) c).getText();
		if(c instanceof JTextComponent)
			return ((JTextComponent) c).getText();
		return null;
	}

	/** First component of the type whose text contains text (any, when text is null). */
	static <T extends Component> T find(Container c, Class<T> type, String text)
	{
		for(Component child : c.getComponents())
		{
			String t = text(child);
			if(type.isInstance(child) && (text == null || (t != null && t.contains(text))))
				return type.cast(child);
			if(child instanceof Container)
			{
				T inner = find((Container) child, type, text);
				if(inner != null)
					return inner;
			}
		}
		return null;
	}

	static void click(Container c, String text)
	{
		final AbstractButton b = find(c, AbstractButton.class, text);
		if(b == null)
			throw new AssertionError("no button " + text);
		later(new Runnable()
		{
			public void run()
			{
				b.doClick();
			}
		});
	}

	/** Answers the message dialog that shows text with its button. */
	static void answer(String text, String button) throws Exception
	{
		click(window_with(text), button);
	}

	static Window window_with(final String text) throws Exception
	{
		final AtomicReference<Window> found = new AtomicReference<Window>();
		wait_for("dialog " + text, new Callable<Boolean>()
		{
			public Boolean call()
			{
				for(Window w : Window.getWindows())
					if(w.isShowing() && w instanceof Dialog && find(w, Component.class, text) != null)
					{
						found.set(w);
						return true;
					}
				return false;
			}
		});
		return found.get();
	}

	static String output(GifiArray main) throws Exception
	{
		return ((JTextArea) field(main, "output")).getText();
	}

	/** A press and a release at one point: a click for the program's mouse keepers. */
	static void mouse(final Component c, final int x, final int y, final int button, final int clicks) throws Exception
	{
		ui(new Callable<Object>()
		{
			public Object call()
			{
				int mask = (button == MouseEvent.BUTTON3) ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK;
				long now = System.currentTimeMillis();
				c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, now, mask, x, y, clicks, false, button));
				c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, now, 0, x, y, clicks, false, button));
				c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, now, 0, x, y, clicks, false, button));
				return null;
			}
		});
	}

	static void drag(final Component c, final int x0, final int y0, final int x1, final int y1, final int button) throws Exception
	{
		ui(new Callable<Object>()
		{
			public Object call()
			{
				long now = System.currentTimeMillis();
				c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, now, 0, x0, y0, 1, false, button));
				c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, now, 0, x1, y1, 1, false, button));
				return null;
			}
		});
	}

	/** A real left click at a point of the screen. */
	static void click_at(int x, int y) throws Exception
	{
		Robot robot = new Robot();
		robot.setAutoDelay(40);
		robot.mouseMove(x, y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
	}

	/** A real double click with the mouse at a point of a showing component, its window raised. */
	static void double_click(final Component c, final int x, final int y) throws Exception
	{
		Point p = ui(() -> { SwingUtilities.getWindowAncestor(c).toFront(); return c.getLocationOnScreen(); });
		Thread.sleep(300);
		click_at(p.x + x, p.y + y);
		click_at(p.x + x, p.y + y);
	}

	/** A real click into a text field, then a real key typed into it once it has the focus. */
	static void type_key(final Component field, final int code) throws Exception
	{
		Point p = ui(() -> field.getLocationOnScreen());
		click_at(p.x + 5, p.y + field.getHeight() / 2);
		wait_for("focus in field", () -> field.isFocusOwner());
		Robot robot = new Robot();
		robot.keyPress(code);
		robot.keyRelease(code);
	}

	/** A key pressed while the window is active, sent through the focus manager. */
	static void key(final Window w, final int code) throws Exception
	{
		if(!ui(() -> w.isActive()))
		{
			// with no window manager a window is activated by a click into it, raised over the others
			Point p = ui(() -> { w.toFront(); return w.getLocationOnScreen(); });
			click_at(p.x + 5, p.y + w.getHeight() / 2);
		}
		wait_for("active window", () -> w.isActive());
		ui(new Callable<Object>()
		{
			public Object call()
			{
				Component target = (w.getFocusOwner() != null) ? w.getFocusOwner() : w;
				target.getToolkit().getSystemEventQueue().postEvent(new KeyEvent(target, KeyEvent.KEY_PRESSED,
						System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED));
				return null;
			}
		});
	}

	/** Clicks a menu item of the main window. */
	static void menu(GifiArray main, String text)
	{
		for(int i = 0; i < main.getJMenuBar().getMenuCount(); i++)
			for(int j = 0; j < main.getJMenuBar().getMenu(i).getItemCount(); j++)
			{
				final JMenuItem item = main.getJMenuBar().getMenu(i).getItem(j);
				if(item != null && item.getText().equals(text))
				{
					later(() -> item.doClick());
					return;
				}
			}
		throw new AssertionError("no menu item " + text);
	}

	/** The plot window that replaces old (any showing one when old is null). */
	static Plot_category new_plot(final Window old) throws Exception
	{
		final AtomicReference<Plot_category> found = new AtomicReference<Plot_category>();
		wait_for("a new plot", () -> {
			for(Window w : Window.getWindows())
				if(w instanceof Plot_category && w != old && w.isShowing())
					found.set((Plot_category) w);
			return found.get() != null;
		});
		return found.get();
	}

	/** Loads the example cDNA files from the menu, with or without the server table. */
	static Plot_category load_cdna(GifiArray main, Window old, boolean table) throws Exception
	{
		IndDialog.file = new File(DATA + "example_cdna.txt");
		IndDialog.dataQCfile = new File(DATA + "example_cdna_qc.txt");
		IndDialog.catinfofile = new File(DATA + "example_samples.txt");
		menu(main, "Load cDNA MicroArray File");
		Window dia = window("Load cDNA MicroArray Data File", null);
		click(dia, table ? "Yes" : "No");
		click(dia, "OK");
		return new_plot(old);
	}

	static Object field(Object o, String name) throws Exception
	{
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** The category ball whose position no other category ball shares within the click radius. */
	static Ball lone_category(Plot_category plot) throws Exception
	{
		int size = ((Vector) field(plot, "cate_group")).size();
		for(int i = 0; i < size; i++)
		{
			Ball b = (Ball) plot.balls.get(i);
			boolean lone = true;
			for(int j = 0; j < size; j++)
				if(j != i && b.loc.distance(((Ball) plot.balls.get(j)).loc) < 10)
					lone = false;
			if(lone)
				return b;
		}
		throw new AssertionError("no lone category");
	}

	static void close_all() throws Exception
	{
		ui(new Callable<Object>()
		{
			public Object call()
			{
				for(Window w : Window.getWindows())
					w.dispose();
				return null;
			}
		});
	}

	static String read(File f) throws IOException
	{
		return f.exists() ? new String(Files.readAllBytes(f.toPath())) : "";
	}
}
