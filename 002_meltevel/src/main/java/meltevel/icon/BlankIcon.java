/*
 * Paints an empty square frame on a virtual grid: a light gradient fill inside the outline, with
 * the outline stroke on top. paintIcon sets up translation and scaling and then calls
 * paintIconBackground before paintIconOutline. Each helper rebuilds the same rectangle path from
 * the four corner points, which are inherited fields set by the constructor.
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

public class BlankIcon extends ProgramIcon
{
  /**
    * constructor
    *
    */
  public BlankIcon()
  {
    // outline polygon
    moPointA = new Point2D.Float( 24, 24 );
    // The corners span 24 to 232 on both axes, which leaves a margin of 24 grid units at the top
    // left.
    moPointB = new Point2D.Float( 24, 232 );
    moPointC = new Point2D.Float( 232, 232 );
    moPointD = new Point2D.Float( 232, 24 );
  }

  /**
    * paint the icon
    *
    */
  public void paintIcon( Component aoComponent, Graphics aoGraphics, int aiX,
    int aiY )
  {
    ////////////////////////////////////
    // ready the graphics engine
    Graphics2D oGraphics = (Graphics2D)aoGraphics;
    // The hints, translation and scale are set on the caller's Graphics itself, not on a copy, so
    // they stay on it after paintIcon returns.
    oGraphics.setRenderingHint(
      RenderingHints.KEY_ANTIALIASING,
      RenderingHints.VALUE_ANTIALIAS_ON );
    oGraphics.setRenderingHint(
      RenderingHints.KEY_TEXT_ANTIALIASING,
      RenderingHints.VALUE_TEXT_ANTIALIAS_ON );

    ///////////////////////////////////
    // fit the virtual grid
    oGraphics.translate( aiX, aiY );
    oGraphics.scale(
      (float)this.getIconWidth() / this.getGridSize(),
      (float)this.getIconHeight() / this.getGridSize() );

    // The background has to come first; drawing it after the outline would cover the inner half of
    // the outline stroke.
    paintIconBackground( aoComponent, oGraphics,
      aiX, aiY );
    paintIconOutline( aoComponent, oGraphics,
      aiX, aiY );
  }

  /**
    * paint icon background
    *
    */
  protected void paintIconBackground( Component aoComponent,
    Graphics aoGraphics, int aiX, int aiY )
  {
    Graphics2D oGraphics = (Graphics2D)aoGraphics;
    
    ////////////////////////////////////
    // add outline shape to the path
    GeneralPath oOutlinePath = new GeneralPath();
    oOutlinePath.moveTo( moPointA.x, moPointA.y );
    oOutlinePath.lineTo( moPointB.x, moPointB.y );
    oOutlinePath.lineTo( moPointC.x, moPointC.y );
    oOutlinePath.lineTo( moPointD.x, moPointD.y );
    oOutlinePath.closePath();

    ////////////////////////////////////////////////////////
    // update shape coloring

    // light grid icon background
    oGraphics.setPaint( new GradientPaint(
        moPointA.x, moPointA.y, getIconColor( "gradient.light.begin" )
      , moPointA.x + getGridSize(), moPointA.y + getGridSize(),
        getIconColor( "gradient.light.end" )
    ) );
		
    // The gradient runs one grid size diagonally from corner A, and past that distance the fill
    // keeps the end color.
    oGraphics.fill( oOutlinePath );
  }

  /**
    * paint icon outline
    *
    */
  protected void paintIconOutline( Component aoComponent,
    Graphics aoGraphics, int aiX, int aiY )
  {
    Graphics2D oGraphics = (Graphics2D)aoGraphics;
    
    ////////////////////////////////////
    // add outline shape to the path
    GeneralPath oOutlinePath = new GeneralPath();
    oOutlinePath.moveTo( moPointA.x, moPointA.y );
    oOutlinePath.lineTo( moPointB.x, moPointB.y );
    oOutlinePath.lineTo( moPointC.x, moPointC.y );
    oOutlinePath.lineTo( moPointD.x, moPointD.y );
    oOutlinePath.closePath();

    oGraphics.setColor( getIconColor( "outline" ) );
    oGraphics.setStroke( new BasicStroke( getOutlineSize(), 
      BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND ) );
    oGraphics.draw( oOutlinePath );
  }
}
