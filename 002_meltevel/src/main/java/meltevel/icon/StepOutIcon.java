package meltevel.icon;

import java.awt.geom.Point2D;

/**
 * The box of StepIntoIcon with the arrow leaving it upwards.
 */
public class StepOutIcon extends StepIntoIcon
{
  /**
    * constructor
    *
    */
  public StepOutIcon()
  {
    moPointA = new Point2D.Float( 128, 200 );
    moPointB = new Point2D.Float( 128, 24 );
  }
}
