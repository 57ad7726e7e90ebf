package meltevel.icon;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * The window of ViewIcon with the triangle of DropDownIcon in its body: the view's option menu.
 */
public class ViewOptionsIcon extends ViewIcon
{
  // triangle painter
  private DropDownIcon moDropDown = new DropDownIcon();

  /**
    * paint the icon
    *
    */
  public void paintIcon( Component aoComponent, Graphics aoGraphics, int aiX,
    int aiY )
  {
    super.paintIcon( aoComponent, aoGraphics, aiX, aiY );

    // three quarters size moves the triangle's centre (128,132) to the body's (128,152)
    paintInset( (Graphics2D)aoGraphics, moDropDown, 32, 53, 0.75F );
  }
}
