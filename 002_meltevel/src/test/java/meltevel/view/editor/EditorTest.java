/*
 * Starts the whole program once, with the module directory as home and a temporary preferences
 * root, opens one editor through "editor.new", and every test reuses that editor and its
 * SyntaxTextPane. Each test first passes a file through show, which writes it, sends the open and
 * select messages, and waits until the pane holds exactly that text. The test then acts through
 * program actions run with invokeAndWait on the event thread, and checks text, caret, selection,
 * status or painted colours. Effects show up after the action returns, so the helpers poll with
 * await instead of assuming they are immediate.
 */
package meltevel.view.editor;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import meltevel.GuiEngine;
import meltevel.ResourceEngine;
import meltevel.Startup;
import meltevel.bus.MessageBus;
import meltevel.gui.ActionLibrary;
import meltevel.gui.UtilityBar;
import meltevel.message.RequestResourceOpen;
import meltevel.message.ResourceSelect;
import meltevel.resource.Resource;
import meltevel.syntax.Token;
import meltevel.textpane.SyntaxStyle;
import meltevel.textpane.SyntaxTextPane;

/**
 * The Editor's jobs in the running program: started the user's way with the module directory
 * (which holds etc/syntax.catalog.xml) as home, an editor opened through "editor.new", a file
 * shown through the resource messages and then driven through the program actions.
 */
class EditorTest {
	/**
	 * Static so that the one program started in start keeps its preferences and every test's files
	 * in the same directory.
	 */
	@TempDir
	static File dir;
	static Editor editor;
	static SyntaxTextPane pane;

	static final String SOURCE = String.join("\n",
			"package demo;",
			"/* a comment",
			"   over two lines */",
			"public class Demo {",
			"\tString msName = \"text\";",
			"\tint count() { return 1; }",
			"}",
			"");

	@BeforeAll
	static void start() throws Exception {
		// Must be set before Startup.main so the program resolves its home, and with it
		// etc/syntax.catalog.xml, from the working directory.
		System.setProperty("meltevel.home", new File("").getAbsolutePath());
		// Redirects the java.util.prefs user root into the temporary directory, so preferences
		// written during the run land there.
		System.setProperty("java.util.prefs.userRoot", new File(dir, "prefs").getPath());
		Startup.main(new String[] {"-nosplash"});
		await(() -> GuiEngine.get().getSelectedWorkFrame() != null && GuiEngine.get().getSelectedWorkFrame().isShowing(),
			"the main window shows");
		perform("editor.new");
		// The assignment inside the condition keeps the editor that was found once it shows.
		await(() -> (editor = find(Editor.class)) != null, "an editor shows");
		// get() throws if the editor holds no SyntaxTextPane, which fails the start and with it
		// every test.
		pane = (SyntaxTextPane) components(editor).stream().filter(o -> o instanceof SyntaxTextPane).findFirst().get();
		// With anti-aliasing off, glyphs are drawn without blended edge pixels, and paints
		// compares pixels for exact colour equality.
		EventQueue.invokeAndWait(() -> editor.setAntiAlias(false));
	}

	static void await(BooleanSupplier aoCondition, String asWhat) throws Exception {
		// Allows 30000 ms in 50 ms steps; fail throws, which ends the loop, and the condition runs
		// on the test thread, not the event thread.
		long lEnd = System.currentTimeMillis() + 30000;
		while(!aoCondition.getAsBoolean()) {
			if(System.currentTimeMillis() > lEnd)
				fail("timed out waiting until " + asWhat);
			Thread.sleep(50);
		}
	}

	static void perform(String asAction) throws Exception {
		// Actions can be disabled until the program enables them, so it waits first. Until start
		// has found the pane, the event source is the selected frame; after that it is the pane.
		await(() -> ActionLibrary.get(asAction).isEnabled(), asAction + " is enabled");
		EventQueue.invokeAndWait(() -> ActionLibrary.get(asAction).actionPerformed(
			new ActionEvent(pane == null ? GuiEngine.get().getSelectedWorkFrame() : pane, ActionEvent.ACTION_PERFORMED, asAction)));
	}

	/**
	 * Depth-first, with each child added before its own children, and the container itself not
	 * included.
	 */
	static List<Component> components(Container aoContainer) {
		List<Component> lComponents = new ArrayList<Component>();
		for(Component oChild : aoContainer.getComponents()) {
			lComponents.add(oChild);
			if(oChild instanceof Container)
				lComponents.addAll(components((Container) oChild));
		}
		return lComponents;
	}

	/**
	 * Only showing components count, so a hidden component of the class is skipped; it returns
	 * null when none shows, which await in start polls on.
	 */
	static <T> T find(Class<T> aoClass) {
		return components(GuiEngine.get().getSelectedWorkFrame().getContentPane()).stream()
			.filter(oComponent -> aoClass.isInstance(oComponent) && oComponent.isShowing())
			.map(aoClass::cast).findFirst().orElse(null);
	}

