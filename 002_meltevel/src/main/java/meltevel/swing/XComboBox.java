package meltevel.swing;

import java.awt.Graphics;

import javax.swing.JTextField;

/**
 * Transparent text field that stands in for a combo box
 * and is designed to look and act like a JTextField.
 */
public class XComboBox
extends JTextField {
    public XComboBox() {
        setOpaque(false);
    }
    
    public XComboBox(int aiColumns) {
        super(aiColumns);
        setOpaque(false);
    }
    
    public XComboBox(String asText) {
        super(asText);
        setOpaque(false);
    }
    
    public XComboBox(String asText, int aiColumns) {
        super(asText, aiColumns);
        setOpaque(false);
    }
    
    
    /**
     * This has the JComboBox addItem signature, but calling it changes nothing.
     */
    public void addItem(Object aoItem) {
        // intentionally does nothing - items are not
        // supported by this component
    }
    
    /**
     * Fills the background by hand because the field is not opaque. This lets translucent colors
     * blend over the parent.
     */
    public void paint(Graphics aoGraphics) {
        aoGraphics.setColor(getBackground());
        aoGraphics.fillRect(0, 0, getWidth(), getHeight());
        
        super.paint(aoGraphics);
    }
}
