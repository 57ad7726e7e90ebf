/*
 * Menu item that draws its action's shortcut text at the right of the label, in its own font and
 * colours. The width of that text feeds XMenu, which keeps the widest on the popup menu.
 * getPreferredSize and paint both read this shared width from the parent, so items in one popup
 * reserve equal space and start their shortcuts at the same x.
 */
package meltevel.swing;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.UIManager;

public class XMenuItem extends JMenuItem
{
  private Action action;
  private String shortcut;
  private static final int arrowSpace = 10;
  private static Font shortcutFont;
  private static Color shortcutForeground;
  private static Color shortcutDisabledForeground;
  private static Color shortcutSelectedForeground;
  
  static
  {
    // Read from the UIManager once, when the class loads; a look and feel with no accelerator font
    // gets a plain 8-point Monospaced one.
    shortcutFont = UIManager.getFont("MenuItem.acceleratorFont");
    if (shortcutFont == null)
    {
      shortcutFont = new Font("Monospaced", Font.PLAIN, 8);
    }
    shortcutForeground = UIManager.getColor("MenuItem.acceleratorForeground");
    shortcutDisabledForeground = UIManager.getColor("MenuItem.disabledForeground");
    shortcutSelectedForeground = UIManager.getColor("MenuItem.acceleratorSelectionForeground");
  }
    
  public XMenuItem(Action action)
  {
    super(action);
    this.action = action;
  }
  
  public String getShortcut()
  {
    // A missing value yields an empty string, so callers never receive null from here.
    String shortcut = (String)action.getValue("shortcut.key.sequence");
    return (shortcut == null) ? "" : shortcut;
  }
  
  public String getShortcutText()
  {
    return XAction.getShortcutDisplayText(getShortcut());
  }
  
  public int getShortcutWidth()
  {
    // Measured with shortcutFont, the same font paint draws with, so the reserved width matches
    // the drawn text.
    return getFontMetrics(shortcutFont).stringWidth(getShortcutText());
  }
  
  public Dimension getPreferredSize()
  {
    String shortcut = getShortcut();
    Dimension d = super.getPreferredSize();
    if (shortcut != null)
    {
      int shortcutSpace = 0;
      Container c = getParent();
      if (c != null)
      {
        if (c instanceof JComponent)
        {
          JComponent parent = (JComponent)c;
          Integer prop = (Integer) parent.getClientProperty(XMenu.MAX_SHORTCUT_WIDTH);
          // Without the shared maximum the item falls back to its own shortcut width.
          shortcutSpace = (prop != null) ? prop.intValue() : getShortcutWidth();
          d.width += shortcutSpace + arrowSpace;
        }
      }
    }
    return d;
  }
  
  public void paint(Graphics g)
  {
    Graphics2D g2d = (Graphics2D)g;
	Boolean antiAlias = (Boolean)getRootPane().getClientProperty("anti.alias.text");
    g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, (antiAlias == null) || (!antiAlias.booleanValue()) ? RenderingHints.VALUE_TEXT_ANTIALIAS_OFF : RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    super.paint(g);
    String shortcut = getShortcutText();
    if (shortcut != null)
    {
      g.setFont(shortcutFont);
      g.setColor(getModel().isArmed() ? shortcutSelectedForeground : shortcutForeground);
      // Set after the armed choice, so a disabled item uses the disabled colour even while armed.
      if (!isEnabled())
      {
        g.setColor(shortcutDisabledForeground);
      }
      Insets insets = getInsets();
      FontMetrics fontMetrics = g.getFontMetrics();
      int textWidth = fontMetrics.stringWidth(shortcut);
      int textAscent = fontMetrics.getAscent();
      int extraSpace = 0;
      Container c = getParent();
      if (c != null)
      {
        if (c instanceof JComponent)
        {
          JComponent parent = (JComponent)c;
          Integer prop = (Integer) parent.getClientProperty(XMenu.MAX_SHORTCUT_WIDTH);
          int shortcutSpace = (prop != null) ? prop.intValue() : textWidth;
          // Pads a narrower shortcut out to the shared width: with a maximum of 45 and this text
          // 30 wide, extraSpace is 15.
          extraSpace = shortcutSpace - textWidth;
        }
      }
      // With width 200 and insets 2 and 2, x = 200 - (15 + 30 + 10 + 4) = 141 for every item in
      // the popup; with height 20 and ascent 10, y = (20 + 10 - 2) / 2 - 1 = 13.
      g.drawString(shortcut, getWidth() - (extraSpace + textWidth + arrowSpace + insets.right + insets.left), (getHeight() + textAscent - 2) / 2 - 1);
    }
  }
}
