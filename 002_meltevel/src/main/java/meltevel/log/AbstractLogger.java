package meltevel.log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The <code>AbstractLogger</code> class is the superclass of all loggers.
 * It keeps the logger's level and builds the text of an entry; the
 * subclasses write that text to their target.
 *
 * @see Log
 * @see LogStream
 * @see ConsoleLogger
 * @see JTextAreaLogger
 * @see FileLogger
 * @see SocketLogger
 */
public abstract class AbstractLogger {

	/**
	 * Highest level written; entries with a negative level are always written.
	 */
	private int miLevel = Log.INFO;
	/**
	 * True after a partial entry was formatted, so the entry that completes
	 * the line gets no header of its own.
	 */
	private boolean mbLineOpen;

	/**
	 * Sets the level by its name (none, fatal, error, warn, info, config,
	 * debug, all) or number. Null or an unknown name means info.
	 */
	public void setLevel(String asLevel) {
		miLevel = Log.INFO;
		if (asLevel == null) return;
		if ("all".equalsIgnoreCase(asLevel)) {
			miLevel = Log.ALL;
			return;
		}
		for (int iIndex = 0; iIndex < Log.LEVEL_NAMES.length; iIndex++) {
			if (Log.LEVEL_NAMES[iIndex].equalsIgnoreCase(asLevel)) {
				miLevel = iIndex;
				return;
			}
		}
		try {
			miLevel = Integer.parseInt(asLevel);
		} catch (NumberFormatException aoException) {
		}
	}

	public abstract void writeBlank();

	public abstract void writeTimestamp();

	public abstract void writeHeader(Object aoSource, String asMode, int aiLevel);

	public abstract void write(Object aoSource, String asMode, int aiLevel, String asMessage, boolean abPartial);

	public abstract void write(Object aoSource, String asMode, int aiLevel, Throwable aoThrowable);

	/**
	 * Whether an entry of this level passes the logger's level.
	 */
	protected boolean canWrite(String asMode, int aiLevel) {
		return aiLevel < 0 || (aiLevel > Log.NONE && aiLevel <= miLevel);
	}

	/**
	 * The header of an entry, the level's name, for example "[debug]";
	 * entries with a negative level have none.
	 */
	protected String createHeader(Object aoSource, String asMode, int aiLevel) {
		if (aiLevel < 0) return "";
		return "["+Log.getLevelName(aiLevel)+"]";
	}

	protected String format(Object aoSource, String asMode, int aiLevel, String asMessage) {
		String sHeader = mbLineOpen ? "" : createHeader(aoSource, asMode, aiLevel);
		mbLineOpen = Log.MODE_PART.equals(asMode);
		if (sHeader.length() == 0) return asMessage;
		return sHeader+" "+asMessage;
	}

	/**
	 * Formats a throwable with its stack trace.
	 */
	protected String format(Object aoSource, String asMode, int aiLevel, Throwable aoThrowable) {
		StringWriter oTrace = new StringWriter();
		PrintWriter oWriter = new PrintWriter(oTrace, true);
		if (aoThrowable == null) oWriter.println(aoThrowable);
		else aoThrowable.printStackTrace(oWriter);
		return format(aoSource, asMode, aiLevel, oTrace.toString());
	}
}
