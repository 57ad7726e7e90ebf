/*
 * Attaches sorting to a JTable whose model is an ISortedTableModel. It installs a header renderer
 * that applies each column's alignment, a pressed border and a direction icon, and it listens to
 * header mouse events. A left press on a sortable column records pressedColumn, and a drag cancels
 * it. On release, handled later on the event queue, the handler flips the direction if that model
 * column is already the sorted one, or otherwise makes it the sorted column. sortedColumn keeps a
 * local copy of the model's sorted column, while the renderer reads the model directly. The
 * per-column arrays are sized once, at construction.
 */
package selririx.gui.widgets.sortedtable;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.MouseInputListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

import dornevia.utils.Utils;

/**
 * <code>SortedTableHandler</code> is an object that provides sorting and
 * column header rendering services to a <code>JTable</code> object whose
 * model is an <code>ISortedTableModel</code>.  Clicking a sortable column
 * header sorts by that column, or changes the sort direction if the column
 * is already sorted.  In addition, the header of the column that is
 * currently being sorted shows an icon for the sort direction.
 *
 */
public class SortedTableHandler
{
	/**
	 * Each renderer copies these icons when it is constructed, so they must be set before the
	 * handler is created; changing them later does not reach existing renderers.
	 */
	public static Icon SORT_DESC_ICON = null;
	public static Icon SORT_ASC_ICON = null;
 	private boolean[] sortableColumns;
	private int[] textAlignments;
	private int sortedColumn = 0;
	private int pressedColumn = -1;

	public SortedTableHandler(JTable configuredJTable) {
		if (configuredJTable == null)
			throw new NullPointerException("Configured Table cannot be null");
		if (!(configuredJTable.getModel() instanceof ISortedTableModel))
			throw new IllegalArgumentException(
					"TableModel of Configured Table must be of " + ISortedTableModel.class);
		TableHeaderMouseInputListener mouseListener = new TableHeaderMouseInputListener();
		// Stops JTable from rebuilding its columns when the model's structure changes, so the
		// column count the per-column arrays are sized to stays in place.
		configuredJTable.setAutoCreateColumnsFromModel(false);
		// Starting from the model's current sorted column means the first click on that column
		// flips its direction instead of re-selecting it.
		sortedColumn = ((ISortedTableModel) configuredJTable.getModel())
				.getSortedColumn();

		// fix renderer
		configuredJTable.getTableHeader().setDefaultRenderer(new SortedColumnHeaderRenderer(this));
		configuredJTable.getColumnModel().setColumnMargin(0);
		configuredJTable.getTableHeader().addMouseListener(mouseListener);
		configuredJTable.getTableHeader().addMouseMotionListener(mouseListener);

		// The arrays are indexed by view column, the same index that columnAtPoint and the
		// renderer's col give; an index outside the count fixed here throws
		// ArrayIndexOutOfBoundsException.
		int colCount = configuredJTable.getColumnCount();
		sortableColumns = new boolean[colCount];
		textAlignments = new int[colCount];
		for (int i = 0; i < colCount; i ++){
			sortableColumns[i] = true;
			textAlignments[i] = JLabel.CENTER;
		}
	}

	public void setColumnSortable(int operateColIndex, boolean allowSorting){
		sortableColumns[operateColIndex] = allowSorting;
	}

	public void setColumnHeaderTextAlignment(int operateColIndex, int alignment){
		// Only the five horizontal SwingConstants values used by JLabel are accepted; any other
		// value throws before the array is touched.
		if(!(alignment == JLabel.CENTER
				|| alignment == JLabel.LEFT
				|| alignment == JLabel.RIGHT
				|| alignment == JLabel.TRAILING
				|| alignment == JLabel.LEADING))
			throw new IllegalArgumentException("Illegal Alignment");
		textAlignments[operateColIndex] = alignment;
	}

	static class SortedColumnHeaderRenderer extends JLabel implements TableCellRenderer
	{
		Icon sortAscIcon;
		Icon sortDscIcon;
		Border pressedBorder;
		Border normalBorder;
		private final SortedTableHandler handler;
		public SortedColumnHeaderRenderer(SortedTableHandler handler) {
			super();
			this.handler = handler;
			sortAscIcon = SORT_ASC_ICON;
			sortDscIcon = SORT_DESC_ICON;
			setOpaque(true);
			setComponentOrientation(Utils.getOrientation());
			setIconTextGap(10);
			setHorizontalTextPosition(JLabel.LEADING);
			pressedBorder = new EtchedBorder();
			normalBorder = new CompoundBorder(
					UIManager.getBorder("TableHeader.cellBorder"),
					new EmptyBorder(1, 6, 1, 6));

		}

