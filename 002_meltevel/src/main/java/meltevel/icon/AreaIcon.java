/*
 * Paints a window-like area symbol on a virtual grid: a square frame with a dark header strip, a
 * left column split off by a vertical divider, and a small dark box in that column. paintIcon
 * scales grid coordinates to the icon's pixel size and fills the light body first. It then fills
 * the three dark regions and finally strokes the frame and divider lines over them, so each later
 * step covers the earlier ones.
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

public class AreaIcon extends ProgramIcon
{
  // area polygon
  private Point2D.Float moPointA = new Point2D.Float( 24, 24 );
  /**
   * Together with A, the points B, C and D are the corners of the frame, which runs from (24, 24)
   * to (232, 232).
   */
  private Point2D.Float moPointB = new Point2D.Float( 24, 232 );
  private Point2D.Float moPointC = new Point2D.Float( 232, 232 );
  private Point2D.Float moPointD = new Point2D.Float( 232, 24 );
  private Point2D.Float moPointE;
  private Point2D.Float moPointF;
  /**
   * G and H form the vertical divider at x = 88, from the header's lower edge at y = 56 down to
   * the frame's bottom edge.
   */
  private Point2D.Float moPointG = new Point2D.Float( 88, 56 );
  private Point2D.Float moPointH = new Point2D.Float( 88, 232 );
  private Point2D.Float moPointI = new Point2D.Float( 24, 56 );
  private Point2D.Float moPointJ = new Point2D.Float( 232, 56 );
  private Point2D.Float moPointK = new Point2D.Float( 24, 120 );
  private Point2D.Float moPointL = new Point2D.Float( 88, 120 );
  private Point2D.Float moPointM = new Point2D.Float( 24, 152 );
  private Point2D.Float moPointN = new Point2D.Float( 88, 152 );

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
    // Translating before scaling keeps aiX and aiY in pixels; if the order were reversed, the
    // offset would be multiplied by the grid scale.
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

    ////////////////////////////////////
    // add outline shape to the path
    GeneralPath oOutlinePath = new GeneralPath();
    oOutlinePath.moveTo( moPointA.x, moPointA.y );
    oOutlinePath.lineTo( moPointB.x, moPointB.y );
    oOutlinePath.lineTo( moPointC.x, moPointC.y );
    oOutlinePath.lineTo( moPointD.x, moPointD.y );
    oOutlinePath.closePath();
    
    ///////////////////////////////////////////////
    // add "header A" shape to the path
    GeneralPath oHeaderA = new GeneralPath();
    oHeaderA.moveTo( moPointA.x, moPointA.y );
    oHeaderA.lineTo( moPointI.x, moPointI.y );
    oHeaderA.lineTo( moPointJ.x, moPointJ.y );
    oHeaderA.lineTo( moPointD.x, moPointD.y );
    oHeaderA.closePath();

    ///////////////////////////////////////////////
    // add "header B" shape to the path
    GeneralPath oHeaderB = new GeneralPath();
    // Header B covers the header from x = 88 to 232. It is filled again with a gradient anchored
    // at G, so its shading differs from the part of the header left of the divider.
    oHeaderB.moveTo( moPointG.x, moPointA.y );
    oHeaderB.lineTo( moPointG.x, moPointI.y );
    oHeaderB.lineTo( moPointD.x, moPointI.y );
    oHeaderB.lineTo( moPointD.x, moPointD.y );
    oHeaderB.closePath();

    ///////////////////////////////////////////////
    // add "header C" shape to the path
    GeneralPath oHeaderC = new GeneralPath();
    // Header C is the box from (24, 120) to (88, 152), inside the left column.
    oHeaderC.moveTo( moPointK.x, moPointK.y );
    oHeaderC.lineTo( moPointM.x, moPointM.y );
    oHeaderC.lineTo( moPointN.x, moPointN.y );
    oHeaderC.lineTo( moPointL.x, moPointL.y );
    oHeaderC.closePath();

    ///////////////////////////////////////////////
    // add divider lines
    GeneralPath oDivider = new GeneralPath();
    oDivider.moveTo( moPointG.x, moPointG.y );
    oDivider.lineTo( moPointH.x, moPointH.y );
    oDivider.moveTo( moPointI.x, moPointI.y );
    oDivider.lineTo( moPointJ.x, moPointJ.y );
    oDivider.moveTo( moPointK.x, moPointK.y );
    oDivider.lineTo( moPointL.x, moPointL.y );
    oDivider.moveTo( moPointM.x, moPointM.y );
    oDivider.lineTo( moPointN.x, moPointN.y );

    ////////////////////////////////////////////////////////
    // update shape coloring

    // light grid icon background
    oGraphics.setPaint( new GradientPaint(
        moPointA.x, moPointA.y, getIconColor( "gradient.light.begin" )
      , moPointA.x + getGridSize(), moPointA.y + getGridSize(),
        getIconColor( "gradient.light.end" )
    ) );
		
    // Each gradient runs from its start point to one grid size further along both axes, and colors
    // beyond that distance stay at the end color.
    oGraphics.fill( oOutlinePath );

    oGraphics.setPaint( new GradientPaint(
        moPointA.x, moPointA.y, getIconColor( "gradient.dark.begin" )
      , moPointA.x + getGridSize(), moPointA.y + getGridSize()
      , getIconColor( "gradient.dark.end" )
    ) );
		
    oGraphics.fill( oHeaderA );

    oGraphics.setPaint( new GradientPaint(
        moPointG.x, moPointG.y, getIconColor( "gradient.dark.begin" )
      , moPointG.x + getGridSize(), moPointG.y + getGridSize()
      , getIconColor( "gradient.dark.end" )
    ) );
		
    oGraphics.fill( oHeaderB );

    oGraphics.setPaint( new GradientPaint(
        moPointI.x, moPointI.y, getIconColor( "gradient.dark.begin" )
      , moPointI.x + getGridSize(), moPointI.y + getGridSize()
      , getIconColor( "gradient.dark.end" )
    ) );
		
    oGraphics.fill( oHeaderC );

    // The strokes come after every fill so that the frame and the dividers stay visible on top of
    // the shaded regions.
    oGraphics.setColor( getIconColor( "outline" ) );
    oGraphics.setStroke( new BasicStroke( getOutlineSize(),
      BasicStroke.CAP_ROUND,
      BasicStroke.JOIN_ROUND
    ) );
    oGraphics.draw( oOutlinePath );
    
    oGraphics.setColor( getIconColor( "outline" ) );
    // Butt caps end the divider lines exactly at their endpoints on the frame and header edges,
    // instead of adding half a stroke width beyond them.
    oGraphics.setStroke( new BasicStroke( getOutlineSize(),
      BasicStroke.CAP_BUTT,
      BasicStroke.JOIN_ROUND
    ) );
    oGraphics.draw( oDivider );
    oGraphics.dispose();
  }
}
