/*
 * Draws a one-pixel bevel around a component, either lowered or raised. The edge colors are either
 * given at construction or derived at each paint from the component's background. Both painting
 * paths shift the Graphics origin to the border's corner, draw four lines, and then restore the
 * origin and color they found.
 */
package meltevel.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

public class RecessedBorder extends AbstractBorder {

    /**
     * Bevel types handled by the switch in paintBorder; any other value makes paintBorder draw
     * nothing.
     */
    public static final int LOWERED = 0;
    public static final int RAISED = 1;

    // Instance Fields
    protected int miBevelType = LOWERED;
    /**
     * Either color may be null, in which case the getters below derive it from the component's
     * background every time the border is painted.
     */
    protected Color moHighlight;
    protected Color moShadow;

    //*************************************************************************************************************************************
    // Construction
    //*************************************************************************************************************************************

    public RecessedBorder(int aiBevelType) {
        this(aiBevelType, null, null);
    }

    public RecessedBorder(int aiBevelType, Color aoHighlight, Color aoShadow) {
        miBevelType = aiBevelType;
        moHighlight = aoHighlight;
        moShadow = aoShadow;
    }

    //*************************************************************************************************************************************
    // Methods
    //*************************************************************************************************************************************

    public void paintBorder(Component aoComponent, Graphics aoGraphics, int aiX, int aiY, int aiWidth, int aiHeight) {

        switch(miBevelType) {

            case LOWERED:
                paintLoweredBevel(aoComponent, aoGraphics, aiX, aiY, aiWidth, aiHeight);
                break;
            case RAISED:
                paintRaisedBevel(aoComponent, aoGraphics, aiX, aiY, aiWidth, aiHeight);
                break;

        }

    }

    /**
     * One pixel on every side, matching the single line drawn along each edge.
     */
    public Insets getBorderInsets(Component aoComponent) {

        return(new Insets(1, 1, 1, 1));

    }

    /**
     * Fills in and returns the caller's Insets instead of allocating a new one, with the same
     * one-pixel values as the other overload.
     */
    public Insets getBorderInsets(Component aoComponent, Insets aoInsets) {

        aoInsets.bottom = 1;
        aoInsets.right = 1;
        aoInsets.top = 1;
        aoInsets.left = 1;

        return(aoInsets);

    }

    /**
     * With no fixed colors, the highlight is background.brighter() and the shadow is
     * background.darker(), so the bevel follows later changes to the component's background.
     */
    public Color getHighlightColor(Component aoComponent) {

        return(moHighlight != null ? moHighlight : aoComponent.getBackground().brighter());

    }

    public Color getShadowColor(Component aoComponent) {

        return(moShadow != null ? moShadow : aoComponent.getBackground().darker());

    }

    public int getBevelType() {

        return(miBevelType);

    }

    /**
     * Reports opaque because either painting method draws every pixel of the one-pixel frame.
     */
    public boolean isBorderOpaque() {

        return(true);

    }

    /**
     * Light on the left column and top row, dark on the bottom row and right column. For a 10 by 4
     * border the highlight covers x=0 for y 0..3 and y=0 for x 1..9, and the shadow covers y=3 for
     * x 1..9 and x=9 for y 1..2, so no pixel is drawn twice.
     */
    protected void paintRaisedBevel(Component aoComponent, Graphics aoGraphics, int aiX, int aiY, int aiWidth, int aiHeight) {

        Color oOldColor = aoGraphics.getColor();

        aoGraphics.translate(aiX, aiY);

        aoGraphics.setColor(getHighlightColor(aoComponent));
        aoGraphics.drawLine(0, 0, 0, aiHeight - 1);
        aoGraphics.drawLine(1, 0, aiWidth - 1, 0);

        aoGraphics.setColor(getShadowColor(aoComponent));
        aoGraphics.drawLine(1, aiHeight - 1, aiWidth - 1, aiHeight - 1);
        aoGraphics.drawLine(aiWidth - 1, 1, aiWidth - 1, aiHeight - 2);

        // Undoing the translation and restoring the color leave the Graphics as the caller passed
        // it, since other painting shares it.
        aoGraphics.translate(-aiX, -aiY);
        aoGraphics.setColor(oOldColor);

    }

    /**
     * The reverse of the raised case: dark on the left and top, light on the bottom and right; the
     * light lines run the full length, so the top-right and bottom-left corner pixels end up
     * light.
     */
    protected void paintLoweredBevel(Component aoComponent, Graphics aoGraphics, int aiX, int aiY, int aiWidth, int aiHeight) {

        Color oOldColor = aoGraphics.getColor();

        aoGraphics.translate(aiX, aiY);

        aoGraphics.setColor(getShadowColor(aoComponent));
        aoGraphics.drawLine(0, 0, 0, aiHeight - 2);
        aoGraphics.drawLine(0, 0, aiWidth - 2, 0);

        aoGraphics.setColor(getHighlightColor(aoComponent));
        aoGraphics.drawLine(0, aiHeight - 1, aiWidth - 1, aiHeight - 1);
        aoGraphics.drawLine(aiWidth - 1, 0, aiWidth - 1, aiHeight - 1);

        aoGraphics.translate(-aiX, -aiY);
        aoGraphics.setColor(oOldColor);

    }

}
