/*
 * Glass-pane desktop that makes itself visible once it holds any component and hides again after
 * the last one is removed, whichever of add, the two remove overloads or removeAll is used.
 */
package meltevel.swing;

import java.awt.Component;
import java.awt.event.MouseAdapter;

public class XModalDesktop extends XDesktopPane
{
  private MouseHandler mouseHandler;
  
  public XModalDesktop()
  {
    // A glass pane with a mouse listener receives the mouse events, so while visible it keeps them
    // from the components below.
    mouseHandler = new MouseHandler(this);
    addMouseListener(mouseHandler);
  }
  
  protected void addImpl(Component c, Object constraints, int index)
  {
    super.addImpl(c, constraints, index);
    if (getComponentCount() > 0)
    {
      setVisible(true);
    }
  }
  
  public void remove(Component c)
  {
    super.remove(c);
    if (getComponentCount() == 0)
    {
      setVisible(false);
    }
  }
  
  public void remove(int index)
  {
    super.remove(index);
    if (getComponentCount() == 0)
    {
      setVisible(false);
    }
  }
  
  public void removeAll()
  {
    super.removeAll();
    setVisible(false);
  }
  
  private static class MouseHandler extends MouseAdapter
  {
    private final XModalDesktop desktop;
    
    private MouseHandler(XModalDesktop dt)
    {
      desktop = dt;
    }
    
  }
}