		public Component getTableCellRendererComponent(
				JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int col)
		{
			if (table != null)
			{
				JTableHeader header = table.getTableHeader();
				if (header != null)
				{
					setForeground(header.getForeground());
					setBackground(header.getBackground());
					setFont(header.getFont());
				}
				setText((value == null) ? "" : value.toString());
				// Fixes the header height at 18; the width of 10 is a minimum, and the header lays
				// each cell out at its column's width.
				setPreferredSize(new Dimension(10, 18));
			}

			ISortedTableModel sortedTableModel = (ISortedTableModel) table.getModel();
			setHorizontalAlignment(handler.textAlignments[col]);
			// The column currently held down gets the etched border until release or a drag clears
			// pressedColumn.
			if (col == handler.pressedColumn)
				setBorder(pressedBorder);
			else
				setBorder(normalBorder);
			// The model reports a model index, so it is converted to a view index so the icon
			// follows a moved column; for example, model column 2 shown at view position 0 gets
			// the icon at col 0.
			if (col == table.convertColumnIndexToView(sortedTableModel.getSortedColumn()))
			{
				// Any direction other than ASCENDING shows the descending icon.
				if (sortedTableModel.getSortDirection() == ISortedTableModel.ASCENDING)
				{
					setIcon(sortAscIcon);
				}
				else
				{
					setIcon(sortDscIcon);
				}
			}
			else
			{
				setIcon(null);
			}

			return this;
		}

	}

	class TableHeaderMouseInputListener implements MouseInputListener {

		public void mouseClicked(MouseEvent e){}
		public void mouseEntered(MouseEvent e){}
		public void mouseExited(MouseEvent e){}

		public void mousePressed(MouseEvent e){
			JTableHeader header = (JTableHeader) e.getSource();
			if (SwingUtilities.isLeftMouseButton(e)){
				// A press on a resize zone is ignored so that dragging a column border never
				// starts a sort.
				if (header.getResizingColumn() == null){
					int columnIndex = header.columnAtPoint(e.getPoint());
					if ((columnIndex != -1) && (sortableColumns[columnIndex])){
						pressedColumn = columnIndex;
						header.repaint();
						return;
					}
				}
				// Any other left press, such as one in a resize zone, off every column or on an
				// unsortable column, clears pressedColumn so the coming release does nothing;
				// presses with other buttons leave the state unchanged.
				pressedColumn = -1;
			}
		}

		public void mouseReleased(MouseEvent e) {
			// The sort is deferred until the current event has finished dispatching; the runnable
			// then reads pressedColumn, which a drag may already have cleared.
			SwingUtilities.invokeLater(
					new ReleaseRunnable(e));
		}

		class ReleaseRunnable implements Runnable{
			MouseEvent e;
			public ReleaseRunnable(MouseEvent e){
				this.e = e;
			}
			public void run() {
				JTableHeader header = (JTableHeader) e.getSource();
				JTable table = header.getTable();
				ISortedTableModel model = (ISortedTableModel)table.getModel();
				if (pressedColumn != -1) {
					int column = pressedColumn;
					// pressedColumn is cleared before the repaint so the header drops the pressed
					// border before the model re-sorts.
					pressedColumn = -1;
					header.repaint();
					// Compares model indexes: if sortedColumn is 1 and view column 0 maps to model
					// column 1, the direction flips; otherwise model column 1 becomes the new
					// sorted column.
					if (sortedColumn == table.convertColumnIndexToModel(column))
						model.changeSortDirection();
					else {
						sortedColumn = table.convertColumnIndexToModel(column);
						model.setSortedColumn(sortedColumn);
					}
				}
			}
		}

		public void mouseDragged(MouseEvent e) {
			// Any drag after a press cancels the pending sort, so moving or resizing a header does
			// not sort the table.
			if (pressedColumn != -1) {
				JTableHeader header = (JTableHeader) e.getSource();
				header.getTable();
				pressedColumn = -1;
				header.repaint();
			}
		}

		public void mouseMoved(MouseEvent e){}

	}
}
