/*
 * Splits Java source, read line by line from an OutlineLineSource, into tokens for the outline,
 * skipping whitespace, string and char literals, and comments. Callers therefore see only
 * identifiers, keywords and punctuation. A StringTokenizer that returns its delimiters as tokens
 * is rebuilt for each line, or for the rest of a line after a block comment. miCurrentPosition
 * plus miTokenizerOffset gives the current token's column, and adding the line start offset gives
 * its absolute offset. skipUntil and skipUntilContaining pull tokens through getNextToken while
 * tracking brace and parenthesis depth.
 */
package meltevel.view.outline;

import java.util.StringTokenizer;

import meltevel.log.Log;

public class JavaTokenSource {
	/**
	 * Thrown by getNextToken when a string literal, char literal or block comment does not close;
	 * the constants are its messages.
	 */
	static class TokenSourceException extends Exception {
		final static String MESSAGE_UNTERM_COMMENT = "Unterminated multi-line comment.";
		final static String MESSAGE_STRING_EXPR = "Unterminated String expression.";
		final static String MESSAGE_CHAR_EXPR = "Unterminated char expression.";
		TokenSourceException(String message) {
			super(message);
		}
	}
	/**
	 * Each of these characters comes back from the tokenizer as its own one-character token, so
	 * getNextToken checks one-character tokens against the switch. Single-letter identifiers
	 * simply fall through and are returned.
	 */
	private static final String DELIMITERS = "\t\n\r\f \"'*/{}()[],&|!~+-;:=\\";

	private OutlineLineSource moLineSource;
	/**
	 * miCurrentPosition counts characters consumed by the current tokenizer. miTokenizerOffset is
	 * where that tokenizer's text begins inside msLineString.
	 */
	private int miCurrentLineNumber = -1,
			miCurrentLineStartOffset = -1,
			miCurrentPosition = 0,
			miTokenizerOffset = 0;
	private String msLineString, msCurrentToken;
	private StringTokenizer moTokenizer;

	JavaTokenSource(OutlineLineSource aoLineSource) {
		moLineSource = aoLineSource;
		moTokenizer = new StringTokenizer(getNextLine(), DELIMITERS, true);
	}

	public final int getCurrentLineNumber() {
		return miCurrentLineNumber;
	}
	public final int getCurrentLineStartOffset() {
		return miCurrentLineStartOffset;
	}
	public final int getCurrentPosition() {
		return miCurrentPosition + miTokenizerOffset;
	}
	public final int getCurrentOffset() {
		return miCurrentLineStartOffset + getCurrentPosition();
	}
	public final String getCurrentLine() {
		return msLineString;
	}
	
	/**
	 * Line text and start offset are updated together so that getCurrentOffset stays consistent;
	 * the returned line may be null.
	 */
	private final String getNextLine() {
	 	msLineString = moLineSource.getNextLine();
	 	miCurrentLineStartOffset = moLineSource.getStartOffset();
	 	return msLineString;
	}
	public String getNextToken() throws TokenSourceException {
		tokenLoop:
		while (true) {
			// Moves past the previously returned or skipped token before reading the next one; a
			// null token, left after a comment, adds nothing.
			if (msCurrentToken != null) miCurrentPosition += msCurrentToken.length();
			// Lines without tokens are passed over until one yields a token or the source runs
			// out; each new line restarts at column 0.
			while (! moTokenizer.hasMoreTokens() && ! moLineSource.isExhausted()) {
				miCurrentPosition = miTokenizerOffset = 0;
				try {
					moTokenizer = new StringTokenizer(getNextLine(), DELIMITERS, true);
				} catch (Exception aoException) {
					Log.write(Log.ERROR, aoException);
					return null;
				}
			}
			if (! moTokenizer.hasMoreTokens()) return null;
			try {
				msCurrentToken = moTokenizer.nextToken();
			} catch (Exception aoException) {
				Log.write(Log.ERROR, aoException);
				return null;
			}
			// Column of this token in the line, used to peek at the character after a slash.
			int iPosition = miCurrentPosition + miTokenizerOffset;
			if (msCurrentToken.length() == 1) { // token is a delimiter
				char cChar = msCurrentToken.charAt(0);
				boolean bEscaped = false;
				switch (cChar) {
					case ' ':
					case '\t':
					case '\f':
						continue;
					case '"':
						// string literals are skipped, not returned
						while (true) {
							if (!moTokenizer.hasMoreTokens()) throw new TokenSourceException(TokenSourceException.MESSAGE_STRING_EXPR);
							msCurrentToken += moTokenizer.nextToken();
							if (bEscaped) { bEscaped = false; continue; }
							if (msCurrentToken.charAt(msCurrentToken.length() - 1) == '"') {
								Log.write(Log.DEBUG, "Found string literal: " + msCurrentToken);
								continue tokenLoop;
							}
							if (msCurrentToken.charAt(msCurrentToken.length() - 1) == '\\') bEscaped = true;
						}
					case '\'':
						// char literals are skipped, not returned
						while (true) {
							if (!moTokenizer.hasMoreTokens()) throw new TokenSourceException(TokenSourceException.MESSAGE_CHAR_EXPR);
							msCurrentToken += moTokenizer.nextToken();
							if (bEscaped) { bEscaped = false; continue; }
							if (msCurrentToken.charAt(msCurrentToken.length() - 1) == '\'') {
								Log.write(Log.DEBUG, "Found char literal: " + msCurrentToken);
								continue tokenLoop;
							}
							if (msCurrentToken.charAt(msCurrentToken.length() - 1) == '\\') bEscaped = true;
						}
					case '/':
						// A slash starts a comment only if the next character is / or *; otherwise
						// it leaves the switch and is returned as a token.
						if (msLineString.length() > iPosition + 1) {
							if ('/' == msLineString.charAt(iPosition + 1)) { // single line comment
								skipRestOfLine();
								msCurrentToken = null;
								continue;
							} else if ('*' == msLineString.charAt(iPosition + 1)) { // looking for "*/"
								miTokenizerOffset = msLineString.indexOf("*/", iPosition + 2);
								if (miTokenizerOffset == -1) {
									while (true) {
										if (moLineSource.isExhausted()) throw new TokenSourceException(TokenSourceException.MESSAGE_UNTERM_COMMENT);
										getNextLine();
										if (msLineString == null) throw new TokenSourceException(TokenSourceException.MESSAGE_UNTERM_COMMENT);
										miTokenizerOffset = msLineString.indexOf("*/");
										if (miTokenizerOffset != -1) break;
									}
								}
								Log.write(Log.DEBUG, "Found end of mulit-line comment.");
								miTokenizerOffset += 2;
								if (miTokenizerOffset >= msLineString.length()) {
									if (moLineSource.isExhausted()) return null;
									getNextLine();
									if (msLineString == null) return null;
									miTokenizerOffset = 0;
								}
								miCurrentPosition = 0;
								try {
									// The new tokenizer covers only the text after the comment,
									// and miTokenizerOffset keeps columns measured from the line
									// start.
									moTokenizer = new StringTokenizer(msLineString.substring(miTokenizerOffset), DELIMITERS, true);
									msCurrentToken = null;
									continue;
								} catch (Exception aoException) {
									Log.write(Log.ERROR, aoException);
									return null;
								}
							}
						}
						break;
				}
			}
			break;
		}
		return msCurrentToken;
	}

