package meltevel;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JMenuBar;

import meltevel.bus.Message;
import meltevel.bus.MessageBus;
import meltevel.bus.MessageListener;
import meltevel.gui.ActionLibrary;
import meltevel.gui.IconCache;
import meltevel.gui.ProgramAction;
import meltevel.log.Log;
import meltevel.message.RequestGuiRevalidate;
import meltevel.message.RequestProgramExit;
import meltevel.message.RequestProgramHalt;
import meltevel.swing.XFrame;

/**
 * Represents the workplace of the application.
 */
public final class WorkFrame extends XFrame
{
   /** Preference key prefix for all workframe preferences. */
   public static final String PREFERENCE_PREFIX = "frame";

   //////////////////////////////////////////////////////////////////////////
   // STATIC ACTION INITIALIZATION
   //////////////////////////////////////////////////////////////////////////

   /**
    * This is a static block that sets these actions to exit and halt
    * the program when these action items are selected.
    */
   static
   {
      ((ProgramAction)ActionLibrary.get("exit")).pushListener(new ExitAction());
      ((ProgramAction)ActionLibrary.get("halt")).pushListener(new HaltAction());
   }

   //////////////////////////////////////////////////////////////////////////

   /** Collection of all work areas. */
   private Vector mvWorkAreas;

   /** The selected work area. */
   private WorkArea moSelectedWorkArea;

   /** Handles frame close. */
   private FrameCloseAction moFrameCloseAction;

   /** Handles window-related events. */
   private WindowHandler moWindowHandler;

   /** Handles component events. */
   private ComponentHandler moComponentHandler;

   /** Handles message bus messages. */
   private MessageHandler moMessageHandler;

   /** Preferences of this work frame. */
   private Preferences moPreferences;

   /** Handles preference change events of this work frame. */
   private PreferenceChangeHandler moPreferenceChangeHandler;

   /**
    * Constructs a new workplace object.
    */
   public WorkFrame()
   {
      // Set work frame visual attributes and control characteristics.
      setIconImage(IconCache.createIconImage(IconCache.getIcon("meltevel", 16)));
      setTitle(Version.name());
      // Closing the window does nothing by itself. windowClosing sends it through
      // FrameCloseAction, which hides this frame while others exist and requests a program exit
      // for the last one.
      setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

      // Initialize member data.
      mvWorkAreas = new Vector();
      // Handlers are created before the listener registration below, which passes them on.
      moFrameCloseAction = new FrameCloseAction(this);
      moMessageHandler = new MessageHandler();
      moComponentHandler = new ComponentHandler(this);
      moPreferenceChangeHandler = new PreferenceChangeHandler();

      // Initialize listeners.
      moWindowHandler = new WindowHandler(this);
      addWindowListener(moWindowHandler);
      addWindowFocusListener(moWindowHandler);
      // Only RequestGuiRevalidate is registered, so it is the only message type messageReceived
      // acts on.
      MessageBus.registerListener(moMessageHandler, RequestGuiRevalidate.class);
      addComponentListener(moComponentHandler);
   }

   /**
    * Sets the active workspace content area for the workplace.
    */
   public void setWorkArea(WorkArea aoWorkArea)
   {
      if (aoWorkArea == null)
      {
         throw new IllegalArgumentException("WorkArea can not be null.");
      }

      // Selecting the area that is already active only refocuses it. It is not unselected and
      // selected again.
      if (moSelectedWorkArea == aoWorkArea)
      {
         aoWorkArea.requestFocusInWindow();

         return;
      }

      if (moSelectedWorkArea != null)
      {
         moSelectedWorkArea.unselect();
      }

      // Change the root pane to the new or restored active workarea.
      setRootPane(aoWorkArea);
      // The new area becomes the root pane before it is marked selected and focused.
      moSelectedWorkArea = aoWorkArea;
      aoWorkArea.select();
      aoWorkArea.requestFocusInWindow();
   }
   
   //// PREFERENCE METHODS ////////////////////////////////////////////////////

