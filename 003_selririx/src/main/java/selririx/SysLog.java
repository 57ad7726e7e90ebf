/*
 * Routes diagnostic output: if a file named log.log exists in the working directory when the class
 * loads, out is System.out, otherwise every write is discarded.
 */
package selririx;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;

public class SysLog {

	public static PrintStream out = null;

	static {
		File logFlag = new File("log.log");
		if (logFlag.exists()) {
			out = System.out;
		} else {
			out = new PrintStream(new EmptyOutputStream());
		}
	}

	private static class EmptyOutputStream extends OutputStream {

		@Override
		public void write(int b) {

		}

	}
}
