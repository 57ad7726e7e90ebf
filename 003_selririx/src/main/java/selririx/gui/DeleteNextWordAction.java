/*
 * Ctrl+Delete action that removes the text from the caret to the start of the next word, as found
 * by Utilities.getNextWord.
 */
package selririx.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.Utilities;

class DeleteNextWordAction extends AbstractAction {
	private final CodeTextEditor editor;

	DeleteNextWordAction(CodeTextEditor editor) {
		this.editor = editor;
	}

	public void actionPerformed(ActionEvent e) {
		try {
			int bb = editor.txt.getCaretPosition();
			int ee = Utilities.getNextWord(editor.txt, bb);
			// Any failure, such as no next word, leaves the text unchanged.
			editor.txt.getDocument().remove(bb, ee - bb);
		}
		catch (Exception exp) {
		}
	}
}
