package selririx.gui;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

// The IDE as its main builds it, started once for all GUI tests, and the means to drive it as a
// user does: menu items, keys, mouse clicks and the dialogs they open.
class IdeFixture {

	static WhileIDE ide() throws Exception {
		if (WhileIDE.ide == null)
			WhileIDE.main(new String[0]);
		waitFor(() -> WhileIDE.ide != null && WhileIDE.ide.frame.isShowing(), "IDE shown");
		return WhileIDE.ide;
	}

	static <T> T edt(Callable<T> c) throws Exception {
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Exception> error = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(c.call());
			} catch (Exception e) {
				error.set(e);
			}
		});
		if (error.get() != null)
			throw error.get();
		return result.get();
	}

	static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/** Runs r later on the event thread, so a modal dialog it opens does not block the test. */
	static void later(Runnable r) {
		SwingUtilities.invokeLater(r);
	}

	static void waitFor(BooleanSupplier condition, String what) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			AtomicReference<Boolean> ok = new AtomicReference<>();
			SwingUtilities.invokeAndWait(() -> {
				try {
					ok.set(condition.getAsBoolean());
				} catch (RuntimeException e) {
					// an HTML page still loading on its own thread can fail to be written out
					ok.set(false);
				}
			});
			if (ok.get())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for: " + what);
			Thread.sleep(50);
		}
	}

	/** The showing window with the title, or any showing untitled window for "". */
	static Window window(String title) throws Exception {
		AtomicReference<Window> found = new AtomicReference<>();
		waitFor(() -> {
			for (Window w : Window.getWindows()) {
				String t = w instanceof Dialog ? ((Dialog) w).getTitle() : w instanceof Frame ? ((Frame) w).getTitle() : "";
				if (w.isShowing() && t.equals(title)) {
					found.set(w);
					return true;
				}
			}
			return false;
		}, "window " + title);
		return found.get();
	}

	static <T> T find(Container c, Class<T> type, Predicate<T> p) {
		return findAll(c, type).stream().filter(p).findFirst().orElse(null);
	}

	/** The components of the type inside c, in the order they were added. */
	static <T> List<T> findAll(Container c, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component child : c instanceof JMenu ? ((JMenu) c).getMenuComponents() : c.getComponents()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Container)
				found.addAll(findAll((Container) child, type));
		}
		return found;
	}

	static AbstractButton button(Container c, String text) {
		AbstractButton b = find(c, AbstractButton.class, x -> text.equals(x.getText()));
		assertNotNull(b, "button " + text);
		return b;
	}

	static void click(Window w, String button) throws Exception {
		edt(() -> button(w, button).doClick());
	}

	/** Clicks the menu item later, as a user picks it from the menu bar. */
	static void menu(String menu, String item) throws Exception {
		JMenuItem mi = edt(() -> {
			JMenuBar mb = WhileIDE.ide.frame.getJMenuBar();
			for (int i = 0; i < mb.getMenuCount(); i++)
				if (mb.getMenu(i).getText().equals(menu))
					return find(mb.getMenu(i), JMenuItem.class, x -> item.equals(x.getText()));
			return null;
		});
		assertNotNull(mi, menu + "/" + item);
		later(() -> mi.doClick(0));
	}

	/** Presses the key in the main window, where the accelerators are bound. */
	static void key(String keyStroke) throws Exception {
		edt(() -> {
			JComponent root = WhileIDE.ide.frame.getRootPane();
			Object name = root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(KeyStroke.getKeyStroke(keyStroke));
			assertNotNull(name, keyStroke);
			Action a = root.getActionMap().get(name);
			assertTrue(a.isEnabled(), keyStroke + " enabled");
			later(() -> a.actionPerformed(new ActionEvent(root, ActionEvent.ACTION_PERFORMED, null)));
		});
	}

	/** Presses the key in the component, as if it had the focus. */
	static void press(Component c, String keyStroke) throws Exception {
		KeyStroke ks = KeyStroke.getKeyStroke(keyStroke);
		edt(() -> c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), ks.getModifiers(),
				ks.getKeyCode(), KeyEvent.CHAR_UNDEFINED)));
	}

	static void type(Component c, String text) throws Exception {
		for (char ch : text.toCharArray())
			edt(() -> c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, ch)));
	}

	static void click(Component c, int x, int y, int count, int button) throws Exception {
		int mask = button == MouseEvent.BUTTON1 ? MouseEvent.BUTTON1_DOWN_MASK : MouseEvent.BUTTON3_DOWN_MASK;
		edt(() -> {
			long t = System.currentTimeMillis();
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, t, mask, x, y, count, button == MouseEvent.BUTTON3, button));
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, t, 0, x, y, count, false, button));
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, t, 0, x, y, count, false, button));
		});
	}

	static File write(File dir, String name, String text) throws Exception {
		File f = new File(dir, name);
		Files.writeString(f.toPath(), text);
		return f;
	}

	static CodeTextEditor open(File f) throws Exception {
		return edt(() -> {
			WhileIDE.ide.m_openAction.openFile(f);
			return WhileIDE.ide.editor();
		});
	}

	/** Closes every editor without asking and brings the IDE back to the front. */
	static void closeAll() throws Exception {
		edt(() -> {
			for (CodeTextEditor ed : WhileIDE.ide.getCodeTextEditors()) {
				ed.setDirty(false);
				WhileIDE.ide.m_closeAction.close(ed, false, false);
			}
		});
	}
}
