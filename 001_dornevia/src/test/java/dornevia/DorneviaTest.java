/*
 * Exercises the dornevia helpers with JUnit 5: spec layouts, property bags, XML and zip parsing,
 * literal replacement, bitmap loading and colour parsing. Each test builds its own input, in
 * memory or as a file under the temporary directory, calls one helper and checks worked values.
 * Layout tests size a panel and call doLayout directly, so no window is shown. The tests share
 * only the temporary directory and need no order.
 */
package dornevia;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

import dornevia.layout.SpecLayout;
import dornevia.layout.SpecPanel;
import dornevia.parsers.MissingPropertyException;
import dornevia.parsers.ParseUtils;
import dornevia.utils.BMP;
import dornevia.utils.PropertyBag;
import dornevia.utils.Utils;

class DorneviaTest {
	/**
	 * JUnit injects a temporary directory here and deletes it after the test, so written files
	 * never clash.
	 */
	@TempDir
	File dir;

	@Test
	void specPanelGivesTheFillCellTheRestOfTheRow() {
		SpecPanel panel = new SpecPanel("X");
		JButton fixed = new JButton("OK");
		JLabel rest = new JLabel("rest");
		panel.add(fixed);
		panel.addGap(5);
		panel.add(rest, "FILL");
		panel.setSize(400, 40);
		// The panel is never shown, so doLayout is what gives the children their bounds.
		panel.doLayout();
		assertEquals(fixed.getPreferredSize().width, fixed.getWidth());
		assertEquals(fixed.getWidth() + 5, rest.getX());
		// The fill label takes the rest of the row: it starts at the button width plus the gap of
		// 5 and ends at 400.
		assertEquals(400, rest.getX() + rest.getWidth());
	}

	@Test
	void specLayoutPlacesComponentsInTheirCells() {
		JPanel panel = new JPanel(new SpecLayout("50, 5, FILL", "20, FILL"));
		JLabel a = new JLabel("a");
		JLabel b = new JLabel("b");
		panel.add(a, "0,0");
		panel.add(b, "2,1");
		panel.setSize(new Dimension(200, 100));
		panel.doLayout();
		assertEquals(0, a.getX());
		assertEquals(50, a.getWidth());
		// Column 2 starts after 50 + 5 = 55 and takes the remaining 200 - 55 = 145; row 1 starts
		// at 20 and takes 100 - 20 = 80.
		assertEquals(55, b.getX());
		assertEquals(145, b.getWidth());
		assertEquals(20, b.getY());
		assertEquals(80, b.getHeight());
	}

	@Test
	void specLayoutKeepsASpanningComponentInItsCells() {
		JPanel panel = new JPanel(new SpecLayout("50, 50", "20, 20"));
		JLabel a = new JLabel("a");
		panel.add(a, "0,0,SPAN=2,2,RIGHT,BOTTOM");
		panel.setSize(new Dimension(100, 40));
		panel.doLayout();
		// The two 50 columns and two 20 rows make the full 100 by 40 area, which the label must
		// fill despite RIGHT and BOTTOM.
		assertEquals(new java.awt.Rectangle(0, 0, 100, 40), a.getBounds());
	}

	@Test
	void propertyBagReadsMultiLineValuesAndSaves() throws Exception {
		File file = new File(dir, "prefs.txt");
		// The file mixes a comment, a quoted value with spaces, a two-line value closed by the end
		// marker, and a number.
		Files.writeString(file.toPath(), "# comment\nName = \"Main Frame\"\nhelp M= first\n  second\n(MULTI-LINE-END)\nwidth=640\n");
		PropertyBag bag = new PropertyBag(file.getPath(), false);
		// Lookups succeed with other letter cases and the quotes are stripped.
		assertEquals("Main Frame", bag.get("name"));
		assertEquals("first" + System.lineSeparator() + "second", bag.get("HELP"));
		assertEquals(640, bag.getInt("width"));
		bag.put("width", 800);
		assertTrue(bag.save());
		// Reloading from disk shows that save wrote the new width.
		assertEquals(800, new PropertyBag(file.getPath(), false).getInt("width"));
	}

