/*
 * Paints a square box split into three compartments by two horizontal bars. The outline path is
 * built once in the constructor. Each paint enables antialiasing, scales grid units to the icon
 * size, fills the box with a diagonal gradient, strokes its border, then strokes the two bars over
 * it.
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

public class UmlClassIcon extends ProgramIcon
{
    /**
     * The box spans 40 to 216 on both axes, 176 units square; bars at y 88 and 152 give
     * compartments 48, 64 and 64 units tall.
     */
    private Float moTopLeft =       new Float( 40.0f,  40.0f);
    private Float moBottomLeft =    new Float( 40.0f, 216.0f);
    private Float moBottomRight =   new Float(216.0f, 216.0f);
    private Float moTopRight =      new Float(216.0f,  40.0f);
    private Float moCrossBarAStart = new Float( 40.0f,  88.0f);
    private Float moCrossBarAEnd =   new Float(216.0f,  88.0f);
    private Float moCrossBarBStart = new Float( 40.0f, 152.0f);
    private Float moCrossBarBEnd =   new Float(216.0f, 152.0f);
    private GeneralPath moOutline;

    public UmlClassIcon()
    {
        moOutline = new GeneralPath();
        moOutline.moveTo(moTopLeft.x, moTopLeft.y);
        moOutline.lineTo(moBottomLeft.x, moBottomLeft.y);
        moOutline.lineTo(moBottomRight.x, moBottomRight.y);
        moOutline.lineTo(moTopRight.x, moTopRight.y);
        // closePath adds the top edge back to the start, so the stroked border is complete and its
        // last corner also gets a round join.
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

        // The gradient runs diagonally from the top-left corner over one grid size; beyond that
        // end point GradientPaint keeps the end color.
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
        // Filling before drawing lets the border stroke cover the edge of the fill.
        oGraphics.draw(moOutline);

        // Draw horizontal cross bar 1
        GeneralPath oCrossBarAPath = new GeneralPath();
        oCrossBarAPath.moveTo(moCrossBarAStart.x, moCrossBarAStart.y);
        oCrossBarAPath.lineTo(moCrossBarAEnd.x, moCrossBarAEnd.y);
        oGraphics.setColor(getIconColor("outline"));
        // Butt caps end each bar exactly at x 40 and 216; round caps would push half the stroke
        // width past the box's sides.
        oGraphics.setStroke(new BasicStroke(getOutlineSize(), 
                                            BasicStroke.CAP_BUTT,
                                            BasicStroke.JOIN_ROUND));
        oGraphics.draw(oCrossBarAPath);

        // Draw horizontal cross bar 2
        GeneralPath oCrossBarBPath = new GeneralPath();
        oCrossBarBPath.moveTo(moCrossBarBStart.x, moCrossBarBStart.y);
        oCrossBarBPath.lineTo(moCrossBarBEnd.x, moCrossBarBEnd.y);
        oGraphics.setColor(getIconColor("outline"));
        oGraphics.setStroke(new BasicStroke(getOutlineSize(), 
                                            BasicStroke.CAP_BUTT,
                                            BasicStroke.JOIN_ROUND));
        oGraphics.draw(oCrossBarBPath);
    }
}
