package meltevel.icon;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * Three sliders of PreferenceIcon, set to different values: a group of settings.
 */
public class PreferencesIcon extends PreferenceIcon
{
  /**
    * paint the icon
    *
    */
  public void paintIcon( Component aoComponent, Graphics aoGraphics, int aiX,
    int aiY )
  {
    Graphics2D oGraphics = fitGrid( aoGraphics );

    paintSlider( oGraphics, 64, 152, 48 );
    paintSlider( oGraphics, 128, 88, 48 );
    paintSlider( oGraphics, 192, 176, 48 );
  }
}
