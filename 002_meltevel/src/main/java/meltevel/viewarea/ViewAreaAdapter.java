/*
 * Empty bodies for both pane callbacks, so a listener can extend this class and override only the
 * events it needs.
 */
package meltevel.viewarea;

public class ViewAreaAdapter implements ViewAreaListener
    {
	//------------------------------------------------------------------------
    // ViewArea
	//------------------------------------------------------------------------
    public void paneAdded(ViewAreaEvent aoEvent)
        {
        }

    public void paneRemoved(ViewAreaEvent aoEvent)
        {
        }    
    }
