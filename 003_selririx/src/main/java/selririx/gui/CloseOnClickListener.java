/*
 * Closes a window on a left mouse click: a left click on the label disposes the window that
 * Utils.windowForComponent returns for that label.
 */
package selririx.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import dornevia.utils.Utils;

class CloseOnClickListener extends MouseAdapter {
    private final JLabel lbl;
    private final WhileIDE.AboutAction outer;

    CloseOnClickListener(WhileIDE.AboutAction outer, JLabel lbl) {
        this.outer = outer;
        this.lbl = lbl;
    }

    public void mouseClicked(MouseEvent e) {
        if (SwingUtilities.isLeftMouseButton(e))
            Utils.windowForComponent(lbl).dispose();
    }
}
