/*
 * Provides a work view with search and replace text fields laid out on an InformationPage inside a
 * vertically scrolling pane, and recolors that page whenever the "/program/workarea" preferences
 * change. A static block registers a class-wide ProgramStart handler that attaches a
 * ShowActionHandler for the pooled SearchView to the "search" program action. Each instance also
 * pushes and pulls its own handler in allocate and deallocate. Firing the action pushes the view
 * onto the selected pane of the selected area in the selected frame. While the view is shown it
 * disables the action and watches for its pane closing so it can pull itself off; conceal undoes
 * both.
 */
package meltevel.view.search;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.util.Vector;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

import meltevel.GuiEngine;
import meltevel.PreferenceEngine;
import meltevel.WorkArea;
import meltevel.WorkFrame;
import meltevel.WorkPane;
import meltevel.WorkView;
import meltevel.WorkViewEngine;
import meltevel.bus.Message;
import meltevel.bus.MessageBus;
import meltevel.bus.MessageListener;
import meltevel.gui.ActionLibrary;
import meltevel.gui.IconCache;
import meltevel.gui.InformationPage;
import meltevel.gui.ProgramAction;
import meltevel.gui.TablePanel;
import meltevel.message.ProgramStart;
import meltevel.swing.XColor;
import meltevel.swing.XTextField;
import meltevel.viewarea.ViewPaneAdapter;
import meltevel.viewarea.ViewPaneEvent;

public class SearchView extends WorkView
{
   private InformationPage moSearchPanel;
   private Vector mvTitles;
   private Vector mvLabels;
   private XTextField moSearch;
   private XTextField moReplace;
   private ViewPaneHandler moViewPaneHandler;
   private MessageHandler moMessageHandler;
   private ShowActionHandler moShowActionHandler;
   protected PreferenceChangeHandler moPreferenceChangeHandler;
   /**
    * Holds the ProgramStart Class once the static block has looked it up.
    */
   static Class cachedProgramStartClass;
   
   static
   {
      ClassMessageHandler oMessageHandler = new ClassMessageHandler();
      // This runs once when the class loads, before any instance exists; the handler looks up the
      // view only when ProgramStart arrives.
      MessageBus.registerListener(oMessageHandler, cachedProgramStartClass == null ? (cachedProgramStartClass = classForName("meltevel.message.ProgramStart")) : cachedProgramStartClass);
   }

