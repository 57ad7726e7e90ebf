/*
 * Loads preference definitions from an XML resource into a tree of groups and preference nodes,
 * and answers typed lookups against the user's java.util.prefs store, falling back to the defaults
 * found in that XML. The single engine owns the tree root, a defaults table and one SAX handler;
 * start parses "preferences.xml" through the handler, which builds groups under its own root and
 * records every default text in the engine's table. After that, getPreferences maps an application
 * path such as "/program" to a node under the root path, and the getters read the stored text or
 * the recorded default. The root path chosen by getRootPath is used both when defaults are
 * recorded and when nodes are opened, so both must agree for lookups to find their defaults.
 */
package meltevel;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;
import java.util.prefs.BackingStoreException;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;
import java.util.prefs.Preferences;

import meltevel.gui.IconCache;
import meltevel.log.Log;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The <code>PreferenceEngine</code> class provides application preference data and
 * support.
 */

public final class PreferenceEngine {

    /**
     * Created on the first call to get and kept for the life of the class.
     */
    private static PreferenceEngine moInstance;

    private final static String ROOT = "/meltevel";
    private final static String DEVEL = "/novaworxdev";

    /**
     * Tree handed out by getPreferenceRoot; parsed groups are added to it as children.
     */
    private PreferenceGroup moPreferenceRoot;
    /**
     * One handler for every parse, so its own root keeps the groups of all streams parsed so far.
     */
    private PreferenceHandler moPreferenceHandler;
    /**
     * Maps "root + path + ':' + name" to the default text. For path "/program" and name "width"
     * the key is "/meltevel/program:width", which matches absolutePath() + ":" + name of the node
     * returned by getPreferences("/program").
     */
    private Hashtable mhDefaults;

    /**
     * Single access point.
     */
    public static PreferenceEngine get() {
        // Lazy creation: the constructor runs only on the first call.
        if (moInstance == null)
            moInstance = new PreferenceEngine();

        return moInstance;
    }

    /**
     * Constructor. Create a new preference engine.
     */
    private PreferenceEngine() {
        moPreferenceRoot = new PreferenceGroup();
        mhDefaults = new Hashtable();
        // The handler receives this engine so its end-of-element code can write into mhDefaults.
        moPreferenceHandler = new PreferenceHandler(this);
    }

    /**
     * Start the preference engine and prepare it for use.
     */
    public void start()
    {
        // Must run before any default lookup, since mhDefaults is only filled while the XML is
        // parsed.
        addDefaultPreferences();
    }

    /**
     * Stop the preference engine and clean up resources.
     */
    public void stop()
    {
        // Flush covers the node for "/program" and its descendants; nodes such as "/interface" or
        // "/keymap" sit outside that subtree.
        Preferences oProgramPreferences = getPreferences(PreferenceKey.PROGRAM);
        try {
            oProgramPreferences.flush();
        }
        catch (BackingStoreException level2) {
            // A failed flush is logged and stop still returns normally.
            Log.write(Log.ERROR, level2);
        }
    }

    /**
     * Return the preference root path.
     */
    public String getRootPath()
    {
        // Example: for "/program/frame" the node opened is "/novaworxdev/program/frame" in
        // development mode and "/meltevel/program/frame" otherwise.
        if (MainEngine.get().isDevel()) return DEVEL;

        return ROOT;
    }

    /**
     * Initialize and update a preference.
     */
    public void initPreference(Preferences aoPreferences, String asKey, PreferenceChangeListener aoListener)
    {
        // Uses the two-argument lookup, which logs a warning and a debug trace when no default was
        // recorded.
        String sDefault = getDefaultValue(aoPreferences, asKey);
        // Calls the listener once, synchronously, with the stored value or the default, so it can
        // apply the current setting; the listener is not registered on the node here.
        aoListener.preferenceChange(new PreferenceChangeEvent(aoPreferences, asKey, aoPreferences.get(asKey, sDefault)));
    }

    /**
     * Initialize and update a preference.
     */
    public void initPreference(Preferences aoPreferences, String asKey, PreferenceChangeListener aoListener, Preferences aoDefaultPreferences)
    {
        // Same as the three-argument form, but a missing default is also looked for under the
        // fallback node.
        String sDefault = getDefaultValue(aoPreferences, asKey, aoDefaultPreferences);
        aoListener.preferenceChange(new PreferenceChangeEvent(aoPreferences, asKey, aoPreferences.get(asKey, sDefault)));
    }

