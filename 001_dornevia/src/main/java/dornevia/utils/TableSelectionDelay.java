/*
 * Applies the same delayed-notification scheme as for lists to a JTable's selection model. Each
 * ListSelectionEvent is stored and restarts a one-shot Swing timer, and when the timer fires only
 * the last stored event reaches the listener. A mouse press suspends delayed firing and stops the
 * timer. The release turns delayed firing back on and delivers the stored event at once, so mouse
 * selection is reported without waiting.
 */
package dornevia.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.Timer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class TableSelectionDelay {

    Timer timer;
    private JTable table;
    private ListSelectionListener listener;
    private ListSelectionEvent event;

    public static TableSelectionDelay configureTable(JTable tab, ListSelectionListener lsl) {
        return new TableSelectionDelay(tab, lsl, 500);
    }

    public static TableSelectionDelay configureTable(JTable tab, ListSelectionListener lsl, int delay) {
        return new TableSelectionDelay(tab, lsl, delay);
    }

    public TableSelectionDelay(JTable tab, ListSelectionListener lsl) {
        this(tab, lsl, 500);
    }

    public TableSelectionDelay(JTable tab, ListSelectionListener lsl, int delay) {
        this.table = tab;
        this.listener = lsl;
        timer = new Timer(delay, new ActionListener() {

            public void actionPerformed(ActionEvent ev) {
                fireEvent();
            }
        });
        timer.setRepeats(false);
        MyListSelectionListener selListener = new MyListSelectionListener();
        // Listens on the object returned by getSelectionModel rather than on the table itself.
        tab.getSelectionModel().addListSelectionListener(selListener);
        tab.addFocusListener(new FocusListener() {

            public void focusGained(FocusEvent e) {
                selListener.enabled = true;
            }

            public void focusLost(FocusEvent e) {
                selListener.enabled = true;
            }
        });
        tab.addMouseListener(new MouseAdapter() {

            public void mousePressed(MouseEvent ev) {
                //Mouse pressed - stop delayed firing
                selListener.enabled = false;
                timer.stop();
            }

            public void mouseReleased(MouseEvent ev) {
                //Mouse released - fire now!
                selListener.enabled = true;
                // Passes on the last change stored during the press or drag; stopping the timer
                // afterwards keeps it from firing again.
                fireEvent();
                timer.stop();
            }
        });
    }

    class MyListSelectionListener implements ListSelectionListener {

        public boolean enabled = true;

        public void valueChanged(ListSelectionEvent event) {
            // The event is kept even when disabled, so the last change of a drag is what the
            // release passes on.
            TableSelectionDelay.this.event = event;
            if (enabled) {
                timer.restart();
            }
        }
    }

    public void setDelay(int delay) {
        timer.setDelay(delay);
    }

    final void fireEvent() {
        if (event != null) {
            listener.valueChanged(event);
        }
        // Cleared after delivery so a later timer tick or release does not repeat the same event.
        event = null;
    }
}
