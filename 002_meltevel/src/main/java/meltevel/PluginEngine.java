/*
 * Finds plugin jars in a per-user directory and a program directory, loads the class each jar
 * names in its plugin.xml through that jar's own class loader, and drives the plugins through
 * init, start, stop and destroy. The single instance builds both directory paths and registers for
 * the ProgramStart message when it is constructed. start() loads and initialises plugins, but
 * their workers start only when ProgramStart arrives; stop() stops workers, destroys plugins and
 * then removes them. Plugins, workers and metadata sit in three tables keyed by the plugin's fully
 * qualified class name. One shared SAX handler parses every plugin.xml, and its result is read
 * straight after each parse.
 */
package meltevel;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import meltevel.bus.Message;
import meltevel.bus.MessageBus;
import meltevel.bus.MessageListener;
import meltevel.log.Log;
import meltevel.message.ProgramStart;
import meltevel.plugin.Plugin;
import meltevel.plugin.PluginDependency;
import meltevel.plugin.PluginMetaData;
import meltevel.plugin.PluginWorker;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

public final class PluginEngine
{

    /**
     * Created by the first call to get() and returned by every later call.
     */
    private static PluginEngine moInstance;
    /**
     * Plugin class name to plugin instance; this table decides what counts as a duplicate in
     * add().
     */
    private Hashtable mhPlugins = new Hashtable();
    /**
     * Plugin class name to the PluginWorker created with it in add(); only startPlugins and
     * stopPlugins use these.
     */
    private Hashtable mhPluginWorkers = new Hashtable();
    private Hashtable mhPluginMetaData = new Hashtable();
    private File moUserPlugins;
    private File moProgramPlugins;
    private PluginEngine.PluginFileFilter moPluginFileFilter = new PluginEngine.PluginFileFilter();
    private PluginEngine.PluginConfigHandler moPluginConfigHandler;

    private PluginEngine()
    {
        // The path is the hidden directory "." plus Version.nameKey() under the user's home, then
        // "ext" inside it, so a key of "abc" gives <user.home>/.abc/ext.
        moUserPlugins = new File(System.getProperty("user.home"), "." + Version.nameKey() + File.separator + "ext");
        moProgramPlugins = new File(Startup.getHomeDirectory(), "ext");
        ClassMessageHandler oMessageHandler = new ClassMessageHandler();
        // The listener starts the workers when ProgramStart is published, so worker start is tied
        // to that message and not to start(); the class reference is resolved on first use and
        // then cached in the static field.
        MessageBus.registerListener(oMessageHandler, programStartClass == null ? programStartClass = classForName("meltevel.message.ProgramStart"): programStartClass);
        moPluginConfigHandler = new PluginConfigHandler(this);
    }

    public static final PluginEngine get()
    {
        if(moInstance == null)
            moInstance = new PluginEngine();
        return moInstance;
    }

    /**
     * Loading must come first because initPlugins walks only what loadPlugins added.
     */
    public void start()
    {
        loadPlugins();
        initPlugins();
    }

    /**
     * Plugins are visited in the table's enumeration order, not the order their jars were loaded.
     */
    private void initPlugins()
    {
        Enumeration oPlugins = getPlugins();
        do
        {
            if(!oPlugins.hasMoreElements())
                break;
            Plugin oPlugin = (Plugin)oPlugins.nextElement();
            oPlugin.init();
        } while(true);
    }

    private void startPlugins()
    {
        Enumeration oPluginWorkers = mhPluginWorkers.elements();
        do
        {
            if(!oPluginWorkers.hasMoreElements())
                break;
            PluginWorker oPluginWorker = (PluginWorker)oPluginWorkers.nextElement();
            oPluginWorker.start();
        } while(true);
    }

    private void stopPlugins()
    {
        Enumeration oPluginWorkers = mhPluginWorkers.elements();
        do
        {
            if(!oPluginWorkers.hasMoreElements())
                break;
            PluginWorker oPluginWorker = (PluginWorker)oPluginWorkers.nextElement();
            oPluginWorker.stop();
        } while(true);
    }

    private void destroyPlugins()
    {
        Enumeration oPlugins = getPlugins();
        do
        {
            if(!oPlugins.hasMoreElements())
                break;
            Plugin oPlugin = (Plugin)oPlugins.nextElement();
            oPlugin.destroy();
        } while(true);
    }

