package meltevel.icon;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

/**
 * The square of BlankIcon holding a list of three entries, each a dot and a line.
 */
public class PropertiesIcon extends BlankIcon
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
    GeneralPath oDots = new GeneralPath();

    // rows at y 72, 128 and 184
    for( int iY = 72; iY <= 184; iY += 56 )
    {
      makeDot( oDots, new Point2D.Float( 64, iY ) );
      paintLine( oGraphics, makePath( false, 96, iY, 192, iY ), "outline" );
    }

    oGraphics.setColor( getIconColor( "outline" ) );
    oGraphics.fill( oDots );
  }
}
