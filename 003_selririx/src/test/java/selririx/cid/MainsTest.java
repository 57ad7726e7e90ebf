package selririx.cid;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The command-line mains, each run in its own JVM in a working directory holding a copy of the
 * shipped Study files and a log.log, which turns their output on.
 */
class MainsTest {

	/**
	 * Starts the same java binary and class path as the test run, so the child sees the compiled
	 * classes; stderr is merged into stdout.
	 */
	static String runMain(Path dir, String main) throws Exception {
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		Process process = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), "selririx.cid." + main)
				.directory(dir.toFile()).redirectErrorStream(true).start();
		// All output is read before waitFor, so the child cannot block on a full pipe; a non-zero
		// exit fails with that output as the message.
		String output = new String(process.getInputStream().readAllBytes());
		assertEquals(0, process.waitFor(), output);
		return output.trim();
	}

	/**
	 * Copies only the direct children of from, one level deep.
	 */
	static void copy(Path from, Path to) throws Exception {
		Files.createDirectories(to);
		for (File file : from.toFile().listFiles())
			Files.copy(file.toPath(), to.resolve(file.getName()));
	}

	@Test
	void mainsRunOnTheStudyFiles(@TempDir Path dir) throws Exception {
		copy(Path.of("Study"), dir.resolve("Study"));
		copy(Path.of("build", "Study"), dir.resolve("build").resolve("Study"));
		Files.createFile(dir.resolve("log.log"));
		Path study = dir.resolve("Study");

		// Deleting the copy first shows that the compiler wrote it, since it must then equal the
		// shipped original.
		Files.delete(study.resolve("564.wcl"));
		runMain(dir, "WhileCompiler3");
		assertEquals(Files.readString(Path.of("Study", "564.wcl")), Files.readString(study.resolve("564.wcl")));

		runMain(dir, "WhileConcreteCompiler2");
		assertTrue(Files.readString(study.resolve("564_dec.wcl")).startsWith("read var0\n    var1 := \"nil\";\n"));

		assertTrue(runMain(dir, "WhileDebugger").endsWith("(((nil) nil))"));
		assertTrue(runMain(dir, "ProgramTreeToString").endsWith("(var 2))"));
		assertTrue(runMain(dir, "WhileUtils").endsWith("((while nil) (; nil var 1 nil) nil (nil nil nil) nil)"));
		assertTrue(runMain(dir, "CASEHandler").endsWith("A := (TL v)"));
	}
}
