package dornevia.utils;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

/**
 * This class is used to render table headers with the table header's colors and font,
 * aligned text and borders surrounding.
 */
public class TableColumnHeader extends DefaultTableCellRenderer {

   /**
    * A single shared instance. Every call reconfigures it, so all callers share one renderer with
    * the current orientation.
    */
   private static TableColumnHeader s_orientedHeader = null;

   public static TableColumnHeader getOrientedHeader() {
      if (s_orientedHeader == null) {
         s_orientedHeader = new TableColumnHeader();
      }
      // Reapplied on each call so that a change in Utils.getOrientation() takes effect.
      s_orientedHeader.border = wrapperBorder;
      s_orientedHeader.applyComponentOrientation(Utils.getOrientation());
      s_orientedHeader.setHorizontalAlignment(SwingConstants.LEADING);
      return s_orientedHeader;
   }

   private static TableColumnHeader s_headerCenter = null;
   private static TableColumnHeader s_headerLeft = null;
   private static TableColumnHeader s_headerRight = null;
   /**
    * The header cell border plus 5 pixels of padding on the left and right. It is built once at
    * class load from the look and feel current at that time.
    */
   static Border wrapperBorder = new CompoundBorder(UIManager.getBorder("TableHeader.cellBorder"),
                                                    new EmptyBorder(0, 5, 0, 5));

   static {
      // Instantiate the three renderers
      s_headerCenter = new TableColumnHeader();
      s_headerLeft = new TableColumnHeader();
      s_headerRight = new TableColumnHeader();

      // Prepare borders (here in order to be cached)
      s_headerLeft.border = wrapperBorder;
      s_headerRight.border = wrapperBorder;

      // Set the alignment
      s_headerLeft.setHorizontalAlignment(JLabel.LEFT);
      s_headerRight.setHorizontalAlignment(JLabel.RIGHT);
      // The centered renderer keeps the constructor's plain cell border without padding.
      s_headerCenter.setHorizontalAlignment(JLabel.CENTER);
   }

   /**
    * Returns a shared instance, so every column with the same alignment uses the same renderer
    * object.
    */
   public static TableColumnHeader getHeader(int alignment) {
      if (alignment == JLabel.LEFT) {
         return s_headerLeft;
      }
      if (alignment == JLabel.RIGHT) {
         return s_headerRight;
      }
      if (alignment == JLabel.CENTER) {
         return s_headerCenter;
      }

      // If we get here, illegal value:
      throw new IllegalArgumentException("alignment must be either JLabel.LEFT, RIGHT or CENTER");
   }

   Border border = null;

   public TableColumnHeader() {
      // We are partially drawn by the table header and partially by
      // our own look & feel
      border = UIManager.getBorder("TableHeader.cellBorder");
      setHorizontalAlignment(JLabel.CENTER);
   }

   public TableColumnHeader(int alignment) {
      border = wrapperBorder;
      applyComponentOrientation(Utils.getOrientation());
      setHorizontalAlignment(alignment);
   }

   public Component getTableCellRendererComponent(JTable table,
                                                  Object value,
                                                  boolean isSelected,
                                                  boolean hasFocus, int row,
                                                  int column) {
      // In case we were invoked by a different Look & Feel
      if (table != null) {
         // Header colours and font are copied on each call. Without a header, the values from the
         // previous call remain.
         JTableHeader header = table.getTableHeader();
         if (header != null) {
            setForeground(header.getForeground());
            setBackground(header.getBackground());

            setFont(header.getFont());
         }
      }

      // Set text to the header cell's value converted to a string
      setText((value == null) ? "" : value.toString());

      // Set the border
      setBorder(border);

      // Returns itself because this renderer is reused for every cell. All state must be set again
      // on each call.
      return this;
   }
}
