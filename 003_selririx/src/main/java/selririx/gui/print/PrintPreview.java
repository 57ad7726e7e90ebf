/*
 * Each call to showPage stores the page index, recounts the pages, updates the buttons and label,
 * and repaints the view. Painting the view calls paintPage, which fits the default page format
 * into the view and has the PagePrint draw the current page. The Print button passes the same
 * PagePrint to PrintText.print with the printer dialog shown.
 */
package selririx.gui.print;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import li.netcat.print.util.PagePrint;

// Shows the pages of a PagePrint one at a time, scaled onto white paper of the default page
// format, with buttons to move between the pages and to print them.
public class PrintPreview
extends JPanel
{
	/**
	 * Grey border in pixels kept on each side of the paper, so paintPage subtracts it twice from
	 * both width and height.
	 */
	private static final int MARGIN = 10;
	
	private PagePrint pagePrint;
	/**
	 * The same format drives both the page count and the drawing, so the counted pages match the
	 * drawn ones.
	 */
	private PageFormat pageFormat = PrinterJob.getPrinterJob().defaultPage();
	/**
	 * Zero-based index of the shown page; the label adds one.
	 */
	private int page;
	
	private JButton previousButton = new JButton("Previous");
	private JButton nextButton = new JButton("Next");
	private JLabel pageLabel = new JLabel();
	private JComponent pageView = new JComponent()
	{
		protected void paintComponent(Graphics g)
		{
			paintPage(g, getWidth(), getHeight());
		}
	};
	
	public PrintPreview(PagePrint pagePrint)
	{
		super(new BorderLayout());
		this.pagePrint = pagePrint;
		
		JButton printButton = new JButton("Print");
		previousButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				showPage(page - 1);
			}
		});
		nextButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				showPage(page + 1);
			}
		});
		printButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				PrintText.print(pagePrint, "Print", true, PrintPreview.this);
			}
		});
		
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttons.add(previousButton);
		buttons.add(nextButton);
		buttons.add(pageLabel);
		buttons.add(printButton);
		add(buttons, BorderLayout.NORTH);
		add(pageView, BorderLayout.CENTER);
		showPage(0);
	}
	
	private void showPage(int index)
	{
		// The count is asked again on each call, and the buttons are only enabled while the next
		// index would stay within 0 to count - 1.
		int count = pagePrint.getPageCount(pageFormat);
		page = index;
		previousButton.setEnabled(page > 0);
		nextButton.setEnabled(page < count - 1);
		pageLabel.setText("Page " + (page + 1) + " of " + count);
		pageView.repaint();
	}
	
	// The paper is as large as fits the view, centred on a grey ground.
	private void paintPage(Graphics g, int width, int height)
	{
		g.setColor(Color.gray);
		g.fillRect(0, 0, width, height);
		// For a 500x700 view and a 612x792 page this is min(480/612, 680/792) = min(0.784, 0.859)
		// = 0.784, so the width limits the scale.
		double scale = Math.min((width - 2 * MARGIN) / pageFormat.getWidth(), (height - 2 * MARGIN) / pageFormat.getHeight());
		// The scale is zero or less when the view is at most twice MARGIN wide or high, for
		// instance before layout, so only the grey is drawn.
		if (scale <= 0)
			return;
		int paperWidth = (int) (pageFormat.getWidth() * scale);
		int paperHeight = (int) (pageFormat.getHeight() * scale);
		// The created graphics moves the origin to the centred paper and clips to it, so drawing
		// cannot spill onto the grey.
		Graphics2D g2 = (Graphics2D) g.create((width - paperWidth) / 2, (height - paperHeight) / 2, paperWidth, paperHeight);
		g2.setColor(Color.white);
		g2.fillRect(0, 0, paperWidth, paperHeight);
		// smoothing keeps thin lines and small text visible when the page is scaled down
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		// The scale is set after the white fill, so the PagePrint draws in page units.
		g2.scale(scale, scale);
		pagePrint.print(g2, pageFormat, page);
		g2.dispose();
	}
	
	/**
	 * Shows the preview in a frame of its own.
	 */
	public void open()
	{
		JFrame frame = new JFrame("Print Preview");
		frame.setContentPane(this);
		frame.setSize(780, 580);
		frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}
}
