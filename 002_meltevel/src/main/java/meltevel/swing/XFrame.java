package meltevel.swing;

import javax.swing.JFrame;
import javax.swing.JRootPane;

/**
 * Simple frame that uses an XRootPane as its root pane.
 *
 * @see         meltevel.swing.XRootPane
 */
public class XFrame
extends JFrame {
    /**
     * JFrame calls this while it is being built, so every XFrame gets an XRootPane.
     */
    protected JRootPane createRootPane() {
        return new XRootPane();
    }
}