	@Test
	void propertyBagGivesTheValuesOfEveryType() {
		PropertyBag bag = new PropertyBag(new File(dir, "absent.txt"), true);
		bag.put("name", "Main");
		bag.put("width", 640);
		bag.put("shown", true);
		// The values come back in string order, digits before capitals before lower case, not in
		// the order put.
		assertArrayEquals(new String[] { "640", "Main", "true" }, bag.getValues());
	}

	@Test
	void missingKeyThrowsWhileTheDefaultFormReturnsTheDefault() {
		PropertyBag bag = new PropertyBag(new File(dir, "absent.txt"), true);
		assertThrows(MissingPropertyException.class, () -> bag.get("x"));
		assertThrows(MissingPropertyException.class, () -> bag.getInt("x"));
		assertEquals("d", bag.get("x", "d"));
		assertEquals(7, bag.getInt("x", 7));
		// With false, a file that does not exist is rejected; with true, above, it is allowed.
		assertThrows(RuntimeException.class, () -> new PropertyBag(new File(dir, "absent.txt"), false));
	}

	@Test
	void parseUtilsReadsAnXmlFile() throws Exception {
		File file = new File(dir, "a.xml");
		Files.writeString(file.toPath(), "<root><item id=\"1\">one</item><item id=\"2\">two</item></root>");
		Element root = ParseUtils.getDocumentElement(file);
		assertEquals("root", root.getTagName());
		assertEquals("two", root.getElementsByTagName("item").item(1).getTextContent());
		Files.writeString(file.toPath(), "<root><item>");
		// Truncated XML gives null instead of an exception.
		assertNull(ParseUtils.getDocumentElement(file));
	}

	@Test
	void parseUtilsExtractsFoldersAndFilesInFoldersItHasNotMetYet() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("a/"));
			// Folder b has no entry of its own, so extraction must create it for c.txt.
			zip.putNextEntry(new ZipEntry("b/c.txt"));
			zip.write("text".getBytes());
		}
		ParseUtils.extractZipToDirectory(bytes.toByteArray(), dir);
		assertTrue(new File(dir, "a").isDirectory());
		assertEquals("text", Files.readString(new File(dir, "b/c.txt").toPath()));
	}

	@Test
	void replaceReplacesEveryOccurrenceLiterally() {
		assertEquals("a x.b x.c", Utils.replace("a {FN}.b {FN}.c", "{FN}", "x"));
		assertEquals("MM_1_MM", Utils.replace("MM_a_MM", "a", "1"));
		// The pattern is matched literally, so ".+" finds nothing and the text is unchanged.
		assertEquals("a.*b", Utils.replace("a.*b", ".+", "z"));
	}

	@Test
	void bmpReadsABitmapFileAndFallsBackOnAMissingOne() throws Exception {
		BufferedImage img = new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
		img.setRGB(2, 1, Color.red.getRGB());
		File file = new File(dir, "x.bmp");
		ImageIO.write(img, "bmp", file);
		BufferedImage read = (BufferedImage) new BMP(file.getPath()).getImage();
		assertEquals(3, read.getWidth());
		assertEquals(Color.red.getRGB(), read.getRGB(2, 1));
		// The missing file falls back to the 1 by 1 image.
		assertEquals(1, new BMP(new File(dir, "none.bmp").getPath()).getImage().getWidth(null));
	}

	@Test
	void parseColorAcceptsItsFormsAndGivesNullOtherwise() {
		assertEquals(new Color(1, 2, 3), Utils.parseColor("1, 2, 3"));
		assertEquals(new Color(0x10, 0x20, 0x30), Utils.parseColor("#102030"));
		assertEquals(Color.MAGENTA, Utils.parseColor("MAGENTA"));
		// No Color field is named NOCOLOR, so the lookup fails and gives null.
		assertNull(Utils.parseColor("nocolor"));
		assertNull(Utils.parseColor(null));
	}
}
