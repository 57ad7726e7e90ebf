/*
 * Keeps a registry of named Swing icons and renders them lazily as bitmap images at a configurable
 * square size. When the class loads, each name is bound to a lightweight CacheIcon proxy that
 * wraps a drawn renderer icon. Callers get these proxies from getIcon, optionally at a fixed size,
 * or wrap any icon with an image filter through filterIcon. The first time a proxy's size or
 * pixels are needed, it paints its renderer into an image, scales it, applies its filter and
 * stores the result in a shared table. The global size comes from the "icon.size" look-and-feel
 * preference; a change to it clears that table, so every proxy re-renders on next use while the
 * proxies already handed out stay valid.
 */
package meltevel.gui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.Hashtable;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;
import java.util.prefs.Preferences;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import meltevel.GuiEngine;
import meltevel.PreferenceEngine;
import meltevel.icon.AboutIcon;
import meltevel.icon.AreaCloseIcon;
import meltevel.icon.AreaIcon;
import meltevel.icon.AreaNewIcon;
import meltevel.icon.BackwardIcon;
import meltevel.icon.BannerIcon;
import meltevel.icon.BlankIcon;
import meltevel.icon.BrokenIcon;
import meltevel.icon.BuildAllIcon;
import meltevel.icon.BuildIcon;
import meltevel.icon.BuildStopIcon;
import meltevel.icon.CheckboxIcon;
import meltevel.icon.CheckboxSelectedIcon;
import meltevel.icon.CompileIcon;
import meltevel.icon.CopyIcon;
import meltevel.icon.CutIcon;
import meltevel.icon.DatabaseIcon;
import meltevel.icon.DebugIcon;
import meltevel.icon.DeleteIcon;
import meltevel.icon.DiscIcon;
import meltevel.icon.DiskIcon;
import meltevel.icon.DropDownIcon;
import meltevel.icon.ErrorIcon;
import meltevel.icon.FileCloseAllIcon;
import meltevel.icon.FileCloseIcon;
import meltevel.icon.FileIcon;
import meltevel.icon.FileSystemIcon;
import meltevel.icon.FileTypeIcon;
import meltevel.icon.FolderIcon;
import meltevel.icon.FolderOpenIcon;
import meltevel.icon.ForwardIcon;
import meltevel.icon.FrameCloseIcon;
import meltevel.icon.FrameIcon;
import meltevel.icon.FrameNewIcon;
import meltevel.icon.IndentIcon;
import meltevel.icon.JavaClassIcon;
import meltevel.icon.JavaConstructorIcon;
import meltevel.icon.JavaFieldIcon;
import meltevel.icon.JavaImportIcon;
import meltevel.icon.JavaInitializerIcon;
import meltevel.icon.JavaInterfaceIcon;
import meltevel.icon.JavaJarIcon;
import meltevel.icon.JavaMethodIcon;
import meltevel.icon.JavaNestedClassIcon;
import meltevel.icon.JavaNestedInterfaceIcon;
import meltevel.icon.JavaPackageIcon;
import meltevel.icon.JumpToLineIcon;
import meltevel.icon.KeyMapIcon;
import meltevel.icon.KeyStrokeIcon;
import meltevel.icon.MenuBarIcon;
import meltevel.icon.NewIcon;
import meltevel.icon.MeltevelIcon;
import meltevel.icon.NullIcon;
import meltevel.icon.OpenIcon;
import meltevel.icon.OutlineIcon;
import meltevel.icon.PaneCloseIcon;
import meltevel.icon.PaneDefaultIcon;
import meltevel.icon.PaneIcon;
import meltevel.icon.PaneMaximizeIcon;
import meltevel.icon.PaneMergeEastIcon;
import meltevel.icon.PaneMergeNorthIcon;
import meltevel.icon.PaneMergeSouthIcon;
import meltevel.icon.PaneMergeWestIcon;
import meltevel.icon.PaneRestoreIcon;
import meltevel.icon.PaneSplitHorizontalIcon;
import meltevel.icon.PaneSplitVerticalIcon;
import meltevel.icon.ParentIcon;
import meltevel.icon.PasteIcon;
import meltevel.icon.PreferenceIcon;
import meltevel.icon.PreferencesIcon;
import meltevel.icon.PrintIcon;
import meltevel.icon.PrintPreviewIcon;
import meltevel.icon.ProgramImageIcon;
import meltevel.icon.PropertiesIcon;
import meltevel.icon.QuestionMarkIcon;
import meltevel.icon.RedoIcon;
import meltevel.icon.RefreshIcon;
import meltevel.icon.ResourceIcon;
import meltevel.icon.RunIcon;
import meltevel.icon.SaveAllIcon;
import meltevel.icon.SaveAsIcon;
import meltevel.icon.SaveCopyAsIcon;
import meltevel.icon.SaveIcon;
import meltevel.icon.SearchIcon;
import meltevel.icon.SearchNextIcon;
import meltevel.icon.SearchPreviousIcon;
import meltevel.icon.SelectAllIcon;
import meltevel.icon.StepIntoIcon;
import meltevel.icon.StepLineIcon;
import meltevel.icon.StepOutIcon;
import meltevel.icon.StepOverIcon;
import meltevel.icon.StopIcon;
import meltevel.icon.TerminalIcon;
import meltevel.icon.TextEditorIcon;
import meltevel.icon.ToolBarIcon;
import meltevel.icon.UmlClassIcon;
import meltevel.icon.UmlFieldIcon;
import meltevel.icon.UmlInterfaceIcon;
import meltevel.icon.UmlMethodIcon;
import meltevel.icon.UmlPackageIcon;
import meltevel.icon.UndoIcon;
import meltevel.icon.UnindentIcon;
import meltevel.icon.ViewCloseIcon;
import meltevel.icon.ViewIcon;
import meltevel.icon.ViewOptionsIcon;
import meltevel.icon.WorkspaceIcon;

