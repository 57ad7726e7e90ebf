package meltevel.plaf.meltevel;

import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * The program's own look and feel: Metal, coloured by the theme given to
 * <code>setCurrentTheme</code> (the program's <code>ProgramTheme</code>).
 */
public class MeltevelLookAndFeel extends MetalLookAndFeel {

    public String getName() {
        return "Meltevel";
    }

    public String getID() {
        return "Meltevel";
    }

    public String getDescription() {
        return "The Meltevel look and feel, a Metal look and feel with the program's theme";
    }
}
