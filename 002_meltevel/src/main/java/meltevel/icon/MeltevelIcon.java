package meltevel.icon;

import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.RoundRectangle2D;

/**
 * The program logo: a light block letter M, optionally on a dark rounded tile and optionally
 * outlined.
 */
public class MeltevelIcon extends ProgramIcon
{
  // paint the tile
  private boolean mbBackground;
  // stroke the outlines
  private boolean mbOutline;

  /**
    * constructor
    *
    */
  public MeltevelIcon( boolean abBackground, boolean abOutline )
  {
    mbBackground = abBackground;
    mbOutline = abOutline;
  }

  /**
    * paint the icon
    *
    */
  public void paintIcon( Component aoComponent, Graphics aoGraphics, int aiX,
    int aiY )
  {
    Graphics2D oGraphics = fitGrid( aoGraphics );

    if( mbBackground )
      paintLogoPart( oGraphics, new RoundRectangle2D.Float( 24, 24, 208, 208, 64, 64 ), "dark" );

    // letter x 56..200, y 56..200; the middle strokes meet at (128,176)
    paintLogoPart( oGraphics, makePath( true, 56, 200, 56, 56, 96, 56, 128, 112, 160, 56,
      200, 56, 200, 200, 160, 200, 160, 128, 128, 176, 96, 128, 96, 200 ), "light" );
  }

  /**
    * fill a part with the "light" or "dark" gradient, outline it if wanted
    *
    */
  private void paintLogoPart( Graphics2D aoGraphics, Shape aoShape, String asGradient )
  {
    aoGraphics.setPaint( new GradientPaint(
        24, 24, getIconColor( "gradient." + asGradient + ".begin" )
      , 24 + getGridSize(), 24 + getGridSize(), getIconColor( "gradient." + asGradient + ".end" )
    ) );
    aoGraphics.fill( aoShape );

    if( mbOutline )
      paintLine( aoGraphics, aoShape, "outline" );
  }
}
