package li.netcat.print;

import java.awt.Graphics;

// Stand-in for the outside print library li.netcat.print, which no registry serves: a small
// working replacement with only the members selririx calls.
// Walks once over a Print, handing out the next part that fits width by height.
public interface PrintIterator
{
	public boolean hasNext();

	public Painter getNext(Graphics g, int width, int height);
}
