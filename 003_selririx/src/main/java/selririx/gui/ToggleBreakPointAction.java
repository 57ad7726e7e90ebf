/*
 * Action bound to F9 with mnemonic T that calls toggleBreakPoint(-1) on the editor returned by the
 * static WhileIDE.ide. The action stays disabled for the duration of the call.
 */
package selririx.gui;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

class ToggleBreakPointAction extends AbstractAction2 {
    ToggleBreakPointAction() {        
        super("Toggle Breakpoint",new ImageIcon("images/toggleBreakpoint.png"));
        putValue(SHORT_DESCRIPTION, "Toggle Breakpoint");
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke( "F9"));
        putValue(MNEMONIC_KEY, new Integer(java.awt.event.KeyEvent.VK_T));
    }

    public void actionPerformed(ActionEvent e) {
        setEnabled(false);
        WhileIDE.ide.editor().toggleBreakPoint(-1);
        setEnabled(true);
    }
}
