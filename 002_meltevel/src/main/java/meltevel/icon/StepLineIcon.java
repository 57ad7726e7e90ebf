package meltevel.icon;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * An arrow pointing at the middle one of three code lines: step to the next line.
 */
public class StepLineIcon extends ProgramIcon
{
  /**
    * paint the icon
    *
    */
  public void paintIcon( Component aoComponent, Graphics aoGraphics, int aiX,
    int aiY )
  {
    Graphics2D oGraphics = fitGrid( aoGraphics );

    paintLine( oGraphics, makePath( false, 144, 72, 216, 72 ), "outline.medium" );
    paintLine( oGraphics, makePath( false, 144, 128, 216, 128 ), "outline" );
    paintLine( oGraphics, makePath( false, 144, 184, 216, 184 ), "outline.medium" );
    paintShape( oGraphics, makeArrow( 24, 128, 120, 128, 40 ), true );
  }
}
