package meltevel.icon;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;

/**
 * A round light badge crossed by a dark red X.
 */
public class ErrorIcon extends ProgramIcon
{
  /**
    * paint the icon
    *
    */
  public void paintIcon( Component aoComponent, Graphics aoGraphics, int aiX,
    int aiY )
  {
    Graphics2D oGraphics = fitGrid( aoGraphics );

    paintShape( oGraphics, new Ellipse2D.Float( 24, 24, 208, 208 ), false );

    // the cross in BrokenIcon's red, one sixteenth of the grid wide
    oGraphics.setColor( Color.decode( "#800000" ) );
    oGraphics.setStroke( new BasicStroke( getGridSize() / 16F,
      BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND ) );
    oGraphics.draw( makePath( false, 88, 88, 168, 168 ) );
    oGraphics.draw( makePath( false, 88, 168, 168, 88 ) );
  }
}
