/*
 * Menu bar that reports every key binding as handled without running it, which disables its
 * keyboard shortcuts.
 */
package selririx.gui;

import java.awt.event.KeyEvent;

import javax.swing.JMenuBar;
import javax.swing.KeyStroke;

class NoKeyBindingMenuBar extends JMenuBar {
    protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
        return true;
    }
}
