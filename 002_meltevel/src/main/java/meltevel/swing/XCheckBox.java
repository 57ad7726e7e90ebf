/*
 * Transparent check box: every constructor turns off opacity, and paint fills the bounds with the
 * current background before normal painting, so that color's alpha decides what shows behind the
 * box.
 */
package meltevel.swing;

import java.awt.Graphics;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBox;

/**
 * Transparent checkbox button.
 */
public class XCheckBox
extends JCheckBox {
    public XCheckBox() {
        setOpaque(false);
    }
    
    public XCheckBox(Action aoAction) {
        super(aoAction);
        setOpaque(false);
    }
    
    public XCheckBox(Icon aoIcon) {
        super(aoIcon);
        setOpaque(false);
    }
    
    public XCheckBox(Icon aoIcon, boolean abSelected) {
        super(aoIcon, abSelected);
        setOpaque(false);
    }
    
    public XCheckBox(String asText) {
        super(asText);
        setOpaque(false);
    }
    
    public XCheckBox(String asText, boolean abSelected) {
        super(asText, abSelected);
        setOpaque(false);
    }
    
    public XCheckBox(String asText, Icon aoIcon) {
        super(asText, aoIcon);
        setOpaque(false);
    }
    
    public XCheckBox(String asText, Icon aoIcon, boolean abSelected) {
        super(asText, aoIcon, abSelected);
        setOpaque(false);
    }
    
    
    /**
     * Unlike XButton no clear background is set, so this fill uses whatever background the box
     * holds: an opaque color covers the parent, while alpha 0 leaves it visible.
     */
    public void paint(Graphics aoGraphics) {
        aoGraphics.setColor(getBackground());
        aoGraphics.fillRect(0, 0, getWidth(), getHeight());
        
        super.paint(aoGraphics);
    }
}
