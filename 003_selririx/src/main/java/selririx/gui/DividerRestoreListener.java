/*
 * When the window first opens, restores three splitter positions from the preference bag through
 * WhileIDE.setDividerLocation. Each splitter has its own key, a fallback proportion and a second
 * numeric argument.
 */
package selririx.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import dornevia.utils.PropertyBag;

class DividerRestoreListener extends WindowAdapter {
    private final WhileIDE ide;
    private final PropertyBag prefs;

    DividerRestoreListener(WhileIDE ide, PropertyBag prefs) {
        this.ide = ide;
        this.prefs = prefs;
    }

    public void windowOpened(WindowEvent e) {
        WhileIDE.setDividerLocation(ide.split2, prefs, "mainFrame.dividerLocation2", 0.74, 0);
        WhileIDE.setDividerLocation(ide.split1, prefs, "mainFrame.dividerLocation1", 0.0, 200);
        WhileIDE.setDividerLocation(ide.getDebugPanel().getSplitter(), prefs, "debugPanel.dividerLocation", 0.60, 0);
    }
}
