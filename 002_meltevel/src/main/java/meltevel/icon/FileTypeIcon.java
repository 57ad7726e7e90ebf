package meltevel.icon;

import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * The page of FileIcon with a label across it that names the file type, such as "java".
 */
public class FileTypeIcon extends FileIcon
{
  // label text
  private String msType;

  /**
    * constructor
    *
    */
  public FileTypeIcon( String asType )
  {
    msType = ( asType == null ) ? "" : asType.toUpperCase();
  }

  /**
    * paint the icon
    *
    */
  public void paintIcon( Component aoComponent, Graphics aoGraphics, int aiX,
    int aiY )
  {
    super.paintIcon( aoComponent, aoGraphics, aiX, aiY );
    Graphics2D oGraphics = (Graphics2D)aoGraphics;

    // label x 24..232, y 120..200, wider than the page
    paintShape( oGraphics, new Rectangle2D.Float( 24, 120, 208, 80 ), false );

    // text fills 176 units across, but no more than 72 units high
    Font oFont = findFontForWidth( oGraphics, oGraphics.getFont(), msType, 176F );
    Font oHigh = findFontForHeight( oGraphics, oGraphics.getFont(), 72F );

    if( oFont.getSize2D() > oHigh.getSize2D() )
      oFont = oHigh;

    paintText( oGraphics, msType, oFont, 128F, 160F );
  }
}
