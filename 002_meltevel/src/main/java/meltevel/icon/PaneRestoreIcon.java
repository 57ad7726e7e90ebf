package meltevel.icon;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * The pane of PaneIcon with an arrow pointing in to its bottom-left corner.
 */
public class PaneRestoreIcon extends PaneIcon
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

    // diagonal arrow across the body, tip at (72,216)
    paintShape( oGraphics, makeArrow( 192, 96, 72, 216, 40 ), true );
  }
}
