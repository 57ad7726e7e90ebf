/*
 * Caches indent strings of four spaces per level; in(ind) rebuilds the cache at twice ind when ind
 * reaches its size, so in(250) grows it to 500 levels. Negative levels throw, and spaces(len)
 * builds len spaces uncached.
 */
package selririx.cid;

import java.util.Arrays;

class IndentationUtils{

	
	private static int size = 200;
	private static String[] indentStrings = null;

	static {
		init();
	}

	private static void init() {
		indentStrings = new String[size];
		for (int i = 0; i < size; i++) {
			int spaces = 4 * i; // four spaces per indent level
			char[] x = new char[spaces];
			Arrays.fill(x, ' ');
			indentStrings[i] = new String(x);
		}
	}

	public static String in(int ind) {
		if (ind < 0) {
			throw new IllegalArgumentException("indent must be >= 0");
		}
		if (size <= ind) {
			size = ind * 2;
			init();
		}
		return indentStrings[ind];
	}
	
	
	public static Object spaces(int len) {
		char[] x = new char[len];
		Arrays.fill(x, ' ');
		return new String(x);
	}


}