	/**
	 * Drops the rest of the current line by moving to the next line that has a token; at the end
	 * of input it drains the tokenizer so that the next getNextToken returns null.
	 */
	public void skipRestOfLine() {
		miCurrentPosition = miTokenizerOffset = 0;
		while (true) {
			if (moLineSource.isExhausted()) {
				while (moTokenizer.hasMoreTokens()) moTokenizer.nextToken();
				break;
			}
			moTokenizer = new StringTokenizer(getNextLine(), DELIMITERS, true);
			if (moTokenizer.hasMoreTokens()) return;
		}
	}

	/**
	 * Returns true when asSkipToToken appears at depth zero. A closing brace or parenthesis below
	 * the starting depth stops the scan with false. For skipUntil(",") over "f(a, b), c" the comma
	 * inside the parentheses is ignored and the one after ")" matches.
	 */
	public final boolean skipUntil(String asSkipToToken) throws TokenSourceException {
		String sCurrentToken = getNextToken();
		int iBraceCount = 0, iParenCount = 0; // handle embeded blocks and inner classes
		while (sCurrentToken != null) {
			if (asSkipToToken.equals(sCurrentToken) && iBraceCount == 0 && iParenCount == 0) return true;
			if ("{".equals(sCurrentToken)) iBraceCount ++;
			else if ("(".equals(sCurrentToken)) iParenCount ++;
			else if ("}".equals(sCurrentToken)) iBraceCount --;
			else if (")".equals(sCurrentToken)) iParenCount --;
			if (iBraceCount < 0 || iParenCount < 0) break; // assume this is the end of a class
			sCurrentToken = getNextToken();
		}
		return false;
	}

	/**
	 * Matches any token that is a substring of asSkipToToken, so "{;" stops at either "{" or ";".
	 * The test runs before the depth update, so an opening "{" at depth zero is returned. Yields
	 * the matched token, or null.
	 */
	public final String skipUntilContaining(String asSkipToToken) throws Exception {
		String sCurrentToken = getNextToken();
		int iBraceCount = 0, iParenCount = 0; // handle embeded blocks and inner classes
		while (sCurrentToken != null) {
			if (asSkipToToken.indexOf(sCurrentToken) != -1 && iBraceCount == 0 && iParenCount == 0) return sCurrentToken;
			if ("{".equals(sCurrentToken)) iBraceCount ++;
			else if ("(".equals(sCurrentToken)) iParenCount ++;
			else if ("}".equals(sCurrentToken)) iBraceCount --;
			else if (")".equals(sCurrentToken)) iParenCount --;
			if (iBraceCount < 0 || iParenCount < 0) break; // assume this is the end of a class
			sCurrentToken = getNextToken();
		}
		return null;
	}
}
