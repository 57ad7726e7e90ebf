package meltevel.viewarea;

import java.awt.AWTEvent;

/********************************************************************************************
* The ViewAreaEvent defines events that take place in the ViewArea.
*
*********************************************************************************************/
public class
ViewAreaEvent extends AWTEvent
    {
    //Constants
    private static final int VIEWAREA_EVENT_MASK = 2334761;

    //Data members
    private ViewPane	moViewPane;

    /********************************************************************************************
    * Constructs a ViewAreaEvent for the specified ViewArea object.
    * @param aoViewArea the ViewArea that sourced the event.
    *********************************************************************************************/
    public
    ViewAreaEvent(ViewArea aoViewArea)
        {
        // The pane is null for events built this way, so getViewPane may return null.
        this(aoViewArea, null);
        }

    /********************************************************************************************
    * Constructs a ViewAreaEvent for the specified ViewArea and ViewPane objects.
    * @param aoViewArea the ViewArea that sourced the event.
    * @param aoViewPane the ViewPane associated with this event.
    *********************************************************************************************/
    public
    ViewAreaEvent(ViewArea aoViewArea, ViewPane aoViewPane)
        {
        // The constant is passed as the AWTEvent id, so every ViewAreaEvent carries the same id.
        super(aoViewArea, VIEWAREA_EVENT_MASK);

        moViewPane = aoViewPane;
        }

    /********************************************************************************************
    * Returns the ViewArea from where the event was sourced.
    * @return the ViewArea
    *********************************************************************************************/
    public ViewArea
    getViewArea()
        {
        // Both constructors pass a ViewArea as the source, so this cast holds for events made
        // here.
        return (ViewArea)this.getSource();
        }

    /********************************************************************************************
    * Returns the ViewPane associated with this event.
    * @return the ViewPane associated with this event.
    *********************************************************************************************/
    public ViewPane
    getViewPane()
        {
        return moViewPane;
        }
    }
