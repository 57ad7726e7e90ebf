/*
 * Paints a close-button icon: a square filled with a light gradient and outlined, with an X
 * stroked over it. It draws straight onto the Graphics it receives after turning on antialiasing
 * and scaling grid units to the icon size.
 */
package meltevel.icon;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

public class FrameCloseIcon
  extends ProgramIcon
{
  /**
   * A to D are the square's corners, 24 units in from each side of the grid; AA to AD are the ends
   * of the X's two diagonals, 32 units further in.
   */
  private Point2D.Float  moPointA = new Point2D.Float( 24F,  24F);
  private Point2D.Float  moPointB = new Point2D.Float( 24F, 232F);
  private Point2D.Float  moPointC = new Point2D.Float(232F, 232F);
  private Point2D.Float  moPointD = new Point2D.Float(232F,  24F);
  private Point2D.Float  moPointAA = new Point2D.Float( 56F,  56F);
  private Point2D.Float  moPointAB = new Point2D.Float(200F, 200F);
  private Point2D.Float  moPointAC = new Point2D.Float( 56F, 200F);
  private Point2D.Float  moPointAD = new Point2D.Float(200F,  56F);


  public void paintIcon(Component aoComponent, Graphics aoGraphics, int aiX, int aiY)
  {
    Graphics2D oGraphics = (Graphics2D)aoGraphics;
    // Set rendering hints
    oGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,     RenderingHints.VALUE_ANTIALIAS_ON);
    oGraphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    // Transform from icon to grid resolution
    oGraphics.scale((float)this.getIconWidth()/(float)this.getGridSize(), ((float)this.getIconHeight()/(float)this.getGridSize()));

    // Create the icon outline
    GeneralPath oOutlinePath = new GeneralPath();
    oOutlinePath.moveTo(this.moPointA.x, this.moPointA.y);
    oOutlinePath.lineTo(this.moPointB.x, this.moPointB.y);
    oOutlinePath.lineTo(this.moPointC.x, this.moPointC.y);
    oOutlinePath.lineTo(this.moPointD.x, this.moPointD.y);
    oOutlinePath.closePath();
    // Create the x symbol shape
    GeneralPath oSymbolPath = new GeneralPath();
    oSymbolPath.moveTo(this.moPointAA.x, this.moPointAA.y);
    oSymbolPath.lineTo(this.moPointAB.x, this.moPointAB.y);
    // The second moveTo starts a separate subpath, so the two diagonals cross without being
    // joined; the path is never closed and is only stroked.
    oSymbolPath.moveTo(this.moPointAC.x, this.moPointAC.y);
    oSymbolPath.lineTo(this.moPointAD.x, this.moPointAD.y);

    // Draw the icon
    oGraphics.setPaint(new GradientPaint(this.moPointA.x, this.moPointA.y, this.getIconColor("gradient.light.begin"), this.moPointA.x+this.getGridSize(), this.moPointA.y+this.getGridSize(), this.getIconColor("gradient.light.end")));
    oGraphics.fill(oOutlinePath);
    oGraphics.setColor(this.getIconColor("outline"));
    oGraphics.setStroke(new BasicStroke(this.getOutlineSize(), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
    oGraphics.draw(oOutlinePath);
    // Add the symbol
    oGraphics.setColor(this.getIconColor("outline"));
    // The X's width scales with the grid rather than using getOutlineSize: on a 256 grid it is 16
    // units, one pixel on a 16-pixel icon. Drawn last, it lies over the square's fill and outline.
    oGraphics.setStroke(new BasicStroke(this.getGridSize()/16F, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
    oGraphics.draw(oSymbolPath);
  }
}
