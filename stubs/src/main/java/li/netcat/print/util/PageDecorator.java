package li.netcat.print.util;

import li.netcat.print.Print;

// Stand-in for the outside print library li.netcat.print, which no registry serves: a small
// working replacement with only the members selririx calls.
// Gives PagePrint the header and footer of each page and the gaps that part them from the body.
public interface PageDecorator
{
	public Print createHeader(PageNumber number);

	public int getHeaderGap(PageNumber number);

	public Print createFooter(PageNumber number);

	public int getFooterGap(PageNumber number);
}
