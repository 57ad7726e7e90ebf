package meltevel.icon;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * A page with its top-right corner folded down.
 */
public class FileIcon extends ProgramIcon
{
  /**
    * paint the icon
    *
    */
  public void paintIcon( Component aoComponent, Graphics aoGraphics, int aiX,
    int aiY )
  {
    Graphics2D oGraphics = fitGrid( aoGraphics );

    // page x 56..200, y 24..232, the fold cuts 48 units off the corner
    paintShape( oGraphics, makePath( true,
      56, 24, 56, 232, 200, 232, 200, 72, 152, 24 ), false );
    paintShape( oGraphics, makePath( true, 152, 24, 152, 72, 200, 72 ), true );
  }
}
