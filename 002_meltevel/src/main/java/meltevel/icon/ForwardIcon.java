/*
 * Paints a right-pointing triangle on a grid scaled to the icon size, filled with a light gradient
 * and stroked in the outline color, all on a copy of the caller's Graphics that is disposed at the
 * end.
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

public class ForwardIcon
  extends ProgramIcon
{
  /**
   * A and B form the vertical left edge at x 56; C at (200, 128) sits halfway between their y
   * values of 56 and 200, so the point is centred vertically.
   */
  private Point2D.Float  moPointA = new Point2D.Float( 56F, 56F );
  private Point2D.Float  moPointB = new Point2D.Float( 56F, 200F );
  private Point2D.Float  moPointC = new Point2D.Float( 200F, 128F );


  public void paintIcon(Component aoComponent, Graphics aoGraphics, int aiX, int aiY)
  {
    Graphics2D oGraphics = (Graphics2D)aoGraphics.create();
    // Set rendering hints
    oGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,     RenderingHints.VALUE_ANTIALIAS_ON);
    oGraphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    // Transform from icon to grid resolution
    oGraphics.translate(aiX, aiY);
    oGraphics.scale((float)this.getIconWidth()/(float)this.getGridSize(), ((float)this.getIconHeight()/(float)this.getGridSize()));

    // Create the icon outline shape 
    GeneralPath oOutlinePath = new GeneralPath();
    oOutlinePath.moveTo(this.moPointA.x, this.moPointA.y);
    oOutlinePath.lineTo(this.moPointB.x, this.moPointB.y);
    oOutlinePath.lineTo(this.moPointC.x, this.moPointC.y);
    oOutlinePath.closePath();
    // Draw a gradiated background
    oGraphics.setPaint(new GradientPaint(this.moPointA.x, this.moPointA.y, this.getIconColor("gradient.light.begin"), this.moPointA.x+this.getGridSize(), this.moPointA.y+this.getGridSize(), this.getIconColor("gradient.light.end")));
    oGraphics.fill(oOutlinePath);
    // Draw the icon outline
    oGraphics.setColor(this.getIconColor("outline"));
    oGraphics.setStroke(new BasicStroke(this.getOutlineSize(), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
    oGraphics.draw(oOutlinePath);
    oGraphics.dispose();
  }
}
