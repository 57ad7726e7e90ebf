package meltevel.icon;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;

/**
 * A play button: a dark triangle pointing right inside a round light button.
 */
public class RunIcon extends ProgramIcon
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
    // the triangle's centre of area lies on the button's centre
    paintShape( oGraphics, makePath( true, 100, 76, 100, 180, 184, 128 ), true );
  }
}
