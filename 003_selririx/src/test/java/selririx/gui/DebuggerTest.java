/*
 * Drives the shared IDE through IdeFixture: each test opens rev.while holding REVERSE in a fresh
 * temporary directory, sets breakpoints and starts debugging with shift F9. Because the debugger
 * runs off the event thread, each stop is awaited by polling until stepOverAction is enabled and
 * exactly one execution-line highlight starts at the expected line. Watches are read from the
 * debug panel's table, and the result from its output area. After each test, stop halts any
 * session that is still suspended, waits until debugging can start again and closes all editors,
 * so the next test starts clean.
 */
package selririx.gui;

import static org.junit.jupiter.api.Assertions.*;
import static selririx.gui.IdeFixture.*;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JTable;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import meltevel.textpane.SyntaxDocument;

// Debugging in the IDE: breakpoints, stops, stepping and watches, driven through the IDE's keys,
// the editor's gutter and the debug card.
@Timeout(60)
class DebuggerTest {
	/**
	 * It has no trailing newline, so getText equals it exactly when typing is refused.
	 */
	static final String REVERSE =
		"read X\n" +
		"    Y := nil;\n" +
		"    while X do\n" +
		"        Y := cons hd X Y;\n" +
		"        X := tl X\n" +
		"write Y";

	@TempDir
	File dir;
	WhileIDE ide;
	CodeTextEditor ed;

	@BeforeEach
	void openProgram() throws Exception {
		ide = ide();
		ed = open(write(dir, "rev.while", REVERSE));
	}

	@AfterEach
	void stop() throws Exception {
		// The halt key is pressed only while the suspend action is enabled, that is, while a
		// session is still running.
		if (edt(() -> DebugActions.suspendAction.isEnabled()))
			key("ctrl shift F2");
		waitFor(() -> DebugActions.debugAction.isEnabled(), "debugging ended");
		closeAll();
	}

	@Test
	void breakpointsToggleWithF9AndAGutterClick() throws Exception {
		caretToLine(4);
		key("F9");
		waitFor(() -> ed.hasBreakPoint(4), "F9 set");
		key("F9");
		waitFor(() -> !ed.hasBreakPoint(4), "F9 cleared");

		Rectangle line2 = edt(() -> ed.txt.modelToView(REVERSE.indexOf("Y := nil")));
		CodeTextEditor.BreakPointGutter gutter = edt(() -> find(ed.scroller, CodeTextEditor.BreakPointGutter.class, g -> true));
		click(gutter, 5, line2.y + line2.height / 2, 1, MouseEvent.BUTTON1);
		assertTrue(ed.hasBreakPoint(2));
		assertEquals("1", ed.getBreakPoints());
	}

	@Test
	void indentingKeepsTheBreakpointsOfTheSelectedLines() throws Exception {
		edt(() -> { ed.toggleBreakPoint(2); ed.toggleBreakPoint(3); ed.toggleBreakPoint(4); });
		edt(() -> ed.txt.select(lineStart(3), lineStart(6)));
		press(ed.txt, "TAB");
		assertTrue(ed.hasBreakPoint(3) && ed.hasBreakPoint(4) && ed.hasBreakPoint(5), ed.getBreakPoints());
	}

	@Test
	void debugStopsAtABreakpointStepsOverAndResumesToTheResult() throws Exception {
		edt(() -> ed.toggleBreakPoint(3));
		startDebugging("(nil nil)");
		waitForStop(4);
		// While the debugger is suspended the document is read-only, so the typed Z is dropped.
		assertTrue(edt(() -> ((SyntaxDocument) ed.txt.getDocument()).isReadOnly()));
		type(ed.txt, "Z");
		assertEquals(REVERSE, ed.txt.getText());
		assertEquals("(nil nil)", watch("X"));
		assertEquals("nil", watch("Y"));

		key("F6");
		waitForStop(5);
		assertEquals("(nil)", watch("Y"));

		key("F5");
		waitForStop(4);
		caretToLine(4);
		key("F9");
		key("F5");
		waitFor(() -> debugOutput().contains("Execution completed, Result:"), "finished");
		assertTrue(debugOutput().endsWith("(nil nil)"), debugOutput());
		assertFalse(edt(() -> ((SyntaxDocument) ed.txt.getDocument()).isReadOnly()));
		// After the run the document is editable again and no execution mark remains.
		assertEquals(0, edt(() -> marks()));
	}

