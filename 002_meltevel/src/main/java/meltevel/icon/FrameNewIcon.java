/*
 * Paints FrameIcon's picture by calling its paintIcon, then sets antialiasing hints and multiplies
 * the same Graphics' transform by the icon-to-grid scale.
 */
package meltevel.icon;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;

public class FrameNewIcon
  extends FrameIcon
{
  /**
   * These points hold the same grid values as FrameIcon's, which a subclass cannot read because
   * they are private there.
   */
  private Point2D.Float  moPointA = new Point2D.Float( 24F,  24F);
  private Point2D.Float  moPointB = new Point2D.Float( 24F, 232F);
  private Point2D.Float  moPointC = new Point2D.Float(232F, 232F);
  private Point2D.Float  moPointD = new Point2D.Float(232F,  24F);
  private Point2D.Float  moPointE = new Point2D.Float( 24F,  72F);
  private Point2D.Float  moPointF = new Point2D.Float(232F,  72F);
  private Point2D.Float  moPointG = new Point2D.Float( 88F,  72F);
  private Point2D.Float  moPointH = new Point2D.Float( 88F, 232F);
  private Point2D.Float  moPointI = new Point2D.Float( 24F, 104F);
  private Point2D.Float  moPointJ = new Point2D.Float(232F, 104F);
  private Point2D.Float  moPointK = new Point2D.Float( 24F, 152F);
  private Point2D.Float  moPointL = new Point2D.Float( 88F, 152F);
  private Point2D.Float  moPointM = new Point2D.Float( 24F, 184F);
  private Point2D.Float  moPointN = new Point2D.Float( 88F, 184F);


  public void paintIcon(Component aoComponent, Graphics aoGraphics, int aiX, int aiY)
  {
    // Extends FrameIcon
    super.paintIcon(aoComponent, aoGraphics, aiX, aiY);


    Graphics2D oGraphics = (Graphics2D)aoGraphics;
    // Set rendering hints
    oGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,     RenderingHints.VALUE_ANTIALIAS_ON);
    oGraphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    // Transform from icon to grid resolution
    oGraphics.scale((float)this.getIconWidth()/(float)this.getGridSize(), ((float)this.getIconHeight()/(float)this.getGridSize()));
  }
}
