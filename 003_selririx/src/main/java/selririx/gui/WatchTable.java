/*
 * Panel that shows debugger watch variables in a read-only two-column name/value table built on a
 * sortable model. The debugger calls variableAdded or variableUpdated, and both go through
 * setWatch. setWatch turns the value Node into a WatchInfo holding the full text, a flattened copy
 * and a tooltip. It then replaces the value of the row whose name matches, ignoring case, or
 * appends a new row. The value column's renderer shows the full text with that tooltip, and a left
 * double-click on a row opens a dialog showing the full value.
 */
package selririx.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;

import selririx.cid.Node;
import selririx.cid.WhileUtils;
import selririx.cid.debugger.WatchVariableListener;
import selririx.gui.widgets.sortedtable.SortedTableHandler;
import selririx.gui.widgets.sortedtable.SortedTableModel;

import dornevia.utils.Utils;

public class WatchTable extends JPanel implements WatchVariableListener {
    private JScrollPane scroller;
    private SortedTableModel model;
    private JTable table;

    public WatchTable() {
        String[] cns = new String[]{"<html><b>Name</b></html>", "<html><b>Value</b></html>"};
        // Overriding isCellEditable makes every cell read-only, so a double-click never starts an
        // edit and the WatchInfo objects in column 1 stay in place.
        model = new SortedTableModel(cns) {
            public boolean isCellEditable(int row, int col) {
                return false;
            }
        };

        table = new JTable(model);
        table.getColumnModel().getColumn(0).setPreferredWidth(100);
        table.getColumnModel().getColumn(0).setMaxWidth(150);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        table.getColumnModel().getColumn(1).setCellRenderer(new ThisCellRenderer(this));
        SortedTableHandler x = new SortedTableHandler(table);
        x.setColumnHeaderTextAlignment(0, JLabel.LEFT);
        x.setColumnHeaderTextAlignment(1, JLabel.LEFT);
        scroller = new JScrollPane(table);
        scroller.setBorder(null);
        scroller.getViewport().setBackground(Color.white);
        scroller.setBackground(Color.white);

        setLayout(new BorderLayout(1, 1));
        table.addMouseListener(new ThisMouseListener(this));
        add(scroller);
    }

    /**
     * originalValue keeps the full text from WhileUtils.toList; v is a flattened copy that is used
     * only to build the tooltip.
     */
    class WatchInfo {
        String originalValue = "";
        String v = "";
        String tooltip = "";
        String name = "";

        WatchInfo(String name, Node nodeValue) {
            this.name = name;
            update(nodeValue);
        }

        private void update(Node nodeValue) {
            v = originalValue = WhileUtils.toList(nodeValue);
            // Turns newlines into spaces and collapses runs of spaces, so "(1\n   2)" becomes "(1
            // 2)".
            v = v.replaceAll("\\\n", " ");
            v = v.replaceAll("( )+", " ");
            // Text longer than 100 characters keeps its first 99 characters plus an HTML hint
            // about double-clicking, and the tooltip is wrapped in html tags so the hint renders;
            // a 150-character value therefore shows 99 characters and the hint.
            if (v.length() > 100) {
                v = v.substring(0, 99) + "...&nbsp;<br><b>(Double Click for full view)</b>&nbsp;";
                tooltip = "<html><br>&nbsp;" + name + " = " + v + "&nbsp;<br></html>";
            } else
                tooltip = name + " = " + v;
        }
    }


    static class ThisCellRenderer extends DefaultTableCellRenderer {
        private final WatchTable outer;

        ThisCellRenderer(WatchTable outer) {
            this.outer = outer;
        }

        /**
         * Column 1 holds WatchInfo objects; the cell shows the unflattened originalValue, and the
         * tooltip comes from the same object.
         */
        public Component getTableCellRendererComponent(JTable table, Object aValue, boolean isSelected, boolean hasFocus, int row, int column) {
            WatchInfo wi = (WatchInfo) aValue;
            super.getTableCellRendererComponent(table, wi.originalValue, isSelected, hasFocus, row, column);
            setToolTipText(wi.tooltip);
            return this;
        }
    }

    static class ThisMouseListener extends MouseAdapter {
        private final WatchTable outer;

        ThisMouseListener(WatchTable outer) {
            this.outer = outer;
        }

        /**
         * Only a left double-click on an actual row, where rowAtPoint does not return -1, opens
         * the viewer.
         */
        public void mouseClicked(MouseEvent e) {
            if (!SwingUtilities.isLeftMouseButton(e))
                return;
            if (e.getClickCount() != 2)
                return;

            int row = outer.table.rowAtPoint(e.getPoint());
            if (row == -1)
                return;
            String name = outer.model.getValueAt(row, 0).toString();
            WatchInfo value = (WatchInfo) outer.model.getValueAt(row, 1);
            MyTextArea2 txt = new MyTextArea2();
            txt.setFont(outer.table.getFont());
            txt.setText(value.originalValue, true);
            txt.addMouseListener(new ClipboardMenuHandler());
            txt.setEditable(false);
            JScrollPane scrl = new JScrollPane(txt);
            // The viewer's preferred size is clamped to 100–380 pixels wide and 50–270 high, so a
            // 600×20 text area becomes 380×50.
            Dimension dims = scrl.getPreferredSize();
            if (dims.height < 50)
                dims.height = 50;
            if (dims.width < 100)
                dims.width = 100;
            if (dims.height > 270)
                dims.height = 270;
            if (dims.width > 380)
                dims.width = 380;

            scrl.setPreferredSize(dims);
            JPanel p = new JPanel(new BorderLayout(5, 5));
            p.add(new JLabel("<html>Variable <b>" + name + "</b>:</html>"), BorderLayout.NORTH);
            p.add(scrl, BorderLayout.CENTER);
            JOptionPane opt = new JOptionPane(p, JOptionPane.PLAIN_MESSAGE);
            ButtonsFisher.fish(opt);

            JDialog d = opt.createDialog(Utils.windowForComponent(outer.table), "Variable Watch");
            d.setResizable(true);
            d.pack();
            // The dialog from createDialog is modal, so show blocks until the user closes it and
            // dispose runs afterwards.
            d.show();
            d.dispose();
        }
    }

    private void setWatch(String name, Node value) {
        WatchInfo x = new WatchInfo(name, value);
        setWatch(name, x);
    }

    private void setWatch(String var, WatchInfo value) {
        // The lookup is a linear, case-insensitive scan, so "X" and "x" share one row.
        int row = findVariableInTable(var);
        if (row != -1)
            model.setValueAt(value, row, 1);
        else {
            Object[] aRow = new Object[]{var, value};
            model.addRow(aRow);
        }
    }

    private int findVariableInTable(String var) {

        for (int i = 0; i < model.getRowCount(); i++) {

            String varName = (String) model.getValueAt(i, 0);
            if (varName.equalsIgnoreCase(var)) {
                return i;
            }
        }
        return -1;
    }

    public void clear() {
        model.setData((java.util.Vector) null);
    }

    /**
     * Added and updated variables are handled the same way: an added name that already exists
     * replaces that row's value instead of adding a duplicate row.
     */
    public void variableAdded(String name, Node value) {
        setWatch(name, value);
    }

    public void variableUpdated(String name, Node newValue) {
        setWatch(name, newValue);
    }
}
