/*
 * Tests the IDE's main window end to end: each test writes While sources into a fresh temporary
 * folder and drives the window through its menus, shortcut keys, project tree, popup menus and
 * dialogs. It then checks the files on disk, the editor text, the tab titles and the text of the
 * lower panel's messages and run cards. Every test gets a new window from ide() and closes its
 * editors afterwards. State changed through the Options dialog is set back within the test, so
 * that later tests see it as before.
 */
package selririx.gui;

import static org.junit.jupiter.api.Assertions.*;
import static selririx.gui.IdeFixture.*;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.JWindow;
import javax.swing.text.JTextComponent;
import javax.swing.text.Segment;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import meltevel.syntax.SyntaxFactory;
import meltevel.textpane.SyntaxDocument;
import selririx.general.SugarHandler;
import selririx.gui.help.ShowHelpTopicAction;

// The jobs of the IDE's main window, each driven through the menus, keys, tree and dialogs of
// the window WhileIDE.main builds.
@Timeout(60)
class WhileIDETest {
	/**
	 * Reverses the input list: for the input (nil (nil nil)), the list of nil and (nil nil), the
	 * run writes ((nil nil) nil). The comment line inside it shows that comments are skipped both
	 * when compiling and when running.
	 */
	static final String REVERSE =
		"read X\n" +
		"    // reverse a list\n" +
		"    Y := nil;\n" +
		"    while X do\n" +
		"        Y := cons hd X Y;\n" +
		"        X := tl X\n" +
		"write Y";

	/**
	 * JUnit gives each test an empty folder of its own, so file names such as rev.while can be
	 * reused from test to test.
	 */
	@TempDir
	File dir;
	WhileIDE ide;

	@BeforeEach
	void start() throws Exception {
		ide = ide();
	}

	@AfterEach
	void closeEditors() throws Exception {
		// Closing all editors means the next test finds no tabs open, which tab counts and tab
		// indices in later tests rely on.
		closeAll();
	}

	@Test
	void newFileIsCreatedOpenedAndAddedToTheProject() throws Exception {
		menu("File", "New File...");
		Window w = window("New File");
		edt(() -> {
			List<JTextField> fields = findAll(w, JTextField.class);
			fields.get(0).setText("fresh");
			fields.get(1).setText(dir.getPath());
			// The List Notation choice gives the new file the .wcl extension and the WHILE_LIST
			// type, which the last assertion checks.
			button(w, "List Notation").doClick();
			button(w, "OK").doClick();
		});
		File f = new File(dir, "fresh.wcl");
		waitFor(() -> ide.editor() != null && ide.editor().getFile().equals(f), "new file open");
		assertTrue(f.exists());
		// The file is also added to the project tree, not only opened in an editor.
		assertNotNull(edt(() -> ide.fileView.getFile(f)));
		assertEquals(CodeTextEditor.WHILE_LIST, ide.editor().getFileType());
	}

	@Test
	void openEditSaveAndCloseAFile() throws Exception {
		File f = write(dir, "rev.while", REVERSE);
		key("ctrl O");
		Window w = window("Open");
		edt(() -> {
			JFileChooser chooser = find(w, JFileChooser.class, c -> true);
			chooser.setSelectedFile(f);
			chooser.approveSelection();
		});
		waitFor(() -> ide.editor() != null && ide.editor().getFile().equals(f), "opened");
		CodeTextEditor ed = ide.editor();
		assertEquals(REVERSE, ed.txt.getText());
		edt(() -> ed.txt.setCaretPosition(ed.txt.getText().length()));
		type(ed.txt, " ");
		// Typing one space marks the editor as changed, and the tab title shows this with a
		// leading asterisk.
		assertEquals("*rev.while", edt(() -> ide.tabbedPane.getTitleAt(0)));

		menu("File", "Save");
		waitFor(() -> !ed.isDirty(), "saved");
		assertEquals(REVERSE + " ", Files.readString(f.toPath()));
		assertEquals("rev.while", edt(() -> ide.tabbedPane.getTitleAt(0)));

		// closing a changed file asks first; Cancel keeps it open, No closes it unsaved
		type(ed.txt, "Z");
		menu("File", "Close");
		// Closing a changed file asks first in a dialog titled WIDE.
		click(window("WIDE"), "Cancel");
		waitFor(() -> ide.tabbedPane.getTabCount() == 1, "still open");
		key("ctrl W");
		click(window("WIDE"), "No");
		waitFor(() -> ide.tabbedPane.getTabCount() == 0, "closed");
		// The disk still holds the text of the first save, so answering No threw away the typed Z.
		assertEquals(REVERSE + " ", Files.readString(f.toPath()));
	}

