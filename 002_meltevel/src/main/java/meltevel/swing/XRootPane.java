/*
 * Root pane that supplies this package's panes in place of Swing's defaults: an XPanel content
 * pane, an XDesktopPane layered pane and an XModalDesktop glass pane, each named after the root
 * pane plus a suffix.
 */
package meltevel.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JRootPane;

public class XRootPane extends JRootPane
{
  protected Container createContentPane()
  {
    JComponent c = new XPanel();
    c.setName(getName() + ".contentPane"); //NOI18N
    return c;
  }

  protected JLayeredPane createLayeredPane()
  {
    JLayeredPane p = new XDesktopPane();
    p.setName(getName() + ".layeredPane"); //NOI18N
    return p;
  }

  protected Component createGlassPane()
  {
	XModalDesktop m = new XModalDesktop();
    m.setName(getName() + ".glassPane"); //NOI18N
    // Starts hidden; XModalDesktop shows itself once a component is added.
    m.setVisible(false);
    return m;
  }
  
  public void paint(Graphics g)
  {
    Graphics2D g2d = (Graphics2D)g;
    super.paint(g);
  }
}
