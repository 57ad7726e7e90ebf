package li.netcat.print.util;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.List;

import li.netcat.print.Painter;
import li.netcat.print.Print;
import li.netcat.print.PrintIterator;

// Stand-in for the outside print library li.netcat.print, which no registry serves: a small
// working replacement with only the members selririx calls.
// Cuts a body print into pages. Each page has the decorator's header at the top, then the header
// gap, a slice of the body as high as the rest allows, the footer gap and the footer at the
// bottom. Without a decorator, or where it gives a null header or footer, the body takes that
// room too.
// The pages are laid out once per page size and kept, so the preview and the printout match.
public class PagePrint
implements Printable
{
	private final Print body;
	private final PageDecorator decorator;
	private List<Page> pages;
	private double laidOutWidth;
	private double laidOutHeight;

	public PagePrint(Print body, PageDecorator decorator)
	{
		this.body = body;
		this.decorator = decorator;
	}

	public int getPageCount(PageFormat format)
	{
		return layout(format).size();
	}

	// Paints page index with its top left corner at the imageable corner of the format.
	public int print(Graphics g, PageFormat format, int index)
	{
		List<Page> pages = layout(format);
		if (index >= pages.size())
			return NO_SUCH_PAGE;
		Graphics2D g2 = (Graphics2D) g.create();
		g2.translate(format.getImageableX(), format.getImageableY());
		pages.get(index).paint(g2);
		g2.dispose();
		return PAGE_EXISTS;
	}

	private synchronized List<Page> layout(PageFormat format)
	{
		if (pages != null && laidOutWidth == format.getImageableWidth() && laidOutHeight == format.getImageableHeight())
			return pages;
		laidOutWidth = format.getImageableWidth();
		laidOutHeight = format.getImageableHeight();
		int width = (int) laidOutWidth;
		int height = (int) laidOutHeight;
		// a fixed Graphics measures the text, so the page breaks do not depend on the device
		Graphics g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
		pages = new ArrayList<Page>();
		PrintIterator iterator = body.getPrintIterator();
		do
		{
			PageNumber number = new PageNumber(pages.size() + 1);
			Page page = new Page();
			int top = 0;
			int bottom = height;
			if (decorator != null)
			{
				page.header = firstPainter(decorator.createHeader(number), g, width, height);
				if (page.header != null)
					top = page.header.getHeight() + decorator.getHeaderGap(number);
				page.footer = firstPainter(decorator.createFooter(number), g, width, height);
				if (page.footer != null)
				{
					page.footerY = height - page.footer.getHeight();
					bottom = page.footerY - decorator.getFooterGap(number);
				}
			}
			page.bodyY = top;
			if (iterator.hasNext())
				page.body = iterator.getNext(g, width, bottom - top);
			pages.add(page);
		}
		while (iterator.hasNext());
		g.dispose();
		return pages;
	}

	// A header or footer is one painter; null prints none.
	private static Painter firstPainter(Print print, Graphics g, int width, int height)
	{
		return print == null ? null : print.getPrintIterator().getNext(g, width, height);
	}

	private static class Page
	{
		Painter header;
		Painter body;
		Painter footer;
		int bodyY;
		int footerY;

		void paint(Graphics g)
		{
			if (header != null)
				header.paint(g, 0, 0);
			if (body != null)
				body.paint(g, 0, bodyY);
			if (footer != null)
				footer.paint(g, 0, footerY);
		}
	}
}
