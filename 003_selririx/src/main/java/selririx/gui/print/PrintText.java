package selririx.gui.print;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import li.netcat.print.Painter;
import li.netcat.print.Print;
import li.netcat.print.PrintIterator;
import li.netcat.print.util.FixSizePainter;
import li.netcat.print.util.GridPrint;
import li.netcat.print.util.GridPrintConstraints;
import li.netcat.print.util.PageDecorator;
import li.netcat.print.util.PageNumber;
import li.netcat.print.util.PageNumberPrint;
import li.netcat.print.util.PagePrint;
import li.netcat.print.util.TextPrint;

// Prints the text of a document on the system's printer, in a monospaced font with tabs
// expanded to tabSize columns. The options add a header (the title, the page number on the
// right, then a line), line numbers, and wrapping of long lines.
public class PrintText
{
	private static final Font FONT = new Font("Monospaced", Font.PLAIN, 10);
	
	/**
	 * Prints at once; with showDialog the printer dialog comes first and may cancel.
	 */
	public PrintText(Document doc, String title, PrintingOptions options, boolean showDialog, int tabSize)
	throws BadLocationException
	{
		String[] lines = doc.getText(0, doc.getLength()).split("\n", -1);
		for (int i = 0; i < lines.length; i++)
			lines[i] = expandTabs(lines[i], tabSize);
		PageDecorator header = options.isPrintHeader() ? new HeaderDecorator(title) : null;
		print(new PagePrint(new LinesPrint(lines, options), header), title, showDialog, null);
	}
	
	/**
	 * Sends printable to the default printer. A failure is shown in a message box over parent.
	 */
	static void print(Printable printable, String jobName, boolean showDialog, Component parent)
	{
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setJobName(jobName);
		job.setPrintable(printable);
		if (showDialog && !job.printDialog())
			return;
		try
		{
			job.print();
		}
		catch (PrinterException e)
		{
			JOptionPane.showMessageDialog(parent, e.getMessage(), jobName, JOptionPane.ERROR_MESSAGE);
		}
	}
	
	// A tab moves to the next multiple of tabSize columns.
	private static String expandTabs(String line, int tabSize)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < line.length(); i++)
		{
			char c = line.charAt(i);
			if (c != '\t')
				sb.append(c);
			else
				do
					sb.append(' ');
				while (sb.length() % tabSize != 0);
		}
		return sb.toString();
	}
	
	private static class HeaderDecorator
	implements PageDecorator
	{
		private String title;
		
		public HeaderDecorator(String title)
		{
			this.title = title;
		}
		
		public Print createHeader(PageNumber number)
		{
			TextPrint titlePrint = new TextPrint(title);
			titlePrint.setFont(FONT);
			PageNumberPrint numberPrint = new PageNumberPrint(number);
			numberPrint.setFont(FONT);
			
			GridPrintConstraints c = GridPrintConstraints.DEFAULT;
			GridPrint gp = new GridPrint();
			gp.add(titlePrint, c.colSpan(1));
			gp.add(numberPrint, c.hAlignRight().colWidthPreferred());
			gp.add(new LinePrint());
			return gp;
		}
		
		public int getHeaderGap(PageNumber number)
		{
			return 10;
		}
		
		public Print createFooter(PageNumber number)
		{
			return null;
		}
		
		public int getFooterGap(PageNumber number)
		{
			return 0;
		}
	}
	
	// The lines of the text, each slice as many rows as fit. Line numbers stand right-aligned
	// in a gutter as wide as the highest number; a wrapped line has its number on its first row.
	private static class LinesPrint
	implements Print
	{
		private String[] lines;
		private PrintingOptions options;
		
		public LinesPrint(String[] lines, PrintingOptions options)
		{
			this.lines = lines;
			this.options = options;
		}
		
		public Dimension getPreferredSize(Graphics g)
		{
			FontMetrics fm = g.getFontMetrics(FONT);
			int width = 0;
			for (int i = 0; i < lines.length; i++)
				width = Math.max(width, fm.stringWidth(lines[i]));
			return new Dimension(gutter(fm) + width, lines.length * fm.getHeight());
		}
		
		private int gutter(FontMetrics fm)
		{
			return options.isPrintLineNumbers() ? fm.stringWidth(lines.length + " ") : 0;
		}
		
		public PrintIterator getPrintIterator()
		{
			return new PrintIterator()
			{
				private int line = 0;
				private int column = 0;
				
				public boolean hasNext()
				{
					return line < lines.length;
				}
				
				public Painter getNext(Graphics g, int width, int height)
				{
					FontMetrics fm = g.getFontMetrics(FONT);
					int gutter = gutter(fm);
					int columns = Math.max(1, (width - gutter) / fm.charWidth('m'));
					int rows = Math.max(1, height / fm.getHeight());
					List numbers = new ArrayList();
					List texts = new ArrayList();
					while (texts.size() < rows && hasNext())
					{
						String s = lines[line];
						int end = options.isWrapText() ? Math.min(s.length(), column + columns) : s.length();
						numbers.add(column == 0 && options.isPrintLineNumbers() ? String.valueOf(line + 1) : null);
						texts.add(s.substring(column, end));
						column = end;
						if (column == s.length())
						{
							line++;
							column = 0;
						}
					}
					return new RowsPainter(width, texts.size() * fm.getHeight(), gutter, numbers, texts);
				}
			};
		}
	}
	
	private static class RowsPainter
	extends FixSizePainter
	{
		private int gutter;
		private List numbers;
		private List texts;
		
		public RowsPainter(int width, int height, int gutter, List numbers, List texts)
		{
			super(width, height);
			this.gutter = gutter;
			this.numbers = numbers;
			this.texts = texts;
		}
		
		public void paint(Graphics g, int x, int y)
		{
			// lines that are not wrapped are cut at the right margin
			Graphics rows = g.create(x, y, getWidth(), getHeight());
			rows.setFont(FONT);
			rows.setColor(Color.black);
			FontMetrics fm = rows.getFontMetrics();
			for (int i = 0; i < texts.size(); i++)
			{
				int baseline = fm.getAscent() + i * fm.getHeight();
				String number = (String) numbers.get(i);
				if (number != null)
					rows.drawString(number, gutter - fm.stringWidth(number + " "), baseline);
				rows.drawString((String) texts.get(i), gutter, baseline);
			}
			rows.dispose();
		}
	}
}
