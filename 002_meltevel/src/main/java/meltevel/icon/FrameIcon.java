/*
 * Paints a window-frame icon: a light-filled square split by straight lines into darker bands and
 * a small cell. paintIcon scales the caller's Graphics from grid units to icon size and builds
 * every shape first. It then fills from back to front and strokes last, so the lines sit over all
 * the fills.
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

public class FrameIcon
  extends ProgramIcon
{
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

    // Create the header outline
    GeneralPath oHeaderPath = new GeneralPath();
    oHeaderPath.moveTo(this.moPointA.x, this.moPointA.y);
    oHeaderPath.lineTo(this.moPointE.x, this.moPointE.y);
    oHeaderPath.lineTo(this.moPointF.x, this.moPointF.y);
    oHeaderPath.lineTo(this.moPointD.x, this.moPointD.y);
    oHeaderPath.closePath();

    // Create the header A
    GeneralPath oHeaderA = new GeneralPath();
    oHeaderA.moveTo(this.moPointE.x, this.moPointE.y);
    oHeaderA.lineTo(this.moPointI.x, this.moPointI.y);
    oHeaderA.lineTo(this.moPointJ.x, this.moPointJ.y);
    oHeaderA.lineTo(this.moPointF.x, this.moPointF.y);
    oHeaderA.closePath();

    // Create the header B
    GeneralPath oHeaderB = new GeneralPath();
    // HeaderB mixes G's x with the y values of E and I, giving the part of the second band right
    // of x 88; filled after HeaderA, it repaints that part with a gradient restarted at G.
    oHeaderB.moveTo(this.moPointG.x, this.moPointE.y);
    oHeaderB.lineTo(this.moPointG.x, this.moPointI.y);
    oHeaderB.lineTo(this.moPointF.x, this.moPointI.y);
    oHeaderB.lineTo(this.moPointF.x, this.moPointF.y);
    oHeaderB.closePath();

    // Create the header C
    GeneralPath oHeaderC = new GeneralPath();
    oHeaderC.moveTo(this.moPointK.x, this.moPointK.y);
    oHeaderC.lineTo(this.moPointM.x, this.moPointM.y);
    oHeaderC.lineTo(this.moPointN.x, this.moPointN.y);
    oHeaderC.lineTo(this.moPointL.x, this.moPointL.y);
    oHeaderC.closePath();

    // Create the dividers
    GeneralPath oDivider = new GeneralPath();
    oDivider.moveTo(this.moPointE.x, this.moPointE.y);
    oDivider.lineTo(this.moPointF.x, this.moPointF.y);

    oDivider.moveTo(this.moPointG.x, this.moPointG.y);
    oDivider.lineTo(this.moPointH.x, this.moPointH.y);

    oDivider.moveTo(this.moPointI.x, this.moPointI.y);
    oDivider.lineTo(this.moPointJ.x, this.moPointJ.y);

    oDivider.moveTo(this.moPointK.x, this.moPointK.y);
    oDivider.lineTo(this.moPointL.x, this.moPointL.y);

    oDivider.moveTo(this.moPointM.x, this.moPointM.y);
    oDivider.lineTo(this.moPointN.x, this.moPointN.y);

    // Draw the icon
    oGraphics.setPaint(new GradientPaint(this.moPointE.x, this.moPointE.y, this.getIconColor("gradient.light.begin"), this.moPointE.x+this.getGridSize(), this.moPointE.y+this.getGridSize(), this.getIconColor("gradient.light.end")));
    oGraphics.fill(oOutlinePath);
    oGraphics.setPaint(new GradientPaint(this.moPointA.x, this.moPointA.y, this.getIconColor("gradient.dark.begin"), this.moPointA.x+this.getGridSize(), this.moPointA.y+this.getGridSize(), this.getIconColor("gradient.dark.end")));
    oGraphics.fill(oHeaderPath);
    oGraphics.setPaint(new GradientPaint(this.moPointE.x, this.moPointE.y, this.getIconColor("gradient.dark.begin"), this.moPointE.x+this.getGridSize(), this.moPointE.y+this.getGridSize(), this.getIconColor("gradient.dark.end")));
    oGraphics.fill(oHeaderA);
    oGraphics.setPaint(new GradientPaint(this.moPointG.x, this.moPointG.y, this.getIconColor("gradient.dark.begin"), this.moPointG.x+this.getGridSize(), this.moPointG.y+this.getGridSize(), this.getIconColor("gradient.dark.end")));
    oGraphics.fill(oHeaderB);
    // HeaderC's gradient is anchored at I, 48 units above the cell's top edge at K, so the cell
    // starts partway into the dark blend instead of at the begin color.
    oGraphics.setPaint(new GradientPaint(this.moPointI.x, this.moPointI.y, this.getIconColor("gradient.dark.begin"), this.moPointI.x+this.getGridSize(), this.moPointI.y+this.getGridSize(), this.getIconColor("gradient.dark.end")));
    oGraphics.fill(oHeaderC);
    // The last fill left a gradient as the paint, so the outline color is set before any stroking.
    oGraphics.setColor(this.getIconColor("outline"));
    oGraphics.setStroke(new BasicStroke(this.getOutlineSize(), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
    oGraphics.draw(oOutlinePath);
    oGraphics.setColor(this.getIconColor("outline"));
    // Butt caps end each divider flat at its endpoints, which lie on the outer outline or on the
    // divider at x 88; round caps would reach half a stroke width past them.
    oGraphics.setStroke(new BasicStroke(this.getOutlineSize(), BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND));
    oGraphics.draw(oDivider);
  }
}
