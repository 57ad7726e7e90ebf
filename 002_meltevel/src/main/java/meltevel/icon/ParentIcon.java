package meltevel.icon;

import java.awt.Component;
import java.awt.Graphics;

/**
 * A broad arrow pointing up: go to the parent.
 */
public class ParentIcon extends ProgramIcon
{
  /**
    * paint the icon
    *
    */
  public void paintIcon( Component aoComponent, Graphics aoGraphics, int aiX,
    int aiY )
  {
    // shaft 64 wide from y 224 to the tip at y 32; the head is 128 wide
    paintShape( fitGrid( aoGraphics ), makeArrow( 128, 224, 128, 32, 64 ), false );
  }
}
