package meltevel.log;

import java.util.Vector;

/**
 * The <code>Log</code> class is the static entry point of the logging
 * system. Every entry is handed, together with its source (the calling
 * thread) and its mode (a complete line or the start of one), to each
 * registered logger, which decides on its own level whether to write it.
 * <p>
 * Levels: 0 none, 1 fatal, 2 error, 3 warn, 4 info (the default),
 * 5 config, 6 debug, all. A negative level is always written.
 *
 * @see LogStream
 * @see AbstractLogger
 * @see ConsoleLogger
 * @see JTextAreaLogger
 * @see FileLogger
 * @see SocketLogger
 */
public final class Log {

	public static final int NONE = 0;
	public static final int FATAL = 1;
	public static final int ERROR = 2;
	public static final int WARN = 3;
	public static final int INFO = 4;
	public static final int CONFIG = 5;
	public static final int DEBUG = 6;
	public static final int ALL = Integer.MAX_VALUE;

	/**
	 * Modes: a complete entry, or a partial one that the next entry completes.
	 */
	public static final String MODE_LINE = "line";
	public static final String MODE_PART = "part";

	/**
	 * Level names, indexed by level.
	 */
	static final String[] LEVEL_NAMES = {
		"none", "fatal", "error", "warn", "info", "config", "debug" };

	/**
	 * Registered loggers.
	 */
	private static Vector mvLoggers = new Vector();

	private Log() {
	}

	public static void addLogger(AbstractLogger aoLogger) {
		mvLoggers.add(aoLogger);
		aoLogger.writeTimestamp();
	}

	public static void removeLogger(AbstractLogger aoLogger) {
		mvLoggers.remove(aoLogger);
	}

	/**
	 * Writes a complete entry at the default level, info.
	 */
	public static void write(String asMessage) {
		write(INFO, asMessage);
	}

	public static void write(Throwable aoThrowable) {
		write(INFO, aoThrowable);
	}

	public static void write(int aiLevel, String asMessage) {
		write(aiLevel, asMessage, false);
	}

	/**
	 * Writes the start of a line at the default level; the next write
	 * completes it.
	 */
	public static void writePart(String asMessage) {
		writePart(INFO, asMessage);
	}

	public static void writePart(int aiLevel, String asMessage) {
		write(aiLevel, asMessage, true);
	}

	public static void write(int aiLevel, Throwable aoThrowable) {
		synchronized (mvLoggers) {
			Object[] aLoggers = mvLoggers.toArray();
			for (int iIndex = 0; iIndex < aLoggers.length; iIndex++) {
				((AbstractLogger) aLoggers[iIndex]).write(Thread.currentThread(),
						MODE_LINE, aiLevel, aoThrowable);
			}
		}
	}

	/**
	 * Waits until all pending output has been written.
	 */
	public static void waitFor() {
		synchronized (mvLoggers) {
			System.out.flush();
			System.err.flush();
		}
	}

	/**
	 * Returns the name of a level: "all" above debug and "message" below
	 * zero.
	 */
	public static String getLevelName(int aiLevel) {
		if (aiLevel < 0) return "message";
		if (aiLevel >= LEVEL_NAMES.length) return "all";
		return LEVEL_NAMES[aiLevel];
	}

	private static void write(int aiLevel, String asMessage, boolean abPartial) {
		String sMode = abPartial ? MODE_PART : MODE_LINE;
		synchronized (mvLoggers) {
			// A copy, because a failing SocketLogger removes itself while it is written to.
			Object[] aLoggers = mvLoggers.toArray();
			for (int iIndex = 0; iIndex < aLoggers.length; iIndex++) {
				AbstractLogger oLogger = (AbstractLogger) aLoggers[iIndex];
				// An empty complete entry is a blank line.
				if (!abPartial && (asMessage == null || asMessage.length() == 0)) {
					if (oLogger.canWrite(sMode, aiLevel)) oLogger.writeBlank();
				} else {
					oLogger.write(Thread.currentThread(), sMode, aiLevel, asMessage, abPartial);
				}
			}
		}
	}
}