    /**
     * Get the preference node specified by the path.
     */
    public Preferences getPreferences(String asKey)
    {
        // A null path gives null with no log entry.
        if (asKey == null) return null;

        // Paths are relative to the root path and must start with "/"; "program" would be refused
        // with a logged error and a stack trace.
        if (!asKey.startsWith("/")) {
            Log.write(Log.ERROR,"Invalid preference path: " + asKey);
            (new Exception()).printStackTrace();
            return null;
        }
        else
            return Preferences.userRoot().node(getRootPath()+asKey);
    }

    /**
     * Get the preference value specified by the node and key.
     */
    public String getStringValue(Preferences aoPreferences, String asKey)
    {
        // Null fallback node: only the node's own defaults are searched.
        return getStringValue(aoPreferences, asKey, null);
    }

    /**
     * Get the preference value specified by the node and key.
     */
    public String getStringValue(Preferences aoPreferences, String asKey, Preferences aoDefaultPreferences)
    {
        // Preferences.get returns the stored text when the key is present, otherwise the recorded
        // default, which may be null when none exists.
        return aoPreferences.get(asKey, getDefaultValue(aoPreferences, asKey, aoDefaultPreferences));
    }

    /**
     * Get the preference value specified by the node and key.
     */
    public String getStringValue(Preferences aoPreferences, String asKey, Preferences aoDefaultPreferences, String asDefault)
    {
        // The caller's asDefault is used only when neither node has a recorded default, so the XML
        // default wins over it.
        return aoPreferences.get(asKey, getDefaultValue(aoPreferences, asKey, aoDefaultPreferences, asDefault));
    }

    /**
     * Get the preference value specified by the node and key.
     */
    public boolean getBooleanValue(Preferences aoPreferences, String asKey)
    {
        return getBooleanValue(aoPreferences, asKey, null);
    }

    /**
     * Get the preference value specified by the node and key.
     */
    public boolean getBooleanValue(Preferences aoPreferences, String asKey, Preferences aoDefaultPreferences)
    {
        // Only the exact text "true" gives true; "TRUE", "yes", any other text or a null result
        // all give false.
        return "true".equals(getStringValue(aoPreferences, asKey, aoDefaultPreferences));
    }

    /**
     * Get the preference value specified by the node and key.
     */
    public boolean getBooleanValue(Preferences aoPreferences, String asKey, Preferences aoDefaultPreferences, boolean abDefault)
    {
        // Example: with nothing stored or recorded and abDefault false, the text "false" is
        // compared and the result is false.
        return "true".equals(getStringValue(aoPreferences, asKey, aoDefaultPreferences, String.valueOf(abDefault)));
    }

    /**
     * Get the preference value specified by the node and key.
     */
    public int getIntegerValue(Preferences aoPreferences, String asKey)
    {
        return getIntegerValue(aoPreferences, asKey, null);
    }

    /**
     * Get the preference value specified by the node and key.
     */
    public int getIntegerValue(Preferences aoPreferences, String asKey, Preferences aoDefaultPreferences)
    {
        // With no stored value and no recorded default, parseInt receives null and throws
        // NumberFormatException; non-numeric stored text throws too.
        return Integer.parseInt(getStringValue(aoPreferences, asKey, aoDefaultPreferences));
    }

    /**
     * Get the preference value specified by the node and key.
     */
    public int getIntegerValue(Preferences aoPreferences, String asKey, Preferences aoDefaultPreferences, int aiDefault)
    {
        // String.valueOf turns the int into text so it passes through the same default chain
        // before being parsed back.
        return Integer.parseInt(getStringValue(aoPreferences, asKey, aoDefaultPreferences, String.valueOf(aiDefault)));
    }

    /**
     * Get the preference value specified by the node and key.
     */
    public double getDecimalValue(Preferences aoPreferences, String asKey)
    {
        return getDecimalValue(aoPreferences, asKey, null);
    }

