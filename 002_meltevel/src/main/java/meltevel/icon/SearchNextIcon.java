package meltevel.icon;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * The magnifier of SearchIcon with a small ForwardIcon below its lens: find the next match.
 */
public class SearchNextIcon extends SearchIcon
{
  // direction painter
  private ForwardIcon moDirection = new ForwardIcon();

  /**
    * paint the icon
    *
    */
  public void paintIcon( Component aoComponent, Graphics aoGraphics, int aiX,
    int aiY )
  {
    super.paintIcon( aoComponent, aoGraphics, aiX, aiY );

    // 0.4 of the triangle's 56..200 is x 26..84, y 172..230: the free bottom-left corner
    paintInset( (Graphics2D)aoGraphics, moDirection, 4, 150, 0.4F );
  }
}