/**
 *  <code>IconCache</code> provides a central routine
 *  for all graphical icons.  All resources
 *  are created on the fly and never saved to disk. For
 *  special cases and/or rapid prototyping a new icon
 *  can be created using the Icon interface supported by
 *  swing.
 *
 * @see     javax.swing.Icon
 */
public final class IconCache
{
    // filters
    public static final ProgramImageFilter PRESSED_FILTER = new PressedImageFilter();
    /**
     * Shared filter instances, alongside the pressed filter above, meant to be passed to
     * filterIcon; each filterIcon call still creates its own proxy and rendered image.
     */
    public static final ProgramImageFilter DISABLED_FILTER = new DisabledImageFilter();

    // local data
    private static IconCache moIconCache;
    /**
     * Global edge length in pixels for proxies created without an explicit size. It is read when a
     * proxy renders, not when it is created, so the value in force at first paint is the one that
     * counts.
     */
    private static int       miSize = 24;

    /**
     * Rendered ImageIcons keyed by the CacheIcon that produced them. CacheIcon does not override
     * equals or hashCode, so lookups are by proxy identity. Clearing this table is the only thing
     * that forces re-rendering.
     */
    private static final Hashtable mhIcons = new Hashtable();
    /**
     * Proxies keyed by plain name, such as "save", or by "name:size", such as "save:16", for
     * fixed-size variants. Entries are added but never removed, so the same proxy object is
     * returned on every later lookup.
     */
    private static final Hashtable mhProxies = new Hashtable();

    // change handler
    private static PreferenceChangeHandler moPreferenceChangeHandler;

/*----------------------------------------------------------------*
 *                            Constructors                        *
 *----------------------------------------------------------------*/

