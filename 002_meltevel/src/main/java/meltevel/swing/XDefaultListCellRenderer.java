package meltevel.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Transparent list cell styling (ala DefaultListCellRender).
 * Text is always painted in the list's foreground color and
 * only the selection background is filled.
 *
 * @see                     meltevel.swing.XList
 */
public class XDefaultListCellRenderer
extends DefaultListCellRenderer
{
    private boolean mbSelected;
    private Color moSelectionBackground;
    
    
    /**
     * Constructor - creates an instance of the transparent
     * list renderer.
     */
    public XDefaultListCellRenderer() {
        // The renderer is non-opaque with a clear background, so cells that are not selected show
        // the list behind them.
        setOpaque(false);
        setBackground(XColor.CLEAR);
    }
    
    /**
     * Method called by the back-end when painting.  Not meant
     * to be called or used by client code.
     *
     * @param               aoList
     * @param               aoValue
     * @param               aiIndex
     * @param               abSelected
     * @param               abFocused
     */
    public Component getListCellRendererComponent(JList aoList, 
        Object aoValue, int aiIndex, 
            boolean abSelected, boolean abFocused) 
    {
        // The superclass sets the selection colors first. The foreground is then overridden so
        // text always uses the list foreground, even when selected.
        super.getListCellRendererComponent(aoList, aoValue, aiIndex, 
            abSelected, abFocused);
        
        // no matter what, this will paint text in the
        // foreground color - no more conditional callouts
        setForeground(aoList.getForeground());
        
        // keep track of this for paint()
        mbSelected = abSelected;
        // The selection state is stored because paint() runs after this call returns, for the cell
        // configured last.
        moSelectionBackground = aoList.getSelectionBackground();
        
        return this;
    }
    
    /**
     * Only selected cells get a fill, and that fill always uses the list's selection background.
     */
    public void paint(Graphics aoGraphics) {
        // paint the selection color (when active)
        if (mbSelected) {
            aoGraphics.setColor(moSelectionBackground);
            aoGraphics.fillRect(0, 0, getWidth(), getHeight());
        }
        
        super.paint(aoGraphics);
    }
}
