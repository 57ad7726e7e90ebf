/*
 * Tracks which resources are open, which one is current, and the colour settings used to mark
 * modified or read-only resources, and drives the open, load, save, save-as, save-copy, close and
 * cycle operations on them. Menu actions and file dialogs turn into request messages on the
 * MessageBus, and MessageHandler turns each request into a task on the shared thread pool. Each
 * task calls one of the synchronized bulk methods, which changes the shared open list and
 * workspace, then announces the result with another bus message. Selection messages come back
 * through the event queue to set the current resource, which in turn enables or disables the
 * actions. start() must run before any of this, and stop() undoes its registrations.
 */
package meltevel;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URI;
import java.util.Vector;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;

import meltevel.bus.Message;
import meltevel.bus.MessageBus;
import meltevel.bus.MessageListener;
import meltevel.data.NodeEvent;
import meltevel.data.NodeListener;
import meltevel.gui.ActionLibrary;
import meltevel.gui.IconCache;
import meltevel.gui.ProgramAction;
import meltevel.log.Log;
import meltevel.message.ProgramStopRequested;
import meltevel.message.RequestResourceClose;
import meltevel.message.RequestResourceLoad;
import meltevel.message.RequestResourceOpen;
import meltevel.message.RequestResourceSave;
import meltevel.message.RequestResourceSaveAs;
import meltevel.message.RequestResourceSaveCopyAs;
import meltevel.message.ResourceClose;
import meltevel.message.ResourceLoad;
import meltevel.message.ResourceOpen;
import meltevel.message.ResourceSave;
import meltevel.message.ResourceSelect;
import meltevel.message.ResourceUnselect;
import meltevel.resource.Resource;
import meltevel.resource.ResourceException;
import meltevel.resource.ResourceFactory;
import meltevel.swing.XColor;
import meltevel.util.thread.ThreadPool;
import meltevel.view.resource.ResourceView;

/**
 * Singleton reached through get(); every instance field is shared by the action handlers, the pool
 * tasks and the bus callbacks, so changes to the open list go through synchronized methods.
 */
public final class ResourceEngine
{
    /**
     * URI of the one static resource that start() creates and names "Resource Root".
     */
    public static final String ROOT = "root:resources";
    /**
     * Preferences node where the dialogs store the last container the user browsed, under the key
     * "current.container".
     */
    public static final String PREFERENCES_KEY = "/program/resourceengine";

    /**
     * Created on the first get() call and kept for the life of the program.
     */
    private static ResourceEngine moInstance;

    /**
     * Stays null if the factory could not build the root resource in start().
     */
    private Resource moRoot;
    /**
     * Resources that getResource finds even though they were never opened; start() adds only the
     * root here.
     */
    private Vector<Resource> mvStaticResources = new Vector<Resource>();
    /**
     * Order of opening, which selectResource uses to step to the next or previous resource and
     * wrap around.
     */
    private Vector<Resource> mvOpenResources = new Vector<Resource>();
    /**
     * Only ever set through setCurrentResource, which keeps CurrentResourceHandler attached to
     * this resource alone.
     */
    private Resource moCurrentResource;
    /**
     * Recounted through getModifiedResourceCount() by openResources() and closeResources(). Only
     * the "save.all" enablement at those points reads it.
     */
    private int miModifiedResourceCount;
    /**
     * One listener shared by every open resource; it is added in openResources and removed in
     * closeResources.
     */
    private ResourceHandler moResourceHandler = new ResourceHandler();
    /**
     * Moved from the old current resource to the new one each time setCurrentResource runs.
     */
    private CurrentResourceHandler moCurrentResourceHandler = new CurrentResourceHandler();
    /**
     * Built in start() rather than the constructor, and stop() deregisters this same object from
     * each message type.
     */
    private MessageHandler moMessageListener;
    private NewActionHandler moNewActionHandler;
    private OpenActionHandler moOpenActionHandler;
    private SaveActionHandler moSaveActionHandler;
    private SaveAsActionHandler moSaveAsActionHandler;
    private SaveCopyAsActionHandler moSaveCopyAsActionHandler;
    private SaveAllActionHandler moSaveAllActionHandler;
    private CloseActionHandler moCloseActionHandler;
    private CloseAllActionHandler moCloseAllActionHandler;
    private NextResourceActionHandler moNextResourceActionHandler;
    private PreviousResourceActionHandler moPreviousResourceActionHandler;
    /**
     * Made while the singleton is being built, so WorkspaceEngine must be usable before the first
     * get(); opened resources are added to it and closed ones removed.
     */
    private Workspace moDefaultWorkspace = WorkspaceEngine.get().createWorkspace();
    /**
     * Static and starting at 0, so the first new resource is number 1; it only goes up, so numbers
     * are not reused after a close.
     */
    private static int miNextNewNumber;
    /**
     * stop() sets this to null and start() builds it again if needed, so a stopped engine can be
     * started again.
     */
    private PreferenceChangeHandler moPreferenceChangeHandler;
    
    /**
     * The eight colours stay null until the preference handler sees a value for the matching key,
     * and each preference key sets one foreground and one background.
     */
    private static Color moModifiedResourceForeground;
    private static Color moModifiedResourceBackground;
    private static Color moModifiedResourceSelectedForeground;
    private static Color moModifiedResourceSelectedBackground;
    private static Color moNotWritableResourceForeground;
    private static Color moNotWritableResourceBackground;
    private static Color moNotWritableResourceSelectedForeground;
    private static Color moNotWritableResourceSelectedBackground;

    /**
     * Builds the action handlers up front so start() and stop() push and pull the same objects.
     */
    private ResourceEngine()
    {
        moNewActionHandler = new NewActionHandler();
        // OpenActionHandler is a static nested class, so it is given the engine explicitly in
        // order to create the inner OpenResourcesHandler later.
        moOpenActionHandler = new OpenActionHandler(this);
        moSaveActionHandler = new SaveActionHandler();
        moSaveAsActionHandler = new SaveAsActionHandler();
        moSaveCopyAsActionHandler = new SaveCopyAsActionHandler();
        moSaveAllActionHandler = new SaveAllActionHandler();
        moCloseActionHandler = new CloseActionHandler();
        moCloseAllActionHandler = new CloseAllActionHandler();
        moNextResourceActionHandler = new NextResourceActionHandler();
        moPreviousResourceActionHandler = new PreviousResourceActionHandler();
        // Constructing this handler already registers it on the resource preferences node.
        moPreferenceChangeHandler = new PreferenceChangeHandler();
    }
    
    /**
     * Lazy creation with no locking; the first caller builds the engine, and start() is still
     * needed to wire it in.
     */
    public static ResourceEngine get()
    {
        if (moInstance == null)
        {
            moInstance = new ResourceEngine();
        }
        return moInstance;
    }
    
