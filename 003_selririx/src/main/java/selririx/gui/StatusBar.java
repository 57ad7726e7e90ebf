/*
 * Horizontal status bar of four bordered labels separated by 2-pixel gaps. A help area stretches
 * to take the spare width, followed by line/column, overwrite and caps-lock fields. Those three
 * fields are sized once from placeholder text and then cleared. Within this class only setLineCol
 * puts text back.
 */
package selririx.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.Border;

import dornevia.utils.Utils;

public class StatusBar extends JPanel {
    private JLabel lblHelp = new JLabel("Help");
    private JLabel lblLineCol = new JLabel("Ln 9999, Col 99999");
    private JLabel lblOverwrite = new JLabel("INSOVR");
    private JLabel lblCapsLock = new JLabel("CAP");

    public StatusBar() {
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        lblHelp.setBorder(new StatusBarBorder());
        lblLineCol.setBorder(new StatusBarBorder());
        lblOverwrite.setBorder(new StatusBarBorder());
        lblCapsLock.setBorder(new StatusBarBorder());
        // Utils.fixCompSize receives the preferred size measured from each placeholder text, which
        // is why these calls come before the texts are cleared below; lblHelp is not included.
        Utils.fixCompSize(lblLineCol, lblLineCol.getPreferredSize());
        Utils.fixCompSize(lblOverwrite, lblOverwrite.getPreferredSize());
        Utils.fixCompSize(lblCapsLock, lblCapsLock.getPreferredSize());
        
        lblHelp.setText("");
        lblLineCol.setText("");
        lblOverwrite.setText("");
        lblCapsLock.setText("");
        // A very large maximum width lets BoxLayout hand all spare horizontal space to the help
        // label.
        lblHelp.setMaximumSize(new Dimension(1000000, 100));
        add(lblHelp);
        add(Box.createRigidArea(new Dimension(2,0)));
        add(lblLineCol);
        add(Box.createRigidArea(new Dimension(2,0)));
        add(lblOverwrite);
        add(Box.createRigidArea(new Dimension(2,0)));
        add(lblCapsLock);
    }
    
    /**
     * Only line and column are shown and pos is ignored, so (3, 14, 57) displays "Ln 3, Col 14".
     */
    public void setLineCol(int line, int column, int pos) {
        String ss = "Ln " + line + ", Col " + column;
        lblLineCol.setText(ss);
    }

    /**
     * Draws a sunken frame: grey top and left edges, and the look-and-feel Button.highlight colour
     * on the right and bottom edges. Its insets leave 10 pixels of padding on each side of the
     * text.
     */
    class StatusBarBorder implements Border {
        public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
            UIDefaults table = UIManager.getLookAndFeelDefaults();
            g.setColor(new Color(128, 128, 128));
            g.drawLine(x, y, x + width - 2, y);
            g.drawLine(x, y, x, y + height - 2);
            g.setColor(table.getColor("Button.highlight"));
            g.drawLine(x + width - 1, y, x + width - 1, y + height - 1);
            g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
        }

        public Insets getBorderInsets(Component c) {
            return new Insets(1, 10, 2, 10);
        }

        public boolean isBorderOpaque() {
            return false;
        }
    }
}
