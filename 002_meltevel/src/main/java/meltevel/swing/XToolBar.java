/*
 * Tool bar created non-opaque that still fills its whole area with its background colour before
 * the standard painting runs; updateUI only defers to Swing.
 */
package meltevel.swing;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JToolBar;

public class XToolBar extends JToolBar
{
  public XToolBar()
  {
    super();
    setOpaque(false);
  }
  
  public void updateUI()
  {
    super.updateUI();
  }
  
  public void paint(Graphics g)
  {
    Graphics2D g2d = (Graphics2D)g;
    g2d.setColor(getBackground());
    g2d.fillRect(0, 0, getWidth(), getHeight());
    super.paint(g);
  }
}
