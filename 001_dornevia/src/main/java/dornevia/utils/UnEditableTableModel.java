/*
 * A DefaultTableModel whose cells are read-only unless their column has been enabled with
 * setColumnEditable. Each constructor makes one flag per initial column, and every flag starts
 * false.
 */
package dornevia.utils;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public class UnEditableTableModel extends DefaultTableModel{
  /**
   * Sized from the column count at construction. A column index outside that range throws
   * ArrayIndexOutOfBoundsException.
   */
  boolean [] editable;
  public UnEditableTableModel ( Object [] columnNames, int numRows) {
    super(columnNames,numRows);
    editable = new boolean [columnNames.length];
  }

  public UnEditableTableModel ( Vector columnNames, int numRows  ) {
    super(columnNames,numRows);
    editable = new boolean [columnNames.size()];
  }

  public UnEditableTableModel ( Object[][] data , Object [] columnNames) {
    super(data,columnNames);
    editable = new boolean [columnNames.length];
  }

  public void setColumnEditable ( int column, boolean isEditable ) {
    editable[column]=isEditable;
  }

  /**
   * Editability depends only on the column; the row is ignored.
   */
  public boolean isCellEditable ( int row , int column ) {
    return editable[column];
  }
}