    /**
     * Workers stop before plugins are destroyed, and destroy runs before unloadPlugins empties the
     * tables that both steps enumerate.
     */
    public void stop()
    {
        stopPlugins();
        destroyPlugins();
        unloadPlugins();
    }

    private void loadPlugins()
    {
        // The user directory is scanned first, so when both directories hold a plugin with the
        // same class name, the user copy is added and add() rejects the program copy as already
        // loaded.
        File aDirectories[] = new File[2];
        aDirectories[0] = moUserPlugins;
        aDirectories[1] = moProgramPlugins;
        loadPlugins(aDirectories);
    }

    /**
     * Null or missing directories are only logged. The filter passes names ending in .jar or
     * .class, but only regular files ending in .jar are loaded.
     */
    private void loadPlugins(File aaDirectories[])
    {
        for(int iPathIndex = 0; iPathIndex < aaDirectories.length; iPathIndex++)
            if(aaDirectories[iPathIndex] != null && aaDirectories[iPathIndex].exists())
            {
                File oFiles[] = aaDirectories[iPathIndex].listFiles(moPluginFileFilter);
                if(oFiles == null || oFiles.length == 0)
                    Log.write(Log.DEBUG, (new StringBuffer()).append("No files to load from: ").append(aaDirectories[iPathIndex]).toString());
                else
                {
                    boolean bPlugins = false;
                    for(int iFileIndex = 0; iFileIndex < oFiles.length; iFileIndex++)
                    {
                        // Progress advances once for every entry the filter passed, including
                        // .class files and directories, so the number of steps equals the listing
                        // length.
                        Startup.advanceSplashProgress();
                        File oFile = oFiles[iFileIndex];
                        if(oFile.isFile())
                        {
                            String sFile = oFile.getName().toLowerCase();
                            boolean bResult = false;
                            if(sFile.endsWith(".jar"))
                                bResult = loadPlugin(oFile);
                            if(bResult)
                                bPlugins = true;
                        }
                    }

                    if(!bPlugins)
                        Log.write(Log.DEBUG, (new StringBuffer()).append("No plugins loaded from: ").append(aaDirectories[iPathIndex]).toString());
                }
            } else
            {
                Log.write(Log.DEBUG, (new StringBuffer()).append("Plugin directory does not exist: ").append(aaDirectories[iPathIndex]).toString());
            }

    }

    /**
     * Takes each plugin out of the plugin and worker tables; metadata entries are left in place.
     */
    private void unloadPlugins()
    {
        Enumeration oPlugins = getPlugins();
        do
        {
            if(!oPlugins.hasMoreElements())
                break;
            Plugin oPlugin = (Plugin)oPlugins.nextElement();
            remove(oPlugin);
        } while(true);
    }

    /**
     * Returns false with a warning when a plugin of the same class name is already present, and
     * then no worker is created; otherwise it stores the plugin and a new PluginWorker under the
     * same key.
     */
    private boolean add(Plugin aoPlugin)
    {
        String sKey = aoPlugin.getClass().getName();
        if(mhPlugins.get(sKey) != null)
        {
            Log.write(Log.WARN, (new StringBuffer()).append("Plugin already loaded: ").append(sKey).toString());
            return false;
        } else
        {
            mhPlugins.put(sKey, aoPlugin);
            mhPluginWorkers.put(sKey, new PluginWorker(aoPlugin));
            return true;
        }
    }

    /**
     * Returns false when the class name is unknown; otherwise it removes both the plugin and its
     * worker.
     */
    private boolean remove(Plugin aoPlugin)
    {
        String sKey = aoPlugin.getClass().getName();
        if(!mhPlugins.containsKey(sKey))
            return false;
        mhPlugins.remove(sKey);
        mhPluginWorkers.remove(sKey);
        return true;
    }

    /**
     * Enumerates the live table values, so additions or removals made while enumerating act on the
     * same table.
     */
    public Enumeration getPlugins()
    {
        return mhPlugins.elements();
    }

    /**
     * Returns null when no metadata was stored under that plugin's class name.
     */
    public PluginMetaData getPluginMetaData(Plugin aoPlugin)
    {
        String sKey = aoPlugin.getClass().getName();
        return (PluginMetaData)mhPluginMetaData.get(sKey);
    }

