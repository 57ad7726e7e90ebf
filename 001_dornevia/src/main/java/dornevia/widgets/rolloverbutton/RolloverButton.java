package dornevia.widgets.rolloverbutton;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.AbstractButton;

/**
 * Turns buttons into flat tool bar buttons whose border shows only on roll over, focus, press or
 * selection.
 */
public class RolloverButton {

  private static RolloverButtonBorder border = new RolloverButtonBorder() {
    public void paintBorderRollover(Component c, Graphics g, int x, int y, int width, int height) {
      paintBevel(g, x, y, width, height, highlight, shadow);
    }

    public void paintBorderPressed(Component c, Graphics g, int x, int y, int width, int height) {
      paintBevel(g, x, y, width, height, shadow, highlight);
    }

    public Insets getBorderInsets(Component c) {
      return new Insets(2, 2, 2, 2);
    }

    private void paintBevel(Graphics g, int x, int y, int width, int height, Color topLeft, Color bottomRight) {
      g.setColor(topLeft != null ? topLeft : Color.white);
      g.drawLine(x, y, x + width - 1, y);
      g.drawLine(x, y, x, y + height - 1);
      g.setColor(bottomRight != null ? bottomRight : Color.gray);
      g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
      g.drawLine(x + width - 1, y, x + width - 1, y + height - 1);
    }
  };

  /**
   * The border that later calls of configure install.
   */
  public static void setRolloverButtonBorder(RolloverButtonBorder b) {
    border = b;
  }

  /**
   * @return b, made flat with the current roll over border.
   */
  public static AbstractButton configure(AbstractButton b) {
    b.setRolloverEnabled(true);
    b.setBorder(border);
    b.setBorderPainted(true);
    b.setContentAreaFilled(false);
    b.setFocusPainted(false);
    b.setOpaque(false);
    return b;
  }
}
