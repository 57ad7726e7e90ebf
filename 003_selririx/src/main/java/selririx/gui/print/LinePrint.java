/*
 * Implements the print library's Print as a black bar one pixel high, laid out at whatever width
 * its iterator is handed. The iterator gives out a single painter and then reports no more
 * content.
 */
package selririx.gui.print;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import li.netcat.print.Painter;
import li.netcat.print.Print;
import li.netcat.print.PrintIterator;
import li.netcat.print.util.FixSizePainter;

// Prints a horizontal line that fills the available width.
public class LinePrint
implements Print
{
	public Dimension getPreferredSize(Graphics g)
	{
		// The 1x1 size is only the preferred size. The drawn width comes from the width passed to
		// getNext.
		return new Dimension(1, 1);
	}
	
	public PrintIterator getPrintIterator()
	{
		return new LinePrintIterator();
	}
	
	private static class LinePrintIterator
	implements PrintIterator
	{
		/**
		 * A fresh iterator is made per getPrintIterator call, and each one yields exactly one
		 * painter.
		 */
		private boolean available = true;
		
		public boolean hasNext()
		{
			return available;
		}
		
		public Painter getNext(Graphics g, int width, int height)
		{
			available = false;
			return new LinePainter(width);
		}
	}
	
	private static class LinePainter
	extends FixSizePainter
	{
		public LinePainter(int width)
		{
			super(width, 1);
		}
		
		public void paint(Graphics g, int x, int y)
		{
			g.setColor(Color.black);
			g.fillRect(x, y, super.getWidth(), super.getHeight());
		}
	}
}
