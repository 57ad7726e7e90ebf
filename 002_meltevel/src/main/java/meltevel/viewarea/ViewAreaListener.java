/*
 * Callbacks for panes added to or removed from a view area, each given an event that names the
 * affected pane.
 */
package meltevel.viewarea;

public interface ViewAreaListener
    {
    //------------------------------------------------------------------------
    // ViewAreaListener
    //------------------------------------------------------------------------
    public void paneAdded(ViewAreaEvent aoEvent);

    public void paneRemoved(ViewAreaEvent aoEvent);
    }
