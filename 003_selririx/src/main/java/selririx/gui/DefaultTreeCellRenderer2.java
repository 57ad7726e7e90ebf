package selririx.gui;

import java.awt.Color;

import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Tree renderer whose unselected rows are transparent when no non-selection background is set,
 * so a tree that paints its own background shows through them.
 */
public class DefaultTreeCellRenderer2 extends DefaultTreeCellRenderer {

    public DefaultTreeCellRenderer2() {
    }

    /**
     * The base renderer fills unselected rows with this colour when the non-selection background
     * is null.
     */
    public Color getBackground() {
        if (!selected && getBackgroundNonSelectionColor() == null)
            return null;
        return super.getBackground();
    }
}
