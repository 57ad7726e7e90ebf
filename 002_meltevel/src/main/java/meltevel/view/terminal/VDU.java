package meltevel.view.terminal;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JScrollBar;
import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Visual display unit: a viewport onto a Display that holds the whole scroll-back buffer, one
 * display row per buffered line. The viewport sizes the Display through setSize, as the Display
 * expects, and a scrollbar given with setScrollbar moves the viewport over the buffer. Whenever
 * the buffer or the viewport is resized the view is put back on the bottom row.
 */
public class VDU extends JViewport {

    private Display moDisplay;
    private JScrollBar moScrollbar;

    private Dimension moViewSize = new Dimension();
    private Dimension moExtentSize = new Dimension();

//-------------------------------------------------------------------------------------------------

    public VDU(int aiColumns, int aiRows) {

        moDisplay = new Display(aiColumns, aiRows);

        setView(moDisplay);
        setOpaque(false);
        setFocusable(true);

        addChangeListener(new ViewportHandler());
        addMouseListener(new MouseHandler());

    }

//-------------------------------------------------------------------------------------------------

    public Display getDisplay() {

        return moDisplay;

    }

//-------------------------------------------------------------------------------------------------

    public void setForeground(Color aoColor) {

        super.setForeground(aoColor);

        // JViewport's constructor calls this before the display exists.
        if(moDisplay != null) moDisplay.setForeground(aoColor);

    }

//-------------------------------------------------------------------------------------------------

    public void setScrollbar(JScrollBar aoScrollbar) {

        moScrollbar = aoScrollbar;
        moScrollbar.addAdjustmentListener(new ScrollbarHandler());

    }

//-------------------------------------------------------------------------------------------------

    private class ViewportHandler implements ChangeListener {

        public void stateChanged(ChangeEvent aoEvent) {

            Dimension oViewSize = getViewSize();
            Dimension oExtentSize = getExtentSize();

            if(!oViewSize.equals(moViewSize) || !oExtentSize.equals(moExtentSize)) {

                moViewSize = oViewSize;
                moExtentSize = oExtentSize;

                setViewPosition(new Point(0, Math.max(0, oViewSize.height - oExtentSize.height)));

            }

            if(moScrollbar == null) return;

            Rectangle oViewRect = getViewRect();

            moScrollbar.setValues(oViewRect.y, oViewRect.height, 0, oViewSize.height);
            moScrollbar.setUnitIncrement(moDisplay.getScrollableUnitIncrement(oViewRect, JScrollBar.VERTICAL, 1));
            moScrollbar.setBlockIncrement(moDisplay.getScrollableBlockIncrement(oViewRect, JScrollBar.VERTICAL, 1));

        }

    }

//-------------------------------------------------------------------------------------------------

    private class ScrollbarHandler implements AdjustmentListener {

        public void adjustmentValueChanged(AdjustmentEvent aoEvent) {

            // setViewPosition fires no change when the position is the same, so the values set
            // by ViewportHandler do not come back around.
            setViewPosition(new Point(0, aoEvent.getValue()));

        }

    }

//-------------------------------------------------------------------------------------------------

    private class MouseHandler extends MouseAdapter {

        public void mousePressed(MouseEvent aoEvent) {

            requestFocusInWindow();

        }

    }

//-------------------------------------------------------------------------------------------------

}
