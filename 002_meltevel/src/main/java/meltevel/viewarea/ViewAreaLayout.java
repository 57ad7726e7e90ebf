/*
 * Lays out a view area's panes, headers and dividers from fractional coordinates stored on each of
 * them, scaled by the area's current size and floored to whole pixels. Each divider's thickness is
 * split so that the pane south or east of it gives up the larger share, size minus size/2, and the
 * pane north or west of it gives up size/2. This matches the divider's own span from location -
 * size/2 to location + the larger share. Each pane also gives up a strip on the side named by the
 * area's orientation, and its header sits there. While a pane is maximized, only it and its header
 * get space. The manager keeps no state of its own.
 */
package meltevel.viewarea;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.SwingConstants;

class ViewAreaLayout implements LayoutManager, SwingConstants
    {
    /********************************************************************************************
    * Constructor.
    *********************************************************************************************/
    public ViewAreaLayout()
        {
        }

    /********************************************************************************************
    * Lays out the ViewArea's children.
    * @param aoContainer the ViewArea
    *********************************************************************************************/
    public void layoutContainer(Container aoContainer)
        {
        // Any other container is ignored, so the manager does nothing unless it is installed on a
        // view area.
        if (!(aoContainer instanceof ViewArea))
            {
            return;
            }

        ViewArea oViewArea = (ViewArea)aoContainer;
        int iCount = aoContainer.getComponentCount();

        for (int iIndex = 0; iIndex < iCount; iIndex += 1)
            {
            Component oComponent = aoContainer.getComponent(iIndex);

            // Components of any other type keep whatever bounds they already have.
            if (oComponent instanceof ViewPane)
                {
                this.layoutViewPane(oViewArea, (ViewPane)oComponent);
                }
            else if (oComponent instanceof ViewHeader)
                {
                this.layoutViewHeader(oViewArea, (ViewHeader)oComponent);
                }
            else if (oComponent instanceof ViewDivider)
                {
                this.layoutViewDivider(oViewArea, (ViewDivider)oComponent);
                }
            }
        }

    /********************************************************************************************
    * Lays out the ViewArea's ViewPanes.
    * @param aoViewArea the ViewArea
    * @param aoPane the ViewPane
    *********************************************************************************************/
    void layoutViewPane(ViewArea aoViewArea, ViewPane aoPane)
        {
        Dimension oSize = aoViewArea.getSize();
        Insets oInsets = aoPane.getInsets();

        // Until the area has a nonzero size nothing is placed, and the pane keeps its previous
        // bounds.
        if (oSize.width == 0 | oSize.height == 0)
            {
            return;
            }

        int iOrientation = aoViewArea.getOrientation();
        int iDividerSize = aoViewArea.getDividerSize();
        // Example: divider size 5 gives a half share of 2 and a rest share of 3; for an odd size,
        // the extra pixel always goes to the rest share.
        int iDividerHalf = iDividerSize/2;
        int iDividerRest = iDividerSize - iDividerHalf;
        // Header thickness is the preferred height for top or bottom headers and the preferred
        // width for side headers; for any other orientation value, neither switch below takes a
        // header strip.
        int iHeaderSize = aoPane.getViewHeader().getPreferredSize().height;
        if  ((iOrientation == EAST) || (iOrientation == WEST))
	    {
	    iHeaderSize = aoPane.getViewHeader().getPreferredSize().width;
	    }
        ViewPane oMaximizedPane = aoViewArea.getMaximizedPane();

        if (oMaximizedPane != null)
            {
            // The maximized pane fills the whole area minus its header strip, and its inset on
            // that side overlaps the header. Example: area 800x600, header 24, top inset 1 give
            // bounds (0, 23, 800, 577).
            if (aoPane == oMaximizedPane)
                {
                switch (iOrientation)
                    {
                    //--------------------------------------------------------
                    // North
                    //--------------------------------------------------------
                    case NORTH:
                        aoPane.setBounds
                        (
                        0,
                        iHeaderSize - oInsets.top,
                        oSize.width,
                        oSize.height - (iHeaderSize - oInsets.top)
                        );
                        break;

                    case SOUTH:
                        aoPane.setBounds
                        (
                        0,
                        0,
                        oSize.width,
                        oSize.height - (iHeaderSize - oInsets.bottom)
                        );
                        break;


                    case WEST:
                        aoPane.setBounds
                        (
                        iHeaderSize - oInsets.left,
                        0,
                        oSize.width - (iHeaderSize - oInsets.left),
                        oSize.height
                        );
                        break;


                    case EAST:
                        aoPane.setBounds
                        (
                        0,
                        0,
                        oSize.width - (iHeaderSize - oInsets.right),
                        oSize.height
                        );
                        break;
                    }
                }
            else
                {
                // Other panes are collapsed to 0x0 rather than removed, so they stay children and
                // get real bounds again on the first layout with no maximized pane.
                aoPane.setBounds(0, 0, 0, 0);
                }

            return;
            }

        double dX1 = aoPane.mdX1;
        double dY1 = aoPane.mdY1;
        double dX2 = aoPane.mdX2;
        double dY2 = aoPane.mdY2;

        int iNewX = 0;
        int iNewY = 0;
        int iNewWidth = 0;
        int iNewHeight = 0;

        // Both edges are floored and the width is their difference, so two panes sharing a
        // fraction meet on the same pixel. Example: mdX1 0.25 and mdX2 0.5 at width 800 give x 200
        // and width 200.
        iNewX = (int)Math.floor((dX1 * oSize.width));
        iNewY = (int)Math.floor((dY1 * oSize.height));
        iNewWidth = (int)Math.floor((dX2 * oSize.width)) - iNewX;
        iNewHeight = (int)Math.floor((dY2 * oSize.height)) - iNewY;

        int iNorth = 0;
        int iSouth = 0;
        int iWest = 0;
        int iEast = 0;

        // An edge is trimmed only where a divider is attached to that side of the pane.
        if (aoPane.moNorthDivider != null)
            {
            iNorth = iDividerRest;
            }

        if (aoPane.moSouthDivider != null)
            {
            iSouth = iDividerHalf;
            }

        if (aoPane.moWestDivider != null)
            {
            iWest = iDividerRest;
            }

        if (aoPane.moEastDivider != null)
            {
            iEast = iDividerHalf;
            }

        // Example: a divider of size 5 at fraction 0.5 of width 800 covers 398..402, the pane to
        // its left ends at 400 - 2 = 398, and the pane to its right starts at 400 + 3 = 403.
        iNewX += iWest;
        iNewWidth -= iWest + iEast;

        iNewY += iNorth;
        iNewHeight -= iNorth + iSouth;

        switch (iOrientation)
            {
            //----------------------------------------------------------------
            // North
            //----------------------------------------------------------------
            case NORTH:
                // The header strip is taken after divider trimming and reduced by the pane's inset
                // on that side, so the pane's border row lies on the header's last row; header 20
                // with top inset 1 moves the top down by 19.
                iNewY += (iHeaderSize - oInsets.top);
                iNewHeight -= (iHeaderSize - oInsets.top);
                break;

            case SOUTH:
                // South and east headers sit at the far edge, so only the size shrinks and the
                // origin stays.
                iNewHeight -= (iHeaderSize - oInsets.bottom);
                break;

            case WEST:
                iNewX += (iHeaderSize - oInsets.left);
                iNewWidth -= (iHeaderSize - oInsets.left);
                break;

            case EAST:
                iNewWidth -= (iHeaderSize - oInsets.right);
                break;

            }

        aoPane.setBounds(iNewX, iNewY, iNewWidth, iNewHeight);
        }

    /********************************************************************************************
    * Lays out the ViewArea's ViewHeaders.
    * @param aoViewArea the ViewArea
    * @param aoHeader the ViewHeader
    *********************************************************************************************/
    void layoutViewHeader(ViewArea aoViewArea, ViewHeader aoHeader)
        {
        Dimension oSize = aoViewArea.getSize();

        if (oSize.width == 0 | oSize.height == 0)
            {
            return;
            }

        int iOrientation = aoViewArea.getOrientation();
        int iDividerSize = aoViewArea.getDividerSize();
        int iDividerHalf = iDividerSize/2;
        int iDividerRest = iDividerSize - iDividerHalf;
        int iHeaderSize = aoHeader.getPreferredSize().height;
        if  ((iOrientation == EAST) || (iOrientation == WEST))
        	{
        	iHeaderSize = aoHeader.getPreferredSize().width;
        	}

        ViewPane oMaximizedPane = aoViewArea.getMaximizedPane();

        if (oMaximizedPane != null)
            {
            // Only the maximized pane's header is shown, spanning the whole edge named by the
            // orientation; every other header is collapsed to 0x0.
            if (aoHeader == oMaximizedPane.getViewHeader())
                {
                switch (iOrientation)
                    {
                    //--------------------------------------------------------
                    // North
                    //--------------------------------------------------------
                    case NORTH:
                        aoHeader.setBounds(0, 0, oSize.width, iHeaderSize);
                        break;

                    case EAST:
                        aoHeader.setBounds(oSize.width-iHeaderSize, 0, iHeaderSize, oSize.height);
                        break;

                    case SOUTH:
                        aoHeader.setBounds(0, oSize.height-iHeaderSize, oSize.width, iHeaderSize);
                        break;

                    case WEST:
                        aoHeader.setBounds(0, 0, iHeaderSize, oSize.height);
                        break;

                    }
                }
            else
                {
                aoHeader.setBounds(0, 0, 0, 0);
                }

            return;
            }

        double dA = 0;
        double dB = 0;
        double dLocation = 0;
        int iNewX = 0;
        int iNewY = 0;
        int iNewWidth = 0;
        int iNewHeight = 0;

        // The header's long side follows the pane's span on the matching axis, and its short side
        // is the header thickness placed at the pane's edge. North and west headers start at the
        // pane's top or left fraction; south and east headers end at its bottom or right fraction.
        // Any other orientation leaves every value zero, and none of the adjustments below match,
        // so the header gets 0x0.
        switch (iOrientation)
            {
            case NORTH:
                dA = aoHeader.moPane.mdX1;
                dB = aoHeader.moPane.mdX2;
                dLocation = aoHeader.moPane.mdY1;
                iNewX = (int)Math.floor((dA * oSize.width));
                iNewX = (int)Math.floor((dA * oSize.width));
                iNewWidth = ((int)Math.floor((dB * oSize.width)) - iNewX);
                iNewY = (int)Math.floor((dLocation * oSize.height));
                iNewHeight = iHeaderSize;
                break;

            case EAST:
                dA = aoHeader.moPane.mdY1;
                dB = aoHeader.moPane.mdY2;
                dLocation = aoHeader.moPane.mdX2;
                iNewX = ((int)Math.floor((dLocation * oSize.width))) - iHeaderSize;
                iNewWidth = iHeaderSize;
                iNewY = (int)Math.floor((dA * oSize.height));
                iNewHeight = (int)Math.floor((dB * oSize.height)) - iNewY;
                break;

            case SOUTH:
                dA = aoHeader.moPane.mdX1;
                dB = aoHeader.moPane.mdX2;
                dLocation = aoHeader.moPane.mdY2;
                iNewX = (int)Math.floor((dA * oSize.width));
                iNewWidth = ((int)Math.floor((dB * oSize.width)) - iNewX);
                iNewY = ((int)Math.floor((dLocation * oSize.height))) - iHeaderSize;
                iNewHeight = iHeaderSize;
                break;

            case WEST:
                dA = aoHeader.moPane.mdY1;
                dB = aoHeader.moPane.mdY2;
                dLocation = aoHeader.moPane.mdX1;
                iNewX = (int)Math.floor((dLocation * oSize.width));
                iNewWidth = iHeaderSize;
                iNewY = (int)Math.floor((dA * oSize.height));
                iNewHeight = (int)Math.floor((dB * oSize.height)) - iNewY;
                break;
            default:
                break;
            }

        // The divider shares match those used for the pane, so the header and the pane line up
        // along the same edges.
        int iNorth = 0;
        int iSouth = 0;
        int iWest = 0;
        int iEast = 0;

        if (aoHeader.moPane.moNorthDivider != null)
            {
            iNorth = iDividerRest;
            }

        if (aoHeader.moPane.moSouthDivider != null)
            {
            iSouth = iDividerHalf;
            }

        if (aoHeader.moPane.moWestDivider != null)
            {
            iWest = iDividerRest;
            }

        if (aoHeader.moPane.moEastDivider != null)
            {
            iEast = iDividerHalf;
            }



       if (iOrientation == NORTH)
       {
        iNewY += iNorth;
        iNewX += iWest;
        iNewWidth -= iWest + iEast;
      }


       if (iOrientation == SOUTH)
       {
        // A south header sits at the pane's bottom, so a south divider moves it up by the half
        // share instead of shortening it.
        iNewY -= iSouth;
        iNewX += iWest;
        iNewWidth -= iWest + iEast;
      }


      if (iOrientation == WEST)
      {
       iNewX += iWest;
       iNewY += iNorth;
       iNewHeight -= iNorth + iSouth;
       }


        if (iOrientation == EAST)
      {
       // Likewise, an east header moves left by the half share of an east divider.
       iNewX -= iEast;
       iNewY += iNorth;
       iNewHeight -= iNorth + iSouth;
     }




        aoHeader.setBounds(iNewX, iNewY, iNewWidth, iNewHeight);
        }

    /********************************************************************************************
    * Lays out the ViewArea's ViewDividers.
    * @param aoViewArea the ViewArea.
    * @param aoDivider the ViewDivider
    *********************************************************************************************/
    void layoutViewDivider(ViewArea aoViewArea, ViewDivider aoDivider)
        {
        //--------------------------------------------------------------------
        // If the ViewArea size is still 0, just return.
        //--------------------------------------------------------------------
        Dimension oSize = aoViewArea.getSize();

        if (oSize.width == 0 | oSize.height == 0)
            {
            return;
            }

        int iDividerSize = aoViewArea.getDividerSize();
        int iDividerHalf = iDividerSize/2;
        int iDividerRest = iDividerSize - iDividerHalf;

        ViewPane oMaximizedPane = aoViewArea.getMaximizedPane();

        // While any pane is maximized, every divider is collapsed to 0x0, so none of them paints.
        if (oMaximizedPane != null)
            {
            aoDivider.setBounds(0, 0, 0, 0);
            return;
            }

        // mdLocation is the divider's position across its line, and mdA to mdB is its span along
        // it, each scaled by the area size on the matching axis.
        double dA = aoDivider.mdA;
        double dB = aoDivider.mdB;
        double dLocation = aoDivider.mdLocation;
        int iNewX = 0;
        int iNewY = 0;
        int iNewWidth = 0;
        int iNewHeight = 0;

        int iViewOrientation = aoViewArea.getOrientation();

        // A VERTICAL divider is a column positioned by its location on x and its span on y; any
        // other orientation value is laid out as a row.
        if (aoDivider.miOrientation == VERTICAL)
            {
            // Example: location 0.5 at width 800 with size 5 gives x = floor(400 - 2) = 398 and
            // width 5, covering 398..402.
            iNewX = (int)Math.floor((dLocation * oSize.width) - iDividerHalf);
            iNewY = (int)Math.floor((dA * oSize.height));
            iNewWidth = iDividerSize;
            iNewHeight = ((int)Math.floor((dB * oSize.height)) - iNewY);

            // Where another divider meets an end, this divider starts after or stops before that
            // divider's span by the same rest and half shares, so the crossing divider keeps the
            // corner and the two do not overlap.
            int iNorth = (aoDivider.moDividerA == null ? 0 : iDividerRest);
            int iSouth = (aoDivider.moDividerB == null ? 0 : iDividerHalf);

            iNewY += iNorth;
            iNewHeight -= iNorth + iSouth;
            }
        else
            {
            iNewX = (int)Math.floor((dA * oSize.width));
            iNewY = (int)Math.floor((dLocation * oSize.height) - iDividerHalf);
            iNewWidth = (int)Math.floor((dB * oSize.width)) - iNewX;
            iNewHeight = iDividerSize;

            int iWest = (aoDivider.moDividerA == null ? 0 : iDividerRest);
            int iEast = (aoDivider.moDividerB == null ? 0 : iDividerHalf);

            iNewX += iWest;
            iNewWidth -= iWest + iEast;
            }

        aoDivider.setBounds(iNewX, iNewY, iNewWidth, iNewHeight);
        }

    /********************************************************************************************
    * @param aoContainer
    *********************************************************************************************/
    public Dimension minimumLayoutSize(Container aoContainer)
        {
        // Both size queries return what the view area reports for itself; nothing is computed from
        // the children.
        return aoContainer.getMinimumSize();
        }

    /********************************************************************************************
    * @param aoContainer
    *********************************************************************************************/
    public Dimension preferredLayoutSize(Container aoContainer)
        {
        return aoContainer.getPreferredSize();
        }

    /********************************************************************************************
    * @param aoComponent
    *********************************************************************************************/
    public void addLayoutComponent(String asName, Component aoComponent)
        {
        }

    /********************************************************************************************
    * @param aoComponent
    *********************************************************************************************/
    public void removeLayoutComponent(Component aoComponent)
        {
        }
    }
