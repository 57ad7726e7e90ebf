/*
 * Delays a JList's selection notifications so the listener hears only the latest change once the
 * selection has rested. It combines a one-shot Swing timer, a selection listener that stores each
 * event and restarts the timer, and mouse hooks. Keyboard or programmatic changes are merged: with
 * the default 500 ms delay, three arrow presses 200 ms apart give one call 500 ms after the last
 * press. A mouse press suspends the timer and a release delivers the stored event at once, so
 * clicks and drags are not delayed.
 */
package dornevia.utils;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ListSelectionDelay {

    /**
     * Calls fireEvent when it expires; the selection listener restarts it on every change, which
     * pushes the deadline back each time.
     */
    Timer timer;
    private JList list;
    private ListSelectionListener listener;
    /**
     * Latest undelivered selection event; each change overwrites it, so only the newest one
     * reaches the listener.
     */
    private ListSelectionEvent event;

    public static ListSelectionDelay configureList(JList list, ListSelectionListener listener) {
        return new ListSelectionDelay(list, listener, 500);
    }

    public static ListSelectionDelay configureList(JList list, ListSelectionListener listener, int delay) {
        return new ListSelectionDelay(list, listener, delay);
    }

    public ListSelectionDelay(JList list, ListSelectionListener listener) {
        this(list, listener, 500);
    }

    public ListSelectionDelay(JList list, ListSelectionListener listener, int delay) {
        this.list = list;
        this.listener = listener;
        timer = new Timer(delay, new ActionListener() {

            public void actionPerformed(ActionEvent ev) {
                fireEvent();
            }
        });
        // One shot, so a resting selection is reported once instead of once every delay period.
        timer.setRepeats(false);
        MyListSelectionListener selListener = new MyListSelectionListener();
        list.addListSelectionListener(selListener);
        // Gaining or losing focus turns timer restarts back on, just as a mouse release does.
        list.addFocusListener(new FocusListener() {

            public void focusGained(FocusEvent e) {
                selListener.enabled = true;
            }

            public void focusLost(FocusEvent e) {
                selListener.enabled = true;
            }
        });
        list.addMouseListener(new MouseAdapter() {

            public void mousePressed(MouseEvent ev) {
                //Mouse pressed - stop delayed firing
                selListener.enabled = false;
                timer.stop();
            }

            public void mouseReleased(MouseEvent ev) {
                //Mouse released - fire now!
                selListener.enabled = true;
                // Delivers whatever event the press or drag stored, then stops the timer so it
                // does not fire a second time.
                fireEvent();
                timer.stop();
            }
        });
    }

    class MyListSelectionListener implements ListSelectionListener {

        public boolean enabled = true;

        public void valueChanged(ListSelectionEvent event) {
            // Stored even while disabled, so the mouse release can report the final selection of a
            // drag.
            ListSelectionDelay.this.event = event;
            if (enabled) {
                timer.restart();
            }
        }
    }

    public void setDelay(int delay) {
        timer.setDelay(delay);
    }

    final void fireEvent() {
        // Null when nothing changed since the last delivery, so a release without a selection
        // change calls no listener.
        if (event != null) {
            listener.valueChanged(event);
        }
        event = null;
    }

    /**
     * Demo that shows the value of the delayed selection in a dialog, for a list of directory
     * entries.
     */
    public static void main2(String[] args) throws Exception {
        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        JList x = new JList(new File("C:\\").list());
        new ListSelectionDelay(x, new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                JOptionPane.showMessageDialog(null, ((JList) e.getSource()).getSelectedValue());
            }
        }, 500);
        JFrame fr = new JFrame("Hello");
        fr.getContentPane().setLayout(new GridLayout(1, 1));
        fr.getContentPane().add(x);
        fr.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        fr.setBounds(200, 300, 300, 300);
        fr.show();
    }
}
