package selririx.gui.print;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.StreamPrintService;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.AttributeSet;
import javax.swing.text.PlainDocument;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// DoPrint2's path: PrintText sends the document to the default printer. Here that printer is a
// PostScript stream, in which each drawn string shows as <hex> ... S and each page ends in showpage.
class PrintTextTest {
	private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();

	@BeforeAll
	static void postScriptPrinter() {
		StreamPrintService printer = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
				DocFlavor.SERVICE_FORMATTED.PRINTABLE, "application/postscript")[0].getPrintService(OUT);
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
		// a machine with a printer of its own keeps it as the default
		assumeTrue(PrintServiceLookup.lookupDefaultPrintService() == printer);
	}

	@BeforeEach
	void clear() {
		OUT.reset();
	}

	@Test
	void printsPagesWithHeaderLineNumbersAndWrappedLines() throws Exception {
		String longLine = "x".repeat(300);
		StringBuilder text = new StringBuilder("read X\n\tY := X;\n" + longLine + "\n");
		for (int i = 0; i < 80; i++)
			text.append("\tY := cons nil Y;\n");
		text.append("write Y");
		String ps = print(text.toString(), true);
		assertEquals(2, count(ps, "showpage"));
		assertTrue(ps.contains(hex("WIDE - a.while")));
		assertTrue(ps.contains(hex("Page 2")));
		assertTrue(ps.contains(hex("    Y := X;")));
		assertTrue(ps.contains(hex("84")));
		// the long line comes in rows that together hold all of it
		Matcher rows = Pattern.compile("<((?:78)+)>").matcher(ps);
		int rowCount = 0;
		int length = 0;
		while (rows.find()) {
			rowCount++;
			length += rows.group(1).length() / 2;
		}
		assertTrue(rowCount > 1);
		assertEquals(longLine.length(), length);
	}

	@Test
	void leavesOutHeaderAndLineNumbersAndKeepsLongLinesWholeWhenTheOptionsAreOff() throws Exception {
		String longLine = "x".repeat(300);
		String ps = print("read X\n" + longLine + "\nwrite Y", false);
		assertEquals(1, count(ps, "showpage"));
		assertFalse(ps.contains(hex("WIDE - a.while")));
		assertFalse(ps.contains(hex("1")));
		assertTrue(ps.contains(hex(longLine)));
	}

	private static String print(String text, boolean options) throws Exception {
		PlainDocument doc = new PlainDocument();
		doc.insertString(0, text, null);
		PrintingOptions printingOptions = new PrintingOptions();
		printingOptions.setPrintHeader(options);
		printingOptions.setPrintLineNumbers(options);
		printingOptions.setWrapText(options);
		new PrintText(doc, "WIDE - a.while", printingOptions, false, 4);
		return OUT.toString(StandardCharsets.ISO_8859_1);
	}

	private static String hex(String s) {
		StringBuilder sb = new StringBuilder("<");
		for (byte b : s.getBytes(StandardCharsets.ISO_8859_1))
			sb.append(String.format("%02x", b));
		return sb.append('>').toString();
	}

	private static int count(String s, String part) {
		return s.split(part, -1).length - 1;
	}
}
