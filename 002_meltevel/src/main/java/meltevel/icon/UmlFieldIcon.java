/*
 * Paints one flat rectangle, 144 by 48 grid units and centred on 128 in both directions, filled
 * with a gradient and outlined. The outline is built once in the constructor and reused by each
 * paint, which scales grid units to the icon size before filling and then stroking it.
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

public class UmlFieldIcon extends ProgramIcon
{
    private Float moTopLeft =      new Float( 56.0f, 104.0f);
    private Float moBottomLeft =   new Float( 56.0f, 152.0f);
    private Float moBottomRight =  new Float(200.0f, 152.0f);
    private Float moTopRight =     new Float(200.0f, 104.0f);
    private GeneralPath moOutline;

    public UmlFieldIcon()
    {
        moOutline = new GeneralPath();
        moOutline.moveTo(moTopLeft.x, moTopLeft.y);
        moOutline.lineTo(moBottomLeft.x, moBottomLeft.y);
        moOutline.lineTo(moBottomRight.x, moBottomRight.y);
        moOutline.lineTo(moTopRight.x, moTopRight.y);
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

        // Scaling must happen before fill and draw, because the path holds grid coordinates, not
        // pixels.
        oGraphics.scale((float)getIconWidth() / getGridSize(), 
                        (float)getIconHeight() / getGridSize());

        // The gradient starts at the rectangle's top-left and ends one grid size down and to the
        // right; beyond that it keeps the end color.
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
        // The stroke comes after the fill so the border stays visible over the gradient edge.
        oGraphics.draw(moOutline);
    }
}