    /**
     * Get the preference value specified by the node and key.
     */
    public double getDecimalValue(Preferences aoPreferences, String asKey, Preferences aoDefaultPreferences)
    {
        // No stored value and no default gives null here, and parseDouble then throws.
        return Double.parseDouble(getStringValue(aoPreferences, asKey, aoDefaultPreferences));
    }

    /**
     * Get the preference value specified by the node and key.
     */
    public double getDecimalValue(Preferences aoPreferences, String asKey, Preferences aoDefaultPreferences, double adDefault)
    {
        return Double.parseDouble(getStringValue(aoPreferences, asKey, aoDefaultPreferences, String.valueOf(adDefault)));
    }

    /**
     * Get the definition default value.
     */
    public String getDefaultValue(PreferenceNode aoPreference)
    {
        // Reads the value stored on the definition node by endElement when a <default> element
        // closed.
        return aoPreference.get("default");
    }

    /**
     * Get the definition default value.
     */
    public String getDefaultValue(Preferences aoPreferences, String asName)
    {
        // Key matches the form endElement records, e.g. "/meltevel/program:width".
        String sKey = aoPreferences.absolutePath() + ":" + asName, sValue;

        sValue = (String) mhDefaults.get(sKey);

        if (sValue == null) {
            // Absence is logged but not fatal; the caller receives null.
            Log.write(Log.WARN,"No default for: " + sKey);
            Log.write(Log.DEBUG, new Throwable("No default for: " + sKey));
        }

        return sValue;
    }

    /**
     * Get the definition default value.
     */
    public String getDefaultValue(Preferences aoPreferences, String asName, Preferences aoDefaultPreferences)
    {
        String sKey = aoPreferences.absolutePath() + ":" + asName, sValue;

        sValue = (String) mhDefaults.get(sKey);

        // The fallback node is searched only when the node's own key has no entry.
        if (sValue == null && aoDefaultPreferences != null) {
            sKey = aoDefaultPreferences.absolutePath() + ":" + asName;
            sValue = (String) mhDefaults.get(sKey);
        }

        if (sValue == null) {
            // When a fallback node was given, the key in this warning is the fallback key, the
            // last one tried.
            Log.write(Log.WARN, "No default for: " + sKey);
        }

        return sValue;
    }

    /**
     * Get the definition default value.
     */
    public String getDefaultValue(Preferences aoPreferences, String asName, Preferences aoDefaultPreferences, String asDefault)
    {
        String sKey = aoPreferences.absolutePath() + ":" + asName, sValue;

        sValue = (String) mhDefaults.get(sKey);
        // Same two-step search as above, but a miss ends in asDefault and is not logged.
        if (sValue == null && aoDefaultPreferences != null) {
            sKey = aoDefaultPreferences.absolutePath() + ":" + asName;
            sValue = (String) mhDefaults.get(sKey);
        }

        if (sValue == null)
            sValue = asDefault;

        return sValue;
    }

    /**
     * Get the preference root.
     */
    public PreferenceGroup getPreferenceRoot()
    {
        return moPreferenceRoot;
    }


    /**
     * Reads the bundled definitions; on any IOException it logs and returns, leaving the tree and
     * the defaults table empty.
     */
    private void addDefaultPreferences()
    {
        InputStream oStream;
        PreferenceGroup oFirstNode;

        try {
            // The Class object is looked up once and cached in preferenceEngineClass.
            // "preferences.xml" resolves next to this class in the meltevel package.
            oStream = (preferenceEngineClass == null ? (preferenceEngineClass = PreferenceEngine.classForName("meltevel.PreferenceEngine")) : preferenceEngineClass).getResourceAsStream("preferences.xml");

            // getResourceAsStream signals a missing resource with null, turned here into an
            // IOException so the single catch handles both cases.
            if (oStream == null) {
                throw new IOException("Preference data not found.");
            }

            addPreferences(moPreferenceRoot, oStream);
        }
        catch (IOException level2) {
            Log.write(Log.ERROR, level2);
            return;
        }
        oFirstNode = (PreferenceGroup) moPreferenceRoot.getChild(0);
    }

    /**
     * Add the preferences from the stream.
     */
    public void addPreferences(InputStream aoStream) throws IOException
    {
        // Parsed groups go under the engine's own root.
        addPreferences(moPreferenceRoot, aoStream);
    }

