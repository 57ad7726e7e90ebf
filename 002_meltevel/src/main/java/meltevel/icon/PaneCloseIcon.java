package meltevel.icon;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * The pane of PaneIcon with a cross in its body.
 */
public class PaneCloseIcon extends PaneIcon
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

    // cross x 80..176, y 104..200
    paintLine( oGraphics, makePath( false, 80, 104, 176, 200 ), "outline" );
    paintLine( oGraphics, makePath( false, 80, 200, 176, 104 ), "outline" );
  }
}