	@Test
	void editorsColourTheWhileKeywords() throws Exception {
		CodeTextEditor text = open(write(dir, "rev.while", REVERSE));
		CodeTextEditor list = open(write(dir, "rev.wcl", "((var 0) (:= (var 1) (var 0)) (var 1))"));
		// Each editor picks its syntax by file type: .while files use the wct syntax and .wcl
		// files use the wcl syntax.
		assertSame(SyntaxFactory.getSyntax("wct"), edt(() -> ((SyntaxDocument) text.txt.getDocument()).getSyntax()));
		assertSame(SyntaxFactory.getSyntax("wcl"), edt(() -> ((SyntaxDocument) list.txt.getDocument()).getSyntax()));
		for (String word : new String[] { "read", "while", "do", "cons", "hd", "tl", "nil", "write", "if", "then", "else" })
			assertNotEquals(0, keyword("wct", word), word);
		for (String word : new String[] { "var", "quote", "cons", "while" })
			assertNotEquals(0, keyword("wcl", word), word);
	}

	/**
	 * Looks up the token id of a word in a syntax's keyword map. The tests take 0 to mean the word
	 * is not a keyword.
	 */
	static byte keyword(String syntax, String word) {
		return SyntaxFactory.getSyntax(syntax).getTokenMarker().getMainRuleSet().getKeywords()
				.lookup(new Segment(word.toCharArray(), 0, word.length()), 0, word.length());
	}

	@Test
	void optionsSwitchSugarsAndTheColouringFollows() throws Exception {
		open(write(dir, "rev.while", REVERSE));
		boolean before = SugarHandler.isBooleansSugarActive();
		// The box is ticked twice, so the second round restores the starting state. It also checks
		// that the keyword map follows the setting both when the sugar is switched on and when it
		// is switched off.
		for (int round = 0; round < 2; round++) {
			menu("Options", "Options...");
			Window w = window("Options");
			edt(() -> {
				find(w, JCheckBox.class, c -> c.getText().equals("Booleans Sugar")).doClick();
				button(w, "OK").doClick();
			});
			boolean now = round == 0 ? !before : before;
			waitFor(() -> SugarHandler.isBooleansSugarActive() == now, "sugar switched");
			// true and false are keywords only while the booleans sugar is on.
			assertEquals(now, keyword("wct", "true") != 0);
			assertEquals(now, keyword("wct", "false") != 0);
		}
	}

	@Test
	void fileTreeOpensRemovesShowsPropertiesAndOpensMatchingSource() throws Exception {
		File src = write(dir, "tree.while", REVERSE);
		open(src);
		// Closing the editor keeps the file in the project tree, so the double click below must
		// open it again.
		closeAll();
		JTree tree = edt(() -> find(ide.fileView, JTree.class, t -> true));

		// a double click opens the file
		clickFile(tree, src, 2, MouseEvent.BUTTON1);
		waitFor(() -> ide.editor() != null && ide.editor().getFile().equals(src), "opened by double click");

		// compile from the tree, then open the matching source of the .while: its .wcl
		clickFile(tree, src, 1, MouseEvent.BUTTON3);
		edt(() -> popupItem("Compile").doClick());
		File wcl = new File(dir, "tree.wcl");
		// Compiling rev.while writes tree.wcl next to it in the same folder.
		assertTrue(wcl.exists());
		clickFile(tree, src, 1, MouseEvent.BUTTON3);
		edt(() -> popupItem("Open matching source").doClick());
		waitFor(() -> ide.editor().getFile().equals(wcl), "matching source open");

		// properties show the file's path
		clickFile(tree, src, 1, MouseEvent.BUTTON3);
		// later is used rather than edt wherever the click opens a dialog that the test then looks
		// up with window.
		later(() -> popupItem("Properties").doClick());
		Window props = window("Properties");
		assertEquals(src.getAbsolutePath(), edt(() -> find(props, JTextField.class, t -> true).getText()));
		edt(() -> props.setVisible(false));

		// remove from the project, keeping the file on disk
		clickFile(tree, src, 1, MouseEvent.BUTTON3);
		later(() -> popupItem("Remove").doClick());
		// No answers the WIDE question so that the file is kept on disk; the assertions below
		// check that it still exists.
		click(window("WIDE"), "No");
		waitFor(() -> ide.fileView.getFile(src) == null, "removed from project");
		assertNull(edt(() -> ide.fileToEditor(src)));
		assertTrue(src.exists());
	}