    /**
     * Creates the root, hands the listeners to the actions, subscribes to the eight message types
     * and primes the colour preferences, so it must run before any request message or menu action
     * is expected to work.
     */
    public void start()
    {
        // Set up root resource
        moRoot = createResource(URI.create(ROOT));
        // A missing root is logged as fatal, but start() carries on, so actions and message
        // listeners are still set up without it.
        if (moRoot == null)
        {
            Log.write(Log.FATAL, "Root resource failed to open.");
        }
        else
        {
            // The display name and icon are stored as resource properties on the root itself.
            moRoot.setResource("display.name", "Resource Root");
            moRoot.setResource("display.icon",
                IconCache.getIcon("folder"));
            
            // Adding the root here lets getResource(URI.create(ROOT)) find it without it ever
            // being opened.
            mvStaticResources.add(moRoot);
        }
        
        // The new and open actions get this view-availability flag and every other action gets
        // false; the others are switched on later with setEnabled by setCurrentResource,
        // openResources and closeResources.
        boolean bResourceView = WorkViewEngine.get().hasViewType(
            "meltevel.view.resource.ResourceView");
        
        ((ProgramAction) ActionLibrary.get("new")).pushListener(
            moNewActionHandler, bResourceView);
        
        ((ProgramAction) ActionLibrary.get("open")).pushListener(
            moOpenActionHandler, bResourceView);
        
        ((ProgramAction) ActionLibrary.get("save")).pushListener(
            moSaveActionHandler, false);
        
        ((ProgramAction) ActionLibrary.get("save.as")).pushListener(
            moSaveAsActionHandler, false);
        
        ((ProgramAction) ActionLibrary.get("save.copy.as")).
            pushListener(moSaveCopyAsActionHandler, false);
        
        ((ProgramAction) ActionLibrary.get("save.all")).pushListener(
            moSaveAllActionHandler, false);
        
        ((ProgramAction) ActionLibrary.get("close")).pushListener(
            moCloseActionHandler, false);
        
        ((ProgramAction) ActionLibrary.get("close.all")).pushListener(
            moCloseAllActionHandler, false);
        
        ((ProgramAction) ActionLibrary.get("next.resource")).
            pushListener(moNextResourceActionHandler, false);
        
        ((ProgramAction) ActionLibrary.get("previous.resource")).
            pushListener(moPreviousResourceActionHandler, false);
        
        // Each registration uses the lazy class cache, so the first call loads the message class
        // by name and later calls reuse the stored Class.
        moMessageListener = new MessageHandler();
        MessageBus.registerListener(moMessageListener, mcResourceSelect ==
            null ? (mcResourceSelect = 
                classForName("meltevel.message.ResourceSelect")) :
                    mcResourceSelect);
        MessageBus.registerListener(moMessageListener,
            mcRequestResourceOpen == null ? 
                (mcRequestResourceOpen = classForName(
                "meltevel.message.RequestResourceOpen")) :
                mcRequestResourceOpen);
        MessageBus.registerListener(moMessageListener, mcRequestResourceLoad ==
            null ? 
                (mcRequestResourceLoad = classForName(
                "meltevel.message.RequestResourceLoad")) :
                    mcRequestResourceLoad);
        MessageBus.registerListener(moMessageListener, mcRequestResourceSave ==
            null ? (mcRequestResourceSave = classForName(
                "meltevel.message.RequestResourceSave")) :
                    mcRequestResourceSave);
        MessageBus.registerListener(moMessageListener, mcRequestResourceSaveAs ==
            null ? (mcRequestResourceSaveAs = classForName(
                "meltevel.message.RequestResourceSaveAs")) :
                    mcRequestResourceSaveAs);
        MessageBus.registerListener(moMessageListener, mcRequestResourceSaveCopyAs
            == null ? (mcRequestResourceSaveCopyAs = classForName(
                "meltevel.message.RequestResourceSaveCopyAs")) :
                    mcRequestResourceSaveCopyAs);
        MessageBus.registerListener(moMessageListener, mcRequestResourceClose ==
            null ? 
                (mcRequestResourceClose = classForName(
                "meltevel.message.RequestResourceClose")) :
                mcRequestResourceClose);
        MessageBus.registerListener(moMessageListener, 
            mcProgramStopRequested == null ? 
                (mcProgramStopRequested = classForName(
                "meltevel.message.ProgramStopRequested")) :
                    mcProgramStopRequested);
        
        // Only null after stop(); on a first start the constructor has already made the handler.
        if (moPreferenceChangeHandler == null)
        {
            moPreferenceChangeHandler = new PreferenceChangeHandler();
        }
        // Asks the preference engine to set up the four colour keys through this handler, which is
        // how the static colour fields get their first values.
        moPreferenceChangeHandler.init();
    }
    
    /**
     * Scans static resources first and then open ones, without stopping at a hit, so the last
     * match wins and an open resource hides a static one with an equal URI; it returns null when
     * nothing matches.
     */
    public Resource getResource(URI aoURI)
    {
        Resource oResource = null;
        Resource oTestResource = null;
        Vector<Resource> vStaticResources = (Vector<Resource>)
            mvStaticResources.clone();
        int iStaticCount = vStaticResources.size();
        for (int iIndex = 0; iIndex < iStaticCount; iIndex++)
        {
            oTestResource = vStaticResources.get(iIndex);
            // Matching uses URI.equals, so a URI that differs only in form, such as encoding, is
            // not treated as the same resource.
            if (aoURI.equals(oTestResource.getUri()))
            {
                oResource = oTestResource;
            }
        }
        // Both lists are scanned through clones, so pool threads adding or removing entries cannot
        // disturb the loop.
        Vector<Resource> vOpenResources = (Vector<Resource>)
            mvOpenResources.clone();
        int iOpenCount = vOpenResources.size();
        for (int iIndex = 0; iIndex < iOpenCount; iIndex++)
        {
            oTestResource = vOpenResources.get(iIndex);
            if (aoURI.equals(oTestResource.getUri()))
            {
                oResource = oTestResource;
            }
        }
        return oResource;
    }
    
    public Workspace getDefaultWorkspace()
    {
        return moDefaultWorkspace;
    }
    
    /**
     * Runs on the event thread through SetCurrentResource, and is also called directly from
     * closeResources while that method holds the engine lock.
     */
    private synchronized void setCurrentResource(Resource aoResource)
    {
        // A selection for a resource that is not in the open list is dropped, and the current
        // resource and action states are left as they were; null is always accepted and clears the
        // selection.
        if ((aoResource != null) && !isAlreadyOpen(aoResource))
        {
            return;
        }
        // Detach from the old current resource first, or its later changes would keep toggling
        // "save" for a resource that is no longer current.
        if (moCurrentResource != null)
        {
             moCurrentResource.removeNodeListener(moCurrentResourceHandler);
        }
        moCurrentResource = aoResource;
        if (aoResource != null)
        {
            aoResource.addNodeListener(moCurrentResourceHandler);
        }
        // "save" needs both a current resource and unsaved changes, while save-as, save-copy and
        // close need only a current resource; CurrentResourceHandler keeps "save" in step after
        // this.
        ActionLibrary.get("save").setEnabled(aoResource != null &&
            aoResource.isModified());
        ActionLibrary.get("save.as").setEnabled(aoResource != null);
        ActionLibrary.get("save.copy.as").setEnabled(aoResource != null);
        ActionLibrary.get("close").setEnabled(aoResource != null);
    }
    
    public Resource getCurrentResource()
    {
        return moCurrentResource;
    }
    
