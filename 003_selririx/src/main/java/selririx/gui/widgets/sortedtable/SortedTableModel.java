package selririx.gui.widgets.sortedtable;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * This is a table model with a sortable data structure. It implements a TableModel, supports
 * sorting of table columns, and should be otherwise useable in its place. To enable sorting, use
 * methods <code>setSortedColumn</code> and <code>changeSortDirection</code>. To add or remove a
 * row of data, use <code>addRow</code> and <code>removeRow</code>.
 * <p>
 * Rows are compared with a comparator per column. You can install your own comparator for each
 * column with <code>setColumnComparator</code>.
 * </p>
 * <p>
 * The internal data is stored in a vector of vectors: one sorted copy of the rows for each column.
 * Sorting is done by addRow, setData, and removeRow. A column whose values were edited with
 * setValueAt is marked as dirty and is resorted when a new column becomes the sorted column.
 * </p>
 */
public class SortedTableModel extends AbstractTableModel implements ISortedTableModel {

  /**
   * currently sorted column
   */
  private int m_sortedColumn = 0;
  /**
   * comparators
   */
  private ColumnComparator[] m_columnComparator;
  /**
   * keeps track of what columns are dirty and need to be resorted
   */
  private boolean[] m_dirtyColumn;
  /**
   * vector of vector storing data
   */
  private Vector m_data;
  /**
   * direction of the sort, ascending by default
   */
  private int m_sortDirection;
  /**
   * column names
   */
  private Vector m_columnIdentifiers;

  //--------------------------- Constructors -------------------------------------------------------

  /**
   * Builds a SortedTableModel with given column names. Comparators for each column will be the
   * default column comparators.
   *
   * @param columnNames Object arrays of column names.
   */
  public SortedTableModel(final Object[] columnNames) {
    this(new Vector(), convertToVector(columnNames), null);
  }

  /**
   * Builds a SortedTableModel with given column names. Comparators for each column will be the
   * default column comparators.
   *
   * @param columnNames Vector of column names.
   */
  public SortedTableModel(final Vector columnNames) {
    this(new Vector(), columnNames, null);
  }

  /**
   * Builds a SortedTableModel with given column names Object[] and column Comparator[] array.
   * <code>columnNames.length</code> must equal <code>compartors.length</code>.
   *
   * @param columnNames Object[] array of column names.
   * @param comparators Object[] array of comparators.
   */
  public SortedTableModel(final Object[] columnNames, final Comparator[] comparators) {
    this(new Vector(), convertToVector(columnNames), comparators);
  }

  /**
   * Builds a SortedTableModel with given data and column names Object[][] and Object[] array.
   * Comparators for each column will be the default column comparators.
   *
   * @param data        Object[][] array of data.
   * @param columnNames Object[] array of column names.
   */
  public SortedTableModel(final Object[][] data, final Object[] columnNames) {
    this(convertToVector(data), convertToVector(columnNames), null);
  }

  /**
   * Builds a SortedTableModel with given data, column names Object[][] and Object[] array, and
   * column Comparator[] array. <code>columnNames.length</code> must equal
   * <code>compartors.length</code>.
   *
   * @param data        Object[][] array of data.
   * @param columnNames Object[] array of column names.
   * @param comparators Object[] array of comparators.
   */
  public SortedTableModel(final Object[][] data, final Object[] columnNames,
      final Comparator[] comparators) {
    this(convertToVector(data), convertToVector(columnNames), comparators);
  }

