/*
 * Runs the whole program's lifecycle. start() creates the thread pool, the message handler, the
 * two resource tables and the preference listener. startEngine() then brings up the preference,
 * peer, view, plugin, workspace, resource and GUI engines in a fixed order and starts the message
 * bus last. Shutdown always goes through the bus: RequestProgramExit leads to a confirm-and-save
 * flow on the event thread, while RequestProgramHalt skips it, and both end in a Shutdown worker
 * that announces the stop, waits and calls stopProgram. stopEngine takes the engines down, mostly
 * in reverse start order. A system table and a public table share one lookup, and system keys win.
 */
package meltevel;

import java.awt.Component;
import java.awt.EventQueue;
import java.util.Hashtable;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;
import java.util.prefs.Preferences;

import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;

import meltevel.bus.Message;
import meltevel.bus.MessageBus;
import meltevel.bus.MessageListener;
import meltevel.log.Log;
import meltevel.message.DaemonModeDisabled;
import meltevel.message.DaemonModeEnabled;
import meltevel.message.ProgramStart;
import meltevel.message.ProgramStop;
import meltevel.message.ProgramStopRequested;
import meltevel.message.RequestProgramExit;
import meltevel.message.RequestProgramHalt;
import meltevel.message.RequestResourceSave;
import meltevel.resource.Resource;
import meltevel.swing.XOptionPane;
import meltevel.util.CommandLine;
import meltevel.util.thread.ThreadPool;
import meltevel.util.thread.Worker;

