/*
 * Turns presses and drags on the line-number margin into whole-line text selections in the editor.
 * mousePressed records the start and end offsets of the line under the pointer and the press
 * point. mouseDragged, once the pointer is at least 5 pixels away, selects from the pressed line
 * to the line under the pointer. mouseReleased clears that state, so a drag without a fresh press
 * changes nothing.
 */
package selririx.gui.texteditor;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import selririx.gui.CodeTextEditor;

/** Handels mouse actions on line number bar */
public class MarginMouseListener extends MouseAdapter implements MouseMotionListener {

	private int pressLineStart = -1;
	private int pressLineEnd = -1;
	private CodeTextEditor codeTextEditor;
	private Point pressPoint;

	public void mousePressed(MouseEvent e) {
		int pos = codeTextEditor.txt.viewToModel(e.getPoint());
		int[] se = codeTextEditor.posToStartEndLine(pos);
		this.pressLineStart = se[0];
		this.pressLineEnd = se[1];
		this.pressPoint = e.getPoint();
	}

	public MarginMouseListener(CodeTextEditor codeTextEditor) {
		this.codeTextEditor = codeTextEditor;
	}

	public void mouseDragged(MouseEvent e) {

		try {

			if (pressPoint == null) {
				return;
			}

			// A small movement is ignored so a plain click on the margin does not change the
			// selection.
			if (pressPoint.distance(e.getPoint()) < 5) {
				return;
			}

			int pos = codeTextEditor.txt.viewToModel(e.getPoint());
			int[] se = codeTextEditor.posToStartEndLine(pos);

			// When dragging upward, the anchor goes to the end of the pressed line (start plus
			// length equals pressLineEnd) and the caret goes to the start of the pointer's line;
			// for example, with the pressed line at 20..35 and the pointer's line at 5..19, the
			// selection is 5..35.
			if (se[0] < pressLineStart) {
				codeTextEditor.txt.setCaretPosition(pressLineStart + (pressLineEnd - pressLineStart));
				codeTextEditor.txt.moveCaretPosition(se[0]);

			} else {

				// When dragging downward, the anchor is the start of the pressed line and the
				// selection extends to the end of the pointer's line, but only when that end lies
				// within the document length, which the caret requires.
				if (se[1] <= codeTextEditor.txt.getDocument().getLength()) {
					codeTextEditor.txt.setCaretPosition(pressLineStart);
					codeTextEditor.txt.moveCaretPosition(se[1]);
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	public void mouseReleased(MouseEvent e) {
		this.pressPoint = null;
		pressLineEnd = -1;
		pressLineStart = -1;
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mouseMoved(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

}
