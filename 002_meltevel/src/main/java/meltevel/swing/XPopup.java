/*
 * Lightweight popup placed on the root pane's layered pane. show copies the matching region of an
 * enclosing XWallpaper as its backdrop, positions itself in layered-pane coordinates and has the
 * shared PopupHider put listeners across the window; a mouse press or wheel there, or the window
 * closing, iconifying, moving, resizing, showing or hiding, cancels the popup held in the static
 * popup field, removing it and every hider listener. Selections reach PopupListeners through
 * fireSelectionMade.
 */
package meltevel.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;

import meltevel.swing.event.PopupEvent;
import meltevel.swing.event.PopupListener;

public class XPopup extends JComponent
{
  /**
   * Shared by all instances; it cancels whichever popup the static popup field holds.
   */
  private static transient PopupHider hider;
  private static transient XPopup popup;
  private transient Vector listeners;
  private transient JLayeredPane layeredPane;
  /**
   * Set only when a wallpaper ancestor exists; paint draws it under the background colour.
   */
  private transient Image backgroundImage;
  
  static
  {
    hider = new PopupHider();
  }
  
  public XPopup()
  {
	 listeners = new Vector();
     setOpaque(false);
     setBackground(new Color(0, 0, 0, 0));
  }
  
  public void pack()
  {
    
  }
  
  public void show(JComponent c, int x, int y)
  {
    popup = this;
    Dimension size = getSize();
    
    // create translucent background image
    XWallpaper wallpaper = getWallpaper(c);
    // With no wallpaper there is no image to draw, so paint only fills with the background, first
    // rebuilt through XColor with 255.
    if (wallpaper == null)
    {
      setBackground(new XColor(getBackground(), 255));
    }
    else
    {
      // The size must already be set, since pack does nothing: a 100x50 popup at (10, 20) in a
      // component placed at (30, 40) in the wallpaper requests the region at (40, 60) sized
      // 100x50.
      Point parentPoint = SwingUtilities.convertPoint(c, x, y, wallpaper);
      backgroundImage = wallpaper.getSubimage(parentPoint.x, parentPoint.y, size.width, size.height);
    }
    
    layeredPane = c.getRootPane().getLayeredPane();
    if (c != null)
    {
      Point p = new Point(x, y);
      // The popup is added to the layered pane, so its location must be in that pane's
      // coordinates.
      Point absPoint = SwingUtilities.convertPoint(c, p, layeredPane);
      setLocation(absPoint);
    }
    else
    {
      setLocation(x, y);
    }
    // Grabbing runs before the popup joins the layered pane and skips it anyway, so presses inside
    // the popup do not cancel it.
    hider.grab(c);
    layeredPane.add(this, JLayeredPane.POPUP_LAYER);
    setVisible(true);
  }
  
  public void cancel()
  {
    // show must have run first, because layeredPane is only set there; clearing popup afterwards
    // stops the hider from cancelling it again.
    setVisible(false);
    layeredPane.remove(this);
    hider.ungrab();
    popup = null;
  }
  
  public void paint(Graphics g)
  {
    if (backgroundImage == null)
    {
      g.setColor(getBackground());
      g.fillRect(0, 0, getWidth(), getHeight());
    }
    else
    {
      // The background fill goes over the copied image, so a translucent background tints it
      // instead of hiding it.
      g.drawImage(backgroundImage, 0, 0, this);
      g.setColor(getBackground());
      g.fillRect(0, 0, getWidth(), getHeight());
    }
    super.paint(g);
  }
  
  private static XWallpaper getWallpaper(Component c)
  {
    // Returns null when no ancestor, c included, is an XWallpaper.
    while ((c != null) && (!(c instanceof XWallpaper)))
    {
      c = c.getParent();
    }
    return (XWallpaper) c;
  }
  
  /**
   * Adds a new PopupListener to this XPopup instance.
   * 
   * @param listener the new PopupListener.
   */
  public void addPopupListener(PopupListener listener)
  {
    listeners.add(listener);
  }
  
  /**
   * Removes a PopupListener from this XPopup instance.
   * 
   * @param listener a PopupListener.
   */
  public void removePopupListener(PopupListener listener)
  {
    listeners.remove(listener);
  }
    