    /**
     * Does not change the current resource directly: it posts ResourceSelect, which comes back
     * through MessageHandler and the event queue.
     */
    public Resource selectNextResource()
    {
        return selectResource(1);
    }
    
    public Resource selectPreviousResource()
    {
        return selectResource(-1);
    }
    
    /**
     * Selects the open resource aiStep places after the current one, wrapping around the list.
     */
    private Resource selectResource(int aiStep)
    {
        // Works on a snapshot, and with no open resources it returns null and sends nothing.
        Vector<Resource> vOpenResources = (Vector<Resource>) mvOpenResources.clone();
        if (vOpenResources.isEmpty()) return null;
        // If the current resource is not in the list, indexOf gives -1 and the max clamps it to 0,
        // so stepping begins from the first entry.
        int iIndex = Math.max(vOpenResources.indexOf(moCurrentResource), 0) + aiStep;
        // Adding the size before the modulo keeps a negative index valid: with 3 open and the
        // current at 0, step -1 gives (-1 + 3) % 3 = 2, the last entry; from index 2, step +1
        // gives (3 + 3) % 3 = 0.
        Resource oResource = vOpenResources.get((iIndex + vOpenResources.size()) % vOpenResources.size());
        // The engine instance is the message source here, while most other messages in this class
        // use the cached engine Class object.
        MessageBus.send(new ResourceSelect(this, oResource));
        return oResource;
    }
    
    /**
     * Returns a fresh array in opening order, so callers can change it without touching the open
     * list.
     */
    public Resource[] getOpenResources()
    {
        Resource[] aResources = mvOpenResources.toArray(new Resource[0]);
        return aResources;
    }
    
    /**
     * Filters a snapshot of the open list by isModified() at call time; the array is empty when
     * nothing has unsaved changes.
     */
    public Resource[] getModifiedResources()
    {
        Vector<Resource> vModifiedResources = new Vector<Resource>();
        Vector<Resource> vOpenResources = (Vector<Resource>)
            mvOpenResources.clone();
        int iModifiedCount = 0;
        int iResourceCount = vOpenResources.size();
        for (int iIndex  = 0; iIndex < iResourceCount; iIndex++)
        {
            Resource oResource = vOpenResources.get(iIndex);
            if (oResource.isModified())
            {
                vModifiedResources.add(oResource);
            }
        }
        Resource aResources[] = new Resource[vModifiedResources.size()];
        vModifiedResources.toArray(aResources);
        return aResources;
    }
    
    public int getOpenResourceCount()
    {
        return mvOpenResources.size();
    }
    
    /**
     * Counts the same way getModifiedResources filters, so the two agree when the open list does
     * not change between the calls.
     */
    public int getModifiedResourceCount()
    {
        Vector<Resource> vOpenResources = (Vector<Resource>)
            mvOpenResources.clone();
        int iModifiedResourceCount = 0;
        int iResourceCount = vOpenResources.size();
        for (int iIndex  = 0; iIndex < iResourceCount; iIndex++)
        {
            Resource oResource = vOpenResources.get(iIndex);
            if (oResource.isModified())
            {
                iModifiedResourceCount++;
            }
        }
        return iModifiedResourceCount;
    }
    
    /**
     * Any object the factory accepts can be passed; this class passes URIs and Strings, and the
     * result is the first element of a one-element batch.
     */
    public Resource createResource(Object aoResource)
    {
        return createResources(new Object[] { aoResource })[0];
    }
    
    public Resource[] createResources(Object[] aaResources)
    {
        return ResourceFactory.createResources(aaResources);
    }
    
    /**
     * Opens and then loads a new untitled resource with a URI in the "new" scheme; saveResources
     * skips that scheme, and the save action sends such a resource to the save-as dialog instead.
     */
    public Resource newResource()
    {
        miNextNewNumber++;
        // For the third call this builds "new:New%20Resource%203"; the %20 is a percent-encoded
        // space, as the URI form needs.
        String sURI = new StringBuffer().append("new:New%20Resource%20").
            append(miNextNewNumber).toString();
        // The String overload of createResource hands the URI text to the factory.
        Resource oResource = createResource(sURI);
        // Open has to come before load: openResources calls open() and tracks the resource, and a
        // failed open is only logged, yet load is still tried.
        openResource(oResource);
        loadResource(oResource);
        return oResource;
    }

    /**
     * Opens with no suggested pane, which is passed along as null in the ResourceSelect message.
     */
    private Resource openResource(Resource aoResource)
    {
        return openResource(aoResource, null);
    }
    
    /**
     * Returns null rather than throwing when the resource was already open or failed to open,
     * since the batch result is then empty.
     */
    private Resource openResource(Resource aoResource,
        WorkPane aoSuggestedPane)
    {
        Resource[] aOpenResources = openResources(
            new Resource[] { aoResource }, aoSuggestedPane);
        // An empty result can come from an already-open resource or from a failed open().
        Resource oResource = aOpenResources.length == 0 ? null :
            aOpenResources[0];
        return oResource;
    }
    
    private Resource[] openResources(Resource[] aaResources)
    {
        return openResources(aaResources, null);
    }
    
    /**
     * Opens a batch, tracks the successes, announces them, selects the first one that is not a
     * container, and refreshes the actions that depend on how many are open. The result lists only
     * resources opened by this call, so it can be shorter than the input.
     */
    private synchronized Resource[] openResources(Resource[] aaResources,
        WorkPane aoSuggestedPane)
    {
        Resource oSelectedResource = null;
        Vector<Resource> vOpenResources = new Vector<Resource>(
            aaResources.length);
        for (int iIndex = 0; iIndex < aaResources.length; iIndex++)
        {
            // NOTE: possible mismatch between array and vector
            // sizes (i.e. some files might not open)
            
            Resource oResource = aaResources[iIndex];
            // Open the data source
            URI oURI = (URI) oResource.getResource("uri");
            // Resources already in the open list are skipped with no reload and no message, and
            // they are left out of the result and out of the selection.
            if (isAlreadyOpen(oResource))
            {
                // Check to see if resource has been modified
                // If so, do we want to reload it?
                continue;
            }
            // A failed open() is logged and the resource is left out entirely, so it is never
            // tracked or listened to.
            try
            {
                oResource.open();
            }
            catch (ResourceException oException)
            {
                Log.write(Log.ERROR, oException);
                continue;
            }
            // vOpenResources holds only this call's successes, for the result and the ResourceOpen
            // message; mvOpenResources below is the engine-wide list.
            vOpenResources.add(oResource);
            try
            {
                // The first opened resource that is not a container is chosen for selection; if
                // isContainer() throws, a warning is logged and that resource can no longer be
                // chosen, but it is still tracked as open.
                if ((oSelectedResource == null) &&
                    !aaResources[iIndex].isContainer())
                {
                    oSelectedResource = aaResources[iIndex];
                }
            }
            catch (ResourceException oException)
            {
                Log.write(Log.WARN, oException);
            }
            
            // Keep track of opened resources
            mvOpenResources.add(oResource);
            // The workspace and the open list grow together here and shrink together in
            // closeResources.
            moDefaultWorkspace.add(oResource);
            // From here on, changes to this resource update "save.all" through ResourceHandler.
            oResource.addNodeListener(moResourceHandler);
        }
        Resource[] aResources = new Resource[vOpenResources.size()];
        Resource[] aOpenResources = vOpenResources.toArray(aResources);
        // Nothing is sent when the whole batch was skipped or failed.
        if (aOpenResources.length > 0)
        {
            MessageBus.send(new ResourceOpen(mcResourceEngine == null ? (mcResourceEngine 
                = classForName("meltevel.ResourceEngine")) :
                    mcResourceEngine, aOpenResources));
        }
        // The suggested pane from the request travels with the selection; if every opened resource
        // is a container, nothing is selected.
        if (oSelectedResource != null)
        {
            Message oMessage = new ResourceSelect(mcResourceEngine == null ?
                (mcResourceEngine = classForName("meltevel.ResourceEngine")) : 
                    mcResourceEngine, oSelectedResource, aoSuggestedPane);
            MessageBus.send(oMessage);
        }
        // Recounts the whole open list rather than just this batch, because resources opened
        // earlier may already be modified.
        miModifiedResourceCount = getModifiedResourceCount();
        ActionLibrary.get("save.all").setEnabled(miModifiedResourceCount
            > 0);
        ActionLibrary.get("close.all").setEnabled(mvOpenResources.size()
            > 0);
        ActionLibrary.get("next.resource").setEnabled(mvOpenResources.size() > 1);
        ActionLibrary.get("previous.resource").setEnabled(mvOpenResources.size() > 1);
        return aOpenResources;
    }
    
