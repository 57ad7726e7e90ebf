/*
 * Default factory that builds a bordered pane wrapping a given header, a bordered header, and a
 * plain divider of the requested orientation.
 */
package meltevel.viewarea;

public class DefaultViewAreaFactory implements ViewAreaFactory
    {
    public ViewPane createViewPane(ViewHeader aoViewHeader)
        {
        return new DefaultViewPane(aoViewHeader);
        }

    public ViewHeader createViewHeader()
        {
        return new DefaultViewHeader();
        }

    public ViewDivider createViewDivider(int aiOrientation)
        {
        return new DefaultViewDivider(aiOrientation);
        }
    }
