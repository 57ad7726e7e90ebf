package meltevel.swing;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Panel that paints its background colour and, over it, an image that is
 * tiled, placed or stretched, at an opacity from 0 (hidden) to 1.
 */
public class XWallpaper extends JPanel
{
  /**
   * Styles: the image repeated over the whole panel, placed once at the
   * orientation's position, or stretched over the whole panel.
   */
  public static final int TILE = 0;
  public static final int CENTER = 1;
  public static final int STRETCH = 2;

  private Image image;
  private int style = CENTER;
  /**
   * A SwingConstants position (CENTER, NORTH, NORTH_EAST, ... NORTH_WEST)
   * where a placed image goes.
   */
  private int orientation = SwingConstants.CENTER;
  private double opacity = 1.0;

  public XWallpaper()
  {
    super(new BorderLayout());
  }

  public void setImage(Image image)
  {
    this.image = image;
    repaint();
  }

  public void setStyle(int style)
  {
    this.style = style;
    repaint();
  }

  public void setOrientation(int orientation)
  {
    this.orientation = orientation;
    repaint();
  }

  public void setOpacity(double opacity)
  {
    this.opacity = Math.max(0.0, Math.min(1.0, opacity));
    repaint();
  }

  /**
   * Returns the wallpaper as painted in the given area, which may lie partly
   * outside the panel; such parts stay transparent.
   */
  public Image getSubimage(int x, int y, int w, int h)
  {
    BufferedImage subimage = new BufferedImage(Math.max(w, 1), Math.max(h, 1), BufferedImage.TYPE_INT_ARGB);
    Graphics g = subimage.createGraphics();
    g.translate(-x, -y);
    g.clipRect(0, 0, getWidth(), getHeight());
    paintComponent(g);
    g.dispose();
    return subimage;
  }

  protected void paintComponent(Graphics g)
  {
    Color background = getBackground();
    // The colour's alpha only sets the image opacity, so the ground is solid.
    g.setColor(new Color(background.getRGB() & 0xffffff));
    g.fillRect(0, 0, getWidth(), getHeight());
    if (image == null || opacity <= 0.0)
    {
      return;
    }
    int iw = image.getWidth(this);
    int ih = image.getHeight(this);
    if (iw <= 0 || ih <= 0)
    {
      return;
    }
    Graphics2D g2d = (Graphics2D)g.create();
    g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float)opacity));
    int w = getWidth();
    int h = getHeight();
    if (style == TILE)
    {
      for (int y = 0; y < h; y += ih)
      {
        for (int x = 0; x < w; x += iw)
        {
          g2d.drawImage(image, x, y, this);
        }
      }
    }
    else if (style == STRETCH)
    {
      g2d.drawImage(image, 0, 0, w, h, this);
    }
    else
    {
      int x = (w - iw) / 2;
      int y = (h - ih) / 2;
      switch (orientation)
      {
        case SwingConstants.NORTH_WEST: case SwingConstants.WEST: case SwingConstants.SOUTH_WEST:
          x = 0;
          break;
        case SwingConstants.NORTH_EAST: case SwingConstants.EAST: case SwingConstants.SOUTH_EAST:
          x = w - iw;
          break;
      }
      switch (orientation)
      {
        case SwingConstants.NORTH_WEST: case SwingConstants.NORTH: case SwingConstants.NORTH_EAST:
          y = 0;
          break;
        case SwingConstants.SOUTH_WEST: case SwingConstants.SOUTH: case SwingConstants.SOUTH_EAST:
          y = h - ih;
          break;
      }
      g2d.drawImage(image, x, y, this);
    }
    g2d.dispose();
  }
}
