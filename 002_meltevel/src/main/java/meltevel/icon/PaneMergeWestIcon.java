package meltevel.icon;

import java.awt.Component;
import java.awt.Graphics;

/**
 * PaneMergeNorthIcon turned three quarters clockwise so its arrow points west.
 */
public class PaneMergeWestIcon extends PaneMergeNorthIcon
{
  /**
    * paint the icon
    *
    */
  public void paintIcon( Component aoComponent, Graphics aoGraphics, int aiX,
    int aiY )
  {
    turn( aoGraphics, 3 );
    super.paintIcon( aoComponent, aoGraphics, aiX, aiY );
  }
}