	/**
	 * Searches the visible rows for the FileNode of f and clicks 5 by 3 pixels inside that row's
	 * bounds. A file whose row is not visible gives null, and the assertion fails naming the file.
	 */
	static void clickFile(JTree tree, File f, int count, int button) throws Exception {
		Rectangle r = edt(() -> {
			for (int row = 0; row < tree.getRowCount(); row++) {
				TreePath p = tree.getPathForRow(row);
				Object o = ((DefaultMutableTreeNode) p.getLastPathComponent()).getUserObject();
				if (o instanceof FileNode && ((FileNode) o).getFile().equals(f))
					return tree.getRowBounds(row);
			}
			return null;
		});
		assertNotNull(r, "tree row of " + f);
		click(tree, r.x + 5, r.y + 3, count, button);
	}

	static JMenuItem popupItem(String text) {
		for (Window w : Window.getWindows()) {
			// The first showing popup is hidden before its item is returned, so it does not stay
			// open after the test clicks the item.
			JPopupMenu p = find(w, JPopupMenu.class, JPopupMenu::isShowing);
			if (p != null) {
				p.setVisible(false);
				return find(p, JMenuItem.class, i -> i.getText().equals(text));
			}
		}
		// fail throws, so the return below is never reached; it is there only because the method
		// must return a value.
		fail("no popup menu");
		return null;
	}

	@Test
	void compileWritesListNotationOrDecompiles() throws Exception {
		File f = write(dir, "rev.while", REVERSE);
		open(f);
		key("ctrl F9");
		File wcl = new File(dir, "rev.wcl");
		waitFor(wcl::exists, "rev.wcl written");
		// Runs of whitespace are folded into single spaces, so the layout of the written list
		// notation does not matter, only its tokens.
		String code = Files.readString(wcl.toPath()).replaceAll("\\s+", " ").trim();
		assertEquals("((var 0) (; (:= (var 1) (quote nil)) (while (var 0) (; (:= (var 1) (cons (hd (var 0)) (var 1))) "
				+ "(:= (var 0) (tl (var 0))) ) ) ) (var 1))", code);
		assertTrue(messages().contains("Compiled successfully."));
		// Card 0 is the Messages card, which stays shown after a compile.
		assertEquals(0, edt(() -> ide.lowerPanel.getCard()));

		open(wcl);
		key("ctrl F9");
		File dec = new File(dir, "rev_decompiled.while");
		waitFor(dec::exists, "decompiled");
		assertTrue(Files.readString(dec.toPath()).startsWith("read var0"));
		assertNotNull(edt(() -> ide.fileView.getFile(dec)));
	}

