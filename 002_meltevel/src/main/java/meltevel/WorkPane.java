package meltevel;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Vector;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;

import meltevel.bus.MessageBus;
import meltevel.gui.ActionLibrary;
import meltevel.gui.ProgramAction;
import meltevel.log.Log;
import meltevel.message.RequestResourceOpen;
import meltevel.resource.Resource;
import meltevel.viewarea.DefaultViewPane;
import meltevel.viewarea.ViewHeader;
import meltevel.viewarea.ViewPane;

/**
 * A stack of views.
 */
public class WorkPane extends DefaultViewPane
{
   /** Set of all views currently in this pane. */
   private Vector mvViews;

   /** Pane layout. */
   private CardLayout moLayout;

   /** Drop handler for all view instances. */
   private DropHandler moDropHandler;

   /** Workspace new request action. */
   private NewViewAction moNewWorkspaceViewAction;

   /** Outline new request action. */
   private NewViewAction moNewOutlineViewAction;

   /** Editor new request action. */
   private NewViewAction moNewEditorViewAction;

   /** Terminal new request action. */
   private NewViewAction moNewTerminalViewAction;

   /** View close request action. */
   private CloseViewAction moCloseViewAction;

   public WorkPane(ViewHeader aoViewHeader)
   {
      // Superclass constructor.
      super(aoViewHeader);

      // Initialize member data.
      mvViews = new Vector();
      moLayout = new CardLayout();

      // Set layout.
      getContentPane().setLayout(moLayout);

      // Initialize drop handler.
      moDropHandler = new DropHandler(this);
      // The content pane takes drops while the pane is empty. Every pushed view shares this
      // handler.
      getContentPane().setDropTarget(moDropHandler);

      // Initialize actions.
      moCloseViewAction = new CloseViewAction(this);
      moNewWorkspaceViewAction = new NewViewAction(this, "meltevel.view.workspace.WorkspaceManager");
      moNewOutlineViewAction = new NewViewAction(this, "meltevel.view.outline.Outline");
      moNewEditorViewAction = new NewViewAction(this, "meltevel.view.editor.Editor");
      moNewTerminalViewAction = new NewViewAction(this, "meltevel.view.terminal.TerminalView");
   }

   /**
    * Selects this work pane.
    */
   protected void select()
   {
      // The top view is selected before the pane's actions are pushed. unselect reverses this
      // order.
      WorkView oWorkView = peek();

      if (oWorkView != null)
      {
         oWorkView.fireSelect();
      }

      ((ProgramAction)ActionLibrary.get("view.close")).pushListener(moCloseViewAction, getViewCount() > 0);
      ((ProgramAction)ActionLibrary.get("workspace.new")).pushListener(moNewWorkspaceViewAction);
      ((ProgramAction)ActionLibrary.get("outline.new")).pushListener(moNewOutlineViewAction);
      ((ProgramAction)ActionLibrary.get("editor.new")).pushListener(moNewEditorViewAction);
      ((ProgramAction)ActionLibrary.get("terminal.new")).pushListener(moNewTerminalViewAction);
   }

   /**
    * Unselects this work pane.
    */
   protected void unselect()
   {
      ((ProgramAction)ActionLibrary.get("view.close")).pullListener(moCloseViewAction);
      ((ProgramAction)ActionLibrary.get("workspace.new")).pullListener(moNewWorkspaceViewAction);
      ((ProgramAction)ActionLibrary.get("outline.new")).pullListener(moNewOutlineViewAction);
      ((ProgramAction)ActionLibrary.get("editor.new")).pullListener(moNewEditorViewAction);
      ((ProgramAction)ActionLibrary.get("terminal.new")).pullListener(moNewTerminalViewAction);

      WorkView oWorkView = peek();

      if (oWorkView != null)
      {
         oWorkView.fireUnselect();
      }
   }

