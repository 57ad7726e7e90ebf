/*
 * Creates a view area's panes, headers and dividers; each pane wraps an existing header.
 */
package meltevel.viewarea;

public interface ViewAreaFactory
    {
    public ViewPane createViewPane(ViewHeader aoViewHeader);

    public ViewHeader createViewHeader();

    public ViewDivider createViewDivider(int aiOrientation);
    }
