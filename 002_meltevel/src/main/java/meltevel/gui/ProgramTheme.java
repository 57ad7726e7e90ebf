/*
 * Supplies a Metal look-and-feel palette whose eight base colors start from built-in defaults and
 * are then replaced from the "/program/appearance" preference node. The inner handler registers
 * itself on that node while the theme's fields are being initialised, and the constructor then
 * passes each color key, with that handler, to the preference engine. Each change on that node
 * goes through a private setter, republishes the OptionPane colors into UIManager and asks
 * GuiEngine to update the UI. The color fields are mutable state shared between that listener and
 * Metal's getters.
 */
package meltevel.gui;

import java.awt.Color;
import java.awt.Font;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;
import java.util.prefs.Preferences;

import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

import meltevel.GuiEngine;
import meltevel.PreferenceEngine;
import meltevel.swing.XColor;

public class ProgramTheme extends DefaultMetalTheme {

    /**
     * Built-in colors that apply until a preference for the matching key arrives; each is a
     * ColorUIResource so Swing treats it as a look-and-feel default that updateUI may replace.
     */
    private ColorUIResource moBlack = new ColorUIResource(Color.decode("#000000"));
    private ColorUIResource moWhite = new ColorUIResource(Color.decode("#FFFFFF"));
    private ColorUIResource moPrimaryColor1 = new ColorUIResource(Color.decode("#4060A0"));
    private ColorUIResource moPrimaryColor2 = new ColorUIResource(Color.decode("#6080C0"));
    private ColorUIResource moPrimaryColor3 = new ColorUIResource(Color.decode("#80A0E0"));
    private ColorUIResource moSecondaryColor1 = new ColorUIResource(Color.decode("#A0A0A0"));
    private ColorUIResource moSecondaryColor2 = new ColorUIResource(Color.decode("#C0C0C0"));
    private ColorUIResource moSecondaryColor3 = new ColorUIResource(Color.decode("#E0E0E0"));
    /**
     * A single font object shared by the control, menu and window-title font getters below.
     */
    private FontUIResource moControlFont = new FontUIResource("Dialog", Font.PLAIN, 12);
    /**
     * Declared after the color and font fields: field initializers run in textual order, so the
     * defaults are assigned before the handler is built and registered, and a value applied
     * through a setter afterwards is not overwritten by them.
     */
    private PreferenceChangeHandler moPreferenceChangeHandler = new PreferenceChangeHandler();

    //*************************************************************************************************************************************
    // Construction
    //*************************************************************************************************************************************

    public ProgramTheme() {

        // Runs after all field initializers, so the handler already exists and is registered on
        // the node before each color key is handed to initPreference.
        moPreferenceChangeHandler.init();

    }

    //*************************************************************************************************************************************
    // Methods
    //*************************************************************************************************************************************

    public String getName() {
        return("Custom Theme");
    }

    /**
     * The setters are private and are called only from the inner handler; each wraps the new color
     * in a fresh ColorUIResource, keeping the value marked as a UI default.
     */
    private void setBlack(Color aoColor) {
        moBlack = new ColorUIResource(aoColor);
    }

    /**
     * The protected getters override Metal's palette hooks; Metal derives its control, selection
     * and title colors from them, so a changed field shows up the next time those derived getters
     * are read.
     */
    protected ColorUIResource getBlack() {
        return(moBlack);
    }

    private void setWhite(Color aoColor) {
        moWhite = new ColorUIResource(aoColor);
    }

    protected ColorUIResource getWhite() {
        return(moWhite);
    }

    private void setPrimary1(Color aoColor) {
        moPrimaryColor1 = new ColorUIResource(aoColor);
    }

    protected ColorUIResource getPrimary1() {
        return(moPrimaryColor1);
    }

    private void setPrimary2(Color aoColor) {
        moPrimaryColor2 = new ColorUIResource(aoColor);
    }

    protected ColorUIResource getPrimary2() {
        return(moPrimaryColor2);
    }

    private void setPrimary3(Color aoColor) {
        moPrimaryColor3 = new ColorUIResource(aoColor);
    }

    protected ColorUIResource getPrimary3() {
        return(moPrimaryColor3);
    }

    private void setSecondary1(Color aoColor) {
        moSecondaryColor1 = new ColorUIResource(aoColor);
    }

    protected ColorUIResource getSecondary1() {
        return(moSecondaryColor1);
    }

