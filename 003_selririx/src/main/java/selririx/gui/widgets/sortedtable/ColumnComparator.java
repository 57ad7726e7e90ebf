package selririx.gui.widgets.sortedtable;

import java.util.Comparator;
import java.util.Vector;

/**
 * <code>ColumnComparator</code> is a <code>Comparator</code>
 * implementation that compares a <code>Vector</code>'s n<sup>th</sup>
 * element with another <code>Vector</code>'s n<sup>th</sup> element,
 * using a delegate <code>Comparator</code> for the elements.
 */
public class ColumnComparator implements Comparator
{
	/**
	 * Zero-based index into each row Vector.
	 */
	private int m_column = 0;
	private Comparator m_delegateComparator = null;

	/**
	 * Instantiates a column comparator that compares two objects
	 * alphabetically. The column must exist in the objects to be compared.
	 *
	 * @param column The column number to compare
	 */
	public ColumnComparator(int column){this(column, new StringComparator());}

	/**
	 * Instantiates a column comparator that compares two objects using
	 * the provided delegateCompartor. The column must exist in the objects to
	 * be compared.
	 *
	 * @param column The column number to compare
	 * @param delegateComparator Delegate comparator to use to compare objects
	 */
	public ColumnComparator(int column, Comparator delegateComparator) {
		this.m_column = column;
		// A null delegate falls back to a StringComparator. setColumnComparator has no such
		// fallback.
		if( delegateComparator != null )
			m_delegateComparator = delegateComparator;
		else
			m_delegateComparator = new StringComparator();
	}

	public Comparator getComparator(){return m_delegateComparator;}

	/**
	 * Sets the comparator to use for comparing cell values in this column
	 * of the table.
	 *
	 * @param comp
	 */
	public void setColumnComparator(Comparator comp){m_delegateComparator = comp;}
	/**
	 * Compare objects o1 and o2 by comparing col'th object using the
	 * delegate Comparator.
	 *
	 * @param o1 First object
	 * @param o2 Second object
	 * @return the result of the delegate Comparator for the two cells
	 */

	public int compare(Object o1, Object o2) {
		// Both rows must be Vectors with more than m_column elements. For example, column 2 needs
		// at least 3 elements. Otherwise a ClassCastException or an ArrayIndexOutOfBoundsException
		// is thrown.
		Vector row1 = (Vector)o1;
		Vector row2 = (Vector)o2;
		Object cell1 = row1.elementAt(m_column);
		Object cell2 = row2.elementAt(m_column);
		return m_delegateComparator.compare(cell1, cell2);
	}
}