    static
    {
        // program icon
        createNamedCacheIcon("meltevel",                 new MeltevelIcon(true, true)    );

        // unique/fail icons
        createNamedCacheIcon("null",                     new NullIcon()                  );
        createNamedCacheIcon("blank",                    new BlankIcon()                 );
        // getIcon and createIconImage fall back to this name for null or unknown input, so it must
        // stay registered; without it, getIcon would keep calling itself.
        createNamedCacheIcon("broken",                   new BrokenIcon()                );
        createNamedCacheIcon("checkbox",                 new CheckboxIcon()              );
        createNamedCacheIcon("checkbox.selected",        new CheckboxSelectedIcon()      );

        // actions
        createNamedCacheIcon("back",                     new BackwardIcon()              );
        createNamedCacheIcon("forward",                  new ForwardIcon()               );
        createNamedCacheIcon("parent",                   new ParentIcon()                );
        createNamedCacheIcon("refresh",                  new RefreshIcon()               );
        createNamedCacheIcon("error",                    new ErrorIcon()                 );

        createNamedCacheIcon("new",                      new NewIcon()                   );
        createNamedCacheIcon("open",                     new OpenIcon()                  );
        // A second, separate OpenIcon instance under another name gives a distinct proxy, so
        // "recent" and "open" are rendered and cached independently even though they look alike.
        createNamedCacheIcon("recent",                   new OpenIcon()                  );
        createNamedCacheIcon("save",                     new SaveIcon()                  );
        createNamedCacheIcon("save.as",                  new SaveAsIcon()                );
        createNamedCacheIcon("save.copy.as",             new SaveCopyAsIcon()            );
        createNamedCacheIcon("save.all",                 new SaveAllIcon()               );
        // Navigation renderers are reused under resource-browsing names; each registration still
        // gets its own renderer instance and proxy.
        createNamedCacheIcon("next.resource",            new ForwardIcon()               );
        createNamedCacheIcon("previous.resource",        new BackwardIcon()              );
        createNamedCacheIcon("print",                    new PrintIcon()                 );
        createNamedCacheIcon("print.preview",            new PrintPreviewIcon()          );
        createNamedCacheIcon("close",                    new FileCloseIcon()             );
        createNamedCacheIcon("close.all",                new FileCloseAllIcon()          );
        // BannerIcon takes its label text as an argument, so one class serves "exit", "halt" and,
        // further down, "breakpoint".
        createNamedCacheIcon("exit",                     new BannerIcon("exit")          );
        createNamedCacheIcon("halt",                     new BannerIcon("halt")          );

        createNamedCacheIcon("undo",                     new UndoIcon()                  );
        createNamedCacheIcon("redo",                     new RedoIcon()                  );
        createNamedCacheIcon("cut",                      new CutIcon()                   );
        createNamedCacheIcon("copy",                     new CopyIcon()                  );
        createNamedCacheIcon("paste",                    new PasteIcon()                 );
        createNamedCacheIcon("delete",                   new DeleteIcon()                );
        createNamedCacheIcon("search",                   new SearchIcon()                );
        createNamedCacheIcon("search.quick",             new SearchIcon()                );
        createNamedCacheIcon("search.next",              new SearchNextIcon()            );
        createNamedCacheIcon("search.previous",          new SearchPreviousIcon()        );
        createNamedCacheIcon("indent",                   new IndentIcon()                );
        createNamedCacheIcon("unindent",                 new UnindentIcon()              );
        createNamedCacheIcon("jump.to.line",             new JumpToLineIcon()            );
        createNamedCacheIcon("select.all",               new SelectAllIcon()             );

        // GUI components
        createNamedCacheIcon("frame",                    new FrameIcon()                 );
        createNamedCacheIcon("frame.new",                new FrameNewIcon()              );
        createNamedCacheIcon("menu.bar",                 new MenuBarIcon()               );
        createNamedCacheIcon("tool.bar",                 new ToolBarIcon()               );
        createNamedCacheIcon("frame.close",              new FrameCloseIcon()            );
        createNamedCacheIcon("area",                     new AreaIcon()                  );
        createNamedCacheIcon("area.new",                 new AreaNewIcon()               );
        createNamedCacheIcon("area.close",               new AreaCloseIcon()             );
        createNamedCacheIcon("pane",                     new PaneIcon()                  );
        createNamedCacheIcon("pane.default",             new PaneDefaultIcon()           );
        createNamedCacheIcon("pane.maximize",            new PaneMaximizeIcon()          );
        createNamedCacheIcon("pane.restore",             new PaneRestoreIcon()           );
        createNamedCacheIcon("pane.close",               new PaneCloseIcon()             );
        createNamedCacheIcon("pane.split.vertical",      new PaneSplitVerticalIcon()     );
        createNamedCacheIcon("pane.split.horizontal",    new PaneSplitHorizontalIcon()   );
        createNamedCacheIcon("pane.merge.north",         new PaneMergeNorthIcon()        );
        createNamedCacheIcon("pane.merge.south",         new PaneMergeSouthIcon()        );
        createNamedCacheIcon("pane.merge.east",          new PaneMergeEastIcon()         );
        createNamedCacheIcon("pane.merge.west",          new PaneMergeWestIcon()         );
        createNamedCacheIcon("view",                     new ViewIcon()                  );
        createNamedCacheIcon("view.options",             new ViewOptionsIcon()           );
        createNamedCacheIcon("view.close",               new ViewCloseIcon()             );

        createNamedCacheIcon("workspace",                new WorkspaceIcon()             );
        createNamedCacheIcon("outline",                  new OutlineIcon()               );
        createNamedCacheIcon("editor",                   new TextEditorIcon()            );
        createNamedCacheIcon("terminal",                 new TerminalIcon()              );
        createNamedCacheIcon("properties",               new PropertiesIcon()            );
        createNamedCacheIcon("preferences",              new PreferencesIcon()           );

        // development
        createNamedCacheIcon("compile",                  new CompileIcon()               );
        createNamedCacheIcon("build",                    new BuildIcon()                 );
        createNamedCacheIcon("build.all",                new BuildAllIcon()              );
        createNamedCacheIcon("build.stop",               new BuildStopIcon()             );
        createNamedCacheIcon("run",                      new RunIcon()                   );
        createNamedCacheIcon("debug",                    new DebugIcon()                 );
        createNamedCacheIcon("stop",                     new StopIcon()                  );
        createNamedCacheIcon("step.over",                new StepOverIcon()              );
        createNamedCacheIcon("step.into",                new StepIntoIcon()              );
        createNamedCacheIcon("step.out",                 new StepOutIcon()               );
        createNamedCacheIcon("step.line",                new StepLineIcon()              );
        createNamedCacheIcon("breakpoint",               new BannerIcon("stop")          );

        // menu
        createNamedCacheIcon("help",                     new QuestionMarkIcon()          );
        createNamedCacheIcon("about",                    new AboutIcon()                 );
        createNamedCacheIcon("dropdown",                 new DropDownIcon()              );

        // preference
        createNamedCacheIcon("preference",               new PreferenceIcon()            );
        createNamedCacheIcon("keymap",                   new KeyMapIcon("K")             );
        createNamedCacheIcon("keystroke",                new KeyStrokeIcon("S")          );

        // storage
        createNamedCacheIcon("disc",                     new DiscIcon()                  );
        createNamedCacheIcon("disk",                     new DiskIcon()                  );
        createNamedCacheIcon("database",                 new DatabaseIcon()              );

        // assorted resources
        createNamedCacheIcon("file",                     new FileIcon()                  );
        createNamedCacheIcon("filesystem",               new FileSystemIcon()            );
        createNamedCacheIcon("folder",                   new FolderIcon()                );
        createNamedCacheIcon("folder.open",              new FolderOpenIcon()            );
        createNamedCacheIcon("resource",                 new ResourceIcon()              );

        createNamedCacheIcon("resource.scheme.root",     new FileSystemIcon()            );
        // One FileTypeIcon class serves every file type; only the label passed in differs, and the
        // label need not match the name suffix, as with "properties" using "prop".
        createNamedCacheIcon("resource.type.dtd",        new FileTypeIcon("dtd")         );
        createNamedCacheIcon("resource.type.java",       new FileTypeIcon("java")        );
        createNamedCacheIcon("resource.type.png",        new FileTypeIcon("png")         );
        createNamedCacheIcon("resource.type.properties", new FileTypeIcon("prop")        );
        createNamedCacheIcon("resource.type.shell",      new FileTypeIcon("sh")          );
        createNamedCacheIcon("resource.type.xml",        new FileTypeIcon("xml")         );

        // UML resources
        createNamedCacheIcon("uml.package",              new UmlPackageIcon()            );
        createNamedCacheIcon("uml.class",                new UmlClassIcon()              );
        createNamedCacheIcon("uml.interface",            new UmlInterfaceIcon()          );
        createNamedCacheIcon("uml.field",                new UmlFieldIcon()              );
        createNamedCacheIcon("uml.method",               new UmlMethodIcon()             );

        // Java resources
        createNamedCacheIcon("java.jar",                 new JavaJarIcon()               );
        createNamedCacheIcon("java.package",             new JavaPackageIcon()           );
        createNamedCacheIcon("java.import",              new JavaImportIcon()            );
        createNamedCacheIcon("java.class",               new JavaClassIcon()             );
        createNamedCacheIcon("java.interface",           new JavaInterfaceIcon()         );
        createNamedCacheIcon("java.field",               new JavaFieldIcon()             );
        createNamedCacheIcon("java.initializer",         new JavaInitializerIcon()       );
        createNamedCacheIcon("java.constructor",         new JavaConstructorIcon()       );
        createNamedCacheIcon("java.method",              new JavaMethodIcon()            );
        createNamedCacheIcon("java.nested.class",        new JavaNestedClassIcon()       );
        createNamedCacheIcon("java.nested.interface",    new JavaNestedInterfaceIcon()   );

        // misc images/cursors
        createNamedCacheIcon("north.drop.cursor",        new ProgramImageIcon("north.drop.cursor.png") );
        // Image-based renderers go through the same proxy, scaling and caching path as the drawn
        // icons, so cursor images are also resized to the global icon size.
        createNamedCacheIcon("south.drop.cursor",        new ProgramImageIcon("south.drop.cursor.png") );
        createNamedCacheIcon("west.drop.cursor",         new ProgramImageIcon("west.drop.cursor.png")  );
        createNamedCacheIcon("east.drop.cursor",         new ProgramImageIcon("east.drop.cursor.png")  );

        // Resets the default before reading the preference, so a missing or unparsable value
        // leaves the size at 24.
        miSize = 24;
        // This is the same preference node the change handler listens on, so the initial value and
        // later updates come from one place.
        Preferences oPreferences = PreferenceEngine.get().getPreferences("/program/lookandfeel");

        try
        {
            // Example: a stored "32" sets 32, while "large" makes parseInt throw and the size
            // stays 24. No proxy has rendered yet, because rendering is lazy, so this value
            // applies from the first paint.
            miSize = Integer.parseInt(oPreferences.get("icon.size", "24"));
        }
        catch (NumberFormatException aoException) { /* DO NOTHING */ }

        // Created last so the size is already set when listening begins. The constructor registers
        // the handler with the preference node, so later edits to "icon.size" reach
        // preferenceChange.
        moPreferenceChangeHandler = new PreferenceChangeHandler();
    }

