package meltevel.icon;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * The disk of SaveIcon with a pencil across its label: save under a new name.
 */
public class SaveAsIcon extends SaveIcon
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

    // pencil from its tip at (104,232) up to the right; the line marks where the point begins
    paintShape( oGraphics, makePath( true,
      104, 232, 112, 192, 200, 104, 232, 136, 144, 224 ), false );
    paintLine( oGraphics, makePath( false, 112, 192, 144, 224 ), "outline" );
  }
}
