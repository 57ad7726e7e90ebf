/*
 * Builds a two-page "About" view: one page with the application version, Java runtime, memory
 * figures and program parameters, and one listing every system property. Each page hangs under its
 * own DataNode in an outline tree, and only one is shown at a time, inside a scroll pane. The
 * static initializer hooks ShowActionHandler to the "about" action, which pushes the view onto the
 * default work pane of the selected work area. The lifecycle calls work in pairs: display adds the
 * pane listener and conceal removes it, select pushes the cancel listener and unselect pulls it.
 * Colours from the "/program/workarea" preferences are kept in fields and copied onto whichever
 * page is current. Cancel, closing the pane and ProgramStopRequested all end in cancel(), which
 * pulls the view off its pane.
 */
package meltevel.view.about;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Properties;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

import meltevel.GuiEngine;
import meltevel.MainEngine;
import meltevel.PeerEngine;
import meltevel.PreferenceEngine;
import meltevel.Version;
import meltevel.WorkArea;
import meltevel.WorkFrame;
import meltevel.WorkPane;
import meltevel.WorkView;
import meltevel.WorkViewEngine;
import meltevel.WorkViewException;
import meltevel.bus.Message;
import meltevel.bus.MessageBus;
import meltevel.bus.MessageListener;
import meltevel.data.DataNode;
import meltevel.data.Node;
import meltevel.gui.ActionLibrary;
import meltevel.gui.IconCache;
import meltevel.gui.InformationPage;
import meltevel.gui.MemoryLabel;
import meltevel.gui.ProgramAction;
import meltevel.message.DaemonModeDisabled;
import meltevel.message.DaemonModeEnabled;
import meltevel.message.ProgramStart;
import meltevel.message.ProgramStopRequested;
import meltevel.message.RequestOutline;
import meltevel.swing.XColor;
import meltevel.swing.XLabel;
import meltevel.util.CommandLine;
import meltevel.view.outline.OutlineListener;
import meltevel.view.outline.OutlineModel;
import meltevel.view.outline.OutlineModelFactory;
import meltevel.viewarea.ViewPaneAdapter;
import meltevel.viewarea.ViewPaneEvent;

public class About extends WorkView
{
   /**
    * Reassigned by every constructor call, so it refers to the newest instance; ShowActionHandler
    * reads it to pull an already allocated view before pushing another.
    */
   private static About moInstance;
   /**
    * Holds the Application node and then the System Properties node, in that order; display shows
    * child 0, which is the Application page.
    */
   private DataNode moOutlineRoot;
   private OutlineModel moOutlineModel;
   private OutlineHandler moOutlineHandler;
   /**
    * Stays null until showPage first runs, so the colour setters only store their value until a
    * page exists.
    */
   private InformationPage moCurrentPage;
   private JScrollPane moScroller;
   private InformationPage moAboutPanel;
   private ViewPaneHandler moViewPaneHandler;
   private MessageHandler moMessageHandler;
   /**
    * Static because the static initializer creates it once per class load, before any instance
    * exists.
    */
   private static ShowActionHandler moShowActionHandler;
   private CancelActionHandler moCancelActionHandler;
   private PreferenceChangeHandler moPreferenceChangeHandler;
   /**
    * Defaults for the page colours; preference changes overwrite them through the setters, and
    * showPage copies all ten onto each page it shows.
    */
   private Color moTextCaretForeground = XColor.YELLOW;
   private Color moTextCaretBackground = XColor.CLEAR;
   private Color moTextEntryForeground = XColor.WHITE;
   private Color moTextEntryBackground = XColor.SEMI_WHITE;
   private Color moSelectionForeground = XColor.WHITE;
   private Color moSelectionBackground = XColor.decode("808080FF");
   private Color moSeparatorForeground = XColor.WHITE;
   private Color moSeparatorBackground = XColor.SEMI_WHITE;
   private Color moDisabledForeground = XColor.WHITE;
   private Color moDisabledBackground = XColor.SEMI_WHITE;
   /**
    * Kept as a field so MessageHandler can change its text when daemon mode changes after the page
    * was built.
    */
   private XLabel moDaemonLabel;


