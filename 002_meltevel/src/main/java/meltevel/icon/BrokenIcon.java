/*
 * Paints an X of two diagonal strokes across a grid-unit square from (24,24) to (232,232), in a
 * fixed dark red rather than a color taken from getIconColor. paintIcon prepares a translated and
 * scaled copy of the Graphics and hands it to paintIconOutline, which builds and strokes the path
 * in grid units.
 */
package meltevel.icon;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

public class BrokenIcon extends ProgramIcon {

  private Point2D.Float moPointA = new Point2D.Float(24, 24);
  private Point2D.Float moPointB = new Point2D.Float(24, 232);
  private Point2D.Float moPointC = new Point2D.Float(232, 232);
  private Point2D.Float moPointD = new Point2D.Float(232, 24);

  public void paintIcon(Component aoComponent, Graphics aoGraphics, int aiX, int aiY) {

    Graphics2D oGraphics;
 
    oGraphics = (Graphics2D)aoGraphics;

    oGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
                               RenderingHints.VALUE_ANTIALIAS_ON);

    oGraphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, 
                               RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

    // The copy is made after the hints are set, so it carries them, while the translate and scale
    // apply only to the copy, which is disposed at the end.
    oGraphics = (Graphics2D)oGraphics.create();
    oGraphics.translate(aiX, aiY);
    // Maps grid units to pixels; for instance an icon 16 wide on a grid of 256 is scaled by
    // 0.0625.
    oGraphics.scale((float)getIconWidth() / getGridSize(), (float)getIconHeight() / getGridSize());

    paintIconOutline(aoComponent, oGraphics, aiX, aiY);

    oGraphics.dispose();

  } // paintIcon

  /**
   * Expects a Graphics already scaled to grid units, as paintIcon supplies; aiX and aiY are not
   * used here.
   */
  public void paintIconOutline(Component aoComponent, Graphics aoGraphics, int aiX, int aiY) {

    Graphics2D oGraphics;
    GeneralPath oOutlinePath;

    oGraphics = (Graphics2D)aoGraphics;

    // Two crossing diagonals form the X
    oOutlinePath = new GeneralPath();
    oOutlinePath.moveTo(moPointA.x, moPointA.y);
    oOutlinePath.lineTo(moPointC.x, moPointC.y);
    oOutlinePath.moveTo(moPointB.x, moPointB.y);
    oOutlinePath.lineTo(moPointD.x, moPointD.y);

    oGraphics.setColor(Color.decode("#800000"));

    // Width is a sixteenth of the grid, e.g. 16 units on a 256 grid, with round caps so the four
    // line ends are rounded.
    oGraphics.setStroke(new BasicStroke(getGridSize() / 16.0F, 
                                        BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));

    oGraphics.draw(oOutlinePath);

  } // paintIconOutline

} // class BrokenIcon
