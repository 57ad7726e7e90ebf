/*
 * Paints a circle filled with a light gradient and outlined, scaling grid units to the icon size
 * on the Graphics it receives.
 */
package meltevel.icon;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;

public class JavaConstructorIcon
  extends ProgramIcon
{
  private Point2D.Float  moPointA = new Point2D.Float( 56F, 56F);
  /**
   * B is used as a size, not a corner, because Ellipse2D.Float takes x, y, width and height.
   */
  private Point2D.Float  moPointB = new Point2D.Float( 144F, 144F);


  public void paintIcon(Component aoComponent, Graphics aoGraphics, int aiX, int aiY)
  {
    Graphics2D oGraphics = (Graphics2D)aoGraphics;
    // Set rendering hints
    oGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,     RenderingHints.VALUE_ANTIALIAS_ON);
    oGraphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    // Transform from icon to grid resolution
    oGraphics.scale((float)this.getIconWidth()/(float)this.getGridSize(), ((float)this.getIconHeight()/(float)this.getGridSize()));

    // Create the icon outline
    Ellipse2D.Float oOutline = new Ellipse2D.Float(this.moPointA.x, this.moPointA.y, this.moPointB.x, this.moPointB.y);

    // Draw the icon
    oGraphics.setPaint(new GradientPaint(this.moPointA.x, this.moPointA.y, this.getIconColor("gradient.light.begin"), this.moPointA.x+this.getGridSize(), this.moPointA.y+this.getGridSize(), this.getIconColor("gradient.light.end")));
    oGraphics.fill(oOutline);
    // The stroke is drawn after the fill so the outline stays visible over the gradient.
    oGraphics.setColor(this.getIconColor("outline"));
    oGraphics.setStroke(new BasicStroke(this.getOutlineSize(), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
    oGraphics.draw(oOutline);
  }
}
