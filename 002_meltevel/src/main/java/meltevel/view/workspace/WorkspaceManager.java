/*
 * Shows the resources of a workspace in a list and keeps that list in step with resource selection
 * messages on the MessageBus. When the user changes the selection, SelectionHandler sends
 * ResourceUnselect for the previous resource and ResourceSelect for the new one. ResourceSelect,
 * ResourceUnselect and ResourceClose messages from other senders are applied later on the Swing
 * event queue by SelectResource, ClearSelection and SelectNextResource. The first two can detach
 * SelectionHandler while they act, so an incoming change is not echoed back. miLastIndex records
 * the last selected row, so after a close the selection can land on the same position. Save and
 * close commands only gather resources and send request messages. Colours come from the
 * "/program/workarea" preference node.
 */
package meltevel.view.workspace;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import meltevel.PreferenceEngine;
import meltevel.ResourceEngine;
import meltevel.WorkView;
import meltevel.WorkViewException;
import meltevel.Workspace;
import meltevel.bus.Message;
import meltevel.bus.MessageBus;
import meltevel.bus.MessageListener;
import meltevel.data.DataNode;
import meltevel.data.Node;
import meltevel.data.NodeEvent;
import meltevel.data.NodeListModel;
import meltevel.data.NodeListener;
import meltevel.data.ViewNode;
import meltevel.gui.ActionLibrary;
import meltevel.gui.IconCache;
import meltevel.gui.ProgramAction;
import meltevel.gui.ProgramListCellRenderer;
import meltevel.log.Log;
import meltevel.message.RequestResourceClose;
import meltevel.message.RequestResourceSave;
import meltevel.message.ResourceClose;
import meltevel.message.ResourceSelect;
import meltevel.message.ResourceUnselect;
import meltevel.resource.Resource;
import meltevel.swing.XColor;
import meltevel.swing.XList;
import meltevel.viewarea.ViewPaneAdapter;
import meltevel.viewarea.ViewPaneEvent;

public class WorkspaceManager extends WorkView {

	private JList moList;
	/**
	 * Row of the last selection, -1 when nothing is selected; written by selectResource and
	 * SelectionHandler, read by selectNextResource.
	 */
	private int miLastIndex = -1;
	private Workspace moWorkspace;
	private MessageHandler moMessageHandler;
	private ViewPaneHandler moViewPaneHandler;
	private SelectionHandler moSelectionHandler;
	private SaveActionHandler moSaveActionHandler;
	private SaveAllActionHandler moSaveAllActionHandler;
	private CloseActionHandler moCloseActionHandler;
	private CloseAllActionHandler moCloseAllActionHandler;

	/**
	 * Shown when there is no workspace, so the list model is a NodeListModel in every case, which
	 * selectResource relies on when it casts.
	 */
	private NodeListModel moEmptyModel = new NodeListModel(new DataNode());
    protected PreferenceChangeHandler moPreferenceChangeHandler;

	public WorkspaceManager() {
		super();

        // Created first, but init is deferred to the end of the constructor because preference
        // callbacks write to moList.
        moPreferenceChangeHandler = new PreferenceChangeHandler();

		moSaveAllActionHandler = new SaveAllActionHandler();
		moCloseActionHandler = new CloseActionHandler();
		moCloseAllActionHandler = new WorkspaceManager.CloseAllActionHandler();
		moViewPaneHandler = new ViewPaneHandler();

		moList = new XList();
		moList.setModel(moEmptyModel);

		ProgramListCellRenderer oRenderer = new ProgramListCellRenderer();

		moList.setCellRenderer(oRenderer);

		JScrollPane oScroller = new JScrollPane(moList);

		oScroller.setBorder(new EmptyBorder(0, 0, 0, 0));

		// Every layer is non-opaque so the background colour set on the view shows through the
		// list.
		setOpaque(false);
		moList.setOpaque(false);
		oScroller.setOpaque(false);
		oScroller.getViewport().setOpaque(false);

		moSelectionHandler = new SelectionHandler();

		moList.addListSelectionListener(moSelectionHandler);
		// A press on the row already selected sends ResourceSelect again.
		moList.addMouseListener(new MouseHandler(this));

		setLayout(new BorderLayout());
		add(oScroller, BorderLayout.CENTER);

		setIcon(IconCache.getIcon("workspace"));
		setTitle("Workspace");

		moMessageHandler = new MessageHandler();

		// All five message types go to one handler; the static Class fields cache each loaded
		// class so later instances skip the lookup.
		MessageBus.registerListener(moMessageHandler, (oResourceSelectClass == null) ? (oResourceSelectClass = loadClass("meltevel.message.ResourceSelect")) : oResourceSelectClass);
		MessageBus.registerListener(moMessageHandler, (oResourceUnselectClass == null) ? (oResourceUnselectClass = loadClass("meltevel.message.ResourceUnselect")) : oResourceUnselectClass);
		MessageBus.registerListener(moMessageHandler, (oResourceCloseClass == null) ? (oResourceCloseClass = loadClass("meltevel.message.ResourceClose")) : oResourceCloseClass);
		MessageBus.registerListener(moMessageHandler, (oWorkspaceSelectClass == null) ? (oWorkspaceSelectClass = loadClass("meltevel.message.WorkspaceSelect")) : oWorkspaceSelectClass);
		MessageBus.registerListener(moMessageHandler, (oWorkspaceUnselectClass == null) ? (oWorkspaceUnselectClass = loadClass("meltevel.message.WorkspaceUnselect")) : oWorkspaceUnselectClass);

        moPreferenceChangeHandler.init();
	}

