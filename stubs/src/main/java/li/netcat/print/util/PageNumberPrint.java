package li.netcat.print.util;

// Stand-in for the outside print library li.netcat.print, which no registry serves: a small
// working replacement with only the members selririx calls.
// Prints "Page n" for the given page.
public class PageNumberPrint
extends TextPrint
{
	public PageNumberPrint(PageNumber number)
	{
		super("Page " + number.getNumber());
	}
}
