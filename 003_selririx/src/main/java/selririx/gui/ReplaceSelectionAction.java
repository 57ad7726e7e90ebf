/*
 * Key action that runs the editor's replaceSelection with the fixed type code given at
 * construction; a BadLocationException is printed rather than thrown.
 */
package selririx.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.BadLocationException;

class ReplaceSelectionAction extends AbstractAction {
	private final int type;
	private final CodeTextEditor editor;

	ReplaceSelectionAction(CodeTextEditor editor, int type) {
		this.editor = editor;
		this.type = type;
	}

	public void actionPerformed(ActionEvent e) {
		try {
			editor.replaceSelection(type);
		}
		catch (BadLocationException e1) {
			e1.printStackTrace();
		}
	}

}
