/*
 * Paints a left-pointing triangle on a virtual grid. It translates to the icon position, scales
 * grid units to pixels, fills the triangle with the light gradient and then strokes its edges in
 * the outline color.
 */
package meltevel.icon;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

public class BackwardIcon extends ProgramIcon
{
  // backward triangle
  private Point2D.Float moPointA = new Point2D.Float( 56, 128 );
  /**
   * The tip A sits at (56, 128), level with the midpoint of the base from B (200, 200) to C (200,
   * 56), so the triangle points left.
   */
  private Point2D.Float moPointB = new Point2D.Float( 200, 200 );
  private Point2D.Float moPointC = new Point2D.Float( 200, 56 );

  /**
    * paint the icon
    *
    */
  public void paintIcon( Component aoComponent, Graphics aoGraphics, int aiX,
    int aiY )
  {
    ////////////////////////////////////
    // ready the graphics engine
    Graphics2D oGraphics = (Graphics2D)aoGraphics.create();
    oGraphics.setRenderingHint(
      RenderingHints.KEY_ANTIALIASING,
      RenderingHints.VALUE_ANTIALIAS_ON );
    oGraphics.setRenderingHint(
      RenderingHints.KEY_TEXT_ANTIALIASING,
      RenderingHints.VALUE_TEXT_ANTIALIAS_ON );

    ///////////////////////////////////
    // fit the virtual grid
    oGraphics.translate( aiX, aiY );
    // The float cast avoids integer division, which would give a scale of zero whenever the icon
    // is smaller than the grid; for example, 16 / 256 gives 0.0625 rather than 0. Translating
    // before this keeps aiX and aiY in pixels.
    oGraphics.scale(
      (float)this.getIconWidth() / this.getGridSize(),
      (float)this.getIconHeight() / this.getGridSize() );

    /////////////////////////////////
    // add shapes to paths

    // main path
    GeneralPath oOutlinePath = new GeneralPath();
		
    oOutlinePath.moveTo( moPointA.x, moPointA.y );
    oOutlinePath.lineTo( moPointB.x, moPointB.y );
    oOutlinePath.lineTo( moPointC.x, moPointC.y );
    oOutlinePath.closePath();

    ////////////////////////////////
    // update main path coloring

    // light grid icon background
    oGraphics.setPaint( new GradientPaint(
        moPointA.x, moPointA.y, getIconColor( "gradient.light.begin" )
      , moPointA.x + getGridSize(), moPointA.y + getGridSize(),
        getIconColor( "gradient.light.end" )
    ) );
		
    oGraphics.fill( oOutlinePath );

    ////////////////////////////////
    // paint main path

    oGraphics.setColor( getIconColor( "outline" ) );
    oGraphics.setStroke(
      new BasicStroke( getOutlineSize(), BasicStroke.CAP_ROUND,
        BasicStroke.JOIN_ROUND ) );
		
    oGraphics.draw( oOutlinePath );
    oGraphics.dispose();
  }
}