  /**
   * Builds a SortedTableModel with given data, column names and column Comparator[] array.
   * <code>columnIdentifier.size()</code> must equal <code>compartors.length</code>.
   *
   * @param data             Vector of data rows.
   * @param columnIdentifier Vector of column names.
   * @param comparators      Object[] array of comparators.
   */
  @SuppressWarnings("unchecked")
  public SortedTableModel(final Vector data, final Vector columnIdentifier,
      final Comparator[] comparators) {
    // Each list in m_data is sorted with m_columnComparator[i] for every i below getColumnCount(),
    // so comparators.length must be at least the number of column names.
    int i;
    if (comparators == null) {
      m_columnComparator = new ColumnComparator[columnIdentifier.size()];
      for (i = 0; i < m_columnComparator.length; i++) {
        m_columnComparator[i] = new ColumnComparator(i); // default setting
      }
    }
    else {
      m_columnComparator = new ColumnComparator[comparators.length];
      for (i = 0; i < m_columnComparator.length; i++) {
        m_columnComparator[i] = new ColumnComparator(i, comparators[i]);
      }
    }
    // Must be assigned before getColumnCount() is called, because the column count comes from this
    // vector.
    m_columnIdentifiers = columnIdentifier;

    final int columnCount = getColumnCount();
    m_dirtyColumn = new boolean[columnCount];
    m_sortDirection = 0;

    // No event is fired here because the model is still being constructed.
    setData(data, false);
  }

  //--------------------------- Adding and removing rows -------------------------------------------

  /**
   * Sets data vector.
   *
   * @param data Object[][] array of data.
   */
  public void setData(final Object[][] data) {
    setData(convertToVector(data));
  }

  /**
   * Sets data vector.
   *
   * @param data Vector of data.
   */
  public void setData(final Vector data) {
    setData(data, true);
  }

  @SuppressWarnings("unchecked")
  private void setData(Vector data, final boolean fireEvent) {
    // A null data vector, including one produced by convertToVector(null), becomes an empty table.
    if (data == null) {
      data = new Vector();
    }

    m_data = new Vector();
    final int columnCount = getColumnCount();
    for (int i = 0; i < columnCount; i++) {
      // Each column gets its own list, but the lists hold the same row vectors. An edit to one row
      // is therefore seen in every list, and lists sorted on other columns can fall out of order.
      final Vector rows = new Vector(data);
      Collections.sort(rows, m_columnComparator[i]);
      m_data.addElement(rows);
      m_dirtyColumn[i] = false;
    }
    if (fireEvent) {
      fireTableDataChanged();
    }
  }

  /**
   * Returns an Object of the Cell specified by the Row and Column arguments, as seen in the
   * current sorted column and sort direction.
   *
   * @param row int row, 0-based
   * @param col int column, 0-based
   * @return Object at row, col
   */
  @SuppressWarnings("unchecked")
  @Override
  public Object getValueAt(final int row, final int col) {
    // we only need to index one vector, m_data index is for the current sorted column
    final Vector sortedRows = (Vector) m_data.elementAt(m_sortedColumn);
    Vector aRow = null;

    // Direction 1 reads the ascending list from its end. With 5 rows, view row 0 is element 4 and
    // view row 4 is element 0.
    if (getSortDirection() == 0) {
      aRow = (Vector) sortedRows.elementAt(row);
    }
    else {
      // Descending sort
      aRow = (Vector) sortedRows.elementAt(sortedRows.size() - 1 - row);
    }

    return aRow.elementAt(col);
  }

  /**
   * Get data for one complete row.
   *
   * @param row int row, 0-based.
   */
  @SuppressWarnings("unchecked")
  public Vector getRowVector(final int row) {
    // The returned row vector is shared by every column's list. Changing it directly does not mark
    // any column dirty.
    final Vector sortedRows = (Vector) m_data.elementAt(m_sortedColumn);
    Vector aRow = null;

    if (getSortDirection() == 0) {
      aRow = (Vector) sortedRows.elementAt(row);
    }
    else {
      aRow = (Vector) sortedRows.elementAt(sortedRows.size() - 1 - row);
    }

    return aRow;
  }

  /**
   * Returns the data currently displayed in the table.
   *
   * @return data being displayed.
   */
  public Vector getData() {
    // This is the model's own list for the sorted column, always in ascending order whatever the
    // sort direction.
    return getData(m_sortedColumn);
  }

  /*
   * Return a Vector of data for a given column.
   *
   * @param column int column, 0-based.
   */
  @SuppressWarnings("unchecked")
  private Vector getData(final int column) {
    final Vector sortedRows = (Vector) m_data.elementAt(column);
    return sortedRows;
  }

