package li.netcat.print;

import java.awt.Graphics;

// Stand-in for the outside print library li.netcat.print, which no registry serves: a small
// working replacement with only the members selririx calls.
// One laid out part of a Print, painted with its top left corner at x, y.
public interface Painter
{
	public int getWidth();

	public int getHeight();

	public void paint(Graphics g, int x, int y);
}
