package meltevel.icon;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * The square of BlankIcon divided across the middle, with an arrow pointing from the lower part
 * over the divider into the upper part: merge with the pane to the north. The other directions
 * turn this picture.
 */
public class PaneMergeNorthIcon extends BlankIcon
{
  /**
    * paint the icon
    *
    */
  public void paintIcon( Component aoComponent, Graphics aoGraphics, int aiX,
    int aiY )
  {
    super.paintIcon( aoComponent, aoGraphics, aiX, aiY );
    Graphics2D oGraphics = (Graphics2D)aoGraphics;

    paintLine( oGraphics, makePath( false, 24, 128, 232, 128 ), "outline.medium" );
    paintShape( oGraphics, makeArrow( 128, 208, 128, 56, 48 ), true );
  }
}
