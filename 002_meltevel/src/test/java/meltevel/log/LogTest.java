/*
 * Registers a FileLogger on a file in a temporary directory, writes entries through the static Log
 * at several numeric levels, removes the logger and reads the file back to see what the level let
 * through.
 */
package meltevel.log;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LogTest {
	@TempDir
	File dir;

	/**
	 * Each level gets its own file, for example debug.log; removal in finally keeps a failing
	 * write from leaving the logger attached to the shared Log.
	 */
	private String logAt(String asLevel) throws Exception {
		File oFile = new File(dir, asLevel+".log");
		FileLogger oLogger = new FileLogger(oFile);
		oLogger.setLevel(asLevel);
		Log.addLogger(oLogger);
		try {
			// A negative level is printed without a bracketed header at every level setting,
			// including none.
			Log.write(-100, "banner");
			Log.write(1, "fatal entry");
			Log.write(4, "info entry");
			Log.write(6, "debug entry");
			// An exception entry writes its class, its message and its stack trace lines.
			Log.write(3, new IllegalStateException("trace entry"));
		} finally {
			Log.removeLogger(oLogger);
		}
		return Files.readString(oFile.toPath());
	}

	@Test
	void levelsFilterEntriesAndNegativeLevelsAlwaysPrint() throws Exception {
		// null leaves the logger at its default level, which keeps info and drops debug.
		String sDefault = logAt(null);
		assertTrue(sDefault.contains("banner\n"), "no header for the banner");
		assertTrue(sDefault.contains("[fatal] fatal entry"));
		assertTrue(sDefault.contains("[info] info entry"));
		assertFalse(sDefault.contains("debug entry"), "info is the default level");
		assertTrue(sDefault.contains("IllegalStateException: trace entry\n\tat "), "stack trace");

		String sDebug = logAt("debug");
		assertTrue(sDebug.contains("[debug] debug entry"));

		String sNone = logAt("none");
		assertTrue(sNone.contains("banner"));
		assertFalse(sNone.contains("entry"));

		String sError = logAt("error");
		assertTrue(sError.contains("fatal entry"));
		// At error level, level 1 is kept while levels 3 and 4 are dropped.
		assertFalse(sError.contains("info entry") || sError.contains("trace entry"));

		assertTrue(logAt("unknown").contains("info entry") && !logAt("unknown").contains("debug entry"),
			"an unknown name means info");
	}

	@Test
	void writePartIsCompletedByTheNextEntry() throws Exception {
		File oFile = new File(dir, "part.log");
		FileLogger oLogger = new FileLogger(oFile);
		oLogger.setLevel("info");
		Log.addLogger(oLogger);
		try {
			// writePart opens a line that the next entry kept by the level completes.
			Log.writePart("Loading file: a.txt ... ");
			// filtered by the level, so it must not end the open line
			Log.write(6, "File handle closed after load.");
			// A write without a level is logged as info and ends the open line.
			Log.write("successful.");
			Log.write("next line");
		} finally {
			Log.removeLogger(oLogger);
		}
		List<String> lLines = Files.readAllLines(oFile.toPath());
		// Checked from the end of the file: the completed line second to last, then the following
		// entry.
		assertEquals("[info] Loading file: a.txt ... successful.", lLines.get(lLines.size()-2));
		assertEquals("[info] next line", lLines.get(lLines.size()-1));
	}
}
