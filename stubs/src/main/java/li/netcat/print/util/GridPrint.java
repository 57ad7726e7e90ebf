package li.netcat.print.util;

import java.awt.Dimension;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

import li.netcat.print.Painter;
import li.netcat.print.Print;
import li.netcat.print.PrintIterator;

// Stand-in for the outside print library li.netcat.print, which no registry serves: a small
// working replacement with only the members selririx calls.
// Prints laid out in rows and columns, all in one painter (a grid is never split over pages).
// Prints fill the row from the left; one whose colSpan is 0 (GridPrintConstraints.DEFAULT, also
// what add(Print) uses) takes the rest of the row and ends it. A row is as high as its highest
// print.
public class GridPrint
implements Print
{
	private final List<Cell> cells = new ArrayList<Cell>();
	private int row = 0;
	private int column = 0;

	public void add(Print print)
	{
		add(print, GridPrintConstraints.DEFAULT);
	}

	public void add(Print print, GridPrintConstraints constraints)
	{
		cells.add(new Cell(print, constraints, row, column));
		if (constraints.colSpan > 0)
			column += constraints.colSpan;
		else
		{
			row++;
			column = 0;
		}
	}

	public Dimension getPreferredSize(Graphics g)
	{
		int[] rowWidths = new int[rowCount()];
		for (Cell cell : cells)
			rowWidths[cell.row] += cell.print.getPreferredSize(g).width;
		int width = 0;
		for (int w : rowWidths)
			width = Math.max(width, w);
		int[] rowY = rowY(g);
		return new Dimension(width, rowY[rowY.length - 1]);
	}

	public PrintIterator getPrintIterator()
	{
		return new PrintIterator()
		{
			private boolean available = true;

			public boolean hasNext()
			{
				return available;
			}

			public Painter getNext(Graphics g, int width, int height)
			{
				available = false;
				return new GridPainter(g, width);
			}
		};
	}

	private int rowCount()
	{
		return column > 0 ? row + 1 : row;
	}

	private int columnCount()
	{
		int count = 1;
		for (Cell cell : cells)
			count = Math.max(count, cell.column + Math.max(cell.constraints.colSpan, 1));
		return count;
	}

	private int span(Cell cell, int columns)
	{
		return cell.constraints.colSpan > 0 ? cell.constraints.colSpan : columns - cell.column;
	}

	// Top of each row, and the total height last
	private int[] rowY(Graphics g)
	{
		int[] heights = new int[rowCount()];
		for (Cell cell : cells)
			heights[cell.row] = Math.max(heights[cell.row], cell.print.getPreferredSize(g).height);
		int[] y = new int[heights.length + 1];
		for (int i = 0; i < heights.length; i++)
			y[i + 1] = y[i] + heights[i];
		return y;
	}

	// Left of each column, and the total width last
	private int[] columnX(Graphics g, int width)
	{
		int columns = columnCount();
		int[] widths = new int[columns];
		boolean[] preferred = new boolean[columns];
		for (Cell cell : cells)
			if (cell.constraints.widthPreferred && span(cell, columns) == 1)
			{
				preferred[cell.column] = true;
				widths[cell.column] = Math.max(widths[cell.column], cell.print.getPreferredSize(g).width);
			}
		int rest = width;
		int shared = 0;
		for (int i = 0; i < columns; i++)
			if (preferred[i])
				rest -= widths[i];
			else
				shared++;
		for (int i = 0; i < columns; i++)
			if (!preferred[i])
			{
				widths[i] = Math.max(0, rest / shared);
				rest -= widths[i];
				shared--;
			}
		int[] x = new int[columns + 1];
		for (int i = 0; i < columns; i++)
			x[i + 1] = x[i] + widths[i];
		return x;
	}

	private static class Cell
	{
		final Print print;
		final GridPrintConstraints constraints;
		final int row;
		final int column;

		Cell(Print print, GridPrintConstraints constraints, int row, int column)
		{
			this.print = print;
			this.constraints = constraints;
			this.row = row;
			this.column = column;
		}
	}

	private class GridPainter
	extends FixSizePainter
	{
		private final Painter[] painters = new Painter[cells.size()];
		private final int[] xs = new int[cells.size()];
		private final int[] ys = new int[cells.size()];

		public GridPainter(Graphics g, int width)
		{
			super(width, rowY(g)[rowCount()]);
			int[] rowY = rowY(g);
			int[] columnX = columnX(g, width);
			int columns = columnX.length - 1;
			for (int i = 0; i < painters.length; i++)
			{
				Cell cell = cells.get(i);
				int left = columnX[cell.column];
				int cellWidth = columnX[cell.column + span(cell, columns)] - left;
				painters[i] = cell.print.getPrintIterator().getNext(g, cellWidth, rowY[cell.row + 1] - rowY[cell.row]);
				xs[i] = cell.constraints.alignRight ? left + cellWidth - painters[i].getWidth() : left;
				ys[i] = rowY[cell.row];
			}
		}

		public void paint(Graphics g, int x, int y)
		{
			for (int i = 0; i < painters.length; i++)
				painters[i].paint(g, x + xs[i], y + ys[i]);
		}
	}
}
