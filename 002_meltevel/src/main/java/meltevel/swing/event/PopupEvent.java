package meltevel.swing.event;

import java.util.EventObject;

/**
 * Tells a PopupListener that a selection was made in an XPopup, which is
 * the event's source.
 */
public class PopupEvent extends EventObject
{
  private Object selection;

  public PopupEvent(Object source, Object selection)
  {
    super(source);
    this.selection = selection;
  }

  /**
   * The object selected in the popup.
   */
  public Object getSelection()
  {
    return selection;
  }
}
