/*
 * Paints a shape with a raised tab at its top left, filled with a gradient and outlined, with a
 * lighter line under the tab. paintIcon works on a copy of the Graphics and calls
 * paintIconBackground, then paintIconOutline, so the outline is stroked over the fill. The copy
 * inherits the caller's transform, so a caller such as CloseAllIcon can shift the whole icon by
 * translating before calling paintIcon, and the caller's Graphics keeps its own settings.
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

public class CloseIcon extends ProgramIcon {

  /**
   * A to H trace the outer shape: bevelled corner A-B, bottom at y 200, right side at x 216, and a
   * tab whose top edge runs from H (120,56) back to A at y 56, 16 above the body's top edge at y
   * 72.
   */
  private Point2D.Float moPointA = new Point2D.Float(72, 56);
  private Point2D.Float moPointB = new Point2D.Float(40, 88);
  private Point2D.Float moPointC = new Point2D.Float(40, 200);
  private Point2D.Float moPointD = new Point2D.Float(216, 200);
  private Point2D.Float moPointE = new Point2D.Float(216, 88);
  private Point2D.Float moPointF = new Point2D.Float(200, 72);
  private Point2D.Float moPointG = new Point2D.Float(136, 72);
  private Point2D.Float moPointH = new Point2D.Float(120, 56);
  private Point2D.Float moPointI = new Point2D.Float(56, 72);
  private Point2D.Float moPointJ = new Point2D.Float(72, 88);
  private Point2D.Float moPointK = new Point2D.Float(120, 88);
  private Point2D.Float moPointL = new Point2D.Float(136, 72);

  public void paintIcon(Component aoComponent, Graphics aoGraphics, int aiX, int aiY) {

    Graphics2D oGraphics;
 

    // Working on a copy keeps the hints, translate and scale below off the caller's Graphics;
    // dispose releases the copy.
    oGraphics = (Graphics2D)aoGraphics.create();

    oGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
                               RenderingHints.VALUE_ANTIALIAS_ON);

    oGraphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, 
                               RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

    // Translates and scales first; both helpers draw in grid units and do not scale themselves.
    oGraphics.translate(aiX, aiY);
    oGraphics.scale((float)getIconWidth() / getGridSize(), (float)getIconHeight() / getGridSize());

    paintIconBackground(aoComponent, oGraphics, aiX, aiY);

    paintIconOutline(aoComponent, oGraphics, aiX, aiY);

    oGraphics.dispose();

  } // paintIcon

  /**
   * Expects a Graphics already in grid units; aiX and aiY are passed through but not used.
   */
  protected void paintIconBackground(Component aoComponent, Graphics aoGraphics, int aiX, int aiY) {

    Graphics2D oGraphics;
    GeneralPath oOutlinePath;

    oGraphics = (Graphics2D)aoGraphics;
    oOutlinePath = new GeneralPath();
    oOutlinePath.moveTo(moPointA.x, moPointA.y);
    oOutlinePath.lineTo(moPointB.x, moPointB.y);
    oOutlinePath.lineTo(moPointC.x, moPointC.y);
    oOutlinePath.lineTo(moPointD.x, moPointD.y);
    oOutlinePath.lineTo(moPointE.x, moPointE.y);
    oOutlinePath.lineTo(moPointF.x, moPointF.y);
    oOutlinePath.lineTo(moPointG.x, moPointG.y);
    oOutlinePath.lineTo(moPointH.x, moPointH.y);
    oOutlinePath.closePath();

    // The gradient starts at (B.x, A.y) = (40,56), the top-left of the shape's bounding box, and
    // ends one grid size further on each axis.
    oGraphics.setPaint(new GradientPaint(moPointB.x, moPointA.y, getIconColor("gradient.light.begin"), 
                                         moPointB.x + getGridSize(), moPointA.y + getGridSize(), 
                                         getIconColor("gradient.light.end")));

    oGraphics.fill(oOutlinePath);

  } // paintIconBackground

  protected void paintIconOutline(Component aoComponent, Graphics aoGraphics, int aiX, int aiY) {

    Graphics2D oGraphics;
    GeneralPath oCutoutPath;
    GeneralPath oOutlinePath;

    oGraphics = (Graphics2D)aoGraphics;

    oCutoutPath = new GeneralPath();
    oCutoutPath.moveTo(moPointI.x, moPointI.y);
    oCutoutPath.lineTo(moPointJ.x, moPointJ.y);
    oCutoutPath.lineTo(moPointK.x, moPointK.y);
    oCutoutPath.lineTo(moPointL.x, moPointL.y);

    // The light line is drawn before the outline, so the outline's stroke covers its two ends
    // where they meet.
    oGraphics.setColor(getIconColor("outline.light"));
    oGraphics.setStroke(new BasicStroke(getOutlineSize(), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
    oGraphics.draw(oCutoutPath);

    oOutlinePath = new GeneralPath();
    oOutlinePath.moveTo(moPointA.x, moPointA.y);
    oOutlinePath.lineTo(moPointB.x, moPointB.y);
    oOutlinePath.lineTo(moPointC.x, moPointC.y);
    oOutlinePath.lineTo(moPointD.x, moPointD.y);
    oOutlinePath.lineTo(moPointE.x, moPointE.y);
    oOutlinePath.lineTo(moPointF.x, moPointF.y);
    oOutlinePath.lineTo(moPointG.x, moPointG.y);
    oOutlinePath.lineTo(moPointH.x, moPointH.y);
    oOutlinePath.closePath();

    // Same path as the background fill, stroked in the darker outline color on top of the fill
    // painted earlier.
    oGraphics.setColor(getIconColor("outline"));
    oGraphics.setStroke(new BasicStroke(getOutlineSize(), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
    oGraphics.draw(oOutlinePath);

  } // paintIconOutline

} // class CloseIcon