    /**
     * Compares with equals() against a snapshot of the open list, so what counts as "the same
     * resource" depends on Resource.equals.
     */
    private boolean isAlreadyOpen(Resource aoResource)
    {
        boolean bIsAlreadyOpen = false;
            Vector<Resource> vOpenResources = (Vector<Resource>)
                mvOpenResources.clone();
            int iResourceCount = vOpenResources.size();
            for (int iIndex = 0; iIndex < iResourceCount; iIndex++)
            {
                Resource oResource = vOpenResources.get(iIndex);
                if (aoResource.equals(oResource))
                {
                    bIsAlreadyOpen = true;
                    break;
                }
            }
            return bIsAlreadyOpen;
    }
    
    /**
     * Wraps one resource in an array so single and batch loads share one code path.
     */
    private void loadResource(Resource aoResource)
    {
        loadResources(new Resource[] { aoResource });
    }
    
    /**
     * Calls load() on each resource in turn and logs failures without stopping the batch.
     */
    private synchronized void loadResources(Resource[] aaResources)
    {
        for (int iIndex = 0; iIndex < aaResources.length; iIndex++)
        {
            Resource oResource = aaResources[iIndex];
            try
            {
                oResource.load();
            }
            catch (ResourceException oException)
            {
                Log.write(Log.ERROR, oException);
                continue;
            }
        }
        // ResourceLoad carries the whole input array, including any resource whose load failed.
        if (aaResources.length > 0)
        {
            MessageBus.send(new ResourceLoad(this, aaResources));
        }
    }
    
    private void saveResource(Resource aoResource)
    {
        saveResources(new Resource[] { aoResource });
    }
    
    /**
     * Saves each resource in place and then sends one ResourceSave for the batch.
     */
    private synchronized void saveResources(Resource[] aaResources)
    {
        for (int iIndex = 0; iIndex < aaResources.length; iIndex++)
        {
            Resource oResource = aaResources[iIndex];
            URI oURI = oResource.getUri();
            // Resources in the "new" scheme have no place to be saved, so they are skipped
            // silently but are still listed in the ResourceSave message.
            if (!oURI.getScheme().equals("new"))
            {
                try
                {
                    oResource.save();
                }
                catch (ResourceException oException)
                {
                    Log.write(Log.ERROR, oException);
                    continue;
                }
            }
        }
        // The message uses the input array, so listeners cannot tell saved, skipped and failed
        // resources apart.
        if (aaResources.length > 0)
        {
            MessageBus.send(new ResourceSave(this, aaResources));
        }
    }
    
    private void saveAsResource(Resource aoResource, Resource aoAsResource)
    {
        saveAsResources(new Resource[] { aoResource },
            new Resource[] { aoAsResource });
    }
    
    /**
     * Pairs the arrays by index, so the target array must be at least as long as the source array,
     * or the loop throws ArrayIndexOutOfBoundsException when it runs out of targets.
     */
    private synchronized void saveAsResources(Resource[] aaResources, Resource[]
        aaAsResources)
    {
        for (int iIndex = 0; iIndex < aaResources.length; iIndex++)
        {
            Resource oResource = aaResources[iIndex];
            // Each target comes from the same index as its source, which the dialog handlers build
            // from one current resource and the view's selection.
            Resource oAsResource = aaAsResources[iIndex];
            try
            {
                oResource.saveAs(oAsResource);
            }
            catch (ResourceException oException)
            {
                Log.write(Log.ERROR, oException);
                continue;
            }
        }
        // ResourceSave names the source resources, not the targets they were saved as.
        if (aaResources.length > 0)
        {
            MessageBus.send(new ResourceSave(this, aaResources));
        }
    }
    
    private void saveCopyAsResource(Resource aoResource, Resource aoAsResource)
    {
        saveCopyAsResources(new Resource[] { aoResource },
            new Resource[] { aoAsResource });
    }
    
    /**
     * Copies each source into its paired target, saves all the targets, and then opens them, so
     * the copies join the open list and one may be selected; the sources stay open and are not
     * changed.
     */
    private synchronized void saveCopyAsResources(Resource[] aaResources,
        Resource[] aaAsResources)
    {
        for (int iIndex = 0; iIndex < aaResources.length; iIndex++)
        {
            Resource oResource = aaResources[iIndex];
            Resource oAsResource = aaAsResources[iIndex];
            Log.write(Log.DEBUG, new StringBuffer().
                append("Saving copy of ").
                    append(oResource).append(" as ").append(oAsResource).toString());
            // Nothing here catches an exception from copyFrom, so a failure there ends the whole
            // batch before anything is saved.
            oAsResource.copyFrom(oResource, false);
        }
        // Goes through saveResources, so a target in the "new" scheme would be skipped rather than
        // written.
        saveResources(aaAsResources);
        // Re-enters the synchronized openResources while already holding the lock, which Java
        // allows for the same thread.
        openResources(aaAsResources);
    }
    
    private void closeResource(Resource aoResource)
    {
        closeResources(new Resource[] { aoResource });
    }
    
