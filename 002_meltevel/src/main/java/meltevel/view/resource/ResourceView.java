/*
 * Browses a tree of resources in a Swing panel and lets the user pick one or more of them to open
 * or save, telling registered action listeners the outcome as ACCEPT_SELECTION or
 * CANCEL_SELECTION. Every navigation request goes through showResource, which hands the load to a
 * ShowResource task on a thread pool. That task walks or builds the resource chain down to the
 * target off the event thread, then queues openContainer on the event thread, which lists, filters
 * and sorts the children into the table and updates the history. The mbLoading flag, guarded by
 * the view's lock, makes display wait until the latest load has been queued. While shown, the view
 * pushes its handlers onto the shared back, forward, parent, refresh, accept and cancel actions,
 * and conceal pulls them again.
 */
package meltevel.view.resource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Vector;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;
import java.util.prefs.Preferences;
import java.util.regex.Pattern;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

import meltevel.GuiEngine;
import meltevel.MainEngine;
import meltevel.OperatingSystem;
import meltevel.PreferenceEngine;
import meltevel.ResourceEngine;
import meltevel.Utilities;
import meltevel.WorkArea;
import meltevel.WorkFrame;
import meltevel.WorkPane;
import meltevel.WorkView;
import meltevel.WorkViewException;
import meltevel.bus.Message;
import meltevel.bus.MessageBus;
import meltevel.bus.MessageListener;
import meltevel.data.Node;
import meltevel.data.NodeComparator;
import meltevel.data.NodeFilter;
import meltevel.data.ViewNode;
import meltevel.gui.ActionLibrary;
import meltevel.gui.IconCache;
import meltevel.gui.ProgramAction;
import meltevel.log.Log;
import meltevel.message.ProgramStart;
import meltevel.message.ProgramStopRequested;
import meltevel.message.RequestOutline;
import meltevel.resource.DefaultResourceComparator;
import meltevel.resource.Resource;
import meltevel.resource.ResourceCodec;
import meltevel.resource.ResourceComparator;
import meltevel.resource.ResourceException;
import meltevel.resource.ResourceFilter;
import meltevel.swing.XButton;
import meltevel.swing.XCheckBox;
import meltevel.swing.XColor;
import meltevel.swing.XLabel;
import meltevel.swing.XOptionPane;
import meltevel.swing.XPanel;
import meltevel.swing.XTextField;
import meltevel.swing.XToolBar;
import meltevel.util.thread.ThreadPool;
import meltevel.view.outline.OutlineListener;
import meltevel.view.outline.OutlineModel;
import meltevel.view.outline.OutlineModelFactory;
import meltevel.viewarea.ViewPaneAdapter;
import meltevel.viewarea.ViewPaneEvent;

/**
 * Implementing SwingConstants lets the preference handler use NORTH, EAST, HORIZONTAL and the like
 * unqualified.
 */
