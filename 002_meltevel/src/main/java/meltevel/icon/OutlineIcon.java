package meltevel.icon;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * A small tree: a dark root node with two light child nodes hanging off its stem.
 */
public class OutlineIcon extends ProgramIcon
{
  /**
    * paint the icon
    *
    */
  public void paintIcon( Component aoComponent, Graphics aoGraphics, int aiX,
    int aiY )
  {
    Graphics2D oGraphics = fitGrid( aoGraphics );

    // stem at x 72 with branches at y 128 and 200, under the nodes
    paintLine( oGraphics, makePath( false, 72, 72, 72, 200, 120, 200 ), "outline" );
    paintLine( oGraphics, makePath( false, 72, 128, 120, 128 ), "outline" );

    paintShape( oGraphics, new Rectangle2D.Float( 40, 24, 96, 48 ), true );
    paintShape( oGraphics, new Rectangle2D.Float( 120, 104, 96, 48 ), false );
    paintShape( oGraphics, new Rectangle2D.Float( 120, 176, 96, 48 ), false );
  }
}
