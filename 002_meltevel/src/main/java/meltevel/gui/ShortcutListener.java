package meltevel.gui;

/**
 *  A <code>ShortcutListener</code> is used in conjunction with a <code>ShortcutGrabber</code>. It
 *  is an interface specifying methods which are triggered by the <code>ShortcutGrabber</code> to
 *  notify registered <code>ShortcutListener</code> of changes of state.
 */

public interface ShortcutListener {

    /**
     * Receives the whole space-separated sequence so far, not just the latest keystroke.
     */
    public void shortcutTyped(String asShortcut);
    public void shortcutAccept(String asShortcut);
    /**
     * The sequence is null if cancel was typed before any other key.
     */
    public void shortcutCancel(String asShortcut);

}
