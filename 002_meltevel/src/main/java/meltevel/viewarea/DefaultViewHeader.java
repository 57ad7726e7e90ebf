/*
 * Paints a view pane's header strip in four steps: a fill in the normal or selected colors taken
 * from the owning view area, a title shortened to fit, the child components, and finally a
 * one-pixel border. Top and bottom headers draw the title horizontally. Left and right headers
 * draw it rotated a quarter turn clockwise, so it reads downward. The view area supplies the
 * colors, the font, the minimum readable font height and the antialiasing choice. getTitle adds
 * the ellipsis, and paint trims further if the result still does not fit.
 */
package meltevel.viewarea;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.MatteBorder;

public class DefaultViewHeader extends ViewHeader
    {
    //------------------------------------------------------------------------
    // ViewHeader
    //------------------------------------------------------------------------
    public DefaultViewHeader()
        {
        //--------------------------------------------------------------------
        // Setup the layout manager
        //--------------------------------------------------------------------
        setLayout(new ViewHeaderLayout());
        setLookAndFeelValues();
        }

	//------------------------------------------------------------------------
	// Swing
	//------------------------------------------------------------------------
    public void updateUI()
        {
        // Reapplies the border before the base update so it picks up the new look and feel's dark
        // shadow color, since a MatteBorder offers no way to change its color later.
        setLookAndFeelValues();
        super.updateUI();
        }

    private void setLookAndFeelValues()
        {
	    setBorder(new MatteBorder(1, 1, 1, 1, UIManager.getColor("controlDkShadow")));
	    }

    //------------------------------------------------------------------------
    // Event Handling
    //------------------------------------------------------------------------
    public void paint(Graphics aoGraphics)
        {
        int iGap = getGap();
        Dimension oSize = getSize();
        Graphics2D oGraphics = (Graphics2D)aoGraphics;
        ViewArea oViewArea = moPane.getViewArea();

        // Nothing is drawn while hidden or zero-sized, which covers the headers of panes that the
        // layout collapses to 0x0 while another pane is maximized.
        if (!isVisible() || oSize.width == 0 || oSize.height == 0)
            {
            return;
            }

        int iViewOrientation = oViewArea.getOrientation();
        // NORTH and SOUTH headers are horizontal strips, so bVertical selects unrotated text; EAST
        // and WEST headers take the rotated branch.
        boolean bVertical = iViewOrientation == SwingConstants.NORTH ||
                            iViewOrientation == SwingConstants.SOUTH;
        boolean bDefault = getViewPane() == oViewArea.getDefaultViewPane();
        boolean bSelected = getViewPane() == oViewArea.getSelectedViewPane();
        Color oForeground = oViewArea.getHeaderForeground();
        Color oBackground = oViewArea.getHeaderBackground();

        if (bSelected)
            {
            oForeground = oViewArea.getHeaderSelectedForeground();
            oBackground = oViewArea.getHeaderSelectedBackground();
            }

        //--------------------------------------------------------------------
        // Paint the area behind the contents
        //--------------------------------------------------------------------
        oGraphics.setColor(oBackground);
        oGraphics.fillRect(0, 0, oSize.width, oSize.height);

        //--------------------------------------------------------------------
        // Render the title text.  We clip the rendered text if necessary, and
        // determine if there's sufficient room to display the text.
        //--------------------------------------------------------------------
        Font oCurrentFont = oViewArea.getFont();
        FontMetrics oCurrentMetrics = this.getFontMetrics(oCurrentFont);
        int iFontHeight = oCurrentMetrics.getAscent();
        String sTitle = this.getTitle();
        // Ascent stands in for font height here; when it is below the view area's minimum, the
        // title is skipped, but the background, children and border still paint.
        boolean bShowTitle = iFontHeight >= oViewArea.getMinimumFontSize();

        if (sTitle != null && bShowTitle)
            {
            // The hint is set on the passed Graphics and left in place, so the children painted
            // later in this call inherit it.
            if (oViewArea.isAntiAliasText())
                {
                oGraphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                                           RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                }

            oGraphics.setColor(oForeground);
            oGraphics.setFont(oCurrentFont);

            int iAscent = oCurrentMetrics.getAscent();

            if (bVertical)
                {
                // Example: height 20, gap 2, ascent 12 give x = 2 + 18*2 = 38 and baseline y = 20
                // - (4 + 2) = 14. The reserved term 18*3 + 2 = 56 leaves width - 94 for the title,
                // which is 106 at width 200.
                double dOrigenX = (double)iGap + ((double)oSize.height - (double)iGap)*2;
                double dOrigenY = (double)oSize.height - ((((double)oSize.height - (double)iAscent)/2)+2);
                double dAvailable = (double)oSize.width - dOrigenX -
                	            (((double)oSize.height - (double)iGap)*3 + (double)iGap);
                // getTitle measures by summing character widths, which can differ from
                // stringWidth, so the loop below drops trailing characters, dots included, until
                // the measured width fits or the string is empty.
                sTitle = getTitle(sTitle, oCurrentMetrics, (int)dAvailable);

                double dLength = oCurrentMetrics.stringWidth(sTitle);

                while (sTitle.length() > 0 && dLength > dAvailable)
                    {
                    sTitle = sTitle.substring(0, sTitle.length()-1);
                    dLength = oCurrentMetrics.stringWidth(sTitle);
                    }

                oGraphics.drawString(sTitle, (float)dOrigenX, (float)dOrigenY);
                }
            else
            	{
            	// Same geometry with width and height swapped: at width 20, gap 2, ascent 12, the
            	// baseline x is (20 - 12)/2 + 2 = 6, the text starts at y = 38, and height - 94 is
            	// left for it.
            	double dOrigenX = (((double)oSize.width - (double)iAscent)/2)+2;
            	double dOrigenY = (double)iGap + ((double)oSize.width - (double)iGap) * 2;
                double dAvailable = (double)oSize.height - dOrigenY -
                	            (((double)oSize.width - (double)iGap)*3 + (double)iGap);
                sTitle = getTitle(sTitle, oCurrentMetrics, (int)dAvailable);

                double dLength = oCurrentMetrics.stringWidth(sTitle);

                while (sTitle.length() > 0 && dLength > dAvailable)
                    {
                    sTitle = sTitle.substring(0, sTitle.length()-1);
                    dLength = oCurrentMetrics.stringWidth(sTitle);
                    }

            	// +pi/2 (clockwise rotation)
            	oGraphics.rotate(Math.PI / 2, dOrigenX, dOrigenY);
            	// Drawn while the transform is rotated about the text origin, so the origin stays
            	// put and the text runs downward; the rotation is undone right after, so children
            	// and border paint unrotated.
            	oGraphics.drawString(sTitle, (float)dOrigenX, (float)dOrigenY);
            	// -pi/2 (counterclockwise rotation)
            	oGraphics.rotate((-1) * (Math.PI / 2), dOrigenX, dOrigenY);
            	}
            }

        //--------------------------------------------------------------------
        // Render the children
        //--------------------------------------------------------------------
        paintChildren(aoGraphics);

        //--------------------------------------------------------------------
        // Render the border
        //--------------------------------------------------------------------
        paintBorder(aoGraphics);
        }

    /**
     * Returns an empty string for null or empty text and the text unchanged when it fits.
     * Otherwise it keeps the prefix before the character whose width, added to the width of "..."
     * and of the characters before it, first exceeds the space, then appends "...". Example: space
     * 50, "..." 9 wide, 8-pixel characters give totals 17, 25, 33, 41, 49, 57, so the loop stops
     * at index 5 and returns five characters plus "..." at 49 pixels.
     */
    protected String getTitle(String aoText,
                              FontMetrics aoFontMetrics,
                              int aiAvailableSpace)
        {
        int iCharacterIndex = 0;

        if (aoText == null || aoText.equals(""))
            {
            return "";
            }

        int aoTextWidth =
        SwingUtilities.computeStringWidth(aoFontMetrics, aoText);

        String sClipString = "...";

        // With zero or negative space the first character already overflows, leaving just "...";
        // paint then trims even that if it does not fit.
        if (aoTextWidth > aiAvailableSpace)
            {
            int iTotalWidth = SwingUtilities.computeStringWidth(aoFontMetrics,
                                                                sClipString);

            for (; iCharacterIndex < aoText.length(); iCharacterIndex += 1)
                {
                iTotalWidth += aoFontMetrics.charWidth(aoText.charAt(iCharacterIndex));

                if (iTotalWidth > aiAvailableSpace)
                    {
                    break;
                    }
                }

            aoText = aoText.substring(0, iCharacterIndex) + sClipString;
            }

        return aoText;
        }
    }
