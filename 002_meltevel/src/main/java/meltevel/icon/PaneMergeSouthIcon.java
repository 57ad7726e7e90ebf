package meltevel.icon;

import java.awt.Component;
import java.awt.Graphics;

/**
 * PaneMergeNorthIcon turned half round so its arrow points south.
 */
public class PaneMergeSouthIcon extends PaneMergeNorthIcon
{
  /**
    * paint the icon
    *
    */
  public void paintIcon( Component aoComponent, Graphics aoGraphics, int aiX,
    int aiY )
  {
    turn( aoGraphics, 2 );
    super.paintIcon( aoComponent, aoGraphics, aiX, aiY );
  }
}
