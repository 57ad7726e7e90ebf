/*
 * Represents one item addressed by a URI, keeping its state as named properties of the underlying
 * DataNode and passing each I/O operation to a ResourceScheme chosen by the URI's scheme name.
 * Setting the URI property looks the scheme up in a static registry, falls back to a default
 * scheme, and installs a default codec. open starts a ResourceMonitor on a shared daemon timer
 * that polls size, modification date and readable/writable flags every second. The monitor
 * compares these with the values recorded by load and save and reports differences as change
 * events. Listeners are notified from snapshot copies of the listener list.
 */
package meltevel.resource;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import meltevel.ResourceEngine;
import meltevel.data.DataNode;
import meltevel.gui.IconCache;
import meltevel.log.Log;
import meltevel.resource.codec.DefaultCodec;
import meltevel.resource.scheme.DefaultScheme;
import meltevel.resource.scheme.FileScheme;
import meltevel.resource.scheme.NewScheme;
import meltevel.resource.scheme.RootScheme;

//==============================================================================
/**
 *    A generic resource class.
 */
public final class Resource extends DataNode {
//==============================================================================
// Constants

    public static final int FIRST_LINE_LIMIT = 256;

    /** The resource URI property. */
    public static final String URI = "resource.uri";

    /** The resource type URI/string property. */
    public static final String TYPE = "resource.type";

    /** The resource icon property. */
    public static final String ICON = "resource.icon";

    /** The resource name property. */
    public static final String NAME = "resource.name";

    /** The resource description property. */
    public static final String DESC = "resource.desc";

    /** The resource codec property. */
    public static final String CODEC = "resource.codec";

    /** The resource scheme property. */
    public static final String SCHEME = "resource.scheme";

    /** The resource source property. */
    public static final String SOURCE = "resource.source";

    /** The resource mime type property. */
    public static final String MIME_TYPE = "resource.mime.type";

    /** The date/time when this resource was opened. */
    public static final String OPEN_DATE = "resource.date.open";

    /** The date/time when this resource was last loaded. */
    public static final String LOAD_DATE = "resource.date.load";

    /** The date/time when this resource was last saved. */
    public static final String SAVE_DATE = "resource.date.save";

    /** The resource content size. */
    public static final String CONTENT_SIZE = "resource.content.size";

    /** The text content readable flag. */
    public static final String READABLE_FLAG = "resource.flag.readable";

    /** The text content writable flag. */
    public static final String WRITABLE_FLAG = "resource.flag.writable";

    /** The actual data buffer property. */
    public static final String DATA_BUFFER = "resource.data.buffer";

    /** The first line of the resource content. */
    public static final String FIRST_LINE = "resource.first.line";

    /** The outline model. */
    public static final String OUTLINE_MODEL = "resource.outline.model";

    /** The undo/redo manager. */
    public static final String UNDO_MANAGER = "resource.undo.manager";


//==============================================================================
// Private attributes

    private static Hashtable     mhSchemes    = new Hashtable();
    /**
     * Together with mhSchemes, which is keyed by scheme name, this forms the scheme registry. This
     * map is keyed by the scheme's getSchemeClass value, is filled by addScheme only for schemes
     * that report a class, and is read by getSchemeByClass.
     */
    private static Hashtable     mhGenerators = new Hashtable();

    /**
     * Used by updateScheme when no registered scheme matches the URI's scheme name.
     */
    private static ResourceScheme moDefaultScheme = DefaultScheme.getInstance();

    /**
     * Set only after the scheme's open succeeds and cleared by close; open and close both return
     * early based on it.
     */
    private boolean              mbOpen;
    /**
     * mbLoaded and mbSaved are cleared before the scheme call and set after it, so a load or save
     * that throws leaves them false.
     */
    private boolean              mbLoaded;
    private boolean              mbSaved;

    private ResourceCodec        moCodec;
    private ResourceScheme       moScheme;
    private ResourceMonitor      moMonitor;
    /**
     * One daemon timer is shared by all resources, so every monitor polls on the same background
     * thread, and the timer does not keep the JVM alive on its own.
     */
    private static Timer                moMonitorTimer = new Timer(true);

    /**
     * Assigned at the end of the constructor; the fire methods check it for null, so any event
     * raised before then is dropped.
     */
    private ArrayList            moResourceListeners;


//==============================================================================
// Static init and finalize

