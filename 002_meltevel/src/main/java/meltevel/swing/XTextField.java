/*
 * Text field that every constructor makes non-opaque with an XColor.CLEAR background, and that
 * fills its bounds with that background before normal painting.
 */
package meltevel.swing;

import java.awt.Graphics;

import javax.swing.JTextField;

public class XTextField extends JTextField
{  
  public XTextField()
  {
    super();
    setOpaque(false);
    setBackground(XColor.CLEAR);
  }
  
  public XTextField(int columns)
  {
    super(columns);
    setOpaque(false);
    setBackground(XColor.CLEAR);
  }
  
  public XTextField(String text)
  {
    super(text);
    setOpaque(false);
    setBackground(XColor.CLEAR);
  }
  
  public XTextField(String text, int columns)
  {
    super(text, columns);
    setOpaque(false);
    setBackground(XColor.CLEAR);
  }
  
  public void updateUI()
  {
    boolean opaque = isOpaque();  
    // A look-and-feel change can reset opacity, so the value held before it is restored
    // afterwards.
    super.updateUI();
    setOpaque(opaque);
  }
  
  public void paint(Graphics g)
  {
    g.setColor(getBackground());
    g.fillRect(0, 0, getWidth(), getHeight());
    super.paint(g);
  }
}
