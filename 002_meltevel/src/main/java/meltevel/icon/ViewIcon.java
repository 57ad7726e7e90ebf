package meltevel.icon;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * A view window: the square of BlankIcon with a dark title strip across the top. The graphics are
 * left fitted to the grid, so subclasses draw their content into the body (y 72..232) after
 * calling this.
 */
public class ViewIcon extends BlankIcon
{
  /**
    * paint the icon
    *
    */
  public void paintIcon( Component aoComponent, Graphics aoGraphics, int aiX,
    int aiY )
  {
    super.paintIcon( aoComponent, aoGraphics, aiX, aiY );

    // title strip y 24..72
    paintShape( (Graphics2D)aoGraphics, new Rectangle2D.Float( 24, 24, 208, 48 ), true );
  }
}
