/*
 * Paints a framed rectangle holding a line of uppercase text, both on a virtual grid. paintIcon
 * prepares one translated, scaled copy of the graphics and passes it first to paintIconBanner and
 * then to paintIconText. Both helpers draw directly on that copy without copying or disposing it,
 * and the text is drawn last so it lies over the gradient fill.
 */
package meltevel.icon;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class BannerIcon extends ProgramIcon
{
  // text
  private String msText;

  // banner
  private Point2D.Float moPointA;
  private Point2D.Float moPointB;
  private Point2D.Float moPointC;
  private Point2D.Float moPointD;

  /**
    * constructor
    *
    */
  public BannerIcon( String asText )
  {
    // text
    msText = ( asText == null ) ? "" : asText.toUpperCase();

    // banner polygon
    moPointA = new Point2D.Float( 24, 56 );
    // The banner spans x 24 to 232 and y 56 to 200, which gives a 208 by 144 area centred on (128,
    // 128).
    moPointB = new Point2D.Float( 24, 200 );
    moPointC = new Point2D.Float( 232, 200 );
    moPointD = new Point2D.Float( 232, 56 );
  }

  /**
    * paint the icon
    *
    */
  public void paintIcon( Component aoComponent, Graphics aoGraphics, int aiX,
    int aiY )
  {
    ////////////////////////////////////
    // ready the graphics engine
    Graphics2D oGraphics = (Graphics2D)aoGraphics.create();
    oGraphics.setRenderingHint(
      RenderingHints.KEY_ANTIALIASING,
      RenderingHints.VALUE_ANTIALIAS_ON );
    oGraphics.setRenderingHint(
      RenderingHints.KEY_TEXT_ANTIALIASING,
      RenderingHints.VALUE_TEXT_ANTIALIAS_ON );

    ///////////////////////////////////
    // fit the virtual grid
    oGraphics.translate( aiX, aiY );
    oGraphics.scale(
      (float)this.getIconWidth() / this.getGridSize(),
      (float)this.getIconHeight() / this.getGridSize() );

    paintIconBanner( aoComponent, oGraphics, aiX, aiY);
    paintIconText( aoComponent, oGraphics, aiX, aiY);
    // Disposing here also releases the graphics used by both helpers, because they share this one
    // copy.
    oGraphics.dispose();
  }

  /**
    * paint icon banner
    *
    */
  public void paintIconBanner( Component aoComponent, Graphics aoGraphics,
    int aiX, int aiY )
  {
    Graphics2D oGraphics = (Graphics2D)aoGraphics;
    
    /////////////////////////////////
    // add shapes to paths

    // main path
    GeneralPath oBannerPath = new GeneralPath();
		
    oBannerPath.moveTo( moPointA.x, moPointA.y );
    oBannerPath.lineTo( moPointB.x, moPointB.y );
    oBannerPath.lineTo( moPointC.x, moPointC.y );
    oBannerPath.lineTo( moPointD.x, moPointD.y );
    oBannerPath.closePath();

    ////////////////////////////////
    // update main path coloring

    // light grid icon background
    oGraphics.setPaint( new GradientPaint(
        moPointA.x, moPointA.y, getIconColor( "gradient.light.begin" )
      , moPointA.x + getGridSize(), moPointA.y + getGridSize(),
        getIconColor( "gradient.light.end" )
    ) );
		
    oGraphics.fill( oBannerPath );

    ////////////////////////////////
    // paint main path

    oGraphics.setColor( getIconColor( "outline" ) );
    // The outline stroke is drawn after the fill so that the gradient does not cover the border.
    oGraphics.setStroke(
      new BasicStroke( getOutlineSize(), BasicStroke.CAP_ROUND,
        BasicStroke.JOIN_ROUND ) );
		
    oGraphics.draw( oBannerPath );
  }

  /**
    * paint icon text
    *
    */
  public void paintIconText( Component aoComponent, Graphics aoGraphics,
    int aiX, int aiY )
  {
    Graphics2D oGraphics = (Graphics2D)aoGraphics;
    
    //////////////////////////////////
    // gather metrics
    float fBannerHeight =
      moPointB.y - moPointA.y;
    float fBannerWidth =
      moPointD.x - moPointA.x;

    //////////////////////////////////
    // center lines of the banner
    float fHCenterLine =
      moPointA.x + ( ( moPointD.x - moPointA.x ) / 2.0f );
    // With these corners both centre lines come to 128: 24 + 208 / 2 for the horizontal one and 56
    // + 144 / 2 for the vertical one.
    float fVCenterLine =
      moPointA.y + ( ( moPointB.y - moPointA.y ) / 2.0f );

    // resize the text to fit in the banner
    float fPreferredWidth = fBannerWidth * 0.8f;
    // The target width is 80 percent of the banner, 0.8 × 208 = 166.4 grid units. The current
    // font, the text and that width are passed to findFontForWidth, and the font it returns is
    // used from here on.
    Font oFont = findFontForWidth(
      oGraphics,
      oGraphics.getFont(),
      msText,
      fPreferredWidth );
    
    // punch in the new font
    FontMetrics oFontMetrics = oGraphics.getFontMetrics( oFont );
    // Metrics and bounds are taken for the same font that is set here, so the measured width
    // matches what drawString renders.
    oGraphics.setFont( oFont );

    // center the text in the banner
    Rectangle2D oTextBounds = oFontMetrics.getStringBounds( msText,
      oGraphics );
    // Subtracting half the text width from x = 128 centres the text; a string 100 units wide
    // starts at x = 78.
    float fX = fHCenterLine - ( (float)oTextBounds.getWidth() / 2.0f );
    // The baseline is placed below the centre line by half of (ascent minus leading minus
    // descent); with ascent 40, leading 0 and descent 10 it lands at 128 + 15 = 143.
    float fY = fVCenterLine + ( ( oFontMetrics.getAscent() -
      oFontMetrics.getLeading() - oFontMetrics.getDescent() ) / 2.0f );

    /////////////////////////////////
    // guidelines
    Line2D.Float oVCenterGuideLine = new Line2D.Float(
        fX, moPointA.y, fX, moPointB.y );
    Line2D.Float oHNormalBaseline = new Line2D.Float(
        moPointA.x, fY, moPointD.x, fY );
    Line2D.Float oHCenterGuideLine = new Line2D.Float(
        moPointA.x, fVCenterLine, moPointD.x, fVCenterLine );
    Line2D.Float oVCenterPrimeLine = new Line2D.Float(
        fHCenterLine, moPointA.y, fHCenterLine, moPointB.y );

    // text color
    oGraphics.setColor( getIconColor( "outline" ) );
    
    // draw the text
    oGraphics.drawString( msText, fX, fY );
  }
}
