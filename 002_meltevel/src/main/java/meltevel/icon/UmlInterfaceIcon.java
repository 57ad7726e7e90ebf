/*
 * Paints a square box with one horizontal bar near its top, giving a 48-unit upper compartment and
 * a 128-unit lower one. The constructor builds the closed outline once. Each paint turns on
 * antialiasing, scales grid units to the icon size, fills the box with a gradient, strokes it, and
 * then strokes the bar as a separate path.
 */
package meltevel.icon;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D.Float;

public class UmlInterfaceIcon extends ProgramIcon
{
    private Float moTopLeft =       new Float( 40.0f,  40.0f);
    private Float moBottomLeft =    new Float( 40.0f, 216.0f);
    private Float moBottomRight =   new Float(216.0f, 216.0f);
    private Float moTopRight =      new Float(216.0f,  40.0f);
    /**
     * The bar spans the box's full width at y 88, so its ends meet the left and right edges
     * exactly.
     */
    private Float moCrossBarStart = new Float( 40.0f,  88.0f);
    private Float moCrossBarEnd =   new Float(216.0f,  88.0f);
    private GeneralPath moOutline;

    public UmlInterfaceIcon()
    {
        moOutline = new GeneralPath();
        moOutline.moveTo(moTopLeft.x, moTopLeft.y);
        moOutline.lineTo(moBottomLeft.x, moBottomLeft.y);
        moOutline.lineTo(moBottomRight.x, moBottomRight.y);
        moOutline.lineTo(moTopRight.x, moTopRight.y);
        // Closing the path supplies the top edge from (216, 40) back to (40, 40).
        moOutline.closePath();
    }

    public void paintIcon(Component aoComponent, Graphics aoGraphics,
                          int aiX, int aiY)
    {
        Graphics2D oGraphics = (Graphics2D)aoGraphics;

        oGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
                                   RenderingHints.VALUE_ANTIALIAS_ON);
        oGraphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                                   RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

        // Every shape below uses grid coordinates, so the scale must be set first.
        oGraphics.scale((float)getIconWidth() / getGridSize(), 
                        (float)getIconHeight() / getGridSize());

        oGraphics.setPaint(new GradientPaint(moTopLeft.x, 
                                             moTopLeft.y, 
                                             getIconColor("gradient.light.begin"), 
                                             moTopLeft.x + getGridSize(), 
                                             moTopLeft.y + getGridSize(), 
                                             getIconColor("gradient.light.end")));
        oGraphics.fill(moOutline);

        oGraphics.setColor(getIconColor("outline"));
        oGraphics.setStroke(new BasicStroke(getOutlineSize(), 
                                            BasicStroke.CAP_ROUND,
                                            BasicStroke.JOIN_ROUND));
        // The border is stroked after the fill so it stays visible.
        oGraphics.draw(moOutline);

        GeneralPath oCrossBarPath = new GeneralPath();
        oCrossBarPath.moveTo(moCrossBarStart.x, moCrossBarStart.y);
        oCrossBarPath.lineTo(moCrossBarEnd.x, moCrossBarEnd.y);
        oGraphics.setColor(getIconColor("outline"));
        // Butt caps stop the bar at its endpoints; with round caps it would stick out half a
        // stroke width past the box sides.
        oGraphics.setStroke(new BasicStroke(getOutlineSize(), 
                                            BasicStroke.CAP_BUTT,
                                            BasicStroke.JOIN_ROUND));
        oGraphics.draw(oCrossBarPath);
    }
}
