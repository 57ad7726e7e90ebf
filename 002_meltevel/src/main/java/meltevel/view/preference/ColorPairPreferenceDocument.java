package meltevel.view.preference;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

/**
 *
 *
 * @@TODO: Shift underlying string as characters are inserted.
 * For example, replace character falling on a colon rather than
 * overwriting the character at the specified offset.
 */

public class ColorPairPreferenceDocument extends PlainDocument {
	private JTextComponent moTextComponent;

	public ColorPairPreferenceDocument() { }

    /**
     * Upper-cases input and keeps only hex digits and colons, with the text capped at 17
     * characters.
     */
    public void insertString(int aiOffset, String asText, AttributeSet aoAttributeSet)
		throws BadLocationException {
		asText = asText.toUpperCase();
		int iLength = asText.length();
		// A rejected character is skipped without using up a position, and anything reaching
		// offset 17 or beyond is dropped.
		int iPos = aiOffset;
		for (int iIndex = 0; iIndex < iLength && iPos < 17; iIndex++) {
			char cChar = asText.charAt(iIndex);
			if ((cChar >= '0' & cChar <= '9') |
				(cChar >= 'A' & cChar <= 'F') | (cChar == ':')) {
				// Once the text is at 17 characters, each accepted character replaces the one at
				// its position instead of lengthening the text.
				if (getLength() == 17 && iPos < getLength()) {
					super.remove(iPos, 1);
				}
				super.insertString(iPos++, String.valueOf(cChar), aoAttributeSet);
			}
		}
    }
}
