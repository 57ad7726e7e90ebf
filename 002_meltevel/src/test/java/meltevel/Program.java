package meltevel;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs meltevel.Startup in a separate JVM, the way a user starts the
 * program, with its own home and preference directories, and collects its
 * console output.
 */
class Program {
	private final Process moProcess;
	private final StringBuffer moOutput = new StringBuffer();
	private final Thread moReader;

	Program(File aoHome, String... aaArgs) throws IOException {
		this(aoHome, Startup.class, aaArgs);
	}

	Program(File aoHome, Class<?> aoMain, String... aaArgs) throws IOException {
		List<String> lCommand = new ArrayList<String>();
		lCommand.add(new File(System.getProperty("java.home"), "bin/java").getPath());
		lCommand.add("-cp");
		lCommand.add(System.getProperty("java.class.path"));
		lCommand.add("-Dmeltevel.home="+aoHome);
		lCommand.add("-Djava.util.prefs.userRoot="+new File(aoHome, "prefs"));
		lCommand.add(aoMain.getName());
		for (String sArg : aaArgs) lCommand.add(sArg);
		moProcess = new ProcessBuilder(lCommand).directory(aoHome).redirectErrorStream(true).start();
		moReader = new Thread(() -> {
			try (BufferedReader oIn = new BufferedReader(new InputStreamReader(moProcess.getInputStream()))) {
				for (String sLine; (sLine = oIn.readLine()) != null;) moOutput.append(sLine).append('\n');
			} catch (IOException aoException) {
			}
		});
		moReader.setDaemon(true);
		moReader.start();
	}

	/** Runs the program to its end and returns its exit code. */
	static Program run(File aoHome, String... aaArgs) throws Exception {
		Program oProgram = new Program(aoHome, aaArgs);
		oProgram.exitCode();
		return oProgram;
	}

	String output() {
		return moOutput.toString();
	}

	boolean isAlive() {
		return moProcess.isAlive();
	}

	/** Waits up to a minute for the program to end. */
	int exitCode() throws Exception {
		if (!moProcess.waitFor(60, TimeUnit.SECONDS)) {
			moProcess.destroyForcibly();
			throw new AssertionError("program did not end:\n"+output());
		}
		moReader.join(5000);
		return moProcess.exitValue();
	}

	/** Waits up to a minute (or until the program ended) until the output contains the text. */
	void await(String asText) throws Exception {
		long lEnd = System.currentTimeMillis()+60000;
		boolean bEnded = false;
		while (!output().contains(asText)) {
			if (bEnded || System.currentTimeMillis() > lEnd) {
				moProcess.destroyForcibly();
				throw new AssertionError("no \""+asText+"\" in:\n"+output());
			}
			bEnded = !moProcess.isAlive();
			Thread.sleep(200);
		}
	}

	void kill() {
		moProcess.destroyForcibly();
	}
}
