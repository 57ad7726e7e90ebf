package meltevel.icon;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * One source page of FileIcon beside a solid downward arrow, like BuildIcon with a single page.
 */
public class CompileIcon extends ProgramIcon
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

    // page at x 24..132, y 46..202; arrow down the right side to y 216
    paintInset( oGraphics, moPage, -18, 28, 0.75F );
    paintShape( oGraphics, makeArrow( 192, 40, 192, 216, 32 ), true );
  }
}
