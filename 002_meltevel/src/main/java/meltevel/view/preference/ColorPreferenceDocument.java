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

public class ColorPreferenceDocument extends PlainDocument {
	private JTextComponent moTextComponent;

	public ColorPreferenceDocument() { }

    /**
     * Same filter as the color-pair document, but the cap is 8 characters.
     */
    public void insertString(int aiOffset, String asText, AttributeSet aoAttributeSet)
		throws BadLocationException {
		asText = asText.toUpperCase();
		int iLength = asText.length();
		int iPosition = aiOffset;
		// A rejected character does not use up a position, and anything reaching offset 8 or beyond
		// is dropped.
		for (int iIndex = 0; iIndex < iLength && iPosition < 8; iIndex++) {
			char cChar = asText.charAt(iIndex);
			if ((cChar >= '0' & cChar <= '9') |
				(cChar >= 'A' & cChar <= 'F') | (cChar == ':')) {
				// Once the text is full at 8 characters, an accepted character overwrites the one
				// at its position.
				if (getLength() == 8 && iPosition < getLength()) {
					super.remove(iPosition, 1);
				}
				super.insertString(iPosition, String.valueOf(cChar), aoAttributeSet);
				iPosition++;
			}
		}
    }
}