   /**
    * Runs once, when the class is loaded, so the "about" action can open the view before any
    * instance has been constructed.
    */
   static
   {
      //
      // Add the MessageListener to the MessageBus.
      //
      ClassMessageHandler oMessageHandler = new ClassMessageHandler();
      MessageBus.registerListener(oMessageHandler, ProgramStart.class);

      //
      // Add the ActionListener to the ProgramAction.
      //
      moShowActionHandler = new ShowActionHandler();
      // The cast requires the library entry registered as "about" to be a ProgramAction; any other
      // type throws ClassCastException while the class loads.
      ProgramAction oAction = (ProgramAction)ActionLibrary.get("about");
      oAction.pushListener(moShowActionHandler);
   }


   public About()
   {
      moInstance = this;
      moOutlineRoot = new DataNode();
      moOutlineHandler = new OutlineHandler();
      moPreferenceChangeHandler = new PreferenceChangeHandler();
      moViewPaneHandler = new ViewPaneHandler();
      moCancelActionHandler = new CancelActionHandler();

      setIcon(IconCache.getIcon("about"));
      setTitle("About " + Version.name());
      setLayout(new BorderLayout());
      setOpaque(false);

      // createPages must run before the model is built, so that the model sees a filled tree; it
      // also assigns moDaemonLabel before the daemon messages below are registered for.
      createPages(moOutlineRoot);

      moOutlineModel = OutlineModelFactory.createModel(moOutlineRoot);

      moMessageHandler = new MessageHandler();
      MessageBus.registerListener(moMessageHandler, ProgramStopRequested.class);
      MessageBus.registerListener(moMessageHandler, DaemonModeEnabled.class);
      MessageBus.registerListener(moMessageHandler, DaemonModeDisabled.class);

      // Called last, after the handler has registered itself on the preference node, so the
      // "default" and "highlight" keys are handed to PreferenceEngine with a ready listener.
      moPreferenceChangeHandler.init();
   }


   public void allocate() throws WorkViewException
   {
   }


   public void display() throws WorkViewException
   {
      WorkPane oWorkPane = getWorkPane();
      // Outside a work pane there is no pane to listen to, so nothing is shown.
      if (oWorkPane == null)
         return;

      oWorkPane.addViewPaneListener(moViewPaneHandler);
      showPage(moOutlineRoot.getChild(0));
   }


   public void select() throws WorkViewException
   {
      // Publishes the outline model together with moOutlineHandler, so a link clicked in the
      // outline comes back through selectLink to showPage.
      MessageBus.send(new RequestOutline(
         this,
         IconCache.getIcon("about"),
         "About",
         moOutlineModel,
         moOutlineHandler));

      // Paired with the pull in unselect, so the cancel action only closes this view while it is
      // selected.
      ProgramAction oAction = (ProgramAction)ActionLibrary.get("cancel");
      oAction.pushListener(moCancelActionHandler);
   }


   public void unselect() throws WorkViewException
   {
      ProgramAction oAction = (ProgramAction)ActionLibrary.get("cancel");
      oAction.pullListener(moCancelActionHandler);
   }


   public void conceal() throws WorkViewException
   {
      WorkPane oWorkPane = getWorkPane();
      if (oWorkPane == null)
         return;

      // Undoes the registration made in display, and hides the outline published in select.
      oWorkPane.removeViewPaneListener(moViewPaneHandler);
      moOutlineModel.setVisible(false);
   }


   public void deallocate() throws WorkViewException
   {
   }