    /**
     * Sends ResourceUnselect first so listeners can drop the resources while they are still valid,
     * then detaches, untracks and closes each one, refreshes the actions, and finally sends
     * ResourceClose.
     */
    private synchronized void closeResources(Resource[] aaResources)
    {
        // With an empty array neither message is sent, but the action states are still recounted.
        if (aaResources.length > 0)
        {
            Message oMessage = new ResourceUnselect(mcResourceEngine == null ? (mcResourceEngine = 
                classForName("meltevel.ResourceEngine")) :
                    mcResourceEngine, aaResources);
            MessageBus.send(oMessage);
        }
        
        // Read once before the loop, so the check below compares each closing resource with the
        // resource that was current when the close began.
        Resource oCurrentResource = getCurrentResource();
        
        for (int iIndex = 0; iIndex < aaResources.length; iIndex++)
        {
            Resource oResource = aaResources[iIndex];
            // The listener is detached before close() so events fired while closing do not
            // re-enable "save.all".
            oResource.removeNodeListener(moResourceHandler);
            
            // Remove from open resources vector
            mvOpenResources.remove(oResource);
            moDefaultWorkspace.remove(oResource);
            // Clearing the current resource here disables save, save-as, save-copy and close at
            // once.
            if (oResource == oCurrentResource)
            {
                setCurrentResource(null);
            }
            // A failed close is logged, and the resource stays removed from the open list and the
            // workspace.
            try
            {
                oResource.close();
            }
            catch (ResourceException oException)
            {
                Log.write(Log.ERROR, oException);
                continue;
            }
        }
        // Recounts after the removals, so "close.all" is disabled once the last resource is gone,
        // and next/previous once fewer than two remain.
        miModifiedResourceCount = getModifiedResourceCount();
        ActionLibrary.get("save.all").setEnabled(miModifiedResourceCount
            > 0);
        ActionLibrary.get("close.all").setEnabled(mvOpenResources.size()
            > 0);
        ActionLibrary.get("next.resource").setEnabled(mvOpenResources.size() > 1);
        ActionLibrary.get("previous.resource").setEnabled(mvOpenResources.size() > 1);
        // ResourceClose lists every requested resource, including any whose close() failed.
        if (aaResources.length > 0)
        {
            Message oMessage = new ResourceClose(mcResourceEngine == null ?
                (mcResourceEngine = classForName(
                    "meltevel.ResourceEngine")) :
                    mcResourceEngine, aaResources);
            MessageBus.send(oMessage);
        }
    }
    
    /**
     * Undoes start(): removes the bus listener for all eight message types, takes the handlers
     * back off the actions, and detaches the colour preference listener.
     */
    public void stop()
    {
        MessageBus.removeListener(moMessageListener, mcResourceSelect == null ?
            (mcResourceSelect = classForName(
                "meltevel.message.ResourceSelect")) : mcResourceSelect);
        MessageBus.removeListener(moMessageListener,
            mcRequestResourceSave == null ?
                (mcRequestResourceSave = classForName(
                    "meltevel.message.RequestResourceSave")) :
                    mcRequestResourceSave);
        MessageBus.removeListener(moMessageListener,
            mcRequestResourceClose == null ?
                (mcRequestResourceClose = classForName(
                    "meltevel.message.RequestResourceClose")) :
                    mcRequestResourceClose);
        
        ((ProgramAction) ActionLibrary.get("new")).pullListener(moNewActionHandler);
        ((ProgramAction) ActionLibrary.get("open")).pullListener(moOpenActionHandler);
        ((ProgramAction) ActionLibrary.get("save")).pullListener(moSaveActionHandler);
        ((ProgramAction) ActionLibrary.get("save.as")).pullListener(moSaveAsActionHandler);
        ((ProgramAction) ActionLibrary.get("save.copy.as")).pullListener(moSaveCopyAsActionHandler);
        ((ProgramAction) ActionLibrary.get("save.all")).pullListener(moSaveAllActionHandler);
        ((ProgramAction) ActionLibrary.get("close")).pullListener(moCloseActionHandler);
        ((ProgramAction) ActionLibrary.get("close.all")).pullListener(moCloseAllActionHandler);
        ((ProgramAction) ActionLibrary.get("next.resource")).pullListener(moNextResourceActionHandler);
        ((ProgramAction) ActionLibrary.get("previous.resource")).pullListener(moPreviousResourceActionHandler);
        
        // These removals use the same lazy class cache as start(), so each one matches the Class
        // its registration used.
        MessageBus.removeListener(moMessageListener,
            mcRequestResourceOpen == null ?
                (mcRequestResourceOpen = classForName(
                    "meltevel.message.RequestResourceOpen")) :
                    mcRequestResourceOpen);
        MessageBus.removeListener(moMessageListener,
            mcRequestResourceLoad == null ?
                (mcRequestResourceLoad = classForName(
                    "meltevel.message.RequestResourceLoad")) :
                    mcRequestResourceLoad);
        MessageBus.removeListener(moMessageListener,
            mcRequestResourceSaveAs == null ?
                (mcRequestResourceSaveAs = classForName(
                    "meltevel.message.RequestResourceSaveAs")) :
                    mcRequestResourceSaveAs);
        MessageBus.removeListener(moMessageListener,
            mcRequestResourceSaveCopyAs == null ?
                (mcRequestResourceSaveCopyAs = classForName(
                    "meltevel.message.RequestResourceSaveCopyAs")) :
                    mcRequestResourceSaveCopyAs);
        MessageBus.removeListener(moMessageListener,
            mcProgramStopRequested == null ?
                (mcProgramStopRequested = classForName(
                    "meltevel.message.ProgramStopRequested")) :
                    mcProgramStopRequested);
        
        // Setting the handler to null makes a later start() build and register a fresh one.
        if (moPreferenceChangeHandler != null)
        {
            moPreferenceChangeHandler.moResourcePreferences.removePreferenceChangeListener(
                moPreferenceChangeHandler);
            moPreferenceChangeHandler = null;
        }
    }

    /**
     * Listens to the resources preference node and copies each of the four colour keys into the
     * matching pair of static colours.
     */
    protected class PreferenceChangeHandler implements PreferenceChangeListener
    {
        private Preferences moResourcePreferences;
        
        /**
         * Registers itself in the constructor, so it starts listening as soon as it is built, even
         * before init() is called.
         */
        public PreferenceChangeHandler()
        {
            // A different node from PREFERENCES_KEY: this one holds display colours, not the
            // last-used container.
            moResourcePreferences = PreferenceEngine.get().getPreferences("/program/workarea/resources");
            moResourcePreferences.addPreferenceChangeListener(this);
        }
        
        /**
         * Hands the four keys to the preference engine together with this listener, which is how
         * the colours get their first values.
         */
        public void init()
        {
            PreferenceEngine.get().initPreference(moResourcePreferences, "modified", this);
            PreferenceEngine.get().initPreference(moResourcePreferences, "modified.selected", this);
            PreferenceEngine.get().initPreference(moResourcePreferences, "notwritable", this);
            PreferenceEngine.get().initPreference(moResourcePreferences, "notwritable.selected", this);
        }
        
        /**
         * Events from any other node are ignored, and keys other than the four known ones are
         * ignored as well.
         */
        public void preferenceChange(PreferenceChangeEvent aoEvent)
        {
            Preferences oPreferences = aoEvent.getNode();
            String sPath = oPreferences.absolutePath();
            String sKey = aoEvent.getKey();
            String sValue = aoEvent.getNewValue();
            
            // Compared by reference with the node fetched in the constructor, so the event must
            // come from that same Preferences object.
            if (oPreferences == moResourcePreferences)
            {
                if ("modified".equals(sKey))
                {
                    setModifiedResourceForeground(XColor.decodeForeground(sValue));
                    setModifiedResourceBackground(XColor.decodeBackground(sValue));
                }
                else if ("modified.selected".equals(sKey))
                {
                    setModifiedResourceSelectedForeground(XColor.decodeForeground(sValue));
                    setModifiedResourceSelectedBackground(XColor.decodeBackground(sValue));
                }
                else if ("notwritable".equals(sKey))
                {
                    setNotWritableResourceForeground(XColor.decodeForeground(sValue));
                    setNotWritableResourceBackground(XColor.decodeBackground(sValue));
                }
                else if ("notwritable.selected".equals(sKey))
                {
                    setNotWritableResourceSelectedForeground(XColor.decodeForeground(sValue));
                    setNotWritableResourceSelectedBackground(XColor.decodeBackground(sValue));
                }
            }
        }
    }
    
