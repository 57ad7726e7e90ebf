package li.netcat.print.util;

// Stand-in for the outside print library li.netcat.print, which no registry serves: a small
// working replacement with only the members selririx calls.
// How a GridPrint places one print. Immutable: each method returns a changed copy.
// colSpan 0 (as in DEFAULT) takes the rest of the row and ends it.
public class GridPrintConstraints
{
	public static final GridPrintConstraints DEFAULT = new GridPrintConstraints(0, false, false);

	final int colSpan;
	final boolean widthPreferred;
	final boolean alignRight;

	private GridPrintConstraints(int colSpan, boolean widthPreferred, boolean alignRight)
	{
		this.colSpan = colSpan;
		this.widthPreferred = widthPreferred;
		this.alignRight = alignRight;
	}

	public GridPrintConstraints colSpan(int colSpan)
	{
		return new GridPrintConstraints(colSpan, widthPreferred, alignRight);
	}

	// The column gets the preferred width of this print; the columns without it share the rest.
	public GridPrintConstraints colWidthPreferred()
	{
		return new GridPrintConstraints(colSpan, true, alignRight);
	}

	public GridPrintConstraints hAlignRight()
	{
		return new GridPrintConstraints(colSpan, widthPreferred, true);
	}
}
