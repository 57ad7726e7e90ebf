package meltevel.log;

import java.io.PrintStream;
import java.util.Date;

/**
 * The <code>ConsoleLogger</code> class extends the
 * <code>AbstractLogger</code> class, providing a mechanism for
 * logging to the console: fatal and error entries go to the error stream,
 * all others to the output stream, optionally coloured with ANSI codes.
 *
 * @see Log
 * @see LogStream
 * @see AbstractLogger
 * @see ConsoleLogger
 * @see JTextAreaLogger
 * @see FileLogger
 * @see SocketLogger
 */
public class ConsoleLogger extends AbstractLogger {

	/**
	 * ANSI colour codes, indexed by level: fatal and error red, warn yellow,
	 * info green, config cyan, debug blue.
	 */
	private static final String[] ANSI_COLORS = {
		"", "\u001b[1;31m", "\u001b[31m", "\u001b[33m", "\u001b[32m", "\u001b[36m", "\u001b[34m" };
	private static final String ANSI_RESET = "\u001b[0m";

	private boolean mbAnsiColor;
	/**
	 * True while a partial line is open; the next partial write appends bare text.
	 */
	private boolean mbPartialFlag;

	public void setAnsiColor(boolean abAnsiColor) {
		mbAnsiColor = abAnsiColor;
	}

	public void writeBlank() {
		System.out.println();
	}

	public void writeTimestamp() {
		writeHeader(null, Log.MODE_LINE, Log.CONFIG);
	}

	public void writeHeader(Object aoSource, String asMode, int aiLevel) {
		if (!canWrite(asMode, aiLevel)) return;
		getStream(aiLevel).println(color(aiLevel, createHeader(aoSource, asMode, aiLevel)+" "+new Date()));
	}

	public void write(Object aoSource, String asMode, int aiLevel, String asMessage, boolean abPartial) {
		if (!canWrite(asMode, aiLevel)) return;
		PrintStream oStream = getStream(aiLevel);
		if (abPartial) {
			if (mbPartialFlag) oStream.print(color(aiLevel, asMessage));
			else oStream.print(color(aiLevel, format(aoSource, asMode, aiLevel, asMessage)));
			oStream.flush();
			mbPartialFlag = true;
		} else {
			oStream.println(color(aiLevel, format(aoSource, asMode, aiLevel, asMessage)));
			mbPartialFlag = false;
		}
	}

	public void write(Object aoSource, String asMode, int aiLevel, Throwable aoThrowable) {
		if (!canWrite(asMode, aiLevel)) return;
		getStream(aiLevel).print(color(aiLevel, format(aoSource, asMode, aiLevel, aoThrowable)));
	}

	private PrintStream getStream(int aiLevel) {
		return (aiLevel == Log.FATAL || aiLevel == Log.ERROR) ? System.err : System.out;
	}

	private String color(int aiLevel, String asText) {
		if (!mbAnsiColor || aiLevel < Log.FATAL || aiLevel >= ANSI_COLORS.length) return asText;
		return ANSI_COLORS[aiLevel]+asText+ANSI_RESET;
	}
}
