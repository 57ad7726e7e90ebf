/*
 * Holds a shared PrintStream, key, whose output collects in an in-memory buffer.
 */
package selririx.cid;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class EK {

	public static PrintStream key = new PrintStream(new ByteArrayOutputStream());
}
