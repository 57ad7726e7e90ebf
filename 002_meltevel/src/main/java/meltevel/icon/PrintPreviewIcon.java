package meltevel.icon;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * A page of FileIcon looked at through the magnifier of SearchIcon.
 */
public class PrintPreviewIcon extends ProgramIcon
{
  // painters
  private FileIcon   moPage = new FileIcon();
  private SearchIcon moGlass = new SearchIcon();

  /**
    * paint the icon
    *
    */
  public void paintIcon( Component aoComponent, Graphics aoGraphics, int aiX,
    int aiY )
  {
    Graphics2D oGraphics = fitGrid( aoGraphics );

    // page at x 31..154, y 20..197; magnifier over its lower right
    paintInset( oGraphics, moPage, -16, 0, 0.85F );
    paintInset( oGraphics, moGlass, 96, 96, 0.6F );
  }
}
