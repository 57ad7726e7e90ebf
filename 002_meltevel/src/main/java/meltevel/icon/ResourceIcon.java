package meltevel.icon;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * A cube seen from a corner, standing for any resource: light top, dark left and light right
 * face.
 */
public class ResourceIcon extends ProgramIcon
{
  /**
    * paint the icon
    *
    */
  public void paintIcon( Component aoComponent, Graphics aoGraphics, int aiX,
    int aiY )
  {
    Graphics2D oGraphics = fitGrid( aoGraphics );

    // all three faces meet at the near corner (128,136)
    paintShape( oGraphics, makePath( true, 128, 24, 232, 80, 128, 136, 24, 80 ), false );
    paintShape( oGraphics, makePath( true, 24, 80, 128, 136, 128, 232, 24, 176 ), true );
    paintShape( oGraphics, makePath( true, 232, 80, 128, 136, 128, 232, 232, 176 ), false );
  }
}
