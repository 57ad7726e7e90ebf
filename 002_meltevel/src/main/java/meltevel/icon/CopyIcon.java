package meltevel.icon;

import java.awt.Component;
import java.awt.Graphics;

/**
 * Two pages, offset diagonally: the original and its copy.
 */
public class CopyIcon extends ProgramIcon
{
  // painter of each copy
  private FileIcon moPage = new FileIcon();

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
