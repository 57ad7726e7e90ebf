package meltevel.icon;

import java.awt.Component;
import java.awt.Graphics;

/**
 * Two crossed-out pages, offset diagonally.
 */
public class FileCloseAllIcon extends ProgramIcon
{
  // painter of each copy
  private FileCloseIcon moPage = new FileCloseIcon();

  /**
    * paint the icon
    *
    */
  public void paintIcon( Component aoComponent, Graphics aoGraphics, int aiX,
    int aiY )
  {
    paintPair( fitGrid( aoGraphics ), moPage );
  }
}
