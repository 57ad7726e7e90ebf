/*
 * Paints the empty checkbox and then a check mark stroked over it. The constructor keeps the box
 * points set by the parent constructor and adds the three check points. paintIcon draws the box
 * first so the mark lies on top.
 */
package meltevel.icon;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

public class CheckboxSelectedIcon extends CheckboxIcon {

  public CheckboxSelectedIcon() {

    super();
    // The check runs down from (80,128) to (112,160), then up to (176,96), all inside the box from
    // (56,56) to (200,200).
    moPointC = new Point2D.Float(80, 128);
    moPointD = new Point2D.Float(112, 160);
    moPointE = new Point2D.Float(176, 96);

  } // CheckboxSelectedIcon

  public void paintIcon(Component aoComponent, Graphics aoGraphics, int aiX, int aiY) {

    // The parent scales this same Graphics to grid units and leaves it scaled, so the check
    // coordinates below are in grid units too.
    super.paintIcon(aoComponent, aoGraphics, aiX, aiY);

    Graphics2D oGraphics;
    GeneralPath oCheck;

    oGraphics = (Graphics2D)aoGraphics;

    oGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
                               RenderingHints.VALUE_ANTIALIAS_ON);

    oGraphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, 
                               RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

    // Check mark drawn over the box painted by the parent
    oCheck = new GeneralPath();
    oCheck.moveTo(moPointC.x, moPointC.y);
    oCheck.lineTo(moPointD.x, moPointD.y);
    oCheck.lineTo(moPointE.x, moPointE.y);

    oGraphics.setColor(getIconColor("outline"));
    oGraphics.setStroke(new BasicStroke(getOutlineSize(), 
                                        BasicStroke.CAP_ROUND, 
                                        BasicStroke.JOIN_ROUND));
    // Open polyline, so it is only stroked; round caps and joins soften its ends and bend.
    oGraphics.draw(oCheck);

  } // paintIcon

} // class CheckboxSelectedIcon
