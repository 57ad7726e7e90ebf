/*
 * Makes a transparent, draggable strip that sits inside a ViewArea and resizes the panes on either
 * side of it. Pressing the mouse focuses the ViewArea and records a drag anchor in ViewArea
 * coordinates. Each drag event sends the pointer's offset from that anchor to the ViewArea, which
 * reports how far the divider actually moved. The anchor is then shifted by that amount, and
 * releasing the mouse clears it.
 */
package meltevel.viewarea;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public abstract class ViewDivider extends JComponent implements SwingConstants
{
    int miOrientation;
    double mdA;
    double mdB;
    double mdLocation;
    ViewDivider moDividerA;
    ViewDivider moDividerB;
    Vector mvPanesA;
    Vector mvPanesB;
    Vector moNorthPanes;
    Vector moEastPanes;
    Vector moSouthPanes;
    Vector moWestPanes;

    private MouseHandler moMouseHandler;
    private MouseMotionHandler moMouseMotionHandler;
    private Point moDragAnchor;

    public ViewDivider(int aiOrientation) {
        miOrientation = aiOrientation;
        mvPanesA = new Vector<>();
        mvPanesB = new Vector<>();
        // The four directional lists are aliases of the two side lists, so north and west panes
        // share mvPanesA and south and east panes share mvPanesB.
        moNorthPanes = mvPanesA;
        moEastPanes = mvPanesB;
        moSouthPanes = mvPanesB;
        moWestPanes = mvPanesA;

        setOpaque(false);

        moMouseHandler = new MouseHandler(this);
        addMouseListener(moMouseHandler);
        moMouseMotionHandler = new MouseMotionHandler(this);
        addMouseMotionListener(moMouseMotionHandler);

        // A HORIZONTAL divider is dragged up and down, so it gets a south-resize cursor; any other
        // orientation gets east-resize.
        setCursor(Cursor.getPredefinedCursor((aiOrientation == HORIZONTAL) ? Cursor.S_RESIZE_CURSOR : Cursor.E_RESIZE_CURSOR));
    }

    public ViewArea getViewArea()
    {
        Component oParent = getParent();
        // Returns null when the divider has not been added directly to a ViewArea.
        return (oParent instanceof ViewArea) ? (ViewArea) oParent : null;
    }

    public int getOrientation()
    {
        return miOrientation;
    }

    private static class MouseHandler extends MouseAdapter {
        private final ViewDivider divider;

        private MouseHandler(ViewDivider divider) {
            this.divider = divider;
        }

        public void mousePressed(MouseEvent aoEvent) {
            ViewArea oViewArea = divider.getViewArea();
            oViewArea.requestFocusInWindow();
            // The anchor is stored in ViewArea coordinates because the divider's own coordinates
            // shift as it moves.
            divider.moDragAnchor = SwingUtilities.convertPoint(divider, aoEvent.getPoint(), oViewArea);
        }

        public void mouseReleased(MouseEvent aoEvent) {
            divider.moDragAnchor = null;
        }
    }

    private static class MouseMotionHandler extends MouseMotionAdapter {
        private final ViewDivider divider;

        private MouseMotionHandler(ViewDivider divider) {
            this.divider = divider;
        }

        public void mouseDragged(MouseEvent aoEvent) {
            int iDelta = 0;
            int iMovement = 0;
            ViewArea oViewArea = divider.getViewArea();
            Point oDragPoint = SwingUtilities.convertPoint(divider, aoEvent.getPoint(), oViewArea);
            // A VERTICAL divider moves along x. Example: anchor x=100, pointer x=130, so the delta
            // is 30; if the area allows only 10, the new anchor is 130+10-30=110, the divider's
            // real position.
            if (divider.miOrientation == VERTICAL) {
                iDelta = oDragPoint.x - divider.moDragAnchor.x;
                iMovement = oViewArea.moveDividerHorizontal(divider, iDelta);
                if (iMovement != iDelta) {
                    oDragPoint.x += iMovement - iDelta;
                }
            } else {
                iDelta = oDragPoint.y - divider.moDragAnchor.y;
                iMovement = oViewArea.moveDividerVertical(divider, iDelta);
                if (iMovement != iDelta) {
                    oDragPoint.y += iMovement - iDelta;
                }
            }
            divider.moDragAnchor = oDragPoint;
        }
    }
}
