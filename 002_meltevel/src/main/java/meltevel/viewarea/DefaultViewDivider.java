/*
 * Paints a view-area divider as one solid block in the divider background color supplied by its
 * owning view area, and paints nothing else. The orientation goes straight to the base class, so
 * where the divider sits and which way it runs are decided elsewhere.
 */
package meltevel.viewarea;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

public class DefaultViewDivider extends ViewDivider
    {
    //------------------------------------------------------------------------
    // ViewDivider
    //------------------------------------------------------------------------
    public DefaultViewDivider(int aiOrientation)
        {
        super(aiOrientation);
        }

    //------------------------------------------------------------------------
    // Swing
    //------------------------------------------------------------------------
    private void paintBackground(Graphics aoGraphics,
	                             Dimension aoSize,
	                             Color aoColor)
        {
        Graphics2D oGraphics = (Graphics2D)aoGraphics;

        oGraphics.setColor(aoColor);
        // Fills from the origin to the full size, so the divider is a single flat rectangle in its
        // own coordinates.
        oGraphics.fillRect(0, 0, aoSize.width, aoSize.height);
        }

    //------------------------------------------------------------------------
    // Event Handling
    //------------------------------------------------------------------------
    public void paint(Graphics aoGraphics)
        {
        Dimension oSize = getSize();
        ViewArea oViewArea = getViewArea();

        // Skips painting while hidden or while it has zero width or height, which is what the
        // layout gives every divider while a pane is maximized.
        if (!isVisible() || oSize.width == 0 || oSize.height == 0)
            {
            return;
            }

        Color oForeground = oViewArea.getDividerForeground();
        Color oBackground = oViewArea.getDividerBackground();

        //--------------------------------------------------------------------
        // Paint the area behind the contents
        //--------------------------------------------------------------------
        paintBackground(aoGraphics, oSize, oBackground);
        }
    }