  static {
    // This block must stay below the static field initializers: Java runs them in textual order,
    // so mhSchemes already exists when addScheme stores these three schemes.
    addScheme(RootScheme.getInstance());
    addScheme(NewScheme.getInstance());
    addScheme(FileScheme.getInstance());
  }

//==============================================================================
// Constructors

  public Resource(URI aoURI) {
    // A null URI is rejected because updateScheme, equals and toString all dereference it.
    if(aoURI==null) {
      throw new IllegalArgumentException("Resource URI can not be null.");
    }

    // Setting URI goes through the setResource override, which picks the scheme and installs the
    // default codec; the undo manager is stored next and the listener list last.
    setResource(URI, aoURI);
    setResource(UNDO_MANAGER, new ResourceUndoManager());
    moResourceListeners = new ArrayList();
  }

//==============================================================================
// Resource operations

  public URI getUri() {
    return (URI)getResource(URI);
  }

  /**
   *    Returns the resource type string descriptor.
   */
  public String getType() {
    return (String)getResource(TYPE);
  }

  public String getIcon() {
    return (String)getResource(ICON);
  }

  public String getName() {
    return (String)getResource(NAME);
  }

  public ResourceCodec getCodec() {
    return moCodec;
  }

  public ResourceScheme getScheme() {
    return moScheme;
  }

  public void open() throws ResourceException {
    if(this.isOpen()) {
      return;
    }

    // mbOpen is set only after the scheme opens without throwing, so a failed open leaves the
    // resource closed and open can be retried.
    moScheme.open(this);
    mbOpen = true;

    setResource(OPEN_DATE, new Date());

    // The monitor first runs with no delay and then every 1000 ms; for any value with no recorded
    // baseline yet, that run only records it and reports no change.
    if(moMonitor==null) {
      moMonitor = new ResourceMonitor(this);
      moMonitorTimer.schedule(moMonitor, 0, 1000);
    }

    triggerResourceOpened();
  }

  public void load() throws ResourceException {
    // Cleared first, so a load that throws leaves isLoaded false.
    mbLoaded = false;

    moScheme.load(this);
    mbLoaded = true;

    // Recording the scheme's modification time and size right after loading gives the monitor
    // fresh baselines, so the load itself is not reported as an external change.
    setResource(LOAD_DATE, new Date());
    setResource(SAVE_DATE, new Date(this.getLastModified()));
    setResource(CONTENT_SIZE, new Long(this.getSize()));
    triggerResourceLoaded();
  }

  public void save() throws ResourceException {
    // Follows the same pattern as load: the flag is cleared first, and after saving the date and
    // size baselines are refreshed so this save is not reported as an external change.
    mbSaved = false;
    moScheme.save(this);
    mbSaved = true;

    setResource(SAVE_DATE, new Date(this.getLastModified()));
    setResource(CONTENT_SIZE, new Long(this.getSize()));
    triggerResourceSaved();
  }

  public void close() throws ResourceException {
    if(!isOpen()) {
      return;
    }

    // The monitor is cancelled before the state is reset, so no further polls are scheduled for a
    // closed resource.
    moMonitor.cancel();
    moMonitor = null;
    mbLoaded = false;
    mbSaved = false;
    mbOpen = false;

    // Not modified here for sure
    this.setModifiedFlagEnabled(true);
    // The modified flag is enabled only for this reset and then disabled again, so it stays off
    // while the resource is closed.
    this.setModified(false);
    this.setModifiedFlagEnabled(false);

    // The scheme is closed after local state is reset, so isOpen already returns false during the
    // scheme's close and when listeners receive the closed event.
    moScheme.close(this);

    triggerResourceClosed();
  }

  public boolean exists() throws ResourceException {
    return moScheme.exists(this);
  }

  public boolean create() throws ResourceException {
    return moScheme.create(this);
  }

  public void saveAs(Resource aoResource) throws ResourceException {
    // The refreshed date and size are read from this resource rather than from the target. Unlike
    // save, mbSaved is left unchanged here.
    moScheme.saveAs(this, aoResource);

    // We already saved the thing
    setResource(SAVE_DATE, new Date(this.getLastModified()));
    setResource(CONTENT_SIZE, new Long(this.getSize()));
    triggerResourceSaved();

    // Notify node listeners
    triggerNodeChanged();
  }


