/*
 * Menu whose add keeps, in its popup menu's MAX_SHORTCUT_WIDTH client property, the widest
 * shortcut among the XMenuItem entries added so far, which those items read to share one shortcut
 * column; paint turns text antialiasing on only when the root pane's "anti.alias.text" property is
 * true.
 */
package meltevel.swing;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class XMenu extends JMenu
{
  public static final String MAX_SHORTCUT_WIDTH = "max.shortcut.width";
  
  public XMenu(String label)
  {
    super(label);
  }
  
  public JMenuItem add(JMenuItem menuItem)
  {
    JMenuItem item = super.add(menuItem);
    if (menuItem instanceof XMenuItem)
    {
      Integer prop = (Integer) getPopupMenu().getClientProperty(MAX_SHORTCUT_WIDTH);
      // A missing property counts as 0; adding items 30, 45 and 20 pixels wide leaves 45 stored.
      int width = Math.max(((XMenuItem)menuItem).getShortcutWidth(), (prop == null) ? 0 : prop.intValue());
      getPopupMenu().putClientProperty(MAX_SHORTCUT_WIDTH, new Integer(width));
    }
    return item;
  }
  
  public void paint(Graphics g)
  {
    Graphics2D g2d = (Graphics2D)g;
	Boolean antiAlias = (Boolean)getRootPane().getClientProperty("anti.alias.text");
    g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, (antiAlias == null) || (!antiAlias.booleanValue()) ? RenderingHints.VALUE_TEXT_ANTIALIAS_OFF : RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
	super.paint(g);
  }
}