   /**
    * Each node stores its page under "page", and each page points back to its node through the
    * "preference.group" client property; showPage follows that back-link to find the title.
    */
   private void createPages(DataNode aoNode)
   {
      DataNode oApplicationNode = new DataNode();
      InformationPage oApplicationPage = new InformationPage();
      addApplicationInfo(oApplicationPage);
      // Called only after every row has been added to the page.
      oApplicationPage.done();
      oApplicationPage.putClientProperty("preference.group", oApplicationNode);
      oApplicationNode.setResource("page", oApplicationPage);
      oApplicationNode.setResource("display.name", "Application");
      oApplicationNode.setResource("display.icon", IconCache.getIcon("file"));
      aoNode.add(oApplicationNode);

      //
      // Add the Environment Information.
      //
      DataNode oEnvironmentNode = new DataNode();
      InformationPage oEnvironmentPage = new InformationPage();
      addEnvironmentInfo(oEnvironmentPage);
      oEnvironmentPage.done();
      oEnvironmentPage.putClientProperty("preference.group", oEnvironmentNode);
      oEnvironmentNode.setResource("page", oEnvironmentPage);
      oEnvironmentNode.setResource("display.name", "System Properties");
      oEnvironmentNode.setResource("display.icon", IconCache.getIcon("file"));
      aoNode.add(oEnvironmentNode);
   }


   private void addApplicationInfo(InformationPage aoPanel)
   {
      // Rows follow one pattern: rowLabel starts a row with its caption, and the addLabel or add
      // calls after it fill that row.
      aoPanel.addSeparator(Version.fullName());

      //
      // Add the Application Version information.
      //
      aoPanel.rowLabel("Version: ");
      aoPanel.addLabel(Version.getVersion() + " ");
      aoPanel.addLabel(Version.getState() + " ");
      aoPanel.addLabel("(" + Version.getFullVersion() + ") ");
      aoPanel.addLabel(Version.getBuildDate());

      //
      // Add some more copyright information.
      //
      aoPanel.addSeparator("Copyright");
      aoPanel.rowLabel(Version.copyright(), 2);

      //
      // Add Java Runtime information.
      //
      aoPanel.addSeparator("Java Runtime");

      aoPanel.rowLabel("Java Version: ");
      aoPanel.addLabel(System.getProperty("java.version"));

      aoPanel.rowLabel("Java Runtime: ");
      aoPanel.addLabel(System.getProperty("java.vm.name") +
         "(build " + System.getProperty("java.vm.version") +
         ", " + System.getProperty("java.vm.info") + ")");

      aoPanel.rowLabel("Java Virtual Machine: ");
      aoPanel.addLabel(System.getProperty("java.runtime.name") +
         "(" + System.getProperty("java.runtime.version") + ")");

      //
      // Add Memory information.
      //
      aoPanel.addSeparator("Application Memory");
      // A static call, so it applies to the MemoryLabel class as a whole; it is made before any of
      // the labels below are created.
      MemoryLabel.setGarbageCollect(false);

      aoPanel.rowLabel("VM Maximum: ");
      // Each MemoryLabel sets exactly one of its seven flags: flag 1 in the VM Maximum row, flags
      // 2 and 3 in Allocated, 4 and 5 in Used, 6 and 7 in Free.
      aoPanel.add(new MemoryLabel(
         true, false, false, false, false, false, false));

      aoPanel.rowLabel("Allocated: ");
      aoPanel.width(0);
      aoPanel.add(new MemoryLabel(
         false, true, false, false, false, false, false));
      aoPanel.width(0);
      // Puts a 10-pixel gap between the two labels that share a row.
      aoPanel.add(Box.createHorizontalStrut(10));
      aoPanel.add(new MemoryLabel(
         false, false, true, false, false, false, false));

      aoPanel.rowLabel("Used: ");
      aoPanel.width(0);
      aoPanel.add(new MemoryLabel(
         false, false, false, true, false, false, false));
      aoPanel.width(0);
      aoPanel.add(Box.createHorizontalStrut(10));
      aoPanel.add(new MemoryLabel(
         false, false, false, false, true, false, false));

      aoPanel.rowLabel("Free: ");
      aoPanel.width(0);
      aoPanel.add(new MemoryLabel(
         false, false, false, false, false, true, false));
      aoPanel.width(0);
      aoPanel.add(Box.createHorizontalStrut(10));
      aoPanel.add(new MemoryLabel(
         false, false, false, false, false, false, true));

      MainEngine oMainEngine = MainEngine.get();
      CommandLine oCommandLine =
         (CommandLine)oMainEngine.getResource("command.line");

      aoPanel.addSeparator("Application Parameters");

      aoPanel.rowLabel("Peer Engine Port: ");
      // The port number is shown as a plain decimal string.
      aoPanel.addLabel(String.valueOf(PeerEngine.get().getPort()));

      aoPanel.rowLabel("Daemon Mode: ");
      // Built directly instead of through addLabel so a reference can be kept; the first text
      // reflects the daemon state at the moment the page is built.
      moDaemonLabel =
         new XLabel(MainEngine.get().isDaemon()? "Yes": "No");
      aoPanel.add(moDaemonLabel);

      aoPanel.rowLabel("Devel Mode: ");
      aoPanel.addLabel(oMainEngine.isDevel()? "Yes": "No");
   }


