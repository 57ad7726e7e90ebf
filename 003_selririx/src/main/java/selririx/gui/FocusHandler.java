/*
 * Receives focus-gained events for the IDE and does nothing with them.
 */
package selririx.gui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FocusHandler extends FocusAdapter {
    private final WhileIDE outer;

    FocusHandler(WhileIDE outer) {
        this.outer = outer;
    }

    public void focusGained(FocusEvent e) {
    }
}