	@Test
	void compileErrorsGoToMessagesAndF4GoesToTheLine() throws Exception {
		File bad = write(dir, "bad.while", "read X\n    Y := nil\n    X := Y\nwrite X");
		File good = write(dir, "good.while", REVERSE);
		CodeTextEditor ed = open(bad);
		JTree tree = edt(() -> find(ide.fileView, JTree.class, t -> true));
		clickFile(tree, bad, 1, MouseEvent.BUTTON3);
		edt(() -> popupItem("Compile").doClick());
		assertTrue(messages().contains("Line 2: Command must end with ';'"), messages());
		assertFalse(new File(dir, "bad.wcl").exists());

		// F4 brings the erroneous file back and puts the caret on the error's line
		open(good);
		key("F4");
		waitFor(() -> ide.editor() == ed, "error file selected");
		assertEquals(1, edt(() -> ed.getCurrentLine()));

		// a successful compile clears the error
		edt(() -> ide.m_compAction.compile(good, true));
		// After a successful compile there is no error left to go to, so the go-to-error action is
		// disabled.
		assertFalse(edt(() -> ide.m_gotoErrorAction.isEnabled()));
	}

	String messages() throws Exception {
		return edt(() -> ide.lowerPanel.m_messagesPanel.m_txtOutput.getText());
	}

	@Test
	void runAsksForInputAndShowsTheResult() throws Exception {
		open(write(dir, "rev.while", REVERSE));
		key("shift F10");
		Window w = window("Input for rev.while");
		edt(() -> {
			find(w, JTextComponent.class, t -> true).setText("(nil (nil nil))");
			button(w, "OK").doClick();
		});
		waitFor(() -> runOutput().contains("Execution completed"), "run ends");
		assertTrue(runOutput().endsWith("((nil nil) nil)"), runOutput());
		assertEquals(1, edt(() -> ide.lowerPanel.getCard()));
		// The editor remembers the input of the last run.
		assertEquals("(nil (nil nil))", ide.editor().getLastUsedInput());
	}

	@Test
	void theInputDialogsBackspaceButtonDeletesTheLastCharacter() throws Exception {
		open(write(dir, "rev.while", REVERSE));
		key("shift F10");
		Window w = window("Input for rev.while");
		JTextComponent t = edt(() -> find(w, JTextComponent.class, x -> true));
		edt(() -> t.setText("(nil nil))"));
		// The text has one closing bracket too many, so BckSp takes off the last bracket and
		// leaves (nil nil).
		click(w, "BckSp");
		assertEquals("(nil nil)", edt(() -> t.getText()));
		click(w, "OK");
		waitFor(() -> runOutput().contains("Execution completed"), "run ends");
	}

	@Test
	void listNotationRunsAsWrittenAndACancelledInputRunsNothing() throws Exception {
		// Text from / to the end of the line is skipped as a comment, because the run still
		// succeeds. For the input (nil . (nil . nil)), hd X is nil and tl X is (nil . nil), that
		// is (nil), so cons (tl X) (hd X) is ((nil)).
		open(write(dir, "swap.wcl", "((var 0) / swaps the pair\n (:= (var 1) (cons (tl (var 0)) (hd (var 0)))) (var 1))"));
		key("shift F10");
		Window w = window("Input for swap.wcl");
		edt(() -> {
			find(w, JTextComponent.class, t -> true).setText("(nil . (nil . nil))");
			button(w, "OK").doClick();
		});
		waitFor(() -> runOutput().contains("Execution completed"), "run ends");
		assertTrue(runOutput().endsWith("Result: \n((nil))"), runOutput());

		key("shift F10");
		click(window("Input for swap.wcl"), "Cancel");
		// Cancelling the input prints Executing Canceled. and leaves the run action enabled, so
		// another run can start.
		waitFor(() -> runOutput().endsWith("Executing Canceled."), "cancelled");
		assertTrue(edt(() -> ide.m_runAction.isEnabled()));
	}

	@Test
	void runInADialogOfItsOwn() throws Exception {
		File f = write(dir, "rev.while", REVERSE);
		open(f);
		menu("Run", "Run in Dialog...");
		Window w = window("Run " + f);
		List<JTextArea> areas = edt(() -> findAll(w, JTextArea.class));
		edt(() -> areas.get(0).setText("(nil (nil nil))"));
		later(() -> button(w, "Run").doClick());
		// The first text area takes the input and the second one shows the result inside the
		// dialog.
		waitFor(() -> areas.get(1).getText().equals("((nil nil) nil)"), "result in the dialog");
		click(w, "Cancel");
		waitFor(() -> !w.isShowing(), "dialog closed");
		assertEquals("(nil (nil nil))", ide.editor().getLastUsedInput());
	}

