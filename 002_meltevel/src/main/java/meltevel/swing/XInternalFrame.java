/*
 * Transparent internal frame: the constructors clear opacity and set an alpha-0 black background,
 * which paint fills before normal drawing, so the frame hides nothing beneath it until a visible
 * background is set.
 */
package meltevel.swing;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JInternalFrame;

/**
 * Transparent internal window pane.
 */
public class XInternalFrame
extends JInternalFrame {
    public XInternalFrame() {
        setOpaque(false);
        setBackground(new Color(0, 0, 0, 0));
    }
    
    public XInternalFrame(String asTitle) {
        super(asTitle);
        setOpaque(false);
        setBackground(new Color(0, 0, 0, 0));
    }
    
    public void paint(Graphics aoGraphics) {
        aoGraphics.setColor(getBackground());
        aoGraphics.fillRect(0, 0, getWidth(), getHeight());
        
        super.paint(aoGraphics);
    }
}