   private void addEnvironmentInfo(InformationPage aoPanel)
   {
      aoPanel.addSeparator("System Properties");
      // propertyNames returns keys in hash-table order, not sorted, and includes default keys; it
      // throws ClassCastException if any key is not a String.
      Properties oProperties = System.getProperties();
      Enumeration oKeys = oProperties.propertyNames();
      while (oKeys.hasMoreElements())
      {
         String sKey = (String)oKeys.nextElement();
         String sValue = oProperties.getProperty(sKey);

         aoPanel.rowLabel(sKey);
         aoPanel.addLabel(sValue);
      }
   }


   private JLabel createLabel(String asLabel)
   {
      JLabel oLabel = new JLabel(asLabel);
      oLabel.setFont(oLabel.getFont().deriveFont(Font.PLAIN));

      return oLabel;
   }


   /**
    * Also passes the colour to the shown page; before the first showPage there is no page, so only
    * the view itself changes.
    */
   public void setForeground(Color aoColor)
   {
      super.setForeground(aoColor);

      if (moCurrentPage != null)
         moCurrentPage.setForeground(aoColor);
   }


   public void setBackground(Color aoColor)
   {
      super.setBackground(aoColor);

      if (moCurrentPage != null)
         moCurrentPage.setBackground(aoColor);
   }


   /**
    * Stores the colour so later showPage calls apply it too, and forwards it to the page already
    * on screen; every setter below follows this pattern.
    */
   public void setTextCaretForeground(Color aoColor)
   {
      moTextCaretForeground = aoColor;
      if (moCurrentPage != null)
         moCurrentPage.setTextCaretForeground(aoColor);
   }


   public void setTextCaretBackground(Color aoColor)
   {
      moTextCaretBackground = aoColor;
      if (moCurrentPage != null)
         moCurrentPage.setTextCaretBackground(aoColor);
   }


   public void setTextEntryForeground(Color aoColor)
   {
      moTextEntryForeground = aoColor;
      if (moCurrentPage != null)
         moCurrentPage.setTextEntryForeground(aoColor);
   }


   public void setTextEntryBackground(Color aoColor)
   {
      moTextEntryBackground = aoColor;
      if (moCurrentPage != null)
         moCurrentPage.setTextEntryBackground(aoColor);
   }


   public void setSelectionForeground(Color aoColor)
   {
      moSelectionForeground = aoColor;
      if (moCurrentPage != null)
         moCurrentPage.setSelectionForeground(aoColor);
   }


   public void setSelectionBackground(Color aoColor)
   {
      moSelectionBackground = aoColor;
      if (moCurrentPage != null)
         moCurrentPage.setSelectionBackground(aoColor);
   }


   public void setSeparatorForeground(Color aoColor)
   {
      moSeparatorForeground = aoColor;
      if (moCurrentPage != null)
         moCurrentPage.setSeparatorForeground(aoColor);
   }


   public void setSeparatorBackground(Color aoColor)
   {
      moSeparatorBackground = aoColor;
      if (moCurrentPage != null)
         moCurrentPage.setSeparatorBackground(aoColor);
   }


