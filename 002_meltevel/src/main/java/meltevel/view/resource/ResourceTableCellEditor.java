/*
 * Supplies a text-field editor for table cells whose values are Node objects. The field is
 * pre-filled with the node's "display.name" resource for column 1 and cleared for columns 0, 2 and
 * 3.
 */
package meltevel.view.resource;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

import meltevel.data.Node;

public class ResourceTableCellEditor extends DefaultCellEditor implements TableCellEditor
{
   public ResourceTableCellEditor()
   {
      super(new JTextField());
   }

   @Override
   public Component getTableCellEditorComponent(JTable aoTable, Object aoValue, boolean abSelected, int aiRow, int aiColumn)
   {
      super.getTableCellEditorComponent(aoTable, aoValue, abSelected, aiRow, aiColumn);
      
      JTextField oEditorField = (JTextField)editorComponent;
      Node oNode = (Node)aoValue;
      
      // aiColumn is the view index and is not turned into a model index, so reordering columns
      // changes which branch runs. Columns above 3 keep the text the superclass put in from the
      // value.
      switch (aiColumn)
      {
         case 0:
            oEditorField.setText("");
            break;
         case 1:
            oEditorField.setText((String)oNode.getResource("display.name"));
            break;
         case 2:
            oEditorField.setText("");
            break;
         case 3:
            oEditorField.setText("");
            break;
      }
      
      return oEditorField;
   }
}
