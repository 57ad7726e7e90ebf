package meltevel.view.terminal;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;
import javax.swing.Scrollable;

import meltevel.swing.XColor;

public class Display extends JComponent implements Scrollable {

    /**
     * Number of text columns; the current width is split evenly among them, so the count fixes the
     * glyph size.
     */
    private int miColumns;
    private int miRows;
    
    /**
     * Pixel width of one column, set by setSize. It keeps its fraction so the columns add up to
     * the full width, while the row height is whole pixels.
     */
    private double mdColumnWidth;
    private int miRowHeight;
    
    /**
     * Factor that scales the 1-point font so that one character advance equals one column width.
     */
    private double mdFontScale;
    /**
     * Last width handled by setSize, so a repeat of the same width skips the recomputation;
     * setColumnCount and setRowCount reset it to 0 to force a rerun.
     */
    private int miPreviousWidth;

    private InputLine moInputLine;
    
    private Shell moShell;
    private Emulator moEmulator;
    
    private DisplayModel moDisplayModel;
    /**
     * Listener that stays registered with whichever model is current; setDisplayModel moves it
     * from the old model to the new one.
     */
    private DisplayModelHandler moDisplayModelHandler;

//-------------------------------------------------------------------------------------------------
    
    public Display() {

        this(80, 50);
        
    }

    public Display(int aiColumns, int aiRows) {
        
        this(aiColumns, aiRows, new JavaShell());
        
    }

    public Display(int aiColumns, int aiRows, Shell aoShell) {

        this(aiColumns, aiRows, aoShell, null);

    }
    
    public Display(int aiColumns, int aiRows, Shell aoShell, Emulator aoEmulator) {
        
        moShell = aoShell;
        miColumns = aiColumns;
        miRows = aiRows;
        moInputLine = new InputLine(this);
        
        moDisplayModelHandler = new DisplayModelHandler();
        // The model's buffer size is the row count, so it starts with one blank line per row.
        setDisplayModel(new DisplayModel(aiRows));
        
        moEmulator = aoEmulator;
        
        setOpaque(false);
        setForeground(Color.BLACK);
        setBackground(XColor.SEMI_WHITE);
        // The font starts at 1 point; setFont would reduce any other size to 1 point anyway.
        setFont(new Font("monospaced", Font.PLAIN, 1));
        
    }
    
//-------------------------------------------------------------------------------------------------

    public void setFont(Font aoFont) {
        
        // Any font is reduced to 1 point, so mdFontScale alone decides how large glyphs appear;
        // callers choose only the face and style.
        super.setFont(aoFont.deriveFont(1f));
        
    }
    
//-------------------------------------------------------------------------------------------------

    public void setSize(Dimension aoSize) {
        
        int iWidth = aoSize.width;
        int iHeight = aoSize.height;
        
        // Height is ignored because the component sets its own height from the row count, so only
        // a width change needs new metrics. A width of 0 after a reset also returns here, since it
        // equals the reset value.
        if(iWidth == miPreviousWidth) return;
        
        miPreviousWidth = iWidth;
        
        // This 'algorithm' must be precise or the display lines will not
        // be correctly displayed when rendered:
        
        Font oFont = getFont();
        
        Graphics oGraphics = getGraphics();
        
        FontMetrics oFontMetrics = getFontMetrics(oFont);
        // Measured with fractional metrics, as paint draws, or the 1-point advance rounds to 1.0.
        Rectangle2D oLineBounds = oFont.getStringBounds("0", new FontRenderContext(null, true, true));
        oFontMetrics.getLineMetrics("0", oGraphics);
        if(oGraphics != null) oGraphics.dispose();
        
        // Example: width 800 with 80 columns gives a column width of 10.0. If the 1-point '0' were
        // 0.5 wide and 1.0 high, the scale would be 20.0 and the row height 20, so 50 rows ask for
        // a height of 1000.
        mdColumnWidth = (double)iWidth / (double)miColumns;
        mdFontScale = mdColumnWidth / oLineBounds.getWidth();
        
        // Truncation to int can make a row up to a pixel shorter than the scaled glyph height, and
        // every row position in paint uses this truncated value.
        miRowHeight = (int)(oLineBounds.getHeight() * mdFontScale);
        
        int iPreferredHeight = miRows * miRowHeight;
        // The input line covers the last row, at the bottom of the preferred height.
        moInputLine.setBounds(new Rectangle(0, iPreferredHeight - miRowHeight, iWidth, miRowHeight));
        
        // The preferred height becomes rows times row height, so the enclosing scroll pane sees
        // the full text height whatever height was passed in.
        super.setPreferredSize(new Dimension(iWidth, iPreferredHeight));
        super.setSize(new Dimension(iWidth, iPreferredHeight));
        
    }
    
//-------------------------------------------------------------------------------------------------

