package meltevel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Image;
import java.util.Vector;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;
import java.util.prefs.Preferences;

import javax.swing.ActionMap;
import javax.swing.JRootPane;
import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.border.MatteBorder;

import meltevel.bus.Message;
import meltevel.bus.MessageListener;
import meltevel.gui.ActionLibrary;
import meltevel.gui.ProgramAction;
import meltevel.gui.UtilityBar;
import meltevel.log.Log;
import meltevel.resource.Resource;
import meltevel.swing.XColor;
import meltevel.swing.XMenuBar;
import meltevel.swing.XPanel;
import meltevel.swing.XRootPane;
import meltevel.swing.XToolBar;
import meltevel.swing.XWallpaper;
import meltevel.viewarea.ViewArea;

/**
 * Work area
 * <p>
 */
public final class WorkArea extends XRootPane {
    private static Vector mvWorkPanes;

    /**
     * Message handler
     */
    private MessageHandler moMessageHandler;
    /**
     * Preferences
     */
    private Preferences moPreferences;
    /**
     * Preferences change handler
     */
    private PreferenceChangeHandler moPreferenceChangeHandler = new PreferenceChangeHandler();

    /**
     * Wallpaper
     */
    private XWallpaper moWallpaper = new XWallpaper();
    /**
     * Menu bar
     */
    private XMenuBar moMenuBar;
    /**
     * Tool bar
     */
    private XToolBar moToolBar;
    /**
     * Tool bar currently installed in the content pane
     */
    private JToolBar moInstalledToolBar;
    /**
     * Root pane
     */
    private XRootPane moRootPane;
    /**
     * View area
     */
    private ViewArea moViewArea; 
    private XPanel moViewAreaBorderPanel;
    /**
     * Utility bar
     */
    private UtilityBar moUtilityBar;
    private XPanel moUtilityBarBorderPanel;
    
    /**
     * Constructor 
     */
    public WorkArea() {
        // Initialize the work pane
        setContentPane(moWallpaper);
        // Panes created through this factory are WorkPane instances, which the casts in the work
        // pane getters below rely on.
        moViewArea = new ViewArea(new WorkAreaFactory());
        // This inner root pane, not this work area, holds the view area, and getRootPane returns
        // it.
        moRootPane = new XRootPane();
        moRootPane.setContentPane(moViewArea);
 
        // Init main panel
        moViewAreaBorderPanel = new XPanel(new BorderLayout());
        // Not opaque, so the wallpaper content pane can show around the view area.
        moViewAreaBorderPanel.setOpaque(false);       
        // Set pane border values
        moViewAreaBorderPanel.setBackground(
            new XColor(UIManager.getColor("control"), 0));
        moViewAreaBorderPanel.add(moRootPane, BorderLayout.CENTER);
        getContentPane().add(moViewAreaBorderPanel, BorderLayout.CENTER);

        moUtilityBar = new UtilityBar();

        // Init utility bar panel
        moUtilityBarBorderPanel = new XPanel();
        moUtilityBarBorderPanel.setLayout(new BorderLayout());
        moUtilityBarBorderPanel.add(moUtilityBar, BorderLayout.CENTER);
        // Must run after the border panel exists, since it sets that panel's border.
        setUtilityBarDividerSize(3);

        getContentPane().add(moUtilityBarBorderPanel, BorderLayout.SOUTH);

        // Must follow the divider size call: setLookAndFeelValues reads the existing border insets
        // and would get a null border otherwise.
        setLookAndFeelValues();
    }

