package li.netcat.print;

import java.awt.Dimension;
import java.awt.Graphics;

// Stand-in for the outside print library li.netcat.print, which no registry serves: a small
// working replacement with only the members selririx calls.
// Something printable: it is cut into painters by its iterator, as much as fits each time.
public interface Print
{
	public Dimension getPreferredSize(Graphics g);

	public PrintIterator getPrintIterator();
}
