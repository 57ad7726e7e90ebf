package meltevel;

import java.awt.Component;
import java.awt.Image;
import java.awt.Insets;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;

import meltevel.bus.Message;
import meltevel.bus.MessageBus;
import meltevel.bus.MessageListener;
import meltevel.gui.ActionLibrary;
import meltevel.gui.IconCache;
import meltevel.gui.KeystrokeGrabber;
import meltevel.gui.ProgramTheme;
import meltevel.gui.ShortcutGrabber;
import meltevel.log.Log;
import meltevel.message.RequestFrameShow;
import meltevel.plaf.meltevel.MeltevelLookAndFeel;
import meltevel.swing.XMenu;
import meltevel.swing.XMenuItem;
import meltevel.swing.XToolBar;

/**
 * @description
 *
 *  The GUI Engine register every necessary class that uses
 *  graphical elements from the JFC. Only one instance is permitted
 */

public final class GuiEngine {
  // Required constants
  private static final String MAC = "com.sun.java.swing.plaf.mac.MacLookAndFeel";
  private static final String METAL = "javax.swing.plaf.metal.MetalLookAndFeel";
  private static final String MOTIF = "com.sun.java.swing.plaf.motif.MotifLookAndFeel";
  private static final String WINDOWS = "com.sun.java.swing.plaf.windows.WindowsLookAndFeel";
  private static final String KUNSTSTOFF = "com.incors.plaf.kunststoff.KunststoffLookAndFeel";
  private static final String MELTEVEL = "meltevel.plaf.meltevel.MeltevelLookAndFeel";
  private static final String SKIN = "com.l2fprod.gui.plaf.skin.SkinLookAndFeel";

  // The singleton instance
  private static GuiEngine moInstance;

  // Accessible objects
  private static KeyEventDispatcher moKeystrokeGrabber;
  private static KeyEventDispatcher moShortcutGrabber;

  // Program frames
  private Vector              mvWorkFrames = new Vector();
  private WorkFrame           moSelectedWorkFrame;

  // Message bus
  private MessageHandler  moMessageHandler;

  // Media utility
  MediaTracker moTracker = new MediaTracker(new JPanel());

  private GuiEngine() {
    // Get the current keyboard focus manager
    KeyboardFocusManager oManager =
                 KeyboardFocusManager.getCurrentKeyboardFocusManager();

    // Register dispatchers
    // Register the accelerator grabber
    moKeystrokeGrabber = new KeystrokeGrabber();
    moShortcutGrabber = new ShortcutGrabber();

    // Put the grabbers in the MainEngine resource bundle
    MainEngine oMainEngine = MainEngine.get();
    // Both grabbers are also published as MainEngine resources under these keys, so other code can
    // reach the same instances that receive key events.
    oMainEngine.putResource("keystroke.grabber",moKeystrokeGrabber);
    oMainEngine.putResource("shortcut.grabber",moShortcutGrabber);

    // Intercept all events
    oManager.addKeyEventDispatcher(moKeystrokeGrabber);
    // The focus manager calls dispatchers in the order they were added, so the keystroke grabber
    // sees each key event before the shortcut grabber does.
    oManager.addKeyEventDispatcher(moShortcutGrabber);

    //
    // Register message queue handler
    // The GUI engine has to handle messages recived
    // by it's program frames. This is required to
    // show the frames
    //
    moMessageHandler = this.new MessageHandler();

    //
    // The GuiEngine has to handle the
    // request frame show message
    //
    MessageBus.registerListener(moMessageHandler, RequestFrameShow.class);
  }

  /**
   * The single instance is created on the first call. Creating it registers both key dispatchers
   * and the RequestFrameShow listener, so later calls only return it.
   */
  public static GuiEngine get() {
    if(null == moInstance)
      moInstance = new GuiEngine();

    return moInstance;
  }