    /**
     * Pool task that calls openResources away from the event thread; creating it is enough,
     * because the constructor submits it.
     */
    private class OpenResources implements Runnable
    {
        private Resource[] maResources;
        private WorkPane moSuggestedPane;
        
        public OpenResources(Resource[] aaResources)
        {
            this(aaResources, null);
        }
        
        /**
         * The fields are set before the task is handed to the pool, because run() may start at
         * once and reads them.
         */
        public OpenResources(Resource[] aaResources, WorkPane aoSuggestedPane)
        {
            ThreadPool oThreadPool = (ThreadPool) MainEngine.get().getResource("thread.pool");
            maResources = aaResources;
            moSuggestedPane = aoSuggestedPane;
            // Submitting from the constructor means that `new OpenResources(...)` in
            // MessageHandler both builds and starts the work.
            oThreadPool.execute(this);
        }
        
        public void run()
        {
            openResources(maResources, moSuggestedPane);
        }
    }
    
    /**
     * Pool task for loadResources; like the other tasks, it submits itself when constructed.
     */
    private class LoadResources implements Runnable
    {
        private Resource[] maResources;

        public LoadResources(Resource[] aaResources)
        {
            maResources = aaResources;
            ThreadPool oThreadPool = (ThreadPool)
                MainEngine.get().getResource("thread.pool");
            oThreadPool.execute(this);
        }
        
        public void run()
        {
            loadResources(maResources);
        }
    }
    
    /**
     * Pool task for saveResources; the synchronized engine method keeps it from overlapping other
     * batch operations.
     */
    private class SaveResources implements Runnable
    {
        private Resource[] maResources;
        
        public SaveResources(Resource[] aaResources)
        {
            ThreadPool oThreadPool = (ThreadPool) MainEngine.get().getResource("thread.pool");
            maResources = aaResources;
            oThreadPool.execute(this);
        }
        
        public void run()
        {
            saveResources(maResources);
        }
    }
    
    /**
     * Pool task that keeps the source and target arrays paired for saveAsResources.
     */
    private class SaveAsResources implements Runnable
    {
        private Resource[] maResources;
        private Resource[] maAsResources;

        public SaveAsResources(Resource[] aaResources, Resource[]
            aaAsResources)
        {
            maResources = aaResources;
            maAsResources = aaAsResources;
            ThreadPool oThreadPool = (ThreadPool)
                MainEngine.get().getResource("thread.pool");
            oThreadPool.execute(this);
        }
        
        public void run()
        {
            saveAsResources(maResources, maAsResources);
        }
    }
    
    /**
     * Pool task for saveCopyAsResources, which also opens the new copies when it finishes.
     */
    private class SaveCopyAsResources implements Runnable
    {
        private Resource[] maResources;
        private Resource[] maAsResources;
        
        public SaveCopyAsResources(Resource[] aaResources, Resource[]
            aaAsResources)
        {
            maResources = aaResources;
            maAsResources = aaAsResources;
            ThreadPool oThreadPool = (ThreadPool)
                MainEngine.get().getResource("thread.pool");
            oThreadPool.execute(this);
        }
        
        public void run()
        {
            saveCopyAsResources(maResources, maAsResources);
        }
    }
    
    /**
     * Pool task for closeResources, used both for close requests and for closing everything when
     * the program is asked to stop.
     */
    private class CloseResources implements Runnable
    {
        private Resource[] maResources;
        
        public CloseResources(Resource[] aaResources)
        {
            ThreadPool oThreadPool = (ThreadPool) MainEngine.get().getResource("thread.pool");
            maResources = aaResources;
            oThreadPool.execute(this);
        }
        
        public void run()
        {
            closeResources(maResources);
        }
    }

    /**
     * Static colour accessors shared by every view that draws resources; the preference handler
     * sets them, and each getter returns null until its key has been seen.
     */
    public static void setModifiedResourceForeground(Color aoColor)
    {
        moModifiedResourceForeground = aoColor;
    }
    
    public static Color getModifiedResourceForeground()
    {
        return moModifiedResourceForeground;
    }
    
    public static void setModifiedResourceBackground(Color aoColor)
    {
        moModifiedResourceBackground = aoColor;
    }
    
    public static Color getModifiedResourceBackground()
    {
        return moModifiedResourceBackground;
    }
    
    public static void setModifiedResourceSelectedForeground(Color aoColor)
    {
        moModifiedResourceSelectedForeground = aoColor;
    }
    
    public static Color getModifiedResourceSelectedForeground()
    {
        return moModifiedResourceSelectedForeground;
    }
    
    public static void setModifiedResourceSelectedBackground(Color aoColor)
    {
        moModifiedResourceSelectedBackground = aoColor;
    }
    
    public static Color getModifiedResourceSelectedBackground()
    {
        return moModifiedResourceSelectedBackground;
    }
    
    public static void setNotWritableResourceForeground(Color aoColor)
    {
        moNotWritableResourceForeground = aoColor;
    }
    
    public static Color getNotWritableResourceForeground()
    {
        return moNotWritableResourceForeground;
    }
    
    public static void setNotWritableResourceBackground(Color aoColor)
    {
        moNotWritableResourceBackground = aoColor;
    }
    
    public static Color getNotWritableResourceBackground()
    {
        return moNotWritableResourceBackground;
    }
    
    public static void setNotWritableResourceSelectedForeground(Color aoColor)
    {
        moNotWritableResourceSelectedForeground = aoColor;
    }
    
    public static Color getNotWritableResourceSelectedForeground()
    {
        return moNotWritableResourceSelectedForeground;
    }
    
    public static void setNotWritableResourceSelectedBackground(Color aoColor)
    {
        moNotWritableResourceSelectedBackground = aoColor;
    }
    
    public static Color getNotWritableResourceSelectedBackground()
    {
        return moNotWritableResourceSelectedBackground;
    }
    
    /**
     * Moves a selection onto the AWT event thread, since setCurrentResource enables and disables
     * UI actions.
     */
    private class SetCurrentResource implements Runnable
    {
        private Resource moResource;
        
        public SetCurrentResource(Resource aoResource)
        {
            moResource = aoResource;
            // Queued with invokeLater, so the selection takes effect after the current event
            // finishes, not during the bus callback.
            EventQueue.invokeLater(this);
        }
        
        public void run()
        {
            setCurrentResource(moResource);
        }
    }
    
    /**
     * One-time listener for a save dialog that turns the user's choice into a save-copy request
     * for the resources it was built with.
     */
    private class SaveCopyAsResourceHandler implements ActionListener
    {
        private Resource[] maResources;
        
        public SaveCopyAsResourceHandler(Resource[] aaResources)
        {
            maResources = aaResources;
        }
        