	public void setWorkspace(Workspace aoWorkspace) {
		moWorkspace = aoWorkspace;

		// A null workspace falls back to the shared empty model; any other workspace gets a fresh
		// NodeListModel wrapping it.
		moList.setModel((aoWorkspace == null) ? moEmptyModel : new NodeListModel(aoWorkspace));
	}

	public Workspace getWorkspace() {
		return moWorkspace;
	}

	public void allocate() {
		setWorkspace(ResourceEngine.get().getDefaultWorkspace());
	}

	public void display() throws WorkViewException {
		getWorkPane().addViewPaneListener(moViewPaneHandler);
	}

	public void select() throws WorkViewException {
	}

	public void unselect() throws WorkViewException {
	}

	/**
	This method is called whenever the view is concealed from the pane.
	<p />
	@throws WorkViewException if there was a problem concealing the view from the pane.
	*/
	public void conceal() throws WorkViewException {
		getWorkPane().removeViewPaneListener(moViewPaneHandler);
	}

	public void selectResource(Resource aoResource) {
		int iIndex = -1;
		// The resource is looked up in the node behind the current model; when it is absent (index
		// -1), the existing selection and miLastIndex are left untouched. Save is then enabled
		// only for a found, modified resource, and close only for a found one.
		Node oNode = ((NodeListModel)moList.getModel()).getNode();

		iIndex = oNode.getIndex(aoResource);

		if (iIndex >= 0) {
			moList.setSelectedIndex(iIndex);
			miLastIndex = iIndex;
		}

		((ProgramAction)ActionLibrary.get("save")).setEnabled(iIndex >= 0 && aoResource.isModified());
		((ProgramAction)ActionLibrary.get("close")).setEnabled(iIndex >= 0);
	}

	/**
	 * Picks the row to select after a close. Example: with 3 rows, miLastIndex -1 selects row 0,
	 * miLastIndex 1 selects row 1, and miLastIndex 3 is out of range and selects row 2. With 0
	 * rows nothing is selected and -1 is returned. In every case close.all is enabled only while
	 * the list has rows.
	 */
	private int selectNextResource() {
		int iNewIndex = -1;
		int iSize = moList.getModel().getSize();

		if (iSize > 0) {
			if (miLastIndex < 0) {
				iNewIndex = 0;
			} else if (miLastIndex < iSize) {
				iNewIndex = miLastIndex;
			} else {
				iNewIndex = iSize - 1;
			}

			moList.setSelectedIndex(iNewIndex);
		}

		((ProgramAction)ActionLibrary.get("close.all")).setEnabled(moList.getModel().getSize() > 0);

		return iNewIndex;
	}

	/**
	 * Entries are read in the ascending order JList reports selected indices. An empty selection
	 * yields an empty array, which the callers still send.
	 */
	private Resource[] getSelectedResources() {
		int[] aIndices = moList.getSelectedIndices();
		Resource[] aResources = new Resource[aIndices.length];

		for(int iIndex = 0; iIndex < aIndices.length; iIndex++) {
			Object oObject = moList.getModel().getElementAt(aIndices[iIndex]);

			// Unwraps ViewNode layers, however deeply nested, until a non-ViewNode is reached;
			// that object is then cast to Resource.
			do {
				if (oObject instanceof ViewNode) {
					oObject = ((ViewNode)oObject).getNode();
				} else {
					break;
				}
			} while (true);

			aResources[iIndex] = (Resource)oObject;
		}

		return aResources;
	}

