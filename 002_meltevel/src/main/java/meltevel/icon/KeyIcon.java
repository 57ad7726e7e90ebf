package meltevel.icon;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

/**
 * <p>Title: Program Icons</p>
 *
 * <p>Description: Icon graphics for various program objects.</p>
 */
public class KeyIcon extends ProgramIcon {

    // Key text letter,
    private String msLetter;

    /**
     * Keeps the letter as given. Null or empty is allowed and leaves the key blank.
     */
    public KeyIcon(String asLetter) {
        super();

        // Remember the text,
        msLetter = asLetter;

        // Base settings,
        moPointA = new Point2D.Float(24.0f, 24.0f);
        // B and D are read as width and height. The base spans 24..232, and the key spans 56..200
        // across and 40..184 down, so the key's centre is (128, 112).
        moPointB = new Point2D.Float(208.0f, 208.0f);

        // Key settings,
        moPointC = new Point2D.Float(56.0f, 40.0f);
        moPointD = new Point2D.Float(144.0f, 144.0f);
    }

    /**
     * The base is filled dark and the key light, both with gradients anchored at A, then one
     * stroke pass outlines both. The letter is drawn last so nothing covers it.
     */
    public void paintIcon(Component aoComponent, Graphics aoGraphics, int aiX, int aiY) {
        Graphics2D oGraphics = (Graphics2D) aoGraphics;

        // Set the user scale to match any passed width and height settings,
        oGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        oGraphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        oGraphics.scale((float) getIconWidth() / (float) getGridSize(), (float) getIconHeight()
            / (float) getGridSize());

        // Create the visual aspects of the icon,
        RoundRectangle2D.Float oBase = new RoundRectangle2D.Float(moPointA.x,
            moPointA.y,
            moPointB.x,
            moPointB.y,
            48.0f,
            48.0f);
        RoundRectangle2D.Float oKey = new RoundRectangle2D.Float(moPointC.x,
            moPointC.y,
            moPointD.x,
            moPointD.y,
            32.0f,
            32.0f);

        // Fill the base,
        oGraphics.setPaint(new GradientPaint(moPointA.x,
            moPointA.y,
            getIconColor("gradient.dark.begin"),
            moPointA.x + getGridSize(),
            moPointA.y + getGridSize(),
            getIconColor("gradient.dark.end")));
        oGraphics.fill(oBase);

        // Fill the key,
        oGraphics.setPaint(new GradientPaint(moPointA.x,
            moPointA.y,
            getIconColor("gradient.light.begin"),
            moPointA.x + getGridSize(),
            moPointA.y + getGridSize(),
            getIconColor("gradient.light.end")));
        oGraphics.fill(oKey);

        // Draw the outline,
        oGraphics.setColor(getIconColor("outline"));
        oGraphics.setStroke(new BasicStroke(getOutlineSize(), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        oGraphics.draw(oBase);
        oGraphics.draw(oKey);

        // Hand off painting the text letter,
        paintIconText(aoComponent, aoGraphics, aiX, aiY);
    }

    /**
     * Paints the key letter symbol.
     */
    public void paintIconText(Component aoComponent, Graphics aoGraphics, int aiX, int aiY) {
        // Don't paint anything if there is no valid letter to paint,
        if (msLetter == null || msLetter.length() < 1) {
            return;
        }

        // Local variables,
        Graphics2D oGraphics = (Graphics2D) aoGraphics;
        // Only the first character is drawn. This expects the grid scale from paintIcon to be in
        // place already.
        String sText = String.valueOf(msLetter.charAt(0));
        FontMetrics oFontMetrics;
        Font oFont;
        Rectangle2D oTextBounds;
        float fX, fY, fBannerHeight, fHCenterLine, fVCenterLine;

        // Select the font best suited to fit the given height,
        fHCenterLine = 128.0f;
        // These are the key face's centre: 56 + 144 / 2 = 128 across and 40 + 144 / 2 = 112 down.
        fVCenterLine = 112.0f;
        // Text height is (208 - 24) * 0.5 = 92 grid units.
        fBannerHeight = (moPointB.y - moPointA.y) * 0.5f;
        // The height is in grid units, since the scale is already on this graphics.
        oFont = findFontForHeight(oGraphics, oGraphics.getFont(), fBannerHeight);

        // Determine the width and height of the string,
        oFontMetrics = oGraphics.getFontMetrics(oFont);

        // Set the text font,
        oGraphics.setFont(oFont);

        // Determine the dimensions of the text string,
        oTextBounds = oFontMetrics.getStringBounds(sText, oGraphics);

        // Center the text horizontally on the icon,
        fX = fHCenterLine - (float) oTextBounds.getWidth() / 2.0f;

        // Center the text vertically on the icon,
        fY = fVCenterLine + ((float) oFontMetrics.getAscent() - (float) oFontMetrics.getLeading() - (float) oFontMetrics
            .getDescent()) / 2.0f;

        // Find the horizontal center line,
        Line2D.Float oHBaseCenter = new Line2D.Float(fX, moPointA.y, fX, moPointB.y);

        // Find the vertical center line,
        Line2D.Float oVBaseCenter = new Line2D.Float(moPointA.x, fY, moPointD.x, fY);

        // Find the horizontal cross-hair line,
        Line2D.Float oVCrossHair = new Line2D.Float(moPointA.x, fVCenterLine, moPointD.x, fVCenterLine);

        // Find the vertical cross-hair line,
        Line2D.Float oHCrossHair = new Line2D.Float(fHCenterLine, moPointA.y, fHCenterLine, moPointB.y);

        // Draw the string where we want it,
        oGraphics.setColor(getIconColor("outline"));
        // fX and fY are the baseline start. fX puts half the string width left of x = 128, and fY
        // sets the baseline (ascent - leading - descent) / 2 below y = 112. For example, ascent
        // 70, descent 20 and leading 0 give 112 + 25 = 137.
        oGraphics.drawString(sText, fX, fY);
    }
}
