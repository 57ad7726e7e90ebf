package selririx.gui.widgets.sortedtable;

import javax.swing.table.TableModel;

/**
 * <code>ISortedTableModel</code> is an interface that should be implemented
 * by <code>TableModels</code> that have sorting support.
 *
 */
public interface ISortedTableModel extends TableModel
{
	/** Constant for the ascending sort order for a column */
	public static final int ASCENDING = 0;
	/** Constant for the descending sort order for a column */
	public static final int DESCENDING = 1;

	/** @return the current sorted column */
	public int getSortedColumn();

	/** @return the current sort direction for the sorted column, either ASCENDING or DESCENDING */
	public int getSortDirection();

	/** update the sort direction */
	public void changeSortDirection();

	/** update the sorted column */
	public void setSortedColumn(int column);

}