    /**
     * Add the preferences from the stream.
     */
    public void addPreferences(PreferenceGroup aoNode, InputStream aoStream) throws IOException
    {
        PreferenceGroup[] aGroups;
        PreferenceGroup oGroup;

        // A null stream is ignored without an error.
        if (aoStream == null) return;

        // Parsing fills the handler's root and the engine's defaults table as each element closes.
        XMLParser.parse(aoStream, moPreferenceHandler, "");

        // The handler is shared, so this array holds every top-level group it has built so far,
        // from this stream and from any earlier one, and each is added to aoNode.
        aGroups = moPreferenceHandler.getGroups();

        for (int iIndex = 0; iIndex < aGroups.length; iIndex++) {
            oGroup = aGroups[iIndex];

            aoNode.add(oGroup);
        }
    }

    /**
     * Dump the preferences.
     */
    public void dumpPreferences()
    {
        try {
            // Writes the whole subtree under the root path to standard output in the Preferences
            // XML export format; both failures are silently ignored.
            Preferences.userRoot().node(getRootPath()).exportSubtree(System.out);
        }
        catch (IOException level3) {}
        catch (BackingStoreException level2) {}
    }

  /**
   * Cache for the Class object used to find "preferences.xml"; null until first use.
   */
  static Class preferenceEngineClass;
	
  static Class classForName(String className)
  {
    try {
      return Class.forName(className);
    } catch(ClassNotFoundException exception) {
      // The checked exception is rethrown as an Error, so callers need no catch block.
      throw new NoClassDefFoundError(exception.getMessage());
    }
  }

    /**
     * SAX callbacks that turn the preference XML into groups, separators and preference nodes.
     * Open groups are kept on one stack and the open preference or separator on another, so nested
     * elements attach to their enclosing element.
     */
    public static class PreferenceHandler extends DefaultHandler {

        private PreferenceGroup moRoot;
        private Stack moParents;
        /**
         * Stack of open groups, with the handler root always at the bottom, so peek gives the
         * group that new groups and preferences join.
         */
        private Stack moGroups;
        /**
         * The open preference or separator, the target of default, option and attribute elements.
         */
        private Stack moPreferences;
        /**
         * Text read since the most recent start tag; the end of a default, option or attribute
         * element reads it as that element's content.
         */
        private StringBuffer moDataBuffer;
        /**
         * Set by an <attribute> start tag and used when that element ends.
         */
        private String msAttributeName;
        /**
         * Set by an <option> start tag and used as the option's value when it ends.
         */
        private String msOptionValue;

        private final PreferenceEngine engine;

        /**
         * Constructor. Create a new preference handler.
         */
        public PreferenceHandler(PreferenceEngine engine)
        {
            this.engine = engine;

            moRoot = new PreferenceGroup();
            moParents = new Stack();
            moGroups = new Stack();
            moPreferences = new Stack();
            moDataBuffer = new StringBuffer();

            // The root carries the same resources as every group: "groups" maps a name to a child
            // group, "preferences" keeps preferences in order and "preferences.hash" finds them by
            // name.
            moRoot.setResource("key", "root");
            moRoot.setResource("display.name", "Preferences Root");
            moRoot.setResource("display.icon", IconCache.getIcon("preference"));
            moRoot.setResource("groups", new Hashtable());
            moRoot.setResource("preferences", new Vector());
            moRoot.setResource("preferences.hash", new Hashtable());

            moGroups.push(moRoot);
        }

        public PreferenceGroup[] getGroups()
        {
            // Snapshot of the root's current children; the root itself is not included.
            PreferenceGroup[] aGroups = new PreferenceGroup[moRoot.getChildCount()];

            for (int iIndex = 0; iIndex < aGroups.length; iIndex++)
                aGroups[iIndex] = (PreferenceGroup) moRoot.getChild(iIndex);

            return aGroups;
        }