  /**
   * Sets a value at a given row/column intersection to <code>aValue</code>, as seen in the
   * current sorted column and sort direction.
   *
   * @param aValue Object to set
   * @param row    int row, 0-based
   * @param col    int column, 0-based
   */
  @SuppressWarnings("unchecked")
  @Override
  public void setValueAt(final Object aValue, final int row, final int col) {
    final Vector sortedRows = (Vector) m_data.elementAt(m_sortedColumn);
    Vector aRow = null;

    if (getSortDirection() == 0) {
      aRow = (Vector) sortedRows.elementAt(row);
    }
    else {
      aRow = (Vector) sortedRows.elementAt(sortedRows.size() - 1 - row);
    }

    // Only update if the values differ - otherwise don't bother.
    if ((getValueAt(row, col) == null) || !getValueAt(row, col).equals(aValue)) {
      aRow.setElementAt(aValue, col);
      // No list is resorted here, so the edited row keeps its place until the sorted column or
      // direction changes and checkDirtyColumns runs.
      m_dirtyColumn[col] = true;
      fireTableCellUpdated(row, col);
    }
  }

  @Override
  public int getColumnCount() {
    return m_columnIdentifiers.size();
  }

  @Override
  public String getColumnName(final int c) {
    return m_columnIdentifiers.elementAt(c).toString();
  }

  @Override
  public Class getColumnClass(final int c) {
    return m_columnIdentifiers.elementAt(c).getClass();
  }

  /**
   * Adds a new row of data (Object[]). Data should ideally be in the same order as the column
   * names.
   *
   * @param row Object[] of data.
   * @return row index, or -1 if it is not in the current sorted column
   */
  public int addRow(final Object[] row) {
    return addRow(convertToVector(row));
  }

  /**
   * Adds a new row of data (Vector). Data should ideally be in the same order as the column names.
   *
   * @param newRow data.
   * @return row index, or -1 if not in current sorted column.
   */
  private int addRow(final Vector newRow) {
    // Finds newRow in the sorted data for each column, add new row into structure.
    int newRowIndex = -1;
    int index;
    for (int i = 0; i < m_data.size(); i++) {
      final Vector rows = (Vector) m_data.elementAt(i);
      // binarySearch returns the index of an equal row if one exists. Otherwise it returns
      // -(insertion point) - 1. For example, -2 gives index 1.
      index = Collections.binarySearch(rows, newRow, m_columnComparator[i]);
      if (index < 0) {
        // row not found: binarySearch returned (-(insertion point) - 1)
        index = (-index) - 1;
      }
      // The reported index is the view row in the current sort direction. It is -1 only when no
      // list has the sorted column's index, for example when there are no columns.
      if (m_sortedColumn == i) {
        // we only care about knowing the newRow index for the column we are looking at
        newRowIndex = (getSortDirection() == 0) ? index : rows.size() - index;
      }
      rows.insertElementAt(newRow, index);
    }
    if (newRowIndex != -1) {
      fireTableRowsInserted(newRowIndex, newRowIndex);
    }
    return newRowIndex;
  }

  /**
   * Removes the row specified by <code>row</code> (0-based index) from the data structure.
   */
  public void removeRow(final int row) {
    // The row is located through the current view, then removed from every list by content.
    final Vector sortedRows = (Vector) m_data.elementAt(m_sortedColumn);
    Vector delRow = null;

    if (getSortDirection() == 0) {
      delRow = (Vector) sortedRows.elementAt(row);
    }
    else {
      delRow = (Vector) sortedRows.elementAt(sortedRows.size() - 1 - row);
    }

    for (int i = 0; i < m_data.size(); i++) {
      final Vector sortedRows2 = (Vector) m_data.elementAt(i);
      // Vector.remove(Object) uses equals, and Vector equality compares elements. If two rows have
      // equal content, the first equal one is removed from each list.
      sortedRows2.remove(delRow);
    }
    super.fireTableRowsDeleted(row, row);
  }

  /**
   * Removes all rows in the data structure.
   */
  public void removeAllRows() {
    // This fires fireTableDataChanged and clears all dirty flags.
    setData(new Vector());
  }

  //---------------------------- Custom comparison -------------------------------------------------