    /**
     * Private to prevent instantiation.
     */

    private IconCache() { }

/*----------------------------------------------------------------*
 *                             Icons                              *
 *----------------------------------------------------------------*/

    public static final Icon getIcon(String asName)
    {
        // A null name yields the "broken" proxy rather than null, so callers can always paint the
        // result.
        if (asName == null)
        {
            return getIcon("broken");
        }

        // Returns the shared registered proxy itself, not a copy, so it follows global size
        // changes for as long as the caller holds it.
        CacheIcon oProxy = (CacheIcon)mhProxies.get(asName);

        // Unknown names also fall back to "broken", so a mistyped name shows a visible placeholder
        // instead of failing.
        if (oProxy == null)
        {
            return getIcon("broken");
        }

        return oProxy;
    }

    /**
     * Returns a proxy locked to aiSize pixels whatever the global size is, creating it on first
     * request and memoizing it under "name:size".
     */
    public static final Icon getIcon(String asName, int aiSize)
    {
        CacheIcon oProxy = null;
        // The key is built even for a null name, where it reads "null:size", but the lookup below
        // is skipped in that case so it cannot hit that entry.
        String    sKey = new StringBuffer().append(asName).append(":").append(aiSize).toString();

        if (asName != null)
        {
            oProxy = (CacheIcon)mhProxies.get(sKey);
        }

        // Repeat requests for the same name and size return the identical proxy, and with it the
        // identical rendered image.
        if (oProxy != null)
        {
            return oProxy;
        }

        // Falls back to the unsized registered proxy to find the renderer to reuse.
        oProxy = asName == null ? null : (CacheIcon)mhProxies.get(asName);

        if (oProxy == null)
        {
            // Recursing with "broken" caches a "broken:size" proxy too; the cast holds because
            // getIcon(String, int) only ever returns CacheIcon instances.
            oProxy = (CacheIcon)getIcon("broken", aiSize);
        }

        // The new proxy shares the renderer, not the base proxy, so it renders at aiSize directly
        // and does not rescale an image already scaled to the global size.
        CacheIcon oScaledProxy = new CacheIcon(oProxy.getRenderer(), aiSize );
        // Example: the first getIcon("save", 16) stores "save:16"; later calls return it from the
        // check above. The rendered image is cleared on size changes but re-renders at 16.
        mhProxies.put(sKey, oScaledProxy);

        return oScaledProxy;
    }

/*----------------------------------------------------------------*
 *                           Filtered Icons                       *
 *----------------------------------------------------------------*/

