package meltevel.icon;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.LineMetrics;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Hashtable;

import javax.swing.Icon;

/**
 * Base of all program icons. Every icon draws on a virtual grid of 256 by 256 units, normally
 * inside 24..232, and scales the grid to its native size first. The native size equals the grid
 * size, so an icon that paints another icon (or itself twice) on the same graphics stays at
 * scale 1. IconCache renders each icon once at this size and scales the image down.
 */
public abstract class ProgramIcon implements Icon
{
  // grid edge in units, also the native edge in pixels
  private static final int GRID_SIZE = 256;

  // icon colors by key
  private static final Hashtable mhColors = new Hashtable();

  static
  {
    mhColors.put( "gradient.light.begin", new Color( 0xffffff ) );
    mhColors.put( "gradient.light.end",   new Color( 0xb4c4dc ) );
    mhColors.put( "gradient.dark.begin",  new Color( 0x8ca0c8 ) );
    mhColors.put( "gradient.dark.end",    new Color( 0x28406c ) );
    mhColors.put( "outline",              new Color( 0x141c2c ) );
    mhColors.put( "outline.light",        new Color( 0x9ca4b4 ) );
    mhColors.put( "outline.medium",       new Color( 0x5c6474 ) );
  }

  /**
   * Points shared with subclasses. Some icons set them in their constructor, others shadow them
   * with private fields of the same names.
   */
  protected Point2D.Float moPointA;
  protected Point2D.Float moPointB;
  protected Point2D.Float moPointC;
  protected Point2D.Float moPointD;
  protected Point2D.Float moPointE;
  protected Point2D.Float moPointF;
  protected Point2D.Float moPointG;
  protected Point2D.Float moPointH;
  protected Point2D.Float moPointI;

  /**
    * grid edge in units
    *
    */
  public int getGridSize()
  {
    return GRID_SIZE;
  }

  /**
    * native width in pixels
    *
    */
  public int getIconWidth()
  {
    return GRID_SIZE;
  }

  /**
    * native height in pixels
    *
    */
  public int getIconHeight()
  {
    return GRID_SIZE;
  }

  /**
    * outline stroke width in grid units
    *
    */
  public float getOutlineSize()
  {
    return 12F;
  }

  /**
    * icon color for a key such as "outline" or "gradient.light.begin"
    *
    */
  public Color getIconColor( String asKey )
  {
    return (Color)mhColors.get( asKey );
  }

  /**
    * ready the graphics engine and fit the virtual grid
    *
    */
  protected Graphics2D fitGrid( Graphics aoGraphics )
  {
    Graphics2D oGraphics = (Graphics2D)aoGraphics;
    oGraphics.setRenderingHint(
      RenderingHints.KEY_ANTIALIASING,
      RenderingHints.VALUE_ANTIALIAS_ON );
    oGraphics.setRenderingHint(
      RenderingHints.KEY_TEXT_ANTIALIASING,
      RenderingHints.VALUE_TEXT_ANTIALIAS_ON );
    oGraphics.scale(
      (float)getIconWidth() / getGridSize(),
      (float)getIconHeight() / getGridSize() );
    return oGraphics;
  }

  /**
    * fill a shape with the light or dark gradient, anchored at its top-left, then outline it
    *
    */
  protected void paintShape( Graphics2D aoGraphics, Shape aoShape, boolean abDark )
  {
    String sGradient = abDark ? "gradient.dark." : "gradient.light.";
    Rectangle2D oBounds = aoShape.getBounds2D();
    float fX = (float)oBounds.getX();
    float fY = (float)oBounds.getY();

    aoGraphics.setPaint( new GradientPaint(
        fX, fY, getIconColor( sGradient + "begin" )
      , fX + getGridSize(), fY + getGridSize(), getIconColor( sGradient + "end" )
    ) );
    aoGraphics.fill( aoShape );
    paintLine( aoGraphics, aoShape, "outline" );
  }

  /**
    * stroke a shape with the outline width in the given icon color
    *
    */
  protected void paintLine( Graphics2D aoGraphics, Shape aoShape, String asColor )
  {
    aoGraphics.setColor( getIconColor( asColor ) );
    aoGraphics.setStroke( new BasicStroke( getOutlineSize(),
      BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND ) );
    aoGraphics.draw( aoShape );
  }

  /**
    * path through x,y pairs, closed or open
    *
    */
  protected GeneralPath makePath( boolean abClosed, float... afPoints )
  {
    GeneralPath oPath = new GeneralPath();
    oPath.moveTo( afPoints[0], afPoints[1] );

    for( int i = 2; i < afPoints.length; i += 2 )
      oPath.lineTo( afPoints[i], afPoints[i + 1] );

    if( abClosed )
      oPath.closePath();

    return oPath;
  }

  /**
    * append a round dot one sixteenth of the grid across, centred on the point
    *
    */
  protected void makeDot( GeneralPath aoPath, Point2D.Float aoPoint )
  {
    float fSize = getGridSize() / 16F;
    aoPath.append( new Ellipse2D.Float( aoPoint.x - fSize / 2F,
      aoPoint.y - fSize / 2F, fSize, fSize ), false );
  }

  /**
    * block arrow from the tail (x1,y1) to the tip (x2,y2) with a shaft afWidth wide
    *
    */
  protected Shape makeArrow( float afX1, float afY1, float afX2, float afY2, float afWidth )
  {
    float fLength = (float)Math.hypot( afX2 - afX1, afY2 - afY1 );
    // The head is twice the shaft wide and 1.25 shafts long.
    float fHead = fLength - afWidth * 1.25F;
    GeneralPath oArrow = makePath( true,
      0, -afWidth / 2F, fHead, -afWidth / 2F, fHead, -afWidth, fLength, 0,
      fHead, afWidth, fHead, afWidth / 2F, 0, afWidth / 2F );

    AffineTransform oTransform = AffineTransform.getTranslateInstance( afX1, afY1 );
    oTransform.rotate( afX2 - afX1, afY2 - afY1 );
    return oTransform.createTransformedShape( oArrow );
  }

