/*
 * Renders table header cells. Each cell takes the colors and font of the table's JTableHeader and
 * the table's opacity, shows the column name as text, puts an icon on model column 0 and
 * right-aligns model column 3. paint fills the cell with its background, then draws a thin divider
 * at the right edge of every column except the last, then lets the label paint its text. The table
 * and the view column index are kept in fields for paint to read.
 */
package meltevel.view.resource;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

import meltevel.gui.IconCache;
import meltevel.swing.XColor;

public class ResourceTableHeaderCellRenderer extends JLabel implements TableCellRenderer
{
   private JTable moTable;
   private boolean mbSelected;
   private Border moBorder;
   private int miColumn;
   
   public ResourceTableHeaderCellRenderer()
   {
      setHorizontalAlignment(SwingConstants.LEFT);
      moBorder = new EmptyBorder(0,0,0,3);
   }
   
   @Override
   public Component getTableCellRendererComponent(final JTable aoTable, Object aoValue, boolean abSelected, boolean abFocus, int aiRow, int aiColumn)
   {
      moTable = aoTable;
      mbSelected = abSelected;
      // miColumn keeps the view index, which paint compares against the model's column count to
      // leave out the divider after the last column.
      miColumn = aiColumn;
      
      TableColumnModel oColumnModel = aoTable.getColumnModel();
      int iColumn = oColumnModel.getColumn(aiColumn).getModelIndex();
      
      if (aoTable != null)
      {
         JTableHeader oHeader = aoTable.getTableHeader();
         
         if (oHeader != null)
         {
            // The header and its parent take the table's opacity, so a non-opaque table shows
            // through the header area as well; the parent must be a JComponent for the cast.
            oHeader.setOpaque(moTable.isOpaque());
            ((JComponent)oHeader.getParent()).setOpaque(moTable.isOpaque());
            setForeground(oHeader.getForeground());
            setBackground(oHeader.getBackground());
            setFont(oHeader.getFont());
         }
      }
      
      setIcon(null);
      // A null header value shows as empty text.
      setText(aoValue == null ? "" : aoValue.toString());
      setHorizontalAlignment(SwingConstants.LEFT);
      setOpaque(moTable.isOpaque());
      setBorder(moBorder);
      
      switch (iColumn)
      {
         case 0:
            setIcon(IconCache.getIcon("null"));
            break;
            
         case 3:
            setHorizontalAlignment(SwingConstants.RIGHT);
            break;
      }
      
      return this;
   }
   
   @Override
   public void paint(Graphics aoGraphics)
   {
      Graphics2D oGraphics = (Graphics2D)aoGraphics;
      
      oGraphics.setColor(getBackground());
      oGraphics.fillRect(0, 0, getWidth(), getHeight());
      
      // With six columns, view columns 0 to 4 get a divider and column 5 does not.
      if (miColumn < moTable.getModel().getColumnCount() - 1)
      {
         Color oDividerColor = XColor.combine(getForeground(), getBackground());
         oGraphics.setColor(oDividerColor);
         // The divider is one pixel wide and sits two pixels in from the right edge, with a
         // two-pixel gap at top and bottom; a 100 by 20 cell gets a line at x=98 from y=2, 16
         // pixels tall.
         oGraphics.fillRect(getWidth()-2, 2, 1, getHeight()-4);
      }
      
      oGraphics.setColor(getForeground());
      super.paint(aoGraphics);
   }
}