        public void actionPerformed(ActionEvent aoEvent)
        {
            ResourceView oResourceView = (ResourceView) aoEvent.getSource();
            ThreadPool oThreadPool = (ThreadPool) MainEngine.get().
                getResource("thread.pool");
            // Removed first, so the shared view does not call this handler again the next time it
            // is used.
            oResourceView.removeActionListener(this);
            Resource oContainer = oResourceView.getContainer();
            Preferences oPreferences = PreferenceEngine.get().
                getPreferences(PREFERENCES_KEY);
            // The browsed container is remembered whether the user accepted or cancelled, so the
            // next dialog opens there.
            oPreferences.put("current.container", oContainer.getUri().toString());
            // Only when the command is the "accept.selection" string is a request sent; any other
            // command just returns the view.
            if (aoEvent.getActionCommand() == "accept.selection")
            {
                Resource[] aAsResources = oResourceView.getSelectedResources();
                Message oMessage = new RequestResourceSaveCopyAs((mcResourceEngine == null ? (mcResourceEngine = classForName("meltevel.ResourceEngine")):mcResourceEngine), maResources, aAsResources);
                MessageBus.send(oMessage);
            }
            // The view is handed back to WorkViewEngine on every path through this method.
            WorkViewEngine.get().returnView(oResourceView);
        }
    }
    
    /**
     * One-time listener for a save dialog that turns the chosen targets into a save-as request.
     */
    private class SaveAsResourceHandler implements ActionListener
    {
        private Resource[] maResources;
        
        /**
         * The single-resource form wraps its argument in a one-element array, matching the array
         * form used by SaveAsActionHandler.
         */
        public SaveAsResourceHandler(Resource aoResource)
        {
            maResources = new Resource[1];
            maResources[0] = aoResource;
        }
        
        public SaveAsResourceHandler(Resource[] aaResources)
        {
            maResources = aaResources;
        }
        
        public void actionPerformed(ActionEvent aoEvent)
        {
            ResourceView oResourceView = (ResourceView) aoEvent.getSource();
            ThreadPool oThreadPool = (ThreadPool) MainEngine.get().
                getResource("thread.pool");
            oResourceView.removeActionListener(this);
            Resource oContainer = oResourceView.getContainer();
            Preferences oPreferences = PreferenceEngine.get().
                getPreferences(PREFERENCES_KEY);
            oPreferences.put("current.container", oContainer.getUri().toString());
            if (aoEvent.getActionCommand() == "accept.selection")
            {
                Resource[] aAsResources = oResourceView.getSelectedResources();
                Message oMessage = new RequestResourceSaveAs((mcResourceEngine == null ? (mcResourceEngine =
                    classForName("meltevel.ResourceEngine")) : mcResourceEngine), maResources, aAsResources);
                MessageBus.send(oMessage);
            }
            WorkViewEngine.get().returnView(oResourceView);
        }
    }
    
    /**
     * One-time listener for the open dialog that sends the selected resources as an open request.
     */
    private class OpenResourcesHandler implements ActionListener
    {
        public OpenResourcesHandler()
        {
        }
        
        public void actionPerformed(ActionEvent aoEvent)
        {
            ResourceView oResourceView = (ResourceView) aoEvent.getSource();
            oResourceView.removeActionListener(this);
            Resource oContainer = oResourceView.getContainer();
            Preferences oPreferences = PreferenceEngine.get().getPreferences(PREFERENCES_KEY);
            oPreferences.put("current.container", oContainer.getUri().toString());
            if (aoEvent.getActionCommand() == "accept.selection")
            {
                Resource[] aResources = oResourceView.getSelectedResources();
                MessageBus.send(new RequestResourceOpen((mcResourceEngine == null ? (mcResourceEngine = classForName("meltevel.ResourceEngine"))
                    :mcResourceEngine), aResources));
            }
            WorkViewEngine.get().returnView(oResourceView);
        }
    }
    
    /**
     * Creates, opens and loads a new untitled resource, then asks for it to be selected.
     */
    private class NewActionHandler implements ActionListener
    {
        public NewActionHandler()
        {
        }
        
        public void actionPerformed(ActionEvent aoEvent)
        {
            Resource oResource = newResource();
            // newResource() returns its resource even when opening failed; the selection that
            // follows is then ignored by setCurrentResource, because the resource is not in the
            // open list.
            MessageBus.send(new ResourceSelect((mcResourceEngine == null ? (mcResourceEngine =
                classForName("meltevel.ResourceEngine")) : mcResourceEngine), oResource));
        }
    }
    
    /**
     * Static nested class that reaches the engine through its field, including to create an inner
     * OpenResourcesHandler with moResourceEngine.new.
     */
    public static class OpenActionHandler extends AbstractAction
    {
        private final ResourceEngine moResourceEngine;
        
        public OpenActionHandler(ResourceEngine aoResourceEngine)
        {
            moResourceEngine = aoResourceEngine;
        }
        
        public void actionPerformed(ActionEvent aoEvent)
        {
            ResourceView oResourceView = (ResourceView)
                WorkViewEngine.get().getView("meltevel.view.resource" +
                    ".ResourceView");
            // A new handler is attached for each dialog, and it removes itself when the dialog
            // reports back.
            oResourceView.addActionListener(moResourceEngine.
                new OpenResourcesHandler());
            Preferences oPreferences = PreferenceEngine.get().
                getPreferences(PREFERENCES_KEY);
            // With nothing stored, the container is null, and it is up to the view what it shows
            // then.
            String sContainer = oPreferences.get("current.container", null);
            Resource oContainer = sContainer == null ? null :
                moResourceEngine.createResource(sContainer);
            oResourceView.setContainer(oContainer);
            oResourceView.showOpenDialog();
        }
    }

    /**
     * Saves the current resource in place, or falls back to the save-as dialog when it has never
     * been given a location.
     */
    private class SaveActionHandler implements ActionListener
    {
        public void actionPerformed(ActionEvent aoEvent)
        {
            Resource oResource = getCurrentResource();
            Resource[] aResources = new Resource[1];
            aResources[0] = oResource;
            URI oURI = oResource.getUri();
            // Needs a current resource; "save" is only enabled by setCurrentResource when one is
            // set and modified.
            if (oURI.getScheme().equals("new"))
            {
                moSaveAsActionHandler.actionPerformed(aoEvent);
            }
            else
            {
                MessageBus.send(new RequestResourceSave(ResourceEngine.this,
                    aResources));
            }
        }
    }
    
    /**
     * Opens the shared resource view as a save dialog for the current resource and attaches a
     * one-time handler that will send RequestResourceSaveAs.
     */
    private class SaveAsActionHandler implements ActionListener
    {
        public void actionPerformed(ActionEvent aoEvent)
        {
            ResourceView oResourceView = (ResourceView)
                WorkViewEngine.get().getView("meltevel.view.resource" +
                    ".ResourceView");
            Resource[] aResources = new Resource[1];
            aResources[0] = getCurrentResource();
            // The listener is attached before the dialog is shown, so the result of the dialog
            // always reaches it.
            oResourceView.addActionListener(new SaveAsResourceHandler(
                aResources));
            Preferences oPreferences = PreferenceEngine.get().
                getPreferences(PREFERENCES_KEY);
            String sContainer = oPreferences.get("current.container", null);
            oResourceView.setContainer(sContainer == null ? null :
                createResource(sContainer));
            oResourceView.showSaveDialog();
        }
    }
    
