package meltevel.gui;

import java.awt.Image;

/**
 * An interface that requires implementers to filter an image over the
 * filterImage method.
 */
public interface ProgramImageFilter
{
	/**
	 * Invoke this method to filter the image.
	 * @param aoImage the image to filter.
	 * @return the filtered image.
	 */
	public Image filterImage(Image aoImage);
}