        /**
         * Resolve the requested public DTD for an internal reference.
         */
        public InputSource resolveEntity(String asPublicID, String asSystemID)
        {
            String sDTD = "preferences.dtd";
            InputSource oSource = null;

            // Any system ID ending in "preferences.dtd" is served from the resource of that name
            // beside this class, so no outside file is read.
            if (asSystemID != null && asSystemID.endsWith(sDTD)) {
                try {
                    oSource = new InputSource(getClass().getResourceAsStream(sDTD));
                }
                catch (Exception level2) {
                    Log.write(Log.ERROR,"Error while loading DTD: " + sDTD);
                    Log.write(Log.ERROR, level2);
                }
            }

            // Null lets the parser resolve other entities its default way.
            return oSource;
        }

        /**
         * Validate the <b>doctype</b>.
         */
        public void doctypeDecl(String asName, String asPublicID, String asSystemID) throws Exception
        {
            // A wrong DOCTYPE is only logged; parsing goes on.
            if ("preferences".equals(asName)) {}
            else Log.write(Log.ERROR,"Loading catalog: DOCTYPE must be 'preferences'.");
        }

        /**
         * Data character handler. Add the character data to the current buffer.
         */
        public void characters(char[] aaCharacters, int aiStart, int aiLength)
        {
            // SAX may deliver one text run in several calls, so the pieces are appended rather
            // than assigned.
            moDataBuffer.append(aaCharacters, aiStart, aiLength);
        }

        /**
         * Element begin handler. Parse and add a preference definition.
         */
        public void startElement(String asNamespace, String asLocalName, String asQualifiedName, Attributes aoAttributes)
        {
            PreferenceGroup oParentGroup, oGroup;
            String sPath, sName, sFullName, sIcon, sLabel, sType;
            Hashtable hGroups, hPreferences;
            Vector vPreferences;
            PreferenceNode oPreference, oSeparator;

            // Clearing here means text before or inside earlier children does not leak into the
            // next element's content.
            moDataBuffer.delete(0, moDataBuffer.length());

            if ("group".equals(asQualifiedName)) {
                sIcon = aoAttributes.getValue("icon");
                sName = aoAttributes.getValue("name");
                sLabel = aoAttributes.getValue("label");

                oParentGroup = (PreferenceGroup) moGroups.peek();
                hGroups = (Hashtable) oParentGroup.getResource("groups");
                // A group whose name already exists under the same parent is reused, so repeated
                // declarations merge; its label and icon come from the first one.
                oGroup = (PreferenceGroup) hGroups.get(sName);

                if (oGroup == null) {
                    oGroup = new PreferenceGroup();

                    oGroup.setResource("key", sName);
                    oGroup.setResource("display.name", sLabel);
                    oGroup.setResource("display.icon", IconCache.getIcon(sIcon));
                    oGroup.setResource("groups", new Hashtable());
                    oGroup.setResource("preferences", new Vector());
                    oGroup.setResource("preferences.hash", new Hashtable());

                    oParentGroup.add(oGroup);
                    hGroups.put(sName, oGroup);
                }

                // Pushed even when reused, so endElement's pop always matches this push.
                moGroups.push(oGroup);
            }
            else if ("separator".equals(asQualifiedName)) {
                sName = aoAttributes.getValue("name");

                oGroup = (PreferenceGroup) moGroups.peek();
                vPreferences = (Vector) oGroup.getResource("preferences");
                hPreferences = (Hashtable) oGroup.getResource("preferences.hash");
                // Repeated separators with the same name in one group yield one node.
                oSeparator = (PreferenceNode) hPreferences.get(sName);

                if (oSeparator == null) {
                    oSeparator = new PreferenceNode();

                    oSeparator.setResource("name", sName);
                    oSeparator.setResource("type", "separator");
                    oSeparator.setResource("hidden", aoAttributes.getValue("hidden"));

                    vPreferences.add(oSeparator);
                    hPreferences.put(sName, oSeparator);
                }

                moPreferences.push(oSeparator);
            }
            else if ("preference".equals(asQualifiedName)) {
                sPath = aoAttributes.getValue("path");
                sName = aoAttributes.getValue("name");
                sType = aoAttributes.getValue("type");

                // Example: path "/program" and name "width" give "/program:width", the key that
                // merges repeated declarations in this group.
                sFullName = sPath + ":" + sName;

                oGroup = (PreferenceGroup) moGroups.peek();
                vPreferences = (Vector) oGroup.getResource("preferences");
                hPreferences = (Hashtable) oGroup.getResource("preferences.hash");
                oPreference = (PreferenceNode) hPreferences.get(sFullName);

                if (oPreference == null) {
                    oPreference = new PreferenceNode();

                    oPreference.setResource("path", sPath);
                    oPreference.setResource("name", sName);
                    oPreference.setResource("type", sType);
                    oPreference.setResource("hidden", aoAttributes.getValue("hidden"));

                    vPreferences.add(oPreference);
                    hPreferences.put(sFullName, oPreference);
                }

                // Pushed in every case so the default, option and attribute elements inside it
                // address this node.
                moPreferences.push(oPreference);
            }
            else if ("default".equals(asQualifiedName)) {}
            else if ("option".equals(asQualifiedName)) {
                // Only the value is kept here; the label is the element text, read at its end.
                msOptionValue = aoAttributes.getValue("value");
            }
            else if ("attribute".equals(asQualifiedName)) {
                msAttributeName = aoAttributes.getValue("name");
            }
        }