    /**
     * Like SaveAsActionHandler, but the attached handler sends RequestResourceSaveCopyAs, so the
     * original stays the current, open resource.
     */
    private class SaveCopyAsActionHandler implements ActionListener
    {
        public void actionPerformed(ActionEvent aoEvent)
        {
            ResourceView oResourceView = (ResourceView)
                WorkViewEngine.get().getView("meltevel.view.resource" +
                    ".ResourceView");
            Resource[] aResources = new Resource[1];
            aResources[0] = getCurrentResource();
            oResourceView.addActionListener(new SaveCopyAsResourceHandler(
                aResources));
            Preferences oPreferences = PreferenceEngine.get().
                getPreferences(PREFERENCES_KEY);
            String sContainer = oPreferences.get("current.container", null);
            oResourceView.setContainer(sContainer == null ? null : 
                createResource(sContainer));
            oResourceView.showSaveDialog();
        }
    }
    
    /**
     * Takes a snapshot of the modified resources now; resources modified after the click are not
     * part of this save.
     */
    private class SaveAllActionHandler implements ActionListener
    {
        public void actionPerformed(ActionEvent aoEvent)
        {
            MessageBus.send(new RequestResourceSave(ResourceEngine.this,
                getModifiedResources()));
        }
    }

    /**
     * Asks for every open resource to be closed, through the bus rather than by calling
     * closeResources directly.
     */
    private class CloseAllActionHandler implements ActionListener
    {
        public void actionPerformed(ActionEvent aoEvent)
        {
            MessageBus.send(new RequestResourceClose((mcResourceEngine == null
                ? (mcResourceEngine = classForName("meltevel.ResourceEngine"))
                    : mcResourceEngine), getOpenResources()));
        }
    }
    
    /**
     * Closes only the current resource, again through a bus request handled on the pool.
     */
    private class CloseActionHandler implements ActionListener
    {
        public void actionPerformed(ActionEvent aoEvent)
        {
            MessageBus.send(new RequestResourceClose((mcResourceEngine == null
                ? (mcResourceEngine = classForName("meltevel.ResourceEngine"))
                    : mcResourceEngine), getCurrentResource()));
        }
    }
    
    /**
     * Forwards to selectNextResource, which wraps from the last open resource to the first.
     */
    private class NextResourceActionHandler implements ActionListener
    {
        public void actionPerformed(ActionEvent aoEvent)
        {
            selectNextResource();
        }
    }
    
    private class PreviousResourceActionHandler implements ActionListener
    {
        public void actionPerformed(ActionEvent aoEvent)
        {
            selectPreviousResource();
        }
    }
    
    /**
     * Turns each request message into a pool task, or, for selections, an event-queue task, so the
     * bus callback returns without doing the work itself.
     */
    private class MessageHandler implements MessageListener
    {
        public MessageHandler()
        {
        }
        
        public void messageReceived(Message aoMessage)
        {
            // The checks run in order and each message matches at most one branch; a message of
            // any other type is ignored.
            if (aoMessage instanceof ResourceSelect)
            {
                ResourceSelect oMessage = (ResourceSelect) aoMessage;
                new SetCurrentResource(oMessage.getResource());
            }
            else if (aoMessage instanceof RequestResourceOpen)
            {
                RequestResourceOpen oMessage = (RequestResourceOpen) aoMessage;
                new OpenResources(oMessage.getResources(),
                    oMessage.getSuggestedWorkPane());
            }
            else if (aoMessage instanceof RequestResourceLoad)
            {
                RequestResourceLoad oMessage = (RequestResourceLoad) aoMessage;
                new LoadResources(oMessage.getResources());
            }
            else if (aoMessage instanceof RequestResourceSave)
            {
                RequestResourceSave oMessage = (RequestResourceSave) aoMessage;
                new SaveResources(oMessage.getResources());
            }
            else if (aoMessage instanceof RequestResourceSaveAs)
            {
                RequestResourceSaveAs oMessage = (RequestResourceSaveAs) aoMessage;
                new SaveAsResources(oMessage.getResources(),
                    oMessage.getAsResources());
            }
            else if (aoMessage instanceof RequestResourceSaveCopyAs)
            {
                RequestResourceSaveCopyAs oMessage = (RequestResourceSaveCopyAs) aoMessage;
                new SaveCopyAsResources(oMessage.getResources(),
                    oMessage.getAsResources());
            }
            else if (aoMessage instanceof RequestResourceClose)
            {
                RequestResourceClose oMessage = (RequestResourceClose) aoMessage;
                new CloseResources(oMessage.getResources());
            }
            else if (aoMessage instanceof ProgramStopRequested)
            {
                // When the program is asked to stop, every open resource is closed through the
                // same task as a close-all request.
                ProgramStopRequested oMessage = (ProgramStopRequested) aoMessage;
                // Close all open resources when the program is stopping
                new CloseResources(getOpenResources());
            }
        }
    }
    
    /**
     * Attached to every open resource; node events of types 1 and 2 recount modified resources to
     * refresh "save.all", and other types are ignored.
     */
    private class ResourceHandler implements NodeListener
    {
        public void nodeEventOccurred(NodeEvent aoEvent)
        {
            int iEventType = aoEvent.getType();
            // Type 1 has no break, so it runs the type 2 branch.
            switch (iEventType)
            {
            case 1:
                // Fall through and then...
            case 2:
                ActionLibrary.get("save.all").setEnabled(getModifiedResourceCount() > 0);
                break;
            }
        }
    }
    
    /**
     * Attached only to the current resource; events of types 1 and 2 set "save" from that node's
     * own isModified().
     */
    private class CurrentResourceHandler implements NodeListener
    {
        public void nodeEventOccurred(NodeEvent aoEvent)
        {
            int iEventType = aoEvent.getType();
            switch (iEventType)
            {
            case 1:
                // Fall through and then...
            case 2:
                // Reads the state from the event's node, which is the current resource because
                // this listener is attached only there.
                ActionLibrary.get("save").setEnabled(aoEvent.getNode().isModified());
                break;
            }
        }
    }
    
    /**
     * Lazy cache of Class objects: each field is filled by classForName the first time its ternary
     * runs, and reused after that.
     */
    static Class mcResourceSelect;
    static Class mcRequestResourceOpen;
    static Class mcRequestResourceLoad;
    static Class mcRequestResourceSave;
    static Class mcRequestResourceSaveAs;
    static Class mcRequestResourceSaveCopyAs;
    static Class mcRequestResourceClose;
    static Class mcProgramStopRequested;
    static Class mcResourceEngine;
    /**
     * Loads a class by its fully qualified name for the cache fields above.
     */
    static Class classForName(String aClassName)
    {
        try
        {
            return Class.forName(aClassName);
        }
        catch(ClassNotFoundException cnfe)
        {
            // The checked ClassNotFoundException is turned into an unchecked error, so callers of
            // the ternaries need no try block, and a missing class stops the caller.
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }
}