  /**
   *  Sets the look and feel, creates the initial frame
   *  and starts the views through the WorkViewEngine
   */
  public void start() {
    // Set the look and feel according to user's preference
    Log.write(Log.DEBUG,"Setting look and feel...");
    Preferences moLookAndFeelPreferences =
                    PreferenceEngine.get().
                      getPreferences("/program/lookandfeel");
    String sLookAndFeel = PreferenceEngine.get().
                              getStringValue(
                                moLookAndFeelPreferences,
                                "name");
    // The look and feel is set before the first frame exists, so that frame's components are built
    // with it. At this point updateUI has no frames to refresh.
    this.setLookAndFeel(sLookAndFeel);
    Log.write(Log.DEBUG, "Look and feel set.");

    // Create the initial frame. The frame will be set to visible
    // by a RequestFrameShow message
    Log.write(Log.DEBUG,"Creating inital frame...");
    // The frame is created hidden. It stays that way until a RequestFrameShow message reaches
    // requestFrameShow.
    moSelectedWorkFrame = createWorkFrame();
    Log.write(Log.DEBUG, "Initial frame created.");
    WorkView oView = null;

    // Start up the views
    WorkViewEngine oWorkViewEngine = WorkViewEngine.get();
    Startup.advanceSplashProgress("Program frame created.");

    // Each view is requested and handed straight back to the engine, so it exists during startup
    // before the splash progress moves on.
    oWorkViewEngine.returnView(
        oWorkViewEngine.getView("meltevel.view.resource.ResourceView"));
    Startup.advanceSplashProgress("ResourceView created.");

    oWorkViewEngine.returnView(
        oWorkViewEngine.getView("meltevel.view.preference.PreferenceManager"));
    Startup.advanceSplashProgress("PreferenceManager created.");
  }

  public void stop() {

  }

  /**
   * Changes the Look and feel of the visual components
   */
  public void setLookAndFeel(String asLookAndFeelName) {
      // "SYSTEM" and "MELTEVEL" are aliases. Any other value is taken as a look and feel class
      // name as given.
      if("SYSTEM".equals(asLookAndFeelName)) {
        // Pick the default look and feel depending on the Operation system we are using
        asLookAndFeelName = UIManager.getSystemLookAndFeelClassName();
      }

      if("MELTEVEL".equals(asLookAndFeelName)) {
        // Use the program's own look and feel and theme
        asLookAndFeelName = MELTEVEL;
        // The theme must be in place before UIManager.setLookAndFeel, because the look and feel
        // reads its colours and fonts from the current theme when it is installed.
        MeltevelLookAndFeel.setCurrentTheme(new ProgramTheme());
      }

      // Metal is reset to the default theme, so a theme set earlier does not carry over.
      if(METAL.equals(asLookAndFeelName))
        MetalLookAndFeel.setCurrentTheme(new DefaultMetalTheme());

      Log.write(-1,"Look and Feel: " + asLookAndFeelName);
      // On any of these failures the error is only logged and the previous look and feel stays
      // active. The frames are still refreshed below.
      try{ UIManager.setLookAndFeel(asLookAndFeelName); }
      catch(UnsupportedLookAndFeelException aoException) {
        Log.write(Log.WARN,aoException);
      }
      catch(IllegalAccessException aoException) {
        Log.write(Log.WARN,aoException);
      }
      catch(InstantiationException aoException) {
        Log.write(Log.WARN,aoException);
      }
      catch(ClassNotFoundException aoException) {
        Log.write(Log.WARN,aoException);
      }

      this.updateUI();
  }

  /**
   * @return Returns all the created WORK frames
   */
  public WorkFrame[] getWorkFrames() {
    // The frames are copied into a new array, so callers can loop over it while the Vector
    // changes.
    WorkFrame[] aoFrame =
      (WorkFrame[])mvWorkFrames.toArray(
                       new WorkFrame[mvWorkFrames.size()]);
    return aoFrame;
  }

  public WorkFrame getSelectedWorkFrame() {
    return moSelectedWorkFrame;
  }