   /**
    * Pushes the given view into this pane. This method handles trackings
    * and handling the interface control of each respective view.
    *
    * @param aoView  the work view to interact with and push to the top.
    */
   public synchronized void push(WorkView aoView)
   {
      // Nothing to do for no view or the view already on top.
      if (aoView == null || aoView == peek())
      {
         // Returns before any event or preference write, so pushing the top view again has no
         // effect.
         return;
      }

      // Handle work view communication states.
      if (mvViews.size() > 0)
      {
         // The view being covered is concealed before the new one is displayed.
         peek().fireConceal();
      }

      // The card name is the view's hashCode in decimal, for example 12345 gives "12345". The same
      // view gets the same name on every push, so moLayout.show can find its card again.
      String sName = getViewName(aoView);
      WorkPane oWorkPane = aoView.getWorkPane();

      // A view already in this pane is only moved to the front. It is not added to the layout or
      // allocated again.
      if (oWorkPane == this)
      {
         mvViews.remove(aoView);
      }
      else
      {
         if (oWorkPane != null)
         {
            // A view lives in one pane at a time, so it is pulled from its old pane before it is
            // added here.
            oWorkPane.pull(aoView);
         }

         getContentPane().add(aoView, sName);
         aoView.fireAllocate();
      }

      // Index 0 is always the top view. savePreferences relies on this order, writing the top view
      // as view-0.
      mvViews.add(0, aoView);

      // Set up drop listener for the work view.
      ensureDropHandler(aoView);

      // Set work view properties and display it.
      aoView.fireDisplay();

      if (isSelected())
      {
         aoView.fireSelect();
      }

      // Bring up view.
      moLayout.show(getContentPane(), sName);
      setIcon(aoView.getIcon());
      setTitle(aoView.getTitle());

      // Redraw the pane.
      revalidate();
      repaint();

      // Update preferences files with all open view states.
      savePreferences();

      // Update state of the close view action.
      ActionLibrary.get("view.close").setEnabled(getViewCount() > 0);
   }

   /**
    * Pulls the given view from this pane.
    *
    * @param  aoView  view to pull.
    * @return  the work view pulled from the pane.
    */
   public synchronized WorkView pull(WorkView aoView)
   {
      // A null view, or one this pane does not hold, changes nothing and returns null.
      if (aoView == null || !hasView(aoView))
      {
         return null;
      }

      // Bring up the next view, if possible.
      if (mvViews.size() > 1 && peek() == aoView)
      {
         // Pulling the top view while others remain first pushes the second view, so it becomes
         // the shown card before the old top is removed.
         push((WorkView)mvViews.get(1));
      }

      // Remove the view.
      aoView.fireDeallocate();
      getContentPane().remove(aoView);
      mvViews.remove(aoView);

      // An empty pane clears its icon and title and puts the drop target back on the content pane,
      // so drops still land there.
      if (mvViews.size() == 0)
      {
         repaint();
         setIcon(null);
         setTitle(null);
         getContentPane().setDropTarget(moDropHandler);
      }

      // Update preferences files with all open view states.
      savePreferences();

      // Update state of the close view action.
      ActionLibrary.get("view.close").setEnabled(getViewCount() > 0);

      return aoView;
   }

   /**
    * Returns the top-level view.
    *
    * @return  the top-level view in this work pane.
    */
   public synchronized WorkView peek()
   {
      return mvViews.size() == 0 ? null : (WorkView)mvViews.get(0);
   }

   /**
    * Handles actions caused by moving views into this pane.
    */
   protected void drop(ViewPane aoSourcePane, ViewPane aoNewPane)
   {
      // Gotta do the View Pane handling.
      super.drop(aoSourcePane, aoNewPane);

      // Moves the top view of the source pane. An empty source gives null, which push ignores.
      if (aoSourcePane instanceof WorkPane && aoNewPane instanceof WorkPane)
      {
         ((WorkPane)aoNewPane).push(((WorkPane)aoSourcePane).peek());
      }
   }

   /**
    * Returns the work view at the given index.
    *
    * @param aiIndex  index of the view to return.
    * @return  the view at the index given.
    */
   public WorkView getView(int aiIndex)
   {
      // An index outside 0 to getViewCount() - 1 throws ArrayIndexOutOfBoundsException.
      return (WorkView)mvViews.get(aiIndex);
   }

   /**
    * Returns true if this work pane contains the given view.
    */
   public boolean hasView(WorkView aoView)
   {
      return mvViews.contains(aoView);
   }

   /**
    * Returns the name of the given work view.
    *
    * @param aoView  work view to interrogate for a name.
    * @return  the name of the given work view.
    */
   private String getViewName(WorkView aoView)
   {
      return String.valueOf(aoView.hashCode()).intern();
   }

   /**
    * Returns the number of views in this work pane.
    *
    * @return  the number of views in this work pane.
    */
   public int getViewCount()
   {
      return mvViews.size();
   }

   /**
    * Returns the work area parent of this pane.
    */
   public WorkArea getWorkArea()
   {
      Component oParent = getParent();

      // Walks up the ancestors and returns null if no WorkArea encloses this pane.
      while (oParent != null && !(oParent instanceof WorkArea))
      {
         oParent = oParent.getParent();
      }

      return (WorkArea)oParent;
   }