    /**
     * This method is executed when this <code>WorkArea</code> becomes selected.  
     */
    void select() {
        // Pairs with unselect. The same eight library actions get this view area's listeners,
        // under the same keys, so the shared pane commands act on whichever work area is selected.
        ActionMap oActionMap = moViewArea.getActionMap();
        ((ProgramAction)ActionLibrary.get("pane.default")).pushListener(
            oActionMap.get("default.pane"));
        ((ProgramAction)ActionLibrary.get("pane.split.horizontal")).pushListener(
            oActionMap.get("split.horizontal"));
        ((ProgramAction)ActionLibrary.get("pane.split.vertical")).pushListener(
            oActionMap.get("split.vertical"));
        ((ProgramAction)ActionLibrary.get("pane.merge.north")).pushListener(
            oActionMap.get("merge.north"));
        ((ProgramAction)ActionLibrary.get("pane.merge.south")).pushListener(
            oActionMap.get("merge.south"));
        ((ProgramAction)ActionLibrary.get("pane.merge.east")).pushListener(
            oActionMap.get("merge.east"));
        ((ProgramAction)ActionLibrary.get("pane.merge.west")).pushListener(
            oActionMap.get("merge.west"));
        ((ProgramAction)ActionLibrary.get("pane.close")).pushListener(
            oActionMap.get("close"));
    }

    /**
     * This method is executed when this <code>WorkArea</code> loses selection.  
     */
    void unselect() {
        // Pulls exactly the listeners select pushed, key for key.
        ActionMap oActionMap = moViewArea.getActionMap();
        ((ProgramAction)ActionLibrary.get("pane.default")).pullListener(
            oActionMap.get("default.pane"));
        ((ProgramAction)ActionLibrary.get("pane.split.horizontal")).pullListener(
            oActionMap.get("split.horizontal"));
        ((ProgramAction)ActionLibrary.get("pane.split.vertical")).pullListener(
            oActionMap.get("split.vertical"));
        ((ProgramAction)ActionLibrary.get("pane.merge.north")).pullListener(
            oActionMap.get("merge.north"));
        ((ProgramAction)ActionLibrary.get("pane.merge.south")).pullListener(
            oActionMap.get("merge.south"));
        ((ProgramAction)ActionLibrary.get("pane.merge.east")).pullListener(
            oActionMap.get("merge.east"));
        ((ProgramAction)ActionLibrary.get("pane.merge.west")).pullListener(
            oActionMap.get("merge.west"));
        ((ProgramAction)ActionLibrary.get("pane.close")).pullListener(
            oActionMap.get("close"));
    }

    /**
     * Set tool bar
     * @param aoToolBar Tool bar
     */
    public void setToolBar(JToolBar aoToolBar) {
        // Kept fixed in the north slot; the view area holds the center and the utility bar the
        // south.
        aoToolBar.setFloatable(false);
        if(moInstalledToolBar != null)
            getContentPane().remove(moInstalledToolBar);
        moInstalledToolBar = aoToolBar;
        getContentPane().add(aoToolBar, BorderLayout.NORTH);
        revalidate();
        repaint();
    }

    /**
     * Return wallpaper
     * @return Wallpaper
     */
    public XWallpaper getWallpaper() {
        return moWallpaper;
    }
    
    /**
     * Get view area for this work area
     * @return View area
     */
    public ViewArea getViewArea() {
        return moViewArea;
    }

    /**
     * Get utility bar for this work area
     * @return Utility bar
     */
    public UtilityBar getUtilityBar() {
        return moUtilityBar;
    }

    /**
     * Get root pane for this work area
     * @return Root pane
     */
    public JRootPane getRootPane() {
        // Overrides the inherited lookup, so callers get the inner pane around the view area
        // rather than this work area.
        return moRootPane;
    }

    /**
     * Set selected work pane for this work area
     * @param aoWorkPane Work pane
     */
    public void setSelectedWorkPane(WorkPane aoWorkPane) {
       moViewArea.setSelectedViewPane(aoWorkPane);
    }

    /**
     * Return the selected work pane
     * @return Selected work pane
     */
    public WorkPane getSelectedWorkPane() {
        // The cast holds because panes come from WorkAreaFactory and the setters here only take
        // WorkPane.
        return (WorkPane)moViewArea.getSelectedViewPane();
    }

    /**
     * Set default work pane for this work area
     * @param aoWorkPane Work pane
     */
    public void setDefaultWorkPane(WorkPane aoWorkPane) {
        moViewArea.setDefaultViewPane(aoWorkPane);
    }

