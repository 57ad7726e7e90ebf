/*
 * Declares the four ways toolbar code asks for a button: from an Action, an icon, text with an
 * icon, or text alone. The look of the button depends on which implementation is used.
 */
package selririx.gui.toolbar;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;

public interface ToolBarButtonFactory {
    JButton createToolbarButton(Action action);
    JButton createToolbarButton(ImageIcon imageIcon);
    JButton createToolbarButton(String s, ImageIcon imageIcon);
    JButton createToolbarButton(String s);
}