  /**
   *  Creates a work frame and initializes it. Each work frame
   *  takes a index increment as it's identifier. This we use to
   *  apply different work regions on each frame
   */
  private WorkFrame createWorkFrame() {
    WorkFrame oWorkFrame = new WorkFrame();
    mvWorkFrames.add(oWorkFrame);

    // The index is an increment starting from 0 up to n. For
    // each frame we are going to ask the preference manager
    // for the work regions of each frame.
    int iIndex = mvWorkFrames.indexOf(oWorkFrame);
    // Get the preferences key of this frame
    String sPreferencesKey = "/interface/frame-" + iIndex;
    // The key comes from the frame's position in the Vector: the first frame reads
    // "/interface/frame-0", the second "/interface/frame-1". The shared "/interface/default" set
    // is handed to the frame alongside its own.
    Preferences oPreferences =
      PreferenceEngine.get().getPreferences(sPreferencesKey);
    // Default behaviour of the application
    String sDefaultPreferencesKey = "/interface/default";
    Preferences oDefaultPreferences =
      PreferenceEngine.get().getPreferences(sDefaultPreferencesKey);
    // Apply the preferences to the frame
    oWorkFrame.setPreferences(oPreferences,oDefaultPreferences);

    return oWorkFrame;
  }

  /**
   * This method generates a program MenuBar object based
   * on the string description passed in the letter's value.
   *
   * Each menu is enclosed in '(' and ')' and is built
   * by createMenu. Spaces, tabs and line breaks are
   * skipped, other values are logged.
   */
  public final JMenuBar createMenuBar(String asMenuBar) {
    JMenuBar     oBar = new JMenuBar();
    String        sToken = null;
    // The delimiters are returned as tokens, so parentheses can be counted. Any other delimiter
    // appearing outside a menu is logged below.
    StringTokenizer oTokenizer =
            new StringTokenizer(asMenuBar," \t()|-:",true);

    while(oTokenizer.hasMoreTokens()) {
      sToken = oTokenizer.nextToken();

      // Begining of the any level menu
      if("(".equals(sToken)) {
        // For the first level we have to get a new menu
        int iPairCount = 1;
        sToken = null;
        StringBuffer oMenuBuffer = new StringBuffer();

        // The nesting depth is counted until the matching ')' is found. If the parentheses do not
        // balance, nextToken throws NoSuchElementException.
        while(iPairCount > 0) {
          sToken = oTokenizer.nextToken();

          // Count pairs in the separator
          if("(".equals(sToken))
            ++iPairCount;
          else if(")".equals(sToken))
            --iPairCount;

          oMenuBuffer.append(sToken);
        }

        // The buffer starts after the opening '(' and ends with the closing ')'. Dropping its
        // first character and its last two means one blank is expected right after '(' and right
        // before ')'. For example, "( File 0 : open )" gives "File 0 : open".
        JMenu oMenu =
               this.createMenu(
                 oMenuBuffer.substring(1, oMenuBuffer.length() - 2));

        if(null != oMenu) {
          // Menus in the menu bar show no icon
          oMenu.setIcon(null);
          oBar.add(oMenu);
        }
      }
      else {
        // May be a menu bar, spaces and tabs
        if(" ".equals(sToken) ||
           "\t".equals(sToken) ||
           "\r".equals(sToken) ||
           "\n".equals(sToken))
          continue;

        Log.write(Log.ERROR,"Unknown value in menu bar definition: " + sToken);
      }
    }

    return oBar;
  }

