/*
 * Lays out a Swing component as a tiling of rectangular panes, each with its own header, separated
 * by horizontal and vertical dividers, and keeps that tiling consistent as panes are split, merged
 * and resized. Pane edges and divider locations are stored as fractions of the area: moveDivider
 * converts a pixel move by dividing it by the area's height or width. Each divider lists the panes
 * on either side of it, and each pane points at the dividers on its four sides. Split and merge
 * methods rewrite these links in both directions, fire pane events and call savePreferences, which
 * writes the whole layout into a Preferences node keyed by each object's index in the panes and
 * dividers Vectors; loadPreferences rebuilds the components from that node. Key bindings set up in
 * the constructor send split, merge and orientation commands for the selected pane through small
 * AbstractAction classes.
 */
package meltevel.viewarea;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Vector;
import java.util.prefs.BackingStoreException;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import meltevel.PreferenceEngine;
import meltevel.gui.IconCache;
import meltevel.log.Log;

/**
 * Implements SwingConstants so that NORTH, EAST, SOUTH, WEST, HORIZONTAL and VERTICAL can be used
 * unqualified, both as orientation values and as the divider orientations passed to the factory.
 */
public class ViewArea extends JComponent implements SwingConstants
{
    /*------------------------------------------------------------------------
    // Constants
    //----------------------------------------------------------------------*/
    static final double COLOR_CHANGE_FACTOR = 0.80;
    /*------------------------------------------------------------------------
    // Data
    //----------------------------------------------------------------------*/
    private Vector mvViewPanes = new Vector();
    /**
     * Headers, dividers and panes are each held in a Vector as well as being Swing children. The
     * position of a pane or divider in its Vector is the number used in the viewpane-N and
     * viewdivider-N preference nodes and in the saved n/e/s/w and a/b links, so removing an entry
     * renumbers every later one.
     */
    private Vector mvViewHeaders = new Vector();
    /**
     * Dividers in creation order. savePreferences and fireDividerChanged use a divider's position
     * here as its identity in the preferences node.
     */
    private Vector mvViewDividers = new Vector();
    /**
     * Listeners notified by firePaneAdded and firePaneRemoved; each entry must be a
     * ViewAreaListener or the cast in those methods throws ClassCastException.
     */
    private Vector mvViewListeners = new Vector();

    /**
     * Builds every header, pane and divider created here, for the bootstrap pane, for splits and
     * in loadPreferences. Replacing it affects only components created afterwards.
     */
    private ViewAreaFactory moViewAreaFactory;

    private boolean mbLocked;
    private boolean mbAntiAliasText;
    /**
     * Holds one of NORTH, EAST, SOUTH or WEST once the constructor has run. The field starts at 0,
     * which is none of the four, so the constructor's setOrientation(NORTH) gets past the
     * unchanged-value check. getInternalPaneSize reads it to pick which inset to subtract.
     */
    private int miOrientation;

    private Icon moPaneContextIcon;
    private Icon moDefaultPaneIcon;
    private Icon moHeaderSelectIcon;
    private Icon moHeaderCloseIcon;

    private int miDividerSize;
    private int miMinimumFontSize;
    /**
     * Pixel steps read by the move-edge actions: the header step is used when the edge being moved
     * is the side named by the orientation, and the divider step otherwise.
     */
    private int miHeaderMovementSize;
    private int miDividerMovementSize;

    private Color moDividerForeground;
    private Color moDividerBackground;
    private Color moHeaderForeground;
    private Color moHeaderBackground;
    private Color moHeaderSelectedForeground;
    private Color moHeaderSelectedBackground;

    /**
     * Pane that the keyboard split, merge and close actions act on. setSelectedViewPane keeps it
     * in step with the panes' own select and unselect calls.
     */
    private ViewPane moSelectedPane;
    /**
     * Pane whose header carries the default-pane icon. setDefaultViewPane clears the icon on the
     * previous default, so through that method only one header shows it.
     */
    private ViewPane moDefaultPane;
    /**
     * Changed only through setMaximizedPane, which revalidates and repaints so the layout is
     * redone with the new value.
     */
    private ViewPane moMaximizedPane;

    /**
     * One listener instance is shared by every pane; it writes a pane's coordinates back to
     * preferences each time that pane reports a resize.
     */
    private ViewPaneHandler moViewPaneHandler;

    /**
     * Node that holds the saved layout. While it is null nothing is persisted, and splits, merges,
     * selection changes and divider moves change only the in-memory state.
     */
    private Preferences moPreferences;
    /**
     * Created once in the constructor and attached to whichever node setPreferences installs.
     */
    private PreferenceChangeHandler moPreferenceChangeHandler;

