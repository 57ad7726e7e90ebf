package meltevel.view.outline;

import javax.swing.text.BadLocationException;
import javax.swing.text.Position;

/**
 * Hands the lines of a text to an OutlineParser one at a time, first to last, and turns offsets
 * in that text into positions that follow later edits.
 */
public interface OutlineLineSource
{
	int getLineCount();

	/**
	 * The first call returns the first line, never null. Lines come without their line break, and
	 * null is returned once the source is exhausted.
	 */
	String getNextLine();

	/**
	 * Offset at which the line last returned by getNextLine starts.
	 */
	int getStartOffset();

	boolean isExhausted();

	Position createPosition(int aiOffset) throws BadLocationException;
}