public final class MainEngine
implements Settings
{
  /**
   * Set by get() on its first call and returned unchanged on every later call.
   */
  private static MainEngine moInstance;


  private static boolean mbRunning;
  /**
   * System entries are written only through the package-private putSystemResource and shadow
   * public entries with the same key in getResource.
   */
  private static Hashtable mhSystemResources;
  private static Hashtable mhPublicResources;
  private static MessageHandler moMessageHandler;
  /**
   * When true, a normal exit request only hides the frames and leaves the process running; see
   * stopProgram.
   */
  private static boolean mbDaemon;
  private static boolean mbDevel;


  private ThreadPool moThreadPool;
  private PreferenceChangeHandler moPreferenceChangeHandler;

  /**
   * Set while a shutdown confirmation is in progress, so a second exit request that arrives
   * meanwhile is dropped; it is cleared again both when the user cancels and when shutdown
   * proceeds.
   */
  private static boolean mbProgramStopRequest;


  private MainEngine()
  {
  }


  public static MainEngine get()
  {
    if (moInstance==null)
    {
      moInstance=new MainEngine();
    }

    return moInstance;
  }


  /**
   * Sends a bus message only when the value actually changes: false to true sends
   * DaemonModeEnabled, and true to true sends nothing.
   */
  void setDaemon(boolean abDaemon)
  {
    boolean bDaemon;


    bDaemon=isDaemon();
    mbDaemon=abDaemon;

    if (bDaemon!=abDaemon)
    {
      if (abDaemon==true)
      {
        MessageBus.send(new DaemonModeEnabled(this));
      }
      else
      {
        MessageBus.send(new DaemonModeDisabled(this));
      }
    }
  }

  public boolean isDaemon()
  {
    return mbDaemon;
  }


  void setDevel(boolean abDevel)
  {
    mbDevel=abDevel;
  }

  public boolean isDevel()
  {
    return mbDevel;
  }


  /**
   * Must run before any resource is put or read, because the two tables are created here. The pool
   * starts with sizes 0 and 0 and is resized through the threadpool preferences.
   */
  public void start()
  {
    moThreadPool=new ThreadPool(0,0);
    moMessageHandler=new MessageHandler();
    mhSystemResources=new Hashtable();
    mhPublicResources=new Hashtable();
    moPreferenceChangeHandler=new PreferenceChangeHandler();

    startEngine();
  }


  public boolean isRunning()
  {
    return mbRunning;
  }


  public void stop()
  {
    MessageBus.send(new RequestProgramExit(this));
  }


  private void startEngine()
  {
    Preferences oPeerPreferences;
    boolean bQuickStart;


    Log.write("Starting main engine...");
    Log.write(Log.CONFIG,"Home directory: "+Startup.getHomeDirectory());
    Log.write(Log.CONFIG,"Work directory: "+System.getProperty("user.dir"));
    Log.write(Log.CONFIG,"User directory: "+System.getProperty("user.home"));
    // These keys go into the system table, so public keys of the same name can never hide them.
    putSystemResource("thread.pool",moThreadPool);
    putSystemResource("command.line",Startup.getCommandLine());
    putSystemResource("home.directory",Startup.getHomeDirectory());
    putSystemResource("work.directory",System.getProperty("user.dir"));
    putSystemResource("user.directory",System.getProperty("user.home"));
    // Both kinds of shutdown request go to the private handler, which decides between the confirm
    // flow and an immediate halt.
    MessageBus.registerListener(moMessageHandler,RequestProgramExit.class);
    MessageBus.registerListener(moMessageHandler,RequestProgramHalt.class);

    Log.write(Log.CONFIG,"Adding shutdown hook...");
    Runtime.getRuntime().addShutdownHook(new ShutdownHook());
    Log.write(Log.CONFIG,"Shutdown hook added.");

    Log.write(Log.CONFIG,"Starting preference engine...");
    PreferenceEngine.get().start();
    // Runs only after the preference engine has started, since init fetches its preference nodes
    // from it.
    moPreferenceChangeHandler.init();
    Log.write(Log.CONFIG,"Preference engine started.");

    Log.write(Log.CONFIG,"Starting thread pool...");
    // The pool is allowed to run only after the handler is attached to the threadpool preferences.
    moThreadPool.allow();
    Log.write(Log.CONFIG,"Thread pool started.");

    Log.write(Log.CONFIG,"Starting peer engine...");
    PeerEngine.get().start();
    Log.write(Log.CONFIG,"Peer engine started.");
    Startup.advanceSplashProgress("Up to Peer Engine");

    Log.write(Log.CONFIG,"Starting tool engine...");
    WorkViewEngine.get().start();
    Log.write(Log.CONFIG,"View engine started.");
    Startup.advanceSplashProgress("View Engine");

    Log.write(Log.CONFIG,"Starting plugin engine...");
    PluginEngine.get().start();
    Log.write(Log.CONFIG,"Plugin engine started.");

    Log.write(Log.CONFIG,"Starting workspace engine...");
    WorkspaceEngine.get().start();
    Log.write(Log.CONFIG,"Workspace engine started.");

    Log.write(Log.CONFIG,"Starting resource engine...");
    ResourceEngine.get().start();
    Log.write(Log.CONFIG,"Resource engine started.");

    Log.write(Log.CONFIG,"Starting gui engine...");
    GuiEngine.get().start();
    Log.write(Log.CONFIG,"Gui engine started.");

    Log.write(Log.DEBUG,"Starting message bus...");
    // Started only after every engine is up; stopEngine stops it first.
    MessageBus.start();
    Log.write(Log.DEBUG,"Message bus started.");

    oPeerPreferences=PreferenceEngine.get().getPreferences("/program/startup");
    bQuickStart=PreferenceEngine.get().getBooleanValue(oPeerPreferences,"quickstart");

    // A daemon flag set earlier, for example from the command line, is kept; otherwise the
    // quickstart preference decides, so quickstart true calls setDaemon(true) and sends
    // DaemonModeEnabled.
    if (isDaemon()==false)
    {
      setDaemon(bQuickStart);
    }

    mbRunning=true;
    new ProgramStart(MainEngine.class);
    MessageBus.send(new ProgramStart(MainEngine.class));
    Log.write("Main engine started.");
    Startup.advanceSplashProgress("Program Start");
  }


  /**
   * Hides every work frame first. A normal stop in daemon mode returns here with the process still
   * alive, while a halt or a non-daemon stop tears down the engines and exits.
   */
  private void stopProgram(boolean abHalt)
  {
    WorkFrame[] aWorkFrames;


    aWorkFrames=GuiEngine.get().getWorkFrames();

    for (int iIndex=0; iIndex<aWorkFrames.length; iIndex++)
    {
      aWorkFrames[iIndex].setVisible(false);
    }

    if (abHalt==false)
    {
      if (isDaemon()==true)
      {
        return;
      }
    }

    stopEngine();
    System.exit(0);
  }


  private void stopEngine()
  {
    Log.write("Stopping main engine...");
    // Sent before the bus stops, so listeners can still receive it.
    MessageBus.send(new ProgramStop(MainEngine.class));


    Log.write(Log.CONFIG,"Stopping message bus...");
    MessageBus.stop();
    Log.write(Log.CONFIG,"Message bus stopped.");

    Log.write(Log.CONFIG,"Stopping gui engine...");
    GuiEngine.get().stop();
    Log.write(Log.CONFIG,"Gui engine stopped.");

    Log.write(Log.CONFIG,"Stopping resource engine...");
    ResourceEngine.get().stop();
    Log.write(Log.CONFIG,"Resource engine stopped.");

    Log.write(Log.CONFIG,"Stopping workspace engine...");
    WorkspaceEngine.get().stop();
    Log.write(Log.CONFIG,"Workspace engine stopped.");

    Log.write(Log.CONFIG,"Stopping plugin engine...");
    PluginEngine.get().stop();
    Log.write(Log.CONFIG,"Plugin engine stopped.");

    Log.write(Log.CONFIG,"Stopping tool engine...");
    WorkViewEngine.get().stop();
    Log.write(Log.CONFIG,"View engine stopped.");

    Log.write(Log.CONFIG,"Stopping peer engine...");
    PeerEngine.get().stop();
    Log.write(Log.CONFIG,"Peer engine stopped.");

    Log.write(Log.CONFIG,"Stopping thread pool...");
    moThreadPool.disallow();
    Log.write(Log.CONFIG,"Thread pool stopped.");

    Log.write(Log.CONFIG,"Stopping preference engine...");
    PreferenceEngine.get().stop();
    Log.write(Log.CONFIG,"Preference engine stopped.");

    Log.write("Main engine stopped.");
    // Waits for pending log output before the running flag drops and System.exit follows in
    // stopProgram.
    Log.waitFor();

    mbRunning=false;
  }


  /**
   * A null key is ignored and a null value removes the key, because Hashtable rejects null keys
   * and values.
   */
  void putSystemResource(String asKey,Object aoResource)
  {
    if (asKey==null)
    {
      return;
    }

    if (aoResource==null)
    {
      mhSystemResources.remove(asKey);
    }
    else
    {
      mhSystemResources.put(asKey,aoResource);
    }
  }


  public void putResource(String asKey,Object aoResource)
  {
    if (asKey==null)
    {
      return;
    }

    if (aoResource==null)
    {
      mhPublicResources.remove(asKey);
    }
    else
    {
      mhPublicResources.put(asKey,aoResource);
    }
  }


  /**
   * The system table is checked first, so putResource cannot override a key such as thread.pool; a
   * key found in neither table yields null.
   */
  public Object getResource(String asKey)
  {
    Object oResource;


    oResource=mhSystemResources.get(asKey);

    if (oResource==null)
    {
      oResource=mhPublicResources.get(asKey);
    }

    return oResource;
  }


  /**
   * Runs the interactive part of an exit request: it asks the user to confirm or to save modified
   * resources, optionally saves them, and then starts a non-halting Shutdown.
   */
  private class RequestShutdown
  implements Runnable
  {
    public RequestShutdown()
    {
      // The work is scheduled on the event dispatch thread because it opens Swing dialogs.
      EventQueue.invokeLater(this);
    }

    public void run()
    {
      Preferences oPreferences;
      WorkFrame oFrame;
      WorkArea oAreaSelected;
      JRootPane oRootPane;
      JLayeredPane oLayeredPane;
      boolean bConfirm;
      boolean bAutosave;
      boolean bAutosaveConfirm;
      boolean bSaveResources;
      int iCount;
      int iResult;
      Resource[] aResources;
      Message oMessage;
      Component oParent;


      // The check-and-set is done under the engine's lock so that only one confirmation flow runs
      // at a time.
      synchronized (MainEngine.this)
      {
        if (mbProgramStopRequest==true)
        {
          return;
        }

        mbProgramStopRequest=true;
      }

      oPreferences=PreferenceEngine.get().getPreferences("/program/shutdown");
      bConfirm=PreferenceEngine.get().getBooleanValue(oPreferences,"confirm");
      bAutosave=PreferenceEngine.get().getBooleanValue(oPreferences,"autosave");
      bAutosaveConfirm=PreferenceEngine.get().getBooleanValue(oPreferences,"autosave.confirm");
      iCount=ResourceEngine.get().getModifiedResourceCount();
      oFrame=null;
      oAreaSelected=null;
      oRootPane=null;
      oLayeredPane=null;

      oFrame=GuiEngine.get().getSelectedWorkFrame();

      if (oFrame!=null)
      {
        oRootPane=oFrame.getRootPane();
      }

      if (oRootPane!=null)
      {
        // Without a selected frame or a glass pane there is no dialog parent, so the dialogs and
        // the save are skipped and shutdown proceeds directly.
        oLayeredPane=(JLayeredPane) oRootPane.getGlassPane();
      }

      if (oLayeredPane!=null)
      {
        bSaveResources=bAutosave;
        oParent=oLayeredPane;

        // The save prompt takes the place of the exit prompt. With autosave false,
        // autosave.confirm true, confirm true and 2 modified resources, only the Yes/No/Cancel
        // save dialog appears.
        if ((bAutosave==false)&&(bAutosaveConfirm==true)&&(iCount>0))
        {
          iResult=XOptionPane.showInternalConfirmDialog(oParent,"Do you want to save modified resources?","Shutdown",JOptionPane.YES_NO_CANCEL_OPTION);

          // A result that matches no case, such as a closed dialog, leaves bSaveResources at
          // bAutosave, which is false on this branch, so shutdown goes on without saving.
          switch (iResult)
          {
          case JOptionPane.YES_OPTION:
            bSaveResources=true;
            break;

          case JOptionPane.NO_OPTION:
            bSaveResources=false;
            break;

          case JOptionPane.CANCEL_OPTION:
            mbProgramStopRequest=false;
            return;
          }
        }
        else if (bConfirm==true)
        {
          iResult=XOptionPane.showInternalConfirmDialog(oParent,"Do you want to exit?","Shutdown",JOptionPane.YES_NO_OPTION);

          // Only NO keeps the program running; any other result continues with the exit.
          switch (iResult)
          {
          case JOptionPane.NO_OPTION:
            mbProgramStopRequest=false;
            return;
          }
        }

        if (bSaveResources==true)
        {
          aResources=ResourceEngine.get().getModifiedResources();
          oMessage=new RequestResourceSave(MainEngine.class,aResources);
          MessageBus.send(oMessage);
          // Shutdown starts only after the save message has been waited for, so saving finishes
          // before any engine stops.
          oMessage.waitFor();
        }
      }

      mbProgramStopRequest=false;
      new Shutdown(false);

      return;
    }
  }


  /**
   * Background worker that announces the coming stop on the bus, pauses for any requested delay,
   * and then calls stopProgram with the halt flag.
   */
  private class Shutdown
  extends Worker
  {
    private int miDelay;
    private boolean mbHalt;


    public Shutdown(boolean abHalt)
    {
      mbHalt=abHalt;
      start();
    }

    public void run()
    {
      Message oMessage;


      oMessage=new ProgramStopRequested(this);
      MessageBus.send(oMessage);
      // Waits on the ProgramStopRequested message before the pause, so its handling precedes the
      // stop.
      oMessage.waitFor();

      try
      {
        // miDelay starts at 0, so without a delay() call there is no pause. An interrupt ends the
        // pause early, and the stop still proceeds.
        Thread.sleep(miDelay);
      }
      catch (InterruptedException aoException)
      {
      }

      stopProgram(mbHalt);
    }

    /**
     * Keeps the longest delay requested: delay(500) followed by delay(200) leaves 500 ms. It only
     * has an effect before the sleep begins.
     */
    public void delay(int aiDelay)
    {
      miDelay=Math.max(miDelay,aiDelay);
    }
  }


  private class MessageHandler
  implements MessageListener
  {
    /**
     * An exit request goes through the confirm flow, while a halt bypasses it and exits even in
     * daemon mode.
     */
    public void messageReceived(Message aoMessage)
    {
      if (aoMessage instanceof RequestProgramExit)
      {
        new RequestShutdown();
      }

      if (aoMessage instanceof RequestProgramHalt)
      {
        new Shutdown(true);
      }
    }
  }


  /**
   * Applies live changes to the startup quickstart flag and to the thread pool's minimum and
   * maximum sizes.
   */
  private class PreferenceChangeHandler
  implements PreferenceChangeListener
  {
    private Preferences moStartupPreferences;
    private Preferences moThreadPoolPreferences;


    public PreferenceChangeHandler()
    {
    }

    public void init()
    {
      moStartupPreferences=PreferenceEngine.get().getPreferences("/program/startup");
      moThreadPoolPreferences=PreferenceEngine.get().getPreferences("/program/threadpool");
      // The listener is attached before initPreference is called for each key it handles.
      moStartupPreferences.addPreferenceChangeListener(this);
      moThreadPoolPreferences.addPreferenceChangeListener(this);
      PreferenceEngine.get().initPreference(moStartupPreferences,"quickstart",this);
      PreferenceEngine.get().initPreference(moThreadPoolPreferences,"minimum",this);
      PreferenceEngine.get().initPreference(moThreadPoolPreferences,"maximum",this);
    }

    public void preferenceChange(PreferenceChangeEvent aoEvent)
    {
      Preferences oPreferences;
      String sKey;
      String sValue;
      CommandLine oCommandLine;


      oPreferences=aoEvent.getNode();
      oPreferences.absolutePath();
      sKey=aoEvent.getKey();
      sValue=aoEvent.getNewValue();

      // Nodes are compared by identity against the two nodes stored in init.
      if (oPreferences==moStartupPreferences)
      {
        if ("quickstart".equals(sKey)==true)
        {
          oCommandLine=(CommandLine) getResource("command.line");

          // A daemon=true command-line option takes precedence, so quickstart changes are ignored
          // while it is set.
          if ("true".equals(oCommandLine.get("daemon"))==false)
          {
            setDaemon("true".equals(sValue));
          }
        }
      }
      else if (oPreferences==moThreadPoolPreferences)
      {
        // A bad number is logged and the current size is kept.
        try
        {
          if ("minimum".equals(sKey)==true)
          {
            // For example, a new minimum of "4" resizes the pool, while "abc" throws and is only
            // logged.
            moThreadPool.setMinimumSize(Integer.parseInt(sValue));
          }
          else if ("maximum".equals(sKey)==true)
          {
            moThreadPool.setMaximumSize(Integer.parseInt(sValue));
          }
        }
        catch (NumberFormatException aoException)
        {
          Log.write(Log.WARN,aoException);
        }
      }
    }
  }
}
