/*
 * Plain text search over a CodeTextEditor's contents, forward from the caret or backward from the
 * selection, with optional case-insensitive and whole-word matching. Both directions share one
 * forward indexOf; the backward search reverses the text and the target, then maps the found
 * position back. A found match becomes the editor selection.
 */
package selririx.gui.searchreplace;

import javax.swing.text.JTextComponent;

import selririx.gui.CodeTextEditor;

public class SearchUtils {

	private CodeTextEditor editor;
	private String findWhat;
	private boolean chkMatchWholeWords;
	private boolean chkMatchCase;

	public SearchUtils(CodeTextEditor editor, String findWhat,
			boolean chkMatchCase, boolean chkMatchWholeWords) {
		this.editor = editor;
		this.findWhat = findWhat;
		this.chkMatchCase = chkMatchCase;
		this.chkMatchWholeWords = chkMatchWholeWords;
	}

	public boolean findTextFromCaret() {
		JTextComponent txt = editor.txt;
		// text
		char[] text = txt.getText().toCharArray();
		// from
		int offset = txt.getCaretPosition();
		// target
		char[] findWhatChars = findWhat.toCharArray();

		// loop
		while (true) {
			// search
			int pos = indexOf(text, findWhatChars, offset);
			// A match that fails the whole-word test moves offset by at least one, so the loop
			// ends once indexOf returns -1.
			if (pos == -1 || offset > text.length) {
				return false;
			}
			if (checkMatchWholeWords(text, pos, findWhatChars.length)) {
				// ok found
				// select the match, leaving the caret at its end
				txt.setCaretPosition(pos);
				txt.moveCaretPosition(pos + findWhatChars.length);
				return true;
			} else {
				offset += Math.max(findWhatChars.length, 1);
			}
		}
	}

	public boolean findPreviousTextFromCaret() {
		JTextComponent txt = editor.txt;
		// text
		char[] text = txt.getText().toCharArray();
		reverse(text);
		// target
		char[] findWhatChars = findWhat.toCharArray();
		reverse(findWhatChars);
		// start selectin
		int selStart = Math.min(txt.getCaret().getDot(), txt.getCaret()
				.getMark());
		int selEnd = Math.max(txt.getCaret().getDot(), txt.getCaret().getMark());
		// lingth of selection
		int selectionLength = (selEnd - selStart);
		// Converts the start of the selection to a reversed index, so the search begins at the
		// character before the selection and skips the match already selected. Example: text abab
		// with [2,4) selected and caret at 4 gives offset 0 + 2 = 2 in baba.
		int offset = (text.length - txt.getCaretPosition()) + selectionLength;

		while (true) {
			int pos = indexOf(text, findWhatChars, offset);
			if (pos == -1 || offset > text.length) {
				return false;
			}
			if (checkMatchWholeWords(text, pos, findWhatChars.length)) {
				// ok found
				// select the match, leaving the caret at its end
				pos = text.length - pos;
				txt.setCaretPosition(pos - findWhatChars.length);
				txt.moveCaretPosition(pos);
				return true;
			} else {
				offset += Math.max(findWhatChars.length, 1);
			}
		}
	}

	/**
	 * Rejects a match whose neighbouring character on either side is a letter or digit; count
	 * inside counter fails because r follows it.
	 */
	private boolean checkMatchWholeWords(char[] text, int pos, int length) {
		if (chkMatchWholeWords) {
			if (pos - 1 >= 0 && Character.isLetterOrDigit(text[pos - 1])) {
				return false; // part of word
			}
			if (pos + length <= text.length - 1
					&& Character.isLetterOrDigit(text[pos + length])) {
				return false; // part of word
			}
		}
		return true;
	}

	private int indexOf(char[] sourceText, char[] targetText, int offset) {
		return indexOf(sourceText, 0, sourceText.length, targetText, 0,
				targetText.length, offset);
	}

	/**
	 * Scans for the target's first character up to max, the last start leaving room for the whole
	 * target, then compares the rest through isEqual. Example: source abcab, target ab, from 1
	 * gives max 3, first character found at 3, source[4] matches, returns 3.
	 */
	private int indexOf(char[] source, int sourceOffset, int sourceCount,
			char[] target, int targetOffset, int targetCount, int fromIndex) {
		if (fromIndex >= sourceCount) {
			return (targetCount == 0 ? sourceCount : -1);
		}
		if (fromIndex < 0) {
			fromIndex = 0;
		}
		if (targetCount == 0) {
			return fromIndex;
		}

		char first = target[targetOffset];
		int i = sourceOffset + fromIndex;
		int max = sourceOffset + (sourceCount - targetCount);

		startSearchForFirstChar: while (true) {
			/* Look for first character. */
			while (i <= max && !isEqual(source[i], first)) {
				i++;
			}
			if (i > max) {
				return -1;
			}
			/* Found first character, now look at the rest of value */
			int j = i + 1;
			int end = j + targetCount - 1;
			int k = targetOffset + 1;
			while (j < end) {
				if (!isEqual(source[j++], target[k++])) {
					i++;
					/* Look for str's first char again. */
					continue startSearchForFirstChar;
				}
			}
			return i - sourceOffset; /* Found whole string. */
		}
	}

	/**
	 * Without match case, characters compare equal after both are lower-cased.
	 */
	private boolean isEqual(char c1, char c2) {
		if (c1 == c2) {
			return true;
		} else if (chkMatchCase) {
			return false;
		} else {
			return Character.toLowerCase(c1) == Character.toLowerCase(c2);
		}
	}

	/**
	 * Swaps pairs from the middle outward; length 4 swaps indices 1 and 2, then 0 and 3, and an
	 * empty array is left as is.
	 */
	private void reverse(char[] value) {
		int n = value.length - 1;
		int j = (n - 1) >> 1;
		for (int i = j; i >= 0; i--) {
			char temp = value[i];
			value[i] = value[n - i];
			value[n - i] = temp;
		}

	}
}
