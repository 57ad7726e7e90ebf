package meltevel.swing;

import java.awt.Color;

/**
 * Color extension for imparting additional functionality to 
 * color operations.
 *
 */
public class XColor
extends Color {
    
    /**
     * Indistinguishable/fully clear black constant.
     */
    public static final XColor CLEAR        = new XColor(Color.BLACK, 0);
    /**
     * Faint black to gray constant.
     */
    public static final XColor SEMI_BLACK   = new XColor(Color.BLACK, 64);
    /**
     * Faint gray to white constant.
     */
    public static final XColor SEMI_GRAY    = new XColor(Color.GRAY, 64);
    /**
     * Faint white to black constant.
     */
    public static final XColor SEMI_WHITE   = new XColor(Color.WHITE, 64);
    
    
    /**
     * Copies the RGB channels and replaces the alpha. Alpha must be 0 to 255, or Color throws
     * IllegalArgumentException.
     */
    public XColor(Color aoColor, int aiAlpha) {
        super(aoColor.getRed(), aoColor.getGreen(), aoColor.getBlue(), 
            aiAlpha);
    }
    
    public XColor(int aiRed, int aiGreen, int aiBlue) {
        super(aiRed, aiGreen, aiBlue);
    }
    
    public XColor(int aiRed, int aiGreen, int aiBlue, int aiAlpha) {
        super(aiRed, aiGreen, aiBlue, aiAlpha);
    }
    
    
    /**
     * Encodes the specified color as a string.
     *
     * @param                   aoColor
     * @return                  text representation
     */
    public static String encode(Color aoColor) {
        // getRGB puts the alpha in the top byte, and leading zeros are dropped. For example CLEAR
        // encodes as "0". decode still round-trips this, because it reads any digits before the
        // last six as alpha.
        return Integer.toHexString(aoColor.getRGB());
    }
    
    /**
     * Encodes the specified colors as a string.  Use
     * in conjunction with {@link #decodeForeground(String)} and
     * {@link #decodeBackground(String)}.
     *
     * @param                   aoForeground
     * @param                   aoBackground
     *
     * @return                  text representation
     *
     * @see                     meltevel.swing.XColor#decodeForeground
     * @see                     meltevel.swing.XColor#decodeBackground
     */
    public static String encode(Color aoForeground, Color aoBackground) {
        // The format is "foreground:background" in the hex form produced by encode(Color).
        StringBuffer oBuffer = new StringBuffer();
        
        oBuffer.append(Integer.toHexString(aoForeground.getRGB()));
        oBuffer.append(":");
        oBuffer.append(Integer.toHexString(aoBackground.getRGB()));
        
        return oBuffer.toString();
    }
    
    /**
     * Decodes the specified color encoding.
     *
     * @param                   asColor
     *
     * @return                  decoded color
     */
    public static Color decode(String asColor) {
        // 24bit colors
        // 0xrrggbb
        // #rrggbb
        Color oColor = null;
        // The NumberFormatException is swallowed so that input Integer.decode cannot take, such as
        // eight hex digits, falls through to the parse below.
        try { oColor = Color.decode(asColor); }
        catch (NumberFormatException aoException) {}
        
        // 32bit colors
        // 0xaarrggbb, #aarrggbb
        if (asColor != null) {
            // Lower-casing lets an "0X" prefix match.
            asColor = asColor.toLowerCase();
            
            if (asColor.startsWith("#")) {
                asColor = asColor.substring(1);
            } else
            if (asColor.startsWith("0x")) {
                asColor = asColor.substring(2);
            }
            
            // More than eight digits cannot fit in 32 bits and yields CLEAR.
            if (asColor.length() > 8) oColor = CLEAR;
            else {
                String sAlpha = null;
                int iAlpha = 0xff;
                int iColor = -1;
                // The last six digits are RGB, and anything before them is alpha. For example
                // "80ff0000" is red at alpha 128. With six digits or fewer there is no alpha, so
                // "#ff0000" decodes as opaque red.
                int iIndex = Math.max(0, asColor.length() - 6);
                
                if (iIndex > 0) {
                    sAlpha = asColor.substring(0, iIndex);
                    asColor = asColor.substring(iIndex);
                }
                
                try {
                    if (sAlpha != null) 
                        iAlpha = Integer.parseInt(sAlpha, 16);
                } catch (NumberFormatException aoException) {}
                
                try {
                    if (asColor != null) 
                        iColor = Integer.parseInt(asColor, 16);
                } catch (NumberFormatException aoException) {}
                
                // iColor stays -1 when the digits do not parse, as with an empty string, and that
                // yields CLEAR.
                if (iColor >= 0) {
                    // Shifting moves the alpha into the top byte. iColor is below 2^24, so adding
                    // cannot disturb the RGB bits even when the sum goes negative.
                    iAlpha = iAlpha << 24;
                    
                    oColor = new Color(iColor + iAlpha, true);
                } else {
                    oColor = CLEAR;
                }
            }
        }
        
        return oColor;
    }
    
    /**
     * Separates and decodes a foreground encoding from
     * a string containing a color combination encoding.
     *
     * @param                   asColorCombination
     *
     * @return                  the decoded foreground
     *
     * @see                     meltevel.swing.XColor#encode
     */
    public static Color decodeForeground(String asColorCombination) {
        // A string with no colon is decoded whole as the foreground.
        int iIndex = asColorCombination.indexOf(':');
        
        if (iIndex >= 0) 
            return decode(asColorCombination.substring(0, 
                iIndex));
        
        return decode(asColorCombination);
    }
    
    /**
     * Separates and decodes a background encoding from
     * a string containing a color combination encoding.
     *
     * @param                   asColorCombination
     *
     * @return                  the decoded background
     *
     * @see                     meltevel.swing.XColor#encode
     */
    public static Color decodeBackground(String asColorCombination) {
        int iIndex = asColorCombination.indexOf(':');
        
        if (iIndex >= 0) 
            return decode(asColorCombination.substring(
                iIndex + 1));
        
        // With no colon there is no background part, so CLEAR is returned.
        return CLEAR;
    }
    
    /**
     * Generates an offset color intensity from the specified color.
     * This function attempts to create distinguishable intensities
     * by offsetting a grayscale (composite) intensity.
     *
     * @param                   aoColor
     *
     * @return                  the offset color
     *
     * @see                     meltevel.swing.XColor#getGrayscaleOpposite
     */
    public static Color getGrayscaleOffset(Color aoColor) {
        int iRed    = aoColor.getRed();
        int iGreen  = aoColor.getGreen();
        int iBlue   = aoColor.getBlue();
        int iAlpha  = aoColor.getAlpha();
        // The average grey is shifted by 159 and wrapped, so the result stays between 0 and 254.
        // For example 0 gives 159 and 128 gives 32. Alpha is kept.
        int iIntensity = (((iRed + iGreen + iBlue) / 3) + 159) % 255;
        
        return new Color(iIntensity, iIntensity, iIntensity, iAlpha);
    }
    
    /**
     * Generates an <b>opposing</b> color intensity from the specified color.
     * This function attempts to create distinguishable intensities
     * by opposing a grayscale (composite) intensity.
     *
     * @param                   aoColor
     *
     * @return                  the opposing color
     *
     * @see                     meltevel.swing.XColor#getGrayscaleOffset
     */
    public static Color getGrayscaleOpposite(Color aoColor) {
        int iRed    = aoColor.getRed();
        int iGreen  = aoColor.getGreen();
        int iBlue   = aoColor.getBlue();
        int iAlpha  = aoColor.getAlpha();
        // The average grey is inverted, so 0 gives 255 and 100 gives 155. Alpha is kept.
        int iIntensity = 255 - ((iRed + iGreen + iBlue) / 3);
        
        return new Color(iIntensity, iIntensity, iIntensity, iAlpha);
    }
    
    /**
     * Blends/averages two colors - creating an <i>average</i>
     * color from the specified colors.
     *
     * @param                   aoColorOne
     * @param                   aoColorTwo
     *
     * @return                  the blended color
     */
    public static Color combine(Color aoColorOne, Color aoColorTwo) {
        int iRedOne = aoColorOne.getRed();
        int iGreenOne = aoColorOne.getGreen();
        int iBlueOne = aoColorOne.getBlue();
        int iAlphaOne = aoColorOne.getAlpha();
        
        int iRedTwo = aoColorTwo.getRed();
        int iGreenTwo = aoColorTwo.getGreen();
        int iBlueTwo = aoColorTwo.getBlue();
        int iAlphaTwo = aoColorTwo.getAlpha();
        
        // Integer halving truncates, so 255 and 0 give 127.
        int iRed = (iRedOne + iRedTwo) / 2;
        int iGreen = (iGreenOne + iGreenTwo) / 2;
        int iBlue = (iBlueOne + iBlueTwo) / 2;
        int iAlpha = (iAlphaOne + iAlphaTwo) / 2;
        
        return new Color(iRed, iGreen, iBlue, iAlpha);
    }
    
    /**
     * Based on the specified percentage, will generate a lighter
     * color hue.
     *
     * @param       aoColor                 the starting color
     * @param       adFactor                percentage
     *
     * @return                              the lighter color
     */
    public static final Color lighterColor(Color aoColor, double adFactor) {
        int r = aoColor.getRed();
        int g = aoColor.getGreen();
        int b = aoColor.getBlue();
        
        /*
         * 1. black.brighter() should return grey
         * 2. applying brighter to blue will always return blue, brighter
         * 3. non pure color (non zero rgb) will eventually return white
         */
        int i = (int)(1.0 / (1.0 - adFactor));
        // Black returns grey (i, i, i) at full opacity, whatever its alpha was.
        if (r == 0 && g == 0 && b == 0) {
            return new Color(i, i, i);
        }
        if (r > 0 && r < i) r = i;
        if (g > 0 && g < i) g = i;
        if (b > 0 && b < i) b = i;
        
        // Dividing by a factor between 0 and 1 lightens the color, for example 100 / 0.7 gives
        // 142. The result is capped at 255.
        return new Color(Math.min((int)(r / adFactor), 255),
                Math.min((int)(g / adFactor), 255),
                Math.min((int)(b / adFactor), 255),
                aoColor.getAlpha());
    }
    
    /**
     * Based on the specified percentage, will generate a darker
     * color hue.
     *
     * @param       aoColor                 the starting color
     * @param       adFactor                percentage
     *
     * @return                              the darker color
     */
    public static final Color darkerColor(Color aoColor, double adFactor) {
        // Only the lower bound is clamped. The factor must keep every channel at or below 255, or
        // Color throws IllegalArgumentException. For example 200 at 0.7 gives 140.
        return new Color(Math.max((int)(aoColor.getRed() *  adFactor), 0),
                Math.max((int)(aoColor.getGreen() *  adFactor), 0),
                Math.max((int)(aoColor.getBlue() *  adFactor), 0),
                aoColor.getAlpha());
    }
}
