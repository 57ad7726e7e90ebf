/*
 * Exercises the terminal with two kinds of shell: a real process shell driven by typed keys, and
 * ScriptShell, which replays fixed output chunks and records what the terminal writes back.
 * Helpers read display lines as text from the model's cells, match them against regular
 * expressions, feed key-typed events to the display on the event thread, and poll until output
 * arrives. One test goes through the running program to count bash processes as terminal views
 * open and close. Another lays the display out beside a scroll bar.
 */
package meltevel.view.terminal;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import meltevel.view.RunningProgram;

class TerminalTest {

	/** Plays the given chunks back to the terminal, then reports the end, and keeps what is written. */
	static class ScriptShell implements Shell {
		/**
		 * Yields one chunk per read call, in the order given to the constructor.
		 */
		final Iterator<String> chunks;
		final ByteArrayOutputStream written = new ByteArrayOutputStream();
		/**
		 * Set under the shell's lock when the chunks run out, so waitForOutput knows to stop
		 * waiting.
		 */
		boolean ended;

		ScriptShell(String... chunks) {
			this.chunks = Arrays.asList(chunks).iterator();
		}

		/**
		 * Copies the next chunk to the start of buffer and returns its byte length; a chunk longer
		 * than buffer would make arraycopy throw. Once every chunk is used it marks the end, wakes
		 * waiters and returns -1, so after "split " and "line" the next call returns -1.
		 */
		public synchronized int read(byte[] buffer) {
			if (!chunks.hasNext()) {
				ended = true;
				notifyAll();
				return -1;
			}
			byte[] bytes = chunks.next().getBytes();
			System.arraycopy(bytes, 0, buffer, 0, bytes.length);
			return bytes.length;
		}

		/**
		 * Keeps every byte the terminal sends, so tests can compare written.toString() with the
		 * typed line.
		 */
		public synchronized void write(byte[] buffer) {
			written.write(buffer, 0, buffer.length);
		}
	}

	/**
	 * Builds the text of one display line from its cells' characters; as the tests show, index 0
	 * is the bottom line, where the newest output appears.
	 */
	static String line(Terminal terminal, int index) {
		StringBuilder text = new StringBuilder();
		for (DisplayCell cell : terminal.getDisplay().getDisplay().getDisplayModel().getLines()[index].getCells())
			text.append(cell.getCharacter());
		return text.toString();
	}

	/**
	 * Counts matches among the first 20 display lines; String.matches needs the whole line to
	 * match, which is why the test patterns are wrapped in .*.
	 */
	static int count(Terminal terminal, String pattern) {
		int count = 0;
		for (int index = 0; index < 20; index++)
			if (line(terminal, index).matches(pattern))
				count++;
		return count;
	}

	static boolean shows(Terminal terminal, String pattern) {
		return count(terminal, pattern) > 0;
	}

	/**
	 * Sends each character as a KEY_TYPED event straight to the display's key listeners, all
	 * inside one invokeAndWait, so the keys arrive in order on the event thread before this
	 * returns.
	 */
	static void type(Terminal terminal, String keys) throws Exception {
		VDU display = terminal.getDisplay();
		SwingUtilities.invokeAndWait(() -> {
			for (char key : keys.toCharArray())
				for (KeyListener listener : display.getKeyListeners())
					listener.keyTyped(new KeyEvent(display, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, key));
		});
	}

	/** The reader asks for more only after it has shown what it read before. */
	static void waitForOutput(ScriptShell shell) throws Exception {
		// Waits in 50 ms steps, up to 100 of them (about five seconds), until read reports the
		// end; wait releases the lock so read can run and call notifyAll.
		synchronized (shell) {
			for (int wait = 0; wait < 100 && !shell.ended; wait++)
				shell.wait(50);
		}
	}

	/**
	 * Polls every 20 ms, up to 500 times (about ten seconds), and returns quietly on timeout so
	 * the assertions that follow report the failure.
	 */
	static void waitFor(Terminal terminal, String pattern) throws Exception {
		for (int wait = 0; wait < 500 && !shows(terminal, pattern); wait++)
			Thread.sleep(20);
	}

