package selririx.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JOptionPane;

/**
 * Finds the buttons of an option pane and makes them keyboard friendly: each gets the first
 * letter of its text as mnemonic, and the arrow keys move the focus between them.
 */
public class ButtonsFisher {

    public static void fish(JOptionPane pane) {
        fish((Container) pane);
    }

    private static void fish(Container c) {
        Component[] comps = c.getComponents();
        for (int i = 0; i < comps.length; i++) {
            if (comps[i] instanceof JButton) {
                JButton b = (JButton) comps[i];
                if (b.getText() != null && b.getText().length() > 0)
                    b.setMnemonic(b.getText().charAt(0));
                b.addKeyListener(new SwitchFocusKL());
            }
            else if (comps[i] instanceof Container) {
                fish((Container) comps[i]);
            }
        }
    }

    /**
     * Right and down move the focus to the next component, left and up to the previous one.
     */
    public static class SwitchFocusKL extends KeyAdapter {

        public void keyPressed(KeyEvent e) {
            int code = e.getKeyCode();
            if (code == KeyEvent.VK_RIGHT || code == KeyEvent.VK_DOWN)
                e.getComponent().transferFocus();
            else if (code == KeyEvent.VK_LEFT || code == KeyEvent.VK_UP)
                e.getComponent().transferFocusBackward();
        }
    }
}