    private boolean loadPlugin(File aoFile)
    {
        boolean bResult = false;
        URL aJarURLs[] = new URL[1];
        try
        {
            aJarURLs[0] = aoFile.toURL();
        }
        catch(MalformedURLException aoException)
        {
            Log.write(Log.ERROR, (new StringBuffer()).append("Cannot load plugin:").append(aoFile.getName()).toString());
            return false;
        }
        // One loader per jar. On success it stays open, because the plugin's classes still load
        // through it; on every failure path it is closed.
        URLClassLoader oJarPluginLoader = new URLClassLoader(aJarURLs);
        // findResource searches only this loader's own URL, so plugin.xml must come from this jar
        // and not from the parent class path.
        URL oResourceURL = oJarPluginLoader.findResource("plugin.xml");
        if(oResourceURL == null)
        {
            Log.write(Log.INFO, (new StringBuffer()).append("Not a plugin: ").append(aoFile.getName()).toString());
            closeLoader(oJarPluginLoader);
            return false;
        }
        XMLParser.parse(oResourceURL.toString(), moPluginConfigHandler);
        // The handler is shared across jars, so the metadata must be taken right after this parse,
        // before the next jar is parsed.
        PluginMetaData oMetaData = moPluginConfigHandler.getPluginMetaData();
        String sPluginClassName = oMetaData.getClassName();
        bResult = loadPlugin(oJarPluginLoader, sPluginClassName);
        // Keyed by the plugin class name, as looked up in getPluginMetaData
        if(bResult)
            mhPluginMetaData.put(sPluginClassName, oMetaData);
        else
            closeLoader(oJarPluginLoader);
        return bResult;
    }

    private void closeLoader(URLClassLoader aoLoader)
    {
        try
        {
            aoLoader.close();
        }
        catch(IOException aoException)
        {
            Log.write(Log.DEBUG, aoException);
        }
    }

    /**
     * Loads and initialises the named class through the jar's loader, checks that it implements
     * Plugin, instantiates it with its no-argument constructor and registers it. A class that is
     * not found returns false without logging.
     */
    private boolean loadPlugin(ClassLoader aoLoader, String asName)
    {
        boolean bResult = false;
        Class oClass = null;
        try
        {
            oClass = Class.forName(asName, true, aoLoader);
        }
        catch(ClassNotFoundException aoException)
        {
            return false;
        }
        // The type is checked before instantiating, so no constructor runs for a class that is not
        // a plugin.
        if(!(pluginClass == null ? (pluginClass = classForName("meltevel.plugin.Plugin")): pluginClass).isAssignableFrom(oClass))
        {
            Log.write(Log.ERROR, (new StringBuffer()).append("Class not a plugin: ").append(asName).toString());
            return false;
        }
        Object oObject = null;
        try
        {
            oObject = oClass.newInstance();
        }
        catch(InstantiationException aoException)
        {
            Log.write(Log.ERROR, (new StringBuffer()).append("Could not load plugin: ").append(asName).toString());
            Log.write(Log.DEBUG, aoException);
        }
        catch(IllegalAccessException aoException)
        {
            Log.write(Log.ERROR, (new StringBuffer()).append("Could not load plugin: ").append(asName).toString());
            Log.write(Log.DEBUG, aoException);
        }
        // Either instantiation failure leaves oObject null and ends here with false.
        if(oObject == null)
            return false;
        if(oObject instanceof Plugin)
        {
            Plugin oPlugin = (Plugin)oObject;
            bResult = add(oPlugin);
            if(bResult)
                Log.write(Log.CONFIG, (new StringBuffer()).append("Plugin loaded: ").append(asName).toString());
            else
                Log.write(Log.INFO, (new StringBuffer()).append("Plugin NOT loaded: ").append(asName).toString());
        }
        return bResult;
    }

    /**
     * Turns a ClassNotFoundException into a NoClassDefFoundError that keeps the message, so
     * callers need no checked-exception handling.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    // Lazily resolved class references
    static Class programStartClass;
    static Class pluginClass;

    /**
     * Collects the plugin element's name, label, class and version attributes, the text of each
     * author element, and the name and version attributes of each dependency element, then packs
     * them into a PluginMetaData.
     */
    private static class PluginConfigHandler extends DefaultHandler
    {

        private String msName;
        private String msLabel;
        private String msClass;
        private String msVersion;
        private Vector mvAuthors;
        private Vector mvDependencies;
        private StringBuffer moDataBuffer;
        private final PluginEngine engine;

