/*
 * Paints an open-folder icon from fixed points on a square grid, scaled to the icon's width and
 * height. paintIcon prepares a private copy of the caller's Graphics and hands it first to
 * paintIconBackground, which fills the folder's back with a light gradient, then to
 * paintIconOutline, which strokes that back and lays a darker front flap over it. Colors come from
 * getIconColor by key, and stroke width and grid size from inherited getters, so every coordinate
 * here is in grid units rather than pixels.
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

public class FolderOpenIcon
  extends ProgramIcon
{
  /**
   * Points A to H, taken in order and closed back to A, outline the folder's back: the tab runs
   * along y 56 between A and H, slopes down from H to G, and the back's top edge sits at y 72 from
   * G to F.
   */
  private Point2D.Float  moPointA = new Point2D.Float(72F,  56F);
  private Point2D.Float  moPointB = new Point2D.Float(40F,  88F);
  private Point2D.Float  moPointC = new Point2D.Float(40F, 200F);
  private Point2D.Float  moPointD = new Point2D.Float(216F,  200F);
  private Point2D.Float  moPointE = new Point2D.Float(216F,  88F);
  private Point2D.Float  moPointF = new Point2D.Float(200F,  72F);
  private Point2D.Float  moPointG = new Point2D.Float(136F,  72F);
  private Point2D.Float  moPointH = new Point2D.Float(120F,  56F);
  private Point2D.Float  moPointI = new Point2D.Float( 24F,  120F);
  private Point2D.Float  moPointJ = new Point2D.Float( 40F,  200F);
  private Point2D.Float  moPointK = new Point2D.Float(216F, 200F);
  private Point2D.Float  moPointL = new Point2D.Float(200F, 120F);


  /**
   * A copy of the caller's Graphics is translated and scaled before the helpers run. Both receive
   * that same copy, so they draw in grid units. Background must come first, because the outline
   * step paints the front flap over the back.
   */
  public void paintIcon(Component aoComponent, Graphics aoGraphics, int aiX, int aiY)
  {
    // create() gives a separate Graphics, so the hints, translation and scale below never reach
    // the caller's object, and the dispose() at the end releases it.
    Graphics2D oGraphics = (Graphics2D)aoGraphics.create();
    // Set rendering hints
    oGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,     RenderingHints.VALUE_ANTIALIAS_ON);
    oGraphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    // Transform from icon to grid resolution
    oGraphics.translate(aiX, aiY);
    // Translation comes first so aiX and aiY stay in pixels, and the scale then maps grid units to
    // pixels; the float casts avoid integer division, which would give 0 whenever the icon is
    // smaller than the grid. For example, a 16-pixel icon on a 256 grid scales by 0.0625, putting
    // D at (13.5, 12.5).
    oGraphics.scale((float)this.getIconWidth()/(float)this.getGridSize(), ((float)this.getIconHeight()/(float)this.getGridSize()));
    // Paint icon background
    this.paintIconBackground(aoComponent, oGraphics, aiX, aiY);
    // Paint icon outline
    this.paintIconOutline(aoComponent, oGraphics, aiX, aiY);
    oGraphics.dispose();
  }


  protected void paintIconBackground(Component aoComponent, Graphics aoGraphics, int aiX, int aiY)
  {
    // Get graphics reference
    Graphics2D oGraphics = (Graphics2D)aoGraphics;
    // Create the icon outline shape 
    GeneralPath oOutlinePath = new GeneralPath();
    oOutlinePath.moveTo(this.moPointA.x, this.moPointA.y);
    oOutlinePath.lineTo(this.moPointB.x, this.moPointB.y);
    oOutlinePath.lineTo(this.moPointC.x, this.moPointC.y);
    oOutlinePath.lineTo(this.moPointD.x, this.moPointD.y);
    oOutlinePath.lineTo(this.moPointE.x, this.moPointE.y);
    oOutlinePath.lineTo(this.moPointF.x, this.moPointF.y);
    oOutlinePath.lineTo(this.moPointG.x, this.moPointG.y);
    oOutlinePath.lineTo(this.moPointH.x, this.moPointH.y);
    oOutlinePath.closePath();
    // Draw a gradiated background
    oGraphics.setPaint(new GradientPaint(this.moPointB.x, this.moPointA.y, this.getIconColor("gradient.light.begin"), this.moPointB.x+this.getGridSize(), this.moPointA.y+this.getGridSize(), this.getIconColor("gradient.light.end")));
    oGraphics.fill(oOutlinePath);
  }


  /**
   * Strokes the back first, then fills the flap so it covers the part of that outline it overlaps,
   * such as the back's left edge at x 40 below y 120, and finally strokes the flap on top.
   */
  protected void paintIconOutline(Component aoComponent, Graphics aoGraphics, int aiX, int aiY)
  {
    // Get graphics reference
    Graphics2D oGraphics = (Graphics2D)aoGraphics;
    // Create the icon outline shape 
    GeneralPath oOutlinePath = new GeneralPath();
    oOutlinePath.moveTo(this.moPointA.x, this.moPointA.y);
    oOutlinePath.lineTo(this.moPointB.x, this.moPointB.y);
    oOutlinePath.lineTo(this.moPointC.x, this.moPointC.y);
    oOutlinePath.lineTo(this.moPointD.x, this.moPointD.y);
    oOutlinePath.lineTo(this.moPointE.x, this.moPointE.y);
    oOutlinePath.lineTo(this.moPointF.x, this.moPointF.y);
    oOutlinePath.lineTo(this.moPointG.x, this.moPointG.y);
    oOutlinePath.lineTo(this.moPointH.x, this.moPointH.y);
    oOutlinePath.closePath();
    // Draw the icon outline
    oGraphics.setColor(this.getIconColor("outline"));
    oGraphics.setStroke(new BasicStroke(this.getOutlineSize(), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
    oGraphics.draw(oOutlinePath);

    // Create the icon cutout shape 
    GeneralPath oCutoutPath = new GeneralPath();
    oCutoutPath.moveTo(this.moPointI.x, this.moPointI.y);
    oCutoutPath.lineTo(this.moPointJ.x, this.moPointJ.y);
    oCutoutPath.lineTo(this.moPointK.x, this.moPointK.y);
    oCutoutPath.lineTo(this.moPointL.x, this.moPointL.y);
    oCutoutPath.closePath();
    // Draw a gradiated background
    oGraphics.setPaint(new GradientPaint(this.moPointI.x, this.moPointI.y, this.getIconColor("gradient.dark.begin"), this.moPointI.x+this.getGridSize(), this.moPointI.y+this.getGridSize(), this.getIconColor("gradient.dark.end")));
    oGraphics.fill(oCutoutPath);
    // Draw the cutout outline
    oGraphics.setColor(this.getIconColor("outline"));
    oGraphics.setStroke(new BasicStroke(this.getOutlineSize(), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
    oGraphics.draw(oCutoutPath);
  }
}
