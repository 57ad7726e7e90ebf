/*
 * Draws a jar icon: a body with cut-off corners and a flat lid sitting on top of it. Every point
 * is given in grid units, and paintIcon scales the Graphics once so that the whole grid maps onto
 * the icon's width and height. The body is then filled and outlined, then the lid is filled and
 * outlined. Painting the lid second means its bottom edge, which is the same G-to-H segment as the
 * body's top, is stroked a second time over the body.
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
public class JavaJarIcon extends ProgramIcon {

    // Shape point settings,
    private Point2D.Float moPointA = new Point2D.Float(56.0f, 88.0f);

    /**
     * Points A to H go around the body with every corner cut by 16 units; for example B (56,200)
     * steps to C (72,216) diagonally instead of meeting the bottom edge at a right angle.
     */
    private Point2D.Float moPointB = new Point2D.Float(56.0f, 200.0f);

    private Point2D.Float moPointC = new Point2D.Float(72.0f, 216.0f);

    private Point2D.Float moPointD = new Point2D.Float(184.0f, 216.0f);

    private Point2D.Float moPointE = new Point2D.Float(200.0f, 200.0f);

    private Point2D.Float moPointF = new Point2D.Float(200.0f, 88.0f);

    private Point2D.Float moPointG = new Point2D.Float(184.0f, 72.0f);

    private Point2D.Float moPointH = new Point2D.Float(72.0f, 72.0f);

    private Point2D.Float moPointI = new Point2D.Float(72.0f, 40.0f);

    private Point2D.Float moPointJ = new Point2D.Float(184.0f, 40.0f);

    public JavaJarIcon() {
    }

    public void paintIcon(Component aoComponent, Graphics aoGraphics, int aiX, int aiY) {
        Graphics2D oGraphics = (Graphics2D) aoGraphics;

        // Set the user scale to match any passed width and height settings,
        oGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        oGraphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        // After this call one grid unit covers getIconWidth()/getGridSize() pixels across and
        // getIconHeight()/getGridSize() pixels down; the scale stays on the passed Graphics.
        oGraphics.scale((float) getIconWidth() / (float) getGridSize(), (float) getIconHeight()
            / (float) getGridSize());

        // Draw the main jar shape next,
        GeneralPath oJar = new GeneralPath();
        oJar.moveTo(moPointA.x, moPointA.y);
        oJar.lineTo(moPointB.x, moPointB.y);
        oJar.lineTo(moPointC.x, moPointC.y);
        oJar.lineTo(moPointD.x, moPointD.y);
        oJar.lineTo(moPointE.x, moPointE.y);
        oJar.lineTo(moPointF.x, moPointF.y);
        oJar.lineTo(moPointG.x, moPointG.y);
        oJar.lineTo(moPointH.x, moPointH.y);
        // Closing joins H back to A, which makes the top-left corner cut.
        oJar.closePath();

        // Fill the jar,
        oGraphics.setPaint(new GradientPaint(moPointA.x,
            moPointA.y,
            getIconColor("gradient.light.begin"),
            moPointA.x + getGridSize(),
            moPointA.y + getGridSize(),
            getIconColor("gradient.light.end")));
        // The gradient runs diagonally from A to A plus one grid size on each axis, so the shading
        // blends toward the lower right.
        oGraphics.fill(oJar);

        // Draw the outline,
        oGraphics.setColor(getIconColor("outline"));
        oGraphics.setStroke(new BasicStroke(getOutlineSize(), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        // The stroke is drawn after the fill so that half of its width stays visible on top of the
        // fill's edge.
        oGraphics.draw(oJar);

        // Draw the lid next,
        GeneralPath oLid = new GeneralPath();
        // The lid starts at H and ends at G, the two top corners of the body, so lid and body
        // share one edge.
        oLid.moveTo(moPointH.x, moPointH.y);
        oLid.lineTo(moPointI.x, moPointI.y);
        oLid.lineTo(moPointJ.x, moPointJ.y);
        oLid.lineTo(moPointG.x, moPointG.y);
        oLid.closePath();

        // Fill the lid,
        oGraphics.setPaint(new GradientPaint(moPointA.x,
            moPointA.y,
            getIconColor("gradient.light.begin"),
            moPointA.x + getGridSize(),
            moPointA.y + getGridSize(),
            getIconColor("gradient.light.end")));
        // This uses the same gradient as the body, anchored at A rather than at the lid's own
        // corner, so the lid's shading continues the body's shading without restarting.
        oGraphics.fill(oLid);

        // Draw the outline,
        oGraphics.setColor(getIconColor("outline"));
        oGraphics.setStroke(new BasicStroke(getOutlineSize(), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        oGraphics.draw(oLid);
    }
}
