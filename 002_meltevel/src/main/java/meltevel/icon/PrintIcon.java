package meltevel.icon;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

/**
 * A printer: blank paper going in at the top, a dark body with a lamp, a printed page coming out
 * below.
 */
public class PrintIcon extends ProgramIcon
{
  /**
    * paint the icon
    *
    */
  public void paintIcon( Component aoComponent, Graphics aoGraphics, int aiX,
    int aiY )
  {
    Graphics2D oGraphics = fitGrid( aoGraphics );

    // paper in, body (y 96..192), paper out overlapping the body from y 160
    paintShape( oGraphics, new Rectangle2D.Float( 72, 24, 112, 88 ), false );
    paintShape( oGraphics, new RoundRectangle2D.Float( 24, 96, 208, 96, 32, 32 ), true );
    paintShape( oGraphics, new Rectangle2D.Float( 72, 160, 112, 72 ), false );
    paintLine( oGraphics, makePath( false, 96, 192, 160, 192 ), "outline.medium" );

    // lamp
    GeneralPath oLamp = new GeneralPath();
    makeDot( oLamp, new Point2D.Float( 200, 128 ) );
    oGraphics.setColor( getIconColor( "gradient.light.begin" ) );
    oGraphics.fill( oLamp );
  }
}
