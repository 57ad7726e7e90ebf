/*
 * Shows a context menu when the right button is pressed over a tab of the IDE's tabbed pane. The
 * menu is built on first use and then reused. It holds the close action, a separator,
 * m_compAction, m_saveAction and whatever items the IDE adds.
 */
package selririx.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

class TabPopupListener extends MouseAdapter {
    JPopupMenu pop;
    private final WhileIDE outer;

    TabPopupListener(WhileIDE outer) {
        this.outer = outer;
        pop = null;
    }

    public void mousePressed(MouseEvent e) {
        if (!SwingUtilities.isRightMouseButton(e))
            return;
        int index = outer.tabbedPane.indexAtLocation(e.getX(), e.getY());
        // A press on the tab strip outside any tab gives index -1 and shows no menu.
        if (index == -1)
            return;


        if (pop == null)
            cpop();

        pop.show(outer.tabbedPane, e.getX(), e.getY());
    }

    void cpop() {
        pop = new JPopupMenu();
        pop.add(outer.m_closeAction);
        pop.addSeparator();
        pop.add(outer.m_compAction);
        pop.add(outer.m_saveAction);
        outer.addTabSensitiveMenuItems(pop);
    }


}