	@Test
	void runToCursorShowExecutionPointAndSuspend() throws Exception {
		edt(() -> ed.toggleBreakPoint(1));
		startDebugging("(nil)");
		waitForStop(2);
		caretToLine(5);
		key("ctrl R");
		waitForStop(5);
		caretToLine(1);
		key("alt F10");
		waitFor(() -> ed.getCurrentLine() == 4, "caret on the execution point");

		// Halting re-enables Debug and disables stepping.
		key("ctrl shift F2");
		waitFor(() -> debugOutput().contains("Execution halted by user."), "halted");
		assertTrue(edt(() -> DebugActions.debugAction.isEnabled()));
		assertFalse(edt(() -> DebugActions.stepOverAction.isEnabled()));
	}

	@Test
	void watchTableSortsByNameAndShowsAValueOnDoubleClick() throws Exception {
		edt(() -> ed.toggleBreakPoint(4));
		startDebugging("(nil nil)");
		waitForStop(5);
		JTable table = watchTable();
		// Names start in ascending order; one click on the name header sorts them descending, so Y
		// comes first.
		assertEquals("X", edt(() -> table.getValueAt(0, 0)));
		Rectangle nameHeader = edt(() -> table.getTableHeader().getHeaderRect(0));
		click(table.getTableHeader(), nameHeader.x + 5, 5, 1, MouseEvent.BUTTON1);
		waitFor(() -> "Y".equals(table.getValueAt(0, 0)), "sorted descending");

		Rectangle row = edt(() -> table.getCellRect(0, 1, true));
		// The double-click is posted later because it opens the modal Variable Watch dialog, which
		// would block a wait on the event thread.
		later(() -> table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, row.x + 3, row.y + 3, 2, false,
				MouseEvent.BUTTON1)));
		Window value = window("Variable Watch");
		assertEquals("(nil)", edt(() -> find(value, JTextComponent.class, t -> t instanceof MyTextArea2).getText()));
		edt(() -> value.setVisible(false));
	}

	void startDebugging(String input) throws Exception {
		// Shift F9 asks for the input in a dialog titled with the file name; text and OK go in one
		// event-thread task.
		key("shift F9");
		Window w = window("Input for rev.while");
		edt(() -> {
			find(w, JTextComponent.class, t -> true).setText(input);
			button(w, "OK").doClick();
		});
	}

	/** Waits until the debugger pauses with the 1-based line marked. */
	void waitForStop(int line) throws Exception {
		// The line's start offset is taken once, and the mark's start must equal it.
		int start = edt(() -> lineStart(line));
		waitFor(() -> DebugActions.stepOverAction.isEnabled() && marks() == 1 && markStart() == start, "stop at line " + line);
	}

	int lineStart(int line) {
		// The root element indexes lines from 0, hence line - 1.
		return ed.txt.getDocument().getDefaultRootElement().getElement(line - 1).getStartOffset();
	}

	int marks() {
		// Counts the execution-line highlights: 1 while stopped, 0 after the run.
		int n = 0;
		for (Highlighter.Highlight h : ed.txt.getHighlighter().getHighlights())
			if (h.getPainter() instanceof ExecutionLinePainter)
				n++;
		return n;
	}

	int markStart() {
		for (Highlighter.Highlight h : ed.txt.getHighlighter().getHighlights())
			if (h.getPainter() instanceof ExecutionLinePainter)
				return h.getStartOffset();
		// -1 means that no execution mark is shown.
		return -1;
	}

	void caretToLine(int line) throws Exception {
		edt(() -> ed.txt.setCaretPosition(lineStart(line)));
	}

	JTable watchTable() throws Exception {
		return edt(() -> find(ide.getDebugPanel(), JTable.class, t -> true));
	}

	/** The watched value as the table shows it. */
	String watch(String name) throws Exception {
		// Column 1 holds a WatchInfo, and its originalValue is compared; null when no row has the
		// name.
		JTable table = watchTable();
		return edt(() -> {
			for (int r = 0; r < table.getRowCount(); r++)
				if (table.getValueAt(r, 0).equals(name))
					return ((WatchTable.WatchInfo) table.getValueAt(r, 1)).originalValue;
			return null;
		});
	}

	String debugOutput() {
		// The first MyTextArea in the debug panel holds the session log, including the result
		// line.
		return find(ide.getDebugPanel(), MyTextArea.class, t -> true).getText();
	}
}
