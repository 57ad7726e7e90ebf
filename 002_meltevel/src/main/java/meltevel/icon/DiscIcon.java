package meltevel.icon;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;

/**
 * An optical disc: a light ring round a centre hole, with a faint inner track.
 */
public class DiscIcon extends ProgramIcon
{
  /**
    * paint the icon
    *
    */
  public void paintIcon( Component aoComponent, Graphics aoGraphics, int aiX,
    int aiY )
  {
    Graphics2D oGraphics = fitGrid( aoGraphics );

    // disc of radius 104 with a hole of radius 20
    Area oDisc = new Area( new Ellipse2D.Float( 24, 24, 208, 208 ) );
    oDisc.subtract( new Area( new Ellipse2D.Float( 108, 108, 40, 40 ) ) );
    paintShape( oGraphics, oDisc, false );
    paintLine( oGraphics, new Ellipse2D.Float( 80, 80, 96, 96 ), "outline.light" );
  }
}
