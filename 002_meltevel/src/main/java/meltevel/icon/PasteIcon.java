package meltevel.icon;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.RoundRectangle2D;

/**
 * A clipboard with a page of FileIcon laid on it.
 */
public class PasteIcon extends ProgramIcon
{
  // page painter
  private FileIcon moPage = new FileIcon();

  /**
    * paint the icon
    *
    */
  public void paintIcon( Component aoComponent, Graphics aoGraphics, int aiX,
    int aiY )
  {
    Graphics2D oGraphics = fitGrid( aoGraphics );

    // board x 40..184, y 48..232, and its clip straddling the top edge
    paintShape( oGraphics, new RoundRectangle2D.Float( 40, 48, 144, 184, 32, 32 ), true );
    paintShape( oGraphics, new RoundRectangle2D.Float( 80, 24, 64, 48, 16, 16 ), false );
    // page at 0.6, so it lands at x 121..208, y 102..227
    paintInset( oGraphics, moPage, 88, 88, 0.6F );
  }
}
