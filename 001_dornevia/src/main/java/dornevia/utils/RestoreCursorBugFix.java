package dornevia.utils;

import java.awt.Cursor;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse listener that, once the mouse has left the window, keeps resetting the cursor of the window
 * and its owners to the default cursor until all of them show it.
 */
public class RestoreCursorBugFix extends MouseAdapter implements Runnable {

    Window window;
    /**
     * Ensures a single fixing thread. It is never reset here, so after the first exit later exits
     * start no thread.
     */
    boolean moving = false;

    public RestoreCursorBugFix(Window window) {
        this.window = window;
        System.out.println("NOO");
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        // mouse has returned.. stop listening and let the mouse go
        removeListeners();
    }

    @Override
    public void mouseExited(MouseEvent e) {
        if (moving) {
            return; // already trying to fix it
        }

        // Set before the thread starts so that further exit events return early.
        moving = true;

        // start a new thread which will try to fix it
        new Thread(this).start();
    }

    public void run() {
        while (true) {
            boolean allFixed = true;
            // iterate chain from this window to topmost owner
            for (Window win = window; win != null; win = win.getOwner()) {
                if (win != null) {
                    // Compared by identity with the shared default cursor instance.
                    if (win.getCursor() != Cursor.getDefaultCursor()) {
                        win.setCursor(Cursor.getDefaultCursor());
                        allFixed = false;
                    }
                }
            }

            // The loop ends only after a full pass finds every cursor already at the default. A
            // pass that changed something runs again after 100 ms.
            if (allFixed) {
                // all have fixed.. done
                removeListeners();
                return;
            }

            // wait a moment
            try {
                Thread.sleep(100L);
            } catch (Exception exp) {
            }
        }
    }

    void removeListeners() {
        Window win = window;
        while (win != null) {
            if (win != null) {
                win.removeMouseListener(this);
                win = win.getOwner();
            }
        }
    }
}
