/*
 * Transparent formatted text field whose paint fills its bounds with the current background before
 * normal painting, so only that color's alpha decides what shows behind it.
 */
package meltevel.swing;

import java.awt.Graphics;
import java.text.Format;

import javax.swing.JFormattedTextField;

/**
 * Simple transparent formatted text field.
 */
public class XFormattedTextField
extends JFormattedTextField {
    public XFormattedTextField() {
        setOpaque(false);
        // A one-column width keeps the preferred size small unless the layout stretches the field.
        setColumns(1);
    }
    
    public XFormattedTextField(Format aoFormat) {
        super(aoFormat);
        setOpaque(false);
        setColumns(1);
    }
    
    public XFormattedTextField(Object aoObject) {
        super(aoObject);
        setOpaque(false);
        setColumns(1);
    }
    
    
    public void paint(Graphics aoGraphics) {
        aoGraphics.setColor(getBackground());
        aoGraphics.fillRect(0, 0, getWidth(), getHeight());
        
        super.paint(aoGraphics);
    }
}