  /**
   * This method generates a program menu object based
   * on the string description passed in the letter's value.
   *
   * The description is 'Name [mnemonic index] [icon] : body'.
   * Underscores in the name become spaces.
   *
   * In the body:
   *
   *   a)   '(' and ')' enclose a sub menu
   *   b)   '|', this mark a separator
   *   c)   any other token names an action cached in the
   *        action library
   */
  public final XMenu createMenu(String asMenu) {
    String sMenu = asMenu.trim();
    // The first ':' splits the header from the body. A description without ':' makes substring
    // throw.
    int iIndex = sMenu.indexOf(":");
    // Menu name and body
    String sHeader = sMenu.substring(0,iIndex).trim();
    String sMenuBody = sMenu.substring(iIndex+1).trim();

    // The header holds the name, the mnemonic
    // index and the icon
    StringTokenizer oTokenizer = new StringTokenizer(sHeader);
    XMenu     oMenu = null;
    String       sName = null;
    // With no icon token, IconCache receives the four-letter string "null", not a null reference.
    String       sIcon = "null";
    int        iMnemonic = 0;

    // The header must hold a name. Otherwise oMenu stays null and the mnemonic call below throws
    // NullPointerException.
    if(oTokenizer.hasMoreTokens()) {
      sName = oTokenizer.nextToken();

      if(null == sName)
        return null;

      // Instantiate the menu
      oMenu = new XMenu(sName.replaceAll("_"," "));
      // The menu remains disabled
      // until a portion of it is filled in
      oMenu.setEnabled(false);
    }

    // The second header token is consumed even when it is not a number; the index then stays 0. An
    // icon can therefore only be given after a mnemonic index.
    if(oTokenizer.hasMoreTokens()) {
      try {
        iMnemonic =
                Integer.parseInt(
                  oTokenizer.nextToken());
      }
      catch(NumberFormatException aoException){ }
    }

    // The index points into the raw name, which has the same length as the displayed one. For
    // example, "Save_As 5" gives mnemonic 'A', underlined at position 5 of "Save As". An index
    // past the end throws.
    oMenu.setMnemonic(sName.charAt(iMnemonic));
    oMenu.setDisplayedMnemonicIndex(iMnemonic);

    // Define the path for the icon
    if(oTokenizer.hasMoreTokens())
      sIcon = oTokenizer.nextToken();

    oMenu.setIcon(
      IconCache.getIcon(sIcon));
    oMenu.setPressedIcon(
      IconCache.filterIcon(
        IconCache.getIcon(sIcon),IconCache.PRESSED_FILTER));
    oMenu.setDisabledIcon(
      IconCache.filterIcon(
        IconCache.getIcon(sIcon),IconCache.DISABLED_FILTER));

    // Every delimiter splits tokens, so action names must not contain blanks, '(', ')', '|', '-'
    // or ':'.
    String sToken = null;
    // The pattern can take directly action name
    // of the ActionLibrary
    oTokenizer =
            new StringTokenizer(sMenuBody,
              " \r\n\t()|-:",true);

    while(oTokenizer.hasMoreTokens()) {
      sToken = oTokenizer.nextToken();

      // Recursive handler for a sub menu
      // We want to reuse the produced menu
      // so this menu has to be linked in
      // parent menu
      if("(".equals(sToken)) {
        // For the first level we have to get a new menu
        int iPairCount = 1;
        sToken = null;
        StringBuffer oMenuBuffer = new StringBuffer();

        while(iPairCount > 0) {
          sToken = oTokenizer.nextToken();

          // Count pairs in the separator
          if("(".equals(sToken))
            ++iPairCount;
          else if(")".equals(sToken))
            --iPairCount;

          oMenuBuffer.append(sToken);
        }

       // The same rule as in createMenuBar applies: the sub menu text is expected to have a blank
       // after '(' and before ')'.
       JMenu oSubMenu =
               this.createMenu(
                 oMenuBuffer.substring(1, oMenuBuffer.length() - 2));

       // Insert non-null menus, since we
       // are only talking about a receptacle of
       // menu items
       if(null != oSubMenu) {
         // Add the menu
         oMenu.add(oSubMenu);
         // Only an added sub menu or action item enables the menu. Separators and unknown action
         // names do not.
         oMenu.setEnabled(true);
       }
      }
      else if("|".equals(sToken)) {
        oMenu.addSeparator();
      }
      else {
        if(" ".equals(sToken) ||
           "\t".equals(sToken) ||
           "\r".equals(sToken) ||
           "\n".equals(sToken))
          continue;

        // The action that will be inserted into
        // this menu
        Action oAction =
                 ActionLibrary.get(sToken);

        if(null != oAction) {
          // When this action is found, the
          // corresponding menu object must
          // be created with it. Using the reference
          // from the library, the initialization
          // post is tiny
          XMenuItem oMenuItem = new XMenuItem(oAction);
          // Derive the disabled icon
          oMenuItem.setDisabledIcon(
            IconCache.filterIcon(
              oMenuItem.getIcon(),IconCache.DISABLED_FILTER));

          oMenu.add(oMenuItem);
          oMenu.setEnabled(true);
        }
      }
    }

    // A menu whose body yields no items is still returned, but disabled.
    return oMenu;
  }