        public PluginConfigHandler(PluginEngine engine) {
            this.engine = engine;
        }

        /**
         * A system ID ending in plugin.dtd is served from the resource "plugin.dtd" next to this
         * class's package; any other entity gets null, which leaves resolution to the parser.
         */
        public InputSource resolveEntity(String asPublicID, String asSystemID)
        {
            String sDTD = "plugin.dtd";
            if(asSystemID != null && asSystemID.endsWith(sDTD))
                try
                {
                    return new InputSource(getClass().getResourceAsStream(sDTD));
                }
                catch(Exception aoException)
                {
                    Log.write(Log.ERROR, (new StringBuffer()).append("Error while loading DTD: ").append(sDTD).toString());
                    Log.write(Log.ERROR, aoException);
                    return null;
                }
            else
                return null;
        }

        /**
         * A wrong DOCTYPE name is only logged; it does not stop the parse.
         */
        public void doctypeDecl(String asName, String asPublicID, String asSystemID)
            throws Exception
        {
            if("plugin".equals(asName))
                return;
            else
            {
                Log.write(Log.ERROR, "Loading catalog: DOCTYPE must be 'plugin'.");
                return;
            }
        }

        /**
         * Called at each author start tag so that an author's text excludes the text that came
         * before it.
         */
        private void clearDataBuffer()
        {
            moDataBuffer.delete(0, moDataBuffer.length());
        }

        private String getBufferData()
        {
            return moDataBuffer.toString();
        }

        /**
         * Runs at the start of each document, so authors and dependencies never carry over from a
         * previous plugin.xml.
         */
        public void startDocument()
        {
            mvAuthors = new Vector();
            mvDependencies = new Vector();
            moDataBuffer = new StringBuffer();
        }

        /**
         * The parser can deliver one text run in several calls, so the chunks are appended. For
         * example, "Jo" then "hn" inside an author element gives "John" at its end tag.
         */
        public void characters(char aaCharacters[], int aiStart, int aiLength)
        {
            moDataBuffer.append(aaCharacters, aiStart, aiLength);
        }

        public void startElement(String asNamespace, String asLocalName, String asQualifiedName, Attributes aoAttributes)
        {
            if("plugin".equals(asQualifiedName))
            {
                msName = aoAttributes.getValue("name");
                msLabel = aoAttributes.getValue("label");
                msClass = aoAttributes.getValue("class");
                msVersion = aoAttributes.getValue("version");
            } else
            if("author".equals(asQualifiedName))
                clearDataBuffer();
            else
            if("dependency".equals(asQualifiedName))
            {
                String sName = aoAttributes.getValue("name");
                String sVersion = aoAttributes.getValue("version");
                mvDependencies.add(new PluginDependency(sName, sVersion));
            }
        }

        public void endElement(String asNamespace, String asLocalName, String asQualifiedName)
        {
            if("author".equals(asQualifiedName))
                mvAuthors.add(getBufferData());
        }

        /**
         * The arrays are sized from the vectors, so toArray fills them in place; with no author or
         * dependency elements, both arrays are empty.
         */
        public PluginMetaData getPluginMetaData()
        {
            String aAuthors[] = new String[mvAuthors.size()];
            PluginDependency aDependencies[] = new PluginDependency[mvDependencies.size()];
            aAuthors = (String[])mvAuthors.toArray(aAuthors);
            aDependencies = (PluginDependency[])mvDependencies.toArray(aDependencies);
            return new PluginMetaData(msName, msLabel, msClass, msVersion, aAuthors, aDependencies);
        }

    }

    /**
     * Reacts only to ProgramStart; every other message on the bus is ignored.
     */
    private class ClassMessageHandler
        implements MessageListener
    {

        public void messageReceived(Message aoMessage)
        {
            if(aoMessage instanceof ProgramStart)
                startPlugins();
        }
    }

    private class PluginFileFilter
        implements FileFilter
    {

        /**
         * The match is case-insensitive and applies to directories as well, which is why
         * loadPlugins checks isFile before loading.
         */
        public boolean accept(File aoFile)
        {
            String sFilename = aoFile.getName().toLowerCase();
            boolean bAccept = sFilename.endsWith(".jar") || sFilename.endsWith(".class");
            return bAccept;
        }
    }
}
