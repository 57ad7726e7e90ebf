/*
 * An event whose source must be an ISortedTableModel, carrying the column and direction the table
 * is about to take. The constructor rejects any other source, so the cast in getSortedTableModel
 * always succeeds. The one-argument form sets both future values to -1.
 */
package selririx.gui.widgets.sortedtable;

import java.util.EventObject;

/**
 * <code>SortedTableEvent</code> is an event that is fired to
 * <code>SortedTableListener</code> objects when a <code>JTable</code>
 * 's column is being sorted.
 *
 */
public class SortedTableEvent extends EventObject
{
	private int m_futureSortedColumn;
	private int m_futureSortDirection;
	public SortedTableEvent(Object source) {this(source, -1, -1);}
	public SortedTableEvent(Object source,int futureSortedColumn,int futureSortDirection)
	{
		super(source);
		// The check has to come after the super call; EventObject itself already rejects a null
		// source with an IllegalArgumentException.
		if( !(source instanceof ISortedTableModel) )
			throw new IllegalArgumentException(
					"source object for SortedTableEvent must of "+ISortedTableModel.class);
		m_futureSortedColumn = futureSortedColumn;
		m_futureSortDirection = futureSortDirection;
	}
	public ISortedTableModel getSortedTableModel() {return (ISortedTableModel)getSource();}
	public int getFutureSortedColumn(){return m_futureSortedColumn;}
	public int getFutureSortDirection(){return m_futureSortDirection;}
}
