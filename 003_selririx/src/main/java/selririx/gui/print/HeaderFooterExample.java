package selririx.gui.print;

import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;

import li.netcat.print.Print;
import li.netcat.print.util.GridPrint;
import li.netcat.print.util.GridPrintConstraints;
import li.netcat.print.util.ImagePrint;
import li.netcat.print.util.PageDecorator;
import li.netcat.print.util.PageNumber;
import li.netcat.print.util.PageNumberPrint;
import li.netcat.print.util.PagePrint;
import li.netcat.print.util.TextPrint;

import selririx.cid.WhileUtils;

import dornevia.utils.PropertyBag;
import dornevia.utils.Utils;

public class HeaderFooterExample
{
	// Opens a print preview of a sample file. It
	// uses a custom PageDecorator, to add a header and
	// footer to each page.
	
	public static void main(String[] args)
	{
		// Previews a fixed sample file and passes "A" as the name substituted for {FN} in the
		// header and footer.
		PrintPreview printPreview = new PrintPreview(
			new PagePrint(
				createPrint(new File("Study/CaseAndLists.while")),
				createPageDecorator("A")));
		printPreview.open();
	}
	
	////////////////////////////////////////////////////////////
	// Create print
	
	public void showDialog(String text) {
	    
	}
	
	public static Print createPrint(File file)
	{
		String text = "";
		try
        {
            text = WhileUtils.readFile(file);
        }
        catch (IOException e)
        {
            // A read failure prints "???" instead of aborting the preview.
            text = "???";
        }
		return createPrint(text);
	}
	
	public static Print createPrint(String text)
	{
		// Tabs become four spaces so that columns line up in the monospaced font.
		text = text.replaceAll("\t", "    ");
		TextPrint codeText = new TextPrint(text);
		// Style 0 is Font.PLAIN.
		codeText.setFont(new Font("Monospaced", 0, 10));
		
		return codeText;
	}
	
	////////////////////////////////////////////////////////////
	// Create PageDecorator
	// Decorates each page with some header/footer.
	
	public static PageDecorator createPageDecorator(String fileName)
	{
		return new MyPageDecorator(fileName);
	}

	// Custom PageDecorator. The header shows the configured
	// header text with a logo on its right, followed by a line.
	//
	// The footer starts with a line, followed by the configured
	// footer text and the page-number on the right side.
	private static class MyPageDecorator
	implements PageDecorator
	{
		// Header
		private static Image LOGO = Toolkit.getDefaultToolkit().createImage("build/images/mta.gif");
		private Print headerPrint;
		
		private String headerText;
		private String footerText;
		
		public MyPageDecorator(String fileName)
		{
		    // The header defaults to "WIDE" and the footer to "{FN}". In both, {FN} is replaced by
		    // the given file name.
		    PropertyBag pb = new PropertyBag("print.ini", true);
		    headerText = pb.get("header", "WIDE");
		    footerText = pb.get("footer","{FN}");
		    headerText = Utils.replace(headerText, "{FN}", fileName);
		    footerText = Utils.replace(footerText, "{FN}", fileName);
			TextPrint textPrint = new TextPrint(headerText);
			textPrint.setFont(new Font("Tahoma", Font.PLAIN, 12));

			// The logo is scaled to 104 by 18.
			ImagePrint imagePrint = new ImagePrint(LOGO, 104, 18);

			GridPrintConstraints c = GridPrintConstraints.DEFAULT;
			GridPrint gp = new GridPrint();

			gp.add(textPrint, c.colSpan(1));
			gp.add(imagePrint, c.colWidthPreferred());
			gp.add(new LinePrint());
			// The header is built once and the same print is returned for every page. The footer
			// is rebuilt per page because it carries the page number.
			this.headerPrint = gp;
		}
		
		public Print createHeader(PageNumber number)
		{
			return headerPrint;
		}
		
		public int getHeaderGap(PageNumber number)
		{
			return 0;
		}
		
		// Footer
		public Print createFooter(PageNumber number)
		{
			// Create footer text print
			TextPrint textPrint = new TextPrint(footerText);
			textPrint.setFont(new Font("Tahoma", Font.PLAIN, 10));
			
			GridPrint gp = new GridPrint();
			
			// Create layout
			GridPrintConstraints c = GridPrintConstraints.DEFAULT;
			gp.add(new LinePrint()); // add line
			gp.add(textPrint, c.colSpan(1)); // add footer text
			// The page number is right-aligned and takes only its preferred width, leaving the
			// rest of the row to the footer text.
			gp.add(new PageNumberPrint(number), c.hAlignRight().colWidthPreferred()); // add page-number
			
			return gp;
		}
		
		public int getFooterGap(PageNumber number)
		{
			return 5;
		}
	}
}