    public static Icon filterIcon(Icon aoIcon, ProgramImageFilter aoFilter)
    {
        // Each call makes a new, unregistered proxy that renders at the global size. aoIcon is
        // painted at its own current size, then scaled, then filtered, so passing a registered
        // proxy works.
        return new CacheIcon(aoIcon, aoFilter);
    }

    public static Icon filterIcon(Icon aoIcon, ProgramImageFilter aoFilter, int aiSize)
    {
        // Same as the two-argument form but fixed at aiSize; it is not memoized, so repeated calls
        // each hold a separate rendered image.
        return new CacheIcon(aoIcon, aiSize, aoFilter);
    }

/*----------------------------------------------------------------*
 *                         Size Operations                        *
 *----------------------------------------------------------------*/

    /**
     *  Change the icon size.
     */

    public static final void setIconSize(int aiSize)
    {
        // Every proxy reads miSize at render time, so changing it needs no proxy updates.
        miSize = aiSize;
        // Dropping all rendered images makes every proxy, fixed-size ones included, re-render on
        // its next size query or paint; proxies in the registry are kept.
        mhIcons.clear();
    }

    /**
     *  Retrieve the global icon size.
     */

    public static final int getIconSize()
    {
        // This is the value unsized proxies use when they next render; a fixed-size proxy ignores
        // it.
        return miSize;
    }

/*----------------------------------------------------------------*
 *                           Utilities                            *
 *----------------------------------------------------------------*/

