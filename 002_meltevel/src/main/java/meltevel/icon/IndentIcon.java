/*
 * Paints an indent icon: a right-pointing arrow filled with a light gradient and outlined, with a
 * vertical bar stroked just past its tip, on a grid scaled to the icon size.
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

public class IndentIcon
  extends ProgramIcon
{
  /**
   * Assigns point fields declared in a superclass rather than in this class; all values are grid
   * units.
   */
  public IndentIcon()
  {
    moPointA = new Point2D.Float(  56F, 200F );
    moPointB = new Point2D.Float( 120F, 200F );
    // C at (192, 128) is the arrow's tip, centred between y 56 and 200 and 8 units left of the bar
    // at x 200 set by F and G.
    moPointC = new Point2D.Float( 192F, 128F );
    moPointD = new Point2D.Float( 120F,  56F );
    moPointE = new Point2D.Float(  56F,  56F );
    moPointF = new Point2D.Float( 200F,  56F );
    moPointG = new Point2D.Float( 200F, 200F );
  }


  public void paintIcon(Component aoComponent, Graphics aoGraphics, int aiX, int aiY)
  {
    Graphics2D oGraphics = (Graphics2D)aoGraphics;
    // Set rendering hints
    oGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,     RenderingHints.VALUE_ANTIALIAS_ON);
    oGraphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    // Transform from icon to grid resolution
    oGraphics.scale((float)this.getIconWidth()/(float)this.getGridSize(), ((float)this.getIconHeight()/(float)this.getGridSize()));

    // Create the arrow outline and the bar
    GeneralPath oArrow = new GeneralPath();
    // The arrow path is closed, so draw also strokes the left edge from E
    // to A.
    oArrow.moveTo(this.moPointA.x, this.moPointA.y);
    oArrow.lineTo(this.moPointB.x, this.moPointB.y);
    oArrow.lineTo(this.moPointC.x, this.moPointC.y);
    oArrow.lineTo(this.moPointD.x, this.moPointD.y);
    oArrow.lineTo(this.moPointE.x, this.moPointE.y);
    oArrow.closePath();
    // The bar is an open two-point path, so it is stroked but never filled.
    GeneralPath oBar = new GeneralPath();
    oBar.moveTo(this.moPointF.x, this.moPointF.y);
    oBar.lineTo(this.moPointG.x, this.moPointG.y);

    // Draw the icon
    oGraphics.setPaint(new GradientPaint(this.moPointE.x, this.moPointE.y, this.getIconColor("gradient.light.begin"), this.moPointE.x+this.getGridSize(), this.moPointE.y+this.getGridSize(), this.getIconColor("gradient.light.end")));
    oGraphics.fill(oArrow);
    oGraphics.setColor(this.getIconColor("outline"));
    oGraphics.setStroke(new BasicStroke(this.getOutlineSize(), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
    oGraphics.draw(oArrow);
    // The bar reuses the outline color and round-capped stroke just set for the arrow.
    oGraphics.draw(oBar);
  }
}
