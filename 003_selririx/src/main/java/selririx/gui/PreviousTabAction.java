/*
 * Selects the tab before the current one, wrapping from index 0 to the last tab (with 3 tabs, 0
 * goes to 2), then focuses the editor.
 */
package selririx.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class PreviousTabAction extends AbstractAction {
    private final WhileIDE outer;

    PreviousTabAction(WhileIDE outer) {
        this.outer = outer;
    }

    public void actionPerformed(ActionEvent ev) {
        int index = outer.tabbedPane.getSelectedIndex() - 1;
        if (index == -1)
            index = outer.tabbedPane.getTabCount() - 1;
        outer.tabbedPane.setSelectedIndex(index);
        outer.transferFocusToEditor();
    }
}
