/*
 * Transparent button: each constructor turns off opacity and sets a fully clear background, and
 * paint fills the bounds with whatever background the button holds before normal painting, so a
 * translucent background set later, as the color swatches do, shows through.
 */
package meltevel.swing;

import java.awt.Graphics;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.border.Border;

/**
 * Simple transparent button.
 */
public class XButton
extends JButton {
    public XButton() {
        setOpaque(false);
        setBackground(XColor.CLEAR);
    }
    
    public XButton(Action aoAction) {
        super(aoAction);
        setOpaque(false);
        setBackground(XColor.CLEAR);
    }
    
    public XButton(Icon aoIcon) {
        super(aoIcon);
        setOpaque(false);
        setBackground(XColor.CLEAR);
    }
    
    public XButton(String asText) {
        super(asText);
        setOpaque(false);
        setBackground(XColor.CLEAR);
    }
    
    public XButton(String asText, Icon aoIcon) {
        super(asText, aoIcon);
        setOpaque(false);
        setBackground(XColor.CLEAR);
    }
    
    
    /**
     * Reinstalling the look and feel can replace the border and the opacity flag, so both are
     * saved first and put back afterwards.
     */
    public void updateUI() {
        Border oBorder = getBorder();
        
        boolean bOpaque = isOpaque();
        super.updateUI();
        setOpaque(bOpaque);
        
        setBorder(oBorder);
    }
    
    public void paint(Graphics aoGraphics) {
        aoGraphics.setColor(getBackground());
        aoGraphics.fillRect(0, 0, getWidth(), getHeight());
        
        super.paint(aoGraphics);
    }
}