    public void setDisplayModel(DisplayModel aoDisplayModel) {
        
        // Detach from the previous model so its changes no longer repaint this display.
        if(moDisplayModel != null) {
            
            moDisplayModel.removeDisplayModelListener(moDisplayModelHandler);
            
        }
        
        moDisplayModel = aoDisplayModel;
        
        if(moDisplayModel != null) {
            
            moDisplayModel.addDisplayModelListener(moDisplayModelHandler);
            
        }
        
    }
    
    public DisplayModel getDisplayModel() {
        
        return moDisplayModel;
        
    }
    
//-------------------------------------------------------------------------------------------------

    public void setColumnCount(int aiColumns) {
        
        miColumns = aiColumns;
        // Clearing the remembered width makes setSize recompute for the current width; without it
        // the unchanged width would return early.
        miPreviousWidth = 0;
        setSize(getSize());
        
    }
    
    public int getColumnCount() {
        
        return miColumns;
        
    }
    
//-------------------------------------------------------------------------------------------------

    public void setRowCount(int aiRows) {
        
        miRows = aiRows;
        miPreviousWidth = 0;
        setSize(getSize());
        
    }
    
    public int getRowCount() {
        
        return miRows;
        
    }

//-------------------------------------------------------------------------------------------------

    public int getLineIndex(Point aoPoint) {
        
        // Line indices grow upward from the bottom. Example: 50 rows of height 20, y 0 gives 49
        // and y 990 gives 0. The row height must already be positive, or the division fails; paint
        // checks this first.
        int iIndex = getRowCount() - 1 - (aoPoint.y / miRowHeight);
        
        if(iIndex < 0) iIndex = 0;
        
        return iIndex;
        
    }
    
    public int getLineIndex(int aiX, int aiY) {
        
        return getLineIndex(new Point(aiX, aiY));
        
    }

//-------------------------------------------------------------------------------------------------

    public void showLine(int aiLineIndex) {
        // TBD
    }

//-------------------------------------------------------------------------------------------------

    public Dimension getPreferredScrollableViewportSize() {

        return getPreferredSize();

    }

//-------------------------------------------------------------------------------------------------

    public boolean getScrollableTracksViewportHeight() {

        // Height doesn't follow the viewport; it stays rows times row height, so the viewport
        // scrolls vertically.
        return false;

    }

//-------------------------------------------------------------------------------------------------

    public boolean getScrollableTracksViewportWidth() {

        // Following the viewport width makes the scroll pane resize this component to the view
        // width, which drives setSize and so the column width.
        return true;

    }

//-------------------------------------------------------------------------------------------------

    public int getScrollableUnitIncrement(Rectangle aoVisibleArea, int aiOrientation, int aiDirection) {

        // One arrow step scrolls exactly one text row.
        return miRowHeight;
        
    }

//-------------------------------------------------------------------------------------------------

    public int getScrollableBlockIncrement(Rectangle aoVisibleArea, int aiOrientation, int aiDirection) {

        // A block step scrolls one visible page.
        return aoVisibleArea.height;

    }

//-------------------------------------------------------------------------------------------------

    public void paint(Graphics aoGraphics) {
        
        Graphics2D oGraphics = (Graphics2D)aoGraphics;
        
        oGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        oGraphics.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
        oGraphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        // Fractional metrics match the FontRenderContext used in setSize, so drawn advances equal
        // the measured width the column scale was computed from.
        oGraphics.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        
        Dimension oSize = getSize();
        int iWidth = oSize.width;
        int iHeight = oSize.height;
        
        // The component is not opaque, yet it still fills its whole area with the background color
        // before drawing text.
        oGraphics.setColor(getBackground());
        oGraphics.fillRect(0, 0, iWidth, iHeight);
        
        // Until setSize has measured the font, the row height is 0 and getLineIndex would divide
        // by it, so only the background is drawn.
        if(miRowHeight <= 0) return;
        
        float fColumnWidth = (float)iWidth / miColumns;
        
        Rectangle oClipBounds = oGraphics.getClipBounds();
        int iUpperLine = getLineIndex(oClipBounds.x, oClipBounds.y);
        int iLowerLine = getLineIndex(oClipBounds.x, oClipBounds.y + oClipBounds.height);
        
        DisplayLine[] aRows = (moDisplayModel == null) ? new DisplayLine[0] : moDisplayModel.getLines();
        
        // Indices are capped at the number of model lines; paintLine returns at once for an index
        // equal to that count.
        if(iUpperLine > aRows.length)   iUpperLine  = aRows.length;
        if(iLowerLine > aRows.length)   iLowerLine  = aRows.length;
        
        for(int iIndex = iLowerLine; iIndex <= iUpperLine; iIndex++) {
            
            paintLine(oGraphics, aRows, iIndex);
            
        }
        
        // Antialiasing is turned off before the outline is drawn, so its edges are not blended.
        oGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        
        // The InputLine is not laid out as a child; Display paints it with its own Graphics, so
        // the outline uses the bounds from setSize as display coordinates.
        moInputLine.paint(oGraphics);
        
    }

//-------------------------------------------------------------------------------------------------

