/*
 * Paints the doubled page and downward arrow of the build icons with an X drawn across the arrow
 * shaft. paintIcon scales the passed Graphics to grid units and builds the page, the arrowhead and
 * a shaft path that also holds the X. It then paints both pages, the arrowhead and, last, the
 * shaft with its X, so the X lies over everything painted before it. All coordinates are in grid
 * units.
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

public class BuildStopIcon extends ProgramIcon {

  private Point2D.Float moPointA = new Point2D.Float(24, 56);
  private Point2D.Float moPointB = new Point2D.Float(24, 200);
  private Point2D.Float moPointC = new Point2D.Float(120, 200);
  private Point2D.Float moPointD = new Point2D.Float(120, 56);
  /**
   * Arrowhead triangle; its base runs along y 184 from x 168 to 232, with tip F at (200,216).
   */
  private Point2D.Float moPointE = new Point2D.Float(168, 184);
  private Point2D.Float moPointF = new Point2D.Float(200, 216);
  private Point2D.Float moPointG = new Point2D.Float(232, 184);

  /**
   * Straight shaft on x=200 from y 40 down to the arrowhead base at y 184.
   */
  private Point2D.Float moPointH = new Point2D.Float(200, 40);
  private Point2D.Float moPointI = new Point2D.Float(200, 184);

  /**
   * The diagonals J-K and L-M each span 64 units in x and y and cross at (200,104), the midpoint
   * of both, which lies on the shaft.
   */
  private Point2D.Float moPointJ = new Point2D.Float(168, 72);
  private Point2D.Float moPointK = new Point2D.Float(232, 136);
  private Point2D.Float moPointL = new Point2D.Float(168, 136);
  private Point2D.Float moPointM = new Point2D.Float(232, 72);

  public void paintIcon(Component aoComponent, Graphics aoGraphics, int aiX, int aiY) {

    Graphics2D oGraphics;
    GeneralPath oOutlinePath;
    GeneralPath oArrowPoint;
    GeneralPath oArrowShaft;

    oGraphics = (Graphics2D)aoGraphics;

    oGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
                               RenderingHints.VALUE_ANTIALIAS_ON);

    oGraphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, 
                               RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

    // Scales the passed Graphics itself rather than a copy, so the scale persists after return.
    oGraphics.scale((float)getIconWidth() / getGridSize(), (float)getIconHeight() / getGridSize());

    oOutlinePath = new GeneralPath();
    oOutlinePath.moveTo(moPointA.x, moPointA.y);
    oOutlinePath.lineTo(moPointB.x, moPointB.y);
    oOutlinePath.lineTo(moPointC.x, moPointC.y);
    oOutlinePath.lineTo(moPointD.x, moPointD.y);
    oOutlinePath.closePath();

    oArrowPoint = new GeneralPath();
    oArrowPoint.moveTo(moPointE.x, moPointE.y);
    oArrowPoint.lineTo(moPointF.x, moPointF.y);
    oArrowPoint.lineTo(moPointG.x, moPointG.y);
    oArrowPoint.closePath();

    // Arrow shaft crossed out by an X
    oArrowShaft = new GeneralPath();
    // Each moveTo starts a separate subpath, so the shaft and the two diagonals are three
    // unconnected lines in one path.
    oArrowShaft.moveTo(moPointH.x, moPointH.y);
    oArrowShaft.lineTo(moPointI.x, moPointI.y);
    oArrowShaft.moveTo(moPointJ.x, moPointJ.y);
    oArrowShaft.lineTo(moPointK.x, moPointK.y);
    oArrowShaft.moveTo(moPointL.x, moPointL.y);
    oArrowShaft.lineTo(moPointM.x, moPointM.y);

    // Diagonal gradient from corner A to A plus one grid size on each axis.
    oGraphics.setPaint(new GradientPaint(moPointA.x, moPointA.y, getIconColor("gradient.light.begin"), 
                                         moPointA.x + getGridSize(), moPointA.y + getGridSize(), 
                                         getIconColor("gradient.light.end")));

    oGraphics.fill(oOutlinePath);

    oGraphics.setColor(getIconColor("outline"));
    oGraphics.setStroke(new BasicStroke(getOutlineSize(), 
                                        BasicStroke.CAP_ROUND, 
                                        BasicStroke.JOIN_ROUND));
    oGraphics.draw(oOutlinePath);

    // Second page, offset down and to the right
    oGraphics.translate(32, 32);

    // Set again after the translate; gradient points are in user space, so the shading follows the
    // second page.
    oGraphics.setPaint(new GradientPaint(moPointA.x, moPointA.y, getIconColor("gradient.light.begin"), 
                                         moPointA.x + getGridSize(), moPointA.y + getGridSize(), 
                                         getIconColor("gradient.light.end")));

    oGraphics.fill(oOutlinePath);

    oGraphics.setColor(getIconColor("outline"));
    oGraphics.setStroke(new BasicStroke(getOutlineSize(), 
                                        BasicStroke.CAP_ROUND, 
                                        BasicStroke.JOIN_ROUND));
    oGraphics.draw(oOutlinePath);

    // Restores the untranslated grid so the arrow and X sit at their absolute coordinates.
    oGraphics.translate(-32, -32);

    oGraphics.setColor(getIconColor("outline"));
    oGraphics.setStroke(new BasicStroke(getOutlineSize(), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
    oGraphics.fill(oArrowPoint);
    oGraphics.draw(oArrowPoint);

    // Only stroked, since the path holds open lines; drawn last so neither the arrowhead nor the
    // pages cover the X.
    oGraphics.draw(oArrowShaft);  

  } // paintIcon

} // class BuildStopIcon