  /**
   * Returns the Comparator for a given column.
   *
   * @param col int column, 0-based
   * @return Comparator
   */
  public Comparator getColumnComparator(final int col) {
    return m_columnComparator[col].getComparator();
  }

  /**
   * Sets a <code>comparator</code> for a given <code>col</code>umn, resorts the data, and fire a
   * tableChanged event.
   *
   * @param comparator to apply
   * @param col        int column, 0-based
   */
  @SuppressWarnings("unchecked")
  public void setColumnComparator(final int col, final Comparator comparator) {
    m_columnComparator[col].setColumnComparator(comparator);

    // sort data using new column comparator
    final Vector rowsSetOfThisColumn = (Vector) m_data.elementAt(col);
    // Only this column's list is resorted. The others keep their current order.
    Collections.sort(rowsSetOfThisColumn, m_columnComparator[col]);

    // A structure change is fired even when this column is not the sorted one.
    fireTableStructureChanged();
  }

  /**
   * All cells of this model are editable.
   *
   * @param row int
   * @param col int column
   */
  @Override
  public boolean isCellEditable(final int row, final int col) {
    return true;
  }

  /**
   * Returns the number of rows.
   *
   * @return int number of rows
   */
  @SuppressWarnings("unchecked")
  @Override
  public int getRowCount() {
    final Vector currentSortedRows = (Vector) m_data.elementAt(m_sortedColumn);
    return currentSortedRows.size();
  }

  /**
   * Returns the column currently sorted on.
   *
   * @return Sorted column
   */
  public int getSortedColumn() {
    return m_sortedColumn;
  }

  /**
   * Changes the sort direction of the currently sorted column
   */
  public void changeSortDirection() {
    // The new direction goes through setSortedColumn, so listeners can veto it.
    if (getSortDirection() == 0) {
      setSortDirection(1);
    }
    else {
      setSortDirection(0);
    }
  }

  /**
   * Makes current <code>col</code> the sorted column and keeps it ascending, using Comparator set
   * by method setColumnComparator. The table will be redrawn. This method will fire an event
   * "tableWillBeSorted" giving listeners veto power. If an exception is thrown by a listener, no
   * sort will be made.
   *
   * @param col int column, 0-based
   */
  public void setSortedColumn(final int col) {
    // Reselecting the current column returns here without resetting the direction to ascending.
    if (m_sortedColumn == col) {
      // already sorted.
      return;
    }

    // A new sorted column always starts in ascending order.
    setSortedColumn(col, 0);
  }

  private void setSortedColumn(final int col, final int sortDirection) {
    // State changes only if no listener throws. On a veto, the column, direction and dirty flags
    // stay as they were.
    if (checkAllowedSorting(col, sortDirection)) {
      m_sortedColumn = col;
      m_sortDirection = sortDirection;
      // Dirty lists are resorted before the events fire, so listeners and the table see sorted
      // data.
      checkDirtyColumns();
      fireTableStructureChanged();
      fireTableSorted(new SortedTableEvent(this));
    }
  }

  /**
   * Will check to see if sort direction is allowed by listeners, and if so, set a new sort
   * direction.
   *
   * @param newDirection int for new sort direction
   */
  private void setSortDirection(final int newDirection) {
    // If the direction is unchanged, listeners are not asked and no events fire.
    if (m_sortDirection == newDirection) {
      return;
    }
    setSortedColumn(getSortedColumn(), newDirection);
  }

  /**
   * Returns sort direction of the currently sorted column (ascending or descending). By default, it
   * is ascending.
   *
   * @return direction (0 = ascending, 1 = descending)
   */
  public int getSortDirection() {
    return m_sortDirection;
  }

  /**
   * Checks to make sure all columns are sorted if they need to be before the model changes to sort
   * a new column.
   */
  @SuppressWarnings("unchecked")
  private void checkDirtyColumns() {
    for (int i = 0; i < getColumnCount(); i++) {
      if (m_dirtyColumn[i]) {
        final Vector rows = (Vector) m_data.elementAt(i);
        Collections.sort(rows, m_columnComparator[i]);
        m_dirtyColumn[i] = false;
      }
    }
  }

