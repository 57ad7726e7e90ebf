package meltevel.icon;

import javax.swing.ImageIcon;

/**
 * An icon read from an image file that lies beside this class on the class path, such as the
 * pane drop cursors "north.drop.cursor.png".
 */
public class ProgramImageIcon extends ImageIcon
{
  /**
    * constructor
    *
    */
  public ProgramImageIcon( String asFileName )
  {
    super( ProgramImageIcon.class.getResource( asFileName ) );
  }
}
