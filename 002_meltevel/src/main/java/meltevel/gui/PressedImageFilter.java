/*
 * Darkens an image by scaling each pixel's red, green and blue to 80 percent while keeping alpha,
 * building the result through a FilteredImageSource.
 */
package meltevel.gui;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;
import java.awt.image.RGBImageFilter;

public class PressedImageFilter
	extends RGBImageFilter
	implements ProgramImageFilter
{
	private double mdPercent;
	
	public PressedImageFilter()
	{
		mdPercent = .8;
		// The result depends only on the color, not the position, so palette images can be
		// filtered through their color table.
		super.canFilterIndexColorModel = true;
	}

	public int filterRGB(int aiX, int aiY, int aiRGB)
	{
		int iRed = (aiRGB & 0xff0000) >> 16;
 		int iGreen = (aiRGB & 0xff00) >> 8;
 		int iBlue = (aiRGB & 0xff) >> 0;
			iRed = (int)(iRed * mdPercent);
			if(iRed < 0)
				iRed = 0;
			if(iRed > 255)
				iRed = 255;
			iGreen = (int)(iGreen * mdPercent);
			if(iGreen < 0)
				iGreen = 0;
			if(iGreen > 255)
				iGreen = 255;
			iBlue = (int)(iBlue * mdPercent);
			if(iBlue < 0)
				iBlue = 0;
			if(iBlue > 255)
				iBlue = 255;
		// E.g. 0xFF8040C0: red 128 becomes 102, green 64 becomes 51, blue 192 becomes 153, and the
		// alpha byte FF is kept.
		return (aiRGB & 0xff000000) | (iRed << 16) | (iGreen << 8) | (iBlue << 0);
	}
	
	public Image filterImage(Image aoImage)
	{
		ImageProducer oProducer = new FilteredImageSource(aoImage.getSource(),
			this);
		Image oFilteredImage = Toolkit.getDefaultToolkit().createImage(oProducer);
		return(oFilteredImage);
	}
}
