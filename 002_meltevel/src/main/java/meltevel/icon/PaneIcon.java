package meltevel.icon;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * A pane: the window of ViewIcon with a light tab in its title strip, where the pane lists its
 * views. The graphics are left fitted to the grid, so subclasses draw into the body (y 72..232)
 * after calling this.
 */
public class PaneIcon extends ViewIcon
{
  /**
    * paint the icon
    *
    */
  public void paintIcon( Component aoComponent, Graphics aoGraphics, int aiX,
    int aiY )
  {
    super.paintIcon( aoComponent, aoGraphics, aiX, aiY );

    // tab x 40..128, standing on the body at y 72
    paintShape( (Graphics2D)aoGraphics, new Rectangle2D.Float( 40, 36, 88, 36 ), false );
  }
}