    /**
     * Return the default work pane
     * @return Default work pane
     */
    public WorkPane getDefaultWorkPane() {
        return (WorkPane)moViewArea.getDefaultViewPane();
    }

    /**
     * Return the largest work pane
     * @return Work pane
     */
    public WorkPane getLargestWorkPane() {
        return (WorkPane)moViewArea.getLargestViewPane();
    }

    /**
     * Set preferences this <code>WorkArea</code> will requery when changed
     * @param aoPreferences User preferences
     * @param aoDefaultPreferences Program default preferences
     */
    public void setPreferences(Preferences aoPreferences, Preferences aoDefaultPreferences) {
        // Ignore unchanged preferences
        if(aoPreferences == moPreferences)
            return;

        // Stop listening to the previous nodes
        if(moPreferences != null)
            moPreferenceChangeHandler.release(moPreferences);

        // Set preferences
        moPreferences = aoPreferences;
        // A null node is still stored and passed to the view area, but nothing is loaded or
        // listened to.
        if(aoPreferences != null) {
            loadPreferences(aoPreferences, aoDefaultPreferences);
            // Registers the handler on the user node and on the shared look and feel, work area
            // and wallpaper nodes.
            moPreferenceChangeHandler.init(aoPreferences, aoDefaultPreferences);
        }

        // Set view area preferences
        moViewArea.setPreferences(aoPreferences, aoDefaultPreferences);
    }

    /**
     * Return work area user preferences
     * @return User preferences
     */
    public Preferences getPreferences() {
        return moPreferences;
    }

    /**
     * Initialize graphical components from preferences
     * @param aoPreferences User preferences
     * @param aoDefaultPreferences Program default preferences
     */
    private void loadPreferences(Preferences aoPreferences, Preferences aoDefaultPreferences) {
    }

    /**
     * Set utility bar divider size
     * @param aiSize Divider size in pixels
     */
    public void setUtilityBarDividerSize(int aiSize) {
        // Get divider size, update border values
        moViewAreaBorderPanel.setBorder(
            new MatteBorder(aiSize, aiSize, aiSize, aiSize, UIManager.getColor("control")));
        // A new border changes the panel's insets, so layout must be redone, not only repainted.
        revalidate();
        repaint();
    }

    /**
     * Set anti-aliased displayed text 
     * @param abAntiAliasText Whether to enable anti-aliased text
     */
    public void setAntiAliasText(boolean abAntiAliasText) {
        // Set the anti-alias client property
        putClientProperty("anti.alias.text", new Boolean(abAntiAliasText));
        repaint();
    }

    /**
     * Return anti-aliased displayed text
     * @return Whether anti-aliasing is enabled
     */
    public boolean isAntiAliasText() {
        // Requires setAntiAliasText to have run first. Until then the property is null and
        // unboxing it throws NullPointerException.
        return ((Boolean)getClientProperty("anti.alias.text")).booleanValue();
    }

    /**
     * Set user interface
     */
    public void updateUI() {
        // The superclass constructor also calls this, before any field is assigned, which is why
        // setLookAndFeelValues checks for null. It recolors borders from the new look and feel but
        // keeps their current widths.
        super.updateUI();
        setLookAndFeelValues();
    }

    /**
     * Set look and feel values
     */
    private void setLookAndFeelValues() {
        // Set view area pane border
        if(moViewAreaBorderPanel != null)
            moViewAreaBorderPanel.setBorder(new MatteBorder(
                moViewAreaBorderPanel.getBorder().getBorderInsets(
                    moViewAreaBorderPanel), UIManager.getColor("control")));

        // Set utility bar border
        if(moUtilityBar != null)
            moUtilityBar.setBorder(new MatteBorder(1, 0, 0, 0,
                UIManager.getColor("controlDkShadow")));
    }

    /**
     * Message handler
     * <p>
     */
    private class MessageHandler implements MessageListener {
        public void messageReceived(Message aoMessage) {
        }
    }