  public boolean rename(Resource aoResource) throws ResourceException {
    // Node listeners hear of a rename or delete only when the scheme reports success; a false
    // result changes nothing here.
    boolean bResult = moScheme.rename(this, aoResource);
    if(bResult) {
      // Notify node listeners
      triggerNodeChanged();
    }

    return bResult;
  }

  public boolean delete() throws ResourceException {
    boolean bResult = moScheme.delete(this);
    if(bResult) {
      // Notify node listeners
      triggerNodeChanged();
    }

    return bResult;
  }

  public boolean isOpen() {
    return mbOpen;
  }

  public boolean isLoaded() {
    return mbLoaded;
  }

  public boolean isSaved() {
    return mbSaved;
  }

  public boolean isReadable() throws ResourceException {
    return (moScheme.isReadable(this));
  }

  public boolean isWritable() throws ResourceException {
    return (moScheme.isWritable(this));
  }

  public boolean isContainer() throws ResourceException {
    return (moScheme.isContainer(this));
  }

  public Resource[] listResources() throws ResourceException {
    return (moScheme.listResources(this));
  }

  public long getLastModified() throws ResourceException {
    return (moScheme.getLastModified(this));
  }

  public long getSize() throws ResourceException {
    return (moScheme.getSize(this));
  }

//==============================================================================
// Public methods

  public void updateCodec() {
    // oCodec starts null, so the default branch always runs and CODEC is always set to a new
    // DefaultCodec; storing it through setResource also updates moCodec.
    ResourceCodec oCodec = null;

    // Use default codec when codec not found
    if(oCodec == null) {
      oCodec = new DefaultCodec();
    }

    // Update codec
    setResource(CODEC, oCodec);
  }

  private void updateScheme() {
    // Update resource type/scheme
    String sScheme = getUri().getScheme();
Log.write(Log.DEBUG, "Resource scheme: " + sScheme + " : " + this.toString());

    // A URI with no scheme part, such as a relative path, leaves TYPE, SCHEME and moScheme unset;
    // only an error is logged.
    if(sScheme != null) {
      // Lookup is by exact scheme name: a URI such as xyz:/a, where no scheme is registered as
      // xyz, falls back to moDefaultScheme with a warning.
      ResourceScheme oScheme = (ResourceScheme)mhSchemes.get(sScheme);

      // Use default scheme when scheme not found
      if(oScheme == null) {
        Log.write(Log.WARN, "Unsupported resource scheme: " + sScheme);
        oScheme = moDefaultScheme;
      }

      Log.write(Log.DEBUG, "Using resource scheme: " + oScheme.getSchemeName());
      // TYPE is computed before SCHEME is stored, so getResourceType runs before the scheme's init
      // has been called for this resource.
      setResource(TYPE, oScheme.getResourceType(this));
      // Storing SCHEME through setResource assigns moScheme and calls the scheme's init.
      setResource(SCHEME, oScheme);
    } else {
      Log.write(Log.ERROR, "Resource scheme not assigned: " + this.toString());
    }
  }

  /**
   * Wraps the string so that both overloads share one scanner.
   */
  private String getFirstLine(String asBuffer) throws IOException {
    return getFirstLine(new StringReader(asBuffer));
  }

  /**
   * Returns null for a null reader, and an empty string when the input is empty or holds only line
   * breaks.
   */
  private String getFirstLine(Reader aoReader) throws IOException {
    if(aoReader == null) {
      return null;
    }

    int iLength = 0, iChar = 0;
    StringBuffer oBuffer = new StringBuffer();

    // Skip leading line breaks
    for(iChar=aoReader.read();
        (iChar >= 0) & ((iChar == '\n') | (iChar == '\r'));
        iChar=aoReader.read()
    );

    // Read the first line, up to FIRST_LINE_LIMIT characters
    for(;
        ((iChar >= 0) & (iLength<FIRST_LINE_LIMIT) & ((iChar!='\n') & (iChar!='\r')));
        iChar=aoReader.read(), iLength++
    ) {
      // Example: for the input CR LF LF a b c LF d e f, the leading three breaks are skipped, abc
      // is collected, and the scan stops at the next LF. A longer line is cut at FIRST_LINE_LIMIT
      // (256) characters.
      oBuffer.append((char)iChar);
    }

    return oBuffer.toString();
  }


//==============================================================================
// Event handling

