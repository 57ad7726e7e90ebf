/*
 * Provides a fixed purple-and-grey Metal palette with no preference handling. Its constructor
 * writes the same twelve OptionPane title-pane and border entries into the global UIManager
 * defaults that ProgramTheme.updateColors writes. Simply creating an instance therefore changes
 * those dialog colors, even before the theme is installed.
 */
package meltevel.gui;

import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

public class PurpleTheme extends DefaultMetalTheme {

    /**
     * Final values assigned by field initializers, which run before the constructor body, so the
     * overridden getters already return them when the constructor reads Metal's derived colors.
     */
    private final ColorUIResource primary1 = new ColorUIResource(146, 62, 192);
    private final ColorUIResource primary2 = new ColorUIResource(203, 143, 227);
    private final ColorUIResource primary3 = new ColorUIResource(229, 194, 241);
    private final ColorUIResource secondary1 = new ColorUIResource(130, 130, 130);
    private final ColorUIResource secondary2 = new ColorUIResource(180, 180, 180);
    private final ColorUIResource secondary3 = new ColorUIResource(224, 224, 224);

    //*************************************************************************************************************************************
    // Construction
    //*************************************************************************************************************************************

    public PurpleTheme() {

        // Title background, foreground and dark shadow come from Metal's derived getters, which
        // read this class's color overrides; they are taken once, at construction, and nothing in
        // this class updates them later.
        UIManager.put("OptionPane.questionDialog.titlePane.background", getWindowTitleBackground());
        UIManager.put("OptionPane.questionDialog.titlePane.foreground", getWindowTitleForeground());
        UIManager.put("OptionPane.questionDialog.titlePane.shadow", getPrimaryControlDarkShadow());
        UIManager.put("OptionPane.questionDialog.border.background", getPrimaryControlDarkShadow());
        UIManager.put("OptionPane.warningDialog.titlePane.background", getWindowTitleBackground());
        UIManager.put("OptionPane.warningDialog.titlePane.foreground", getWindowTitleForeground());
        UIManager.put("OptionPane.warningDialog.titlePane.shadow", getPrimaryControlDarkShadow());
        UIManager.put("OptionPane.warningDialog.border.background", getPrimaryControlDarkShadow());
        UIManager.put("OptionPane.errorDialog.titlePane.background", getWindowTitleBackground());
        UIManager.put("OptionPane.errorDialog.titlePane.foreground", getWindowTitleForeground());
        UIManager.put("OptionPane.errorDialog.titlePane.shadow", getPrimaryControlDarkShadow());
        UIManager.put("OptionPane.errorDialog.border.background", getPrimaryControlDarkShadow());

    }

    //*************************************************************************************************************************************
    // Methods
    //*************************************************************************************************************************************

    public String getName() {
        // The theme name reported to Metal; ProgramTheme reports a different one.
        return("Meltevel");
    }

    protected ColorUIResource getPrimary1() {
        return(primary1);
    }

    protected ColorUIResource getPrimary2() {
        return(primary2);
    }

    protected ColorUIResource getPrimary3() {
        return(primary3);
    }

    protected ColorUIResource getSecondary1() {
        return(secondary1);
    }

    protected ColorUIResource getSecondary2() {
        return(secondary2);
    }

    protected ColorUIResource getSecondary3() {
        return(secondary3);
    }

    /**
     * Black and white only delegate to DefaultMetalTheme, so those two stay at Metal's own values
     * while the primaries and secondaries change.
     */
    protected ColorUIResource getBlack() {
        return(super.getBlack());
    }

    protected ColorUIResource getWhite() {
        return(super.getWhite());
    }
}