	@Test
	void suspendHaltsARunningProgram() throws Exception {
		// For any input that is not nil, X never becomes nil, so this loop runs until it is
		// halted.
		open(write(dir, "loop.while", "read X\n    while X do\n        X := X\nwrite X"));
		// with the input dialog switched off the last input is used at once
		edt(() -> {
			ide.editor().setLastUsedInput("(nil)");
			ide.fileView.getFile(ide.editor().getFile()).setAsksInput(false);
		});
		menu("Run", "Run");
		// The suspend action is enabled only while a program runs, which shows that the run has
		// started.
		waitFor(() -> ide.m_suspendAction.isEnabled(), "running");
		key("ctrl F2");
		waitFor(() -> runOutput().contains("Execution halted by user."), "halted");
		assertTrue(edt(() -> ide.m_runAction.isEnabled()));
	}

	String runOutput() {
		return find(find(ide.lowerPanel, ExecutionPanel.class, p -> true), MyTextArea.class, t -> true).getText();
	}

	@Test
	void findNextPreviousAndReplace() throws Exception {
		CodeTextEditor ed = open(write(dir, "rev.while", REVERSE));
		edt(() -> ed.txt.setCaretPosition(0));
		key("ctrl F");
		Window w = window("Find Text");
		edt(() -> {
			find(w, JComboBox.class, c -> true).getEditor().setItem("X");
			button(w, "Find").doClick();
		});
		// The first X is at index 5, in "read X"; F3 moves on to the next X and shift F3 goes back
		// to the first one.
		int first = REVERSE.indexOf("X");
		assertEquals(first, edt(() -> ed.txt.getSelectionStart()));
		key("F3");
		waitFor(() -> ed.txt.getSelectionStart() == REVERSE.indexOf("X", first + 1), "next");
		key("shift F3");
		waitFor(() -> ed.txt.getSelectionStart() == first, "previous");

		edt(() -> ed.txt.setCaretPosition(0));
		key("ctrl H");
		Window r = window("Replace Text");
		edt(() -> {
			List<JComboBox> boxes = findAll(r, JComboBox.class);
			boxes.get(0).getEditor().setItem("Y");
			boxes.get(1).getEditor().setItem("Res");
		});
		later(() -> button(r, "Find").doClick());
		// Replacing stops at the first match and asks; All replaces this match and every match
		// after it.
		click(window("Replace"), "All");
		waitFor(() -> ed.txt.getText().equals(REVERSE.replace("Y", "Res")), "all replaced");
	}

	@Test
	void undoAndRedo() throws Exception {
		CodeTextEditor ed = open(write(dir, "rev.while", REVERSE));
		edt(() -> ed.txt.setCaretPosition(0));
		type(ed.txt, "Q");
		assertTrue(ed.txt.getText().startsWith("Qread"));
		menu("Edit", "Undo");
		waitFor(() -> ed.txt.getText().equals(REVERSE), "undone");
		menu("Edit", "Redo");
		waitFor(() -> ed.txt.getText().startsWith("Qread"), "redone");
	}

