package meltevel.icon;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;

/**
 * <p>Title: Program Icons</p>
 *
 * <p>Description: Icon graphics for various program objects.</p>
 */
public class JavaInitializerIcon extends ProgramIcon {

    // Shape point settings,
    private Point2D.Float moPointA = new Point2D.Float(56.0f, 56.0f);

    /**
     * B is read as the ellipse's width and height, so the circle spans 56..200 on both axes around
     * (128, 128).
     */
    private Point2D.Float moPointB = new Point2D.Float(144.0f, 144.0f);

    public JavaInitializerIcon() {
    }

    /**
     * Fills and then strokes the same ellipse, so the outline sits on the gradient. aiX and aiY do
     * not move it.
     */
    public void paintIcon(Component aoComponent, Graphics aoGraphics, int aiX, int aiY) {
        Graphics2D oGraphics = (Graphics2D) aoGraphics;

        // Set the user scale to match any passed width and height settings,
        oGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        oGraphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        oGraphics.scale((float) getIconWidth() / (float) getGridSize(), (float) getIconHeight()
            / (float) getGridSize());

        // Create the circle shape,
        Ellipse2D.Float oOutline = new Ellipse2D.Float(moPointA.x, moPointA.y, moPointB.x, moPointB.y);

        // Fill the circle,
        oGraphics.setPaint(new GradientPaint(moPointA.x,
            moPointA.y,
            getIconColor("gradient.light.begin"),
            moPointA.x + getGridSize(),
            moPointA.y + getGridSize(),
            getIconColor("gradient.light.end")));
        oGraphics.fill(oOutline);

        // Draw the outline,
        oGraphics.setColor(getIconColor("outline"));
        oGraphics.setStroke(new BasicStroke(getOutlineSize(), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        oGraphics.draw(oOutline);
    }
}
