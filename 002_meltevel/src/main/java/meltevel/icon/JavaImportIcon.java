package meltevel.icon;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

/**
 * <p>Title: Program Icons</p>
 *
 * <p>Description: Icon graphics for various program objects.</p>
 */
public class JavaImportIcon extends ProgramIcon {

    // Shape point settings,
    private Point2D.Float moPointA = new Point2D.Float(104.0f, 136.0f);

    private Point2D.Float moPointB = new Point2D.Float(152.0f, 232.0f);

    private Point2D.Float moPointC = new Point2D.Float(200.0f, 136.0f);

    /**
     * D and F are the top-left corners of the arc bounding boxes; E and G are read as width and
     * height, not as positions.
     */
    private Point2D.Float moPointD = new Point2D.Float(40.0f, 56.0f);

    private Point2D.Float moPointE = new Point2D.Float(96.0f, 160.0f);

    private Point2D.Float moPointF = new Point2D.Float(40.0f, 24.0f);

    private Point2D.Float moPointG = new Point2D.Float(128.0f, 224.0f);

    public JavaImportIcon() {
    }

    /**
     * Shapes use fixed grid coordinates; aiX and aiY are passed on but move nothing. The hints,
     * scale, paint, stroke and color set here stay on the passed graphics after return.
     */
    public void paintIcon(Component aoComponent, Graphics aoGraphics, int aiX, int aiY) {
        Graphics2D oGraphics = (Graphics2D) aoGraphics;

        // Set the user scale to match any passed width and height settings,
        oGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        oGraphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        // Maps grid units to pixels: a 16-pixel icon on a 256-unit grid scales by 16 / 256 =
        // 0.0625. The scale multiplies into any transform the graphics already has.
        oGraphics.scale((float) getIconWidth() / (float) getGridSize(), (float) getIconHeight()
            / (float) getGridSize());

        // Draw the background first,
        paintIconBackground(aoComponent, aoGraphics, aiX, aiY);

        // Draw the outline next,
        paintIconOutline(aoComponent, aoGraphics, aiX, aiY);
    }

    /**
     * Paints a background for the Java program icon.
     */
    protected void paintIconBackground(Component aoComponent, Graphics aoGraphics, int aiX, int aiY) {
        Graphics2D oGraphics = (Graphics2D) aoGraphics;

        // Create the outline,
        GeneralPath oOutlinePath = new GeneralPath();
        // Triangle with its flat top edge on y = 136 and its tip at B, pointing down.
        oOutlinePath.moveTo(moPointA.x, moPointA.y);
        oOutlinePath.lineTo(moPointB.x, moPointB.y);
        oOutlinePath.lineTo(moPointC.x, moPointC.y);
        oOutlinePath.closePath();

        // Fill the outline,
        oGraphics.setPaint(new GradientPaint(moPointA.x,
            moPointA.y,
            getIconColor("gradient.light.begin"),
            moPointA.x + getGridSize(),
            moPointA.y + getGridSize(),
            getIconColor("gradient.light.end")));
        // The gradient runs diagonally from A across one grid size; past that point the end color
        // holds.
        oGraphics.fill(oOutlinePath);

        // Create an arrow inside shape,
        Arc2D oArrowInside = new Arc2D.Float(moPointD.x,
            moPointD.y,
            moPointE.x,
            moPointE.y,
            0.0f,
            180.0f,
            Arc2D.OPEN);

        // Create an arrow outside shape,
        Arc2D oArrowOutside = new Arc2D.Float(moPointF.x,
            moPointF.y,
            moPointG.x,
            moPointG.y,
            0.0f,
            180.0f,
            Arc2D.OPEN);

        // Create the arrow shape,
        GeneralPath oShaftPath = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
        // Inner arc spans x 40..136 and outer x 40..168, both ending on y = 136 (56 + 160 / 2 and
        // 24 + 224 / 2). At the right this leaves a 32-wide band centred on x = 152, above the tip
        // B.
        oShaftPath.append(oArrowOutside, false);
        oShaftPath.append(oArrowInside, false);
        // Even-odd winding makes the inner half-ellipse a hole in the outer one, and the fill
        // closes each arc along y = 136, so only the curved band is painted.
        oShaftPath.closePath();

        // Fill the arrow shape,
        oGraphics.setPaint(new GradientPaint(moPointF.x,
            moPointF.y,
            getIconColor("gradient.dark.begin"),
            moPointF.x + getGridSize(),
            moPointF.y + getGridSize(),
            getIconColor("gradient.dark.end")));
        oGraphics.fill(oShaftPath);
    }

    /**
     * Paints an outline for the Java program icon.
     */
    protected void paintIconOutline(Component aoComponent, Graphics aoGraphics, int aiX, int aiY) {
        Graphics2D oGraphics = (Graphics2D) aoGraphics;

        // Create the outline,
        GeneralPath oOutlinePath = new GeneralPath();
        oOutlinePath.moveTo(moPointA.x, moPointA.y);
        oOutlinePath.lineTo(moPointB.x, moPointB.y);
        oOutlinePath.lineTo(moPointC.x, moPointC.y);
        oOutlinePath.closePath();

        // Draw the outline,
        oGraphics.setColor(getIconColor("outline"));
        oGraphics.setStroke(new BasicStroke(getOutlineSize(), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        // The triangle's top edge also closes the shaft's right end, which lies on it between x
        // 136 and 168.
        oGraphics.draw(oOutlinePath);

        // Create an arrow inside shape,
        Arc2D oArrowInside = new Arc2D.Float(moPointD.x,
            moPointD.y,
            moPointE.x,
            moPointE.y,
            0.0f,
            180.0f,
            Arc2D.OPEN);

        // Draw the arrow inside,
        oGraphics.setColor(getIconColor("outline"));
        oGraphics.setStroke(new BasicStroke(getOutlineSize(), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        // Arcs are stroked open, without their chords, so no line crosses the shaft's base. These
        // shapes must match the ones filled in paintIconBackground.
        oGraphics.draw(oArrowInside);

        // Create an arrow outside shape,
        Arc2D oArrowOutside = new Arc2D.Float(moPointF.x,
            moPointF.y,
            moPointG.x,
            moPointG.y,
            0.0f,
            180.0f,
            Arc2D.OPEN);

        // Draw the arrow outside,
        oGraphics.setColor(getIconColor("outline"));
        oGraphics.setStroke(new BasicStroke(getOutlineSize(), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        oGraphics.draw(oArrowOutside);
    }
}
