package meltevel.icon;

import java.awt.Component;
import java.awt.Graphics;

/**
 * PaneMergeNorthIcon turned a quarter clockwise so its arrow points east.
 */
public class PaneMergeEastIcon extends PaneMergeNorthIcon
{
  /**
    * paint the icon
    *
    */
  public void paintIcon( Component aoComponent, Graphics aoGraphics, int aiX,
    int aiY )
  {
    turn( aoGraphics, 1 );
    super.paintIcon( aoComponent, aoGraphics, aiX, aiY );
  }
}