   //// PREFERENCE METHODS ////////////////////////////////////////////////////

   /**
    * Sets the options for this work pane in the workarea configuration.
    */
   public void setPreferences(Preferences aoPreferences, Preferences aoDefaultPreferences)
   {
      super.setPreferences(aoPreferences, aoDefaultPreferences);

      if (aoPreferences == null)
      {
         return;
      }

      PreferenceEngine oPreferenceEngine = PreferenceEngine.get();
      int iViewCount = oPreferenceEngine.getIntegerValue(aoPreferences, "workpane.view.count", aoDefaultPreferences, 0);

      // No work to do.
      if (iViewCount == 0)
      {
         // With no stored views the current views are kept and written back as the stored state.
         savePreferences();

         return;
      }

      // Every pull and push below saves this pane and so rewrites the view nodes, so the stored
      // class names are all read first.
      String[] aClasses = new String[iViewCount];

      for (int iIndex = 0; iIndex < iViewCount; iIndex++)
      {
         String sView = new StringBuffer().append("view-").append(iIndex).toString();
         aClasses[iIndex] = oPreferenceEngine.getStringValue(aoPreferences.node(sView), "class", aoDefaultPreferences.node(sView), null);
      }

      // Clear all open views.
      int iOldViewCount = mvViews.size();

      // Each pull shrinks the vector, so index 0 is pulled each time, for the count taken before
      // the loop.
      for (int iIndex = 0; iIndex < iOldViewCount; iIndex++)
      {
         pull((WorkView)mvViews.get(0));
      }

      // Load views from preference configuration.
      WorkView oView;

      // Runs from the last index down because push inserts at the front, so view-0 is pushed last
      // and ends up on top.
      for (int iIndex = iViewCount - 1; iIndex >= 0; iIndex--)
      {
         Preferences oViewPreferences = aoPreferences.node(new StringBuffer().append("view-").append(iIndex).toString());
         Preferences oViewDefaultPreferences = aoDefaultPreferences.node(new StringBuffer().append("view-").append(iIndex).toString());
         String sClass = aClasses[iIndex];

         // A missing class name, or one the engine does not supply a view for, skips that entry.
         if ((oView = WorkViewEngine.get().getView(sClass)) != null)
         {
            oView.setPreferences(oViewPreferences, oViewDefaultPreferences);
            push(oView);
         }
      }
   }

   /**
    * Updates the preferences with the current states of the work views
    * in this pane. This cycles through the instantiated work view
    * and asks each for a set of preferences for it at the time,
    * then adds it to the overall view list.
    */
   private void savePreferences()
   {
      int iViewCount = mvViews.size();
      Preferences oPreferences = getPreferences();

      try
      {
         // Dereference all view preferences.
         for (int iIndex = 0; iIndex < iViewCount; iIndex++)
         {
            ((WorkView)mvViews.get(iIndex)).setPreferences(null, null);
         }

         // Clear out all view properties.
         String[] aKeys = oPreferences.keys();

         for (int iIndex = 0; iIndex < aKeys.length; iIndex++)
         {
            // Only keys starting with "workpane" are removed. Other keys on this node are kept.
            if (!aKeys[iIndex].startsWith("workpane"))
            {
               continue;
            }

            oPreferences.remove(aKeys[iIndex]);
         }

         // Clear out subnodes which pertain to the views.
         String[] aNodeNames = oPreferences.childrenNames();

         for (int iIndex = 0; iIndex < aNodeNames.length; iIndex++)
         {
            // Only child nodes whose names start with "view" are removed.
            if (!aNodeNames[iIndex].startsWith("view"))
            {
               continue;
            }

            oPreferences.node(aNodeNames[iIndex]).removeNode();
         }
      }
      catch (BackingStoreException aoException)
      {
         // A backing store failure is only logged, and the count and view nodes are still written
         // below.
         Log.write(Log.ERROR, aoException);
      }

      // Count all of the open views.
      oPreferences.putInt("workpane.view.count", iViewCount);

      // Store each view's data in a configured node.
      for (int iIndex = 0; iIndex < iViewCount; iIndex++)
      {
         WorkView oView = (WorkView)mvViews.get(iIndex);
         Preferences oViewPreferences = oPreferences.node(new StringBuffer().append("view-").append(iIndex).toString());
         oViewPreferences.put("class", oView.getClass().getName());
         // Views are given no defaults node here.
         oView.setPreferences(oViewPreferences, null);
      }
   }

