package selririx.gui;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.LineBorder;

/**
 A short demo to show how to create a keyboard accelerator.
 To switch to menu implementation keep the MENU_MODE flag
 to true else change it to false.
 Just hold the F3 key for a few seconds until the number in label goes up.
 */
public class KeyboardAcceleratorDemo {
    /**
     * true: F3 works through the menu item's accelerator anywhere in the frame. false: only
     * through the text field's own bindings, so only while it has focus.
     */
    private static boolean MENU_MODE = true;

    public static void main(String[] argv) {
        JTextField txt = new JTextField();
        JLabel lbl = new JLabel();
        lbl.setBorder(new LineBorder(Color.black));
        JFrame fr = new JFrame("Press And Hold the F3");
        if (MENU_MODE) {
            JMenu mnu = new JMenu("File");
            mnu.add(new IncreaseAction(lbl));
            JMenuBar mb = new JMenuBar();
            mb.add(mnu);
            fr.setJMenuBar(mb);
        } else {
            txt.getInputMap().put(KeyStroke.getKeyStroke("F3"), "Increase");
            txt.getActionMap().put("Increase", new KeyboardAcceleratorDemo.IncreaseAction(lbl));
        }
        fr.getContentPane().setLayout(new GridLayout(1, 2));
        fr.getContentPane().add(txt);
        fr.getContentPane().add(lbl);
        fr.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        fr.setBounds(300, 300, 400, 100);
        fr.show();
    }

    /**
     * Counter action. Holding F3 makes key auto-repeat fire it again and again.
     */
    static class IncreaseAction extends AbstractAction {
        JLabel lbl;
        int count = 0;

        IncreaseAction(JLabel lbl1) {
            super("Increase Count");
            putValue(Action.SHORT_DESCRIPTION, "Increase Count");
            // The accelerator only takes effect when this action backs a menu item.
            putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke("F3"));
            putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_I));
            lbl = lbl1;
        }

        public void actionPerformed(ActionEvent e) {
            // Post-increment, so the first call shows "count:0".
            lbl.setText("count:" + (count++));
        }
    }
}
