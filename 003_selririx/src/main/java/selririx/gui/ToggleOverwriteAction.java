/*
 * Insert-key action that flips the editor's overwrite flag and switches the block caret, block
 * selection and caret colour to match: orange while overwriting, dark blue otherwise.
 */
package selririx.gui;

import java.awt.Color;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ToggleOverwriteAction extends AbstractAction {

	private final CodeTextEditor editor;

	ToggleOverwriteAction(CodeTextEditor editor) {
		this.editor = editor;
	}

	public void actionPerformed(ActionEvent e) {
		editor.overwriteText = !editor.overwriteText;
		editor.txt.setBlockCaret(editor.overwriteText);
		editor.txt.setBlockSelect(editor.overwriteText);
		if (editor.overwriteText) {
			editor.txt.setCaretColor(Color.orange);
			// The block highlight starts at the current caret position so it shows at once.
			editor.txt.setBlockCaretHighlight(editor.txt.getCaretPosition());
		}
		else {
			editor.txt.setCaretColor(Color.blue.darker());
		}
		editor.txt.repaint();
	}
}
