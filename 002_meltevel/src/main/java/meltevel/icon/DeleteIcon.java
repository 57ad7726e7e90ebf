package meltevel.icon;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * A waste bin: tapering ribbed body, dark lid with a handle.
 */
public class DeleteIcon extends ProgramIcon
{
  /**
    * paint the icon
    *
    */
  public void paintIcon( Component aoComponent, Graphics aoGraphics, int aiX,
    int aiY )
  {
    Graphics2D oGraphics = fitGrid( aoGraphics );

    // body y 80..232, 144 wide at the top and 112 at the bottom
    paintShape( oGraphics, makePath( true, 56, 80, 72, 232, 184, 232, 200, 80 ), false );

    for( int iX = 104; iX <= 152; iX += 48 )
      paintLine( oGraphics, makePath( false, iX, 112, iX, 200 ), "outline.medium" );

    // handle, then the lid y 56..80 over its feet
    paintLine( oGraphics, makePath( false, 104, 56, 104, 32, 152, 32, 152, 56 ), "outline" );
    paintShape( oGraphics, new Rectangle2D.Float( 40, 56, 176, 24 ), true );
  }
}