   public void setDisabledForeground(Color aoColor)
   {
      moDisabledForeground = aoColor;
      if (moCurrentPage != null)
         moCurrentPage.setDisabledForeground(aoColor);
   }


   public void setDisabledBackground(Color aoColor)
   {
      moDisabledBackground = aoColor;
      if (moCurrentPage != null)
         moCurrentPage.setDisabledBackground(aoColor);
   }


   /**
    * Ignores the argument and never calls super, so this view never receives a drop target.
    */
   public void setDropTarget(DropTarget aoDropTarget)
   {
      //
      // This view does not accept drops.
      //
   }


   private void showPage(Node aoNode)
   {
      // A null node shows nothing; display relies on this when the tree has no first child.
      if (aoNode == null)
         return;

      InformationPage oPage =
         (InformationPage)aoNode.getResource("page");

      showPage(oPage);
   }


   private void showPage(InformationPage aoPage)
   {
      // Clears the view before the new scroller is added, so exactly one page is ever in the
      // centre.
      removeAll();

      // Relies on the back-link set in createPages; the node's "display.name" becomes the view
      // title, for example "System Properties".
      Node oNode =
         (Node)aoPage.getClientProperty("preference.group");

      String sName = (String)oNode.getResource("display.name");
      setTitle(sName);

      moCurrentPage = aoPage;
      // The colours are applied before the page is added, so it is first painted in the current
      // scheme.
      moCurrentPage.setForeground(getForeground());
      moCurrentPage.setBackground(getBackground());
      moCurrentPage.setTextCaretForeground(moTextCaretForeground);
      moCurrentPage.setTextCaretBackground(moTextCaretBackground);
      moCurrentPage.setTextEntryForeground(moTextEntryForeground);
      moCurrentPage.setTextEntryBackground(moTextEntryBackground);
      moCurrentPage.setSelectionForeground(moSelectionForeground);
      moCurrentPage.setSelectionBackground(moSelectionBackground);
      moCurrentPage.setSeparatorForeground(moSeparatorForeground);
      moCurrentPage.setSeparatorBackground(moSeparatorBackground);
      moCurrentPage.setDisabledForeground(moDisabledForeground);
      moCurrentPage.setDisabledBackground(moDisabledBackground);

      if (moScroller != null)
         remove(moScroller);
      // A new scroll pane is made for each page; it and its viewport are made non-opaque so the
      // view's own background shows through.
      moScroller = new JScrollPane(aoPage);
      moScroller.setOpaque(false);
      moScroller.getViewport().setOpaque(false);
      moScroller.setBorder(new EmptyBorder(0,0,0,0));

      add(moScroller, BorderLayout.CENTER);

      revalidate();
      repaint();

      requestFocusInWindow();
   }


   public void cancel()
   {
      // Does nothing when the view is not in a work pane, so repeated triggers such as pane close
      // followed by stop request are harmless.
      WorkPane oWorkPane = getWorkPane();
      if (oWorkPane != null)
         oWorkPane.pull(this);
   }


