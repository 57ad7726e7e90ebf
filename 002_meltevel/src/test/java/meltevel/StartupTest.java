/*
 * Runs the program once per test in a new JVM with command-line options and checks the exit code,
 * the standard output and the log file. -stop serves as a short run that exits at once, so the
 * logging options can be checked on its output.
 */
package meltevel;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The command-line options, run as a user runs them.
 */
class StartupTest {
	@TempDir
	File home;

	@Test
	void helpPrintsTheUsageAndExits() throws Exception {
		Program oProgram = Program.run(home, "-help");
		assertEquals(0, oProgram.exitCode());
		// The usage text must appear with its exact opening lines, and the level option must be
		// listed.
		assertTrue(oProgram.output().contains("Usage:\n  java -jar meltevel.jar [options] [files]"), oProgram.output());
		assertTrue(oProgram.output().contains("-log.level <level>"));
		assertFalse(oProgram.output().contains("Version: "), "help exits before the version is logged");
	}

	@Test
	void versionPrintsTheBannerAndTheVersionAndExits() throws Exception {
		Program oProgram = Program.run(home, "-version");
		assertEquals(0, oProgram.exitCode());
		assertTrue(oProgram.output().contains(Version.fullName()));
		// The version line must carry both version and state, and no parameters line may follow.
		assertTrue(oProgram.output().contains("Version: "+Version.getVersion()+" "+Version.getState()), oProgram.output());
		assertFalse(oProgram.output().contains("Parameters:"));
	}

	// -stop with no running instance logs its parameters at config level and exits
	@Test
	void logLevelDebugShowsLinesTheDefaultLevelHides() throws Exception {
		Program oDefault = Program.run(home, "-stop");
		assertEquals(0, oDefault.exitCode());
		assertFalse(oDefault.output().contains("Parameters:"), oDefault.output());
		// The same run at debug level shows the config entry that the default level hid.
		Program oDebug = Program.run(home, "-stop", "-log.level", "debug");
		assertEquals(0, oDebug.exitCode());
		assertTrue(oDebug.output().contains("[config] Parameters: "), oDebug.output());
	}

	@Test
	void logFileGetsTheSameLines() throws Exception {
		// logs does not exist in the fresh home, so the run must create the directory as well as
		// the file.
		File oLog = new File(home, "logs/run.log");
		Program oProgram = Program.run(home, "-stop", "-log.level", "config", "-log.file", oLog.getPath());
		assertEquals(0, oProgram.exitCode());
		String sLog = Files.readString(oLog.toPath());
		// Each line must be in both the log file and standard output.
		for (String sLine : new String[] {"Version: "+Version.getVersion(), "[config] Parameters: "}) {
			assertTrue(sLog.contains(sLine), sLog);
			assertTrue(oProgram.output().contains(sLine));
		}
	}

	@Test
	void logColorColoursTheEntries() throws Exception {
		Program oProgram = Program.run(home, "-stop", "-log.level", "config", "-log.color");
		assertEquals(0, oProgram.exitCode());
		// With -log.color the entry is preceded by a terminal escape sequence, and a reset
		// sequence comes before the line end.
		assertTrue(oProgram.output().contains("\u001b[36m[config] Parameters: "), oProgram.output());
		assertTrue(oProgram.output().contains("\u001b[0m\n"));
	}
}
