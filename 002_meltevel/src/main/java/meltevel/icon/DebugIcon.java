package meltevel.icon;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;

/**
 * A bug: six legs, an oval light body split down its back and a dark head.
 */
public class DebugIcon extends ProgramIcon
{
  /**
    * paint the icon
    *
    */
  public void paintIcon( Component aoComponent, Graphics aoGraphics, int aiX,
    int aiY )
  {
    Graphics2D oGraphics = fitGrid( aoGraphics );

    // one pair of legs at y 112, 152 and 192: the front pair bends up, the hind pair down
    for( int iLeg = -1; iLeg <= 1; iLeg++ )
    {
      float fY = 152 + 40 * iLeg;
      paintLine( oGraphics, makePath( false,
        32, fY + 24 * iLeg, 72, fY, 184, fY, 224, fY + 24 * iLeg ), "outline" );
    }

    // body y 72..224 and head y 32..88
    paintShape( oGraphics, new Ellipse2D.Float( 72, 72, 112, 152 ), false );
    paintLine( oGraphics, makePath( false, 128, 96, 128, 224 ), "outline.medium" );
    paintShape( oGraphics, new Ellipse2D.Float( 100, 32, 56, 56 ), true );
  }
}