   //////////////////////////////////////////////////////////////////////////

   /**
    * Sets up a drop listener for the given view.
    *
    * @param   aoView  view to attatch drop handler to.
    */
   private void ensureDropHandler(WorkView aoView)
   {
      aoView.setDropTarget(moDropHandler);
   }

   //////////////////////////////////////////////////////////////////////////
   // INNER CLASS: NewViewAction
   //////////////////////////////////////////////////////////////////////////

   /**
    * Pane `Add New View' action class, requests that a new view of a type
    * specified by its member data be created and local within that pane.
    */
   public static class NewViewAction extends AbstractAction
   {
      private final WorkPane workPane;
      
      /** Class name of the view to create. */
      private String msViewClassName;

      public NewViewAction(WorkPane workpane, String asViewClassName)
      {
         workPane = workpane;
         msViewClassName = asViewClassName;
      }

      public void actionPerformed(ActionEvent aoEvent)
      {
         // If the engine gives no view, push ignores the null.
         WorkView oView = WorkViewEngine.get().getView(msViewClassName);
         workPane.push(oView);
      }
   }

   //////////////////////////////////////////////////////////////////////////
   // INNER CLASS: CloseViewAction
   //////////////////////////////////////////////////////////////////////////

   /**
    * Pane `Close View' action class.
    */
   public static class CloseViewAction extends AbstractAction
   {
      private final WorkPane workPane;
      
      public CloseViewAction(WorkPane workpane)
      {
         workPane = workpane;
      }

      public void actionPerformed(ActionEvent aoEvent)
      {
         // On an empty pane peek gives null, so pull does nothing.
         workPane.pull(workPane.peek());
      }
   }

   //////////////////////////////////////////////////////////////////////////
   // INNER CLASS: DropHandler
   //////////////////////////////////////////////////////////////////////////

   /**
    * Handles drop events from both outside the application as
    * well as from other locations within the application.
    */
   private static class DropHandler extends DropTarget
   {
      private final WorkPane workPane;
      
      /**
       * Instantiates a new DropHandler object.
       */
      public DropHandler(WorkPane workpane)
      {
         workPane = workpane;
      }

      public void drop(DropTargetDropEvent aoEvent)
      {
         // The drop is accepted before its data is read, and whatever the action, the data is
         // read.
         aoEvent.acceptDrop(aoEvent.getDropAction());
         DataFlavor[] aoDataFlavors = aoEvent.getCurrentDataFlavors();
         Transferable oTransferable = aoEvent.getTransferable();
         List oFileList = null;

         // Interpret all possible accepted data flavors.
         for (int iIndex = 0; iIndex < aoDataFlavors.length; iIndex++)
         {
            DataFlavor oFlavor = aoDataFlavors[iIndex];

            // The first file-list flavor that can be read wins. If reading fails, the next flavor
            // is tried.
            if (oFlavor.isFlavorJavaFileListType())
            {
               try
               {
                  Object oData = oTransferable.getTransferData(oFlavor);
                  oFileList = (List)oData;

                  break;
               }
               catch (UnsupportedFlavorException aoException)
               {
                  Log.write(aoException);
               }
               catch (IOException aoException)
               {
                  Log.write(aoException);
               }
            }
         }

         Resource[] aoResources = null;

         // Open resources.
         if (oFileList != null)
         {
            int iCount = oFileList.size();
            aoResources = new Resource[iCount];

            File oFile;

            for (int iIndex = 0; iIndex < iCount; iIndex++)
            {
               oFile = (File)oFileList.get(iIndex);

               try
               {
                  Log.write(Log.CONFIG, (new StringBuffer()).append("Resource specified: ").append(oFile.toString()).toString());
                  oFile = oFile.getCanonicalFile();
                  // A file that fails canonicalization leaves a null entry, so the array keeps the
                  // list's size and order.
                  aoResources[iIndex] = ResourceEngine.get().createResource(oFile);
               }
               catch (IOException aoException)
               {
                  Log.write(aoException);
               }
            }
         }

         // Only drops that supplied a file list send an open request. Any other drop is accepted
         // and ignored.
         if (aoResources != null)
         {
            RequestResourceOpen message = new RequestResourceOpen(workPane, aoResources, workPane);
            MessageBus.send(message);
         }

         aoEvent.dropComplete(aoResources != null);
      }
   }
}
