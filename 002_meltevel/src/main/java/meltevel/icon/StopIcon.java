package meltevel.icon;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * A stop sign: a dark octagon with a light bar across it.
 */
public class StopIcon extends ProgramIcon
{
  /**
    * paint the icon
    *
    */
  public void paintIcon( Component aoComponent, Graphics aoGraphics, int aiX,
    int aiY )
  {
    Graphics2D oGraphics = fitGrid( aoGraphics );

    // 24..232 on both axes with the corners cut by 64
    paintShape( oGraphics, makePath( true, 88, 24, 168, 24, 232, 88, 232, 168,
      168, 232, 88, 232, 24, 168, 24, 88 ), true );
    paintShape( oGraphics, new Rectangle2D.Float( 64, 112, 128, 32 ), false );
  }
}