   /**
    * Sets the preferences object for the work frame.
    *
    * @param  aoPreferences  Preferences for the work frame.
    * @param  aoDefaultPreferences  Default preferences for the work frame.
    */
   public void setPreferences(Preferences aoPreferences, Preferences aoDefaultPreferences)
   {
      // Passing the same node again, null included, returns early, so the change handler is never
      // added twice to one node.
      if (aoPreferences == moPreferences)
      {
         return;
      }

      if (moPreferences != null)
      {
         moPreferences.removePreferenceChangeListener(moPreferenceChangeHandler);
      }

      // A null node is stored too. From then on ComponentHandler stops recording bounds.
      moPreferences = aoPreferences;

      if (aoPreferences != null)
      {
         // Load and initialize preference values.
         loadPreferences(aoPreferences, aoDefaultPreferences);
         // Values are loaded before the handler is attached, and init runs last. It passes the
         // five keys handled in preferenceChange to the engine together with this handler.
         moPreferences.addPreferenceChangeListener(moPreferenceChangeHandler);
         moPreferenceChangeHandler.init(aoPreferences, aoDefaultPreferences);
      }
   }

   /**
    * Returns preferences for this work frame.
    *
    * @return  preferences associated with this work frame
    */
   public Preferences getPreferences()
   {
      return moPreferences;
   }

   /**
    * Loads the preferences for this work frame.
    *
    * @param  aoPreferences  Preferences for this work frame.
    * @param  aoDefaultPreferences  Default preferences for this work frame.
    */
   private void loadPreferences(Preferences aoPreferences, Preferences aoDefaultPreferences)
   {
      // Initialize workarea variables from preferences.
      int iWorkAreaCount = PreferenceEngine.get().getIntegerValue(aoPreferences, "workarea.count", aoDefaultPreferences);
      // If this index is not below workarea.count, every area is loaded but none is selected.
      int iSelectedWorkArea = PreferenceEngine.get().getIntegerValue(aoPreferences, "workarea.active", aoDefaultPreferences);
      
      // Load each workarea.
      for (int iIndex = 0; iIndex < iWorkAreaCount; iIndex++)
      {
         // Get the preferences for this workarea.
         String sPreferencesKey = (new StringBuffer()).append("workarea-").append(iIndex).toString();
         // Child nodes are named by position: workarea-0, workarea-1, and so on.
         Preferences oPreferences = aoPreferences.node(sPreferencesKey);
         // The defaults node is read at the same index, so aoDefaultPreferences must not be null
         // here.
         Preferences oDefaultPreferences = aoDefaultPreferences.node(new StringBuffer().append("workarea-").append(iIndex).toString());
         
         // Create and save the workarea.
         WorkArea oWorkArea = new WorkArea();
         // The area is stored before its preferences are applied, and before it can become the
         // selected area.
         mvWorkAreas.add(oWorkArea);
         oWorkArea.setPreferences(oPreferences, oDefaultPreferences);
         
         // Make this workarea active if its the right one.
         if (iIndex == iSelectedWorkArea)
         {
            setWorkArea(oWorkArea);
         }
      }
   }

   /**
    * Returns all work areas managed by this work frame.
    */
   public WorkArea[] getWorkAreas()
   {
      // Returns a new array, so callers cannot change the collection of work areas.
      return (WorkArea[])mvWorkAreas.toArray(new WorkArea[mvWorkAreas.size()]);
   }

   /**
    * Returns the selected work area of this work frame.
    */
   public WorkArea getSelectedWorkArea()
   {
      return moSelectedWorkArea;
   }

   //////////////////////////////////////////////////////////////////////////
   // INNER CLASS: PreferenceChangeHandler
   //////////////////////////////////////////////////////////////////////////

   /**
    * Handles changes in the the preferences, passing them on
    * to the proper mappings.
    */
   private class PreferenceChangeHandler implements PreferenceChangeListener
   {
      /**
       * Initiates this handler for the given preferences. This causes
       * this handler to read the preference values and adjust state appropriately.
       */
      public void init(Preferences aoPreferences, Preferences aoDefaultPreferences)
      {
         PreferenceEngine.get().initPreference(moPreferences, "w", this, aoDefaultPreferences);
         PreferenceEngine.get().initPreference(moPreferences, "h", this, aoDefaultPreferences);
         PreferenceEngine.get().initPreference(moPreferences, "x", this, aoDefaultPreferences);
         PreferenceEngine.get().initPreference(moPreferences, "y", this, aoDefaultPreferences);
         PreferenceEngine.get().initPreference(moPreferences, "menu.bar", this, aoDefaultPreferences);
      }

