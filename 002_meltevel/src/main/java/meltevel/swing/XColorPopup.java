/*
 * Color picker popup: the constructor builds an eight-by-eight grid of small borderless buttons,
 * each with its own color and that color as a hex action command. One shared handler decodes the
 * command of the clicked button, cancels the popup, stores the color and reports it through the
 * popup's selection event, so getColor returns the last pick.
 */
package meltevel.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.border.EmptyBorder;

/**
 * Renders a popup with a displayable/selectable
 * list of colors.
 *
 * @see                     meltevel.swing.XPopup
 */
public class XColorPopup
extends XPopup {
    
    private Color moColor;
    private AutoSelectionHandler moAutoSelectionHandler;
    
    
    private static Color[] maColors = new Color[16];
    
    static {
        maColors[0] = Color.BLACK;
        maColors[1] = Color.RED;
        maColors[2] = Color.ORANGE;
        maColors[3] = Color.YELLOW;
        maColors[4] = Color.GREEN;
        maColors[5] = Color.BLUE;
        maColors[6] = Color.MAGENTA;
        maColors[7] = Color.WHITE;
        
        maColors[8] = Color.BLACK;
        maColors[9] = Color.RED;
        maColors[10] = Color.ORANGE;
        maColors[11] = Color.YELLOW;
        maColors[12] = Color.GREEN;
        maColors[13] = Color.BLUE;
        maColors[14] = Color.MAGENTA;
        maColors[15] = Color.WHITE;
    }
    
    /**
     * Constructor.
     */
    public XColorPopup() {
        AutoSelectionHandler moAutoSelectionHandler = new AutoSelectionHandler();
        
        Dimension oGridSize = new Dimension(8, 8);
        Dimension oButtonSize = new Dimension(12, 12);
        XPanel oSwatchPanel = new XPanel();
        oSwatchPanel.setLayout(new GridLayout(8, 8));
        
        // GridLayout fills row by row, so the first eight buttons added (iColumn 0) form the top
        // row: each grid row shares one opacity and each grid column one base color.
        for (int iColumn = 0; iColumn < oGridSize.width; iColumn++) {
            for (int iRow = 0; iRow < oGridSize.height; iRow++) {
                // Opacity drops by 34 per step: 255 for the first step, 221 for the second, down
                // to 17 for the eighth, so no swatch is fully clear.
                int iOpacity = 255 - (iColumn * 34);
                Color oColor = new XColor(maColors[iRow], iOpacity);
                    
                XButton oButton = new XButton();
                oButton.setMinimumSize(new Dimension(oButtonSize));
                oButton.setPreferredSize(new Dimension(oButtonSize));
                oButton.setMaximumSize(new Dimension(oButtonSize));
                oButton.setBackground(oColor);
                oButton.setBorder(new EmptyBorder(0, 0, 0, 0));
                oButton.setMargin(new Insets(0, 0, 0, 0));
                oButton.setFocusPainted(false);
                oButton.addActionListener(moAutoSelectionHandler);
                // The hex string keeps alpha in its top byte, e.g. red at 17 gives "11ff0000", and
                // XColor.decode reads the leading digits back as alpha, so the handler recovers
                // the exact translucent color.
                oButton.setActionCommand(XColor.encode(oColor));
                
                oSwatchPanel.add(oButton);
            }
        }
        
        setLayout(new BorderLayout());
        add(oSwatchPanel, BorderLayout.WEST);
    }
    
    /**
     * Sets the active color.
     *
     * @param                   aoColor
     */
    public void setColor(Color aoColor) {
        // Null until a swatch is clicked or this is called.
        moColor = aoColor;
        repaint();
    }
    
    /**
     * Returns the active color.
     *
     * @return                  current color
     */
    public Color getColor() {
        return moColor;
    }
    
    //
    // internal listener that selects the clicked swatch color
    //
    private class AutoSelectionHandler
    implements ActionListener {
        public void actionPerformed(ActionEvent aoEvent) {
            cancel();
            
            Color oColor = 
                XColor.decode(aoEvent.getActionCommand());
            
            setColor(oColor);
            fireSelectionMade(oColor);
        }
    }
}
