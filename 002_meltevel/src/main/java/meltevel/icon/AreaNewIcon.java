/*
 * Paints the plain area icon unchanged. The extra graphics copy prepared afterwards gets hints and
 * grid scaling but is disposed with nothing drawn on it.
 */
package meltevel.icon;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

public class AreaNewIcon extends AreaIcon
{
  /**
    * paint the icon
    *
    */
  public void paintIcon( Component aoComponent, Graphics aoGraphics, int aiX,
    int aiY )
  {
    // All visible drawing comes from AreaIcon, which translates and scales its own copy of the
    // graphics.
    super.paintIcon( aoComponent, aoGraphics, aiX, aiY );
    
    ////////////////////////////////////
    // ready the graphics engine
    Graphics2D oGraphics = (Graphics2D)aoGraphics.create();
    oGraphics.setRenderingHint(
      RenderingHints.KEY_ANTIALIASING,
      RenderingHints.VALUE_ANTIALIAS_ON );
    oGraphics.setRenderingHint(
      RenderingHints.KEY_TEXT_ANTIALIASING,
      RenderingHints.VALUE_TEXT_ANTIALIAS_ON );

    ///////////////////////////////////
    // fit the virtual grid
    oGraphics.scale(
      (float)this.getIconWidth() / this.getGridSize(),
      (float)this.getIconHeight() / this.getGridSize() );
    oGraphics.dispose();
  }
}
