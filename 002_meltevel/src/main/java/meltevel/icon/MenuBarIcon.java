package meltevel.icon;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * A menu bar with three menu names and the first menu dropped down below it.
 */
public class MenuBarIcon extends ProgramIcon
{
  /**
    * paint the icon
    *
    */
  public void paintIcon( Component aoComponent, Graphics aoGraphics, int aiX,
    int aiY )
  {
    Graphics2D oGraphics = fitGrid( aoGraphics );

    // bar y 40..88 with names 32 long, 64 apart
    paintShape( oGraphics, new Rectangle2D.Float( 24, 40, 208, 48 ), false );

    for( int iX = 48; iX <= 176; iX += 64 )
      paintLine( oGraphics, makePath( false, iX, 64, iX + 32, 64 ), "outline" );

    // dropped menu y 88..216 with three items
    paintShape( oGraphics, new Rectangle2D.Float( 40, 88, 112, 128 ), false );

    for( int iY = 120; iY <= 184; iY += 32 )
      paintLine( oGraphics, makePath( false, 64, iY, 128, iY ), "outline.medium" );
  }
}
