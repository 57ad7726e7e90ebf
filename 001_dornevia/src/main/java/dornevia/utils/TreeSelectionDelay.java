/*
 * Delays a JTree's selection notifications: each TreeSelectionEvent is stored and restarts a
 * one-shot Swing timer, and when the timer fires the listener receives only the most recent event.
 * Unlike the list and table versions, the mouse hook acts on press: it delivers any stored event
 * at once and stops the timer, while release does nothing. With the default 500 ms delay, moving
 * through nodes by keyboard gives a single call half a second after the last move.
 */
package dornevia.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.Timer;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public class TreeSelectionDelay {

    Timer timer;
    private JTree tree;
    private TreeSelectionListener listener;
    private TreeSelectionEvent event;

    public static TreeSelectionDelay configureTree(JTree tree, TreeSelectionListener listener) {
        return new TreeSelectionDelay(tree, listener, 500);
    }

    public static TreeSelectionDelay configureTree(JTree tree, TreeSelectionListener listener, int delay) {
        return new TreeSelectionDelay(tree, listener, delay);
    }

    public TreeSelectionDelay(JTree tree, TreeSelectionListener listener) {
        this(tree, listener, 500);
    }

    public TreeSelectionDelay(JTree tree, TreeSelectionListener listener, int delay) {
        this.tree = tree;
        this.listener = listener;
        timer = new Timer(delay, new ActionListener() {

            public void actionPerformed(ActionEvent ev) {
                fireEvent();
            }
        });
        // One shot, so a resting selection is reported once.
        timer.setRepeats(false);
        MyTreeSelectionListener selListener = new MyTreeSelectionListener();
        tree.addTreeSelectionListener(selListener);
        tree.addFocusListener(new FocusListener() {

            public void focusGained(FocusEvent e) {
                selListener.enabled = true;
            }

            public void focusLost(FocusEvent e) {
                selListener.enabled = true;
            }
        });
        tree.addMouseListener(new MouseAdapter() {

            // Here enabled is never set false, so this only flushes the pending event; a selection
            // change that arrives after this handler still waits for the timer.
            public void mousePressed(MouseEvent ev) {
                //Mouse pressed - fire now!
                selListener.enabled = true;
                fireEvent();
                timer.stop();
            }

            public void mouseReleased(MouseEvent ev) {
            }
        });
    }

    class MyTreeSelectionListener implements TreeSelectionListener {

        public boolean enabled = true;

        public void valueChanged(TreeSelectionEvent e) {
            // Each change overwrites the stored event, so intermediate selections are never
            // delivered.
            TreeSelectionDelay.this.event = e;
            if (enabled) {
                timer.restart();
            }
        }
    }

    public void setDelay(int delay) {
        timer.setDelay(delay);
    }

    /**
     * Delivers and clears the stored event; with nothing stored, as on a press with no pending
     * change, no listener is called.
     */
    final void fireEvent() {
        if (event != null) {
            listener.valueChanged(event);
        }
        event = null;
    }
}
