/*
 * Paints a wide bar with an open right end and a row of five filled dots, using grid coordinates
 * scaled to the icon's size. paintIcon sets antialiasing, scales the graphics, builds the outline
 * and dot paths, fills the outline with a gradient, strokes it, and fills the dots last so they
 * sit above the fill.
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

public class ToolBarIcon extends ProgramIcon
{
    /**
     * The outline corners span 208 by 64 grid units; the dots sit on y 104, halfway between the
     * top at 72 and the bottom at 136.
     */
    private Float moOutlineTopRight    = new Float(232.0f, 72.0f);
    private Float moOutlineTopLeft     = new Float( 24.0f, 72.0f);
    private Float moOutlineBottomLeft  = new Float( 24.0f, 136.0f);
    private Float moOutlineBottomRight = new Float(232.0f, 136.0f);
    private Float moDot1 = new Float( 56.0f, 104.0f);
    private Float moDot2 = new Float( 88.0f, 104.0f);
    private Float moDot3 = new Float(120.0f, 104.0f);
    private Float moDot4 = new Float(168.0f, 104.0f);
    private Float moDot5 = new Float(200.0f, 104.0f);
    private Float moSpare1, moSpare2, moSpare3, moSpare4, moSpare5;

    public void paintIcon(Component aoComponent, Graphics aoGraphics, int aiX, int aiY)
    {
        Graphics2D oGraphics = (Graphics2D)aoGraphics;

        oGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
                                   RenderingHints.VALUE_ANTIALIAS_ON);
        oGraphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                                   RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

        // Maps grid units to pixels. For example, a 32-pixel icon with a grid size of 256 gives
        // 0.125, so x 232 lands at 29. This must come before every fill and draw.
        oGraphics.scale((float)getIconWidth() / getGridSize(), 
                        (float)getIconHeight() / getGridSize());

        GeneralPath oOutlinePath = new GeneralPath();
        // The path runs top-right, top-left, bottom-left, bottom-right and is never closed, so
        // draw strokes only three sides, while fill closes it implicitly and paints the whole
        // rectangle.
        oOutlinePath.moveTo(moOutlineTopRight.x, moOutlineTopRight.y);
        oOutlinePath.lineTo(moOutlineTopLeft.x, moOutlineTopLeft.y);
        oOutlinePath.lineTo(moOutlineBottomLeft.x, moOutlineBottomLeft.y);
        oOutlinePath.lineTo(moOutlineBottomRight.x, moOutlineBottomRight.y);

        GeneralPath oSymbolPath = new GeneralPath();
        // makeDot receives the shared path, so all five dots are filled together by the one fill
        // below.
        makeDot(oSymbolPath, moDot1); // 56, 104
        makeDot(oSymbolPath, moDot2); // 88, 104
        makeDot(oSymbolPath, moDot3); // 120, 104
        makeDot(oSymbolPath, moDot4); // 168, 104
        makeDot(oSymbolPath, moDot5); // 200, 104

        oGraphics.setPaint(new GradientPaint(moOutlineTopLeft.x, 
                                             moOutlineTopLeft.y, 
                                             getIconColor("gradient.light.begin"), 
                                             moOutlineTopLeft.x + getGridSize(), 
                                             moOutlineTopLeft.y + getGridSize(), 
                                             getIconColor("gradient.light.end")));
        oGraphics.fill(oOutlinePath);
        oGraphics.setColor(getIconColor("outline"));
        oGraphics.setStroke(new BasicStroke(getOutlineSize(), 
                                            BasicStroke.CAP_ROUND,
                                            BasicStroke.JOIN_ROUND));
        oGraphics.draw(oOutlinePath);

        oGraphics.setColor(getIconColor("outline"));
        oGraphics.fill(oSymbolPath);
    }
}
