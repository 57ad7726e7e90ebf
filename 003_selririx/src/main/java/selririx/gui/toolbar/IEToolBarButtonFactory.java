/*
 * Builds toolbar buttons as plain JButtons. Each overload creates the button and passes it through
 * configure, which sets a 2-pixel margin on every side and then hands the button to RolloverButton
 * with an IEToolBarButtonBorder as the rollover border.
 */
package selririx.gui.toolbar;

import java.awt.Insets;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;

import dornevia.widgets.rolloverbutton.RolloverButton;

public class IEToolBarButtonFactory implements ToolBarButtonFactory {
    private static final Insets INSETS = new Insets(2, 2, 2, 2);

    public JButton createToolbarButton(Action action) {
        return configure(new JButton(action));
    }

    public JButton createToolbarButton(ImageIcon imageIcon) {
        return configure(new JButton(imageIcon));
    }

    public JButton createToolbarButton(String s, ImageIcon imageIcon) {
        return configure(new JButton(s, imageIcon));
    }

    public JButton createToolbarButton(String t) {
        return configure(new JButton(t));
    }

    /** Applies the margin and the rollover border to the button */
    private JButton configure(JButton jButton) {
        jButton.setMargin(INSETS);
        // The border is installed through a static call on every button creation, just before
        // configure runs, so that configure picks it up.
        RolloverButton.setRolloverButtonBorder(new IEToolBarButtonBorder());
        // The cast back to JButton assumes configure returns the same component it was given.
        return (JButton) RolloverButton.configure(jButton);
    }


}
