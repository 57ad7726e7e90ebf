/*
 * Checks that printing a file expands each tab to four spaces, and that a file which cannot be
 * read prints as ???. Both checks render the first page of each print to pixels and compare the
 * results with a print made from the expected text.
 */
package selririx.gui.print;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import li.netcat.print.Print;
import li.netcat.print.util.PagePrint;

// The print of a file, as HeaderFooterExample's main previews it.
class HeaderFooterExampleTest {
	@TempDir
	File dir;

	@Test
	void printOfAFileExpandsTabsAndShowsQuestionMarksWhenTheFileCannotBeRead() throws Exception {
		File file = new File(dir, "tabs.while");
		Files.writeString(file.toPath(), "read X\n\tY := X\nwrite Y");
		assertArrayEquals(paint(HeaderFooterExample.createPrint("read X\n    Y := X\nwrite Y")),
				paint(HeaderFooterExample.createPrint(file)));
		assertArrayEquals(paint(HeaderFooterExample.createPrint("???")),
				paint(HeaderFooterExample.createPrint(new File(dir, "missing.while"))));
	}

	// The pixels of the first page at 72 dpi
	private static int[] paint(Print print) {
		// The default page format is measured in points, so one pixel stands for one point, which
		// is 72 dpi.
		PageFormat format = PrinterJob.getPrinterJob().defaultPage();
		BufferedImage image = new BufferedImage((int) format.getWidth(), (int) format.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.white);
		// A white background lets blank areas compare equal, whatever the image's starting
		// contents.
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		// Both prints get the same decorator, so only the body of the page can differ.
		new PagePrint(print, HeaderFooterExample.createPageDecorator("a")).print(g, format, 0);
		g.dispose();
		return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
	}
}
