package meltevel.icon;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

/**
 * Open scissors: two crossing blades pointing up, two dark finger rings below.
 */
public class CutIcon extends ProgramIcon
{
  /**
    * paint the icon
    *
    */
  public void paintIcon( Component aoComponent, Graphics aoGraphics, int aiX,
    int aiY )
  {
    Graphics2D oGraphics = fitGrid( aoGraphics );

    // blades from the rings to tips at y 24; they cross on x 128 near y 110
    paintShape( oGraphics, makePath( true, 88, 152, 112, 160, 180, 24 ), false );
    paintShape( oGraphics, makePath( true, 168, 152, 144, 160, 76, 24 ), false );

    // rings of radius 36 with holes of radius 18, centred at (80,188) and (176,188)
    for( int iX = 80; iX <= 176; iX += 96 )
    {
      Area oRing = new Area( new Ellipse2D.Float( iX - 36, 152, 72, 72 ) );
      oRing.subtract( new Area( new Ellipse2D.Float( iX - 18, 170, 36, 36 ) ) );
      paintShape( oGraphics, oRing, true );
    }

    // pivot
    GeneralPath oPivot = new GeneralPath();
    makeDot( oPivot, new Point2D.Float( 128, 110 ) );
    oGraphics.setColor( getIconColor( "outline" ) );
    oGraphics.fill( oPivot );
  }
}