  /**
    * curved arrow: a band 40 units wide along a circle from afStart over afExtent degrees
    * (counter-clockwise when positive, as in Arc2D), with the head at the end
    *
    */
  protected Area makeArcArrow( float afX, float afY, float afRadius,
    float afStart, float afExtent )
  {
    float fOuter = afRadius + 20F;
    float fInner = afRadius - 20F;
    Area oArrow = new Area( new Arc2D.Float( afX - fOuter, afY - fOuter,
      2F * fOuter, 2F * fOuter, afStart, afExtent, Arc2D.PIE ) );
    oArrow.subtract( new Area( new Ellipse2D.Float( afX - fInner, afY - fInner,
      2F * fInner, 2F * fInner ) ) );

    // head base 72 units across the band end, tip 64 units on along the tangent
    double dEnd = Math.toRadians( afStart + afExtent );
    float fSign = Math.signum( afExtent );
    float fCos = (float)Math.cos( dEnd );
    float fSin = (float)Math.sin( dEnd );
    float fBase = afRadius + 36F;
    float fTop = afRadius - 36F;
    oArrow.add( new Area( makePath( true,
      afX + fBase * fCos, afY - fBase * fSin,
      afX + afRadius * fCos - fSign * 64F * fSin, afY - afRadius * fSin - fSign * 64F * fCos,
      afX + fTop * fCos, afY - fTop * fSin ) ) );
    return oArrow;
  }

  /**
    * paint another icon at (x,y) of this grid, scaled by afScale, and restore the transform
    *
    */
  protected void paintInset( Graphics2D aoGraphics, Icon aoIcon, float afX, float afY,
    float afScale )
  {
    AffineTransform oTransform = aoGraphics.getTransform();
    aoGraphics.translate( afX, afY );
    // cancels the inset's own grid fit so only afScale remains
    aoGraphics.scale( afScale * getGridSize() / aoIcon.getIconWidth(),
      afScale * getGridSize() / aoIcon.getIconHeight() );
    aoIcon.paintIcon( null, aoGraphics, 0, 0 );
    aoGraphics.setTransform( oTransform );
  }

  /**
    * paint two three-quarter copies of an icon, the second down and right of the first; an icon
    * spanning 24..232 lands at 24..180 and 76..232
    *
    */
  protected void paintPair( Graphics2D aoGraphics, Icon aoIcon )
  {
    paintInset( aoGraphics, aoIcon, 6, 6, 0.75F );
    paintInset( aoGraphics, aoIcon, 58, 58, 0.75F );
  }

  /**
    * turn the coming drawing clockwise by quarter turns around the icon centre; call before the
    * grid is fitted
    *
    */
  protected void turn( Graphics aoGraphics, int aiQuarterTurns )
  {
    ((Graphics2D)aoGraphics).rotate( aiQuarterTurns * Math.PI / 2.0,
      getIconWidth() / 2.0, getIconHeight() / 2.0 );
  }

  /**
    * mirror the coming drawing left to right, or top to bottom; call before the grid is fitted
    *
    */
  protected void mirror( Graphics aoGraphics, boolean abVertical )
  {
    Graphics2D oGraphics = (Graphics2D)aoGraphics;

    if( abVertical )
    {
      oGraphics.translate( 0, getIconHeight() );
      oGraphics.scale( 1, -1 );
    }
    else
    {
      oGraphics.translate( getIconWidth(), 0 );
      oGraphics.scale( -1, 1 );
    }
  }

  /**
    * font derived from aoBase whose rendering of asText is afWidth wide (bold)
    *
    */
  protected Font findFontForWidth( Graphics2D aoGraphics, Font aoBase, String asText,
    float afWidth )
  {
    double dWidth = aoBase.getStringBounds( asText,
      aoGraphics.getFontRenderContext() ).getWidth();

    if( dWidth <= 0 )
      return aoBase.deriveFont( Font.BOLD );

    return aoBase.deriveFont( Font.BOLD, (float)( aoBase.getSize2D() * afWidth / dWidth ) );
  }

  /**
    * font derived from aoBase whose ascent plus descent is afHeight (bold)
    *
    */
  protected Font findFontForHeight( Graphics2D aoGraphics, Font aoBase, float afHeight )
  {
    LineMetrics oMetrics = aoBase.getLineMetrics( "Mg", aoGraphics.getFontRenderContext() );

    return aoBase.deriveFont( Font.BOLD,
      aoBase.getSize2D() * afHeight / ( oMetrics.getAscent() + oMetrics.getDescent() ) );
  }

  /**
    * draw text in the outline color, centred on (x,y)
    *
    */
  protected void paintText( Graphics2D aoGraphics, String asText, Font aoFont, float afX,
    float afY )
  {
    LineMetrics oMetrics = aoFont.getLineMetrics( asText, aoGraphics.getFontRenderContext() );
    double dWidth = aoFont.getStringBounds( asText,
      aoGraphics.getFontRenderContext() ).getWidth();

    aoGraphics.setFont( aoFont );
    aoGraphics.setColor( getIconColor( "outline" ) );
    aoGraphics.drawString( asText, afX - (float)dWidth / 2F,
      afY + ( oMetrics.getAscent() - oMetrics.getDescent() ) / 2F );
  }
}
