package li.netcat.print.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import li.netcat.print.Painter;
import li.netcat.print.Print;
import li.netcat.print.PrintIterator;

// Stand-in for the outside print library li.netcat.print, which no registry serves: a small
// working replacement with only the members selririx calls.
// Lines of text. Each painter holds as many whole lines as fit the height it is given, at least
// one. Without a font set, the font of the Graphics is used.
public class TextPrint
implements Print
{
	private final String[] lines;
	private Font font;

	public TextPrint(String text)
	{
		lines = text.split("\r\n|\r|\n", -1);
	}

	public void setFont(Font font)
	{
		this.font = font;
	}

	public Dimension getPreferredSize(Graphics g)
	{
		FontMetrics fm = g.getFontMetrics(fontFor(g));
		return new Dimension(width(fm, 0, lines.length), lines.length * fm.getHeight());
	}

	public PrintIterator getPrintIterator()
	{
		return new PrintIterator()
		{
			private int next = 0;

			public boolean hasNext()
			{
				return next < lines.length;
			}

			public Painter getNext(Graphics g, int width, int height)
			{
				Font f = fontFor(g);
				FontMetrics fm = g.getFontMetrics(f);
				int count = Math.max(1, Math.min(lines.length - next, height / fm.getHeight()));
				Painter painter = new TextPainter(f, fm, next, count);
				next += count;
				return painter;
			}
		};
	}

	private Font fontFor(Graphics g)
	{
		return font != null ? font : g.getFont();
	}

	private int width(FontMetrics fm, int from, int to)
	{
		int width = 0;
		for (int i = from; i < to; i++)
			width = Math.max(width, fm.stringWidth(lines[i]));
		return width;
	}

	private class TextPainter
	extends FixSizePainter
	{
		private final Font font;
		private final int from;
		private final int count;

		public TextPainter(Font font, FontMetrics fm, int from, int count)
		{
			super(width(fm, from, from + count), count * fm.getHeight());
			this.font = font;
			this.from = from;
			this.count = count;
		}

		public void paint(Graphics g, int x, int y)
		{
			g.setFont(font);
			g.setColor(Color.black);
			FontMetrics fm = g.getFontMetrics();
			for (int i = 0; i < count; i++)
				g.drawString(lines[from + i], x, y + fm.getAscent() + i * fm.getHeight());
		}
	}
}
