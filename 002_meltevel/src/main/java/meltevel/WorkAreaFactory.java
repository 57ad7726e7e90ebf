/*
 * Supplies the view area with panes, building each one as a WorkPane around the header it is
 * given.
 */
package meltevel;

import meltevel.viewarea.DefaultViewAreaFactory;
import meltevel.viewarea.ViewHeader;
import meltevel.viewarea.ViewPane;

/**
 * View area factory creating work panes
 */
public class WorkAreaFactory extends DefaultViewAreaFactory {
    /**
     * WorkArea's getters cast view area panes to WorkPane, so they rely on this returning
     * WorkPanes.
     */
    public ViewPane createViewPane(ViewHeader aoViewHeader) {
        return new WorkPane(aoViewHeader);
    }
}
