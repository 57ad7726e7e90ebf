package li.netcat.print.util;

// Stand-in for the outside print library li.netcat.print, which no registry serves: a small
// working replacement with only the members selririx calls.
// The 1-based number of the page a PagePrint is laying out.
public class PageNumber
{
	private final int number;

	PageNumber(int number)
	{
		this.number = number;
	}

	int getNumber()
	{
		return number;
	}
}
