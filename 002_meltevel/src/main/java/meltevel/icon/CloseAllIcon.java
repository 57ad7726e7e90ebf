package meltevel.icon;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

public class CloseAllIcon extends CloseIcon {

  /**
   * Both copies share one Graphics, so each translate adds to the transform left by the calls
   * before it.
   */
  public void paintIcon(Component aoComponent, Graphics aoGraphics, int aiX, int aiY) {

    Graphics2D oGraphics;

    oGraphics = (Graphics2D)aoGraphics;

    // Paint two copies of the close icon, offset diagonally
    oGraphics.translate(-1.0F * (getGridSize() / 16.0F), -1.0F * (getGridSize() / 16.0F));

    super.paintIcon(aoComponent, aoGraphics, aiX, aiY);

    oGraphics.translate(2.0F * (getGridSize() / 16.0F), 2.0F * (getGridSize() / 16.0F));

    super.paintIcon(aoComponent, aoGraphics, aiX, aiY);

  } // paintIcon

} // class CloseAllIcon
