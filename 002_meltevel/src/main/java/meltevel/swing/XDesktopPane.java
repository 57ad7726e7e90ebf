package meltevel.swing;

import javax.swing.JDesktopPane;

/**
 * Desktop pane that renders no background.
 */
public class XDesktopPane
extends JDesktopPane {
    /**
     * The pane always reports itself as not opaque, so Swing paints the parent behind it whatever
     * setOpaque was given.
     */
    public boolean isOpaque() {
        return false;
    }
}
