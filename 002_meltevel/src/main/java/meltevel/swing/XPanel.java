/*
 * Panel created non-opaque with a fully transparent background; paint still fills its bounds with
 * the background colour first, so a translucent colour set later tints whatever lies beneath.
 */
package meltevel.swing;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.LayoutManager;

import javax.swing.JPanel;

public class XPanel extends JPanel
{  
  public XPanel()
  {
    super();
    setOpaque(false);
    setBackground(new Color(0, 0, 0, 0));
  }
  
  public XPanel(LayoutManager layout)
  {
    super(layout);
    setOpaque(false);
    setBackground(new Color(0, 0, 0, 0));
  }
  
  public void paint(Graphics g)
  {
    g.setColor(getBackground());
    g.fillRect(0, 0, getWidth(), getHeight());
    super.paint(g);
  }
}
