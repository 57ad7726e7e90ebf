package meltevel.icon;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * The pane of PaneIcon divided into a left and a right part: the new pane goes east.
 */
public class PaneSplitHorizontalIcon extends PaneIcon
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

    // divider down the middle of the body
    paintLine( oGraphics, makePath( false, 128, 72, 128, 232 ), "outline" );
  }
}
