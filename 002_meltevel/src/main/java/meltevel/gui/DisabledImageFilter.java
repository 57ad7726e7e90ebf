package meltevel.gui;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;
import java.awt.image.RGBImageFilter;

public class DisabledImageFilter extends RGBImageFilter implements ProgramImageFilter
{
	private double mdPercent = 0.5;
	private boolean mbBrighten = true;
	
	public int filterRGB(int aiX, int aiY, int aiRGB)
	{
		// Get the gray equivalent of the RGB color.
		int iGray = (int) ((0.3 * ((aiRGB >> 16) & 0xff) +
					0.6 * ((aiRGB >> 8) & 0xff) +
					0.1 * (aiRGB & 0xff)) / 3); 

		// Brightening moves the gray toward white by mdPercent of the remaining distance: with
		// 0.5, gray 0 becomes 127 and 200 becomes 227.
		if (mbBrighten)
			iGray = (int) (255 - (255 - iGray) * (1-mdPercent)/1); 
		else
			iGray = (int) (iGray * (1-mdPercent)/1);
		
		// Check range.
		if (iGray < 0) iGray = 0;
		if (iGray > 255) iGray = 255;

		// Alpha is kept, so transparent pixels stay transparent.
		return (aiRGB & 0xff000000) | (iGray << 16) | (iGray << 8) | (iGray << 0);
	}

	public Image filterImage(Image aoImage)
	{
		// Create the image producer that will generate the gray image.
		ImageProducer ip = new FilteredImageSource(aoImage.getSource(), this);

		// Create the gray image.
		Image ImageGray = Toolkit.getDefaultToolkit().createImage(ip);

		return ImageGray;
	}
}
