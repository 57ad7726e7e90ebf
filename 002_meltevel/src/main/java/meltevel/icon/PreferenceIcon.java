package meltevel.icon;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.RoundRectangle2D;

/**
 * A slider: a track with a light knob on it, standing for one setting.
 */
public class PreferenceIcon extends ProgramIcon
{
  /**
    * paint the icon
    *
    */
  public void paintIcon( Component aoComponent, Graphics aoGraphics, int aiX,
    int aiY )
  {
    paintSlider( fitGrid( aoGraphics ), 128, 104, 112 );
  }

  /**
    * paint a slider track from x 40 to 216 at afY, with a knob 40 wide and afHeight high
    * centred on afKnob
    *
    */
  protected void paintSlider( Graphics2D aoGraphics, float afY, float afKnob,
    float afHeight )
  {
    paintLine( aoGraphics, makePath( false, 40, afY, 216, afY ), "outline" );
    paintShape( aoGraphics, new RoundRectangle2D.Float( afKnob - 20, afY - afHeight / 2F,
      40, afHeight, 16, 16 ), false );
  }
}
