package meltevel.icon;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * A diskette: dark body with a cut corner, a metal shutter with its slot at the top and a label
 * at the bottom.
 */
public class DiskIcon extends ProgramIcon
{
  /**
    * paint the icon
    *
    */
  public void paintIcon( Component aoComponent, Graphics aoGraphics, int aiX,
    int aiY )
  {
    Graphics2D oGraphics = fitGrid( aoGraphics );

    // body 24..232 on both axes, top-right corner cut by 32
    paintShape( oGraphics, makePath( true,
      24, 24, 24, 232, 232, 232, 232, 56, 200, 24 ), true );
    // shutter and its slot
    paintShape( oGraphics, new Rectangle2D.Float( 72, 24, 104, 72 ), false );
    paintShape( oGraphics, new Rectangle2D.Float( 136, 40, 24, 40 ), true );
    // label with two written lines
    paintShape( oGraphics, new Rectangle2D.Float( 56, 136, 144, 96 ), false );
    paintLine( oGraphics, makePath( false, 80, 168, 176, 168 ), "outline.medium" );
    paintLine( oGraphics, makePath( false, 80, 200, 152, 200 ), "outline.medium" );
  }
}