public class ResourceView extends WorkView
implements SwingConstants
{
  /**
   * Dialog modes. moAction is compared to OPEN and SAVE by identity, so it must hold one of these
   * constants, not an equal string.
   */
  public static final String OPEN = "action.OPEN";
  public static final String SAVE = "action.save";
  /**
   * Command strings of the events that accept and cancel send to the action listeners.
   */
  public static final String ACCEPT_SELECTION = "accept.selection";
  public static final String CANCEL_SELECTION = "cancel.selection";

  /**
   * While false, the path field shows a resource's toString rather than its URI.
   */
  private boolean mbShowUriInPath = false;

  /**
   * Chooses which codec options updatePathField asks for and which icon the accept button shows;
   * set by showOpenDialog and showSaveDialog.
   */
  private Object moAction = OPEN;

  /**
   * Applied to each container as it loads. A null filter leaves the children unfiltered, and a
   * null comparator leaves their listed order.
   */
  private ResourceFilter moResourceFilter;
  private ResourceComparator moResourceComparator;

  /**
   * Root that every path walk starts from; locateResource adds the resources it creates beneath
   * it, so it holds the chain of each located path.
   */
  private Resource moRoot;
  private ViewNode moRootView;

  /**
   * Container the table shows; after construction only openContainer sets it.
   */
  private Resource moCurrentContainer;

  // The containers shown, oldest first, and the index of the one shown now
  private Vector mvHistory = new Vector();
  /**
   * -1 means the history is empty. Back and forward move the index before loading, and
   * openContainer appends only when the opened container differs from the entry at the index.
   */
  private int miHistoryIndex = -1;

  private static final int FIELD_ACCEPT_SOURCE = 0;
  private static final int TABLE_ACCEPT_SOURCE = 1;
  /**
   * Source that acceptSelection reads the choice from, set by FocusHandler when the path field or
   * the table gains focus; its default 0 makes the path field the source until focus moves.
   */
  private int miAcceptSource;
  private FocusHandler moFocusHandler;

  /**
   * Outline built from the root after each load while the view is allocated; display re-sends it
   * and conceal hides it.
   */
  private OutlineModel moOutlineModel;
  private OutlineHandler moOutlineHandler;

  /**
   * Space-separated action names passed to GuiEngine.createToolBar for the view's toolbar.
   */
  private static final String msViewbar =
    "back" +
    " " + "forward" +
    " " + "parent" +
    " " + "refresh";

  private XPanel moHeaderPanel;

  private XToolBar moToolBar;

  private XButton   moPathButton;
  private XLabel    moPathLabel;
  private XTextField moPathField;
  private XButton   moPathDropButton;
  private JButton    moAcceptButton;
  private JButton    moCancelButton;
  private XPanel    moPathFieldPanel;

  private XCheckBox moFilterButton;
  private XLabel    moFilterLabel;
  private XTextField moFilterField;
  private XButton   moFilterDropButton;
  private XButton   moFilterPlaceHolderButton;
  private XPanel    moOptionPanel;

  private JTable    moTable;
  private ResourceTableModel moTableModel;
  private XPanel    moTablePanel;

  private BackActionHandler moBackActionHandler;
  private ForwardActionHandler moForwardActionHandler;
  private ParentActionHandler moParentActionHandler;
  private RefreshActionHandler moRefreshActionHandler;
  private AcceptActionHandler moAcceptActionHandler;
  private CancelActionHandler moCancelActionHandler;
  private FilterButtonHandler moFilterButtonHandler;
  private ViewPaneHandler moViewPaneHandler;

  private MessageHandler moMessageHandler;

  private Preferences moResourceViewPrefs;
  private PreferenceChangeHandler moPreferenceChangeHandler;

  private Vector mvActionListeners = new Vector();
  /**
   * Result of the last accept, cleared at the start of each one and read through
   * getSelectedResource and getSelectedResources.
   */
  private Vector mvSelectedResources;

  /**
   * True from showResource until the latest ShowResource task has queued its opening; display
   * waits on it under the view's lock.
   */
  private boolean mbLoading;
  /**
   * Latest load task. When a new one replaces it, the earlier task is stopped, and only the latest
   * clears mbLoading.
   */
  private ShowResource moShowResource;

  /**
   * The handlers are built before the widgets they are attached to.
   */
  public ResourceView()
  {
    mvSelectedResources = new Vector();

    moFocusHandler = new FocusHandler(this);
    moOutlineHandler = new OutlineHandler();
    moViewPaneHandler = new ViewPaneHandler();

    moBackActionHandler = new BackActionHandler();
    moForwardActionHandler = new ForwardActionHandler();
    moParentActionHandler = new ParentActionHandler();
    moRefreshActionHandler = new RefreshActionHandler();

    moAcceptActionHandler = new AcceptActionHandler();
    moCancelActionHandler = new CancelActionHandler();
    moFilterButtonHandler = new FilterButtonHandler();

    moPreferenceChangeHandler = new PreferenceChangeHandler();


    setResourceComparator(new DefaultResourceComparator());
    setTitle("Resource Manager");
    setIcon(IconCache.getIcon("open"));

    moRoot = ResourceEngine.get().createResource("root:resources");
    moCurrentContainer = moRoot;

    setLayout(new BorderLayout());

    moToolBar = GuiEngine.get().createToolBar(msViewbar, false, true);
    moToolBar.add(Box.createHorizontalGlue());
    moToolBar.setFloatable(false);
    moToolBar.setMargin(new Insets(0, 0, 0, 0));
    moToolBar.setBorder(new EmptyBorder(0, 0, 0, 0));
    moToolBar.setOpaque(false);
    moToolBar.setBackground(XColor.CLEAR);

    moPathButton = new XButton(IconCache.getIcon("file"));
    moPathButton.setPressedIcon(IconCache.filterIcon(IconCache.getIcon("file"), IconCache.PRESSED_FILTER));
    moPathButton.setBorder(new EmptyBorder(0, 0, 0, 0));
        moPathButton.setMargin(new Insets(0, 0, 0, 0));
        moPathButton.setFocusPainted(false);
        moPathButton.setContentAreaFilled(false);
    moPathButton.setBackground(XColor.CLEAR);

    moPathLabel = new XLabel("Path: ");
    moPathLabel.setBackground(XColor.CLEAR);

    moPathField = new XTextField();
    moPathField.setBorder(new EmptyBorder(0, 0, 0, 0));
    moPathField.addFocusListener(moFocusHandler);

    moPathDropButton = new XButton(IconCache.getIcon("dropdown"));
        moPathDropButton.setPressedIcon(IconCache.filterIcon(IconCache.getIcon("dropdown"), IconCache.PRESSED_FILTER));
        moPathDropButton.setBorder(new EmptyBorder(0, 0, 0, 0));
        moPathDropButton.setMargin(new Insets(0, 0, 0, 0));
        moPathDropButton.setFocusPainted(false);
        moPathDropButton.setContentAreaFilled(false);
    moPathDropButton.setBackground(XColor.CLEAR);

    moAcceptButton = new XButton(ActionLibrary.get("accept"));
    moAcceptButton.setPressedIcon(IconCache.filterIcon(IconCache.getIcon("accept"), IconCache.PRESSED_FILTER));
    moAcceptButton.setBorder(new EmptyBorder(0, 0, 0, 0));
    moAcceptButton.setMargin(new Insets(0, 0, 0, 0));
    moAcceptButton.setFocusPainted(false);
    moAcceptButton.setContentAreaFilled(false);
    moAcceptButton.setBackground(XColor.CLEAR);

    // Path row: the button, label and drop button keep their natural width, the field takes all
    // spare width through weightx 1, and REMAINDER on the accept button ends the row.
    GridBagLayout oPathPanelLayout = new GridBagLayout();
    GridBagConstraints oPathPanelConstraints = new GridBagConstraints();
    moPathFieldPanel = new XPanel();
    moPathFieldPanel.setLayout(oPathPanelLayout);
    oPathPanelConstraints.fill = oPathPanelConstraints.VERTICAL;
    moPathFieldPanel.add(moPathButton, oPathPanelConstraints);
    moPathFieldPanel.add(moPathLabel, oPathPanelConstraints);
    oPathPanelConstraints.weightx = 1.0d;
    oPathPanelConstraints.fill = oPathPanelConstraints.HORIZONTAL;
    moPathFieldPanel.add(moPathField, oPathPanelConstraints);
    oPathPanelConstraints.weightx = 0.0d;
    oPathPanelConstraints.fill = oPathPanelConstraints.VERTICAL;
    moPathFieldPanel.add(moPathDropButton, oPathPanelConstraints);
    oPathPanelConstraints.fill = oPathPanelConstraints.VERTICAL;
    oPathPanelConstraints.gridwidth = oPathPanelConstraints.REMAINDER;
    moPathFieldPanel.add(moAcceptButton, oPathPanelConstraints);

        moFilterButton = new XCheckBox(IconCache.getIcon("checkbox"));
        moFilterButton.setSelectedIcon(IconCache.getIcon("checkbox.selected"));
        moFilterButton.setPressedIcon(IconCache.filterIcon(IconCache.getIcon("checkbox"), IconCache.PRESSED_FILTER));
        moFilterButton.setBorder(new EmptyBorder(0, 0, 0, 0));
        moFilterButton.setMargin(new Insets(0, 0, 0, 0));
        moFilterButton.setFocusPainted(false);
        moFilterButton.setContentAreaFilled(false);
        moFilterButton.setBackground(XColor.CLEAR);
        moFilterButton.addActionListener(moFilterButtonHandler);

    moFilterLabel = new XLabel("Filter: ");
    moFilterLabel.setBackground(XColor.CLEAR);

        // The filter field starts with a default glob and stays disabled until the checkbox turns
        // filtering on.
        moFilterField = new XTextField("*[^#~]");
        moFilterField.setEnabled(false);
        moFilterField.setBorder(new EmptyBorder(0, 0, 0, 0));

        moFilterDropButton = new XButton(IconCache.getIcon("dropdown"));
        moFilterDropButton.setPressedIcon(IconCache.filterIcon(IconCache.getIcon("dropdown"), IconCache.PRESSED_FILTER));
        moFilterDropButton.setBorder(new EmptyBorder(0, 0, 0, 0));
        moFilterDropButton.setMargin(new Insets(0, 0, 0, 0));
        moFilterDropButton.setFocusPainted(false);
        moFilterDropButton.setContentAreaFilled(false);
    moFilterDropButton.setBackground(XColor.CLEAR);

    moFilterPlaceHolderButton = new XButton(IconCache.getIcon("null"));
        moFilterPlaceHolderButton.setPressedIcon(IconCache.filterIcon(IconCache.getIcon("null"), IconCache.PRESSED_FILTER));
        moFilterPlaceHolderButton.setBorder(new EmptyBorder(0, 0, 0, 0));
        moFilterPlaceHolderButton.setMargin(new Insets(0, 0, 0, 0));
        moFilterPlaceHolderButton.setFocusPainted(false);
        moFilterPlaceHolderButton.setContentAreaFilled(false);
    moFilterPlaceHolderButton.setBackground(XColor.CLEAR);
        moFilterPlaceHolderButton.setEnabled(false);

    // The filter row shares the path panel and its layout
    GridBagLayout oOptionPanelLayout = oPathPanelLayout;
    GridBagConstraints oOptionPanelConstraints = oPathPanelConstraints;
    moOptionPanel = moPathFieldPanel;
    moOptionPanel.setLayout(oOptionPanelLayout);
    oOptionPanelConstraints.fill = oOptionPanelConstraints.VERTICAL;
    // The shared constraints still hold REMAINDER from the accept button, and resetting gridwidth
    // to 1 puts the filter row's cells side by side instead of making each one end a row.
    oPathPanelConstraints.gridwidth = 1;
    moOptionPanel.add(moFilterButton, oOptionPanelConstraints);
    moOptionPanel.add(moFilterLabel, oOptionPanelConstraints);
    oOptionPanelConstraints.weightx = 1.0d;
    oOptionPanelConstraints.fill = oOptionPanelConstraints.HORIZONTAL;
    moOptionPanel.add(moFilterField, oOptionPanelConstraints);
    oOptionPanelConstraints.weightx = 0.0d;
    oOptionPanelConstraints.fill = oOptionPanelConstraints.VERTICAL;
    moOptionPanel.add(moFilterDropButton, oOptionPanelConstraints);
    moOptionPanel.add(moFilterPlaceHolderButton, oOptionPanelConstraints);

    // The toolbar and the shared path and filter panel stack vertically above the table.
    moHeaderPanel = new XPanel();
    moHeaderPanel.setLayout(new BoxLayout(moHeaderPanel, BoxLayout.Y_AXIS));
    moHeaderPanel.add(moToolBar);
    moHeaderPanel.add(moPathFieldPanel);
    moHeaderPanel.add(moOptionPanel);

    moTableModel = new ResourceTableModel();

    moTable = new JTable(moTableModel);
    // Row height follows the height of the null icon, and every column width below is derived from
    // it.
    moTable.setRowHeight(IconCache.getIcon("null").getIconHeight());

    moTable.setFont(getFont());
    moTable.setBorder(null);
    moTable.setShowGrid(false);
    moTable.setRowSelectionAllowed(true);

    moTable.setIntercellSpacing(new Dimension(0, 0));

    moTable.setBackground(XColor.CLEAR);
    moTable.addFocusListener(moFocusHandler);

    TableMouseHandler oMouseHandler = new TableMouseHandler(this);
    moTable.addMouseListener(oMouseHandler);
    moTable.addMouseMotionListener(oMouseHandler);

    JTableHeader oHeader = moTable.getTableHeader();
    if (oHeader != null)
    {
      oHeader.setBackground(new Color(oHeader.getBackground().getRGB() + 0x80000000, true));
    }

    ResourceTableCellRenderer oRenderer = new ResourceTableCellRenderer();
    moTable.setDefaultRenderer(Object.class, oRenderer);
    ResourceTableHeaderCellRenderer oHeaderRenderer = new ResourceTableHeaderCellRenderer();
    moTable.getTableHeader().setDefaultRenderer(oHeaderRenderer);
    ResourceTableCellEditor oEditor = new ResourceTableCellEditor();
    moTable.setDefaultEditor(Object.class, oEditor);

    // Column 0 is fixed at row height plus one, and the other columns get preferred widths in
    // multiples of the row height; for example, a row height of 16 gives name 80, type 32, size
    // 16, modified 48 and attribute 16.
    TableColumn oIconColumn = moTable.getColumnModel().getColumn(0);
    oIconColumn.setMinWidth(moTable.getRowHeight() + 1);
    oIconColumn.setMaxWidth(oIconColumn.getMinWidth());

    TableColumn oNameColumn = moTable.getColumnModel().getColumn(1);
    oNameColumn.setPreferredWidth(moTable.getRowHeight() * 5);

    TableColumn oTypeColumn = moTable.getColumnModel().getColumn(2);
    oTypeColumn.setPreferredWidth(moTable.getRowHeight() * 2);

    TableColumn oSizeColumn = moTable.getColumnModel().getColumn(3);
    oSizeColumn.setPreferredWidth(moTable.getRowHeight() * 1);

    TableColumn oModifiedColumn = moTable.getColumnModel().getColumn(4);
    oModifiedColumn.setPreferredWidth(moTable.getRowHeight() * 3);

    TableColumn oAttributeColumn = moTable.getColumnModel().getColumn(5);
    oAttributeColumn.setPreferredWidth(moTable.getRowHeight() * 1);

    // Presses on the scroll pane outside the table rows go to ContainerMouseHandler.
    JScrollPane oTableScroller = new JScrollPane(moTable);
    oTableScroller.setBorder(new EmptyBorder(0, 0, 0, 0));
    ContainerMouseHandler oContainerMouseHandler = new ContainerMouseHandler(this);
    oTableScroller.addMouseListener(oContainerMouseHandler);

    XPanel oTablePanel = new XPanel();

    oTablePanel.setLayout(new BorderLayout());
    oTablePanel.add(moHeaderPanel, BorderLayout.NORTH);
    oTablePanel.add(oTableScroller, BorderLayout.CENTER);
    add(oTablePanel, BorderLayout.CENTER);

    // The table, scroller and viewport are non-opaque, so the panel's own background shows behind
    // the rows.
    moTable.setOpaque(false);
    oTableScroller.setOpaque(false);
    oTableScroller.getViewport().setOpaque(false);

    moMessageHandler = new MessageHandler();

    // Preference handling starts only now, after every widget it restyles exists, and the root
    // loads last, once the table, path field and handlers are all in place.
    moPreferenceChangeHandler.init();
    showResource(moRoot);
  }

  public void allocate()
   throws WorkViewException
  {
  }

  /**
   * Waits on the view's lock while a load is in progress; wait releases the lock so doneLoading
   * can take it and call notifyAll. An interrupt returns at once, before the actions receive this
   * view's handlers.
   */
  public synchronized void display()
   throws WorkViewException
  {
    getWorkPane().addViewPaneListener(moViewPaneHandler);

    while (mbLoading)
    {
      try
      {
        wait();
      }
      catch (InterruptedException aoException)
      {
        return;
      }
    }

    // The global open action stays off while this view is shown; conceal turns it back on. Back,
    // forward and parent handlers are pushed below with their enabled state taken from the history
    // index and the current container.
    ActionLibrary.get("open").setEnabled(false);

    // An outline built by an earlier load is re-sent now that the view is on screen.
    if (moOutlineModel != null)
    {
      Icon oIcon = (Icon)moRoot.getResource("display.icon");
      String sName = (String)moRoot.getResource("display.name");
      MessageBus.send(
          new RequestOutline(this, oIcon, sName, moOutlineModel, moOutlineHandler));
    }

    ((ProgramAction)ActionLibrary.get("back")).pushListener(moBackActionHandler, miHistoryIndex > 0);
    ((ProgramAction)ActionLibrary.get("forward")).pushListener(
        moForwardActionHandler, miHistoryIndex < mvHistory.size() - 1);
    ((ProgramAction)ActionLibrary.get("parent")).pushListener(
        moParentActionHandler, moCurrentContainer != moRoot);
    ((ProgramAction)ActionLibrary.get("refresh")).pushListener(moRefreshActionHandler);

    ((ProgramAction)ActionLibrary.get("accept")).pushListener(moAcceptActionHandler);
    ((ProgramAction)ActionLibrary.get("cancel")).pushListener(moCancelActionHandler);
  }

  public void select()
   throws WorkViewException
  {
  }

  public void unselect()
   throws WorkViewException
  {
  }

  /**
   * Undoes display: it pulls each handler that display pushed, hides the outline, stops listening
   * for the pane closing and re-enables open.
   */
  public void conceal()
   throws WorkViewException
  {
    ((ProgramAction)ActionLibrary.get("back")).pullListener(moBackActionHandler);
    ((ProgramAction)ActionLibrary.get("forward")).pullListener(moForwardActionHandler);
    ((ProgramAction)ActionLibrary.get("parent")).pullListener(moParentActionHandler);
    ((ProgramAction)ActionLibrary.get("refresh")).pullListener(moRefreshActionHandler);

    ((ProgramAction)ActionLibrary.get("accept")).pullListener(moAcceptActionHandler);
    ((ProgramAction)ActionLibrary.get("cancel")).pullListener(moCancelActionHandler);

    if (moOutlineModel != null)
    {
      moOutlineModel.setVisible(false);
    }

    getWorkPane().removeViewPaneListener(moViewPaneHandler);

    ActionLibrary.get("open").setEnabled(true);
  }

  /**
   * Reloads the current container. Because it equals the history entry at the index, the history
   * does not change.
   */
  public void refresh()
  {
    showResource(moCurrentContainer);
  }

  /**
   * Null opens the root. Returns at once, and the load itself runs on a pool thread.
   */
  private synchronized void showResource(Resource aoResource)
  {
    if (aoResource == null)
    {
      aoResource = moRoot;
    }

    if (moShowResource != null)
    {
      // The stop flag is polled inside locateResource's loops and once more before opening. A
      // task that is already opening runs to its end.
      moShowResource.stop();
    }

    // This is set before the task is submitted, so a display arriving now waits until the new load
    // is located and its opening queued. Only doneLoading clears it.
    mbLoading = true;

    // Once focus arrives, FocusHandler also makes the path field the accept source.
    moPathField.requestFocusInWindow();

    // Constructing the task submits it to the thread pool, so the load starts here.
    moShowResource = new ShowResource(aoResource);
  }

  /**
   * Wakes any display call waiting in its loop.
   */
  private synchronized void doneLoading()
  {
    mbLoading = false;
    notifyAll();
  }

  /**
   * Shows a resource's icon and name in the path field, then asks the resource's codec for the
   * options that match the dialog mode; here those options are only written to the log.
   */
  private void updatePathField(Resource aoResource)
  {
    Icon oIcon = (Icon)aoResource.getResource("display.icon");
    String sText = mbShowUriInPath
      ? aoResource.getUri().toString()
      : aoResource.toString();

    moPathButton.setIcon(oIcon);
    moPathButton.setPressedIcon(IconCache.filterIcon(oIcon, IconCache.PRESSED_FILTER));
    moPathField.setText(sText);

    ResourceCodec oCodec = aoResource.getCodec();
    Object[] aOptions = null;

    if (moAction == OPEN)
    {
      aOptions = oCodec.getOptions("action.load");
    }
    else if (moAction == SAVE)
    {
      aOptions = oCodec.getOptions("action.save");
    }
    else
    {
      Log.write(Log.ERROR, "Unknown ResourceView action: " + moAction);
    }

    if (aOptions != null)
    {
      int iCount = aOptions.length;
      for (int iIndex = 0; iIndex < iCount; iIndex++)
      {
        Log.write(-1, aOptions[iIndex].toString());
      }
    }
  }

  /**
   * Pushes the view onto the default pane of the selected area in the selected frame and asks for
   * focus.
   */
  private void showDialog()
  {
    WorkFrame oWorkFrame = GuiEngine.get().getSelectedWorkFrame();
    WorkArea oWorkArea = oWorkFrame.getSelectedWorkArea();
    WorkPane oWorkPane = oWorkArea.getDefaultWorkPane();
    oWorkPane.push(this);
    requestFocusInWindow();
  }

  /**
   * Open mode: the accept button shows the open icon with no text, and the mode also picks the
   * codec options in updatePathField.
   */
  public void showOpenDialog()
  {
    moAction = OPEN;
    moAcceptButton.setText(null);
    moAcceptButton.setIcon(IconCache.getIcon("open"));
    moAcceptButton.setPressedIcon(IconCache.filterIcon(IconCache.getIcon("open"), IconCache.PRESSED_FILTER));
    showDialog();
  }

  /**
   * Save mode differs from open in its icon and in acceptSelection, which asks before replacing a
   * child that already exists.
   */
  public void showSaveDialog()
  {
    moAction = SAVE;
    moAcceptButton.setText(null);
    moAcceptButton.setIcon(IconCache.getIcon("save"));
    moAcceptButton.setPressedIcon(IconCache.filterIcon(IconCache.getIcon("save"), IconCache.PRESSED_FILTER));
    showDialog();
  }

  /**
   * Collects the choice from the accept source. Picking a container opens it and returns without
   * an event; otherwise the listeners get ACCEPT_SELECTION and the view leaves its pane.
   */
  public void acceptSelection()
  {
    Resource oResource = null;

    mvSelectedResources.clear();

    switch (miAcceptSource)
    {
      case FIELD_ACCEPT_SOURCE:
        String sPath = moPathField.getText();

        // An empty field stands for the root.
        if ("".equals(sPath))
        {
          oResource = moRoot;
        }
        else if ( (sPath.indexOf('\\') < 0) & (sPath.indexOf('/') < 0) & (sPath.indexOf(':') < 0) )
        {
          // A bare name is resolved relative to the current container
          sPath = moCurrentContainer.getUri() + "/" + sPath;
          // For example, the name notes.txt in a container whose URI is file:/data becomes
          // file:/data/notes.txt.
          oResource = ResourceEngine.get().createResource(sPath);
        }
        else
        {
          oResource = ResourceEngine.get().createResource(sPath);
        }

        // If the container check fails, the error is logged and the accept event still fires with
        // the selection left empty.
        try
        {
          if (oResource.isContainer())
          {
            showResource(oResource);
            return;
          }
          else
          {
            // A typed name that a child of the container already has is saved over only when
            // the user confirms it. Otherwise the dialog stays open. Accept and cancel are off
            // meanwhile, so Enter and Escape answer the prompt rather than the dialog.
            if ((moAction == SAVE) &&
                (findChildResource(moCurrentContainer, oResource.getUri().getPath()) != null))
            {
              ActionLibrary.get("accept").setEnabled(false);
              ActionLibrary.get("cancel").setEnabled(false);
              int iAnswer = XOptionPane.showInternalConfirmDialog(
                GuiEngine.get().getSelectedWorkFrame().getRootPane().getGlassPane(),
                oResource + " already exists. Do you want to replace it?",
                "Save", JOptionPane.YES_NO_OPTION);
              ActionLibrary.get("accept").setEnabled(true);
              ActionLibrary.get("cancel").setEnabled(true);

              if (iAnswer != JOptionPane.YES_OPTION)
              {
                return;
              }
            }

            mvSelectedResources.add(oResource);
          }
        }
        catch (ResourceException aoException)
        {
          Log.write(Log.ERROR, aoException);
        }

      break;

      case TABLE_ACCEPT_SOURCE:
        // With no rows selected, accept ends quietly and sends no event.
        int[] aRows = moTable.getSelectedRows();
        if (aRows.length == 0)
        {
          return;
        }

        // The first container row opens and ends accept with no event, even when earlier rows
        // already added files; rows whose value is null are skipped.
        for (int iIndex = 0; iIndex < aRows.length; iIndex++)
        {
          // Column 0 of the model holds the Resource itself.
          oResource = (Resource)moTable.getModel().getValueAt(aRows[iIndex], 0);
          if (oResource != null)
          {
            try
            {
              if (oResource.isContainer())
              {
                showResource(oResource);
                return;
              }
              else
              {
                mvSelectedResources.add(oResource);
              }
            }
            catch (ResourceException aoException)
            {
              Log.write(Log.ERROR, aoException);
            }
          }
        }

      break;

      default:
        Log.write(Log.WARN, "Accept source not specified.");
          return;
    }

    // Fires after the selection is stored, so listeners can read it from inside actionPerformed.
    fireActionEvent(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ACCEPT_SELECTION));

    if (isAllocated())
    {
      getWorkPane().pull(this);
    }
  }

  /**
   * Tells listeners the dialog was dismissed and leaves the pane; the selection from the last
   * accept is not cleared.
   */
  public void cancelSelection()
  {
    fireActionEvent(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, CANCEL_SELECTION));

    if (isAllocated())
    {
      getWorkPane().pull(this);
    }
  }

  /**
   * Only starts a load: a container opens itself, and any other resource opens its parent.
   */
  public void setContainer(Resource aoResource)
  {
    showResource(aoResource);
  }

  public Resource getContainer()
  {
    return moCurrentContainer;
  }

  /**
   * Opens the resource's container like setContainer; the selection list is left unchanged.
   */
  public void setSelectedResource(Resource aoResource)
  {
    showResource(aoResource);
  }

  /**
   * First accepted resource, or null when the last accept chose nothing or no accept has run yet.
   */
  public Resource getSelectedResource()
  {
    return (mvSelectedResources.size() < 1)
      ? null
      : (Resource)mvSelectedResources.get(0);
  }

  /**
   * A new array on each call, in the order the field or the table rows added the resources.
   */
  public Resource[] getSelectedResources()
  {
    Resource[] aResources = new Resource[mvSelectedResources.size()];
    return (Resource[])mvSelectedResources.toArray(aResources);
  }

  public void setResourceFilter(ResourceFilter aoFilter)
  {
    moResourceFilter = aoFilter;
  }

  public ResourceFilter getResourceFilter()
  {
    return moResourceFilter;
  }

  public void setResourceComparator(ResourceComparator aoComparator)
  {
    moResourceComparator = aoComparator;
  }

  public ResourceComparator getResourceComparator()
  {
    return moResourceComparator;
  }

  public void addActionListener(ActionListener aoListener)
  {
    mvActionListeners.add(aoListener);
  }

  public void removeActionListener(ActionListener aoListener)
  {
    mvActionListeners.remove(aoListener);
  }

  public ActionListener[] getActionListeners()
  {
    return (ActionListener[])mvActionListeners.toArray(new ActionListener[mvActionListeners.size()]);
  }

  /**
   * Iterates over a clone, so a listener can add or remove listeners during dispatch without
   * disturbing this loop.
   */
  private void fireActionEvent(ActionEvent aoEvent)
  {
    ActionListener oListener;
    Vector vListeners = (Vector)mvActionListeners.clone();
    int iCount = vListeners.size();
    for (int iIndex = 0; iIndex < iCount; iIndex++)
    {
      oListener = (ActionListener)vListeners.get(iIndex);
      oListener.actionPerformed(aoEvent);
    }
  }

  /**
   * A null filter leaves the children as they are; otherwise the container filters its children
   * through an adapter from Node to Resource.
   */
  public static void filterResources(Resource aoResource, ResourceFilter aoFilter)
  {
    if (aoFilter != null)
    {
      aoResource.filter(new ResourceFilterAdapter(aoFilter));
    }
  }

  /**
   * A null comparator keeps the order that listResources gave.
   */
  public static void sortResources(Resource aoResource, ResourceComparator aoComparator)
  {
    if (aoComparator != null)
    {
      aoResource.sort(new ResourceComparatorAdapter(aoComparator));
    }
  }

  /**
   * Passes the color on to the labels, fields, table header and table, which would otherwise keep
   * their own.
   */
  public void setForeground(Color aoColor)
  {
    super.setForeground(aoColor);

    moPathLabel.setForeground(aoColor);
    moFilterLabel.setForeground(aoColor);
    moPathField.setForeground(aoColor);
    moFilterField.setForeground(aoColor);

    JTableHeader oHeader = moTable.getTableHeader();
    if (oHeader != null)
    {
      oHeader.setForeground(aoColor);
    }

    moTable.setForeground(aoColor);
  }

  /**
   * Only the path field and the table follow here; the filter field's background comes from the
   * textfield preference.
   */
  public void setBackground(Color aoColor)
  {
    super.setBackground(aoColor);

    moPathField.setBackground(aoColor);
    moTable.setBackground(aoColor);
  }

  /**
   * One load request. Stop only sets a flag, which the task checks between steps.
   */
  private class ShowResource implements Runnable
  {
    private Resource moResource;
    /**
     * Volatile because stop is called from other threads while locateResource polls the flag.
     */
    private volatile boolean mbStop;
    private Thread moThread;

    public ShowResource(Resource aoResource)
    {
      moResource = aoResource;

      ThreadPool oThreadPool = (ThreadPool)MainEngine.get().getResource("thread.pool");
      oThreadPool.execute(this);
    }

    public void run()
    {
      viewResource(moResource);
      // doneLoading runs after the latest load only and wakes a waiting display.
      synchronized (ResourceView.this)
      {
        if (moShowResource == this)
        {
          doneLoading();
        }
      }
    }

    public synchronized void stop()
    {
      mbStop = true;
    }

    /**
     * A container opens itself and any other resource opens its parent. A null result, an unknown
     * parent or a failed container check falls back to the root. A stopped task opens nothing.
     */
    private void viewResource(Resource aoResource)
    {
      if (aoResource == null)
      {
        throw new IllegalArgumentException("Resource can not be null.");
      }

      // A null result means the root, a path-less URI or a stop, and the code below treats each of
      // these as the root unless the task was stopped.
      Resource oResource = locateResource(aoResource);

      Resource oContainer = null;

      if (oResource != null)
      {
        try
        {
          if (oResource.isContainer())
          {
            oContainer = oResource;
            oResource = null;
          }
          else
          {
            // A non-container opens its parent; for example, a file inside a folder opens that
            // folder.
            oContainer = (Resource)oResource.getParent();
          }
        }
        catch (ResourceException aoException) { }
      }

      // The view's lock keeps openings and history changes from overlapping, and a stop request
      // from arriving midway through queuing an opening.
      synchronized (ResourceView.this)
      {
        if (mbStop)
        {
          return;
        }

        if (oContainer == null)
        {
          openContainer(moRoot);
        }
        else
        {
          openContainer(oContainer);
        }
      }
    }

    /**
     * Returns the deepest container on the target's path and adds any missing resources under the
     * root along the way, or returns null for the root, a URI with no path or a stop. The known
     * tree is searched first, so resources from earlier visits are reused rather than created
     * again.
     */
    private Resource locateResource(Resource aoResource)
    {
      if (aoResource == null | aoResource == moRoot)
      {
        return null;
      }

      Resource oContainer = null;

      URI oURI = aoResource.getUri();
      String sTargetPath = oURI.getPath();

      if (sTargetPath == null)
      {
        return null;
      }

      Resource oChild = moRoot;
      Resource oParent = moRoot;

      // Walk down the already known resources as far as they match the target
      while (oChild != null)
      {
        if (mbStop)
        {
          return null;
        }

        oChild = findNextResource(oParent, aoResource);
        if (oChild != null)
        {
          oParent = oChild;
        }
      }

      // A parent with no URI path counts as the empty path, so creation starts from the first
      // segment.
      String sCurrentPath = oParent.getUri().getPath();

      if (sCurrentPath == null)
      {
        sCurrentPath = "";
      }

      int iPathIndex;

      // Create the missing resources one path segment at a time
      while (sTargetPath.length() > sCurrentPath.length())
      {
        if (mbStop)
        {
          return null;
        }

        // Finds where the next segment ends; for example, current /a and target /a/b/c find the
        // slash at 4 and give /a/b, and the next pass finds none and gives /a/b/c. A current path
        // ending in / starts the search at its own length.
        iPathIndex = sTargetPath.indexOf(
            "/",
            (sCurrentPath.endsWith("/")) ? sCurrentPath.length() : sCurrentPath.length() + 1);
        if (iPathIndex < 0)
        {
          sCurrentPath = sTargetPath;
        }
        else
        {
          sCurrentPath = sTargetPath.substring(0, iPathIndex);
        }

        // Each prefix keeps the target's scheme and authority, with no query or fragment.
        URI oCurrentURI = null;
        String sAuthority = oURI.getAuthority() == null
          ? ""
          : oURI.getAuthority();

        try
        {
          oCurrentURI = new URI(
            oURI.getScheme(),
            sAuthority,
            sCurrentPath,
            null,
            null);
        }
        catch (URISyntaxException aoException)
        {
          Log.write(Log.ERROR, aoException);
          return null;
        }

        // The new resource is attached to its parent, so later walks find it through
        // findNextResource.
        oChild = ResourceEngine.get().createResource(oCurrentURI);
        oParent.add(oChild);

        // A non-container ends the walk and leaves its parent as the result. If the check fails,
        // the parent stays the same and the walk goes on with the next segment.
        try
        {
          if (oChild.isContainer())
          {
            oParent = oChild;
          }
          else
          {
            break;
          }
        }
        catch (ResourceException aoException)
        {
          Log.write(Log.ERROR, aoException);
        }
      }

      oContainer = oParent;

      return oContainer;
    }

    private synchronized void openContainer(Resource aoContainer)
    {
      // The path field, the table model and the container it shows are changed on the event
      // thread only. Off it the opening is queued there, so the view's lock is never held waiting.
      if (!EventQueue.isDispatchThread())
      {
        EventQueue.invokeLater(new Runnable() { public void run() { openContainer(aoContainer); } });
        return;
      }

      if (aoContainer == null)
      {
        throw new IllegalArgumentException("Resource can not be null.");
      }

      Log.write(Log.DEBUG, "Opening container: " + aoContainer.getUri().toString());

      // A resource that reports it is not a container is rejected with an exception. If the check
      // itself fails, the error is logged and the container opens anyway.
      try
      {
        if (!aoContainer.isContainer())
        {
          throw new IllegalArgumentException(
            "Resource is not a container.\n" +
            "  " + aoContainer.getUri().toString());
        }
      }
      catch (ResourceException aoException)
      {
        Log.write(Log.ERROR, aoException);
      }

      moCurrentContainer = aoContainer;
      updatePathField(aoContainer);

      // A container other than the one at the history index is new and replaces any forward
      // history. Back, forward and refresh open the container at the index, which stays.
      if ((miHistoryIndex < 0) || !aoContainer.equals(mvHistory.get(miHistoryIndex)))
      {
        // For example, index 1 in a history of four entries becomes 2, setSize(2) drops the two
        // forward entries, and the add leaves three. From an empty history the index goes from -1
        // to 0 and the first entry is added.
        mvHistory.setSize(++miHistoryIndex);
        mvHistory.add(aoContainer);
      }

      // The table shows the container at once, and loadContainer detaches and reattaches it around
      // the refill.
      moTableModel.setNode(aoContainer);

      loadContainer(aoContainer);

      ActionLibrary.get("parent").setEnabled(aoContainer != moRoot);
      // Back is enabled with an older container in the history, forward with a newer one.
      ActionLibrary.get("back").setEnabled(miHistoryIndex > 0);
      ActionLibrary.get("forward").setEnabled(miHistoryIndex < mvHistory.size() - 1);
    }

    /**
     * Replaces the container's children with a fresh listing, filters and sorts them, and rebuilds
     * the outline from the root. A null container does nothing.
     */
    public void loadContainer(Resource aoContainer)
    {
      if (aoContainer == null)
      {
        return;
      }

      Log.write(Log.DEBUG, "Loading container: " + aoContainer.getUri().toString());

      // The marker keeps a container from being loaded twice at the same time
      synchronized (aoContainer)
      {
        boolean bLoading = aoContainer.getResource("loading.children") != null;

        if (bLoading)
        {
          return;
        }

        aoContainer.setResource("loading.children", new Object());
      }

      // The table is detached while the children are cleared and listed again, so it never reads a
      // half-filled container.
      moTableModel.setNode(null);
      aoContainer.clear();

      try
      {
        Resource[] aResources = aoContainer.listResources();
        Resource oChildResource;

        if (aResources != null)
        {
          for (int iIndex = 0; iIndex < aResources.length; iIndex++)
          {
            oChildResource = aResources[iIndex];
            // Each listed child is cleared too, the same way the container was before the listing.
            oChildResource.clear();
            aoContainer.add(oChildResource);
          }
        }
      }
      catch (ResourceException aoException)
      {
        // A failed listing is logged and leaves the container empty, but filtering, sorting and
        // the table update still run.
        Log.write(Log.ERROR, aoException);
      }

      filterResources(aoContainer, moResourceFilter);
      sortResources(aoContainer, moResourceComparator);

      moTableModel.setNode(aoContainer);

      Icon oIcon = IconCache.getIcon(moRoot.getIcon());
      String sName = moRoot.getName();

      // Only an allocated view rebuilds and announces the outline; display re-sends the saved
      // model later.
      if (isAllocated())
      {
        moOutlineModel = OutlineModelFactory.createModel(moRoot);

        MessageBus.send(
            new RequestOutline(ResourceView.this, oIcon, sName, moOutlineModel, moOutlineHandler));
      }

      // Cleared last, so another load of this container is ignored until its children are in
      // place.
      aoContainer.setResource("loading.children", null);
    }
  }

  /**
   * Returns the first child of aoParent that lies on the path to aoTarget, or null when none does.
   * For target /a/bc a child /a/b does not match, because the check adds a trailing slash, while a
   * child /a matches through the prefix /a/.
   */
  private static Resource findNextResource(Resource aoParent, Resource aoTarget)
  {
    Resource oCheckResource;

    String sTargetPath = aoTarget.getUri().getPath();

    String sCheckPath;

    boolean bIsTargetSchemeFile = "file".equals(aoTarget.getUri().getScheme());

    int iCount = aoParent.getChildCount();
    for (int iIndex = 0; iIndex < iCount; iIndex++)
    {
      oCheckResource = (Resource)aoParent.getChild(iIndex);
      sCheckPath = oCheckResource.getUri().getPath();

      if (bIsTargetSchemeFile && (!OperatingSystem.isFileSystemCaseSensitive()) )
      {
        sTargetPath = sTargetPath.toLowerCase();
        sCheckPath = sCheckPath.toLowerCase();
      }

      // The first child whose path is the target or an ancestor of it wins, so child order decides
      // between candidates. Paths are lowercased only for file URIs on file systems that are not
      // case sensitive.
      if (sTargetPath.equals(sCheckPath) ||
          sTargetPath.startsWith(sCheckPath.endsWith("/") ? sCheckPath : sCheckPath + "/"))
      {
        return oCheckResource;
      }
    }

    return null;
  }

  /**
   * Exact path match among the direct children only; save uses it to find a name already taken. A
   * warning is logged whenever nothing matches, which includes every save under a new name.
   */
  private static Resource findChildResource(Resource aoParent, String asFindPath)
  {
    Resource oCheckResource;

    String sCheckPath;

    int iCount = aoParent.getChildCount();
    for (int iIndex = 0; iIndex < iCount; iIndex++)
    {
      oCheckResource = (Resource)aoParent.getChild(iIndex);
      sCheckPath = oCheckResource.getUri().getPath();

      // Case is folded according to the parent's scheme, not the scheme of the searched path.
      if ("file".equals(aoParent.getUri().getScheme()) &&
          (!OperatingSystem.isFileSystemCaseSensitive()) )
      {
        asFindPath = asFindPath.toLowerCase();
        sCheckPath = sCheckPath.toLowerCase();
      }

      if (asFindPath.equals(sCheckPath))
      {
        return oCheckResource;
      }
    }

    Log.write(Log.WARN, "Did not find child resource!");

    return null;
  }

  /**
   * Relies on back being enabled only while the index is above zero. Moving the index first makes
   * the reopened container equal the history entry, so openContainer does not add it again.
   */
  private class BackActionHandler
  implements ActionListener
  {
    public void actionPerformed(ActionEvent aoEvent)
    {
      synchronized (ResourceView.this)
      {
        showResource((Resource)mvHistory.get(--miHistoryIndex));
      }
    }
  }

  /**
   * Mirrors back and relies on forward being enabled only while the index is below the last entry.
   */
  private class ForwardActionHandler
  implements ActionListener
  {
    public void actionPerformed(ActionEvent aoEvent)
    {
      synchronized (ResourceView.this)
      {
        showResource((Resource)mvHistory.get(++miHistoryIndex));
      }
    }
  }

  private class ParentActionHandler
  implements ActionListener
  {
    /**
     * A null parent reopens the root, since showResource treats null as the root.
     */
    public void actionPerformed(ActionEvent aoEvent)
    {
      showResource((Resource)moCurrentContainer.getParent());
    }
  }

  private class RefreshActionHandler
  implements ActionListener
  {
    public void actionPerformed(ActionEvent aoEvent)
    {
      refresh();
    }
  }

  private class AcceptActionHandler
  implements ActionListener
  {
    public void actionPerformed(ActionEvent aoEvent)
    {
      // Accept typed in the filter field applies its glob instead.
      if (moFilterField.isFocusOwner())
      {
        moFilterButtonHandler.actionPerformed(aoEvent);
        return;
      }

      acceptSelection();
    }
  }

  private class CancelActionHandler
  implements ActionListener
  {
    public void actionPerformed(ActionEvent aoEvent)
    {
      cancelSelection();
    }
  }

  private class FilterButtonHandler
  implements ActionListener
  {
      public void actionPerformed(ActionEvent aoEvent)
    {
      // The checkbox and accept in the filter field both come here. While the box is checked the
      // field's glob filters the container; unchecked, nothing is filtered.
      moFilterField.setEnabled(moFilterButton.isSelected());
      // Each call compiles a new filter from the field, so an edited glob takes effect on the next
      // checkbox toggle or on accept in the field.
      setResourceFilter(moFilterButton.isSelected()
        ? new GlobResourceFilter(moFilterField.getText())
        : null);
      refresh();
    }
  }




  /**
   * Restyles the view from the /program/workarea preference node and registers itself with that
   * node when constructed.
   */
  protected class PreferenceChangeHandler
  implements PreferenceChangeListener
  {
    private Preferences moWorkareaPreferences =
      PreferenceEngine.get().getPreferences("/program/workarea");

    public PreferenceChangeHandler()
    {
      moWorkareaPreferences.addPreferenceChangeListener(this);
    }

    /**
     * Called from the view's constructor after all the widgets exist.
     */
    public void init()
    {
      PreferenceEngine.get().initPreference(moWorkareaPreferences, "default", this);
      PreferenceEngine.get().initPreference(moWorkareaPreferences, "highlight", this);
      PreferenceEngine.get().initPreference(moWorkareaPreferences, "textfield", this);
      PreferenceEngine.get().initPreference(moWorkareaPreferences, "selection", this);
      PreferenceEngine.get().initPreference(moWorkareaPreferences, "caret", this);
      PreferenceEngine.get().initPreference(moWorkareaPreferences, "orientation", this);
    }

    public void preferenceChange(PreferenceChangeEvent aoEvent)
    {
      Preferences oPreferences = aoEvent.getNode();
      oPreferences.absolutePath();
      String sKey = aoEvent.getKey();
      String sValue = aoEvent.getNewValue();

      // Events from other nodes are ignored. Every key on this node ends in a repaint, except an
      // orientation value that is not a number.
      if (oPreferences == moWorkareaPreferences)
      {
        if ("default".equals(sKey))
        {
          Color oForeground = XColor.decodeForeground(sValue);
          XColor.decodeBackground(sValue);
          ResourceView.this.setForeground(oForeground);
        }
        else if ("highlight".equals(sKey))
        {
          XColor.decodeForeground(sValue);
          XColor.decodeBackground(sValue);
        }
        else if ("textfield".equals(sKey))
        {
          // The textfield value sets both fields' backgrounds and gives each a one-pixel border
          // derived from the same color.
          Color oBackground = XColor.decode(sValue);
          moPathField.setBackground(oBackground);
          moPathField.setBorder(new LineBorder(new XColor(oBackground, 255), 1));
          moFilterField.setBackground(oBackground);
          moFilterField.setBorder(new LineBorder(new XColor(oBackground, 255), 1));
        }
        else if ("selection".equals(sKey))
        {
          // Selection colors apply to table rows and to selected text in both fields.
          Color oForeground = XColor.decodeForeground(sValue);
          Color oBackground = XColor.decodeBackground(sValue);
          moTable.setSelectionForeground(oForeground);
          moTable.setSelectionBackground(oBackground);
          moPathField.setSelectedTextColor(oForeground);
          moPathField.setSelectionColor(oBackground);
          moFilterField.setSelectedTextColor(oForeground);
          moFilterField.setSelectionColor(oBackground);
        }
        else if ("caret".equals(sKey))
        {
          moPathField.setCaretColor(XColor.decode(sValue));
          moFilterField.setCaretColor(XColor.decode(sValue));
        }
        else if ("orientation".equals(sKey))
        {
          int iOrientation = HORIZONTAL;
          String sOrientation = BorderLayout.NORTH;
          // Values are the SwingConstants NORTH, EAST, SOUTH and WEST. East and west give a
          // vertical toolbar, and any other number keeps it horizontal. A non-numeric value is
          // logged and the toolbar is left as it is.
          int iValue;
          try
          {
            iValue = Integer.parseInt(sValue);
          }
          catch (NumberFormatException aoException)
          {
            Log.write(Log.WARN, aoException);
            return;
          }
          switch (iValue)
          {
            case NORTH:
              sOrientation = BorderLayout.NORTH;
              iOrientation = HORIZONTAL;
              break;
            case EAST:
              sOrientation = BorderLayout.EAST;
              iOrientation = VERTICAL;
              break;
            case SOUTH:
              sOrientation = BorderLayout.SOUTH;
              iOrientation = HORIZONTAL;
              break;
            case WEST:
              sOrientation = BorderLayout.WEST;
              iOrientation = VERTICAL;
              break;
          }

          moToolBar.setOrientation(iOrientation);
        }

        ResourceView.this.repaint();
      }
    }
  }





  /**
   * A program stop request dismisses the dialog as a cancel.
   */
  private class MessageHandler
  implements MessageListener
  {
    public void messageReceived(Message aoMessage)
    {
      if (aoMessage instanceof ProgramStopRequested)
      {
        cancelSelection();
      }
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



  /**
   * Only following a link navigates. The link node is cast to Resource, so the outline has to be
   * built from resources, as loadContainer does with the root.
   */
  private class OutlineHandler
  implements OutlineListener
  {
    public void selectDecl(Node aoNode)
    {
    }

    public void selectNode(Node aoNode)
    {
    }

    public void selectLink(Node aoNode)
    {
      showResource((Resource)aoNode);
    }
  }


  /**
   * Records which component accept reads from. When focus leaves either one, the last choice
   * stays.
   */
  private static class FocusHandler
  extends FocusAdapter
  {
    private final ResourceView view;

    private FocusHandler(ResourceView view)
    {
      this.view = view;
    }

    public void focusGained(FocusEvent aoEvent)
    {
      Object oObject = aoEvent.getSource();

      if (oObject == view.moPathField)
      {
        view.miAcceptSource = FIELD_ACCEPT_SOURCE;
        Log.write(Log.DEBUG, "Path field gained focus.");
      }
      else if (oObject == view.moTable)
      {
        view.miAcceptSource = TABLE_ACCEPT_SOURCE;
        Log.write(Log.DEBUG, "Table gained focus.");
      }
    }
  }




  /**
   * A press on a row previews it in the path field, a press below the rows clears the selection
   * and shows the container, and a double press accepts. Higher click counts are ignored.
   */
  public static class TableMouseHandler
  extends MouseAdapter
  implements MouseMotionListener
  {
    private final ResourceView view;

    public TableMouseHandler(ResourceView view)
    {
      this.view = view;
    }

    public void mousePressed(MouseEvent aoEvent)
    {
      switch (aoEvent.getClickCount())
      {
        case 1:
          int iRow = view.moTable.rowAtPoint(aoEvent.getPoint());

          if (iRow < 0)
          {
            view.moTable.clearSelection();
            view.updatePathField(view.moCurrentContainer);
            break;
          }

          Resource oResource = (Resource)view.moTable.getModel().getValueAt(iRow, 0);
          view.updatePathField(oResource);
        break;

        case 2:
          view.acceptSelection();
        break;
      }
    }

    public void mouseMoved(MouseEvent aoEvent)
    {
    }

    /**
     * Dragging across rows previews the row under the pointer; off the rows, the path field is
     * left as it is.
     */
    public void mouseDragged(MouseEvent aoEvent)
    {
      int iRow = view.moTable.rowAtPoint(aoEvent.getPoint());
      if (iRow >= 0)
      {
        Resource oResource = (Resource)view.moTable.getModel().getValueAt(iRow, 0);
        view.updatePathField(oResource);
      }
    }
  }

  /**
   * A press on the scroll pane outside the rows resets the path field to the container and focuses
   * it, which also makes the field the accept source.
   */
  public static class ContainerMouseHandler
  extends MouseAdapter
  {
    private final ResourceView view;

    public ContainerMouseHandler(ResourceView view)
    {
      this.view = view;
    }

    public void mousePressed(MouseEvent aoEvent)
    {
      view.moTable.clearSelection();
      view.updatePathField(view.moCurrentContainer);
      view.moPathField.requestFocusInWindow();
    }
  }

  /**
   * Closing the pane counts as a cancel.
   */
  private class ViewPaneHandler
  extends ViewPaneAdapter
  {
    public void paneClosed(ViewPaneEvent aoEvent)
    {
      cancelSelection();
    }
  }



  public void setDropTarget(DropTarget aoDropTarget)
  {
  }




  /**
   *  Accepts every container, so each stays open to browse, and the other resources whose display
   *  name matches the whole glob.
   *  @see Utilities#globToRE
   */
  private static class GlobResourceFilter
  implements ResourceFilter
  {
    private Pattern moPattern;

    public GlobResourceFilter(String asGlob)
    {
      moPattern = Pattern.compile(Utilities.globToRE(asGlob));
    }

    /**
     * Describes itself by the regex made from the glob, not by the glob itself.
     */
    public String getDescription()
    {
      return moPattern.pattern();
    }

    /**
     * If the container check fails, the error is logged and the resource is judged by its name
     * instead. String.valueOf turns a missing display name into the text null, which is then
     * matched.
     */
    public boolean accept(Resource aoResource)
    {
      try
      {
        if (aoResource.isContainer())
        {
          return true;
        }
      }
      catch (ResourceException aoException)
      {
        Log.write(Log.ERROR, aoException);
      }

      return moPattern.matcher(String.valueOf(aoResource.getResource("display.name"))).matches();
    }
  }

  /**
   *  An adapter to translate a ResourceFilter into a NodeFilter.
   *  @see NodeFilter
   *  @see ResourceFilter
   */
  private static class ResourceFilterAdapter
  implements NodeFilter
  {
    private ResourceFilter moFilter;

    /**
     * Rejects null, which is why filterResources checks for null before creating the adapter.
     */
    public ResourceFilterAdapter(ResourceFilter aoFilter)
    {
      if (aoFilter == null)
      {
        throw new IllegalArgumentException("ResourceFilter can not be null.");
      }

      moFilter = aoFilter;
    }

    public String getDescription()
    {
      return moFilter.getDescription();
    }

    /**
     * Casts each node to Resource, so every child of a filtered container must be a resource.
     */
    public boolean accept(Node aoNode)
    {
      return moFilter.accept((Resource)aoNode);
    }
  }

  /**
   *  An adapter to translate a ResourceComparator into a NodeComparator.
   *  @see NodeComparator
   *  @see ResourceComparator
   */
  private static class ResourceComparatorAdapter
  implements NodeComparator
  {
    private ResourceComparator moComparator;

    public ResourceComparatorAdapter(ResourceComparator aoComparator)
    {
      if (aoComparator == null)
      {
        throw new IllegalArgumentException("ResourceComparator can not be null.");
      }

      moComparator = aoComparator;
    }

    public String getDescription()
    {
      return moComparator.getDescription();
    }

    /**
     * Casts both nodes to Resource, so a sorted container may hold only resources.
     */
    public int compare(Node aoNode1, Node aoNode2)
    {
      return moComparator.compare((Resource)aoNode1, (Resource)aoNode2);
    }
  }
}
