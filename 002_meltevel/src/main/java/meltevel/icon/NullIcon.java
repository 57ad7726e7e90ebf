package meltevel.icon;

import java.awt.Component;
import java.awt.Graphics;

/**
 * Transparent placeholder of the normal icon size, for rows and buttons that must keep their
 * icon space without showing a picture.
 */
public class NullIcon extends ProgramIcon
{
  /**
    * paint the icon: nothing is drawn
    *
    */
  public void paintIcon( Component aoComponent, Graphics aoGraphics, int aiX,
    int aiY )
  {
  }
}
