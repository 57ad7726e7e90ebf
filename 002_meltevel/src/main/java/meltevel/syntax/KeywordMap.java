package meltevel.syntax;

import java.util.Hashtable;

import javax.swing.text.Segment;

/**
 * Maps words to token ids. An id of 0 means "not a keyword", so storing 0 switches a word off
 * without removing it. The map is shared by every document using its syntax and may change while
 * they are shown.
 */
public class KeywordMap {
	private Hashtable mhKeywords = new Hashtable();
	private boolean mbIgnoreCase;

	public KeywordMap(boolean abIgnoreCase) {
		mbIgnoreCase = abIgnoreCase;
	}

	/**
	 * Adds the keyword, replacing any id it had.
	 */
	public void add(String asKeyword, byte abId) {
		mhKeywords.put(mbIgnoreCase ? asKeyword.toLowerCase() : asKeyword, Byte.valueOf(abId));
	}

	/**
	 * Looks up the characters at aiOffset (an index into the segment's array) and returns their id,
	 * or 0 if they are no keyword.
	 */
	public byte lookup(Segment aoText, int aiOffset, int aiLength) {
		String sWord = new String(aoText.array, aiOffset, aiLength);
		Byte oId = (Byte) mhKeywords.get(mbIgnoreCase ? sWord.toLowerCase() : sWord);
		return oId == null ? Token.NULL : oId.byteValue();
	}
}
