package meltevel.icon;

import java.awt.Component;
import java.awt.Graphics;

/**
 * Two disks, offset diagonally.
 */
public class SaveAllIcon extends ProgramIcon
{
  // painter of each copy
  private SaveIcon moDisk = new SaveIcon();

  /**
    * paint the icon
    *
    */
  public void paintIcon( Component aoComponent, Graphics aoGraphics, int aiX,
    int aiY )
  {
    paintPair( fitGrid( aoGraphics ), moDisk );
  }
}
