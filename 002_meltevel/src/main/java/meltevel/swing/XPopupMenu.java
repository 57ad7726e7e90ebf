/*
 * Popup menu that fills its whole bounds with its background colour before the standard Swing
 * painting runs.
 */
package meltevel.swing;

import java.awt.Graphics;

import javax.swing.JPopupMenu;

public class XPopupMenu extends JPopupMenu
{
  public XPopupMenu()
  {
    super();
  }
  
  public XPopupMenu(String label)
  {
    super(label);
  }
  
  public void paint(Graphics g)
  {
    g.setColor(getBackground());
    g.fillRect(0, 0, getWidth(), getHeight());
    super.paint(g);
  }
}