  //----------------------------- Sort listeners ---------------------------------------------------

  /**
   * Add a listener to be notified before and after the model is sorted of the new column.
   */
  public void addSortedTableListener(final SortedTableListener l) {
    // The listener class is looked up by name once and cached in sortedTableListenerClass. Add,
    // remove and lookup all use this same key.
    listenerList.add(sortedTableListenerClass == null
        ? (sortedTableListenerClass = classForName(
            "selririx.gui.widgets.sortedtable.SortedTableListener"))
        : sortedTableListenerClass, l);
  }

  /**
   * Remove listener from the notification list.
   */
  public void removeSortedTableListener(final SortedTableListener l) {
    listenerList.remove(sortedTableListenerClass == null
        ? (sortedTableListenerClass = classForName(
            "selririx.gui.widgets.sortedtable.SortedTableListener"))
        : sortedTableListenerClass, l);
  }

  //----------------------------- Sort firing ------------------------------------------------------

  /**
   * Returns all registered SortedTableListeners.
   */
  private SortedTableListener[] getSortedTableListeners() {
    return (SortedTableListener[]) listenerList.getListeners(
        sortedTableListenerClass == null ? (sortedTableListenerClass = classForName(
            "selririx.gui.widgets.sortedtable.SortedTableListener"))
            : sortedTableListenerClass);
  }

  /**
   * Notifies all listeners that this SortedTableModel is about to sort based on a new column.
   *
   * @param e TableSortEvent
   * @throws SortingVetoException
   */
  private void fireTableWillBeSorted(final SortedTableEvent e) throws SortingVetoException {
    final SortedTableListener[] listeners = getSortedTableListeners();

    // Listeners are called in the order getListeners returns them. The first one to throw stops
    // the rest.
    for (int i = 0; i < listeners.length; i++) {
      listeners[i].tableWillBeSorted(e);
    }

  }

  private void fireTableSorted(final SortedTableEvent e) {
    final SortedTableListener[] listeners = getSortedTableListeners();

    for (int i = 0; i < listeners.length; i++) {
      listeners[i].tableSorted(e);
    }
  }

  /**
   * This method will notify all listeners that this SortableTableModel will get a new sorting
   * column. This method allows listeners to veto. If an exception is thrown, returns false.
   *
   * @return true if sort is allowed.
   */
  private boolean checkAllowedSorting(final int futureSortedColumn, final int futureSortDirection) {
    try {
      fireTableWillBeSorted(new SortedTableEvent(this, futureSortedColumn, futureSortDirection));
    }
    catch (final Exception exp) {
      return false;
    }
    return true;
  }

  //----------------------------- Utilities --------------------------------------------------------
  /**
   * Changes an Object[] to a Vector.
   * <p>
   * Used for constructor that may use Object[] arrays, and makes internal data manipulation easier.
   *
   * @param anArray array of Objects (not Vector)
   */
  private static Vector convertToVector(final Object[] anArray) {
    // Null passes through as null. setData turns a null data vector into an empty one.
    if (anArray == null) {
      return null;
    }
    final Vector v = new Vector(anArray.length);
    for (int i = 0; i < anArray.length; i++) {
      v.addElement(anArray[i]);
    }
    return v;
  }

  /**
   * Changes a Object[][] to a Vector.
   * <p>
   * Used for constructor that may use Object[][] arrays, and makes internal data manipulation
   * easier.
   *
   * @param anArray array of Objects ie: array of array of objects NOT vector.
   */
  private static Vector convertToVector(final Object[][] anArray) {
    if (anArray == null) {
      return null;
    }
    final Vector v = new Vector(anArray.length);
    for (int i = 0; i < anArray.length; i++) {
      // Each inner array becomes its own row vector, and a null inner array becomes a null row.
      v.addElement(convertToVector(anArray[i]));
    }
    return v;
  }

  // Cached listener class, looked up lazily by name.
  static Class sortedTableListenerClass;

  static Class classForName(final String className) {
    try {
      // A missing class is reported as NoClassDefFoundError, an unchecked error.
      return Class.forName(className);
    }
    catch (final ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
