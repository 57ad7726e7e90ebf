package meltevel.icon;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * The pane of PaneIcon divided into a top and a bottom part: the new pane goes south.
 */
public class PaneSplitVerticalIcon extends PaneIcon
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

    // divider across the middle of the body
    paintLine( oGraphics, makePath( false, 24, 152, 232, 152 ), "outline" );
  }
}
