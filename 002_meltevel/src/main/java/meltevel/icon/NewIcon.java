package meltevel.icon;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * The page of FileIcon with a star on its top-left corner.
 */
public class NewIcon extends FileIcon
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

    // eight-pointed star around (72,72): points alternate between radius 56 and 24
    float[] afStar = new float[32];

    for( int i = 0; i < 16; i++ )
    {
      double dAngle = i * Math.PI / 8.0;
      float fRadius = ( i % 2 == 0 ) ? 56F : 24F;
      afStar[2 * i] = 72F + fRadius * (float)Math.cos( dAngle );
      afStar[2 * i + 1] = 72F + fRadius * (float)Math.sin( dAngle );
    }

    paintShape( oGraphics, makePath( true, afStar ), true );
  }
}
