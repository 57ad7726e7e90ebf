package meltevel.icon;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;

/**
 * An open box (the called routine) with an arrow pointing down into it.
 */
public class StepIntoIcon extends ProgramIcon
{
  /**
    * constructor
    *
    */
  public StepIntoIcon()
  {
    // arrow tail and tip
    moPointA = new Point2D.Float( 128, 24 );
    moPointB = new Point2D.Float( 128, 192 );
  }

  /**
    * paint the icon
    *
    */
  public void paintIcon( Component aoComponent, Graphics aoGraphics, int aiX,
    int aiY )
  {
    Graphics2D oGraphics = fitGrid( aoGraphics );

    // box x 56..200, open at the top (y 136), bottom at y 216
    paintLine( oGraphics, makePath( false, 56, 136, 56, 216, 200, 216, 200, 136 ), "outline" );
    paintShape( oGraphics, makeArrow( moPointA.x, moPointA.y, moPointB.x, moPointB.y, 48 ),
      true );
  }
}
