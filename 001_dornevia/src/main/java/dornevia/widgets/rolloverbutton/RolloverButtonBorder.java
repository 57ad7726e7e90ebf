package dornevia.widgets.rolloverbutton;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
* A Border class used in conjunction with rolloverbutton.RolloverButton.
* 
* It is designed to create roll over effects.
* 
*/

public abstract class RolloverButtonBorder implements Border {

  public static final int PAINT_NOTHING = 0;
  public static final int PAINT_ROLLOVER = 1;
  public static final int PAINT_PRESSED = 2;

  /**
   * Shared by every instance, so at most one button across all these borders is remembered as
   * pressed. It is cleared only when that same button paints while no longer pressed.
   */
  protected static Object currentPressedButton = null;

  public Color shadow;
  public Color darkShadow;
  public Color highlight;
  public Color lightHighlight;

  public RolloverButtonBorder() {
    // use the same colors that the look and feel uses for buttons
    UIDefaults table = UIManager.getLookAndFeelDefaults();
    // getColor returns null when the look and feel has no such key or its value is not a Color, so
    // subclasses may see null fields.
    shadow = table.getColor("Button.shadow");
    darkShadow = table.getColor("Button.darkShadow");
    highlight = table.getColor("Button.light");
    lightHighlight = table.getColor("Button.highlight");
  }

  /**
   * Paint the border around the rolloverbutton.RolloverButton
   */
  public void paintBorder(
    Component c,
    Graphics g,
    int x,
    int y,
    int width,
    int height) {
    // The border must only be installed on an AbstractButton, or this cast throws.
    AbstractButton button = (AbstractButton) c;
    boolean isArmed = button.getModel().isArmed();
    boolean isPressed = button.getModel().isPressed();
    boolean isRollover = button.getModel().isRollover();
    boolean isSelected = button.getModel().isSelected();

    int paintstyle = PAINT_NOTHING; // Assume rolloverbutton.RolloverButton should be flat.

    if (currentPressedButton != null && currentPressedButton != c) {
    }

    // rolloverbutton.RolloverButton painting consists of several scenarios.(1) Mouse moves over the button;(2) The user
    // clicks the button;(3) The button is a toggle button and it is selected.

    // the different paint styles are defined to be:(0) Paint Nothing;(1) isRollover
    // Paint the rolloverbutton.RolloverButton border in a rollover manner.(2) isPressed Paint the rolloverbutton.RolloverButton
    // border in a sunken manner.

    if (isRollover) { //isRollover, isPressed or isSelected
      if (isPressed) {
        currentPressedButton = c;
        paintstyle = PAINT_PRESSED;
      }
      else if (isSelected) {
        paintstyle = PAINT_PRESSED;
      }
      else {
        paintstyle = PAINT_ROLLOVER;
      }
    }
    else if (isPressed) { //!isRollover, isPressed, isSelected
      // This covers a press whose pointer has moved off the button. It gets the raised outline,
      // and a sunken one only if the button is also selected.
      paintstyle = PAINT_ROLLOVER;
      if (isSelected) {
        paintstyle = PAINT_PRESSED;
      }
    }
    else if (isSelected) { //!isRollover, !isPressed, isSelected
      paintstyle = PAINT_PRESSED;
    }
    else if (c.isFocusOwner()) {
      paintstyle = PAINT_ROLLOVER;
    }
    else {
      paintstyle = PAINT_NOTHING;
    }

    // Paints the border in an rollover state
    if (paintstyle == PAINT_ROLLOVER) {
      paintBorderRollover(c, g, x, y, width, height);
    }
    // Paints the border in a pressed state
    else if (paintstyle == PAINT_PRESSED) {
      paintBorderPressed(c, g, x, y, width, height);
    }

    // Forget the pressed button once it is no longer pressed.
    if (currentPressedButton == c && !isPressed) {
      currentPressedButton = null;
    }
  }

  /**
   * Methods to paint in the different button states.
   * The implementation of these methods will define the look of the rolloverbutton.RolloverButton in the rollover and pressed states.
   */
  public abstract void paintBorderRollover(Component c, Graphics g, int x,
    int y, int width, int height);
  public abstract void paintBorderPressed(Component c, Graphics g, int x,
    int y, int width, int height);

  public abstract Insets getBorderInsets(Component c);

  public boolean isBorderOpaque() {
    // Returning false tells Swing the border does not fill its whole area, so whatever is behind
    // it must show through.
    return false;
  }

}
