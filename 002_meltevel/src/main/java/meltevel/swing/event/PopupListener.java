package meltevel.swing.event;

import java.util.EventListener;

/**
 * Listens for selections made in an XPopup.
 */
public interface PopupListener extends EventListener
{
  public void selectionMade(PopupEvent e);
}
