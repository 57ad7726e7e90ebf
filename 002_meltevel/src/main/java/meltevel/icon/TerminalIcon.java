/*
 * Draws three horizontal strokes of falling length on top of whatever the inherited view icon
 * paints. Each paint lets the superclass draw first, then builds a fresh path from the six
 * endpoint fields and strokes it in the outline color.
 */
package meltevel.icon;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D.Float;

public class TerminalIcon extends ViewIcon
{
    /**
     * Endpoints are in grid units: the lines run from x 56 to 184, 168 and 72, giving lengths 128,
     * 112 and 16, spaced 32 apart vertically.
     */
    private Float moLine1Start = new Float(56.0f, 120.0f);
    private Float moLine1End = new Float(184.0f, 120.0f);
    private Float moLine2Start = new Float(56.0f, 152.0f);
    private Float moLine2End = new Float(168.0f, 152.0f);
    private Float moLine3Start = new Float(56.0f, 184.0f);
    private Float moLine3End = new Float(72.0f, 184.0f);

    private Float moSpare1, moSpare2, moSpare3, moSpare4;
    private Float moSpare5, moSpare6, moSpare7, moSpare8;

    public void paintIcon(Component aoComponent, Graphics aoGraphics, int aiX, int aiY)
    {
        // The superclass paints first so these strokes land on top; no scale is applied here, so
        // the coordinates depend on the transform aoGraphics carries afterwards.
        super.paintIcon(aoComponent, aoGraphics, aiX, aiY);

        Graphics2D oGraphics = (Graphics2D)aoGraphics;
        GeneralPath oLinesPath = new GeneralPath();

         oLinesPath.moveTo(moLine1Start.x, moLine1Start.y);
         oLinesPath.lineTo(moLine1End.x, moLine1End.y);
         oLinesPath.moveTo(moLine2Start.x, moLine2Start.y);
         oLinesPath.lineTo(moLine2End.x, moLine2End.y);
         oLinesPath.moveTo(moLine3Start.x, moLine3Start.y);
         oLinesPath.lineTo(moLine3End.x, moLine3End.y);

        oGraphics.setColor(getIconColor("outline"));
        oGraphics.setStroke(new BasicStroke(getOutlineSize(), 
                                            BasicStroke.CAP_BUTT,
                                            BasicStroke.JOIN_ROUND));
        oGraphics.draw(oLinesPath);
    }
}