	/** Opens and selects the file as the resource view does, and waits until the editor shows it. */
	static File show(String asName, String asText) throws Exception {
		File oFile = new File(dir, asName);
		Files.writeString(oFile.toPath(), asText);
		Resource oResource = ResourceEngine.get().createResource(oFile);
		MessageBus.send(new RequestResourceOpen(EditorTest.class, new Resource[] {oResource}));
		// The select message is only sent once the opened resource has become current, compared by
		// URI.
		await(() -> ResourceEngine.get().getCurrentResource() != null
			&& ResourceEngine.get().getCurrentResource().getUri().equals(oResource.getUri()), asName + " is current");
		MessageBus.send(new ResourceSelect(EditorTest.class, ResourceEngine.get().getCurrentResource()));
		// The text comparison is exact, so a trailing newline in asText must also be in the pane.
		await(() -> pane.isShowing() && asText.equals(pane.getText()), "the editor shows " + asName);
		// Keyboard-driven actions and the caret status act on the focused pane.
		EventQueue.invokeAndWait(() -> pane.requestFocusInWindow());
		return oFile;
	}

	static void type(String asText) throws Exception {
		EventQueue.invokeAndWait(() -> {
			for(char cKey : asText.toCharArray())
				pane.dispatchEvent(new KeyEvent(pane, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, cKey));
		});
	}

	static UtilityBar bar() {
		return GuiEngine.get().getSelectedWorkFrame().getSelectedWorkArea().getUtilityBar();
	}

	/** Answers the utility bar's prompt as the user does: types into its field and accepts. */
	static void answer(String asInput) throws Exception {
		// The first JTextField in the bar is taken as the prompt field; it is enabled only while
		// the bar is asking.
		JTextField oField = (JTextField) components(bar()).stream()
			.filter(oComponent -> oComponent instanceof JTextField).findFirst().get();
		await(() -> oField.isEnabled(), "the utility bar asks");
		EventQueue.invokeAndWait(() -> oField.setText(asInput));
		perform("accept");
	}

	static boolean paints(BufferedImage aoImage, Color aoColor) {
		// Returns on the first pixel whose RGB equals the colour exactly, and false after scanning
		// every pixel.
		for(int iY = 0; iY < aoImage.getHeight(); iY++)
			for(int iX = 0; iX < aoImage.getWidth(); iX++)
				if(aoImage.getRGB(iX, iY) == aoColor.getRGB())
					return true;
		return false;
	}

	@Test
	void javaFileShowsKeywordsCommentsAndStringsColoured() throws Exception {
		show("Demo.java", SOURCE);
		assertEquals("java", pane.getSyntaxName());
		BufferedImage oImage = new BufferedImage(pane.getWidth(), pane.getHeight(), BufferedImage.TYPE_INT_RGB);
		SyntaxStyle[] aStyles = pane.getSyntaxStyles();
		EventQueue.invokeAndWait(() -> pane.paint(oImage.getGraphics()));
		// Token ids index the pane's style array, so each style's foreground must appear somewhere
		// in the painted image.
		for(byte bId : new byte[] {Token.KEYWORD1, Token.COMMENT1, Token.LITERAL1})
			assertTrue(paints(oImage, aStyles[bId].getForeground()), "style " + bId + " is painted");
	}

	@Test
	void aFileWithPercentAndHashSignsInItsNameOpens() throws Exception {
		// Only checks that show completes; both signs have a special meaning in URIs, and the open
		// and select steps compare by URI.
		show("50% #1.txt", "percent\n");
	}

	@Test
	void typingUndoAndRedo() throws Exception {
		show("Typing.java", "class A {}\n");
		// Offset 9 is just after "class A {", so the typed text lands before the closing brace.
		EventQueue.invokeAndWait(() -> pane.setCaretPosition(9));
		type("int x;");
		assertEquals("class A {int x;}\n", pane.getText());
		perform("undo");
		// Undo takes back only the last typed character, the semicolon, leaving the caret at 14
		// after "int x"; redo puts it back and the caret moves to 15.
		assertEquals("class A {int x}\n", pane.getText());
		assertEquals(14, pane.getCaretPosition());
		perform("redo");
		assertEquals("class A {int x;}\n", pane.getText());
		assertEquals(15, pane.getCaretPosition());
	}

	@Test
	void goToLineMovesTheCaretToThatLine() throws Exception {
		show("Lines.java", SOURCE);
		perform("jump.to.line");
		answer("4");
		assertEquals(SOURCE.indexOf("public"), pane.getCaretPosition());
	}

	@Test
	void quickFindThenFindNextAndPrevious() throws Exception {
		// In "one two\none two\none\n" the word "two" starts at offsets 4 and 12. Quick find from
		// caret 0 selects 4, next moves to 12, and previous returns to 4.
		show("Find.txt", "one two\none two\none\n");
		EventQueue.invokeAndWait(() -> pane.setCaretPosition(0));
		perform("search.quick");
		answer("two");
		assertEquals(4, pane.getSelectionStart());
		perform("search.next");
		assertEquals(12, pane.getSelectionStart());
		assertEquals("two", pane.getSelectedText());
		perform("search.previous");
		assertEquals(4, pane.getSelectionStart());
	}

	@Test
	void statusShowsTheCaretRowAndColumn() throws Exception {
		show("Status.java", SOURCE);
		// The status label is the utility bar's own label; the prompt sits in its input panel.
		JLabel oStatus = (JLabel) Arrays.stream(bar().getComponents())
			.filter(oComponent -> oComponent instanceof JLabel).findFirst().get();
		await(() -> pane.hasFocus(), "the editor has the focus");
		EventQueue.invokeAndWait(() -> pane.setCaretPosition(SOURCE.indexOf("class Demo") + 2));
		await(() -> "4, 10".equals(oStatus.getText().trim()), "the status shows 4, 10, not " + oStatus.getText());
	}
}
