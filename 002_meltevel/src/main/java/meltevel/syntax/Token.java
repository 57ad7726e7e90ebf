package meltevel.syntax;

/**
 * One run of characters of a single type on a line. The type ids are the slots of the text pane's
 * style array, so their numbers must not change: the Editor and the While editor index styles by
 * them.
 */
public class Token {
	public static final byte NULL = 0;
	public static final byte COMMENT1 = 1;
	public static final byte COMMENT2 = 2;
	public static final byte COMMENT3 = 3;
	public static final byte DIGIT = 4;
	public static final byte LITERAL1 = 5;
	public static final byte LITERAL2 = 6;
	public static final byte KEYWORD1 = 7;
	public static final byte KEYWORD2 = 8;
	public static final byte KEYWORD3 = 9;
	public static final byte KEYWORD4 = 10;
	public static final byte KEYWORD5 = 11;
	public static final byte FUNCTION = 12;
	public static final byte OPERATOR = 13;
	public static final byte MARKUP = 14;
	public static final byte LABEL = 15;
	public static final byte INVALID = 16;

	/**
	 * Type names as grammar files write them, indexed by id. They match the editor's style
	 * preference keys.
	 */
	private static final String[] NAMES = {
		"null", "comment1", "comment2", "comment3", "digit", "literal1", "literal2",
		"keyword1", "keyword2", "keyword3", "keyword4", "keyword5",
		"function", "operator", "markup", "label", "invalid" };

	public final byte id;
	public final int length;

	public Token(byte abId, int aiLength) {
		id = abId;
		length = aiLength;
	}

	/**
	 * Returns the id for a type name, or -1 for an unknown name.
	 */
	public static byte getId(String asName) {
		for(byte iIndex = 0; iIndex < NAMES.length; iIndex++)
			if(NAMES[iIndex].equals(asName))
				return iIndex;
		return -1;
	}
}