  /**
   * Notifies all PopupListeners of a selection.
   * 
   * @param source the selected Object.
   */
  protected void fireSelectionMade(Object source)
  {
    PopupEvent popupEvent = new PopupEvent(this, source);
    // Listeners are called in the order they were added.
    int size = listeners.size();
    for (int i = 0; i < size; i++)
    {
      PopupListener listener = (PopupListener)listeners.get(i);
      listener.selectionMade(popupEvent);
    }
  }
  
  private static class PopupHider implements MouseListener, MouseMotionListener, MouseWheelListener, WindowListener, ComponentListener
  {
    /**
     * Everything that got listeners in the current grab, windows included, so ungrab can remove
     * exactly those.
     */
    Vector grabbed;
    
    public PopupHider()
    {
      grabbed = new Vector();
    }
    
    void grab(Component c)
    {
      grabContainer(getWindow(c), popup);
    }
    
    void ungrab()
    {
      ungrabContainers();
    }
    
    void cancelPopup()
    {
      if (popup != null)
      {
        popup.cancel();
      }
    }
    
    /**
     * The window itself gets window and component listeners; each visible descendant gets the
     * three mouse listeners and is walked in turn, while hidden components and excl are skipped
     * with their subtrees. The tree lock keeps the child list steady during the walk.
     */
    void grabContainer(Container c, Component excl)
    {
      if (c == excl)
      {
        return;
      }
      if (c instanceof Window)
      {
        ((Window)c).addWindowListener(this);
        ((Window)c).addComponentListener(this);
        grabbed.addElement(c);
      }
      synchronized (c.getTreeLock())
      {
        int nchild = c.getComponentCount();
        Component[] children = c.getComponents();
        for (int i = 0; i < nchild; i++)
        {
          Component comp = children[i];
          if (comp.isVisible())
          {
            comp.addMouseListener(this);
            comp.addMouseMotionListener(this);
            comp.addMouseWheelListener(this);
            grabbed.addElement(comp);
            if (comp instanceof Container)
            {
              grabContainer((Container)comp, excl);
            }
          }
        }
      }
    }
    
    void ungrabContainers()
    {
      int listSize = grabbed.size();
      for (int i = 0; i < listSize; i++)
      {                                     
        Component c = (Component) grabbed.elementAt(i);
        if (c instanceof Window)
        {
          ((Window)c).removeWindowListener(this);
          ((Window)c).removeComponentListener(this);
        }
        else
        {
          c.removeMouseListener(this);
          c.removeMouseMotionListener(this);
          c.removeMouseWheelListener(this);  
        }
      }
      // A fresh list means the next grab starts empty.
      grabbed = new Vector();
    }
    
    private static Window getWindow(Component c)
    {
      Component w = c;
      // Returns null when c has no Window ancestor.
      while (!(w instanceof Window) && (w != null))
      {
        w = w.getParent();
      }
      return (Window)w;
    }

    /**
     * Releases, clicks, hovering and dragging leave the popup open.
     */
    public void mouseReleased(MouseEvent e)
    {
    }

    public void mouseEntered(MouseEvent e)
    {
    }

    public void mouseExited(MouseEvent e)
    {      
    }

    public void mouseClicked(MouseEvent e)
    {
    }

    public void mouseMoved(MouseEvent e)
    {
    }

    public void mouseDragged(MouseEvent e)
    {
    }

    /**
     * Any press on a grabbed component, meaning outside the popup, closes it.
     */
    public void mousePressed(MouseEvent e)
    {
      cancelPopup();
    }

    public void mouseWheelMoved(MouseWheelEvent e)
    {
      cancelPopup();
    }

    public void componentResized(ComponentEvent e)
    {
      cancelPopup();
    }

    public void componentMoved(ComponentEvent e)
    {
      cancelPopup();
    }

    public void componentShown(ComponentEvent e)
    {
      cancelPopup();
    }

    public void componentHidden(ComponentEvent e)
    {
      cancelPopup();
    }

    /**
     * Opening, deiconifying, activating or deactivating the window leaves the popup open.
     */
    public void windowOpened(WindowEvent e)
    {
    }

    public void windowClosing(WindowEvent e)
    {
      cancelPopup();
    }

    public void windowClosed(WindowEvent e)
    {
      cancelPopup();
    }

    public void windowIconified(WindowEvent e)
    {
      cancelPopup();
    }

    public void windowDeiconified(WindowEvent e)
    {
    }

    public void windowActivated(WindowEvent e)
    {
    }

    public void windowDeactivated(WindowEvent e)
    {
    }
  }
}