    /**
     * Preference change handler
     * <p>
     */
    private class PreferenceChangeHandler implements PreferenceChangeListener {
        /**
         * Current look and feel preferences
         */
        private Preferences moLookAndFeelPreferences = 
            PreferenceEngine.get().getPreferences("/program/lookandfeel");
        /**
         * Current work area preferences
         */
        private Preferences moWorkAreaPreferences = 
            PreferenceEngine.get().getPreferences("/program/workarea");
        /**
         * Current wallpaper preferences
         */
        private Preferences moWallpaperPreferences = 
            PreferenceEngine.get().getPreferences("/program/workarea/wallpaper");

        /**
         * Constructor
         */
        public PreferenceChangeHandler() {
        }

        /**
         * Stop listening to the given user node and the shared nodes
         * @param aoPreferences User preferences
         */
        private void release(Preferences aoPreferences) {
            aoPreferences.removePreferenceChangeListener(this);
            moLookAndFeelPreferences.removePreferenceChangeListener(this);
            moWorkAreaPreferences.removePreferenceChangeListener(this);
            moWallpaperPreferences.removePreferenceChangeListener(this);
        }
 
        /**
         * Initialize preferences
         * @param aoPreferences User preferences
         * @param aoDefaultPreferences Program default preferences
         */
        public void init(Preferences aoPreferences, Preferences aoDefaultPreferences) {
            // Listen to preference changes
            aoPreferences.addPreferenceChangeListener(this);
            // These nodes are fetched when the handler field is initialized, so PreferenceEngine
            // must be ready before any WorkArea is constructed.
            moLookAndFeelPreferences.addPreferenceChangeListener(this);
            moWorkAreaPreferences.addPreferenceChangeListener(this);
            moWallpaperPreferences.addPreferenceChangeListener(this);

            // Preferences
            PreferenceEngine.get().initPreference(aoPreferences, "tool.bar",
                this, aoDefaultPreferences);
            // Only the tool bar key is given the program defaults node.
            PreferenceEngine.get().initPreference(
                moLookAndFeelPreferences, "antialias", this);
            PreferenceEngine.get().initPreference(
                moWorkAreaPreferences, "default", this);
            PreferenceEngine.get().initPreference(
                moWorkAreaPreferences, "highlight", this);
            PreferenceEngine.get().initPreference(
                moWorkAreaPreferences, "textfield", this);
            PreferenceEngine.get().initPreference(
                moWorkAreaPreferences, "selection", this);
            PreferenceEngine.get().initPreference(
                moWorkAreaPreferences, "caret", this);
            PreferenceEngine.get().initPreference(
                moWorkAreaPreferences, "orientation", this);
            PreferenceEngine.get().initPreference(
                moWorkAreaPreferences, "divider.size", this);
            PreferenceEngine.get().initPreference(
                moWallpaperPreferences, "image", this);
            PreferenceEngine.get().initPreference(
                moWallpaperPreferences, "orientation", this);
            PreferenceEngine.get().initPreference(
                moWallpaperPreferences, "style", this);
        }

