package meltevel.icon;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * The pane of PaneIcon with a check mark: the pane new views open in.
 */
public class PaneDefaultIcon extends PaneIcon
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

    // check from (80,152) down to (112,184) and up to (176,120)
    paintLine( oGraphics, makePath( false, 80, 152, 112, 184, 176, 120 ), "outline" );
  }
}
