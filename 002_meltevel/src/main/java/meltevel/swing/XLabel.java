/*
 * Transparent label with optional text anti-aliasing: a flag, off by default, is set through
 * setAntialias, and paint reads it to add a rendering hint to the graphics before filling the
 * background and handing over to normal label painting.
 */
package meltevel.swing;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * Transparent label that can render anti-aliased text.
 */
public class XLabel
extends JLabel {
        
    private boolean mbAntialias;
    
    
    public XLabel() {
        setOpaque(false);
    }
    
    public XLabel(Icon aoIcon) {
        super(aoIcon);
        setOpaque(false);
    }
    
    public XLabel(Icon aoIcon, int aiHorizontalAlignment) {
        super(aoIcon, aiHorizontalAlignment);
        setOpaque(false);
    }
    
    public XLabel(String asText) {
        super(asText);
        setOpaque(false);
    }
    
    public XLabel(String asText, Icon aoIcon) {
        super(asText, aoIcon, JLabel.LEADING);
        setOpaque(false);
    }
    
    public XLabel(String asText, Icon aoIcon, 
        int aiHorizontalAlignment) 
    {
        super(asText, aoIcon, aiHorizontalAlignment);
        setOpaque(false);
    }
    
    public XLabel(String asText, int aiHorizontalAlignment) {
        super(asText, aiHorizontalAlignment);
        setOpaque(false);
    }
    
    
    /**
     * Enables/disables anti-aliasing of text.
     *
     * @param       abAntialias         enable/disable
     */
    public void setAntialias(boolean abAntialias) {
        // No repaint is requested, so a change shows at the next paint.
        mbAntialias = abAntialias;
    }
    
    /**
     * Queries whether or not the text should be rendered
     * anti-aliased.
     *
     * @return              anti-alias enabled or not
     */
    public boolean isAntialias() {
        return mbAntialias;
    }
    
    public void paint(Graphics aoGraphics) {
        Graphics2D oGraphics = (Graphics2D)aoGraphics;
        
        if (mbAntialias) {
            // Set before super.paint so the label's text is drawn with it; when the flag is off no
            // hint is touched and the graphics keeps its existing setting.
            oGraphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, 
                RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        }
        
        oGraphics.setColor(getBackground());
        oGraphics.fillRect(0, 0, getWidth(), getHeight());
        
        super.paint(oGraphics);
    }
}
