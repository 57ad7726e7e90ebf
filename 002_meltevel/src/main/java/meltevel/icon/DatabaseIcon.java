package meltevel.icon;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

/**
 * A database drum: a cylinder with a dark top and two bands around it.
 */
public class DatabaseIcon extends ProgramIcon
{
  /**
    * paint the icon
    *
    */
  public void paintIcon( Component aoComponent, Graphics aoGraphics, int aiX,
    int aiY )
  {
    Graphics2D oGraphics = fitGrid( aoGraphics );

    // sides x 40..216 from the top ellipse (y 24..88) to the bottom one (y 168..232)
    Area oDrum = new Area( new Rectangle2D.Float( 40, 56, 176, 144 ) );
    oDrum.add( new Area( new Ellipse2D.Float( 40, 168, 176, 64 ) ) );
    paintShape( oGraphics, oDrum, false );

    // bands: the front halves of ellipses 48 and 96 below the top
    for( int iY = 72; iY <= 120; iY += 48 )
      paintLine( oGraphics, new Arc2D.Float( 40, iY, 176, 64, 180, 180, Arc2D.OPEN ),
        "outline" );

    paintShape( oGraphics, new Ellipse2D.Float( 40, 24, 176, 64 ), true );
  }
}
