/*
 * Draws the cells of a table whose values are Node objects. Colors come from the node's
 * "display.foreground" and "display.background" resources, falling back to the table's normal or
 * selection colors, and each model column shows one node resource as an icon or as text.
 * getTableCellRendererComponent stores the table and the selection state in fields that paint
 * reads later, so paint depends on that call having run first for the cell. paint fills the whole
 * cell with the table's background or selection background before the label draws itself.
 */
package meltevel.view.resource;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumnModel;

import meltevel.data.Node;

public class ResourceTableCellRenderer extends DefaultTableCellRenderer
{
   private JTable moTable;
   private boolean mbSelected;
   private Border moBorder;
   
   public ResourceTableCellRenderer()
   {
      setFont(getFont().deriveFont(Font.PLAIN));
      setOpaque(false);
      // Three pixels of right padding, shared by every cell, keep right-aligned text off the cell
      // edge.
      moBorder = new EmptyBorder(0,0,0,3);
   }
   
   @Override
   public Component getTableCellRendererComponent(JTable aoTable, Object aoValue, boolean abSelected, boolean abFocus, int aiRow, int aiColumn)
   {
      Node oNode = (Node)aoValue;
      moTable = aoTable;
      mbSelected = abSelected;
      
      TableColumnModel oColumnModel = aoTable.getColumnModel();
      // The model index keeps each column's content with its column when the user drags columns
      // into a new order.
      int iColumn = oColumnModel.getColumn(aiColumn).getModelIndex();
      // Both start null so the node's own colors win, and the table's colors apply only when there
      // is no node or the node lacks that resource.
      Color oForeground = null, oBackground = null;
      
      if (oForeground == null && oNode != null) oForeground = (Color)oNode.getResource("display.foreground");
      if (oBackground == null && oNode != null) oBackground = (Color)oNode.getResource("display.background");
      
      if (oForeground == null)
      {
         if (abSelected) oForeground = aoTable.getSelectionForeground(); else oForeground = aoTable.getForeground();
      }

      if (oBackground == null)
      {
         if (abSelected) oBackground = aoTable.getSelectionBackground(); else oBackground = aoTable.getBackground();
      }
      
      setOpaque(aoTable.isOpaque());
      setForeground(oForeground);
      setBackground(oBackground);
      setFont(aoTable.getFont());
      // Icon and text are cleared on every call because one component renders every cell; without
      // this, a null node or column 5 would show the previous cell's content.
      setIcon(null);
      setText("");
      
      setHorizontalAlignment(SwingConstants.LEFT);
      setBorder(moBorder);
      
      // A null node gives an empty cell that has only its colors and border set.
      if (oNode == null) return this;
      
      switch (iColumn)
      {
         case 0:
            setIcon((Icon)oNode.getResource("display.icon"));
            break;
            
         case 1:
            setIcon(null);
            setText((String)oNode.getResource("display.name"));
            break;
            
         case 2:
            setIcon(null);
            setText((String)oNode.getResource("display.desc"));
            break;
            
         case 3:
            setIcon(null);
            setText((String)oNode.getResource("display.size"));
            // Only the size column is right-aligned; every other column keeps the left alignment
            // set above.
            setHorizontalAlignment(SwingConstants.RIGHT);
            break;
            
         case 4:
            setIcon(null);
            setText((String)oNode.getResource("display.modified"));
            break;
            
         case 5:
            setIcon(null);
            break;
            
      }
      
      return this;
   }
   
   @Override
   public void paint(Graphics aoGraphics)
   {
      Graphics2D oGraphics = (Graphics2D)aoGraphics;
      // moTable is set only in getTableCellRendererComponent, which must have run before paint.
      Color oBackground = moTable.getBackground();
      
      if (mbSelected)
         oBackground = moTable.getSelectionBackground();
      
      oGraphics.setColor(oBackground);
      oGraphics.fillRect(0, 0, getWidth(), getHeight());
      
      super.paint(aoGraphics);
   }
}
