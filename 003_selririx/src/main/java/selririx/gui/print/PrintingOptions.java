package selririx.gui.print;

// What PrintText adds to the printed text: a header with the title and the page number, line
// numbers, and wrapping of lines too long for the page (otherwise they are cut at the margin).
public class PrintingOptions
{
	private boolean printHeader;
	private boolean printLineNumbers;
	private boolean wrapText;
	
	public boolean isPrintHeader()
	{
		return printHeader;
	}
	
	public void setPrintHeader(boolean printHeader)
	{
		this.printHeader = printHeader;
	}
	
	public boolean isPrintLineNumbers()
	{
		return printLineNumbers;
	}
	
	public void setPrintLineNumbers(boolean printLineNumbers)
	{
		this.printLineNumbers = printLineNumbers;
	}
	
	public boolean isWrapText()
	{
		return wrapText;
	}
	
	public void setWrapText(boolean wrapText)
	{
		this.wrapText = wrapText;
	}
}
