package selririx.gui.print;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import li.netcat.print.Print;
import li.netcat.print.util.PagePrint;

// The print preview as DoPrint opens it: the editor text through HeaderFooterExample's print and
// page decorator, cut into pages by PagePrint.
class PrintPreviewTest {
	@TempDir
	File dir;

	private final PageFormat format = PrinterJob.getPrinterJob().defaultPage();

	@Test
	void previewShowsEachPageBetweenHeaderAndFooterLines() {
		StringBuilder text = new StringBuilder();
		for (int i = 1; i <= 60; i++)
			text.append("\tY := cons hd X Y; // ").append(i).append('\n');
		PagePrint pagePrint = new PagePrint(HeaderFooterExample.createPrint(text.toString()),
				HeaderFooterExample.createPageDecorator("/home/a.while"));
		PrintPreview preview = new PrintPreview(pagePrint);
		JLabel label = find(preview, JLabel.class, null);
		AbstractButton next = find(preview, AbstractButton.class, "Next");
		assertEquals("Page 1 of 2", label.getText());
		next.doClick();
		assertEquals("Page 2 of 2", label.getText());
		assertFalse(next.isEnabled());

		List<BufferedImage> pages = paint(pagePrint);
		assertEquals(2, pages.size());
		int[] bodyRows = new int[2];
		for (int p = 0; p < 2; p++) {
			// LinePrint draws a line across the whole imageable width under the header and over the footer
			List<Integer> lines = fullWidthLines(pages.get(p));
			assertEquals(2, lines.size(), "page " + (p + 1));
			assertTrue(lines.get(0) < format.getImageableY() + 30);
			assertTrue(lines.get(1) > format.getImageableY() + format.getImageableHeight() - 30);
			bodyRows[p] = inkRows(pages.get(p), lines.get(0) + 1, lines.get(1));
		}
		assertTrue(bodyRows[1] > 0 && bodyRows[1] < bodyRows[0], Arrays.toString(bodyRows));
	}

	@Test
	void printOfAFileExpandsTabsAndShowsQuestionMarksWhenTheFileCannotBeRead() throws Exception {
		File file = new File(dir, "tabs.while");
		Files.writeString(file.toPath(), "read X\n\tY := X\nwrite Y");
		assertSamePages(HeaderFooterExample.createPrint("read X\n    Y := X\nwrite Y"), HeaderFooterExample.createPrint(file));
		assertSamePages(HeaderFooterExample.createPrint("???"), HeaderFooterExample.createPrint(new File(dir, "missing.while")));
	}

	private void assertSamePages(Print expected, Print actual) {
		List<BufferedImage> a = paint(new PagePrint(expected, HeaderFooterExample.createPageDecorator("a")));
		List<BufferedImage> b = paint(new PagePrint(actual, HeaderFooterExample.createPageDecorator("a")));
		assertEquals(a.size(), b.size());
		for (int p = 0; p < a.size(); p++)
			assertArrayEquals(pixels(a.get(p)), pixels(b.get(p)));
	}

	// Each page through Printable.print at 72 dpi, until NO_SUCH_PAGE
	private List<BufferedImage> paint(PagePrint pagePrint) {
		List<BufferedImage> pages = new ArrayList<BufferedImage>();
		while (true) {
			BufferedImage image = new BufferedImage((int) format.getWidth(), (int) format.getHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			g.setColor(Color.white);
			g.fillRect(0, 0, image.getWidth(), image.getHeight());
			int result = pagePrint.print(g, format, pages.size());
			g.dispose();
			if (result == Printable.NO_SUCH_PAGE)
				return pages;
			pages.add(image);
		}
	}

	private List<Integer> fullWidthLines(BufferedImage image) {
		List<Integer> lines = new ArrayList<Integer>();
		int left = (int) format.getImageableX();
		int right = left + (int) format.getImageableWidth();
		for (int y = 0; y < image.getHeight(); y++) {
			int x = left;
			while (x < right && dark(image, x, y))
				x++;
			if (x == right)
				lines.add(y);
		}
		return lines;
	}

	private int inkRows(BufferedImage image, int from, int to) {
		int rows = 0;
		for (int y = from; y < to; y++)
			for (int x = 0; x < image.getWidth(); x++)
				if (dark(image, x, y)) {
					rows++;
					break;
				}
		return rows;
	}

	private static boolean dark(BufferedImage image, int x, int y) {
		return (image.getRGB(x, y) & 0xff) < 128;
	}

	private static int[] pixels(BufferedImage image) {
		return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
	}

	private static <T extends Component> T find(Container container, Class<T> type, String text) {
		for (Component c : container.getComponents()) {
			if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText())))
				return type.cast(c);
			if (c instanceof Container) {
				T found = find((Container) c, type, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