        /**
         * Element end handler. Save the preference definition to the engine.
         */
        public void endElement(String asNamespace, String asLocalName, String asQualifiedName)
        {
            PreferenceNode oPreference, oSeparator;
            String sValue, sLabel;
            Vector vOptions;
            Hashtable hOptions, hLabels;
            PreferenceGroup oGroup;
            boolean bModified;

            if ("group".equals(asQualifiedName)) {
                // Balances the push in startElement, returning to the enclosing group.
                oGroup = (PreferenceGroup) moGroups.pop();
            }
            else if ("separator".equals(asQualifiedName)) {
                oSeparator = (PreferenceNode) moPreferences.pop();
            }
            else if ("preference".equals(asQualifiedName)) {
                oPreference = (PreferenceNode) moPreferences.pop();
            }
            else if ("default".equals(asQualifiedName)) {
                // Example: <default>800</default> gives "800"; if the element had children, only
                // text after the last child's start tag remains.
                sValue = moDataBuffer.toString();
                oPreference = (PreferenceNode) moPreferences.peek();

                // Remembered so that recording a default does not leave the node marked as
                // modified.
                bModified = oPreference.isModified();

                oPreference.set("default", sValue);

                // Stored as, for example, "/meltevel" + "/program:width". A later default for the
                // same preference overwrites the earlier one.
                engine.mhDefaults.put(engine.getRootPath() + oPreference.getFullName(), sValue);
                // Restores the earlier unmodified state, whatever set did to the flag.
                if (!bModified) oPreference.setModified(false);
            }
            else if ("option".equals(asQualifiedName)) {
                oPreference = (PreferenceNode) moPreferences.peek();

                sValue = msOptionValue;
                sLabel = moDataBuffer.toString();

                // Created on the first option: an ordered value list under "options", value to
                // label under "option.labels" and label to value under "option.lookup".
                vOptions = (Vector) oPreference.getResource("options");
                hOptions = (Hashtable) oPreference.getResource("option.labels");
                hLabels = (Hashtable) oPreference.getResource("option.lookup");

                if (vOptions == null) {
                    vOptions = new Vector();
                    hOptions = new Hashtable();
                    hLabels = new Hashtable();

                    oPreference.setResource("options", vOptions);
                    oPreference.setResource("option.labels", hOptions);
                    oPreference.setResource("option.lookup", hLabels);
                }

                // Example: <option value="1">Small</option> adds "1" to the list, "1" to "Small"
                // in the labels and "Small" to "1" in the lookup. A repeated value is listed twice
                // while its map entries are overwritten.
                vOptions.add(sValue);
                hOptions.put(sValue, sLabel);
                hLabels.put(sLabel, sValue);
            }
            else if ("attribute".equals(asQualifiedName)) {
                sValue = moDataBuffer.toString();
                oPreference = (PreferenceNode) moPreferences.peek();

                bModified = oPreference.isModified();

                // Stores any named attribute text on the open node, with the same modified-flag
                // handling as a default.
                oPreference.set(msAttributeName, sValue);

                if (!bModified) oPreference.setModified(false);
            }
        }
    }

}