  /**
   * This method generates a program ToolBar object based
   * on the string description passed in the letter's value,
   * with rollover on and opaque buttons.
   *
   * @see #createToolBar(String, boolean, boolean)
   */
  public final XToolBar createToolBar(String asToolBar) {
    return this.createToolBar(asToolBar,true);
  }

  /**
   * This method generates a program ToolBar object based
   * on the string description passed in the letter's value,
   * with opaque buttons.
   *
   * @see #createToolBar(String, boolean, boolean)
   */
  public final XToolBar createToolBar(String asToolBar, boolean abRollover) {
    return this.createToolBar(asToolBar,abRollover,false);
  }

  /**
   * This method generates a program ToolBar object based
   * on the string description passed in the letter's value.
   *
   * The symbols are:
   *
   *   a)   '|', this mark a separator
   *   b)   '-', this adds horizontal glue
   *   c)   any other token names an action cached in the
   *        action library
   */
  public final XToolBar createToolBar(String asToolBar,
     boolean abRollover, boolean abTransparent) {
    XToolBar   oBar = new XToolBar();
    String      sToken = null;
    // Action names must not contain blanks, '|' or '-'. A '-' adds horizontal glue, which pushes
    // the buttons that follow toward the far end.
    StringTokenizer oTokenizer =
      new StringTokenizer(asToolBar," \r\n\t|-",true);

    while(oTokenizer.hasMoreTokens()) {
      // The token is the name of the action
      // that is going to be inserted
      sToken = oTokenizer.nextToken();

      if("|".equals(sToken))
        oBar.addSeparator();
      else if("-".equals(sToken))
        oBar.add(Box.createHorizontalGlue());
      else {
        if(" ".equals(sToken))
          continue;
        else if("\t".equals(sToken))
          continue;

        // The action that will be added to
        // this tool bar
        Action oAction =
                ActionLibrary.get(sToken);

        if(null != oAction) {
          // Create the button and put the action
          // according to the common rule
          JButton oButton =
            oBar.add(oAction);

          // Apply default configuration
          this.modifyToolBarButton(oButton,abRollover,abTransparent);
        }
      }
    }

    return oBar;
  }

  /**
   * Modifies a toolbar button object according to the common
   * rules for a button. A set of default configuration apply
   * on any toolbar button created by createToolBar
   */
  private final JButton modifyToolBarButton(JButton aoButton,
                boolean abRollover, boolean abTransparent) {
    // Derive the pressed and disabled icons
    aoButton.setPressedIcon(
      IconCache.filterIcon(
        aoButton.getIcon(), IconCache.PRESSED_FILTER));
    // The pressed and disabled icons are derived from the icon the action gave the button. A zero
    // margin keeps toolbar buttons tight around their icon.
    aoButton.setDisabledIcon(
      IconCache.filterIcon(
        aoButton.getIcon(), IconCache.DISABLED_FILTER));
    // Adapt the button to the harnessed demands
    // of the tool bar
    aoButton.setMargin(new Insets(0,0,0,0));
    aoButton.setFocusPainted(false);
    aoButton.setRolloverEnabled(abRollover);
    // A transparent toolbar draws no button background.
    aoButton.setContentAreaFilled(!abTransparent);
    return aoButton;
  }

