/*
 * Draws a "jump to line" icon: a square page, five horizontal text lines on it, and a downward
 * arrow over them. All points are in grid units, and paintIcon scales the Graphics to the icon
 * size before drawing. It builds three paths first and then paints them in layers: page fill, text
 * lines, arrow fill, and finally the arrow and page outlines. This order puts the arrow over the
 * lines, and it lets the outlines sit on top of every fill.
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

/**
 * <p>Title: Program Icons</p>
 *
 * <p>Description: Icon graphics for various program objects.</p>
 */

public class JumpToLineIcon extends ProgramIcon {

    // Program outline settings,
    private Point2D.Float moPointA = new Point2D.Float(24.0f, 24.0f);

    private Point2D.Float moPointB = new Point2D.Float(24.0f, 232.0f);

    private Point2D.Float moPointC = new Point2D.Float(232.0f, 232.0f);

    private Point2D.Float moPointD = new Point2D.Float(232.0f, 24.0f);

    // Line area settings,
    private Point2D.Float moPointE = new Point2D.Float(56.0f, 72.0f);

    /**
     * Each pair of points from E to N is one text line from x 56 to 200; the pairs are 32 units
     * apart, at y 72, 104, 136, 168 and 200.
     */
    private Point2D.Float moPointF = new Point2D.Float(200.0f, 72.0f);

    private Point2D.Float moPointG = new Point2D.Float(56.0f, 104.0f);

    private Point2D.Float moPointH = new Point2D.Float(200.0f, 104.0f);

    private Point2D.Float moPointI = new Point2D.Float(56.0f, 136.0f);

    private Point2D.Float moPointJ = new Point2D.Float(200.0f, 136.0f);

    private Point2D.Float moPointK = new Point2D.Float(56.0f, 168.0f);

    private Point2D.Float moPointL = new Point2D.Float(200.0f, 168.0f);

    private Point2D.Float moPointM = new Point2D.Float(56.0f, 200.0f);

    private Point2D.Float moPointN = new Point2D.Float(200.0f, 200.0f);

    // Arrow position settings,
    private Point2D.Float moPointO = new Point2D.Float(104.0f, 56.0f);

    /**
     * The shaft runs from x 104 to 152, so it is 48 units wide. The head spans x 72 to 184, and
     * its tip T lies at x 128, the midpoint of 72 and 184.
     */
    private Point2D.Float moPointP = new Point2D.Float(104.0f, 120.0f);

    private Point2D.Float moPointQ = new Point2D.Float(152.0f, 120.0f);

    private Point2D.Float moPointR = new Point2D.Float(152.0f, 56.0f);

    private Point2D.Float moPointS = new Point2D.Float(72.0f, 120.0f);

    private Point2D.Float moPointT = new Point2D.Float(128.0f, 176.0f);

    private Point2D.Float moPointU = new Point2D.Float(184.0f, 120.0f);

    public JumpToLineIcon() {
    }

    public void paintIcon(Component aoComponent, Graphics aoGraphics, int aiX, int aiY) {
        Graphics2D oGraphics = (Graphics2D) aoGraphics;

        // Set the user scale to match any passed width and height settings,
        oGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        oGraphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        // From here on one grid unit covers getIconWidth()/getGridSize() pixels across and
        // getIconHeight()/getGridSize() pixels down.
        oGraphics.scale((float) getIconWidth() / (float) getGridSize(), (float) getIconHeight()
            / (float) getGridSize());

        // Create the jump to program line area shape,
        GeneralPath oOutlinePath = new GeneralPath();
        oOutlinePath.moveTo(moPointA.x, moPointA.y);
        oOutlinePath.lineTo(moPointB.x, moPointB.y);
        oOutlinePath.lineTo(moPointC.x, moPointC.y);
        oOutlinePath.lineTo(moPointD.x, moPointD.y);
        oOutlinePath.closePath();

        // Create the program lines shape,
        GeneralPath oLinePath = new GeneralPath();
        oLinePath.moveTo(moPointE.x, moPointE.y);
        oLinePath.lineTo(moPointF.x, moPointF.y);
        // Each moveTo starts a new subpath, so the five lines stay separate segments and are not
        // joined by diagonals.
        oLinePath.moveTo(moPointG.x, moPointG.y);
        oLinePath.lineTo(moPointH.x, moPointH.y);
        oLinePath.moveTo(moPointI.x, moPointI.y);
        oLinePath.lineTo(moPointJ.x, moPointJ.y);
        oLinePath.moveTo(moPointK.x, moPointK.y);
        oLinePath.lineTo(moPointL.x, moPointL.y);
        oLinePath.moveTo(moPointM.x, moPointM.y);
        oLinePath.lineTo(moPointN.x, moPointN.y);

        // Create the jump to program line arrow shape,
        GeneralPath oArrowPath = new GeneralPath();
        oArrowPath.moveTo(moPointO.x, moPointO.y);
        oArrowPath.lineTo(moPointP.x, moPointP.y);
        oArrowPath.lineTo(moPointS.x, moPointS.y);
        oArrowPath.lineTo(moPointT.x, moPointT.y);
        oArrowPath.lineTo(moPointU.x, moPointU.y);
        oArrowPath.lineTo(moPointQ.x, moPointQ.y);
        // The path is left open. fill closes it on its own from R back to O, but draw does not
        // stroke that closing segment, so the top end of the shaft has no outline.
        oArrowPath.lineTo(moPointR.x, moPointR.y);

        // Fill the jump to program line area shape,
        oGraphics.setPaint(new GradientPaint(moPointA.x,
            moPointA.y,
            getIconColor("gradient.light.begin"),
            moPointA.x + getGridSize(),
            moPointA.y + getGridSize(),
            getIconColor("gradient.light.end")));
        // The page is filled first so that the lines and the arrow paint over it.
        oGraphics.fill(oOutlinePath);

        // Draw the program lines,
        oGraphics.setColor(getIconColor("outline.medium"));
        oGraphics.setStroke(new BasicStroke(getOutlineSize(), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        // The lines are stroked before the arrow is filled, so the arrow hides the parts of the
        // lines under it.
        oGraphics.draw(oLinePath);

        // Fill the jump to program line arrow shape,
        oGraphics.setPaint(new GradientPaint(moPointA.x,
            moPointA.y,
            getIconColor("gradient.light.begin"),
            moPointA.x + getGridSize(),
            moPointA.y + getGridSize(),
            getIconColor("gradient.light.end")));
        // The arrow's gradient is anchored at the page corner A rather than at the arrow, so the
        // arrow shares the page's shading.
        oGraphics.fill(oArrowPath);

        // Draw the arrow and area outlines,
        oGraphics.setColor(getIconColor("outline"));
        oGraphics.setStroke(new BasicStroke(getOutlineSize(), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        oGraphics.draw(oArrowPath);
        // The page outline is drawn last, so the border stays above every fill.
        oGraphics.draw(oOutlinePath);
    }
}