    private void setSecondary2(Color aoColor) {
        moSecondaryColor2 = new ColorUIResource(aoColor);
    }

    protected ColorUIResource getSecondary2() {
        return(moSecondaryColor2);
    }

    private void setSecondary3(Color aoColor) {
        moSecondaryColor3 = new ColorUIResource(aoColor);
    }

    protected ColorUIResource getSecondary3() {
        return(moSecondaryColor3);
    }

    /**
     * Selected menu items and their accelerator text are drawn in the theme's white rather than
     * Metal's derived color.
     */
    public ColorUIResource getAcceleratorSelectedForeground() {
        return(getWhite());
    }

    public ColorUIResource getMenuSelectedForeground() {
        return(getWhite());
    }

    /**
     * Control text, menu text and window titles all return the same font object.
     */
    public FontUIResource getControlTextFont() {
        return(moControlFont);
    }

    public FontUIResource getMenuTextFont() {
        return(moControlFont);
    }

    public FontUIResource getWindowTitleFont() {
        return(moControlFont);
    }

    /**
     * Copies colors computed by Metal's derived getters into UIManager's defaults for the
     * question, warning and error OptionPane dialogs; it has to run after the palette fields
     * change, or those entries keep the previous colors.
     */
    public void updateColors() {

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
    //************************************************************* Subclasses ************************************************************
    //*************************************************************************************************************************************

    private class PreferenceChangeHandler implements PreferenceChangeListener {

        /**
         * The "/program/appearance" node; preferenceChange compares each event's node against this
         * exact object.
         */
        private Preferences moAppearancePreferences;

        //*************************************************************************************************************************************
        // Construction
        //*************************************************************************************************************************************

        public PreferenceChangeHandler() {

            // Registration happens in the constructor, which runs while the outer theme's fields
            // are still being initialised, so notifications can reach the setters from this point
            // on.
            moAppearancePreferences = PreferenceEngine.get().getPreferences("/program/appearance");
            moAppearancePreferences.addPreferenceChangeListener(this);

        }

        //*************************************************************************************************************************************
        // Methods
        //*************************************************************************************************************************************

        public void init() {

            // Hands all eight palette keys, with this handler as listener, to the preference
            // engine; the key strings must match the ones tested in preferenceChange.
            PreferenceEngine.get().initPreference(moAppearancePreferences, "black", this);
            PreferenceEngine.get().initPreference(moAppearancePreferences, "white", this);
            PreferenceEngine.get().initPreference(moAppearancePreferences, "primary1", this);
            PreferenceEngine.get().initPreference(moAppearancePreferences, "primary2", this);
            PreferenceEngine.get().initPreference(moAppearancePreferences, "primary3", this);
            PreferenceEngine.get().initPreference(moAppearancePreferences, "secondary1", this);
            PreferenceEngine.get().initPreference(moAppearancePreferences, "secondary2", this);
            PreferenceEngine.get().initPreference(moAppearancePreferences, "secondary3", this);

        }

        /**
         * Dispatches on the key name to the matching setter and parses the new value with
         * XColor.decode; the identity check ignores events from any other node.
         */
        public void preferenceChange(PreferenceChangeEvent aoEvent) {

            Preferences oPreferences = aoEvent.getNode();
            String sPath = oPreferences.absolutePath();
            String sKey = aoEvent.getKey();
            String sValue = aoEvent.getNewValue();

            if(oPreferences == moAppearancePreferences) {

                if("black".equals(sKey)) {
                    setBlack(XColor.decode(sValue));
                } else if("white".equals(sKey)) {
                    setWhite(XColor.decode(sValue));
                } else if("primary1".equals(sKey)) {
                    setPrimary1(XColor.decode(sValue));
                } else if("primary2".equals(sKey)) {
                    setPrimary2(XColor.decode(sValue));
                } else if("primary3".equals(sKey)) {
                    setPrimary3(XColor.decode(sValue));
                } else if("secondary1".equals(sKey)) {
                    setSecondary1(XColor.decode(sValue));
                } else if("secondary2".equals(sKey)) {
                    setSecondary2(XColor.decode(sValue));
                } else if("secondary3".equals(sKey)) {
                    setSecondary3(XColor.decode(sValue));
                }

                // Runs for every key on this node, including keys that match none of the branches
                // above, so any change there republishes the dialog colors and asks GuiEngine to
                // update the UI.
                updateColors();
                GuiEngine.get().updateUI();

            }

        }

    }

}
