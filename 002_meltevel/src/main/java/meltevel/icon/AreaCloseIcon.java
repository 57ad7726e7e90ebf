/*
 * Draws the area icon and then lays a cross of two diagonal strokes over it. paintIcon first lets
 * AreaIcon paint into its own graphics copy. It then takes a fresh copy, repeats the translation,
 * hints and grid scaling, and strokes the cross from four fixed grid points in the outline color.
 */
package meltevel.icon;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

public class AreaCloseIcon extends AreaIcon
{
  /**
   * Ends of the two diagonals, in grid units: AA to AB runs from top-left to bottom-right and AC
   * to AD from bottom-left to top-right, so they cross at (128, 128).
   */
  private Point2D.Float moPointAA = new Point2D.Float( 56, 56 );
  private Point2D.Float moPointAB = new Point2D.Float( 200, 200 );
  private Point2D.Float moPointAC = new Point2D.Float( 56, 200 );
  private Point2D.Float moPointAD = new Point2D.Float( 200, 56 );

  /**
    * paint the icon
    *
    */
  public void paintIcon( Component aoComponent, Graphics aoGraphics, int aiX,
    int aiY )
  {
    super.paintIcon( aoComponent, aoGraphics, aiX, aiY );
    
    ////////////////////////////////////
    // ready the graphics engine
    Graphics2D oGraphics = (Graphics2D)aoGraphics.create();
    // The superclass applied its translation to its own copy and disposed it, so the offset has to
    // be applied again on this new copy.
    oGraphics.translate( aiX, aiY );
    oGraphics.setRenderingHint(
      RenderingHints.KEY_ANTIALIASING,
      RenderingHints.VALUE_ANTIALIAS_ON );
    oGraphics.setRenderingHint(
      RenderingHints.KEY_TEXT_ANTIALIASING,
      RenderingHints.VALUE_TEXT_ANTIALIAS_ON );

    ///////////////////////////////////
    // fit the virtual grid
    oGraphics.scale(
      (float)this.getIconWidth() / this.getGridSize(),
      (float)this.getIconHeight() / this.getGridSize() );

    GeneralPath oSymbolPath = new GeneralPath();
		
    oSymbolPath.moveTo( moPointAA.x, moPointAA.y );
    oSymbolPath.lineTo( moPointAB.x, moPointAB.y );
    oSymbolPath.moveTo( moPointAC.x, moPointAC.y );
    oSymbolPath.lineTo( moPointAD.x, moPointAD.y );

    oGraphics.setColor( getIconColor( "outline" ) );
    oGraphics.setStroke(
      new BasicStroke( getGridSize() / 16.0f, BasicStroke.CAP_ROUND,
        BasicStroke.JOIN_ROUND ) );
    oGraphics.draw( oSymbolPath );
    oGraphics.dispose();
  }
}
