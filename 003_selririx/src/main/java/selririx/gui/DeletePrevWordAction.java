/*
 * Ctrl+Backspace action that removes the text from the start of the previous word, found by
 * Utilities.getPreviousWord, up to the caret.
 */
package selririx.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.Utilities;

class DeletePrevWordAction extends AbstractAction {
	private final CodeTextEditor editor;

	DeletePrevWordAction(CodeTextEditor editor) {
		this.editor = editor;
	}

	public void actionPerformed(ActionEvent e) {
		try {
			int bb = editor.txt.getCaretPosition();
			int ee = Utilities.getPreviousWord(editor.txt, bb);
			// Any failure leaves the text unchanged.
			editor.txt.getDocument().remove(ee, bb - ee);
		}
		catch (Exception exp) {
		}
	}

}