  public void addResourceListener(ResourceListener aoListener) {
    // The listener is registered twice, as a DataNode node listener and in this class's list, so
    // it gets both kinds of event. ArrayList accepts duplicates, so adding the same listener twice
    // delivers each resource event twice.
    addNodeListener(aoListener);
    moResourceListeners.add(aoListener);
  }

  public void removeResourceListener(ResourceListener aoListener) {
    // ArrayList.remove drops only the first matching entry, so a listener that was added twice
    // needs two removals.
    moResourceListeners.remove(aoListener);
    removeNodeListener(aoListener);
  }

  public List getResourceListeners() {
    // The clone is a snapshot: later additions or removals do not appear in the returned list, and
    // the wrapper rejects edits.
    return Collections.unmodifiableList((List)moResourceListeners.clone());
  }



//==============================================================================
// Trigger methods

  protected void triggerNodeChanged() {
    super.triggerNodeChanged();
  }

  protected void triggerModifiedStateChanged(boolean abModified) {
    // Node listeners are told first; then true maps to resourceModified and false to
    // resourceUnmodified.
    super.triggerModifiedStateChanged(abModified);

    if(abModified) {
      triggerResourceModified();
    } else {
      triggerResourceUnmodified();
    }
  }

    protected void triggerResourceActivated() {
      ResourceEvent aoEvent = new ResourceEvent(this);
      fireResourceActivated(aoEvent);
    }

  protected void triggerResourceDeactivated() {
    ResourceEvent aoEvent = new ResourceEvent(this);
    fireResourceDeactivated(aoEvent);
  }

  protected void triggerResourceModified() {
    ResourceEvent aoEvent = new ResourceEvent(this);
    fireResourceModified(aoEvent);
  }

  protected void triggerResourceUnmodified() {
    ResourceEvent aoEvent = new ResourceEvent(this);
    fireResourceUnmodified(aoEvent);
  }

  protected void triggerResourceOpened() {
    ResourceEvent aoEvent = new ResourceEvent(this);
    fireResourceOpened(aoEvent);
  }

  protected void triggerResourceLoaded() {
    ResourceEvent aoEvent = new ResourceEvent(this);
    fireResourceLoaded(aoEvent);
  }

  protected void triggerResourceChanged(int aiChangeFlags) {
    // Node listeners are told before resource listeners. When the monitor calls this, both groups
    // run on the shared timer thread, not on the thread that opened the resource.
    triggerNodeChanged();

    // Only this trigger passes change flags; every other event uses the one-argument constructor
    // and so carries NONE.
    ResourceEvent aoEvent = new ResourceEvent(this, aiChangeFlags);
    fireResourceChanged(aoEvent);
  }

  protected void triggerResourceSaved() {
    ResourceEvent aoEvent = new ResourceEvent(this);
    fireResourceSaved(aoEvent);
  }

  protected void triggerResourceClosed() {
    ResourceEvent aoEvent = new ResourceEvent(this);
    fireResourceClosed(aoEvent);
  }

//==============================================================================
// Fire methods

  void fireResourceActivated(ResourceEvent aoEvent) {
    if(moResourceListeners == null) {
      return;
    }

    // Each fire method loops over a clone, so listeners may add or remove listeners during
    // dispatch without disturbing the loop. A listener removed mid-dispatch still receives the
    // current event, and any change takes effect from the next event.
    List oListeners = (List)moResourceListeners.clone();
    int iCount = oListeners.size();

    for(int iIndex=0; iIndex<iCount; iIndex++) {
      ((ResourceListener)oListeners.get(iIndex)).resourceActivated(aoEvent);
    }
  }

  void fireResourceDeactivated(ResourceEvent aoEvent) {
    if(moResourceListeners == null) {
      return;
    }

    List oListeners = (List)moResourceListeners.clone();
    int iCount = oListeners.size();

    for(int iIndex=0; iIndex<iCount; iIndex++) {
      ((ResourceListener)oListeners.get(iIndex)).resourceDeactivated(aoEvent);
    }
  }

  void fireResourceModified(ResourceEvent aoEvent) {
    if(moResourceListeners == null) {
      return;
    }

    List oListeners = (List)moResourceListeners.clone();
    int iCount = oListeners.size();

    for(int iIndex=0; iIndex<iCount; iIndex++) {
      ((ResourceListener)oListeners.get(iIndex)).resourceModified(aoEvent);
    }
  }

