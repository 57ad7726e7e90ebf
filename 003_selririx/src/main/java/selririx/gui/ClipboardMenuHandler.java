package selririx.gui;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;

/**
 * Right-click menu with Cut, Copy, Paste and Select All for the text component that was clicked.
 * Cut and Paste are offered only while the component is editable.
 */
public class ClipboardMenuHandler extends MouseAdapter {

    public static void config(JTextComponent txt) {
        txt.addMouseListener(new ClipboardMenuHandler());
    }

    public void mousePressed(MouseEvent e) {
        showMenu(e);
    }

    public void mouseReleased(MouseEvent e) {
        showMenu(e);
    }

    /**
     * The popup trigger comes with the press on some platforms and with the release on others.
     */
    private void showMenu(MouseEvent e) {
        if (!e.isPopupTrigger() || !(e.getSource() instanceof JTextComponent))
            return;
        final JTextComponent txt = (JTextComponent) e.getSource();
        txt.requestFocusInWindow();
        boolean hasSelection = txt.getSelectionStart() != txt.getSelectionEnd();

        JPopupMenu pop = new JPopupMenu();
        pop.add(item(txt, "Cut", DefaultEditorKit.cutAction, 'T', txt.isEditable() && hasSelection));
        pop.add(item(txt, "Copy", DefaultEditorKit.copyAction, 'C', hasSelection));
        pop.add(item(txt, "Paste", DefaultEditorKit.pasteAction, 'P', txt.isEditable()));
        pop.addSeparator();
        pop.add(item(txt, "Select All", DefaultEditorKit.selectAllAction, 'A', txt.getDocument().getLength() > 0));
        pop.show(txt, e.getX(), e.getY());
    }

    /**
     * The item runs the component's own editor-kit action, with the component as the source.
     */
    private JMenuItem item(final JTextComponent txt, String text, final String actionName, char mnemonic, boolean enabled) {
        JMenuItem mi = new JMenuItem(text);
        mi.setMnemonic(mnemonic);
        mi.setEnabled(enabled);
        mi.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                txt.getActionMap().get(actionName).actionPerformed(
                        new ActionEvent(txt, ActionEvent.ACTION_PERFORMED, actionName));
            }
        });
        return mi;
    }
}