   public SearchView()
   {
      super();
      mvLabels = new Vector();
      mvTitles = new Vector();
      moViewPaneHandler = new ViewPaneHandler();
      moShowActionHandler = new ShowActionHandler(this);
      // The handler is built here, but init waits until the end of the constructor because
      // preferenceChange writes to moSearchPanel, which must already exist.
      moPreferenceChangeHandler = new PreferenceChangeHandler();
      
      setIcon(IconCache.getIcon("search"));
      setTitle("Search");
      setLayout(new BorderLayout());
      setOpaque(false);
      
      moSearchPanel = new InformationPage();
      createSearchPanel(moSearchPanel);
      moSearchPanel.done();
      
      // The scroll pane, its viewport and the view are all non-opaque, and the scroll pane has no
      // border, so only the page itself paints a background.
      JScrollPane oScroller = new JScrollPane(moSearchPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

      oScroller.setOpaque(false);
      oScroller.getViewport().setOpaque(false);
      oScroller.setBorder(null);
      add(oScroller, BorderLayout.CENTER);
      
      moPreferenceChangeHandler.init();
   }
   
   public void allocate()
   {
      ProgramAction oSearchAction = (ProgramAction)ActionLibrary.get("search");
      // deallocate pulls this same handler object, so allocate and deallocate must be called in
      // pairs on the same instance.
      oSearchAction.pushListener(moShowActionHandler);
   }
   
   public void display()
   {
      getWorkPane().addViewPaneListener(moViewPaneHandler);
      ProgramAction oSearchAction = (ProgramAction)ActionLibrary.get("search");
      // The action stays disabled while the view is on a pane, and conceal enables it again.
      oSearchAction.setEnabled(false);
   }
   
   public void conceal()
   {
      // getWorkPane is read again here, so the view must still be on the pane where display added
      // the listener for this removal to match.
      getWorkPane().removeViewPaneListener(moViewPaneHandler);
      ProgramAction oSearchAction = (ProgramAction)ActionLibrary.get("search");
      oSearchAction.setEnabled(true);
   }

   public void deallocate()
   {
      ProgramAction oSearchAction = (ProgramAction)ActionLibrary.get("search");
      oSearchAction.pullListener(moShowActionHandler);
   }

   private void createSearchPanel(TablePanel aoPanel)
   {
      moSearch = new XTextField(50);
      moReplace = new XTextField(50);
      
      aoPanel.row();
      aoPanel.add(createLabel("This tool is under construction"));
      
      aoPanel.row();
      aoPanel.width(0);
      aoPanel.add(createLabel("Search: "));
      aoPanel.width(1);
      aoPanel.add(moSearch);
      
      aoPanel.row();
      aoPanel.width(0);
      aoPanel.add(createLabel("Replace: "));
      aoPanel.width(1);
      aoPanel.add(moReplace);
   }
   
   private JLabel createLabel(String asLabel)
   {
      JLabel oLabel = new JLabel(asLabel);
      oLabel.setFont(oLabel.getFont().deriveFont(Font.PLAIN));
      mvLabels.add(oLabel);
      return oLabel;
   }
   
   @Override
   public void setForeground(Color aoColor)
   {
      super.setForeground(aoColor);
   }
   
   @Override
   public void setBackground(Color aoColor)
   {
      super.setBackground(aoColor);
   }

   public void setDropTarget(DropTarget aoDropTarget)
   {
      // The drop target goes on the inner page, not on the view, so drops land on the page area.
      moSearchPanel.setDropTarget(aoDropTarget);
   }
   
   static Class classForName(String asClassName)
   {
      try
      {
         return Class.forName(asClassName);
      }
      catch (ClassNotFoundException oException)
      {
         // A missing class is rethrown as the unchecked NoClassDefFoundError, so the static
         // initializer needs no try block.
         throw new NoClassDefFoundError(oException.getMessage());
      }
   }

   protected class PreferenceChangeHandler implements PreferenceChangeListener
   {
      private Preferences moWorkareaPreferences;
      
      public PreferenceChangeHandler()
      {
         moWorkareaPreferences = PreferenceEngine.get().getPreferences("/program/workarea");
         // Constructing the handler subscribes it to the workarea preferences node, so later
         // changes there reach preferenceChange.
         moWorkareaPreferences.addPreferenceChangeListener(this);
      }
      
      public void init()
      {
         // The five keys passed to initPreference here are the same five that preferenceChange
         // handles.
         PreferenceEngine.get().initPreference(moWorkareaPreferences, "default", this);
         PreferenceEngine.get().initPreference(moWorkareaPreferences, "highlight", this);
         PreferenceEngine.get().initPreference(moWorkareaPreferences, "selection", this);
         PreferenceEngine.get().initPreference(moWorkareaPreferences, "textfield", this);
         PreferenceEngine.get().initPreference(moWorkareaPreferences, "caret", this);
      }
      
      public void preferenceChange(PreferenceChangeEvent aoEvent)
      {  
         Preferences oPreferences = aoEvent.getNode();
         String sPreferences = oPreferences.absolutePath();
         String sKey = aoEvent.getKey();
         String sValue = aoEvent.getNewValue();
         
         // Events from any other node are dropped by this identity check. An unknown key on this
         // node still leads to the repaint below.
         if (oPreferences == moWorkareaPreferences)
         {
            // "default", "highlight" and "selection" values are each decoded twice, into a
            // foreground and a background, while "textfield" and "caret" each give a single color.
            if ("default".equals(sKey))
            {
               moSearchPanel.setForeground(XColor.decodeForeground(sValue));
               moSearchPanel.setBackground(XColor.decodeBackground(sValue));
            }
            else if ("highlight".equals(sKey))
            {
               moSearchPanel.setSeparatorForeground(XColor.decodeForeground(sValue));
               moSearchPanel.setSeparatorBackground(XColor.decodeBackground(sValue));
            }
            else if ("textfield".equals(sKey))
            {
               moSearchPanel.setTextEntryBackground(XColor.decode(sValue));
            }
            else if ("selection".equals(sKey))
            {
               moSearchPanel.setSelectionForeground(XColor.decodeForeground(sValue));
               moSearchPanel.setSelectionBackground(XColor.decodeBackground(sValue));
            }
            else if ("caret".equals(sKey))
            {
               moSearchPanel.setTextCaretForeground(XColor.decode(sValue));
            }
            
            SearchView.this.repaint();
         }
      }
   }
   
   private static class ClassMessageHandler implements MessageListener
   {
      public void messageReceived(Message aoMessage)
      {
         // The view is fetched from WorkViewEngine by class name, so that engine must already hold
         // a SearchView under that key when ProgramStart is sent.
         if (aoMessage instanceof ProgramStart)
         {
            // A class-wide handler for a pooled view, so "search" opens it from the start and
            // again after it was closed.
            SearchView oView = (SearchView)WorkViewEngine.get().getView(SearchView.class.getName());
            ((ProgramAction)ActionLibrary.get("search")).pushListener(new ShowActionHandler(oView));
         }
      }
   }
   
   private class MessageHandler implements MessageListener
   {
      public void messageReceived(Message aoMessage)
      {
      }
   }
   
   private class ViewPaneHandler extends ViewPaneAdapter
   {
      public void paneClosed(ViewPaneEvent aoEvent)
      {
         // This listener is attached only between display and conceal, so only a pane close during
         // that time pulls the view off.
         SearchView.this.getWorkPane().pull(SearchView.this);
      }
   }
   
   /**
    * Static so that ClassMessageHandler can create one without an enclosing view; the target view
    * is passed in instead.
    */
   private static class ShowActionHandler extends AbstractAction
   {
      private final SearchView moSearchView;
      
      private ShowActionHandler(SearchView aoSearchView)
      {
         super();
         moSearchView = aoSearchView;
      }
      
      public void actionPerformed(ActionEvent aoEvent)
      {
         // The chain goes from the selected frame to its selected area and then to that area's
         // selected pane, and every level needs a selection for the view to reach a pane.
         WorkFrame oWorkFrame = GuiEngine.get().getSelectedWorkFrame();
         WorkArea oWorkArea = oWorkFrame.getSelectedWorkArea();
         WorkPane oWorkPane = oWorkArea.getSelectedWorkPane();
         oWorkPane.push(moSearchView);
         // Focus is requested after the push, once the view has been placed on the pane.
         moSearchView.requestFocusInWindow();
      }
   }
}
