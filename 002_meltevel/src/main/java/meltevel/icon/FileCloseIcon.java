package meltevel.icon;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * The page of FileIcon crossed out.
 */
public class FileCloseIcon extends FileIcon
{
  /**
    * paint the icon
    *
    */
  public void paintIcon( Component aoComponent, Graphics aoGraphics, int aiX,
    int aiY )
  {
    super.paintIcon( aoComponent, aoGraphics, aiX, aiY );
    Graphics2D oGraphics = (Graphics2D)aoGraphics;

    // the cross spans x 88..168 and y 104..200, inside the page
    paintLine( oGraphics, makePath( false, 88, 104, 168, 200 ), "outline" );
    paintLine( oGraphics, makePath( false, 88, 200, 168, 104 ), "outline" );
  }
}