	@Test
	void overwriteIndentCommentAndDeleteWord() throws Exception {
		CodeTextEditor ed = open(write(dir, "e.while", "read X\nwrite X"));
		edt(() -> ed.txt.setCaretPosition(0));
		// INSERT switches to overwrite mode, so RE types over re. The second INSERT switches back,
		// so a is inserted before the existing a.
		press(ed.txt, "INSERT");
		type(ed.txt, "RE");
		assertEquals("REad X\nwrite X", ed.txt.getText());
		press(ed.txt, "INSERT");
		type(ed.txt, "a");
		assertEquals("REaad X\nwrite X", ed.txt.getText());

		edt(() -> ed.txt.select(0, ed.txt.getText().length()));
		press(ed.txt, "TAB");
		// With the whole text selected, TAB indents every selected line; shift TAB removes that
		// indent again.
		assertEquals("\tREaad X\n\twrite X", ed.txt.getText());
		press(ed.txt, "shift TAB");
		press(ed.txt, "ctrl M");
		// ctrl M puts // at the start of each selected line, and ctrl shift M takes it off again.
		assertEquals("//REaad X\n//write X", ed.txt.getText());
		press(ed.txt, "ctrl shift M");
		assertEquals("REaad X\nwrite X", ed.txt.getText());

		edt(() -> ed.txt.setCaretPosition(0));
		// ctrl DELETE removes the word REaad together with the space after it; ctrl BACK_SPACE at
		// the end removes only the last X.
		press(ed.txt, "ctrl DELETE");
		assertEquals("X\nwrite X", ed.txt.getText());
		edt(() -> ed.txt.setCaretPosition(ed.txt.getText().length()));
		press(ed.txt, "ctrl BACK_SPACE");
		assertEquals("X\nwrite ", ed.txt.getText());
	}

	@Test
	void switchTabs() throws Exception {
		CodeTextEditor a = open(write(dir, "a.while", REVERSE));
		CodeTextEditor b = open(write(dir, "b.while", REVERSE));
		// as a click into the editor gives it the focus, also when another window had it last
		edt(() -> b.txt.requestFocus());
		waitFor(() -> b.txt.isFocusOwner(), "the editor focused");
		// pressed in the focused editor, whose scroll pane and tab pane bind the keys too
		press(b.txt, "ctrl PAGE_DOWN");
		// b is the last of the two tabs, so ctrl PAGE_DOWN wraps round to a, and ctrl PAGE_UP
		// wraps back to b.
		waitFor(() -> ide.editor() == a && a.txt.isFocusOwner(), "wrapped to the first tab, its editor focused");
		press(a.txt, "ctrl PAGE_UP");
		waitFor(() -> ide.editor() == b && b.txt.isFocusOwner(), "back to the last tab, its editor focused");
	}

	@Test
	void lowerPanelCards() throws Exception {
		// Card numbers as getCard reports them: Messages 0, Run 1, Debug 2.
		for (String[] card : new String[][] { { "Messages", "0" }, { "Debug", "2" }, { "Run", "1" } }) {
			edt(() -> button(ide.lowerPanel, card[0]).doClick());
			assertEquals(Integer.parseInt(card[1]), edt(() -> ide.lowerPanel.getCard()));
		}
	}

	@Test
	void helpWindowShowsItsTopics() throws Exception {
		menu("Help", "Help Topics");
		Window help = window("WIDE Help");
		// the run card's help button opens the run topic
		ExecutionPanel run = edt(() -> find(ide.lowerPanel, ExecutionPanel.class, p -> true));
		// The help button is found by its first action listener, which is a ShowHelpTopicAction.
		edt(() -> find(run, JButton.class, b -> b.getActionListeners().length > 0
				&& b.getActionListeners()[0] instanceof ShowHelpTopicAction).doClick());
		JTree topics = edt(() -> find(help, JTree.class, t -> true));
		waitFor(() -> topics.getSelectionPath() != null
				&& topics.getSelectionPath().getLastPathComponent().toString().equals("Running Programs"), "run topic");
		JEditorPane page = edt(() -> find(help, JEditorPane.class, p -> true));
		waitFor(() -> page.getText().contains("Running Programs"), "run page shown");
		edt(() -> help.setVisible(false));
	}

	@Test
	void aboutBoxClosesOnClick() throws Exception {
		menu("Help", "About...");
		waitFor(() -> about() != null, "about shown");
		JWindow about = edt(() -> about());
		click(find(about.getContentPane(), JLabel.class, l -> true), 5, 5, 1, MouseEvent.BUTTON1);
		waitFor(() -> !about.isShowing(), "about closed");
	}

	/**
	 * Returns the first showing JWindow, which this test takes to be the About box, or null while
	 * none is shown.
	 */
	static JWindow about() {
		for (Window w : Window.getWindows())
			if (w instanceof JWindow && w.isShowing())
				return (JWindow) w;
		return null;
	}
}
