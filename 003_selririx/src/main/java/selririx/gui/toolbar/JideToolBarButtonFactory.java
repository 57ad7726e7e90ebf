/*
 * Returns a JideButton for each of the four creation requests, with no margin or border setup, so
 * code that swaps in this factory gets the JIDE button style instead of the rollover style.
 */
package selririx.gui.toolbar;

import com.jidesoft.swing.JideButton;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;

public class JideToolBarButtonFactory implements ToolBarButtonFactory {

    public JButton createToolbarButton(Action action) {
        return new JideButton(action);
    }

    public JButton createToolbarButton(ImageIcon imageIcon) {
        return new JideButton(imageIcon);
    }

    public JButton createToolbarButton(String s, ImageIcon imageIcon) {
        return new JideButton(s, imageIcon);
    }

    public JButton createToolbarButton(String t) {
        return new JideButton(t);
    }
}
