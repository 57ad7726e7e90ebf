package meltevel.icon;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * The pane of PaneIcon with an arrow pointing out to its top-right corner.
 */
public class PaneMaximizeIcon extends PaneIcon
{
  /**
    * paint the icon
    *
    */
  public void paintIcon( Component aoComponent, Graphics aoGraphics, int aiX,
    int aiY )
  {
    super.paintIcon( aoComponent, aoGraphics, aiX, aiY );
    Graphics2D oGraphics = (Graphics2D)aoGraphics;

    // diagonal arrow across the body, tip at (192,96)
    paintShape( oGraphics, makeArrow( 72, 216, 192, 96, 40 ), true );
  }
}