  void fireResourceUnmodified(ResourceEvent aoEvent) {
    if(moResourceListeners == null) {
      return;
    }

    List oListeners = (List)moResourceListeners.clone();
    int iCount = oListeners.size();

    for(int iIndex=0; iIndex<iCount; iIndex++) {
      ((ResourceListener)oListeners.get(iIndex)).resourceUnmodified(aoEvent);
    }
  }

  void fireResourceOpened(ResourceEvent aoEvent) {
    if(moResourceListeners == null) {
      return;
    }

    List oListeners = (List)moResourceListeners.clone();
    int iCount = oListeners.size();

    for(int iIndex=0; iIndex<iCount; iIndex++) {
      ((ResourceListener)oListeners.get(iIndex)).resourceOpened(aoEvent);
    }
  }

  void fireResourceLoaded(ResourceEvent aoEvent) {
    if(moResourceListeners == null) {
      return;
    }

    List oListeners = (List)moResourceListeners.clone();
    int iCount = oListeners.size();

    for(int iIndex=0; iIndex<iCount; iIndex++) {
      ((ResourceListener)oListeners.get(iIndex)).resourceLoaded(aoEvent);
    }
  }

  /**
   * Unlike the other fire methods this one is protected; the monitor reaches it through
   * triggerResourceChanged.
   */
  protected void fireResourceChanged(ResourceEvent aoEvent) {
    if(moResourceListeners == null) {
      return;
    }

    List oListeners = (List)moResourceListeners.clone();
    int iCount = oListeners.size();

    for(int iIndex=0; iIndex<iCount; iIndex++) {
      ((ResourceListener)oListeners.get(iIndex)).resourceChanged(aoEvent);
    }
  }

  void fireResourceSaved(ResourceEvent aoEvent) {
    if(moResourceListeners == null) {
      return;
    }

    List oListeners = (List)moResourceListeners.clone();
    int iCount = oListeners.size();

    for(int iIndex=0; iIndex<iCount; iIndex++) {
      ((ResourceListener)oListeners.get(iIndex)).resourceSaved(aoEvent);
    }
  }

  void fireResourceClosed(ResourceEvent aoEvent) {
    if(moResourceListeners == null) {
      return;
    }

    List oListeners = (List)moResourceListeners.clone();
    int iCount = oListeners.size();

    for(int iIndex=0; iIndex<iCount; iIndex++) {
      ((ResourceListener)oListeners.get(iIndex)).resourceClosed(aoEvent);
    }
  }


//==============================================================================
// Overriden methods

  public void setResource(String asKey, Object aoValue) {
    // The base class stores the value first, so the extra work below already sees the new
    // property.
    super.setResource(asKey, aoValue);

    // Three keys cause extra work: URI reselects the scheme and codec, while CODEC and SCHEME keep
    // the cached fields in step with the stored properties.
    if(URI.equals(asKey)) {
      this.updateScheme();
      this.updateCodec();
    } else if(CODEC.equals(asKey)) {
      moCodec = (ResourceCodec)aoValue;
    } else if(SCHEME.equals(asKey)) {
      moScheme = (ResourceScheme)aoValue;
      // init runs each time SCHEME is set, including when the same scheme is set again.
      moScheme.init(this);
    }
  }