    /**
    * Constructs a <code>ViewArea</code>
    */
    public ViewArea()
    {
        // Delegates with a new DefaultViewAreaFactory so that both constructors share one setup
        // path.
        this (new DefaultViewAreaFactory());
    }
    /**
    * Constructs a <code>ViewArea</code> with the specified 
    * <code>ViewAreaFactory</code>
    */
    public ViewArea (ViewAreaFactory aoViewAreaFactory)
    {
        //
        // Set the factory
        //
        moViewAreaFactory = aoViewAreaFactory;
        //
        // Set the preference change handler
        //
        moPreferenceChangeHandler = new PreferenceChangeHandler();
        //
        // Set the layout
        //
        setLayout(new ViewAreaLayout());
        //
        // Set default values
        //
        setOrientation(NORTH);
        // Defaults: 5-pixel dividers, a minimum font size of 4, a 10-pixel step for moving a
        // header edge and a 5-pixel step for a divider edge.
        setDividerSize(5);
        setMinimumFontSize(4);
        setHeaderMovementSize(10);
        setDividerMovementSize(5);
        //
        // Set the icons
        //
        setPaneContextIcon(IconCache.getIcon("pane"));
        setDefaultPaneIcon(IconCache.getIcon("pane.default"));
        setHeaderSelectIcon(IconCache.getIcon("dropdown"));
        setHeaderCloseIcon(IconCache.getIcon("pane.close"));
        //
        // Set colors and fonts
        //
        setLookAndFeelValues();
        //
        // Locate the input map
        //
        InputMap oInputMap = getInputMap (JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        //
        // Push the key strokes onto the map
        //
        oInputMap.put(KeyStroke.getKeyStroke (KeyEvent.VK_F11,0),"split.horizontal");
        // F12 runs split.vertical, which stacks a new pane below the selected one; F11, bound just
        // above, runs split.horizontal, which places a new pane to its right.
        oInputMap.put(KeyStroke.getKeyStroke (KeyEvent.VK_F12,0),"split.vertical");
        // F1 to F4 select the orientation in compass order: north, east, south, then west.
        oInputMap.put(KeyStroke.getKeyStroke (KeyEvent.VK_F1,0),"orientation.north");
        oInputMap.put(KeyStroke.getKeyStroke (KeyEvent.VK_F2,0),"orientation.east");
        oInputMap.put(KeyStroke.getKeyStroke (KeyEvent.VK_F3,0),"orientation.south");
        oInputMap.put(KeyStroke.getKeyStroke (KeyEvent.VK_F4,0),"orientation.west");
        // Ctrl+Shift with an arrow key merges the selected pane with its neighbour in that
        // direction. Because these bindings are in the WHEN_ANCESTOR_OF_FOCUSED_COMPONENT map,
        // they fire whenever focus is on any component inside this one.
        oInputMap.put(KeyStroke.getKeyStroke (KeyEvent.VK_UP,KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK),"merge.north");
        oInputMap.put(KeyStroke.getKeyStroke (KeyEvent.VK_RIGHT,KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK),"merge.east");
        oInputMap.put(KeyStroke.getKeyStroke (KeyEvent.VK_DOWN,KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK),"merge.south");
        oInputMap.put(KeyStroke.getKeyStroke (KeyEvent.VK_LEFT,KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK),"merge.west");
        //
        // Setup the actions for the input map
        //
        ActionMap oActionMap = getActionMap();
        //
        oActionMap.put("default.pane",new DefaultViewPaneAction (this));
        // Each action is stored under the same name as its InputMap entry, which is how a key
        // stroke reaches its action. default.pane and close are registered without any key in the
        // map above, so they are reached only by looking them up in the ActionMap.
        oActionMap.put("split.horizontal",new SplitHorizontalAction (this)); 
        oActionMap.put("split.vertical",new SplitVerticalAction (this)); 
        oActionMap.put("orientation.north",new OrientNorthAction (this)); 
        oActionMap.put("orientation.east",new OrientEastAction (this)); 
        oActionMap.put("orientation.south",new OrientSouthAction (this)); 
        oActionMap.put("orientation.west",new OrientWestAction (this)); 
        oActionMap.put("merge.north",new MergeNorthAction (this)); 
        oActionMap.put("merge.east",new MergeEastAction (this)); 
        oActionMap.put("merge.south",new MergeSouthAction (this)); 
        oActionMap.put("merge.west",new MergeWestAction (this)); 
        oActionMap.put("close",new CloseWorkpaneAction (this)); 

        // The handler has to exist before the bootstrap pane is added, because addViewPane
        // registers moViewPaneHandler on the pane; created later, the first pane would be given a
        // null listener.
        moViewPaneHandler = new ViewPaneHandler();
        //
        // Bootstrap with one ViewPane/ViewHeader
        //
        ViewHeader oViewHeader = moViewAreaFactory.createViewHeader();
        // The header is created and added first because the factory builds each pane around its
        // header, and addViewHeader calls the header's init once it is a child of this component.
        addViewHeader (oViewHeader);
        //
        ViewPane oViewPane = moViewAreaFactory.createViewPane(oViewHeader);
        // No divider exists yet, so this pane has no neighbour links. The first split creates the
        // first divider.
        addViewPane (oViewPane);
        //
        setSelectedViewPane (oViewPane);
    }
    /**
    * Returns the <code>ViewPane</code> at the specified position
    * in this <code>ViewArea</code>
    */
    public ViewPane getViewPane (int aiIndex)
    {
        // Indices follow the order in which panes were added, and later panes shift down when
        // earlier ones are removed. An index outside 0..count-1 makes Vector.get throw
        // ArrayIndexOutOfBoundsException.
        return ((ViewPane) mvViewPanes.get(aiIndex));
    }

    public int getViewPaneCount()
    {
        return (mvViewPanes.size());
    }
    /**
    * Sets the selected <code>ViewPane</code> in this <code>ViewArea</code>
    */
    public void setSelectedViewPane (ViewPane aoPane)
    {
        // A null pane is ignored and the current selection is kept.
        if (aoPane == null)
        {
            return;
        }
        //
        // Cache
        //
        ViewPane oPreviousPane = moSelectedPane;
        //
        moSelectedPane = aoPane;
        //
        // Unselect the previous, select the new
        //
        if (oPreviousPane != null)
        {
            // Both headers are repainted so that each one redraws with its new selection state.
            // Selecting the pane that is already selected unselects it and then selects it again.
            oPreviousPane.unselect();
            oPreviousPane.getViewHeader().repaint();
        }
        //
        aoPane.select();
        aoPane.getViewHeader().repaint();
        //
        // Save the new selection
        //
        int iIndex = mvViewPanes.indexOf (aoPane);
        //
        if (moPreferences != null)
        {
            // Vector.indexOf gives -1 when the pane is not in mvViewPanes; that -1 is stored, and
            // loadPreferences then restores no selection.
            moPreferences.putInt ("viewarea.pane.active",iIndex);
        }
        //  
        Log.write (6,"Selected pane set: " + iIndex);
    }
    /**
    * Returns the selected <code>ViewPane</code> in this <code>ViewArea</code>
    */
    public ViewPane getSelectedViewPane()
    {
        return (moSelectedPane);
    }
    /**
    * Sets the default <code>ViewPane</code> in this <code>ViewArea</code>
    */
    public void setDefaultViewPane (ViewPane aoPane)
    {
        // A null pane is ignored and the current default is kept.
        if (aoPane == null)
        {
            return;
        }
        //
        // Cache
        //
        ViewPane oPreviousPane = moDefaultPane;
        //
        moDefaultPane = aoPane;
        //
        // Clear the icon of the previous, mark the new
        //
        if (oPreviousPane != null)
        {
            // The previous header's context icon is set to null before the new header gets the
            // default-pane icon, so the icon moves rather than being copied.
            oPreviousPane.getViewHeader().setContextIcon (null);
        }
        //
        aoPane.getViewHeader().setContextIcon (getDefaultPaneIcon());
        //
        // Save the new default
        //
        int iIndex = mvViewPanes.indexOf (aoPane);
        //
        if (moPreferences != null)
        {
            // As with the selection, -1 is stored for a pane not in mvViewPanes, and
            // loadPreferences restores no default for a negative value.
            moPreferences.putInt ("viewarea.pane.default",iIndex);
        }
        //  
        Log.write (6,"Default pane set: " + iIndex);
    }
    /**
    * Returns the default <code>ViewPane</code> in this <code>ViewArea</code>
    */
    public ViewPane getDefaultViewPane()
    {
        return (moDefaultPane);
    }
    /**
    * Returns the largest <code>ViewPane</code> based on Area
    */
    public ViewPane getLargestViewPane()
    {
        // Starts with no pane and an area of 0, and replaces the candidate only on a strictly
        // larger area. A tie keeps the earlier pane, and null is returned when there are no panes
        // or none has a positive area.
        ViewPane oPane = null;
        double dLargestArea = 0;
        //
        int iCount = getViewPaneCount();
        //
        for (int iIndex = 0;iIndex < iCount; iIndex++)
        {
            ViewPane oTestPane = getViewPane (iIndex);
            //
            double dArea = (oTestPane.mdX2 - oTestPane.mdX1) * (oTestPane.mdY2 - oTestPane.mdY1);
            //
            if (dArea > dLargestArea)
            {
                // Example: areas of 0.25, 0.5 and 0.5 (fractions of the view area) select the
                // second pane, since the third is not strictly larger.
                dLargestArea = dArea;
                oPane = oTestPane;
            }
        }
        //
        return (oPane);
    }
    /**
    * Sets the maximzed <code>ViewPane</code> in this <code>ViewArea</code>
    */
    void setMaximizedPane (ViewPane aoPane)
    {
        // The value is stored without checking whether the pane is in this area. revalidate and
        // repaint then redo the layout around it.
        moMaximizedPane = aoPane;
        //
        revalidate();
        repaint();
    }
    /**
    * Returns the maximized <code>ViewPane</code> in this <code>ViewArea</code>
    */
    ViewPane getMaximizedPane()
    {
        return (moMaximizedPane);
    }
    /**
    * Sets the anti alias flag for text in this <code>ViewArea</code>
    */
    public void setAntiAliasText (boolean abAntiAlias)
    {
        mbAntiAliasText = abAntiAlias;
        //
        // Update UI
        //
        repaint();
    }
    /**
    * Returns true if the anti alias flag for text is set for this <code>ViewArea</code>
    */
    public boolean isAntiAliasText()
    {
        return (mbAntiAliasText);
    }
    /**
    * Sets the orientation for this <code>ViewArea</code>
    */
    public void setOrientation (int aiOrientation)
    {
        // An unchanged value returns early, so setting the current orientation causes no
        // revalidate.
        if (aiOrientation == miOrientation)
        {
            return;
        }
        //
        if (aiOrientation != NORTH & 
            aiOrientation != EAST & 
            aiOrientation != SOUTH & 
            aiOrientation != WEST)
        {
            // Any value other than the four compass constants is ignored without error. The
            // non-short-circuit & operators still give the right result because every operand is a
            // plain comparison.
            return;
        }
        //
        miOrientation = aiOrientation;
        //
        revalidate();
        repaint();
    }
    /**
    * Returns the orientation of this <code>ViewArea</code>
    */
    public int getOrientation()
    {
        return (miOrientation);
    }
    /**
    * Sets the size for <code>ViewDivider</code> objects employed in this
    * <code>ViewArea</code>
    */
    public void setDividerSize (int aiDividerSize)
    {
        miDividerSize = aiDividerSize;
        //
        revalidate();
        repaint();
    }
    /**
    * Returns the size for <code>ViewDivider</code> objects employed in this
    * <code>ViewArea</code>
    */
    public int getDividerSize()
    {
        return (miDividerSize);
    }
    /**
    * Sets the size the of the minimum font 
    * for this <code>ViewArea</code>
    */
    public void setMinimumFontSize (int aiSize)
    {
        miMinimumFontSize = aiSize;
        //
        repaint();
    }
    /*/
    * Returns the size the of the minimum font 
    * for this <code>ViewArea</code>
    */
    public int getMinimumFontSize()
    {
        return (miMinimumFontSize);
    }
    /**
    * Sets the header movement size for this <code>ViewArea</code>
    */
    public void setHeaderMovementSize (int aiSize)
    {
        // Only stored; the move-edge actions read it when they run, so no repaint is needed.
        miHeaderMovementSize = aiSize;
    }
    /**
    * Returns the header movement size for this <code>ViewArea</code>
    */
    public int getHeaderMovementSize()
    {
        return (miHeaderMovementSize);
    }
    /**
    * Sets the divider movement size for this <code>ViewArea</code>
    */
    public void setDividerMovementSize (int aiSize)
    {
        miDividerMovementSize = aiSize;
    }
    /**
    * Returns the divider movement size for this <code>ViewArea</code>
    */
    public int getDividerMovementSize()
    {
        return (miDividerMovementSize);
    }
    /**
    * Sets the context icon for <code>ViewPane</code> objects in this
    * <code>ViewArea</code>
    */
    public void setPaneContextIcon (Icon aoIcon)
    {
        // This and the other icon and colour setters store the value and repaint. Layout is not
        // affected, so they do not revalidate.
        moPaneContextIcon = aoIcon;
        //
        repaint();
    }
    /**
    * Returns the context icon for <code>ViewPane</code> objects in this
    * <code>ViewArea</code>
    */
    public Icon getPaneContextIcon()
    {
        return (moPaneContextIcon);
    }
    /**
    * Sets the context icon for the default <code>ViewPane</code> in this
    * <code>ViewArea</code>
    */
    public void setDefaultPaneIcon (Icon aoIcon)
    {
        moDefaultPaneIcon = aoIcon;
        //
        repaint();
    }
    /**
    * Returns the context icon for the default <code>ViewPane</code> in this
    * <code>ViewArea</code>
    */
    public Icon getDefaultPaneIcon()
    {
        return (moDefaultPaneIcon);
    }
    /**
    * Sets the select icon for <code>ViewHeader</code> objects in this 
    * <code>ViewArea</code>
    */
    public void setHeaderSelectIcon (Icon aoIcon)
    {
        moHeaderSelectIcon = aoIcon;
        //
        repaint();
    }
    /**
    * Returns the select icon for <code>ViewHeader</code> objects in this
    * <code>ViewArea</code>
    */
    public Icon getHeaderSelectIcon()
    {
        return (moHeaderSelectIcon);
    }
    /**
    * Sets the close icon for <code>ViewHeader</code> objects in this 
    * <code>ViewArea</code>
    */
    public void setHeaderCloseIcon (Icon aoIcon)
    {
        moHeaderCloseIcon = aoIcon;
        //
        repaint();
    }
    /**
    * Returns the close icon for <code>ViewHeader</code> objects in this 
    * <code>ViewArea</code>
    */
    public Icon getHeaderCloseIcon()
    {
        return (moHeaderCloseIcon);
    }
    /**
    * Sets the foreground <code>Color</code> of the <code>ViewHeader</code>
    * objects in this <code>ViewArea</code>
    */
    public void setHeaderForeground (Color aoColor)
    {
        moHeaderForeground = aoColor;
        //
        repaint();
    }
    /**
    * Returns the current foreground <code>Color</code> for 
    * <code>ViewHeader</code> objects in this <code>ViewArea</code>
    */
    public Color getHeaderForeground()
    {
        return (moHeaderForeground);
    }
    /**
    * Sets the background <code>Color</code> of the <code>ViewHeader</code>
    * objects in this <code>ViewArea</code>
    */
    public void setHeaderBackground (Color aoColor)
    {
        moHeaderBackground = aoColor;
        //
        repaint();
    }
    /**
    * Returns the current background <code>Color</code> for 
    * <code>ViewHeader</code> objects in this <code>ViewArea</code>
    */
    public Color getHeaderBackground()
    {
        return (moHeaderBackground);
    }
    /**
    * Sets the selected foreground <code>Color</code> of the <code>ViewHeader</code>
    * objects in this <code>ViewArea</code>
    */
    public void setHeaderSelectedForeground (Color aoColor)
    {
        moHeaderSelectedForeground = aoColor;
        //
        repaint();
    }
    /**
    * Returns the current selected foreground <code>Color</code> for 
    * <code>ViewHeader</code> objects in this <code>ViewArea</code>
    */
    public Color getHeaderSelectedForeground()
    {
        return (moHeaderSelectedForeground);
    }
    /**
    * Sets the selected background <code>Color</code> of the <code>ViewHeader</code>
    * objects in this <code>ViewArea</code>
    */
    public void setHeaderSelectedBackground (Color aoColor)
    {
        moHeaderSelectedBackground = aoColor;
        //
        repaint();
    }
    /**
    * Returns the current selected background <code>Color</code> for 
    * <code>ViewHeader</code> objects in this <code>ViewArea</code>
    */
    public Color getHeaderSelectedBackground()
    {
        return (moHeaderSelectedBackground);
    }
    /**
    * Sets the foreground <code>Color</code> of the <code>ViewDivider</code>
    * objects in this <code>ViewArea</code>
    */
    public void setDividerForeground (Color aoColor)
    {
        moDividerForeground = aoColor;
        //
        repaint();
    }
    /**
    * Returns the current foreground <code>Color</code> for 
    * <code>ViewDivider</code> objects in this <code>ViewArea</code>
    */
    public Color getDividerForeground()
    {
        return (moDividerForeground);
    }
    /**
    * Sets the background <code>Color</code> of the <code>ViewDivider</code>
    * objects in this <code>ViewArea</code>
    */
    public void setDividerBackground (Color aoColor)
    {
        moDividerBackground = aoColor;
        //
        repaint();
    }
    /**
    * Returns the current background <code>Color</code> for 
    * <code>ViewDivider</code> objects in this <code>ViewArea</code>
    */
    public Color getDividerBackground()
    {
        return (moDividerBackground);
    }

    /**
     * Order: track the pane, attach the shared resize handler, then add it as a Swing child.
     * Coordinates, divider links and the paneAdded event are left to the caller, as the split
     * methods show.
     */
    ViewPane addViewPane (ViewPane aoViewPane)
    {
        mvViewPanes.add (aoViewPane);
        //
        aoViewPane.addViewPaneListener (moViewPaneHandler);
        //
        super.add (aoViewPane);
        //
        return (aoViewPane);
    }

    /**
     * Undoes addViewPane in reverse order. The pane's header and its divider links are not
     * touched; mergeClean clears those separately.
     */
    ViewPane removeViewPane (ViewPane aoViewPane)
    {
        super.remove (aoViewPane);
        //
        aoViewPane.removeViewPaneListener (moViewPaneHandler);
        //
        mvViewPanes.remove (aoViewPane);
        //
        return (aoViewPane);
    }

    /**
     * init is called only after the header is both in mvViewHeaders and a child of this component.
     */
    ViewHeader addViewHeader (ViewHeader aoViewHeader)
    {
        mvViewHeaders.add (aoViewHeader);
        //
        super.add (aoViewHeader);
        //
        aoViewHeader.init();
        //
        return (aoViewHeader);
    }

    /**
     * Removes the header from the Swing children and from mvViewHeaders; its pane is left alone.
     */
    ViewHeader removeViewHeader (ViewHeader aoViewHeader)
    {
        super.remove (aoViewHeader);
        //
        mvViewHeaders.remove (aoViewHeader);
        //
        return (aoViewHeader);
    }

    /**
     * Adding a divider puts it at the end of mvViewDividers, so it gets the next free index in
     * saved preferences.
     */
    ViewDivider addViewDivider (ViewDivider aoViewDivider)
    {
        mvViewDividers.add (aoViewDivider);
        //
        super.add (aoViewDivider);
        //
        return (aoViewDivider);
    }

    /**
     * After removal, any pane or divider still pointing at this divider is saved with -1 for that
     * link, because indexOf no longer finds it.
     */
    ViewDivider removeViewDivider (ViewDivider aoViewDivider)
    {
        super.remove (aoViewDivider);
        //
        mvViewDividers.remove (aoViewDivider);
        //
        return (aoViewDivider);
    }
    /**
    * Sets the ViewAreaFactory for this ViewArea
    */
    public void setViewAreaFactory (ViewAreaFactory aoFactory)
    {
        // A null factory is replaced by a new DefaultViewAreaFactory, so later createViewHeader,
        // createViewPane and createViewDivider calls made here never use a null factory.
        if (aoFactory == null)
        {
            //
            // Use the default factory
            //
            moViewAreaFactory = new DefaultViewAreaFactory();
        }
        else
        {
            //
            // Set the factory
            //
            moViewAreaFactory = aoFactory;
        }
    }
    /**
    * Returns the ViewAreaFactory for this ViewArea
    */
    public ViewAreaFactory getViewAreaFactory()
    {
        return (moViewAreaFactory);
    }
    /**
    * Overridden from JComponent
    */
    public boolean isValidateRoot()
    {
        // Returning true makes Swing's revalidate stop at this component, so the many revalidate
        // calls in this class lay out only the view area and not its ancestors.
        return (true);
    }
    /**
    * Close the specified <code>ViewPane</code>
    */
    public boolean closePane (ViewPane aoViewPane)
    {
        // Returns false for a null pane or when close throws ViewPaneVetoException, and true when
        // close returned normally.
        if (aoViewPane == null)
        {
            return (false);
        }
        //
        try
        {
            aoViewPane.close();
        }
        catch (ViewPaneVetoException aoException)
        {
            return (false);
        }
        //
        return (true);
    }
    /**
    * Splits the specified view pane at the midpoint vertically (north->south)
    * 
    * @see #splitSouth(ViewPane)
    */
    public ViewPane splitVertical (ViewPane aoViewPane)
    {
        // Vertical means the two panes end up stacked, split by a HORIZONTAL divider, with the new
        // pane to the south.
        return (splitSouth (aoViewPane,0.50));
    }
    /**
    * Splits the specified view pane a specified percent vertically 
    * (north->south)
    * 
    * @see #splitSouth(ViewPane,double)
    */
    public ViewPane splitVertical (ViewPane aoViewPane,double adPercent)
    {
        return (splitSouth (aoViewPane,adPercent));
    }
    /**
    * Splits the specified view pane at the midpoint to the north
    * 
    * @see #splitNorth(ViewPane,double)
    */
    public ViewPane splitNorth (ViewPane aoViewPane)
    {
        // Splits at the midpoint and places the new pane to the north.
        return (splitNorth (aoViewPane,0.50));
    }
    /**
    * Splits the specified view pane at a specified percent distance
    * from the top. The new pane is placed to the north
    */
    public ViewPane splitNorth (ViewPane aoViewPane,double adPercent)
    {
        // All four split methods share these guards: a null pane or a fraction outside 0.0 to 1.0
        // returns null and changes nothing. The ends 0.0 and 1.0 are accepted and give one of the
        // two panes zero height.
        if (aoViewPane == null)
        {
            return (null);
        }
        if (adPercent < 0.0 | adPercent > 1.0)
        {
            return (null);
        }
        //
        try
        {
            // Listeners may veto before any state is touched, so a vetoed split returns null and
            // leaves the layout as it was.
            aoViewPane.firePaneWillSplit();
        }
        catch (ViewPaneVetoException aoViewPaneVetoException)
        {
            return (null);
        }
        //
        // Compute the divider location
        //
        double dNewY = ((aoViewPane.mdY2 - aoViewPane.mdY1) * adPercent ) + aoViewPane.mdY1;
        //
        ViewHeader oNewHeader = moViewAreaFactory.createViewHeader();
        //
        addViewHeader (oNewHeader);
        //
        // Create a new ViewPane
        //
        ViewPane oNewPane = moViewAreaFactory.createViewPane (oNewHeader);
        // The new pane takes the top part of the old pane. Example: an old pane from y 0.2 to 0.6
        // split at 0.25 gives dNewY = 0.4 × 0.25 + 0.2 = 0.3, so the new pane spans 0.2 to 0.3 and
        // the old pane is later cut to 0.3 to 0.6.
        oNewPane.mdX1 = aoViewPane.mdX1;
        oNewPane.mdX2 = aoViewPane.mdX2;
        oNewPane.mdY1 = aoViewPane.mdY1;
        oNewPane.mdY2 = dNewY;
        //
        addViewPane (oNewPane);
        //
        // Set the remaining pane
        //
        // aoViewPane.mdX1 = same
        // aoViewPane.mdX2 = same
        // aoViewPane.mdY1 = new Y
        // aoViewPane.mdY2 = same
        //
        // Create a new divider
        //
        ViewDivider oDivider = moViewAreaFactory.createViewDivider (HORIZONTAL);
        // The HORIZONTAL divider spans the pane's x range at height dNewY. Its A and B references
        // are the west and east dividers its ends meet; either is null where the pane reaches the
        // area's edge.
        oDivider.mdA = aoViewPane.mdX1;
        oDivider.mdB = aoViewPane.mdX2;
        oDivider.mdLocation = dNewY;
        oDivider.moDividerA = aoViewPane.moWestDivider;
        oDivider.moDividerB = aoViewPane.moEastDivider;
        //
        addViewDivider (oDivider);
        //
        oDivider.moNorthPanes.add (oNewPane);
        // The new pane lies north of the divider and the original pane south of it.
        oDivider.moSouthPanes.add (aoViewPane);
        //
        // Relink neighbors
        //
        if (aoViewPane.moNorthDivider != null)
        {
            // The old north divider now borders the new pane instead of the old one, so the new
            // pane takes the old pane's place in that divider's south list.
            aoViewPane.moNorthDivider.moSouthPanes.set (
                aoViewPane.moNorthDivider.moSouthPanes.indexOf (aoViewPane),
                oNewPane);
        }
        //
        if (aoViewPane.moWestDivider != null)
        {
            // Both panes now border the west divider, so the new pane is inserted at the old
            // pane's index, just ahead of it in that divider's east list.
            aoViewPane.moWestDivider.moEastPanes.add (
                aoViewPane.moWestDivider.moEastPanes.indexOf (aoViewPane),
                oNewPane);
        }
        //
        if (aoViewPane.moEastDivider != null)
        {
            // The same insertion is made in the east divider's west list.
            aoViewPane.moEastDivider.moWestPanes.add (
                aoViewPane.moEastDivider.moWestPanes.indexOf (aoViewPane),
                oNewPane);
        }
        //
        oNewPane.moSouthDivider = oDivider;
        //
        oNewPane.moWestDivider = aoViewPane.moWestDivider;
        // From here the new pane shares the old pane's side dividers and takes over its north
        // divider; the old pane's north link and top edge then move to the new divider. Only after
        // that are the split and added events fired and the layout saved, so listeners and
        // savePreferences see the finished links.
        oNewPane.moEastDivider = aoViewPane.moEastDivider;
        //
        oNewPane.moNorthDivider = aoViewPane.moNorthDivider;
        //
        aoViewPane.moNorthDivider = oDivider;
        //
        aoViewPane.mdY1 = dNewY;
        //
        aoViewPane.firePaneSplit();
        //
        firePaneAdded (oNewPane);
        //
        savePreferences();
        //
        revalidate();
        //
        return (oNewPane);
    }
    /**
    * Splits the specified view pane at the midpoint to the south
    * 
    * @see #splitSouth(ViewPane,double)
    */
    public ViewPane splitSouth (ViewPane aoViewPane)
    {
        // Splits at the midpoint and places the new pane to the south.
        return (splitSouth (aoViewPane,0.50));
    }
    /**
    * Splits the specified view pane at a specified distance from the top
    */
    public ViewPane splitSouth (ViewPane aoViewPane,double adPercent)
    {
        // Same guards as splitNorth: null pane or a fraction outside 0.0 to 1.0 returns null with
        // no change.
        if (aoViewPane == null)
        {
            return (null);
        }
        if (adPercent < 0.0 | adPercent > 1.0)
        {
            return (null);
        }
        //
        try
        {
            // The veto check runs before any component is created.
            aoViewPane.firePaneWillSplit();
        }
        catch (ViewPaneVetoException aoViewPaneVetoException)
        {
            return (null);
        }
        //
        // Compute the divider location
        //
        double dNewY = ((aoViewPane.mdY2 - aoViewPane.mdY1) * adPercent ) + aoViewPane.mdY1;
        //
        ViewHeader oNewHeader = moViewAreaFactory.createViewHeader();
        //
        addViewHeader (oNewHeader);
        //
        ViewPane oNewPane = moViewAreaFactory.createViewPane (oNewHeader);
        // The new pane takes the bottom part. Example: a pane from y 0.0 to 1.0 split at 0.5 gives
        // dNewY 0.5, so the new pane is 0.5 to 1.0 and the old pane keeps 0.0 to 0.5.
        oNewPane.mdX1 = aoViewPane.mdX1;
        oNewPane.mdX2 = aoViewPane.mdX2;
        oNewPane.mdY1 = dNewY;
        oNewPane.mdY2 = aoViewPane.mdY2;
        //
        addViewPane (oNewPane);
        //
        // Set the remaining pane
        //
        // aoViewPane.mdX1 = same
        // aoViewPane.mdX2 = same
        // aoViewPane.mdY1 = same
        // aoViewPane.mdY2 = new Y
        //
        // Create a new divider
        //
        ViewDivider oDivider = moViewAreaFactory.createViewDivider (HORIZONTAL);
        // The divider covers the old pane's x range, and its ends attach to the same west and east
        // dividers as that pane.
        oDivider.mdA = aoViewPane.mdX1;
        oDivider.mdB = aoViewPane.mdX2;
        oDivider.mdLocation = dNewY;
        oDivider.moDividerA = aoViewPane.moWestDivider;
        oDivider.moDividerB = aoViewPane.moEastDivider;
        //
        addViewDivider (oDivider);
        //
        oDivider.moNorthPanes.add (aoViewPane);
        // The original pane lies north of the new divider and the new pane south of it.
        oDivider.moSouthPanes.add (oNewPane);
        //
        // Relink neighbors
        //
        if (aoViewPane.moSouthDivider != null)
        {
            // The old south divider now borders the new pane, so the new pane replaces the old one
            // in that divider's north list at the same index.
            aoViewPane.moSouthDivider.moNorthPanes.set (
                aoViewPane.moSouthDivider.moNorthPanes.indexOf (aoViewPane),
                oNewPane);
        }
        //
        if (aoViewPane.moWestDivider != null)
        {
            // Unlike splitNorth, the new pane goes in just after the old pane in the west
            // divider's east list.
            aoViewPane.moWestDivider.moEastPanes.add (
                aoViewPane.moWestDivider.moEastPanes.indexOf (aoViewPane) + 1,
                oNewPane);
        }
        //
        if (aoViewPane.moEastDivider != null)
        {
            // Likewise, the new pane is inserted just after the old pane in the east divider's
            // west list.
            aoViewPane.moEastDivider.moWestPanes.add (
                aoViewPane.moEastDivider.moWestPanes.indexOf (aoViewPane) + 1,
                oNewPane);
        }
        //
        oNewPane.moNorthDivider = oDivider;
        //
        oNewPane.moWestDivider = aoViewPane.moWestDivider;
        // The new pane inherits the old pane's south divider, and the old pane's south link and
        // bottom edge then move to the new divider, before events fire and preferences are saved.
        oNewPane.moEastDivider = aoViewPane.moEastDivider;
        //
        oNewPane.moSouthDivider = aoViewPane.moSouthDivider;
        //
        aoViewPane.moSouthDivider = oDivider;
        //
        aoViewPane.mdY2 = dNewY;
        //
        aoViewPane.firePaneSplit();
        //
        firePaneAdded (oNewPane);
        //
        savePreferences();
        //
        revalidate();
        //
        return (oNewPane);
    }
    /**
    * Splits the specified view pane at the midpoint horizontally (west->east)
    * 
    * @see #splitEast(ViewPane,double)
    */
    public ViewPane splitHorizontal (ViewPane aoViewPane)
    {
        // Horizontal means the two panes end up side by side, split by a VERTICAL divider, with
        // the new pane to the east.
        return (splitEast (aoViewPane,0.50));
    }
    /**
    * Splits the specified view pane a specified percent horizontally 
    * (west->east)
    * 
    * @see #splitEast(ViewPane,double)
    */
    public ViewPane splitHorizontal (ViewPane aoViewPane,double adPercent)
    {
        return (splitEast (aoViewPane,adPercent));
    }
    /**
    * Splits the specified view pane at the midpoint to the west
    * 
    * @see #splitWest(ViewPane,double)
    */
    public ViewPane splitWest (ViewPane aoViewPane)
    {
        // Splits at the midpoint and places the new pane to the west.
        return (splitWest (aoViewPane,0.50));
    }
    /**
    * Splits the specified view pane at a specified percent distance
    * from the west edge. The new pane is placed to the west
    */
    public ViewPane splitWest (ViewPane aoViewPane,double adPercent)
    {
        // Same null and range guards as the other split methods.
        if (aoViewPane == null)
        {
            return (null);
        }
        if (adPercent < 0.0 | adPercent > 1.0)
        {
            return (null);
        }
        //
        try
        {
            // A veto returns null before anything is created.
            aoViewPane.firePaneWillSplit();
        }
        catch (ViewPaneVetoException aoViewPaneVetoException)
        {
            return (null);
        }
        //
        // Compute the divider location
        //
        double dNewX = ((aoViewPane.mdX2 - aoViewPane.mdX1) * adPercent) + aoViewPane.mdX1;
        //
        ViewHeader oNewHeader = moViewAreaFactory.createViewHeader();
        //
        addViewHeader (oNewHeader);
        //
        // Create a new ViewPane
        //
        ViewPane oNewPane = moViewAreaFactory.createViewPane (oNewHeader);
        // The new pane takes the left part. Example: a pane from x 0.5 to 1.0 split at 0.4 gives
        // dNewX = 0.5 × 0.4 + 0.5 = 0.7, so the new pane spans 0.5 to 0.7 and the old pane 0.7 to
        // 1.0.
        oNewPane.mdX1 = aoViewPane.mdX1;
        oNewPane.mdX2 = dNewX;
        oNewPane.mdY1 = aoViewPane.mdY1;
        oNewPane.mdY2 = aoViewPane.mdY2;
        //
        addViewPane (oNewPane);
        //
        // Set the remaining pane
        //
        // aoViewPane.mdX1 = new X
        // aoViewPane.mdX2 = same
        // aoViewPane.mdY1 = same
        // aoViewPane.mdY2 = same
        //
        // Create a new divider
        //
        ViewDivider oDivider = moViewAreaFactory.createViewDivider (VERTICAL);
        // A VERTICAL divider spans the pane's y range at x dNewX. Here A and B are the north and
        // south dividers its ends meet.
        oDivider.mdA = aoViewPane.mdY1;
        oDivider.mdB = aoViewPane.mdY2;
        oDivider.mdLocation = dNewX;
        oDivider.moDividerA = aoViewPane.moNorthDivider;
        oDivider.moDividerB = aoViewPane.moSouthDivider;
        //
        addViewDivider (oDivider);
        //
        oDivider.moWestPanes.add (oNewPane);
        // The new pane lies west of the divider and the original pane east of it.
        oDivider.moEastPanes.add (aoViewPane);
        //
        // Relink neighbors
        //
        if (aoViewPane.moWestDivider != null)
        {
            // The old west divider now borders the new pane, so the new pane replaces the old one
            // in that divider's east list.
            aoViewPane.moWestDivider.moEastPanes.set (
                aoViewPane.moWestDivider.moEastPanes.indexOf (aoViewPane),
                oNewPane);
        }
        //
        if (aoViewPane.moNorthDivider != null)
        {
            // Both panes now border the north divider, so the new pane is inserted just after the
            // old one in its south list.
            aoViewPane.moNorthDivider.moSouthPanes.add (
                aoViewPane.moNorthDivider.moSouthPanes.indexOf (aoViewPane) + 1,
                oNewPane);
        }
        //
        if (aoViewPane.moSouthDivider != null)
        {
            // The same insertion after the old pane is made in the south divider's north list.
            aoViewPane.moSouthDivider.moNorthPanes.add (
                aoViewPane.moSouthDivider.moNorthPanes.indexOf (aoViewPane) + 1,
                oNewPane);
        }
        //
        oNewPane.moEastDivider = oDivider;
        //
        oNewPane.moNorthDivider = aoViewPane.moNorthDivider;
        // The new pane shares the old pane's north and south dividers and takes over its west
        // divider; the old pane then gets the new divider as its west link and dNewX as its left
        // edge.
        oNewPane.moSouthDivider = aoViewPane.moSouthDivider;
        //
        oNewPane.moWestDivider = aoViewPane.moWestDivider;
        //
        aoViewPane.moWestDivider = oDivider;
        //
        aoViewPane.mdX1 = dNewX;
        //
        aoViewPane.firePaneSplit();
        //
        firePaneAdded (oNewPane);
        //
        savePreferences();
        //
        revalidate();
        //
        return (oNewPane);
    }
    /**
    * Splits the specified view pane at the midpoint to the east
    * 
    * @see #splitEast(ViewPane,double)
    */
    public ViewPane splitEast (ViewPane aoViewPane)
    {
        // Splits at the midpoint and places the new pane to the east.
        return (splitEast (aoViewPane,0.50));
    }
    /**
    * Splits the specified view pane at a specified percent distance
    * from the west edge
    */
    public ViewPane splitEast (ViewPane aoViewPane,double adPercent)
    {
        // Same null and range guards as the other split methods.
        if (aoViewPane == null)
        {
            return (null);
        }
        if (adPercent < 0.0 | adPercent > 1.0)
        {
            return (null);
        }
        //
        try
        {
            // A veto returns null before anything is created.
            aoViewPane.firePaneWillSplit();
        }
        catch (ViewPaneVetoException aoViewPaneVetoException)
        {
            return (null);
        }
        //
        // Compute the divider location
        //
        double dNewX = ((aoViewPane.mdX2 - aoViewPane.mdX1) * adPercent ) + aoViewPane.mdX1;
        //
        ViewHeader oNewHeader = moViewAreaFactory.createViewHeader();
        //
        addViewHeader (oNewHeader);
        //
        // Create a new ViewPane
        //
        ViewPane oNewPane = moViewAreaFactory.createViewPane (oNewHeader);
        // The new pane takes the right part. Example: a pane from x 0.0 to 0.8 split at 0.5 gives
        // dNewX 0.4, so the new pane spans 0.4 to 0.8 and the old pane keeps 0.0 to 0.4.
        oNewPane.mdX1 = dNewX;
        oNewPane.mdX2 = aoViewPane.mdX2;
        oNewPane.mdY1 = aoViewPane.mdY1;
        oNewPane.mdY2 = aoViewPane.mdY2;
        //
        addViewPane (oNewPane);
        //
        // Set the remaining pane
        //
        // aoViewPane.mdX1 = same
        // aoViewPane.mdX2 = new X
        // aoViewPane.mdY1 = same
        // aoViewPane.mdY2 = same
        //
        // Create a new divider
        //
        ViewDivider oDivider = moViewAreaFactory.createViewDivider (VERTICAL);
        // The VERTICAL divider spans the old pane's y range, and its ends attach to the same north
        // and south dividers as that pane.
        oDivider.mdA = aoViewPane.mdY1;
        oDivider.mdB = aoViewPane.mdY2;
        oDivider.mdLocation = dNewX;
        oDivider.moDividerA = aoViewPane.moNorthDivider;
        oDivider.moDividerB = aoViewPane.moSouthDivider;
        //
        addViewDivider (oDivider);
        //
        oDivider.moWestPanes.add (aoViewPane);
        // The original pane lies west of the divider and the new pane east of it.
        oDivider.moEastPanes.add (oNewPane);
        //
        // Relink neighbors
        //
        if (aoViewPane.moEastDivider != null)
        {
            // The old east divider now borders the new pane, so the new pane takes the old pane's
            // slot in that divider's west list.
            aoViewPane.moEastDivider.moWestPanes.set (
                aoViewPane.moEastDivider.moWestPanes.indexOf (aoViewPane),
                oNewPane);
        }
        //
        if (aoViewPane.moNorthDivider != null)
        {
            // The new pane is inserted just after the old one in the north divider's south list.
            aoViewPane.moNorthDivider.moSouthPanes.add (
                aoViewPane.moNorthDivider.moSouthPanes.indexOf (aoViewPane) + 1,
                oNewPane);
        }
        //
        if (aoViewPane.moSouthDivider != null)
        {
            // The same insertion after the old pane is made in the south divider's north list.
            aoViewPane.moSouthDivider.moNorthPanes.add (
                aoViewPane.moSouthDivider.moNorthPanes.indexOf (aoViewPane) + 1,
                oNewPane);
        }
        //
        oNewPane.moWestDivider = oDivider;
        //
        oNewPane.moNorthDivider = aoViewPane.moNorthDivider;
        // The new pane inherits the old pane's east divider; the old pane then gets the new
        // divider as its east link and dNewX as its right edge.
        oNewPane.moSouthDivider = aoViewPane.moSouthDivider;
        //
        oNewPane.moEastDivider = aoViewPane.moEastDivider;
        //
        aoViewPane.moEastDivider = oDivider;
        //
        aoViewPane.mdX2 = dNewX;
        //
        aoViewPane.firePaneSplit();
        //
        firePaneAdded (oNewPane);
        //
        savePreferences();
        //
        revalidate();
        //
        return (oNewPane);
    }
    //------------------------------------------------------------------------
    // Merge panes
    //----------------------------------------------------------------------*/
    public boolean mergeNorth (ViewPane aoViewPane)
    {
        // Absorbs the pane directly north of aoViewPane into aoViewPane. Only a neighbour with
        // exactly the same mdX1 and mdX2 qualifies. Splits copy these values, and divider moves
        // set both sides from one mdLocation, so matching edges compare equal as doubles. Returns
        // false, changing nothing, for a null pane, no north divider, no such neighbour, a north
        // divider that other panes border too, or a veto.
        if (aoViewPane == null)
        {
            return (false);
        }
        if (aoViewPane.moNorthDivider == null)
        {
            return (false);
        }
        //
        ViewPane oMatchPane = null;
        //
        int iSize = aoViewPane.moNorthDivider.moNorthPanes.size();
        //
        for (int iIndex = 0;iIndex < iSize;iIndex++)
        {
            // The first neighbour with an exactly equal x range wins; any later one is not
            // considered.
            ViewPane oPane = (ViewPane) aoViewPane.moNorthDivider.moNorthPanes.get (iIndex);
            //
            if ((oPane.mdX1 == aoViewPane.mdX1) &
                (oPane.mdX2 == aoViewPane.mdX2))
            {
                oMatchPane = oPane;
                //
                break;
            }
        }
        //
        if (oMatchPane == null | aoViewPane.moNorthDivider.moSouthPanes.size() > 1)
        {
            // The north divider must have aoViewPane as its only south pane. Otherwise, removing
            // it would leave other panes with no divider above them.
            return (false);
        }
        //
        try
        {
            // The veto is checked after the match is found but before anything changes, so a
            // vetoed merge leaves the layout intact.
            aoViewPane.firePaneWillMerge();
        }
        catch (ViewPaneVetoException aoViewPaneVetoException)
        {
            return (false);
        }
        //
        ViewDivider oCommonDivider = aoViewPane.moNorthDivider;
        //
        ViewDivider oNorthDivider = oMatchPane.moNorthDivider;
        //
        aoViewPane.moNorthDivider = oNorthDivider;
        //
        aoViewPane.mdY1 = oMatchPane.mdY1;
        //
        if (oNorthDivider != null)
        {
            // aoViewPane is inserted at the match pane's index in the outer divider's south list;
            // mergeClean later removes the match from that list, so the survivor ends up in the
            // match's old slot.
            int iIndex = oNorthDivider.moSouthPanes.indexOf (oMatchPane);
            //
            oNorthDivider.moSouthPanes.add (iIndex,aoViewPane);
        }
        //
        //
        mergeClean (aoViewPane,oMatchPane,oCommonDivider);
        //
        return (true);
    }

    /**
     * Absorbs the pane directly east of aoViewPane, which must have exactly the same mdY1 and
     * mdY2. Returns false with no change for a null pane, no east divider, no matching neighbour,
     * an east divider with more than one pane on its west side, or a veto.
     */
    public boolean mergeEast (ViewPane aoViewPane)
    {
        if (aoViewPane == null)
        {
            return (false);
        }
        if (aoViewPane.moEastDivider == null)
        {
            return (false);
        }
        //
        ViewPane oMatchPane = null;
        //
        int iSize = aoViewPane.moEastDivider.moEastPanes.size();
        //
        for (int iIndex = 0;iIndex < iSize;iIndex++)
        {
            // The first east neighbour with an equal y range is taken.
            ViewPane oPane = (ViewPane) aoViewPane.moEastDivider.moEastPanes.get (iIndex);
            //
            if ((oPane.mdY1 == aoViewPane.mdY1) &
                (oPane.mdY2 == aoViewPane.mdY2))
            {
                oMatchPane = oPane;
                //
                break;
            }
        }
        //
        if (oMatchPane == null | aoViewPane.moEastDivider.moWestPanes.size() > 1)
        {
            // Besides needing a match, aoViewPane must be the only pane on the west side of its
            // east divider.
            return (false);
        }
        //
        try
        {
            // A veto here leaves every link and coordinate as it was.
            aoViewPane.firePaneWillMerge();
        }
        catch (ViewPaneVetoException aoViewPaneVetoException)
        {
            return (false);
        }
        //
        ViewDivider oCommonDivider = aoViewPane.moEastDivider;
        //
        ViewDivider oEastDivider = oMatchPane.moEastDivider;
        //
        aoViewPane.moEastDivider = oEastDivider;
        //
        aoViewPane.mdX2 = oMatchPane.mdX2;
        //
        if (oEastDivider != null)
        {
            // The survivor takes the match pane's slot in the far east divider's west list;
            // mergeClean then removes the match.
            int iIndex = oEastDivider.moWestPanes.indexOf (oMatchPane);
            //
            oEastDivider.moWestPanes.add (iIndex,aoViewPane);
        }
        //
        mergeClean (aoViewPane,oMatchPane,oCommonDivider);
        //
        return (true);
    }

    /**
     * Absorbs the pane directly south, which must have exactly the same mdX1 and mdX2. Returns
     * false without changes for a null pane, no south divider, no match, a south divider bordered
     * by more than one north pane, or a veto.
     */
    public boolean mergeSouth (ViewPane aoViewPane)
    {
        if (aoViewPane == null)
        {
            return (false);
        }
        if (aoViewPane.moSouthDivider == null)
        {
            return (false);
        }
        //
        ViewPane oMatchPane = null;
        //
        int iSize = aoViewPane.moSouthDivider.moSouthPanes.size();
        //
        for (int iIndex = 0;iIndex < iSize;iIndex++)
        {
            ViewPane oPane = (ViewPane) aoViewPane.moSouthDivider.moSouthPanes.get (iIndex);
            //
            if ((oPane.mdX1 == aoViewPane.mdX1) &
                (oPane.mdX2 == aoViewPane.mdX2))
            {
                oMatchPane = oPane;
                //
                break;
            }
        }
        //
        if (oMatchPane == null | aoViewPane.moSouthDivider.moNorthPanes.size() > 1)
        {
            // aoViewPane must be the only pane north of its south divider for that divider to be
            // removed.
            return (false);
        }
        //
        try
        {
            aoViewPane.firePaneWillMerge();
        }
        catch (ViewPaneVetoException aoViewPaneVetoException)
        {
            return (false);
        }
        //
        ViewDivider oCommonDivider = aoViewPane.moSouthDivider;
        //
        ViewDivider oSouthDivider = oMatchPane.moSouthDivider;
        //
        aoViewPane.moSouthDivider = oSouthDivider;
        //
        aoViewPane.mdY2 = oMatchPane.mdY2;
        //
        if (oSouthDivider != null)
        {
            // The survivor is inserted at the match pane's index in the outer south divider's
            // north list and extended down to the match's mdY2.
            int iIndex = oSouthDivider.moNorthPanes.indexOf (oMatchPane);
            //
            oSouthDivider.moNorthPanes.add (iIndex,aoViewPane);
        }
        //
        mergeClean (aoViewPane,oMatchPane,oCommonDivider);
        //
        return (true);
    }

    /**
     * Absorbs the pane directly west, which must have exactly the same mdY1 and mdY2. Returns
     * false without changes for a null pane, no west divider, no match, a west divider with more
     * than one pane on its east side, or a veto.
     */
    public boolean mergeWest (ViewPane aoViewPane)
    {
        if (aoViewPane == null)
        {
            return (false);
        }
        if (aoViewPane.moWestDivider == null)
        {
            return (false);
        }
        //
        ViewPane oMatchPane = null;
        //
        int iSize = aoViewPane.moWestDivider.moWestPanes.size();
        //
        for (int iIndex = 0;iIndex < iSize;iIndex++)
        {
            ViewPane oPane = (ViewPane) aoViewPane.moWestDivider.moWestPanes.get (iIndex);
            //
            if ((oPane.mdY1 == aoViewPane.mdY1) &
                (oPane.mdY2 == aoViewPane.mdY2))
            {
                oMatchPane = oPane;
                //
                break;
            }
        }
        //
        if (oMatchPane == null | aoViewPane.moWestDivider.moEastPanes.size() > 1)
        {
            // aoViewPane must be the only pane east of its west divider.
            return (false);
        }
        //
        try
        {
            aoViewPane.firePaneWillMerge();
        }
        catch (ViewPaneVetoException aoViewPaneVetoException)
        {
            return (false);
        }
        //
        ViewDivider oCommonDivider = aoViewPane.moWestDivider;
        //
        ViewDivider oWestDivider = oMatchPane.moWestDivider;
        //
        aoViewPane.moWestDivider = oWestDivider;
        //
        aoViewPane.mdX1 = oMatchPane.mdX1;
        //
        if (oWestDivider != null)
        {
            // The survivor takes the match pane's slot in the outer west divider's east list and
            // its left edge becomes the match's mdX1.
            int iIndex = oWestDivider.moEastPanes.indexOf (oMatchPane);
            //
            oWestDivider.moEastPanes.add (iIndex,aoViewPane);
        }
        //
        mergeClean (aoViewPane,oMatchPane,oCommonDivider);
        //
        return (true);
    }

    /**
     * Finishes a merge: it detaches aoOldPane from every divider list on its four sides and clears
     * the common divider's end links. It then removes the old pane, its header and the common
     * divider, moves the selection and default to the survivor if needed, fires events, saves and
     * lays out.
     */
    private void mergeClean (ViewPane aoViewPane,ViewPane aoOldPane,ViewDivider aoDivider)
    {
        if (aoOldPane.moNorthDivider != null)
        {
            // Each of the old pane's dividers forgets it, and the old pane's link is nulled so
            // that it holds no divider after removal.
            aoOldPane.moNorthDivider.moSouthPanes.remove (aoOldPane);
            //
            aoOldPane.moNorthDivider = null;
        }
        //
        if (aoOldPane.moEastDivider != null)
        {
            aoOldPane.moEastDivider.moWestPanes.remove (aoOldPane);
            //
            aoOldPane.moEastDivider = null;
        }
        //
        if (aoOldPane.moSouthDivider != null)
        {
            aoOldPane.moSouthDivider.moNorthPanes.remove (aoOldPane);
            //
            aoOldPane.moSouthDivider = null;
        }
        //
        if (aoOldPane.moWestDivider != null)
        {
            aoOldPane.moWestDivider.moEastPanes.remove (aoOldPane);
            //
            aoOldPane.moWestDivider = null;
        }
        //
        // Clear the divider references
        //
        aoDivider.moDividerA = null;
        aoDivider.moDividerB = null;
        //
        //
        removeViewPane (aoOldPane);
        //
        removeViewHeader (aoOldPane.getViewHeader());
        //
        removeViewDivider (aoDivider);
        //
        if (aoOldPane == getSelectedViewPane())
        {
            // Moving the selection here keeps it from pointing at a removed pane.
            setSelectedViewPane (aoViewPane);
        }
        //
        if (aoOldPane == getDefaultViewPane())
        {
            // The default pane is moved the same way, which also moves the default icon to the
            // survivor's header.
            setDefaultViewPane (aoViewPane);
        }
        //
        aoViewPane.firePaneMerged();
        //
        firePaneRemoved (aoOldPane);
        //
        savePreferences();
        //
        revalidate();
    }
    //------------------------------------------------------------------------
    // Move edges
    //----------------------------------------------------------------------*/
    public void moveNorthEdge (ViewPane aoViewPane, int aiOffset)
    {
    }

    public void moveEastEdge (ViewPane aoViewPane, int aiOffset)
    {
    }

    public void moveSouthEdge (ViewPane aoViewPane, int aiOffset)
    {
    }

    public void moveWestEdge (ViewPane aoViewPane, int aiOffset)
    {
    }
    //------------------------------------------------------------------------
    // Move divider
    //----------------------------------------------------------------------*/
    public int moveDivider (ViewDivider aoDivider,int aiOffset)
    {
        // A HORIZONTAL divider separates north panes from south panes, so it moves up and down; a
        // VERTICAL one moves left and right. Negative offsets move north or west. The result is
        // the number of pixels actually moved.
        if (aoDivider.getOrientation() == HORIZONTAL)
        {
            return (moveDividerVertical (aoDivider,aiOffset));
        }
        else
        {
            return (moveDividerHorizontal (aoDivider,aiOffset));
        }
    }

    /**
     * Moves a HORIZONTAL divider by up to aiDelta pixels. The move is capped by the height of the
     * panes it would shrink, and the blocking divider beyond the smallest of them is pushed to
     * make up the rest. Returns the pixels applied, which may be smaller in magnitude than asked.
     */
    int moveDividerVertical (ViewDivider aoDivider,int aiDelta)
    {
        // A zero move changes nothing and fires no preference writes.
        if (aiDelta == 0)
        {
            return (0);
        }
        //
        int iDelta = aiDelta; // used in recursive calls so we have a baseline
        //
        Rectangle oDividerBounds = aoDivider.getBounds();
        //
        Rectangle oViewAreaBounds = getBounds();
        //
        int iDividerSize = miDividerSize;
        int iOrientation = miOrientation;
        //
        double dOldLocation = aoDivider.mdLocation;
        //
        ViewDivider oBlockingDivider = null;
        //
        int iCount = 0;
        //
        // If aiDelta < 0 (up/north) then check the north panes
        //
        if (aiDelta < 0)
        {
            Dimension oPaneSize = null;
            //
            iCount = aoDivider.moNorthPanes.size();
            //
            for (int iIndex = 0;iIndex < iCount;iIndex++)
            {
                // Each north pane's internal height caps a northward move. The comparison uses the
                // already reduced iDelta, so the smallest pane decides both the cap and which
                // divider blocks.
                ViewPane oPane = (ViewPane) aoDivider.moNorthPanes.get (iIndex);
                //
                oPaneSize = getInternalPaneSize (oPane);
                //
                if (oPaneSize.height < -iDelta)
                {
                    // Example: a request of -30 with north panes 50, 10 and 20 pixels high reduces
                    // iDelta to -10 at the second pane, and that pane's north divider becomes the
                    // blocker.
                    iDelta = -oPaneSize.height;
                    //
                    oBlockingDivider = oPane.moNorthDivider;
                }
            }
            //
            //
            if (((aiDelta - iDelta) < 0) & (oBlockingDivider != null))
            {
                // The unmet remainder (-20 in the example) is passed to the blocking divider.
                // Whatever that divider manages is added back, giving -30 if it moves fully, or
                // -10 if the blocker is null because the pane reaches the top edge.
                int iResult = moveDividerVertical (oBlockingDivider,aiDelta - iDelta);
                //
                iDelta = iDelta + iResult;
            }
        }
        else
        if (aiDelta > 0)
        {
            Dimension oPaneSize = null;
            //
            iCount = aoDivider.moSouthPanes.size();
            //
            for (int iIndex = 0;iIndex < iCount;iIndex++)
            {
                ViewPane oPane = (ViewPane) aoDivider.moSouthPanes.get (iIndex);
                //
                oPaneSize = getInternalPaneSize (oPane);
                //
                if (oPaneSize.height < iDelta)
                {
                    // For southward moves the south panes' heights cap the move in the same way,
                    // and the smallest pane's south divider becomes the blocker.
                    iDelta = oPaneSize.height;
                    //
                    oBlockingDivider = oPane.moSouthDivider;
                }
            }
            //
            //
            if (((aiDelta - iDelta) > 0) & (oBlockingDivider != null))
            {
                // The positive remainder is pushed through the blocking divider recursively, and
                // the distance it achieves is added to iDelta.
                int iResult = moveDividerVertical (oBlockingDivider,aiDelta - iDelta);
                //
                iDelta = iDelta + iResult;
            }
        }
        //
        //
        aoDivider.mdLocation = aoDivider.mdLocation + ((double) iDelta / oViewAreaBounds.height);
        //
        fireDividerChanged (aoDivider);
        //
        // Size the north panes
        //
        int iSize = aoDivider.moNorthPanes.size();
        //
        for (int iIndex = 0;iIndex < iSize;iIndex++)
        {
            // Example of the update above: a location of 0.5 moved by -30 pixels in a
            // 600-pixel-high area becomes 0.5 - 0.05 = 0.45, and every north pane's bottom edge is
            // set to that value.
            ViewPane oPane = (ViewPane) aoDivider.moNorthPanes.get (iIndex);
            //
            oPane.mdY2 = aoDivider.mdLocation;
            //
            oPane.firePaneResized();
            //
            if (oPane.moWestDivider != null)
            {
                // A side divider whose south end sat exactly on the old location is stretched or
                // shortened to follow. Exact double equality holds because these ends were copied
                // from the same location value.
                if (oPane.moWestDivider.mdB == dOldLocation)
                {
                    oPane.moWestDivider.mdB = aoDivider.mdLocation;
                    //
                    fireDividerChanged (oPane.moWestDivider);
                }
            }
            //
            if (oPane.moEastDivider != null)
            {
                if (oPane.moEastDivider.mdB == dOldLocation)
                {
                    oPane.moEastDivider.mdB = aoDivider.mdLocation;
                    //
                    fireDividerChanged (oPane.moEastDivider);
                }
            }
        }
        //
        //
        iSize = aoDivider.moSouthPanes.size();
        //
        for (int iIndex = 0;iIndex < iSize;iIndex++)
        {
            // South panes get their top edge set to the new location.
            ViewPane oPane = (ViewPane) aoDivider.moSouthPanes.get (iIndex);
            //
            oPane.mdY1 = aoDivider.mdLocation;
            //
            oPane.firePaneResized();
            //
            if (oPane.moWestDivider != null)
            {
                // Side dividers of the south panes whose north end (mdA) was on the old location
                // follow it.
                if (oPane.moWestDivider.mdA == dOldLocation)
                {
                    oPane.moWestDivider.mdA = aoDivider.mdLocation;
                    //
                    fireDividerChanged (oPane.moWestDivider);
                }
            }
            //
            if (oPane.moEastDivider != null)
            {
                if (oPane.moEastDivider.mdA == dOldLocation)
                {
                    oPane.moEastDivider.mdA = aoDivider.mdLocation;
                    //
                    fireDividerChanged (oPane.moEastDivider);
                }
            }
        }
        //
        //
        revalidate();
        //
        return (iDelta);
    }

    /**
     * Same algorithm as moveDividerVertical for a VERTICAL divider, using pane widths and the
     * area's width. Negative deltas move west and are capped by the west panes; positive deltas
     * move east and are capped by the east panes.
     */
    int moveDividerHorizontal (ViewDivider aoDivider,int aiDelta)
    {
        if (aiDelta == 0)
        {
            return (0);
        }
        //
        int iDelta = aiDelta; // used in recursive calls so we have a baseline
        //
        Rectangle oDividerBounds = aoDivider.getBounds();
        //
        Rectangle oViewAreaBounds = getBounds();
        //
        int iDividerSize = miDividerSize;
        int iOrientation = miOrientation;
        //
        double dOldLocation = aoDivider.mdLocation;
        //
        ViewDivider oBlockingDivider = null;
        //
        int iCount = 0;
        //
        // If aiDelta < 0 (up/west) then check the west panes
        //
        if (aiDelta < 0)
        {
            Dimension oPaneSize = null;
            //
            iCount = aoDivider.moWestPanes.size();
            //
            for (int iIndex = 0;iIndex < iCount;iIndex++)
            {
                ViewPane oPane = (ViewPane) aoDivider.moWestPanes.get (iIndex);
                //
                oPaneSize = getInternalPaneSize (oPane);
                //
                if (oPaneSize.width < -iDelta)
                {
                    // Example: a request of -40 with west panes 100 and 15 pixels wide reduces
                    // iDelta to -15, and the narrower pane's west divider becomes the blocker for
                    // the remaining -25.
                    iDelta = -oPaneSize.width;
                    //
                    oBlockingDivider = oPane.moWestDivider;
                }
            }
            //
            //
            if (((aiDelta - iDelta) < 0) & (oBlockingDivider != null))
            {
                // The leftover is pushed through the blocking divider, and its achieved distance
                // is added, so the result ranges from the capped amount up to the full request.
                int iResult = moveDividerHorizontal (oBlockingDivider,aiDelta - iDelta);
                //
                iDelta = iDelta + iResult;
            }
        }
        else
        if (aiDelta > 0)
        {
            Dimension oPaneSize = null;
            //
            iCount = aoDivider.moEastPanes.size();
            //
            for (int iIndex = 0;iIndex < iCount;iIndex++)
            {
                ViewPane oPane = (ViewPane) aoDivider.moEastPanes.get (iIndex);
                //
                oPaneSize = getInternalPaneSize (oPane);
                //
                if (oPaneSize.width < iDelta)
                {
                    // Eastward moves are capped by the narrowest east pane, whose east divider
                    // becomes the blocker.
                    iDelta = oPaneSize.width;
                    //
                    oBlockingDivider = oPane.moEastDivider;
                }
            }
            //
            //
            if (((aiDelta - iDelta) > 0) & (oBlockingDivider != null))
            {
                // The positive remainder is pushed through the blocking divider recursively, and
                // the distance it achieves is added to iDelta.
                int iResult = moveDividerHorizontal (oBlockingDivider,aiDelta - iDelta);
                //
                iDelta = iDelta + iResult;
            }
        }
        //
        //
        aoDivider.mdLocation = aoDivider.mdLocation + ((double) iDelta / oViewAreaBounds.width);
        //
        fireDividerChanged (aoDivider);
        //
        // Size the west panes
        //
        int iSize = aoDivider.moWestPanes.size();
        //
        for (int iIndex = 0;iIndex < iSize;iIndex++)
        {
            // West panes get their right edge set to the new location, which is the old one plus
            // iDelta divided by the area's width.
            ViewPane oPane = (ViewPane) aoDivider.moWestPanes.get (iIndex);
            //
            oPane.mdX2 = aoDivider.mdLocation;
            //
            oPane.firePaneResized();
            //
            if (oPane.moNorthDivider != null)
            {
                // North and south dividers of these panes whose east end (mdB) was exactly on the
                // old location move with it.
                if (oPane.moNorthDivider.mdB == dOldLocation)
                {
                    oPane.moNorthDivider.mdB = aoDivider.mdLocation;
                    //
                    fireDividerChanged (oPane.moNorthDivider);
                }
            }
            //
            if (oPane.moSouthDivider != null)
            {
                if (oPane.moSouthDivider.mdB == dOldLocation)
                {
                    oPane.moSouthDivider.mdB = aoDivider.mdLocation;
                    //
                    fireDividerChanged (oPane.moSouthDivider);
                }
            }
        }
        //
        //
        iSize = aoDivider.moEastPanes.size();
        //
        for (int iIndex = 0;iIndex < iSize;iIndex++)
        {
            // East panes get their left edge set to the new location.
            ViewPane oPane = (ViewPane) aoDivider.moEastPanes.get (iIndex);
            //
            oPane.mdX1 = aoDivider.mdLocation;
            //
            oPane.firePaneResized();
            //
            if (oPane.moNorthDivider != null)
            {
                // Their north and south dividers whose west end (mdA) matched the old location are
                // moved to the new one.
                if (oPane.moNorthDivider.mdA == dOldLocation)
                {
                    oPane.moNorthDivider.mdA = aoDivider.mdLocation;
                    //
                    fireDividerChanged (oPane.moNorthDivider);
                }
            }
            //
            if (oPane.moSouthDivider != null)
            {
                if (oPane.moSouthDivider.mdA == dOldLocation)
                {
                    oPane.moSouthDivider.mdA = aoDivider.mdLocation;
                    //
                    fireDividerChanged (oPane.moSouthDivider);
                }
            }
        }
        //
        //
        revalidate();
        //
        return (iDelta);
    }
    //------------------------------------------------------------------------
    // Misc support methods
    //----------------------------------------------------------------------*/
    private void fireDividerChanged (ViewDivider aoDivider)
    {
        // Writes this divider's location, start and end straight into its viewdivider-N node, so
        // divider moves persist without a full save. The orientation and a/b links stay as last
        // written by savePreferences.
        if (moPreferences == null)
        {
            return;
        }
        //
        int iIndex = mvViewDividers.indexOf (aoDivider);
        //
        Preferences oDividerPrefs = moPreferences.node ("viewdivider-" + iIndex);
        //
        oDividerPrefs.putDouble ("location",aoDivider.mdLocation);
        oDividerPrefs.putDouble ("start",aoDivider.mdA);
        oDividerPrefs.putDouble ("end",aoDivider.mdB);
    }

    /**
     * Builds a new ViewAreaEvent for each listener. The count is read once before the loop, so a
     * listener added during notification is not called this time.
     */
    private void firePaneAdded (ViewPane aoPane)
    {
        int iSize = mvViewListeners.size();
        //
        for (int iIndex = 0;iIndex < iSize;iIndex++)
        {
            ((ViewAreaListener) mvViewListeners.get (iIndex)).paneAdded (new ViewAreaEvent(this,aoPane));
        }
    }

    /**
     * Same pattern as firePaneAdded, for panes removed by a merge.
     */
    private void firePaneRemoved (ViewPane aoPane)
    {
        int iSize = mvViewListeners.size();
        //
        for (int iIndex = 0;iIndex < iSize;iIndex++)
        {
            ((ViewAreaListener) mvViewListeners.get (iIndex)).paneRemoved (new ViewAreaEvent(this,aoPane));
        }
    }

    /**
     * Passing the node that is already installed does nothing, so the layout is not reloaded.
     * Passing null detaches the old node and leaves persistence off.
     */
    public void setPreferences (Preferences aoPreferences,Preferences aoDefaultPreferences)
    {
        if (aoPreferences == moPreferences)
        {
            return;
        }
        //
        if (moPreferences != null)
        {
            // The change listener is removed from the old node before switching, so edits to the
            // old node no longer reach this area.
            moPreferences.removePreferenceChangeListener (moPreferenceChangeHandler);
        }
        //
        moPreferences = aoPreferences;
        //
        if (moPreferences != null)
        {
            // The layout is loaded from the new node before the change handler is attached to it.
            loadPreferences (aoPreferences,aoDefaultPreferences);
            //
            moPreferenceChangeHandler.init (aoPreferences,aoDefaultPreferences);
        }
    }

    /**
     * Saves first, so the returned node describes the current layout, including splits and merges
     * made since the last write.
     */
    public Preferences getPreferences()
    {
        savePreferences();
        //
        return (moPreferences);
    }

    /**
     * Replaces every pane, header and divider with those described in the node, falling back to
     * aoDefaultPreferences through PreferenceEngine for missing values.
     */
    private void loadPreferences (Preferences aoPreferences,Preferences aoDefaultPreferences)
    {
        if (aoPreferences == null)
        {
            return;
        }
        //
        PreferenceEngine oPreferenceEngine = PreferenceEngine.get();
        //
        int iPaneCount = oPreferenceEngine.getIntegerValue (aoPreferences,"viewarea.pane.count",aoDefaultPreferences);
        int iSelectedPane = oPreferenceEngine.getIntegerValue (aoPreferences,"viewarea.pane.active",aoDefaultPreferences);
        int iDefaultPane = oPreferenceEngine.getIntegerValue (aoPreferences,"viewarea.pane.default",aoDefaultPreferences);
        //
        if (iPaneCount == 0)
        {
            // With a stored pane count of 0 the current in-memory layout is written out instead,
            // so a new node starts with the layout already on screen.
            savePreferences();
            //
            return;
        }
        //
        // Prepare for new panes
        //
        int iOldPaneCount = mvViewPanes.size();
        //
        for (int iIndex = 0;iIndex < iOldPaneCount;iIndex++)
        {
            // Entry 0 is taken each time because every removal shifts the Vector down; the loop
            // count is fixed beforehand so each old pane is removed once. No paneRemoved events
            // are fired.
            ViewPane oPane = (ViewPane) mvViewPanes.get (0);
            //
            removeViewPane (oPane);
        }
        //
        int iOldHeaderCount = mvViewHeaders.size();
        //
        for (int iIndex = 0;iIndex < iOldHeaderCount;iIndex++)
        {
            // Headers are cleared the same way, by always removing the first entry.
            ViewHeader oHeader = (ViewHeader) mvViewHeaders.get (0);
            //
            removeViewHeader (oHeader);
        }
        //
        int iOldDividerCount = mvViewDividers.size();
        //
        for (int iIndex = 0;iIndex < iOldDividerCount;iIndex++)
        {
            // Dividers are cleared last, again by removing the first entry each time.
            ViewDivider oDivider = (ViewDivider) mvViewDividers.get (0);
            //
            removeViewDivider (oDivider);
        }
        //
        // Create the dividers
        //
        ViewDivider oDivider = null;
        //
        int iDividerCount = iPaneCount - 1;
        //
        int[] aDividerA = new int[iDividerCount];
        // Splits add one pane and one divider, and merges remove one of each, starting from one
        // pane and no dividers. A layout saved here therefore has one divider fewer than panes:
        // for example, 4 panes read viewdivider-0 to viewdivider-2.
        int[] aDividerB = new int[iDividerCount];
        //
        for (int iIndex = 0;iIndex < iDividerCount;iIndex++)
        {
            // Any orientation string other than vertical, including the default when none is
            // stored, gives a HORIZONTAL divider.
            Preferences oDividerPreferences = aoPreferences.node ("viewdivider-" + iIndex);
            Preferences oDividerDefaultPreferences = aoDefaultPreferences.node ("viewdivider-" + iIndex);
            //
            int iOrientation = ("vertical".equals (oPreferenceEngine.getStringValue (oDividerPreferences,"orientation",oDividerDefaultPreferences,"vertical"))) ? 
                VERTICAL : 
                HORIZONTAL;
            //
            double dA = oPreferenceEngine.getDecimalValue (oDividerPreferences,"start",oDividerDefaultPreferences,-1.0);
            double dB = oPreferenceEngine.getDecimalValue (oDividerPreferences,"end",oDividerDefaultPreferences,-1.0);
            //
            double dLocation = oPreferenceEngine.getDecimalValue (oDividerPreferences,"location",oDividerDefaultPreferences,-1.0);
            //
            int iDividerA = oPreferenceEngine.getIntegerValue (oDividerPreferences,"a",oDividerDefaultPreferences,-1);
            int iDividerB = oPreferenceEngine.getIntegerValue (oDividerPreferences,"b",oDividerDefaultPreferences,-1);
            //
            oDivider = moViewAreaFactory.createViewDivider (iOrientation);
            // The a and b indices are buffered in the arrays rather than resolved now, because a
            // divider may link to one with a higher index that has not been created yet.
            oDivider.mdLocation = dLocation;
            oDivider.mdA = dA;
            oDivider.mdB = dB;
            //
            aDividerA[iIndex] = iDividerA;
            aDividerB[iIndex] = iDividerB;
            //
            addViewDivider (oDivider);
        }
        //
        for (int iIndex = 0;iIndex < iDividerCount;iIndex++)
        {
            // Second pass: every divider now exists, so the buffered indices can be turned into
            // references.
            oDivider = (ViewDivider) mvViewDividers.get (iIndex);
            //
            int iDividerA = aDividerA[iIndex];
            int iDividerB = aDividerB[iIndex];
            //
            ViewDivider oDividerA = (iDividerA < 0) ? null : (ViewDivider) mvViewDividers.get (iDividerA);
            // A negative index means no end divider, and the link is set to null.
            ViewDivider oDividerB = (iDividerB < 0) ? null : (ViewDivider) mvViewDividers.get (iDividerB);
            //
            oDivider.moDividerA = oDividerA;
            oDivider.moDividerB = oDividerB;
        }
        //
        // Create the panes
        //
        for (int iIndex = 0;iIndex < iPaneCount;iIndex++)
        {
            // Each pane gets a new header from the factory and is handed its own preference node
            // before its coordinates are set and it is added.
            Preferences oViewPanePreferences = aoPreferences.node ("viewpane-" + iIndex);
            Preferences oViewPaneDefaultPreferences = aoDefaultPreferences.node ("viewpane-" + iIndex);
            //
            double dX1 = oPreferenceEngine.getDecimalValue (oViewPanePreferences,"x1",oViewPaneDefaultPreferences,-1.0);
            double dY1 = oPreferenceEngine.getDecimalValue (oViewPanePreferences,"y1",oViewPaneDefaultPreferences,-1.0);
            double dX2 = oPreferenceEngine.getDecimalValue (oViewPanePreferences,"x2",oViewPaneDefaultPreferences,-1.0);
            double dY2 = oPreferenceEngine.getDecimalValue (oViewPanePreferences,"y2",oViewPaneDefaultPreferences,-1.0);
            //
            int iNorth = oPreferenceEngine.getIntegerValue (oViewPanePreferences,"n",oViewPaneDefaultPreferences,-1);
            int iEast = oPreferenceEngine.getIntegerValue (oViewPanePreferences,"e",oViewPaneDefaultPreferences,-1);
            int iSouth = oPreferenceEngine.getIntegerValue (oViewPanePreferences,"s",oViewPaneDefaultPreferences,-1);
            int iWest = oPreferenceEngine.getIntegerValue (oViewPanePreferences,"w",oViewPaneDefaultPreferences,-1);
            //
            ViewHeader oHeader = addViewHeader (moViewAreaFactory.createViewHeader());
            //
            ViewPane oPane = moViewAreaFactory.createViewPane (oHeader);
            //
            oPane.setPreferences (oViewPanePreferences,oViewPaneDefaultPreferences);
            //
            oPane.mdX1 = dX1;
            oPane.mdY1 = dY1;
            oPane.mdX2 = dX2;
            oPane.mdY2 = dY2;
            //
            addViewPane (oPane);
            //
            if (iNorth >= 0)
            {
                // A non-negative n index links the pane to that divider as its north neighbour and
                // records the pane in the divider's mvPanesB list; -1 leaves the north link unset.
                oDivider = (ViewDivider) mvViewDividers.get (iNorth);
                //
                oPane.moNorthDivider = oDivider;
                //
                // Add the PaneB relative to divider
                //
                int iPeer = 0;
                //
                int iCount = oDivider.mvPanesB.size();
                //
                int iPeerIndex = 0;
                //
                if (iPeerIndex < iCount)
                {
                    ViewPane oPeer = (ViewPane) oDivider.mvPanesB.get (iPeerIndex);
                    //
                    if (oPeer.mdX2 <= oPane.mdX1)
                    {
                        iPeer = iPeerIndex;
                    }
                }
                //
                oDivider.mvPanesB.add (iPeer,oPane);
            }
            //
            if (iEast >= 0)
            {
                // The e index links the east divider and adds the pane to that divider's mvPanesA
                // list.
                oDivider = (ViewDivider) mvViewDividers.get (iEast);
                //
                oPane.moEastDivider = oDivider;
                //
                // Add the PaneA relative to divider
                //
                int iPeer = 0;
                //
                int iCount = oDivider.mvPanesA.size();
                //
                int iPeerIndex = 0;
                //
                if (iPeerIndex < iCount)
                {
                    ViewPane oPeer = (ViewPane) oDivider.mvPanesA.get (iPeerIndex);
                    //
                    if (oPeer.mdY2 <= oPane.mdY1)
                    {
                        iPeer = iPeerIndex;
                    }
                }
                //
                oDivider.mvPanesA.add (iPeer,oPane);
            }
            //
            if (iSouth >= 0)
            {
                // The s index links the south divider and adds the pane to its mvPanesA list.
                oDivider = (ViewDivider) mvViewDividers.get (iSouth);
                //
                oPane.moSouthDivider = oDivider;
                //
                // Add the PaneA relative to divider
                //
                int iPeer = 0;
                //
                int iCount = oDivider.mvPanesA.size();
                //
                int iPeerIndex = 0;
                //
                if (iPeerIndex < iCount)
                {
                    ViewPane oPeer = (ViewPane) oDivider.mvPanesA.get (iPeerIndex);
                    //
                    if (oPeer.mdX2 <= oPane.mdX1)
                    {
                        iPeer = iPeerIndex;
                    }
                }
                //
                oDivider.mvPanesA.add (iPeer,oPane);
            }
            //
            if (iWest >= 0)
            {
                // The w index links the west divider and adds the pane to its mvPanesB list.
                oDivider = (ViewDivider) mvViewDividers.get (iWest);
                //
                oPane.moWestDivider = oDivider;
                //
                // Add the PaneB relative to divider
                //
                int iPeer = 0;
                //
                int iCount = oDivider.mvPanesB.size();
                //
                int iPeerIndex = 0;
                //
                if (iPeerIndex < iCount)
                {
                    ViewPane oPeer = (ViewPane) oDivider.mvPanesB.get (iPeerIndex);
                    //
                    if (oPeer.mdY2 <= oPane.mdY1)
                    {
                        iPeer = iPeerIndex;
                    }
                }
                //
                oDivider.mvPanesB.add (iPeer,oPane);
            }
        }
        //
        // Set the default pane
        //
        if (iDefaultPane >= 0)
        {
            // The default is restored before the selection. Each is skipped when its stored index
            // is negative, which is what savePreferences writes when there is none.
            setDefaultViewPane ((ViewPane) mvViewPanes.get (iDefaultPane));
        }
        //
        // Now set the selected pane
        //
        if (iSelectedPane >= 0)
        {
            setSelectedViewPane ((ViewPane) mvViewPanes.get (iSelectedPane));
        }
    }

    /**
     * Rewrites the whole layout rather than patching it, because merges renumber panes and
     * dividers, and nodes for higher numbers would otherwise remain. A BackingStoreException while
     * clearing is logged, and the new values are still written.
     */
    private void savePreferences()
    {
        if (moPreferences == null)
        {
            return;
        }
        //
        // Pull out old settings
        //
        try 
        {
            // Panes are detached from their nodes first so that none keeps using a node that is
            // about to be removed.
            int iPaneCount = mvViewPanes.size();
            
            for (int iIndex = 0;iIndex < iPaneCount;iIndex++)
            {
                ((ViewPane) mvViewPanes.get (iIndex)).setPreferences (null,null);
            }
            //
            String[] aKeys = moPreferences.keys();
            
            for (int iIndex = 0;iIndex < aKeys.length;iIndex++)
            {
                // Only keys with the viewarea prefix are removed; other keys in the node are kept.
                if (aKeys[iIndex].startsWith ("viewarea"))
                {
                    moPreferences.remove (aKeys[iIndex]);
                }
            }
            //
            String[] aNodeNames = moPreferences.childrenNames();
            //
            for (int iIndex = 0;iIndex < aNodeNames.length;iIndex++)
            {
                // Every viewpane-N and viewdivider-N child node is removed before the current ones
                // are written under fresh indices.
                if (aNodeNames[iIndex].startsWith ("viewpane"))
                {
                    moPreferences.node (aNodeNames[iIndex]).removeNode();
                }
                
                if (aNodeNames[iIndex].startsWith ("viewdivider"))
                {
                    moPreferences.node (aNodeNames[iIndex]).removeNode();
                }
            }
        }
        catch (BackingStoreException aoException)
        {
            Log.write (2,aoException);
        }
        //
        //
        moPreferences.putInt ("viewarea.pane.count",mvViewPanes.size());
        // indexOf gives -1 when the selected or default pane is null or not in the Vector, so
        // loadPreferences skips it.
        moPreferences.putInt ("viewarea.pane.active",mvViewPanes.indexOf (moSelectedPane));
        moPreferences.putInt ("viewarea.pane.default",mvViewPanes.indexOf (moDefaultPane));
        //
        // Save the dividers
        //
        int iDividerCount = mvViewDividers.size();
        //
        for (int iIndex = 0;iIndex < iDividerCount;iIndex++)
        {
            // Each divider is written under its current Vector index, with its orientation stored
            // as the words vertical or horizontal.
            ViewDivider oDivider = (ViewDivider) mvViewDividers.get (iIndex);
            //
            Preferences oDividerPreferences = moPreferences.node ("viewdivider-" + iIndex);
            //
            oDividerPreferences.put ("orientation",(oDivider.miOrientation == VERTICAL) ? "vertical" : "horizontal");
            //
            oDividerPreferences.putDouble ("start",oDivider.mdA);
            oDividerPreferences.putDouble ("end",oDivider.mdB);
            oDividerPreferences.putDouble ("location",oDivider.mdLocation);
            //
            int iDividerA = mvViewDividers.indexOf (oDivider.moDividerA);
            // The end dividers are saved as Vector indices; a null or removed end divider is saved
            // as -1.
            int iDividerB = mvViewDividers.indexOf (oDivider.moDividerB);
            //
            oDividerPreferences.putInt ("a",(iDividerA < 0) ? -1 : iDividerA);
            oDividerPreferences.putInt ("b",(iDividerB < 0) ? -1 : iDividerB);
        }
        //
        // Save the panes
        //
        int iPaneCount = mvViewPanes.size();
        //
        for (int iIndex = 0;iIndex < iPaneCount;iIndex++)
        {
            //
            ViewPane oPane = (ViewPane) mvViewPanes.get (iIndex);
            //
            Preferences oPanePreferences = moPreferences.node ("viewpane-" + iIndex);
            //
            oPane.setPreferences (oPanePreferences,null);
            //
            oPanePreferences.putDouble ("x1",oPane.mdX1);
            // Each pane is re-attached to its new node before its coordinates, as fractions of the
            // area, are written.
            oPanePreferences.putDouble ("y1",oPane.mdY1);
            oPanePreferences.putDouble ("x2",oPane.mdX2);
            oPanePreferences.putDouble ("y2",oPane.mdY2);
            //
            int iNorth = mvViewDividers.indexOf (oPane.moNorthDivider);
            // Divider links are stored as indices in mvViewDividers, with -1 for no divider,
            // matching what loadPreferences expects.
            int iEast = mvViewDividers.indexOf (oPane.moEastDivider);
            int iSouth = mvViewDividers.indexOf (oPane.moSouthDivider);
            int iWest = mvViewDividers.indexOf (oPane.moWestDivider);
            //
            oPanePreferences.putInt ("n",(iNorth < 0) ? -1 : iNorth);
            oPanePreferences.putInt ("e",(iEast < 0) ? -1 : iEast);
            oPanePreferences.putInt ("s",(iSouth < 0) ? -1 : iSouth);
            oPanePreferences.putInt ("w",(iWest < 0) ? -1 : iWest);
        }
    }
    /**
    * Overridden from JComponent
    */
    public void updateUI()
    {
        // The look and feel values are reloaded before delegating, so a change of look and feel
        // replaces the fonts and colours set in the constructor.
        setLookAndFeelValues();
        //
        super.updateUI();
    }
    /**
    * Sets the colors specific to the look and feel of 
    * this <code>ViewArea</code>
    */
    private void setLookAndFeelValues()
    {
        // InternalFrame keys are tried first and the older caption keys second; if both are
        // missing, the setter receives null.
        Font oFont = UIManager.getFont ("InternalFrame.titleFont");
        //
        if (oFont == null)
        {
            // fall back to the caption font
            //
            oFont = UIManager.getFont ("captionFont");
        }
        //        
        setFont (oFont);
        //
        setForeground (Color.black);
        // Foreground and background are fixed at black and white, whatever the look and feel.
        setBackground (Color.white);
        //
        Color oHeaderForeground = UIManager.getColor ("InternalFrame.inactiveTitleForeground");
        //
        if (oHeaderForeground == null)
        {
            // fall back to the caption color
            //
            oHeaderForeground = UIManager.getColor ("inactiveCaptionText");
        }        
        //
        setHeaderForeground (oHeaderForeground);
        //
        Color oHeaderBackground = UIManager.getColor ("InternalFrame.inactiveTitleBackground");
        //
        if (oHeaderBackground == null)
        {
            // fall back to the caption color
            //
            oHeaderBackground = UIManager.getColor ("inactiveCaption");
        }        
        //
        setHeaderBackground (oHeaderBackground);
        //
        Color oHeaderSelectedForeground = UIManager.getColor ("InternalFrame.activeTitleForeground");
        //
        if (oHeaderSelectedForeground == null)
        {
            // fall back to the caption color
            //
            oHeaderSelectedForeground = UIManager.getColor ("activeCaptionText");
        }        
        //
        setHeaderSelectedForeground (oHeaderSelectedForeground);
        //
        Color oHeaderSelectedBackground = UIManager.getColor ("InternalFrame.activeTitleBackground");
        //
        if (oHeaderSelectedBackground == null)
        {
            // fall back to the caption color
            //
            oHeaderSelectedBackground = UIManager.getColor ("activeCaption");
        }        
        //
        setHeaderSelectedBackground (oHeaderSelectedBackground);
        //
        Color oDividerForeground = UIManager.getColor ("InternalFrame.inactiveTitleForeground");
        //
        if (oDividerForeground == null)
        {
            // fall back to the caption color
            //
            oDividerForeground = UIManager.getColor ("inactiveCaptionText");
        }        
        //
        setDividerForeground (oDividerForeground);
        //
        Color oDividerBackground = UIManager.getColor ("InternalFrame.inactiveTitleBackground");
        //
        if (oDividerBackground == null)
        {
            // fall back to the caption color
            //
            oDividerBackground = UIManager.getColor ("inactiveCaption");
        }        
        //
        setDividerBackground (oDividerBackground);
    }
    /**
    * Returns a <code>Rectangle</code> bounding the area inside the 
    * specified <code>JComponent</code>
    */
    private Rectangle getInsideBounds (JComponent aoComponent)
    {
        // Example: bounds (10, 20, 100, 50) with insets of 5 on every side give (15, 25, 90, 40),
        // still in the parent's coordinates.
        Rectangle oBounds = aoComponent.getBounds();
        //
        Insets oInsets = aoComponent.getInsets();
        //
        return (new Rectangle (oBounds.x + oInsets.left,
                                oBounds.y + oInsets.top,
                                oBounds.width - (oInsets.left + oInsets.right),
                                oBounds.height - (oInsets.top + oInsets.bottom)));
    }
    /**
    * Returns the Dimensions of the internal pane less the insets specific to 
    * the orientation of the <code>ViewArea</code>
    */
    private Dimension getInternalPaneSize (ViewPane aoPane)
    {
        // Only the inset on the side named by the orientation is removed. Example: with NORTH, a
        // 200×120 pane with a top inset of 20 gives 200×100. moveDivider uses this size as the
        // most a pane can shrink.
        Rectangle oBounds = aoPane.getBounds();
        //
        Insets oInsets = aoPane.getInsets();
        //
        int iWidth = oBounds.width;
        int iHeight = oBounds.height;
        //
        switch (miOrientation)
        {
            // With an orientation other than these four, the bounds are returned unreduced;
            // setOrientation accepts only these four.
            case (NORTH):
            {
                iHeight = iHeight - oInsets.top;
                break;
            }
            case (EAST):
            {
                iWidth = iWidth - oInsets.right;
                break;
            }
            case (SOUTH):
            {
                iHeight = iHeight - oInsets.bottom;
                break;
            }
            case (WEST):
            {
                iWidth = iWidth - oInsets.left;
                break;
            }
        }
        //
        return (new Dimension (iWidth,iHeight));
    }
    /**
    * A ViewPaneListener that stores the bounds of a ViewPane when it is resized
    */
    private class ViewPaneHandler extends ViewPaneAdapter
    {
        /**
        * Called when the contents of the ViewPane have resized
        */
        public void paneResized (ViewPaneEvent aoEvent)
        {
            // Does nothing while no node is installed. Otherwise it overwrites the pane's x1, y1,
            // x2 and y2 under its current index, so a divider move that resizes panes is persisted
            // pane by pane.
            if (moPreferences == null)
            {
                return;
            }
            //
            ViewPane oPane = aoEvent.getViewPane();
            //
            int iIndex = mvViewPanes.indexOf (oPane);
            //
            Preferences oPanePreferences = moPreferences.node ("viewpane-" + iIndex);
            //
            oPanePreferences.putDouble ("x1",oPane.mdX1);
            oPanePreferences.putDouble ("y1",oPane.mdY1);
            oPanePreferences.putDouble ("x2",oPane.mdX2);
            oPanePreferences.putDouble ("y2",oPane.mdY2);
        }
    }
    /**
    * The class <code>DefaultViewPaneAction</code> makes the selected
    * <code>ViewPane</code> the default one
    */
    public static class DefaultViewPaneAction extends AbstractAction
    {
        private final ViewArea viewArea;
        /**
        * Constructs a DefaultViewPaneAction
        */
        public DefaultViewPaneAction (ViewArea viewArea)
        {
            this.viewArea = viewArea;
        }
        /**
        * Overridden from <code>AbstractAction</code>
        */
        public void actionPerformed (ActionEvent aoEvent)
        {
            // When nothing is selected, setDefaultViewPane receives null and leaves the default
            // unchanged.
            viewArea.setDefaultViewPane (viewArea.getSelectedViewPane());
        }
    }

    public static class SplitVerticalAction extends AbstractAction
    {
        private final ViewArea viewArea;
        /**
        * Constructs a SplitVerticalAction
        */
        public SplitVerticalAction (ViewArea viewArea)
        {
            this.viewArea = viewArea;
        }

        public void actionPerformed (ActionEvent aoEvent)
        {
            // The new pane returned by the split is dropped; a vetoed or invalid split simply
            // leaves the layout unchanged.
            viewArea.splitVertical (viewArea.getSelectedViewPane());
        }
    }

    public static class SplitHorizontalAction extends AbstractAction
    {
        private final ViewArea viewArea;
        /**
        * Constructs a SplitHorizontalAction
        */
        public SplitHorizontalAction (ViewArea viewArea)
        {
            this.viewArea = viewArea;
        }

        public void actionPerformed (ActionEvent aoEvent)
        {
            // Splits the selected pane at its midpoint, adding the new pane to the east.
            viewArea.splitHorizontal (viewArea.getSelectedViewPane());
        }
    }

    public static class MergeNorthAction extends AbstractAction
    {
        private final ViewArea viewArea;
        /**
        * Constructs a MergeNorthAction
        */
        public MergeNorthAction (ViewArea viewArea)
        {
            this.viewArea = viewArea;
        }

        public void actionPerformed (ActionEvent aoEvent)
        {
            // The boolean result is dropped, so a merge that has no matching neighbour does
            // nothing visible.
            viewArea.mergeNorth (viewArea.getSelectedViewPane());
        }
    }

    public static class MergeEastAction extends AbstractAction
    {
        private final ViewArea viewArea;
        /**
        * Constructs a MergeEastAction
        */
        public MergeEastAction (ViewArea viewArea)
        {
            this.viewArea = viewArea;
        }

        public void actionPerformed (ActionEvent aoEvent)
        {
            viewArea.mergeEast (viewArea.getSelectedViewPane());
        }
    }

    public static class MergeSouthAction extends AbstractAction
    {
        private final ViewArea viewArea;
        /**
        * Constructs a MergeSouthAction
        */
        public MergeSouthAction (ViewArea viewArea)
        {
            this.viewArea = viewArea;
        }

        public void actionPerformed (ActionEvent aoEvent)
        {
            viewArea.mergeSouth (viewArea.getSelectedViewPane());
        }
    }

    public static class MergeWestAction extends AbstractAction
    {
        private final ViewArea viewArea;
        /**
        * Constructs a MergeWestAction
        */
        public MergeWestAction (ViewArea viewArea)
        {
            this.viewArea = viewArea;
        }

        public void actionPerformed (ActionEvent aoEvent)
        {
            viewArea.mergeWest (viewArea.getSelectedViewPane());
        }
    }

    public static class MoveNorthEdgeAction extends AbstractAction
    {
        private final ViewArea viewArea;
        /**
        * Constructs a MoveNorthEdgeAction
        */
        public MoveNorthEdgeAction (ViewArea viewArea)
        {
            this.viewArea = viewArea;
        }

        public void actionPerformed (ActionEvent aoEvent)
        {
            // Example with the constructor defaults: in NORTH orientation the north edge moves by
            // the 10-pixel header step, while in any other orientation it uses the 5-pixel divider
            // step.
            viewArea.moveNorthEdge (viewArea.getSelectedViewPane(),
                                    (viewArea.miOrientation == ViewArea.NORTH) ? viewArea.miHeaderMovementSize : viewArea.miDividerMovementSize);
        }
    }

    public static class MoveEastEdgeAction extends AbstractAction
    {
        private final ViewArea viewArea;
        /**
        * Constructs a MoveEastEdgeAction
        */
        public MoveEastEdgeAction (ViewArea viewArea)
        {
            this.viewArea = viewArea;
        }

        public void actionPerformed (ActionEvent aoEvent)
        {
           // The header step is used only when the orientation is EAST; otherwise the divider step
           // is used.
           viewArea.moveEastEdge (viewArea.getSelectedViewPane(),
                                    (viewArea.miOrientation == ViewArea.EAST) ? viewArea.miHeaderMovementSize : viewArea.miDividerMovementSize);
        }
    }

    public static class MoveSouthEdgeAction extends AbstractAction
    {
        private final ViewArea viewArea;
        /**
        * Constructs a MoveSouthEdgeAction
        */
        public MoveSouthEdgeAction (ViewArea viewArea)
        {
            this.viewArea = viewArea;
        }

        public void actionPerformed (ActionEvent aoEvent)
        {
            // SOUTH orientation selects the header step for the south edge; otherwise the divider
            // step is used.
            viewArea.moveSouthEdge (viewArea.getSelectedViewPane(),
                                    (viewArea.miOrientation == ViewArea.SOUTH) ? viewArea.miHeaderMovementSize : viewArea.miDividerMovementSize);
        }
    }

    public static class MoveWestEdgeAction extends AbstractAction
    {
        private final ViewArea viewArea;
        /**
        * Constructs a MoveWestEdgeAction
        */
        public MoveWestEdgeAction (ViewArea viewArea)
        {
            this.viewArea = viewArea;
        }

        public void actionPerformed (ActionEvent aoEvent)
        {
            // WEST orientation selects the header step for the west edge; otherwise the divider
            // step is used.
            viewArea.moveWestEdge (viewArea.getSelectedViewPane(),
                                    (viewArea.miOrientation == ViewArea.WEST) ? viewArea.miHeaderMovementSize : viewArea.miDividerMovementSize);
        }
    }

    public static class OrientNorthAction extends AbstractAction
    {
        private final ViewArea viewArea;
        /**
        * Constructs an OrientNorthAction
        */
        public OrientNorthAction (ViewArea viewArea)
        {
            this.viewArea = viewArea;
        }

        public void actionPerformed (ActionEvent aoEvent)
        {
            // The message is logged before the change, even when the orientation is already NORTH
            // and setOrientation returns early.
            Log.write (6,"Organizer orientation set to: NORTH");
            //
            viewArea.setOrientation (ViewArea.NORTH);
        }
    }

    public static class OrientEastAction extends AbstractAction
    {
        private final ViewArea viewArea;
        /**
        * Constructs an OrientEastAction
        */
        public OrientEastAction (ViewArea viewArea)
        {
            this.viewArea = viewArea;
        }

        public void actionPerformed (ActionEvent aoEvent)
        {
            Log.write (6,"Organizer orientation set to: EAST");
            //
            viewArea.setOrientation (ViewArea.EAST);
        }
    }

    public static class OrientSouthAction extends AbstractAction
    {
        private final ViewArea viewArea;
        /**
        * Constructs an OrientSouthAction
        */
        public OrientSouthAction (ViewArea viewArea)
        {
            this.viewArea = viewArea;
        }

        public void actionPerformed (ActionEvent aoEvent)
        {
            Log.write (6,"Organizer orientation set to: SOUTH");
            //
            viewArea.setOrientation (ViewArea.SOUTH);
        }
    }

    public static class OrientWestAction extends AbstractAction
    {
        private final ViewArea viewArea;
        /**
        * Constructs an OrientWestAction
        */
        public OrientWestAction (ViewArea viewArea)
        {
            this.viewArea = viewArea;
        }

        public void actionPerformed (ActionEvent aoEvent)
        {
            Log.write (6,"Organizer orientation set to: WEST");
            //
            viewArea.setOrientation (ViewArea.WEST);
        }
    }

    public static class CloseWorkpaneAction extends AbstractAction
    {
        private final ViewArea viewArea;
        /**
        * Constructs a CloseWorkpaneAction
        */
        public CloseWorkpaneAction (ViewArea viewArea)
        {
            this.viewArea = viewArea;
        }

        public void actionPerformed (ActionEvent aoEvent)
        {
            // When nothing is selected, closePane returns false and nothing happens.
            viewArea.closePane (viewArea.getSelectedViewPane());
        }
    }
    /**
     * Listens on the installed preferences node; setPreferences attaches it to each new node and
     * detaches it from the old one.
     */
    private class PreferenceChangeHandler implements PreferenceChangeListener
    {
        /**
        * Called to initialize
        */
        public void init (Preferences aoPreferences,Preferences aoDefaultPreferences)
        {
            // Registers only on the main node; the defaults node passed in is not listened to.
            aoPreferences.addPreferenceChangeListener (this);
        }

        public void preferenceChange (PreferenceChangeEvent aoEvent)
        {
            Preferences oPreferences = aoEvent.getNode();
            //
            String sNodeName = oPreferences.absolutePath();
            //
            String sKey = aoEvent.getKey();
            String sNewValue = aoEvent.getNewValue();
            //
            if (oPreferences == moPreferences)
            {
            }
        }
    }
}
