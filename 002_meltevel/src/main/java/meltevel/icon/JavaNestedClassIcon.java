package meltevel.icon;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * <p>Title: Program Icons</p>
 *
 * <p>Description: Icon graphics for various program objects.</p>
 */
public class JavaNestedClassIcon extends JavaClassIcon {

    public JavaNestedClassIcon() {
    }

    public void paintIcon(Component aoComponent, Graphics aoGraphics, int aiX, int aiY) {
        Graphics2D oGraphics = (Graphics2D) aoGraphics;

        // Paint the class icon twice, offset diagonally,
        oGraphics.translate(-1.0f * ((float) getGridSize() / 16.0f), -1.0f * ((float) getGridSize() / 16.0f));
        super.paintIcon(aoComponent, aoGraphics, aiX, aiY);
        // The step is one sixteenth of the grid size, for example 16 on a 256 grid. This shift
        // stacks on the first one and on the transform super.paintIcon left behind.
        oGraphics.translate(2.0f * ((float) getGridSize() / 16.0f), 2.0f * ((float) getGridSize() / 16.0f));
        super.paintIcon(aoComponent, aoGraphics, aiX, aiY);
    }
}
