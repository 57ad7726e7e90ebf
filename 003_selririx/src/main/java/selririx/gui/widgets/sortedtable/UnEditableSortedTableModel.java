package selririx.gui.widgets.sortedtable;

import java.util.Comparator;
import java.util.Vector;

/**
 * A SortedTableModel whose cells cannot be edited in the table.
 *
 * @see selririx.gui.widgets.sortedtable.SortedTableModel
 */
public class UnEditableSortedTableModel extends SortedTableModel {

	/**
	 * All constructors pass straight to SortedTableModel; sorting, comparators and veto listeners
	 * behave the same.
	 */
	public UnEditableSortedTableModel(Object[] columnNames) {
		super(columnNames);
	}

	public UnEditableSortedTableModel(Vector columnNames) {
		super(columnNames);
	}

	public UnEditableSortedTableModel(Object[] columnNames, Comparator[] comparators) {
		super(columnNames, comparators);
	}

	public UnEditableSortedTableModel(Object[][] data, Object[] columnNames) {
		super(data, columnNames);
	}

	public UnEditableSortedTableModel(Object[][] data, Object[] columnNames, Comparator[] comparators) {
		super(data, columnNames, comparators);
	}

  public UnEditableSortedTableModel(final Vector data, final Vector columnIdentifier,
      final Comparator[] comparators) {
    super(data, columnIdentifier, comparators);
  }

  /**
   * Prevents editor from pulling up a JCombo or editable JTextField
   *
   * @return true if the cell is editable. Here this method returns always
   * false.
   */
  @Override
  public boolean isCellEditable(int row, int col) {
    // Always false, so JTable never starts a cell editor. Direct setValueAt calls still work and
    // mark the column dirty.
    return false;
  }
}