      /**
       * Informs this preference change listener that a change has
       * occurred from the given preferences.
       *
       * @param  aoEvent  Event describing the change.
       */
      public void preferenceChange(PreferenceChangeEvent aoEvent)
      {
         //// START PREFERENCE CHANGE ADJUST /////////////////////////////////
         Preferences oPreferences = aoEvent.getNode();
         String sPath = oPreferences.absolutePath();
         String sKey = aoEvent.getKey();
         // This is null when the key was removed. "center" then does not match, and parseInt
         // throws NumberFormatException, which is only logged.
         String sValue = aoEvent.getNewValue();

         // Only events from the node currently held in moPreferences adjust the frame. Events from
         // any other node just lead to the repaint below.
         if (oPreferences == moPreferences)
         {
            // Disable component listener while changing bounds.
            Rectangle oBounds = getBounds();
            // The component listener is removed while bounds change, so the setBounds calls below
            // are not echoed by componentMoved or componentResized as new preference writes, which
            // would fire this handler again.
            removeComponentListener(moComponentHandler);

            // Handle the change.
            if ("x".equals(sKey))
            {
               if ("center".equals(sValue))
               {
                  Dimension oScreenSize = Toolkit.getDefaultToolkit().getScreenSize();
                  // Centers on the screen. For example, a 1920-wide screen and an 800-wide frame
                  // give x = (1920 - 800) / 2 = 560.
                  oBounds.x = (oScreenSize.width - oBounds.width) / 2;
               }
               else
               {
                  try
                  {
                     oBounds.x = Integer.parseInt(sValue);
                  }
                  catch (NumberFormatException aoException)
                  {
                     // An unparsable value leaves x unchanged, and the unchanged bounds are still
                     // reapplied below.
                     Log.write(Log.WARN, aoException);
                  }
               }
               setBounds(oBounds);
            }
            else if ("y".equals(sKey))
            {
               if ("center".equals(sValue))
               {
                  Dimension oScreenSize = Toolkit.getDefaultToolkit().getScreenSize();
                  oBounds.y = (oScreenSize.height - oBounds.height) / 2;
               }
               else
               {
                  try
                  {
                     oBounds.y = Integer.parseInt(sValue);
                  }
                  catch (NumberFormatException aoException)
                  {
                     Log.write(Log.WARN, aoException);
                  }
               }
               setBounds(oBounds);
            }
            else if ("w".equals(sKey))
            {
               try
               {
                  oBounds.width = Integer.parseInt(sValue);
               }
               catch (NumberFormatException aoException)
               {
                  Log.write(Log.WARN, aoException);
               }
               setBounds(oBounds);
            }
            else if ("h".equals(sKey))
            {
               try
               {
                  oBounds.height = Integer.parseInt(sValue);
               }
               catch (NumberFormatException aoException)
               {
                  Log.write(Log.WARN, aoException);
               }
               setBounds(oBounds);
            }
            else if ("menu.bar".equals(sKey))
            {
               JMenuBar oMenuBar = GuiEngine.get().createMenuBar(sValue);
               setJMenuBar(oMenuBar);
            }

            // Enable the component handler again.
            addComponentListener(moComponentHandler);
         }
         //// END PREFERENCE CHANGE ADJUST ///////////////////////////////////

         // Request a repaint of everything.
         repaint();
      }
   }

   //////////////////////////////////////////////////////////////////////////
   // INNER CLASS: MessageHandler
   //////////////////////////////////////////////////////////////////////////

   /**
    * Listens to and processes incoming messages from the message bus.
    */
   private class MessageHandler implements MessageListener
   {
      /**
       * Handles incoming mesages from the application-wide message bus.
       *
       * @param  aoMessage  Message from the message bus that needs to be handled.
       */
      public void messageReceived(Message aoMessage)
      {
         if (aoMessage instanceof RequestGuiRevalidate)
         {
            Log.write(Log.CONFIG, "Revalidating work frame...");
            // The whole content tree is invalidated first, so validate lays out every descendant
            // and not only those already marked invalid.
            Utilities.invalidateContainerTree(getContentPane());
            validate();
            Log.write(Log.CONFIG, "Work frame revalidated.");
         }
      }
   }

   //////////////////////////////////////////////////////////////////////////
   // INNER CLASS: ComponentHandler
   //////////////////////////////////////////////////////////////////////////

   /**
    * Handles component events, saving the frame bounds
    * to the preferences.
    */
   private static class ComponentHandler extends ComponentAdapter
   {
      private final WorkFrame workFrame;
      
