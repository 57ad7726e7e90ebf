package selririx.gui.toolbar;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.AbstractButton;

import dornevia.widgets.rolloverbutton.RolloverButtonBorder;

/**
 * Flat tool bar border: a thin blue frame on roll over and a darker double frame while pressed or
 * selected. Its insets are the button's margin plus the frame.
 */
public class IEToolBarButtonBorder extends RolloverButtonBorder {
    private static final Color ROLLOVER = new Color(49, 106, 197);
    private static final Color PRESSED = new Color(10, 36, 106);

    public void paintBorderRollover(Component c, Graphics g, int x, int y, int width, int height) {
        g.setColor(ROLLOVER);
        g.drawRect(x, y, width - 1, height - 1);
    }

    public void paintBorderPressed(Component c, Graphics g, int x, int y, int width, int height) {
        g.setColor(PRESSED);
        g.drawRect(x, y, width - 1, height - 1);
        g.drawRect(x + 1, y + 1, width - 3, height - 3);
    }

    public Insets getBorderInsets(Component c) {
        Insets m = c instanceof AbstractButton ? ((AbstractButton) c).getMargin() : null;
        if (m == null)
            return new Insets(2, 2, 2, 2);
        return new Insets(m.top + 2, m.left + 2, m.bottom + 2, m.right + 2);
    }
}