	private Resource[] getAllResources() {
		int iCount = moList.getModel().getSize();
		Resource[] aResources = new Resource[iCount];

		for(int iIndex = 0; iIndex < iCount; iIndex++) {
			Object oObject = moList.getModel().getElementAt(iIndex);

			do {
				if (oObject instanceof ViewNode) {
					oObject = ((ViewNode)oObject).getNode();
				} else {
					break;
				}
			} while (true);

			aResources[iIndex] = (Resource)oObject;
		}

		return aResources;
	}

	public void saveSelectedResources() {
		// The save and close methods only post request messages carrying this view as source; the
		// actual saving or closing is left to whoever listens on the bus.
		MessageBus.send(new RequestResourceSave(this, getSelectedResources()));
	}

	public void saveAllResources() {
		MessageBus.send(new RequestResourceSave(this, getAllResources()));
	}

	public void closeSelectedResources() {
		MessageBus.send(new RequestResourceClose(this, getSelectedResources()));
	}

	public void closeAllResources() {
		MessageBus.send(new RequestResourceClose(this, getAllResources()));
	}

	public boolean requestFocusInWindow() {
		return moList.requestFocusInWindow();
	}

	public void setForeground(Color aoColor) {
		super.setForeground(aoColor);
		moList.setForeground(aoColor);
	}

	public void setBackground(Color aoColor) {
		super.setBackground(aoColor);
	}

	/**
	 * Focus listeners go to the list rather than the panel; moList is null until the constructor
	 * assigns it, so earlier calls are dropped.
	 */
	public void addFocusListener(FocusListener aoListener) {
		if (moList != null) {
			moList.addFocusListener(aoListener);
		}
	}

	public void removeFocusListener(FocusListener aoListener) {
		if (moList != null) {
			moList.removeFocusListener(aoListener);
		}
	}

	/**
	 * Drops are received by the list, which covers the whole view.
	 */
	public void setDropTarget(DropTarget aoDropTarget) {
		moList.setDropTarget(aoDropTarget);
	}

	private static Class oResourceSelectClass;
	private static Class oResourceUnselectClass;
	private static Class oResourceCloseClass;
	private static Class oWorkspaceSelectClass;
	private static Class oWorkspaceUnselectClass;

	static Class loadClass(String asClassName) {
		try {
			return Class.forName(asClassName);
		} catch (java.lang.ClassNotFoundException oException) {
			throw new NoClassDefFoundError(oException.getMessage());
		}
	}

	/**
	Listens for messages that this view is interested in.
	<p />
	*/
	private class MessageHandler implements MessageListener {

		public MessageHandler() {
			super();
		}

		public void messageReceived(Message aoMessage) {
			// Messages this manager sent itself are skipped because the list already shows that
			// state; for the rest, creating the Runnable is enough, since each one queues itself
			// on the event queue.
			if (aoMessage instanceof ResourceSelect) {
				if (aoMessage.getSource() == WorkspaceManager.this) {
					return;
				}

				// Passing false detaches SelectionHandler while the selection is applied, so
				// reflecting another sender's selection does not produce a ResourceSelect in
				// reply.
				new WorkspaceManager.SelectResource(((ResourceSelect)aoMessage).getResource(), false);
			} else if (aoMessage instanceof ResourceUnselect) {
				if (aoMessage.getSource() == (Object)WorkspaceManager.this) {
					return;
				}

				new WorkspaceManager.ClearSelection(false);
			} else if (aoMessage instanceof ResourceClose) {
				if (aoMessage.getSource() == (Object)WorkspaceManager.this) {
					return;
				}

				// A close from elsewhere moves the selection to the row given by miLastIndex,
				// clamped to the list size.
				new WorkspaceManager.SelectNextResource();
			}
		}

	}

	protected class PreferenceChangeHandler implements PreferenceChangeListener {

		private Preferences moWorkareaPreferences;

		public PreferenceChangeHandler() {
			super();

			moWorkareaPreferences = PreferenceEngine.get().getPreferences("/program/workarea");
			moWorkareaPreferences.addPreferenceChangeListener(this);
		}