  public Object getResource(String asKey) {
    // Display keys are computed on every call rather than stored; all other keys are read from the
    // stored properties.
    if("display.icon".equals(asKey)) {
      return IconCache.getIcon(this.getIcon());
    } else if("display.name".equals(asKey)) {
      return this.getName();
    } else if("display.foreground".equals(asKey)) {
      try {
        // With no scheme, or for a writable resource that is unmodified, the result is null. A
        // writable modified resource gets the modified colour, and a non-writable one gets the
        // not-writable colour whatever its modified state. The other three display colours follow
        // the same rule.
        if((moScheme == null) || this.isWritable()) {
          if((moScheme == null) || !this.isModified()) {
            return null;
          } else {
            return ResourceEngine.getModifiedResourceForeground();
          }
        } else {
          return ResourceEngine.getNotWritableResourceForeground();
        }
      } catch (ResourceException oException) {
        // If the writability check throws, the error is logged and the method falls through to the
        // stored property for this key.
        Log.write(Log.ERROR, oException);
      }
    } else if("display.background".equals(asKey)) {
      try {
        if((moScheme == null) || this.isWritable()) {
          if((moScheme == null) || !this.isModified()) {
            return null;
          } else {
            return ResourceEngine.getModifiedResourceBackground();
          }
        } else {
          return ResourceEngine.getNotWritableResourceBackground();
        }
      } catch (ResourceException oException) {
        Log.write(Log.ERROR, oException);
      }
    } else if("display.selected.foreground".equals(asKey)) {
      try {
        if((moScheme == null) || this.isWritable()) {
          if((moScheme == null) || !this.isModified()) {
            return null;
          } else {
            return ResourceEngine.getModifiedResourceSelectedForeground();
          }
        } else {
          return ResourceEngine.getNotWritableResourceSelectedForeground();
        }
      } catch (ResourceException oException) {
        Log.write(Log.ERROR, oException);
      }
    } else if("display.selected.background".equals(asKey)) {
      try {
        if((moScheme == null) || this.isWritable()) {
          if((moScheme == null) || !this.isModified()) {
            return null;
          } else {
            return ResourceEngine.getModifiedResourceSelectedBackground();
          }
        } else {
          return ResourceEngine.getNotWritableResourceSelectedBackground();
        }
      } catch (ResourceException oException) {
        Log.write(Log.ERROR, oException);
      }
    }

    return super.getResource(asKey);
  }

//==============================================================================
// java.lang.Object interface implementation

  public String toString() {
    String sString = null;

    // sString starts null, so the scheme's text is always tried first; with no scheme, or when the
    // scheme returns null, the URI is shown decoded.
    if(sString == null) {
      sString = (moScheme == null) ? null : moScheme.toString(this);
    }

    if(sString == null) {
      try {
        // Decoding turns %XX escapes and plus signs into characters, so file:/My%20Docs+x becomes
        // file:/My Docs x. If this exception is caught, the result stays null.
        sString = URLDecoder.decode(getUri().toString(), "UTF-8");
      } catch(UnsupportedEncodingException oException) {
        Log.write(Log.WARN, oException);
      }
    }

    return sString;
  }

  public boolean equals(Object aoObject) {
    // Two resources are equal exactly when their URIs are equal under URI.equals; scheme, state
    // and other properties play no part.
    if((aoObject != null) && (aoObject instanceof Resource)) {
      // Equal URIs make resources equal
      URI oURI = getUri();
      Resource oResource = (Resource)aoObject;

      if(oURI.equals(oResource.getUri())) {
        return true;
      } else {
        return false;
      }
    } else {
      return false;
    }
  }

  public void finalize() {
    // Drop the resource monitor
    if(moMonitor != null) {
      // Stops polling if a monitor is still attached when the object is finalized.
      moMonitor.cancel();
    }
  }

//==============================================================================
// Static methods

  /**
   *    Adds a resource scheme implementation.
   * @param aoScheme The resource implementation.
   */
  public static void addScheme(ResourceScheme aoScheme) {
    // Scheme class not required - global schemes have no associated classes
    String sName = aoScheme.getSchemeName();

    // A name is mandatory because it is the key in mhSchemes.
    if(sName == null) {
      throw new IllegalArgumentException("ResourceScheme name cannot be null: "
          + aoScheme.getClass().getName()
      );
    }

    // Registering a second scheme under an existing name replaces the first. Resources already
    // created keep the scheme they resolved earlier, since moScheme is cached.
    mhSchemes.put(sName, aoScheme);
    Class oClass = aoScheme.getSchemeClass();

    if(oClass != null) {
      // getSchemeByClass returns null for any class that was never registered here.
      mhGenerators.put(oClass, aoScheme);
    }
  }

  /**
   *    Removes a resource scheme implementation.
   * @param aoScheme The resource implementation.
   */
  public static void removeScheme(ResourceScheme aoScheme) {
    // Removal is by key, so it drops whatever scheme is currently registered under the same name
    // or class, even when that is a different instance.
    String sName = aoScheme.getSchemeName();
    Class oClass = aoScheme.getSchemeClass();

    if(sName != null) {
      mhSchemes.remove(sName);
    }

    if(oClass != null) {
      mhGenerators.remove(oClass);
    }
  }

  public static ResourceScheme getSchemeByName(String asName) {
    return (ResourceScheme)mhSchemes.get(asName);
  }

  public static ResourceScheme getSchemeByClass(Class aoClass) {
    return (ResourceScheme)mhGenerators.get(aoClass);
  }

//==============================================================================
// Internal classes

