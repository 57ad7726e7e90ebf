package meltevel.icon;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * The square of BlankIcon with a dashed outline, like a selection, around three lines of text.
 */
public class SelectAllIcon extends BlankIcon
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

    for( int iY = 88; iY <= 168; iY += 40 )
      paintLine( oGraphics, makePath( false, 72, iY, 184, iY ), "outline" );
  }

  /**
    * paint icon outline, dashed
    *
    */
  protected void paintIconOutline( Component aoComponent,
    Graphics aoGraphics, int aiX, int aiY )
  {
    Graphics2D oGraphics = (Graphics2D)aoGraphics;

    // dashes of 24 with gaps of 16, along BlankIcon's corners
    oGraphics.setColor( getIconColor( "outline" ) );
    oGraphics.setStroke( new BasicStroke( getOutlineSize(), BasicStroke.CAP_BUTT,
      BasicStroke.JOIN_MITER, 10F, new float[] { 24F, 16F }, 0F ) );
    oGraphics.draw( makePath( true, moPointA.x, moPointA.y, moPointB.x, moPointB.y,
      moPointC.x, moPointC.y, moPointD.x, moPointD.y ) );
  }
}
