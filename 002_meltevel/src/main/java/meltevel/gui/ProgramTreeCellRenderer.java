/*
 * Renders tree cells whose colors can come from the node itself. A node's "display.foreground" and
 * "display.background" resources override the tree's colors, and any color the node leaves unset
 * falls back to the selection or tree colors. The renderer paints its own background before the
 * inherited painting, so the translucent selection tint lies over the node's color instead of
 * replacing it.
 */
package meltevel.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JTree;

import meltevel.data.Node;
import meltevel.data.NodeTreeCellRenderer;

public class ProgramTreeCellRenderer extends NodeTreeCellRenderer {

    private boolean mbSelected;

    //*************************************************************************************************************************************
    // Construction
    //*************************************************************************************************************************************

    public ProgramTreeCellRenderer() {
        super();

        // The selection tint uses alpha 64 of 255, about a quarter opacity, and the unselected
        // background is fully transparent, so both can sit over a color that was filled
        // beforehand.
        setBackgroundSelectionColor(new Color(128, 128, 255, 64));
        setBackgroundNonSelectionColor(new Color(0, 0, 0, 0));

    }

    //*************************************************************************************************************************************
    // Methods
    //*************************************************************************************************************************************

    public Component getTreeCellRendererComponent(JTree aoTree, Object aoValue, boolean abSelected, boolean abExpanded, boolean abLeaf, int aiRow, boolean abHasFocus) {
        // Called first so the base renderer sets the text, icon and its own colors; the colors
        // chosen below then override them.
        super.getTreeCellRendererComponent(aoTree, aoValue, abSelected, abExpanded, abLeaf, aiRow, abHasFocus);
        Color oForeground = null;
        Color oBackground = null;

        // 1. Check node itself.
        if(aoValue != null) {

            if(aoValue instanceof Node) {

                // Resources are read from the node that getRealNode returns, and each must be a
                // Color or null, otherwise the cast throws ClassCastException.
                Node oNode = ((Node) aoValue).getRealNode();

                if(oForeground == null) oForeground = (Color) oNode.getResource("display.foreground");
                if(oBackground == null) oBackground = (Color) oNode.getResource("display.background");

            }

        }

        // 2. Set to default values
        if(oForeground == null) {

            // Without a node foreground, a selected cell uses the text selection color and an
            // unselected one uses the tree's foreground; a missing background falls back to the
            // tree's background whether the cell is selected or not.
            if(abSelected) {
                oForeground = getTextSelectionColor();
            } else {
                oForeground = aoTree.getForeground();
            }

        }

        if(oBackground == null) {
            oBackground = aoTree.getBackground();
        }

        // 3. Hand settings over to renderer.
        setOpaque(aoTree.isOpaque());
        // Opacity was just copied from the tree and decides whether paint fills this background
        // first; the chosen colors then replace the ones set by the base renderer.
        setForeground(oForeground);
        setBackground(oBackground);

        // 4. Other setting.
        mbSelected = abSelected;

        return(this);
    }

    public void paint(Graphics aoGraphics) {

        // An opaque cell fills its own background first, so the selection tint is drawn on top of it.
        if(isOpaque()) {
            aoGraphics.setColor(getBackground());
            aoGraphics.fillRect(0, 0, getWidth(), getHeight());
            // Clearing opacity for the inherited paint stops the label's UI from filling the area
            // again over the background just drawn; the finally block restores it even if painting
            // throws, so the flag stays as set for this tree.
            setOpaque(false);
            try {
                super.paint(aoGraphics);
            } finally {
                setOpaque(true);
            }
        } else {
            super.paint(aoGraphics);
        }

    }

}