		/**
		 * Registers the handler for five keys of the workarea node, so each key's colours are
		 * applied through preferenceChange.
		 */
		public void init() {
			PreferenceEngine.get().initPreference(moWorkareaPreferences, "default", this);
			PreferenceEngine.get().initPreference(moWorkareaPreferences, "highlight", this);
			PreferenceEngine.get().initPreference(moWorkareaPreferences, "selection", this);
			PreferenceEngine.get().initPreference(moWorkareaPreferences, "textfield", this);
			PreferenceEngine.get().initPreference(moWorkareaPreferences, "caret", this);
		}

		public void preferenceChange(PreferenceChangeEvent aoEvent) {
			Preferences oPreferences = aoEvent.getNode();
			oPreferences.absolutePath();
			String sKey = aoEvent.getKey();
			String sValue = aoEvent.getNewValue();

			if (oPreferences == moWorkareaPreferences ) {
				// Only "default" and "selection" change colours; the other keys have empty
				// branches. Any event on the workarea node, whatever its key, ends in a repaint.
				if ("default".equals(sKey)) {
					setForeground(XColor.decodeForeground(sValue));
					setBackground(XColor.decodeBackground(sValue));
				} else if ("highlight".equals(sKey)) {
				} else if ("textfield".equals(sKey)) {
				} else if ("selection".equals(sKey)) {
					moList.setSelectionForeground(XColor.decodeForeground(sValue));
					moList.setSelectionBackground(XColor.decodeBackground(sValue));
				} else if ("caret".equals(sKey)) {
				}

				repaint();
			}
		}
	}

	private class SelectNextResource implements Runnable {

		public SelectNextResource() {
			// The constructor queues the instance itself, so callers only construct it and never
			// call run.
			EventQueue.invokeLater(this);
		}

		public void run() {
			selectNextResource();
		}

	}

	private class ClearSelection implements Runnable {

		/** When true, messages are sent to the bus. */
		private boolean mbSendMessages;

		/**
		Constructs and initializes a new <code>WorkspaceManager.ClearSelection</code> instance.
		<p />
		The <code>run</code> method is added to the Swing event queue after construction.
		*/
		public ClearSelection() {
			this(true);
		}

		/**
		Constructs and initializes a new <code>WorkspaceManager.ClearSelection</code> instance.
		<p />
		The <code>run</code> method is added to the Swing event queue after construction.
		@param abSendMessages true to notify resource handlers of clear selection activity, false otherwise; a handler for the <code>meltevel.message.ResourceUnselect</code> signal should never send a message in reply.
		*/
		public ClearSelection(boolean abSendMessages) {
			super();

			mbSendMessages = abSendMessages;

			EventQueue.invokeLater(this);
		}

		public void run() {
			if (!mbSendMessages) {
				// With messages off, the listener is removed around clearSelection, so the
				// resulting selection event does not announce a ResourceUnselect; it is added back
				// afterwards.
				moList.removeListSelectionListener(moSelectionHandler);
			}

			moList.clearSelection();

			if (!mbSendMessages) {
				moList.addListSelectionListener(moSelectionHandler);
			}
		}

	}

	private class SelectResource implements Runnable {

		private Resource moResource;
		private boolean mbSendMessages;

		public SelectResource(Resource aoResource) {
			this(aoResource, true);
		}

		public SelectResource(Resource aoResource, boolean abSendMessages) {
			super();

			moResource = aoResource;
			mbSendMessages = abSendMessages;

			EventQueue.invokeLater(this);
		}

		public void run() {
			// Same detach-and-restore pattern as ClearSelection, wrapped around selectResource.
			if (!mbSendMessages) {
				moList.removeListSelectionListener(moSelectionHandler);
			}

			selectResource(moResource);

			if (!mbSendMessages) {
				moList.addListSelectionListener(moSelectionHandler);
			}
		}

	}

	private class WorkspaceHandler implements NodeListener {

		public void nodeEventOccurred(NodeEvent aoEvent) {
			int iEventType = aoEvent.getType();

			// No event type has a case yet, so every node event falls into the empty default.
			switch (iEventType) {
			default:
			}
		}

	}

	private class SelectionHandler implements ListSelectionListener {

		/**
		 * The resource last announced as selected; it drives the unselect message and filters
		 * repeated events for the same resource.
		 */
		private Resource moPreviousResource;

		public SelectionHandler() {
			super();

			moPreviousResource = null;
		}