      /** Sets outer workframe reference.*/
      private ComponentHandler(WorkFrame workframe)
      {
         workFrame = workframe;
      }
      /**
       * Handles a move event from the window.
       */
      public void componentMoved(ComponentEvent aoEvent)
      {
         if (workFrame.moPreferences == null)
         {
            return;
         }

         Rectangle oBounds = workFrame.getBounds();
         // The change listener is detached while x and y are written, so storing the current
         // bounds does not come back through preferenceChange and call setBounds on the frame
         // again.
         workFrame.moPreferences.removePreferenceChangeListener(workFrame.moPreferenceChangeHandler);
         workFrame.moPreferences.putInt("x", oBounds.x);
         workFrame.moPreferences.putInt("y", oBounds.y);
         workFrame.moPreferences.addPreferenceChangeListener(workFrame.moPreferenceChangeHandler);
      }

      /**
       * Handles a resize event from the window.
       */
      public void componentResized(ComponentEvent aoEvent)
      {
         if (workFrame.moPreferences == null)
         {
            return;
         }

         Rectangle oBounds = workFrame.getBounds();
         // The change listener is detached for the same reason as in componentMoved, so storing
         // the size does not trigger another setBounds.
         workFrame.moPreferences.removePreferenceChangeListener(workFrame.moPreferenceChangeHandler);
         workFrame.moPreferences.putInt("w", oBounds.width);
         workFrame.moPreferences.putInt("h", oBounds.height);
         workFrame.moPreferences.addPreferenceChangeListener(workFrame.moPreferenceChangeHandler);
      }
   }

   //////////////////////////////////////////////////////////////////////////
   // INNER CLASS: WindowHandler
   //////////////////////////////////////////////////////////////////////////

   /**
    * Handles window events.
    */
   private static class WindowHandler extends WindowAdapter
   {
      private final WorkFrame workFrame;
      
      /**
       * Instantiates WorkFrame window handler.
       */
      private WindowHandler(WorkFrame workframe)
      {
         workFrame = workframe;
      }
      
      /**
       * Handles the window gaining focus event. When the window
       * gains focus, we hotwire the frame close action.
       */
      public void windowGainedFocus(WindowEvent aoEvent)
      {
         ((ProgramAction)ActionLibrary.get("frame.close")).pushListener(workFrame.moFrameCloseAction);
      }

      /**
       * Handles a window closing event by invoking the action
       * command for closing frames.
       */
      public void windowClosing(WindowEvent aoEvent)
      {
         // The command string of the shared frame.close action is reused, so closing the window
         // acts just like choosing that action.
         String sCommand = ((ProgramAction)ActionLibrary.get("frame.close")).getCommand();
         workFrame.moFrameCloseAction.actionPerformed(new ActionEvent(aoEvent.getSource(), aoEvent.getID(), sCommand));
      }
   }

   //////////////////////////////////////////////////////////////////////////
   // INNER CLASS: HaltAction
   //////////////////////////////////////////////////////////////////////////

   /**
    * Handles the halt action by instantly requesting the program
    * halting.
    */
   private static class HaltAction extends AbstractAction
   {
      public void actionPerformed(ActionEvent aoEvent)
      {
         // This requests a halt, where ExitAction requests a normal exit. Both name WorkFrame as
         // the source.
         MessageBus.send(new RequestProgramHalt(WorkFrame.class));
      }
   }

   //////////////////////////////////////////////////////////////////////////
   // INNER CLASS: ExitAction
   //////////////////////////////////////////////////////////////////////////

   /**
    * Handles the exit action by requesting the program exit
    * normally.
    */
   private static class ExitAction extends AbstractAction
   {
      public void actionPerformed(ActionEvent aoEvent)
      {
         MessageBus.send(new RequestProgramExit(WorkFrame.class));
      }
   }

   //////////////////////////////////////////////////////////////////////////
   // INNER CLASS: FrameCloseAction
   //////////////////////////////////////////////////////////////////////////

   /**
    * Handles the frame close action.
    */
   private static class FrameCloseAction extends AbstractAction
   {
      private final WorkFrame workFrame;
      
      /**
       * Instantiates a new FrameCloseAction object.
       */
      private FrameCloseAction(WorkFrame workframe)
      {
         workFrame = workframe;
      }
      
      public void actionPerformed(ActionEvent aoEvent)
      {
         WorkFrame[] aoWorkFrames = GuiEngine.get().getWorkFrames();

         // With two or more work frames only this one is hidden. With one frame, or none, a normal
         // exit is requested instead.
         if (aoWorkFrames.length > 1)
         {
            workFrame.setVisible(false);
         }
         else
         {
            MessageBus.send(new RequestProgramExit(WorkFrame.class));
         }
      }
   }
}
