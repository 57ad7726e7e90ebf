/*
 * Runs compiled While programs once directly through WhileTest and once under WhileDebugger on a
 * background thread. In the debugger run, the interpreter thread and the test thread meet through
 * two SynchronousQueues: the interpreter hands over each stopped line and then blocks until the
 * test lets it go. Watch updates arrive through the listener into a concurrent map that the test
 * reads while the interpreter is paused.
 */
package selririx.cid;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.FutureTask;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import selririx.cid.debugger.WatchVariableListener;

class WhileRunTest {

	@Test
	void runsAProgramOnAnInputTree(@TempDir Path dir) throws Exception {
		Files.writeString(dir.resolve("two.txt"), "(nil nil)");
		// BASE_DIR is static; buildInputTree resolves 'two.txt' against it, and the finally clears
		// it for later tests. two.txt holds 2 and the input adds 3, so the result is five nils.
		WhileUtils.BASE_DIR = dir.toFile();
		try {
			Node input = WhileUtils.buildInputTree("('two.txt' 3)");
			WhileTest run = new WhileTest(Files.readString(Path.of("Study/AddNumbers.wcl")), input);
			assertEquals("(nil nil nil nil nil)", WhileUtils.toList(run.getResult()));
		} finally {
			WhileUtils.BASE_DIR = null;
		}
	}

	@Test
	void debuggerStopsAtABreakpointReportsWatchesAndResumes(@TempDir Path dir) throws Exception {
		Files.writeString(dir.resolve("add.wcl"), Files.readString(Path.of("Study/AddNumbers.wcl")));
		String source =
			"read X\n" +
			"    Y := nil;\n" +
			"    while X do\n" +
			"        case X of\n" +
			"            (a.r) => Y := cons a Y;\n" +
			"                     X := r;\n" +
			"    W := <add.wcl> (list hd Y hd Y)\n" +
			"write W\n";
		WhileCompiler3 compiler = new WhileCompiler3(dir.toFile(), new BufferedReader(new StringReader(source)));
		// Compiled for debugging; the debugger then interprets getDebuggerCommands instead of the
		// list code.
		compiler.setCompilerForDebug(true);
		compiler.compile();

		BlockingQueue<Integer> stops = new SynchronousQueue<>();
		BlockingQueue<Boolean> resumes = new SynchronousQueue<>();
		Map<String, String> watches = new ConcurrentHashMap<>();
		WhileDebugger debugger = new WhileDebugger(new DebugMediator() {
			public boolean isBreakPoint(int line) {
				return line == 5;
			}

			// Runs on the interpreter thread: put blocks until the test polls, and take holds
			// execution until the test resumes, so the watches stay still while they are read.
			public void waitOnLine(int line) {
				try {
					stops.put(line);
					resumes.take();
				} catch (InterruptedException exp) {
					throw new RuntimeException(exp);
				}
			}
		});
		debugger.addWatchVariableListener(new WatchVariableListener() {
			public void variableAdded(String name, Node value) {
				watches.put(name, WhileUtils.toList(value));
			}

			public void variableUpdated(String name, Node newValue) {
				watches.put(name, WhileUtils.toList(newValue));
			}
		});
		FutureTask<Node> run = new FutureTask<>(() -> {
			debugger.interpret(compiler.getDebuggerCommands(), WhileUtils.buildInputTree("(1 2)"));
			return debugger.getResult();
		});
		Thread thread = new Thread(run);
		// A daemon thread cannot keep the JVM alive if the interpreter hangs; the result comes
		// back through the FutureTask.
		thread.setDaemon(true);
		thread.start();

		// On the first pass (1 2) binds a = 1 and r = (2) while Y is still nil; on the second a =
		// 2 and Y = (1).
		assertEquals(5, stops.poll(5, TimeUnit.SECONDS));
		assertEquals("(nil)", watches.get("a"));
		assertEquals("((nil nil))", watches.get("r"));
		assertEquals("nil", watches.get("Y"));
		resumes.put(true);
		assertEquals(5, stops.poll(5, TimeUnit.SECONDS));
		assertEquals("(nil nil)", watches.get("a"));
		assertEquals("((nil))", watches.get("Y"));
		resumes.put(true);

		// After the loop Y is (2 1), so the program adds hd Y to itself through add.wcl: 2 + 2
		// gives four nils.
		assertEquals("(nil nil nil nil)", WhileUtils.toList(run.get(5, TimeUnit.SECONDS)));
		assertEquals("(nil nil nil nil)", watches.get("W"));
	}
}
