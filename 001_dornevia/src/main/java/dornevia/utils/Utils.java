package dornevia.utils;

import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.image.FilteredImageSource;
import java.awt.image.RGBImageFilter;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Static helpers shared by the dialogs, layouts and windows of the applications.
 */
public final class Utils {

	private static final KeyStroke ESCAPE = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);

	/** The orientation of the whole application; it may change at run time. */
	private static ComponentOrientation orientation = ComponentOrientation.LEFT_TO_RIGHT;

	private Utils() {
	}

	public static ComponentOrientation getOrientation() {
		return orientation;
	}

	/**
	 * Left alignment for a left to right application, right alignment otherwise.
	 */
	public static float getAlignmentX() {
		return orientation == ComponentOrientation.RIGHT_TO_LEFT ? Component.RIGHT_ALIGNMENT : Component.LEFT_ALIGNMENT;
	}

	/**
	 * The window of c: c itself when it is a window, else its window ancestor; null for null or an
	 * unparented component.
	 */
	public static Window windowForComponent(Component c) {
		if (c == null || c instanceof Window)
			return (Window) c;
		return SwingUtilities.getWindowAncestor(c);
	}

	/**
	 * A new dialog owned by the window of c, not shown yet.
	 */
	public static JDialog createDialog(Component c, String title, boolean modal) {
		Window w = windowForComponent(c);
		JDialog dialog;
		if (w instanceof Frame)
			dialog = new JDialog((Frame) w, title, modal);
		else if (w instanceof Dialog)
			dialog = new JDialog((Dialog) w, title, modal);
		else
			dialog = new JDialog((Frame) null, title, modal);
		dialog.applyComponentOrientation(orientation);
		return dialog;
	}

	/**
	 * Escape hides the dialog, so that a modal show() returns.
	 */
	public static void makeHideOnEscape(final JDialog d) {
		addEscKeyAction(d.getRootPane(), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				d.setVisible(false);
			}
		});
	}

	/**
	 * Escape, anywhere in the window of rp, runs l. A second call replaces the first binding.
	 */
	public static void addEscKeyAction(JRootPane rp, final ActionListener l) {
		rp.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(ESCAPE, "escape");
		rp.getActionMap().put("escape", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				l.actionPerformed(e);
			}
		});
	}

	/**
	 * Escape closes the frame as its close button does, so its default close operation applies.
	 */
	public static void addEscKeyFeature(final JFrame f, JRootPane rp) {
		addEscKeyAction(rp, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_CLOSING));
			}
		});
	}

	public static void fixCompSize(JComponent c, Dimension d) {
		c.setPreferredSize(d);
		c.setMinimumSize(d);
		c.setMaximumSize(d);
	}

	public static void fixCompWidth(JComponent c, int w) {
		fixCompSize(c, new Dimension(w, c.getPreferredSize().height));
	}

	/**
	 * The height is fixed; the width may stretch.
	 */
	public static void fixCompHeight(JComponent c, int h) {
		c.setPreferredSize(new Dimension(c.getPreferredSize().width, h));
		c.setMinimumSize(new Dimension(c.getMinimumSize().width, h));
		c.setMaximumSize(new Dimension(Integer.MAX_VALUE, h));
	}

	/**
	 * All the buttons get the widest preferred width among them.
	 */
	public static void sizeToMaxWidth(JButton a, JButton b, JButton c) {
		JButton[] buttons = { a, b, c };
		int max = 0;
		for (int i = 0; i < buttons.length; i++)
			max = Math.max(max, buttons[i].getPreferredSize().width);
		for (int i = 0; i < buttons.length; i++)
			fixCompWidth(buttons[i], max);
	}

	/**
	 * Replaces every occurrence of find in src, literally.
	 */
	public static String replace(String src, String find, String repl) {
		if (src == null || find == null || find.length() == 0)
			return src;
		return src.replace(find, repl);
	}

	/**
	 * When f holds no text, shows message, focuses f and returns true.
	 */
	public static boolean isTextFieldEmpty(JTextField f, String message) {
		if (f.getText().trim().length() > 0)
			return false;
		Dialogs.showErrorDialog(f, message, null);
		f.requestFocusInWindow();
		return true;
	}

	public static String dateAsText(long millis) {
		return new SimpleDateFormat("dd/MM/yyyy").format(new Date(millis));
	}

	public static String hourAsText(long millis) {
		return new SimpleDateFormat("HH:mm:ss").format(new Date(millis));
	}

	/**
	 * Parses "r,g,b", "#RRGGBB", "0xRRGGBB" or a name of a java.awt.Color constant, in any case;
	 * null when s is null or none of these.
	 */
	public static Color parseColor(String s) {
		if (s == null)
			return null;
		s = s.trim();
		try {
			String[] rgb = s.split("\\s*,\\s*");
			if (rgb.length == 3)
				return new Color(Integer.parseInt(rgb[0]), Integer.parseInt(rgb[1]), Integer.parseInt(rgb[2]));
			if (s.startsWith("#") || s.toLowerCase().startsWith("0x"))
				return Color.decode(s);
			Object named = Color.class.getField(s.toUpperCase()).get(null);
			return named instanceof Color ? (Color) named : null;
		}
		catch (Exception exp) {
			return null;
		}
	}

	/**
	 * A copy of im in which the pixels of colour c (alpha ignored) are fully transparent.
	 */
	public static Image makeColorTransparent(Image im, Color c) {
		final int marker = c.getRGB() | 0xFF000000;
		RGBImageFilter filter = new RGBImageFilter() {
			public int filterRGB(int x, int y, int rgb) {
				return (rgb | 0xFF000000) == marker ? rgb & 0x00FFFFFF : rgb;
			}
		};
		return Toolkit.getDefaultToolkit().createImage(new FilteredImageSource(im.getSource(), filter));
	}
}
