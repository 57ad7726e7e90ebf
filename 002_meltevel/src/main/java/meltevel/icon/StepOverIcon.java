package meltevel.icon;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * A curved arrow leaping from left to right over a statement line.
 */
public class StepOverIcon extends ProgramIcon
{
  /**
    * paint the icon
    *
    */
  public void paintIcon( Component aoComponent, Graphics aoGraphics, int aiX,
    int aiY )
  {
    Graphics2D oGraphics = fitGrid( aoGraphics );

    // the arc runs from 180 degrees clockwise to 0 around (128,144); the statement sits under it
    paintShape( oGraphics, makeArcArrow( 128, 144, 64, 180, -180 ), true );
    paintLine( oGraphics, makePath( false, 104, 176, 152, 176 ), "outline" );
  }
}
