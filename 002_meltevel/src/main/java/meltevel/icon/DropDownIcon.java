package meltevel.icon;

import java.awt.Component;
import java.awt.Graphics;

/**
 * A dark triangle pointing down: opens a list.
 */
public class DropDownIcon extends ProgramIcon
{
  /**
    * paint the icon
    *
    */
  public void paintIcon( Component aoComponent, Graphics aoGraphics, int aiX,
    int aiY )
  {
    // x 72..184, y 96..168
    paintShape( fitGrid( aoGraphics ), makePath( true, 72, 96, 184, 96, 128, 168 ), true );
  }
}