		public void valueChanged(ListSelectionEvent aoEvent) {
			// Only the final event of a selection gesture is handled, not the intermediate
			// adjusting ones.
			if (aoEvent.getValueIsAdjusting()) {
				return;
			}

			JList oList = (JList)aoEvent.getSource();

			int iIndex = oList.getSelectedIndex();
			Resource oResource = null;

			if (iIndex >= 0) {
				oResource = (Resource)((Node)oList.getModel().getElementAt(iIndex)).getRealNode();
			}

			// Compared by identity; re-selecting the same resource sends nothing, which is why
			// MouseHandler resends ResourceSelect on a press.
			if (oResource == moPreviousResource) {
				return;
			}

			// Unselect always goes out before select. Example: A at row 0 is selected and the user
			// picks B at row 2; ResourceUnselect(A) is sent, then ResourceSelect(B), and
			// miLastIndex becomes 2.
			if (moPreviousResource != null) {
				Log.write(Log.DEBUG, "Unselecting: " + moPreviousResource.getName());
				MessageBus.send(new ResourceUnselect(WorkspaceManager.this, moPreviousResource));
			}

			// A cleared selection resets miLastIndex to -1, so the next SelectNextResource starts
			// from row 0.
			if (oResource == null) {
				miLastIndex = -1;
				moPreviousResource = null;
			} else {
				miLastIndex = iIndex;

				Log.write(Log.DEBUG, "Selecting: " + oResource.getName());
				MessageBus.send(new ResourceSelect(WorkspaceManager.this, oResource));

				moPreviousResource = oResource;
			}

			((ProgramAction)ActionLibrary.get("close")).setEnabled(iIndex >= 0);
		}

	}

	/**
	 * These action listeners forward to the save and close methods, each of which sends a single
	 * request message.
	 */
	private class CloseAllActionHandler implements ActionListener {

		public CloseAllActionHandler() {
			super();
		}

		public void actionPerformed(ActionEvent aoEvent) {
			closeAllResources();
		}

	}

	private class CloseActionHandler implements ActionListener {

		public CloseActionHandler() {
			super();
		}

		public void actionPerformed(ActionEvent aoEvent) {
			closeSelectedResources();
		}

	}

	private class SaveAllActionHandler implements ActionListener {

		public SaveAllActionHandler() {
			super();
		}

		public void actionPerformed(ActionEvent aoEvent) {
			saveAllResources();
		}

	}

	private class SaveActionHandler implements ActionListener {

		public SaveActionHandler() {
			super();
		}

		public void actionPerformed(ActionEvent aoEvent) {
			saveSelectedResources();
		}

	}

	/**
	@see meltevel.viewarea.ViewPaneAdapter
	*/
	public class ViewPaneHandler extends ViewPaneAdapter {

		public ViewPaneHandler() {
			super();
		}

		/**
		 * Closing the pane requests a close for whatever resources are currently selected in the
		 * list.
		 */
		public void paneClosed(ViewPaneEvent aoEvent) {
			closeSelectedResources();
		}

	}

	private static class MouseHandler extends MouseAdapter {

		private final WorkspaceManager moWorkspaceManager;

		private MouseHandler(WorkspaceManager aoWorkspaceManager) {
			super();

			moWorkspaceManager = aoWorkspaceManager;
		}

		public void mousePressed(MouseEvent aoEvent) {
			Point oPoint = aoEvent.getPoint();

			int iIndex = moWorkspaceManager.moList.locationToIndex(oPoint);
			int iSelectedIndex = moWorkspaceManager.moList.getSelectedIndex();

			// Only a press on the row that is already selected acts here; presses on other rows
			// change the selection and go through SelectionHandler. locationToIndex returns the
			// nearest row, so a press in blank space below a selected last row also counts.
			if (iIndex < 0 || iIndex != iSelectedIndex) {
				return;
			}

			Object oObject = moWorkspaceManager.moList.getModel().getElementAt(iIndex);

			do {
				if (oObject instanceof ViewNode) {
					oObject = ((ViewNode)oObject).getNode();
				} else {
					break;
				}
			} while (true);

			// The unwrapping can end on null, which is skipped rather than sent.
			if (oObject == null) {
				return;
			}

			Resource oResource = (Resource)oObject;

			// The source is this manager, so its own MessageHandler ignores the message.
			MessageBus.send(new ResourceSelect(moWorkspaceManager, oResource));
		}

	}

	private static class ShowAction extends AbstractAction {

		private final WorkspaceManager moWorkspaceManager;

		private ShowAction(WorkspaceManager aoWorkspaceManager) {
			super();

			moWorkspaceManager = aoWorkspaceManager;
		}

		public void actionPerformed(ActionEvent aoEvent) {
		}

	}

}
