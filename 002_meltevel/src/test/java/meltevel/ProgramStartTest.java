/*
 * Starts the program as separate JVMs through Program, reads their output for logged lines and
 * checks their exit codes. new Program starts a process the test follows with await and ends with
 * -stop or kill, while Program.run is used for short runs whose exit code and output are read at
 * once. Each test kills its long-running process in finally, so a failed assertion leaves no
 * process behind.
 */
package meltevel;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import meltevel.gui.ActionLibrary;

/**
 * Starting, handing over to and ending the program, each in its own JVM.
 */
class ProgramStartTest {
	@TempDir
	File home;

	@Test
	void secondStartHandsItsFilesToTheRunningInstanceAndStopHaltsIt() throws Exception {
		File oFile = new File(home, "peer.txt");
		Files.writeString(oFile.toPath(), "peer\n");
		Program oFirst = new Program(home, "-log.level", "config");
		try {
			oFirst.await("[config] Splash steps: ");
			oFirst.await("[config] Work frame visible.");
			// A second start given a file connects to the first instance, logs the connection and
			// exits 0; the first instance then loads peer.txt.
			Program oSecond = Program.run(home, oFile.getPath());
			assertEquals(0, oSecond.exitCode());
			assertTrue(oSecond.output().contains("[info] Connected to: "+Version.name()), oSecond.output());
			oFirst.await("[info] Loading file: peer.txt ... successful.");
			// -stop, run as a third process, makes the first instance stop its main engine and
			// exit 0.
			assertEquals(0, Program.run(home, "-stop").exitCode());
			assertEquals(0, oFirst.exitCode());
			assertTrue(oFirst.output().contains("[info] Main engine stopped."));
		} finally {
			oFirst.kill();
		}
	}

	@Test
	void daemonKeepsRunningWithoutAWindow() throws Exception {
		Program oDaemon = new Program(home, "-daemon", "-log.level", "config");
		try {
			oDaemon.await("[info] Main engine started.");
			oDaemon.await("[config] Enabling DAEMON mode...");
			// Daemon mode shows no window, yet the process is still alive a second later.
			Thread.sleep(1000);
			assertTrue(oDaemon.isAlive());
			assertFalse(oDaemon.output().contains("Showing work frame"), oDaemon.output());
			assertEquals(0, Program.run(home, "-stop").exitCode());
			assertEquals(0, oDaemon.exitCode());
		} finally {
			oDaemon.kill();
		}
	}

	@Test
	void exitStopsTheEnginesAndEnds() throws Exception {
		Program oProgram = new Program(home, ExitMain.class, "-nosplash");
		assertEquals(0, oProgram.exitCode());
		assertTrue(oProgram.output().contains("[info] Main engine stopped."), oProgram.output());
	}

	/** Starts the program and chooses Exit once its window shows. */
	static class ExitMain {
		public static void main(String[] aaArgs) throws Exception {
			// After the start it polls until the frame shows, then runs the exit action on the
			// event thread; the test reads the exit code and the stop line that follow.
			Startup.main(aaArgs);
			while (!GuiEngine.get().getSelectedWorkFrame().isShowing()) Thread.sleep(50);
			EventQueue.invokeAndWait(() -> ActionLibrary.get("exit").actionPerformed(
				new ActionEvent(ExitMain.class, ActionEvent.ACTION_PERFORMED, "exit")));
		}
	}
}