    /**
     *  Create an image for use in the UI such as class icons etc.
     */

    public static Image createIconImage(Icon aoIcon)
    {
        // A null icon is replaced by the "broken" proxy, so the result is never built from null.
        if (aoIcon == null)
        {
            aoIcon = getIcon("broken");
        }

        // The image takes the icon's own dimensions; BufferedImage rejects a zero or negative
        // width or height with IllegalArgumentException. An ARGB type keeps transparent areas of
        // the icon transparent.
        BufferedImage oImage = new BufferedImage(aoIcon.getIconWidth(), aoIcon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
        // Painting with a null component relies on the renderer not needing one; it draws at the
        // image origin.
        aoIcon.paintIcon(null, oImage.getGraphics(), 0, 0);

        return oImage;
    }

/*----------------------------------------------------------------*
 *                         Private Operations                     *
 *----------------------------------------------------------------*/

    private static Icon createRenderedIcon(Icon aoIcon)
    {
        // Shorthand that renders at the current global size with no filter.
        return createRenderedIcon(aoIcon, miSize);
    }

    private static Icon createRenderedIcon(Icon aoIcon, int aiSize)
    {
        // Shorthand for a fixed size with no filter.
        return createRenderedIcon(aoIcon, aiSize, null);
    }

    private static Icon createRenderedIcon(Icon aoIcon, ProgramImageFilter aoFilter)
    {
        // Shorthand used by unsized proxies: the global size is read now, at render time.
        return createRenderedIcon(aoIcon, miSize, aoFilter);
    }

    /**
     * Does the real rendering for every overload: paint at native size, scale, filter, wrap. The
     * result is a plain ImageIcon, so it is fixed and has to be discarded to change size.
     */
    private static Icon createRenderedIcon(Icon aoIcon, int aiSize, ProgramImageFilter aoFilter)
    {
        Image oImage = createIconImage(aoIcon);

        // Scales to a square aiSize by aiSize whatever the source proportions are. For example, a
        // 16x16 drawing at size 24 becomes 24x24, and a 16x12 drawing is stretched to 24x24.
        oImage = oImage.getScaledInstance(aiSize, aiSize, Image.SCALE_SMOOTH);

        // Filtering comes after scaling, so the filter works on the final pixels.
        if (aoFilter != null)
        {
            oImage = aoFilter.filterImage(oImage);
        }

        // ImageIcon is used so the scaled image can be painted and measured like any other Icon.
        return new ImageIcon(oImage);
    }

    private static void createNamedCacheIcon(String asName, Icon aoRenderer)
    {
        // Registers an unsized, unfiltered proxy; registering a name again replaces the earlier
        // proxy.
        mhProxies.put(asName, new CacheIcon(aoRenderer));
    }

/*----------------------------------------------------------------*
 *                            CacheIcon                           *
 *----------------------------------------------------------------*/

    private static class CacheIcon implements Icon
    {
        /**
         * Drawn icon painted at its native size to produce the bitmap; it may itself be a proxy
         * when created through filterIcon.
         */
        private Icon    moRenderer;
        /**
         * Null means follow the global miSize at render time; otherwise this fixed edge length is
         * used.
         */
        private Integer moSize;
        /**
         * Optional filter applied after scaling; null leaves the pixels as rendered.
         */
        private ProgramImageFilter moFilter;

        public CacheIcon(Icon aoRenderer)
        {
            moRenderer = aoRenderer;
        }

        public CacheIcon(Icon aoRenderer, int aiSize)
        {
            moRenderer = aoRenderer;
            moSize = new Integer(aiSize);
        }

        public CacheIcon(Icon aoRenderer, ProgramImageFilter aoFilter)
        {
            moRenderer = aoRenderer;
            moFilter = aoFilter;
        }

        public CacheIcon(Icon aoRenderer, int aiSize, ProgramImageFilter aoFilter)
        {
            moRenderer = aoRenderer;
            moSize = new Integer(aiSize);
            moFilter = aoFilter;
        }

        /**
         * Lets getIcon(String, int) build a fixed-size variant from the same renderer without
         * rescaling this proxy's image.
         */
        public Icon getRenderer()
        {
            return moRenderer;
        }

        /**
         * Width and height come from the rendered image, so they report the scaled size, for
         * example 24, not the renderer's native size, and they change after setIconSize.
         */
        public int getIconWidth()
        {
            return getRenderedIcon().getIconWidth();
        }

        public int getIconHeight()
        {
            return getRenderedIcon().getIconHeight();
        }

        /**
         * Painting triggers rendering on first use, so the first paint after a size change pays
         * the cost.
         */
        public void paintIcon(Component aoComponent, Graphics aoGraphics, int aiX, int aiY)
        {
            getRenderedIcon().paintIcon(aoComponent, aoGraphics, aiX, aiY);
        }

        /**
         * Looks up this proxy's image in the shared table; on a miss it renders and stores one, so
         * each proxy renders at most once between cache clears.
         */
        private Icon getRenderedIcon()
        {
            Icon oRenderedIcon = (Icon)mhIcons.get(this);

            if (oRenderedIcon != null)
            {
                return oRenderedIcon;
            }

            // An unsized proxy takes the global size read now, while a fixed-size one uses its
            // own.
            if (moSize == null)
            {
                oRenderedIcon = createRenderedIcon(moRenderer, moFilter);
            }
            else
            {
                oRenderedIcon = createRenderedIcon(moRenderer, moSize.intValue(), moFilter);
            }

            // Keyed by this proxy, so two proxies with the same renderer still hold separate
            // images.
            mhIcons.put(this, oRenderedIcon);

            return oRenderedIcon;
        }
    }

/*----------------------------------------------------------------*
 *                        PreferenceChangeHandler                 *
 *----------------------------------------------------------------*/

    /**
     *  Handles preference changes by monitoring node changes.
     *
     */

    private static class PreferenceChangeHandler implements PreferenceChangeListener
    {
        /**
         * Kept so preferenceChange can recognise events from this node by reference.
         */
        private Preferences moLookAndFeelPreferences;

    /*------------------------------------------------------------*
     *                    PreferenceChangeHandler                 *
     *------------------------------------------------------------*/

        public PreferenceChangeHandler()
        {
            // Uses the same node path as the static initializer, so the listener covers the value
            // read there.
            moLookAndFeelPreferences = PreferenceEngine.get().getPreferences("/program/lookandfeel");
            moLookAndFeelPreferences.addPreferenceChangeListener(this);
        }

        public void init()
        {
            // Passes this handler to PreferenceEngine together with the "icon.size" key on the
            // look-and-feel node.
            PreferenceEngine.get().initPreference(moLookAndFeelPreferences, "icon.size", this);
        }

        public void preferenceChange(PreferenceChangeEvent aoEvent)
        {
            Preferences oPreferences = aoEvent.getNode();
            oPreferences.absolutePath();
            String      sKey         = aoEvent.getKey();
            String      sValue       = aoEvent.getNewValue();

            // Reacts only when the event comes from the stored node object and the key is
            // "icon.size"; other keys on the node are ignored.
            if (oPreferences == moLookAndFeelPreferences && "icon.size".equals(sKey))
            {
                int iIconSize = 24;

                try
                {
                    // A removed key gives a null new value, and parseInt(null) throws
                    // NumberFormatException, so removal resets the size to 24, as does any
                    // non-numeric value.
                    iIconSize = Integer.parseInt(sValue);
                }
                catch (NumberFormatException aoException) { /* DO NOTHING */ }

                // The cache is cleared before the UI update so that anything re-laid-out or
                // repainted afterwards renders at the new size.
                setIconSize(iIconSize);
                GuiEngine.get().updateUI();
            }
        }
    }
}
