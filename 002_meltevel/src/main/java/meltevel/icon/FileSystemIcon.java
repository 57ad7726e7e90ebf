package meltevel.icon;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.RoundRectangle2D;

/**
 * A drive: a flat box seen from the front and above, with vents and a lamp on its face.
 */
public class FileSystemIcon extends ProgramIcon
{
  /**
    * paint the icon
    *
    */
  public void paintIcon( Component aoComponent, Graphics aoGraphics, int aiX,
    int aiY )
  {
    Graphics2D oGraphics = fitGrid( aoGraphics );

    // top face y 72..128 slanting back, front face y 120..184
    paintShape( oGraphics, makePath( true, 24, 128, 56, 72, 200, 72, 232, 128 ), false );
    paintShape( oGraphics, new RoundRectangle2D.Float( 24, 120, 208, 64, 16, 16 ), true );

    for( int iX = 48; iX <= 112; iX += 32 )
      paintLine( oGraphics, makePath( false, iX, 140, iX, 164 ), "outline.light" );

    // lamp
    GeneralPath oLamp = new GeneralPath();
    makeDot( oLamp, new Point2D.Float( 200, 152 ) );
    oGraphics.setColor( getIconColor( "gradient.light.begin" ) );
    oGraphics.fill( oLamp );
  }
}
