/*
 * Paints an empty square box filled with a diagonal gradient and stroked in the outline color. The
 * constructor places the corner and size in fields not declared here. paintIcon scales the passed
 * Graphics to grid units before drawing.
 */
package meltevel.icon;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class CheckboxIcon extends ProgramIcon {

  public CheckboxIcon() {

    // The box spans (56,56) to (56+144, 56+144) = (200,200), because B is used as width and
    // height, not as a corner.
    moPointA = new Point2D.Float(56, 56);
    moPointB = new Point2D.Float(144, 144);

  } // CheckboxIcon

  public void paintIcon(Component aoComponent, Graphics aoGraphics, int aiX, int aiY) {

    Graphics2D oGraphics;
    Rectangle2D.Float oOutlinePath;

    oGraphics = (Graphics2D)aoGraphics;

    oGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
                               RenderingHints.VALUE_ANTIALIAS_ON);

    oGraphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, 
                               RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

    // The scale is left on the passed Graphics after return; CheckboxSelectedIcon draws its check
    // mark in grid units and relies on it.
    oGraphics.scale((float)getIconWidth() / getGridSize(), (float)getIconHeight() / getGridSize());

    // Point B holds the box's width and height
    oOutlinePath = new Rectangle2D.Float(moPointA.x, moPointA.y, moPointB.x, moPointB.y);

    // Gradient runs from the box's top-left corner diagonally by one grid size.
    oGraphics.setPaint(new GradientPaint(moPointA.x, moPointA.y, getIconColor("gradient.light.begin"), 
                                         moPointA.x + getGridSize(), moPointA.y + getGridSize(), 
                                         getIconColor("gradient.light.end")));

    oGraphics.fill(oOutlinePath);

    oGraphics.setColor(getIconColor("outline"));
    oGraphics.setStroke(new BasicStroke(getOutlineSize(), 
                                        BasicStroke.CAP_ROUND, 
                                        BasicStroke.JOIN_ROUND));
    oGraphics.draw(oOutlinePath);

  } // paintIcon

} // class CheckboxIcon
