package meltevel.icon;

import java.awt.Component;
import java.awt.Graphics;

/**
 * A circular arrow running clockwise, its head at the top pointing into the gap on the upper
 * right.
 */
public class RefreshIcon extends ProgramIcon
{
  /**
    * paint the icon
    *
    */
  public void paintIcon( Component aoComponent, Graphics aoGraphics, int aiX,
    int aiY )
  {
    // three quarters clockwise around the centre, from 0 degrees to the head at 90
    paintShape( fitGrid( aoGraphics ), makeArcArrow( 120, 136, 80, 0, -270 ), false );
  }
}