        /**
         * Preference change callback
         * @param aoEvent Preference change event
         */
        public void preferenceChange(PreferenceChangeEvent aoEvent) {
            // Get the changed node
            Preferences oPreferences = aoEvent.getNode();
            String sPath = oPreferences.absolutePath();

            // Get the key and new value
            String sKey = aoEvent.getKey();
            // Null when the key was removed. parseInt then throws NumberFormatException, and the
            // equals checks on it simply fail.
            String sValue = aoEvent.getNewValue();

            // Work area user preferences
            if(oPreferences == moPreferences) {
                // Nodes are matched by identity, against the work area's current user node and the
                // three shared nodes.
                if("tool.bar".equals(sKey)) {
                    // A new tool bar is built from the preference value each time it changes.
                    XToolBar oToolBar = GuiEngine.get().createToolBar(sValue);
                    WorkArea.this.setToolBar(oToolBar);
                }
            }
            // Look and feel preferences
            else if(oPreferences == moLookAndFeelPreferences) {
                // Not initialized in init, so it only takes effect when the value later changes.
                if("name".equals(sKey))
                    GuiEngine.get().setLookAndFeel(sValue);
                else if("antialias".equals(sKey))
                    WorkArea.this.setAntiAliasText("true".equals(sValue));
            }
            // Work area preferences
            else if(oPreferences == moWorkAreaPreferences) {
                if("default".equals(sKey)) {
                    Color oForeground = XColor.decodeForeground(sValue);
                    Color oBackground = XColor.decodeBackground(sValue);
                    WorkArea.this.setBackground(XColor.decodeBackground(sValue));
                    WorkArea.this.moWallpaper.setBackground(oBackground);
                    // Wallpaper opacity is the inverse of the background alpha. Alpha 255 gives
                    // 0.0, alpha 0 gives 1.0, and alpha 128 gives 127/255, about 0.5.
                    WorkArea.this.moWallpaper.setOpacity(
                        (255 - oBackground.getAlpha()) / 255.0);
                }
                else if("highlight".equals(sKey)) {
                    Color oForeground = XColor.decodeForeground(sValue);
                    Color oBackground = XColor.decodeBackground(sValue);
                }
                else if("textfield".equals(sKey)) {
                }
                else if("selection".equals(sKey)) {
                    Color oForeground = XColor.decodeForeground(sValue);
                    Color oBackground = XColor.decodeBackground(sValue);
                    // Selection colors go to the utility bar only.
                    WorkArea.this.moUtilityBar.setSelectionForeground(oForeground);
                    WorkArea.this.moUtilityBar.setSelectionBackground(oBackground);
                }
                else if("caret".equals(sKey)) {
                    Color oCaretColor = XColor.decode(sValue);
                    WorkArea.this.moUtilityBar.setCaretColor(oCaretColor);
                }
                else if("orientation".equals(sKey)) {
                    // A bad number is logged and the current orientation is kept.
                    try {
                        WorkArea.this.moViewArea.setOrientation(Integer.parseInt(sValue));
                    } catch(NumberFormatException aoException) {
                        Log.write(Log.WARN, aoException);
                    }
                }
                else if("divider.size".equals(sKey)) {
                    // One size drives both the split dividers and the border around the view area,
                    // so the gap by the utility bar matches them.
                    try {
                        WorkArea.this.moViewArea.setDividerSize(Integer.parseInt(sValue));
                        WorkArea.this.setUtilityBarDividerSize(Integer.parseInt(sValue));
                    } catch(NumberFormatException aoException) {
                        Log.write(Log.WARN, aoException);
                    }
                }
            }
            // Wallpaper preferences
            else if(oPreferences == moWallpaperPreferences) {
                if("image".equals(sKey)) {
                    // Create a resource
                    Resource oResource =
                        ResourceEngine.get().createResource(sValue);
                    // An unresolvable resource returns before the final repaint.
                    if(oResource == null)
                        return;

                    // Load image's data
                    Image oWallpaper =
                        GuiEngine.get().loadImage(oResource.getUri());
                    // getWidth returns -1 while the width is not yet known, so an image that has
                    // not finished loading is not installed.
                    if((oWallpaper != null) &&
                        (oWallpaper.getWidth(WorkArea.this) >= 0))
                        WorkArea.this.moWallpaper.setImage(oWallpaper);
                }
                else if("opacity".equals(sKey)) {
                }
                else if("orientation".equals(sKey)) {
                    // A bad number is logged and the current orientation is kept.
                    try {
                        int iOrientation = Integer.parseInt(sValue);
                        WorkArea.this.moWallpaper.setOrientation(iOrientation);
                    } catch(NumberFormatException aoException) {
                        Log.write(Log.WARN, aoException);
                    }
                }
                else if("style".equals(sKey)) {
                    // A bad number is logged and the current style is kept.
                    try {
                        int iStyle = Integer.parseInt(sValue);
                        WorkArea.this.moWallpaper.setStyle(iStyle);
                    } catch(NumberFormatException aoException) {
                        Log.write(Log.WARN, aoException);
                    }
                }
            }

            // Repaint the work area
            WorkArea.this.repaint();
        }
    }
}