    private void paintLine(Graphics2D aoGraphics, DisplayLine[] aaRows, int aiRowIndex) {

        int iRowHeight = miRowHeight;
        double dColumnWidth = mdColumnWidth;
        double dFontScale = mdFontScale;
        // Bottom edge in font units. After scaling, a pixel y equals a unit y times dFontScale, so
        // pixel values are divided by the scale. The top of line i sits (i+1) row heights above
        // this edge.
        double dBotton = (getSize().height - 1) / dFontScale;
        
        AffineTransform oOldTransform = aoGraphics.getTransform();
        AffineTransform oNewTransform = (AffineTransform)oOldTransform.clone();
        // The scale is applied on a copy, so the caller's transform can be restored unchanged.
        oNewTransform.scale(dFontScale, dFontScale);
        aoGraphics.setTransform(oNewTransform);
        
        if(aiRowIndex >= aaRows.length) {
            
            // The transform must be restored on this early path too, or the input line would be
            // drawn scaled.
            aoGraphics.setTransform(oOldTransform);
            return;
            
        }
        
        DisplayCell[] aCells = aaRows[aiRowIndex].getCells();
        // The baseline sits one ascent below the top of the row's cells.
        float fAscent = aoGraphics.getFont().getLineMetrics("0", aoGraphics.getFontRenderContext()).getAscent();
        
        for(int iCellIndex = 0; iCellIndex < aCells.length; iCellIndex++) {
            
            DisplayCell oCell = aCells[iCellIndex];
            char cChar = oCell.getCharacter();
            
            // '\0' marks an empty cell: neither its background nor a glyph is drawn, so the
            // component background shows through.
            if(cChar == '\0') continue;
            
            Color oBackground = oCell.getBackground();
            
            if(oBackground != null) {
                
                aoGraphics.setColor(oBackground);
                
                Rectangle2D oBackgroundArea = new Rectangle2D.Double(iCellIndex * (dColumnWidth / dFontScale), dBotton - ((aiRowIndex + 1) * (iRowHeight / dFontScale)), dColumnWidth / dFontScale, iRowHeight / dFontScale);
                aoGraphics.fill(oBackgroundArea);
                
            }
            
            Color oForeground = oCell.getForeground();
            // A cell without its own foreground uses the component's foreground color.
            aoGraphics.setColor((oForeground == null) ? getForeground() : oForeground);
            
            // The baseline is the top of the row plus the font's ascent, so glyphs hang down
            // inside their row.
            aoGraphics.drawString(String.valueOf(cChar), (float)(iCellIndex * (dColumnWidth / dFontScale)), (float)(dBotton - ((aiRowIndex + 1) * (iRowHeight / dFontScale)) + fAscent));
            
        }
        
        // Restoring the transform lets the next line and the input line start from unscaled
        // coordinates.
        aoGraphics.setTransform(oOldTransform);

    }
    
//-------------------------------------------------------------------------------------------------

    public class DisplayModelHandler implements DisplayModelListener {
        
        /**
         * The event's line range is not read; any change repaints the whole component.
         */
        public void modified(DisplayModelEvent aoEvent) {
            
            Display.this.repaint();
            
        }
        
    }
    
//-------------------------------------------------------------------------------------------------

    public static class InputLine extends JComponent {
        
        private final Display moDisplay;
        
        public InputLine(Display aoDisplay) {
            
            moDisplay = aoDisplay;
            
        }
        
        public void paint(Graphics aoGraphics) {
            
            Rectangle oBounds = getBounds();
            
            aoGraphics.setColor(Color.RED);
            // drawRect covers width+1 by height+1 pixels, so subtracting 1 keeps the outline
            // inside the bounds.
            aoGraphics.drawRect(oBounds.x, oBounds.y, oBounds.width - 1, oBounds.height - 1);
            
        }
        
    }
    
}