	@Test
	void aLineTypedReachesTheShellAndItsOutputShows() throws Exception {
		Terminal terminal = new Terminal();
		terminal.setShell(new ProcessShell());
		// The prompt is the first line without an end, so the bottom line shows it.
		for (int wait = 0; wait < 500 && line(terminal, 0).isEmpty(); wait++)
			Thread.sleep(20);
		// $((6*7)) is bash arithmetic, so the answer reads 42done while the echoed command keeps
		// the literal text.
		type(terminal, "echo $((6*7))done\n");
		// The shell's output and its echo and prompt come through two pipes, in either order.
		waitFor(terminal, ".*42done.*");
		type(terminal, "exit\n");
		assertTrue(shows(terminal, ".*echo \\$\\(\\(6\\*7\\)\\)done.*"), "the line is shown as the shell echoes it");
		assertTrue(shows(terminal, ".*42done.*"), "the shell's answer is shown");
	}

	/**
	 * Counts descendant processes of this JVM whose command ends in bash, so any other bash child
	 * still running would change the count.
	 */
	static long shells() {
		return ProcessHandle.current().descendants().filter(process -> process.info().command().orElse("").endsWith("bash")).count();
	}

	@Test
	void closingTheTerminalViewEndsItsShellAndOpeningItAgainStartsOne() throws Exception {
		RunningProgram.start();
		RunningProgram.perform("terminal.new");
		RunningProgram.shown(TerminalView.class);
		// The shell starts apart from the view, so the count is polled rather than read once.
		RunningProgram.await(() -> shells() == 1, "the view's shell runs");
		RunningProgram.perform("view.close");
		RunningProgram.await(() -> shells() == 0, "closing the view ends its shell");
		RunningProgram.perform("terminal.new");
		RunningProgram.await(() -> shells() == 1, "the view opened again has a shell");
	}

	@Test
	void outputControlsReturnStepBackTabAndWrap() throws Exception {
		// 85 x's on the 80-column display wrap into a full line of 80 and a line of 5.
		String wide = "x".repeat(85);
		// Traced: "abc\rX" returns to column 0 and X overwrites a, giving Xbc; in "12\b3" the
		// backspace steps back and 3 overwrites 2, giving 13; the tab moves b to column 8; and the
		// last two chunks have no newline, so they join on one line.
		ScriptShell shell = new ScriptShell("abc\rX\n12\b3\n", "a\tb\n", wide + "\n", "split ", "line");
		Terminal terminal = new Terminal();
		terminal.setShell(shell);
		waitForOutput(shell);
		assertEquals("split line", line(terminal, 0));
		assertEquals("x".repeat(5), line(terminal, 1));
		assertEquals("x".repeat(80), line(terminal, 2));
		assertEquals("a       b", line(terminal, 3));
		assertEquals("13", line(terminal, 4));
		assertEquals("Xbc", line(terminal, 5));
	}

	@Test
	void typedLineIsEditedWithBackspaceAndSentOnEnter() throws Exception {
		ScriptShell shell = new ScriptShell("$ ");
		Terminal terminal = new Terminal();
		terminal.setShell(shell);
		waitForOutput(shell);
		// Both leading backspaces meet the prompt and do nothing; then a, b, a backspace that
		// removes b, and c leave "ac".
		type(terminal, "\b\bab\bc");
		assertEquals("$ ac", line(terminal, 0), "backspace stops at the prompt");
		// Nothing goes to the shell before Enter; the line is edited locally.
		assertEquals("", shell.written.toString());
		type(terminal, "\n");
		assertEquals("ac\n", shell.written.toString());
		assertEquals("$", line(terminal, 0).trim(), "the shell's echo takes the typed text's place");
	}

	@Test
	void scrollBarScrollsBackFromTheBottom() throws Exception {
		Terminal terminal = new Terminal();
		VDU display = terminal.getDisplay();
		JScrollBar scrollBar = new JScrollBar(JScrollBar.VERTICAL);
		display.setScrollbar(scrollBar);
		JPanel view = new JPanel(new BorderLayout());
		view.add(display, BorderLayout.CENTER);
		view.add(scrollBar, BorderLayout.EAST);
		// The panel is never put in a frame, so doLayout is called on it and on the display
		// directly.
		view.setSize(660, 300);
		view.doLayout();
		display.doLayout();
		// bottom is the largest scroll offset, the full view height less the visible extent, and
		// the display starts there.
		int bottom = display.getViewSize().height - display.getExtentSize().height;
		assertTrue(bottom > 0);
		assertEquals(bottom, display.getViewPosition().y);
		assertEquals(bottom, scrollBar.getValue());
		// The bar's maximum is the full view height, so its value maps directly to the view's y
		// position.
		assertEquals(display.getViewSize().height, scrollBar.getMaximum());
		scrollBar.setValue(0);
		assertEquals(0, display.getViewPosition().y);
	}
}