  /**
   * Image utility
   */
  public final Image loadImage(File aoFile) {
    // A null or missing file gives null.
    if(null != aoFile)
      if(null == aoFile || aoFile.exists()) {
        Image oImage = Toolkit.getDefaultToolkit().createImage(aoFile.toString());

        try {
          moTracker.addImage(oImage,0);
          // This blocks the calling thread until loading ends. Every image shares ID 0, so
          // waitForAll also waits on any other image still in this tracker.
          moTracker.waitForAll();
        }
        catch(Exception aoException) {
          Log.write(Log.ERROR,aoException);
        }
        moTracker.removeImage(oImage,0);
        // The image is returned even when waiting failed, so it may not be fully loaded.
        return oImage;
      }

    return null;
  }

  public final Image loadImage(URL aoURL) {
    Image oImage = Toolkit.getDefaultToolkit().createImage(aoURL);

    try {
      moTracker.addImage(oImage,0);
      moTracker.waitForAll();
    }
    catch(Exception aoException) {
      Log.write(Log.ERROR,aoException);
    }
    moTracker.removeImage(oImage,0);

    return oImage;
  }

  /**
   * Image utility
   */
  public final Image loadImage(URI aoURI) {
    URL oURL = null;

    try {
      oURL = aoURI.toURL();
    }
    catch(MalformedURLException aoException) { }

    // A malformed URI is swallowed and gives null instead of an exception.
    if(null == oURL)
      return null;

    return this.loadImage(oURL);
  }

  //
  // Handles messages received by the Gui engine
  //
  private class MessageHandler implements MessageListener {
    /**
     * Shows the work frame on a RequestFrameShow message
     */
    public void messageReceived(Message aoMessage) {
      // Only RequestFrameShow is registered for this listener. Any other message is ignored.
      if(aoMessage instanceof RequestFrameShow)
        requestFrameShow();
    }
  }

  //
  // GUI Engine methods and events
  //
  public void requestFrameShow() {
    // If no frame is selected yet, the first existing frame is used, or one is created if there
    // are none. This lets a show request arrive before start.
    if(null == moSelectedWorkFrame) {
      if(0 == this.mvWorkFrames.size()) {
        // Create the initial frame. The frame will be set to visible
        // by a RequestFrameShow message
        moSelectedWorkFrame = createWorkFrame();
      }
      else {
        // Ask for the first frame in the cache
        moSelectedWorkFrame = (WorkFrame)this.mvWorkFrames.get(0);
      }
    }

    Log.write(Log.CONFIG, "Showing work frame...");
    Log.write(Log.DEBUG, "Work frame size: " + moSelectedWorkFrame.getSize());
    // Ask frame to show
    moSelectedWorkFrame.show();

    Log.write(Log.CONFIG, "Work frame visible.");
  }

  /**
   * Updates the component tree UI of every work frame
   * on the event dispatch thread
   */
  public void updateUI() {
    // Update each WorkFrame component
    WorkFrame[] aWorkFrames = this.getWorkFrames();

    for(int iIndex = 0;iIndex < aWorkFrames.length;++iIndex) {
      // Every frame gets its own task, queued in frame order.
      new UpdateUI(aWorkFrames[iIndex]);
    }
  }

  public void repaintUI() {
    // Update each WorkFrame component
    WorkFrame[] aWorkFrames =
      this.getWorkFrames();

    // Repaint only; unlike updateUI, this does not reapply the look and feel.
    for(int iIndex = 0;iIndex < aWorkFrames.length;++iIndex)
      aWorkFrames[iIndex].repaint();
      }

  /**
   * Each instance schedules itself on the event dispatch thread from its constructor. Creating one
   * is all it takes to refresh a component tree.
   */
  private class UpdateUI implements Runnable {
    Component moComponent;

    public UpdateUI(Component aoComponent) {
        moComponent = aoComponent;
        SwingUtilities.invokeLater(this);
    }

    public void run() {
        SwingUtilities.updateComponentTreeUI(moComponent);
        moComponent.repaint();
    }
  }
}
