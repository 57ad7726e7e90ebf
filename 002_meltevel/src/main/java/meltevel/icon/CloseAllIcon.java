package meltevel.icon;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

public class CloseAllIcon extends CloseIcon {

  /**
   * Both copies share one Graphics, so the transform is restored before the second copy is
   * offset.
   */
  public void paintIcon(Component aoComponent, Graphics aoGraphics, int aiX, int aiY) {

    Graphics2D oGraphics;
    AffineTransform oTransform;

    oGraphics = (Graphics2D)aoGraphics;
    oTransform = oGraphics.getTransform();

    // Paint two copies of the close icon, offset diagonally
    oGraphics.translate(-1.0F * (getGridSize() / 16.0F), -1.0F * (getGridSize() / 16.0F));

    super.paintIcon(aoComponent, aoGraphics, aiX, aiY);

    oGraphics.setTransform(oTransform);
    oGraphics.translate(1.0F * (getGridSize() / 16.0F), 1.0F * (getGridSize() / 16.0F));

    super.paintIcon(aoComponent, aoGraphics, aiX, aiY);

  } // paintIcon

} // class CloseAllIcon
