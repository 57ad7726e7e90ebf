package meltevel.icon;

import java.awt.Component;
import java.awt.Graphics;

/**
 * UndoIcon mirrored left to right.
 */
public class RedoIcon extends UndoIcon
{
  /**
    * paint the icon
    *
    */
  public void paintIcon( Component aoComponent, Graphics aoGraphics, int aiX,
    int aiY )
  {
    mirror( aoGraphics, false );
    super.paintIcon( aoComponent, aoGraphics, aiX, aiY );
  }
}
