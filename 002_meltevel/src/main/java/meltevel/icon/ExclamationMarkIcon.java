package meltevel.icon;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;

/**
 * A round light badge with a large exclamation mark.
 */
public class ExclamationMarkIcon extends ProgramIcon
{
  // mark shown in the badge
  private String msMark;

  /**
    * constructor
    *
    */
  public ExclamationMarkIcon()
  {
    this( "!" );
  }

  /**
    * constructor for badges with another mark
    *
    */
  protected ExclamationMarkIcon( String asMark )
  {
    msMark = asMark;
  }

  /**
    * paint the icon
    *
    */
  public void paintIcon( Component aoComponent, Graphics aoGraphics, int aiX,
    int aiY )
  {
    Graphics2D oGraphics = fitGrid( aoGraphics );

    paintShape( oGraphics, new Ellipse2D.Float( 24, 24, 208, 208 ), false );
    paintText( oGraphics, msMark,
      findFontForHeight( oGraphics, oGraphics.getFont(), 176F ), 128F, 128F );
  }
}