   protected class PreferenceChangeHandler
      implements PreferenceChangeListener
   {
      private Preferences moWorkAreaPreferences;


      public PreferenceChangeHandler()
      {
         // Registers on construction; the listener stays attached for the life of the handler.
         moWorkAreaPreferences =
            PreferenceEngine.get().getPreferences("/program/workarea");

         moWorkAreaPreferences.addPreferenceChangeListener(this);
      }


      public void init()
      {
         PreferenceEngine.get().initPreference(moWorkAreaPreferences, "default", this);
         PreferenceEngine.get().initPreference(moWorkAreaPreferences, "highlight", this);
      }


      public void preferenceChange(PreferenceChangeEvent aoEvent)
      {
         Preferences oPreferences = aoEvent.getNode();
         String sPreferencePath = oPreferences.absolutePath();
         String sKey = aoEvent.getKey();
         String sValue = aoEvent.getNewValue();

         // An identity check, so only events from the work area node are handled.
         if (oPreferences == moWorkAreaPreferences)
         {
            // One preference value yields two colours: decodeForeground gives the text colour and
            // decodeBackground the fill; "default" also sets the selection foreground.
            if ("default".equals(sKey))
            {
               setForeground(XColor.decodeForeground(sValue));
               setBackground(XColor.decodeBackground(sValue));
               setSelectionForeground(XColor.decodeForeground(sValue));
            }// default
            else if ("highlight".equals(sKey))
            {
               setSeparatorForeground(XColor.decodeForeground(sValue));
               setSeparatorBackground(XColor.decodeBackground(sValue));
            }// highlight

            else if ("textfield".equals(sKey))
            {
               // Here the whole value is decoded as a single colour and used only as the text
               // entry background.
               setTextEntryBackground(XColor.decode(sValue));
            }// textfield

            else if ("selection".equals(sKey))
            {
               setSelectionForeground(XColor.decodeForeground(sValue));
               setSelectionBackground(XColor.decodeBackground(sValue));
            }// selection

            else if ("caret".equals(sKey))
            {
               setTextCaretForeground(XColor.decode(sValue));
            }// caret

            // Repaints after any event from this node, including keys that match no branch above.
            repaint();
         }// work area
      }
   }


   private static class ClassMessageHandler
      implements MessageListener
   {
      public void messageReceived(Message aoMessage)
      {
         if (aoMessage instanceof ProgramStart)
         {
         }
      }
   }


   private class MessageHandler
      implements MessageListener
   {
      public void messageReceived(Message aoMessage)
      {
         // Closing the program pulls the view through the same path as the cancel action.
         if (aoMessage instanceof ProgramStopRequested)
         {
            cancel();
         }// stop requested

         else if (aoMessage instanceof DaemonModeEnabled)
         {
            // Safe from null because the constructor builds the label in createPages before it
            // registers this handler.
            moDaemonLabel.setText("Yes");
         }

         else if (aoMessage instanceof DaemonModeDisabled)
         {
            moDaemonLabel.setText("No");
         }
      }
   }


   private class ViewPaneHandler extends ViewPaneAdapter
   {
      /**
       * Closing the pane removes this view through cancel(), the same path as the cancel action.
       */
      public void paneClosed(ViewPaneEvent aoEvent)
      {
         cancel();
      }
   }


   private class OutlineHandler implements OutlineListener
   {
      /**
       * Only selectLink switches pages; selecting a node or a declaration leaves the current page
       * showing.
       */
      public void selectNode(Node aoNode)
      {
      }


      public void selectLink(Node aoNode)
      {
         // Expects a node built in createPages, which always carries a "page" resource.
         InformationPage oPage =
            (InformationPage)aoNode.getResource("page");

         showPage(oPage);
      }


      public void selectDecl(Node aoNode)
      {
      }
   }


   private class CancelActionHandler implements ActionListener
   {
      public void actionPerformed(ActionEvent aoEvent)
      {
         cancel();
      }
   }


   private static class ShowActionHandler extends AbstractAction
   {
      public void actionPerformed(ActionEvent aoEvent)
      {
         //
         // Get the current ViewPane in the WorkPane.
         //
         WorkFrame oWorkFrame =
            GuiEngine.get().getSelectedWorkFrame();

         WorkArea oWorkArea =
            oWorkFrame.getSelectedWorkArea();

         WorkPane oWorkPane = oWorkArea.getDefaultWorkPane();

         //
         // Remove the WorkView if it is already in use.
         //
         if (moInstance != null && moInstance.isAllocated())
            moInstance.getWorkPane().pull(moInstance);

         //
         // Get the view.
         //
         WorkViewEngine oEngine = WorkViewEngine.get();
         // The view is looked up by its class name through WorkViewEngine, not constructed here.
         WorkView oView = oEngine.getView(About.class.getName());

         //
         // Push the new view in the current ViewPane stack.
         //
         oWorkPane.push(oView);
         // Moves focus to the pushed view so keyboard input reaches it at once.
         oView.requestFocusInWindow();
      }
   }
}
