/*
 * Makes each pixel whose RGB equals the given colour fully transparent, whatever its alpha, and
 * passes all other pixels through unchanged.
 */
package selririx.gui;

import java.awt.Color;
import java.awt.image.RGBImageFilter;

class MarkerColorFilter extends RGBImageFilter {
    public int markerRGB;
    private final Color color;

    MarkerColorFilter(Color color) {
        this.color = color;
        this.markerRGB = this.color.getRGB() | 0xFF000000;
    }

    public final int filterRGB(int x, int y, int rgb) {
        if ((rgb | 0xFF000000) == markerRGB) {
            return 0x00FFFFFF & rgb;
        } else {
            return rgb;
        }
    }
}
