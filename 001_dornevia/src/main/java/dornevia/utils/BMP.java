package dornevia.utils;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;

import javax.imageio.ImageIO;

/**
 * A Windows bitmap (.bmp) image, read from a URL or a file. An image that cannot be read gives a
 * 1x1 transparent image.
 */
public class BMP {
	private Image image;

	public BMP(URL url) {
		try {
			image = ImageIO.read(url);
		}
		catch (Exception exp) {
			System.out.println("Cannot read bitmap " + url + ": " + exp);
		}
		fallback();
	}

	public BMP(String fileName) {
		try {
			image = ImageIO.read(new File(fileName));
		}
		catch (Exception exp) {
			System.out.println("Cannot read bitmap " + fileName + ": " + exp);
		}
		fallback();
	}

	private void fallback() {
		if (image == null)
			image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
	}

	public Image getImage() {
		return image;
	}
}
