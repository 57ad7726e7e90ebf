/*
 * Menu bar that fills its whole area with its background colour before the standard Swing painting
 * runs.
 */
package meltevel.swing;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JMenuBar;

public class XMenuBar extends JMenuBar
{
  public void paint(Graphics g)
  {
    Graphics2D g2d = (Graphics2D)g;
    g2d.setColor(getBackground());
    g2d.fillRect(0, 0, getWidth(), getHeight());
    super.paint(g);
  }
}
