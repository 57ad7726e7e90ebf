package meltevel.icon;

import java.awt.Component;
import java.awt.Graphics;

/**
 * IndentIcon mirrored left to right: an arrow pointing left at a bar.
 */
public class UnindentIcon extends IndentIcon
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
