package meltevel.log;

import java.io.IOException;
import java.io.PrintStream;
import java.net.Socket;
import java.util.Date;

/**
 * The <code>SocketLogger</code> class extends the
 * <code>AbstractLogger</code> class, providing a mechanism for
 * logging to an external socket connection.
 *
 * @see Log
 * @see LogStream
 * @see AbstractLogger
 * @see ConsoleLogger
 * @see JTextAreaLogger
 * @see FileLogger
 * @see SocketLogger
 */
public class SocketLogger extends AbstractLogger {

	Socket moSocket;
	PrintStream moStream;
	
	/**
	 * True while a partial line is open; the next partial write sends only the bare message.
	 */
	protected boolean mbPartialFlag;	

	public SocketLogger(Socket aoSocket) throws IOException {
		moSocket = aoSocket;
		// Autoflush sends each println at once; partial prints are flushed by checkStream.
		moStream = new PrintStream(moSocket.getOutputStream(), true);
	}

	public void writeBlank() {
		moStream.println("");
		checkStream(); 
	}

	public void writeTimestamp() {
		Date oNow = new Date();
		moStream.println(oNow.toString());
		checkStream(); 
	}

	public void writeHeader(Object aoSource, String asMode, int aiLevel) {
		String sHeader = createHeader(aoSource, asMode, aiLevel);
		moStream.println(sHeader);
		checkStream(); 
	}

	public void write(Object aoSource, String asMode, int aiLevel, String asMessage, boolean abPartial) {
		// check filters
		if (!canWrite(asMode, aiLevel)) return;
		if (abPartial) {
			if (mbPartialFlag) moStream.print(asMessage);
			else moStream.print(format(aoSource, asMode, aiLevel, asMessage));
			mbPartialFlag = true;
		} else {
			moStream.println(format(aoSource, asMode, aiLevel, asMessage));
			mbPartialFlag = false;
		}
		checkStream(); 
	}

	public void write(Object aoSource, String asMode, int aiLevel, Throwable aoThrowable) {
		// check filters
		if (!canWrite(asMode, aiLevel)) return;
		moStream.println(format(aoSource, asMode, aiLevel, aoThrowable));
		checkStream(); 
	}
	
	// on a stream error, close the socket and unregister this logger
	private void checkStream() {
		// PrintStream never throws IOException; checkError flushes the stream and reports any
		// earlier failure.
		if (!moStream.checkError()) return;
		try { 
			moSocket.close(); 
		} catch (IOException aoException) {
		}
		// After a failure the socket is closed and the logger unregistered, so no further writes
		// reach a broken connection.
		Log.removeLogger(this);
	}
}
