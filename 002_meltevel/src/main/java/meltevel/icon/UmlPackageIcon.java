/*
 * Paints a body with a raised tab at its upper left and a bar along the base of the tab. The
 * constructor builds the six-point outline once. paintIcon turns on antialiasing, scales grid
 * units to the icon size, fills the outline with a gradient, strokes it, then strokes the bar as a
 * separate open path.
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

public class UmlPackageIcon extends ProgramIcon
{
    /**
     * The tab spans x 40 to 168 and y 56 to 88; the body spans x 40 to 216 and y 88 to 200.
     */
    private Float moTabTopLeft =     new Float( 40.0f,  56.0f);
    private Float moBottomLeft =     new Float( 40.0f, 200.0f);
    private Float moBottomRight =    new Float(216.0f, 200.0f);
    private Float moRightUpper =     new Float(216.0f,  88.0f);
    private Float moTabBottomRight = new Float(168.0f,  88.0f);
    private Float moTabTopRight =    new Float(168.0f,  56.0f);
    private Float moCrossBarStart =  new Float( 40.0f,  88.0f);
    private GeneralPath moOutline;

    public UmlPackageIcon()
    {
        moOutline = new GeneralPath();
        moOutline.moveTo(moTabTopLeft.x, moTabTopLeft.y);
        moOutline.lineTo(moBottomLeft.x, moBottomLeft.y);
        moOutline.lineTo(moBottomRight.x, moBottomRight.y);
        moOutline.lineTo(moRightUpper.x, moRightUpper.y);
        moOutline.lineTo(moTabBottomRight.x, moTabBottomRight.y);
        moOutline.lineTo(moTabTopRight.x, moTabTopRight.y);
        // The path runs down the left side, across the bottom, up to the body's top right, left to
        // the tab's lower corner and up the tab's right side; closePath then draws the tab's top
        // edge back to (40, 56).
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

        oGraphics.scale((float)getIconWidth() / getGridSize(), 
                        (float)getIconHeight() / getGridSize());

        oGraphics.setPaint(new GradientPaint(moTabTopLeft.x, 
                                             moTabTopLeft.y, 
                                             getIconColor("gradient.light.begin"), 
                                             moTabTopLeft.x + getGridSize(), 
                                             moTabTopLeft.y + getGridSize(), 
                                             getIconColor("gradient.light.end")));
        oGraphics.fill(moOutline);

        oGraphics.setColor(getIconColor("outline"));
        oGraphics.setStroke(new BasicStroke(getOutlineSize(), 
                                            BasicStroke.CAP_ROUND,
                                            BasicStroke.JOIN_ROUND));
        oGraphics.draw(moOutline);

        GeneralPath oCrossBarPath = new GeneralPath();
        oCrossBarPath.moveTo(moCrossBarStart.x, moCrossBarStart.y);
        // The bar ends at the tab's lower-right corner, so moving that point moves both the
        // outline notch and the bar; the bar runs 128 units along y 88.
        oCrossBarPath.lineTo(moTabBottomRight.x, moTabBottomRight.y);
        oGraphics.setColor(getIconColor("outline"));
        // Butt caps keep the bar from sticking out past the left edge and past the notch at x 168.
        oGraphics.setStroke(new BasicStroke(getOutlineSize(), 
                                            BasicStroke.CAP_BUTT,
                                            BasicStroke.JOIN_ROUND));
        oGraphics.draw(oCrossBarPath);
    }
}
