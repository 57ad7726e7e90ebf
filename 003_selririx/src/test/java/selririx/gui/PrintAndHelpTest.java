/*
 * Before any test, registers a PostScript stream printer that writes to OUT as the only print
 * service, so the print dialog offers it and the printed pages can be searched as text. Each print
 * test opens LONG, picks a menu item, selects that printer through print, then counts showpage and
 * looks for hex-encoded strings. The help test creates hook.txt in the working directory and
 * clears HelpManager's cached window before and after, so the window is built once with the hook
 * and then again without it.
 */
package selririx.gui;

import static org.junit.jupiter.api.Assertions.*;
import static selririx.gui.IdeFixture.*;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.StreamPrintService;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.AttributeSet;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import com.javio.webwindow.HTMLPane;

import selririx.gui.help.HelpManager;

// Print preview, print and the help viewer that hook.txt switches on, from the IDE's menus. The
// printer, picked in the print dialog, is a PostScript stream, in which each drawn string shows as
// <hex> ... S and each page ends in showpage.
@Timeout(60)
class PrintAndHelpTest {
	/**
	 * OUT is shared by all tests, so each test resets it, and print waits for %%EOF, which ends a
	 * job.
	 */
	static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();
	static final String LONG_LINE = "x".repeat(300);
	/**
	 * 63 lines in all: read, one 300-character line, 60 assignments and write; the printout takes
	 * two pages.
	 */
	static final String LONG = "read X\n" + LONG_LINE + "\n" + "\tY := cons nil Y;\n".repeat(60) + "write Y";
	static StreamPrintService printer;

	@TempDir
	File dir;

	@BeforeAll
	static void postScriptPrinter() {
		// Takes the first factory that turns a Printable into PostScript, printing into OUT.
		printer = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
				DocFlavor.SERVICE_FORMATTED.PRINTABLE, "application/postscript")[0].getPrintService(OUT);
		// Lookups then return this printer as both the default and the only service, with no
		// multi-document services.
		PrintServiceLookup.registerServiceProvider(new PrintServiceLookup() {
			public PrintService getDefaultPrintService() {
				return printer;
			}

			public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
				return new PrintService[] { printer };
			}

			public PrintService[] getPrintServices() {
				return new PrintService[] { printer };
			}

			public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
				return new MultiDocPrintService[0];
			}
		});
	}

	@BeforeEach
	void start() throws Exception {
		ide();
		OUT.reset();
	}

	@AfterEach
	void closeEditors() throws Exception {
		closeAll();
	}

	@Test
	void previewShowsThePagesOfTheFileAndPrintsThem() throws Exception {
		File f = write(dir, "long.while", LONG);
		open(f);
		menu("File", "Print Preview...");
		Window preview = window("Print Preview (long.while)");
		JLabel label = edt(() -> find(preview, JLabel.class, l -> l.getText().startsWith("Page")));
		assertEquals("Page 1 of 2", edt(label::getText));
		click(preview, "Next");
		assertEquals("Page 2 of 2", edt(label::getText));
		assertFalse(edt(() -> button(preview, "Next").isEnabled()));

		// the header is print.ini's or its default, the footer the file and the page number
		later(() -> button(preview, "Print").doClick());
		// print waits for the print dialog that the preview's Print button opened, then prints on
		// the stream printer.
		String ps = print();
		assertEquals(2, count(ps, "showpage"));
		assertTrue(ps.contains(hex("WIDE")));
		assertTrue(ps.contains(hex(f.getAbsolutePath())));
		assertTrue(ps.contains(hex("Page 2")));
		// The leading tab is printed as four spaces.
		assertTrue(ps.contains(hex("    Y := cons nil Y;")));
		edt(preview::dispose);
	}

	@Test
	void printSendsTheFileWithHeaderLineNumbersAndWrappedLines() throws Exception {
		open(write(dir, "long.while", LONG));
		menu("File", "Print...");
		String ps = print();
		assertEquals(2, count(ps, "showpage"));
		// The header is WIDE - plus the file name; 63 is the number of the last line.
		assertTrue(ps.contains(hex("WIDE - long.while")));
		assertTrue(ps.contains(hex("Page 2")));
		assertTrue(ps.contains(hex("63")));
		// the long line comes in rows that together hold all of it
		Matcher rows = Pattern.compile("<((?:78)+)>").matcher(ps);
		int rowCount = 0;
		int length = 0;
		while (rows.find()) {
			rowCount++;
			length += rows.group(1).length() / 2;
		}
		assertTrue(rowCount > 1);
		assertEquals(LONG_LINE.length(), length);
	}

	// Picks the stream printer in the print dialog and prints on it.
	static String print() throws Exception {
		Window dialog = window("Print");
		edt(() -> {
			// The combo box is switched to the stream printer by name before printing.
			find(dialog, JComboBox.class, c -> true).setSelectedItem(printer.getName());
			button(dialog, "Print").doClick();
		});
		waitFor(() -> OUT.toString().contains("%%EOF"), "printed");
		// ISO-8859-1 maps each byte to one character, so the hex search matches the stream byte
		// for byte.
		return OUT.toString(StandardCharsets.ISO_8859_1);
	}

	static String hex(String s) {
		// For example, "ab" becomes <6162>.
		StringBuilder sb = new StringBuilder("<");
		for (byte b : s.getBytes(StandardCharsets.ISO_8859_1))
			sb.append(String.format("%02x", b));
		return sb.append('>').toString();
	}

	static int count(String s, String part) {
		// A limit of -1 keeps trailing empty pieces, so a match at the very end still counts; part
		// is used as a regex.
		return s.split(part, -1).length - 1;
	}

	@Test
	void helpWithHookTxtShowsItsPagesInTheWebWindow() throws Exception {
		File hook = new File("hook.txt");
		// The file's presence is enough, so it is left empty.
		Files.writeString(hook.toPath(), "");
		try {
			newHelpWindow();
			menu("Help", "Help Topics");
			Window help = window("WIDE Help");
			HTMLPane page = edt(() -> find(help, HTMLPane.class, p -> true));
			waitFor(() -> page.getText().contains("WIDE - the While IDE"), "start page");
			JTree topics = edt(() -> find(help, JTree.class, t -> true));
			edt(() -> {
				// Selecting the Debugging node loads its page, which must mention Step Over.
				for (int row = 0; row < topics.getRowCount(); row++) {
					TreePath p = topics.getPathForRow(row);
					if (((DefaultMutableTreeNode) p.getLastPathComponent()).toString().equals("Debugging"))
						topics.setSelectionPath(p);
				}
			});
			waitFor(() -> page.getText().contains("Step Over"), "topic page");
			click(help, "Back");
			waitFor(() -> page.getText().contains("WIDE - the While IDE"), "back to the start page");
			edt(help::dispose);
		} finally {
			// Removing the hook and clearing the cache again lets later tests build the window
			// without it.
			hook.delete();
			newHelpWindow();
		}
	}

	// HelpManager keeps the window it made; the next one looks for hook.txt anew.
	static void newHelpWindow() throws Exception {
		// Sets the private static field to null by reflection.
		Field f = HelpManager.class.getDeclaredField("helpWindow");
		f.setAccessible(true);
		f.set(null, null);
	}
}
