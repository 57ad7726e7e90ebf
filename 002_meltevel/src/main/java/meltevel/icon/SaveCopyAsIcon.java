package meltevel.icon;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * The disk of SaveIcon with a small CopyIcon over its lower right: save a copy.
 */
public class SaveCopyAsIcon extends SaveIcon
{
  // copy painter
  private CopyIcon moCopy = new CopyIcon();

  /**
    * paint the icon
    *
    */
  public void paintIcon( Component aoComponent, Graphics aoGraphics, int aiX,
    int aiY )
  {
    super.paintIcon( aoComponent, aoGraphics, aiX, aiY );

    // half size, so the copy's 24..232 lands at 124..228
    paintInset( (Graphics2D)aoGraphics, moCopy, 112, 112, 0.5F );
  }
}
