package li.netcat.print.util;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;

import li.netcat.print.Painter;
import li.netcat.print.Print;
import li.netcat.print.PrintIterator;

// Stand-in for the outside print library li.netcat.print, which no registry serves: a small
// working replacement with only the members selririx calls.
// An image scaled to a fixed size, in one painter. An image that cannot be loaded leaves its
// place empty.
public class ImagePrint
implements Print
{
	private final Image image;
	private final int width;
	private final int height;

	public ImagePrint(Image image, int width, int height)
	{
		// ImageIcon waits until the image is loaded (or has failed), so it is whole when painted
		this.image = new ImageIcon(image).getImage();
		this.width = width;
		this.height = height;
	}

	public Dimension getPreferredSize(Graphics g)
	{
		return new Dimension(width, height);
	}

	public PrintIterator getPrintIterator()
	{
		return new PrintIterator()
		{
			private boolean available = true;

			public boolean hasNext()
			{
				return available;
			}

			public Painter getNext(Graphics g, int w, int h)
			{
				available = false;
				return new FixSizePainter(width, height)
				{
					public void paint(Graphics g, int x, int y)
					{
						g.drawImage(image, x, y, width, height, null);
					}
				};
			}
		};
	}
}
