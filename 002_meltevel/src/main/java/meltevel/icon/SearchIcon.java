package meltevel.icon;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;

/**
 * A magnifying glass: round lens at the top left, dark handle to the bottom right.
 */
public class SearchIcon extends ProgramIcon
{
  /**
    * paint the icon
    *
    */
  public void paintIcon( Component aoComponent, Graphics aoGraphics, int aiX,
    int aiY )
  {
    Graphics2D oGraphics = fitGrid( aoGraphics );

    // The handle starts inside the lens (centre 104,104, radius 64), which is painted over it.
    paintShape( oGraphics, makePath( true,
      132, 156, 156, 132, 228, 204, 204, 228 ), true );
    paintShape( oGraphics, new Ellipse2D.Float( 40, 40, 128, 128 ), false );
  }
}
