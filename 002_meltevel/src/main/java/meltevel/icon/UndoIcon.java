package meltevel.icon;

import java.awt.Component;
import java.awt.Graphics;

/**
 * A curved arrow that starts on the right, bends over the top and points down on the left.
 */
public class UndoIcon extends ProgramIcon
{
  /**
    * paint the icon
    *
    */
  public void paintIcon( Component aoComponent, Graphics aoGraphics, int aiX,
    int aiY )
  {
    // half circle around (128,144) of radius 64, from 0 to 180 degrees; head x 28..100 pointing down
    paintShape( fitGrid( aoGraphics ), makeArcArrow( 128, 144, 64, 0, 180 ), false );
  }
}
