package li.netcat.print.util;

import li.netcat.print.Painter;

// Stand-in for the outside print library li.netcat.print, which no registry serves: a small
// working replacement with only the members selririx calls.
// A painter whose size is fixed when it is made.
public abstract class FixSizePainter
implements Painter
{
	private final int width;
	private final int height;

	public FixSizePainter(int width, int height)
	{
		this.width = width;
		this.height = height;
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}
}