  private static class ResourceMonitor extends TimerTask {
    /**
     * Stops a run from starting while a previous one is still in progress. It is reset in finally,
     * so an exception never leaves polling blocked.
     */
    private boolean mbWorking;
    private final Resource oResource;

    private ResourceMonitor(Resource oResource) {
      this.oResource = oResource;
    }

    public void run() {
      if(mbWorking) {
        return;
      }

      mbWorking = true;
      try {
      // Each check both compares and records the current value, so a change is reported once and
      // then becomes the new baseline. Example: with a stored size of 100, a scheme that now
      // reports 120, and a newer date, the flags are DATE|SIZE = 1|2 = 3, followed by
      // triggerResourceChanged(3).
      int iChangeFlags = 0;
      boolean bDateChanged = dateChanged();
      boolean bSizeChanged = sizeChanged();
      boolean bReadableFlagChanged = readableFlagChanged();
      boolean bWritableFlagChanged = writableFlagChanged();

      if(bDateChanged) iChangeFlags |= ResourceEvent.DATE;
      if(bSizeChanged) iChangeFlags |= ResourceEvent.SIZE;
      if(bReadableFlagChanged) iChangeFlags |= ResourceEvent.READABLE;
      if(bWritableFlagChanged) iChangeFlags |= ResourceEvent.WRITABLE;

      if(iChangeFlags != 0) {
        Log.write(Log.FATAL,
            "Resource changed externally: " + oResource.getName()
        );
        oResource.triggerResourceChanged(iChangeFlags);
      }
      } catch(RuntimeException oException) {
        // Runtime errors are caught and logged because an uncaught exception would end the shared
        // Timer thread and stop monitoring for every resource.
        Log.write(Log.ERROR, oException);
      } finally {
        mbWorking = false;
      }
    }

    private boolean sizeChanged() {
      long lSize = 0;
      boolean bResult = false;
      // A missing stored size, meaning nothing has been recorded yet, never counts as a change.
      Long oSize = (Long)oResource.getResource(CONTENT_SIZE);

      try {
        lSize = oResource.getSize();
        if((oSize != null) && (lSize != oSize.longValue())) {
          bResult = true;
        }
      } catch (ResourceException oException) {
        // On a scheme error the check reports no change and keeps the old baseline.
        Log.write(Log.ERROR, oException);
        return false;
      }

      // Update size
      oResource.setResource(CONTENT_SIZE, new Long(lSize));

      return bResult;
    }

    private boolean dateChanged() {
      long lDate = 0;
      boolean bResult = false;
      // SAVE_DATE is also written by load, save and saveAs, so those operations reset this
      // baseline.
      Date oDate = (Date)oResource.getResource(SAVE_DATE);

      try {
        lDate = oResource.getLastModified();

        if((oDate != null) && (lDate != oDate.getTime())) {
          bResult = true;
        }
      } catch(ResourceException oException) {
        Log.write(Log.ERROR, oException);
        return false;
      }

      // Update date
      oResource.setResource(SAVE_DATE, new Date(lDate));

      return bResult;
    }

  private boolean readableFlagChanged() {
    boolean bResult = false;
    boolean bReadable = false;
    // Within this class the readable and writable flags are set only by the monitor, so the first
    // poll just records them.
    Boolean oReadable = (Boolean)oResource.getResource(READABLE_FLAG);

    try {
      bReadable = oResource.isReadable();
      if((oReadable != null) && (bReadable != oReadable.booleanValue())) {
        bResult = true;
      }
    } catch (ResourceException oException) {
      Log.write(Log.ERROR, oException);
      return false;
    }

    // Update flag
    oResource.setResource(READABLE_FLAG, bReadable ? Boolean.TRUE : Boolean.FALSE);

    return bResult;
  }

  private boolean writableFlagChanged() {
    boolean bResult = false;
    boolean bWritable = false;
    Boolean oWritable = (Boolean)oResource.getResource(WRITABLE_FLAG);

    try {
      bWritable = oResource.isWritable();

      if((oWritable != null) && (bWritable != oWritable.booleanValue())) {
        bResult = true;
      }
    } catch (ResourceException oException) {
      Log.write(Log.ERROR, oException);
      return false;
    }

    // Update flag
    oResource.setResource(WRITABLE_FLAG, bWritable ? Boolean.TRUE : Boolean.FALSE);

    return bResult;
  }
  }
}
// Resource
