/*
 * Appends log entries to a file. Each write method builds its text and passes it to fileWrite: a
 * blank line, a timestamp, a header, or a message that passed canWrite and was formatted.
 * fileWrite reopens the file for every entry, seeks to its end and writes the text. mbPartialFlag
 * carries over between calls so that partial messages share one line.
 */
package meltevel.log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Date;

/**
 * The <code>FileLogger</code> class extends the
 * <code>AbstractLogger</code> class, providing a mechanism for
 * logging to a file.
 *
 * @see Log
 * @see LogStream
 * @see AbstractLogger
 * @see ConsoleLogger
 * @see JTextAreaLogger
 * @see FileLogger
 * @see SocketLogger
 */
public class FileLogger extends AbstractLogger {

	private File moFile;
	/**
	 * Set after a partial write and cleared by a full one; while set, further partial fragments
	 * are written raw, without formatting.
	 */
	private boolean mbPartialFlag;

	public FileLogger(File aoFile) {
		if (aoFile==null) throw new IllegalArgumentException();
		moFile = aoFile;
	}

	public FileLogger(String asFilename) {
		this(new File(asFilename));
	}

	public void writeBlank() {
		fileWrite("\n");
	}

	public void writeTimestamp() {
		Date oNow = new Date();
		fileWrite(oNow.toString()+"\n");
	}

	public void writeHeader(Object aoSource, String asMode, int aiLevel) {
		String sHeader = createHeader(aoSource, asMode, aiLevel);
		fileWrite(sHeader+"\n");
	}

	public void write(Object aoSource, String asMode, int aiLevel, String asMessage, boolean abPartial) {
		// check filters
		if (!canWrite(asMode, aiLevel)) return;
		String sEntry = null;
		// Example: partial "a", partial "b", then full "c" writes format(a), then b, then
		// format(c) with a newline, which clears the flag.
		if (abPartial) {
			if (mbPartialFlag) sEntry = asMessage;
			else sEntry = format(aoSource, asMode, aiLevel, asMessage);
			mbPartialFlag = true;
		} else {
			sEntry = format(aoSource, asMode, aiLevel, asMessage)+"\n";
			mbPartialFlag = false;
		}
		fileWrite(sEntry);
	}

	public void write(Object aoSource, String asMode, int aiLevel, Throwable aoThrowable) {
		// check filters
		if (!canWrite(asMode, aiLevel)) return;
		fileWrite(format(aoSource, asMode, aiLevel, aoThrowable));
	}

	private void fileWrite(String asEntry) {
		if (moFile==null) return;
		File oParent = moFile.getAbsoluteFile().getParentFile();
		if (oParent==null) {
			System.out.println("File parent is null. File is: "+moFile.getAbsolutePath());
			return;
		}
		if (!oParent.exists()) {
			oParent.mkdirs();
		}
		RandomAccessFile oDataFile = null;
		try {
			oDataFile = new RandomAccessFile(moFile, "rw");
			// Seeking to the length appends rather than overwriting from the start; writeBytes
			// keeps only the low byte of each char.
			oDataFile.seek(oDataFile.length());
			oDataFile.writeBytes(asEntry);
		} catch (IOException aoException) {
			aoException.printStackTrace();
		} finally {
			if (oDataFile!=null) {
				try {
					oDataFile.close();
				} catch (IOException aoException) {
					aoException.printStackTrace();
				}
			}
		}
	}
}
