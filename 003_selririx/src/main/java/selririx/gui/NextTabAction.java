/*
 * Selects the tab after the current one in the IDE's tabbed pane, wrapping from the last tab back
 * to index 0, then hands focus to the editor.
 */
package selririx.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class NextTabAction extends AbstractAction {
    private final WhileIDE outer;

    NextTabAction(WhileIDE outer) {
        this.outer = outer;
    }

    public void actionPerformed(ActionEvent ev) {
        int index = outer.tabbedPane.getSelectedIndex() + 1;
        if (index == outer.tabbedPane.getTabCount())
            index = 0;
        outer.tabbedPane.setSelectedIndex(index);
        outer.transferFocusToEditor();
    }
}
