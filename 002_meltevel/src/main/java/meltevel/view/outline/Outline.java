/*
 * Swing work view that shows an outline tree delivered by RequestOutline messages on the
 * MessageBus. MessageHandler takes the message's icon, title, source and listener, and SetModel
 * queues setModel on the event thread. setModel installs the model as both tree and selection
 * model, expands every row and brings the previously selected row back into view. Presses on a
 * node are counted with a 250 ms reset, so one, two or three presses call selectLink, selectDecl
 * or selectNode on the current OutlineListener. Preference listeners apply workarea colors and an
 * icon-size row height, and init replays the stored values at construction.
 */
package meltevel.view.outline;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.dnd.DropTarget;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;
import java.util.prefs.Preferences;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import meltevel.PreferenceEngine;
import meltevel.WorkView;
import meltevel.WorkViewException;
import meltevel.bus.Message;
import meltevel.bus.MessageBus;
import meltevel.bus.MessageListener;
import meltevel.data.DataNode;
import meltevel.data.Node;
import meltevel.data.NodeTreeModel;
import meltevel.gui.IconCache;
import meltevel.gui.ProgramTreeCellRenderer;
import meltevel.message.RequestOutline;
import meltevel.swing.XColor;

public class Outline extends WorkView {
	private JTree moTree;

	private ProgramTreeCellRenderer moCellRenderer;

	private MessageHandler moMessageHandler;

	/**
	 * Placeholder tree whose root is a "Not Available" node, installed until a RequestOutline
	 * supplies a real model.
	 */
	private TreeModel moEmptyModel;

	/**
	 * Taken from the latest RequestOutline and possibly null, so every use checks it first.
	 */
	private OutlineListener moOutlineListener;

	private Color moBorderSelectionColor, moBackgroundSelectionColor;

	private TreeSelectionHandler moSelectionHandler;

	private MouseClickHandler moMouseClickHandler = new MouseClickHandler(this);

	protected PreferenceChangeHandler moPreferenceChangeHandler;

	private Object moOutlineSource;

	/**
	 * Class of RequestOutline, loaded through classForName on the first construction and reused
	 * afterwards.
	 */
	static Class moRequestOutlineClass;

	public Outline() {
		super();

		moSelectionHandler = new TreeSelectionHandler();
		moPreferenceChangeHandler = new PreferenceChangeHandler();

		final DataNode oEmptyNode = new DataNode();
		oEmptyNode.setResource("icon", IconCache.getIcon("null"));
		oEmptyNode.setResource("label", "Not Available");
		moEmptyModel = new NodeTreeModel(oEmptyNode);

		moCellRenderer = new ProgramTreeCellRenderer();
		moBorderSelectionColor = moCellRenderer.getBorderSelectionColor();
		final Color oSelectionColor = SystemColor.textHighlight;
		// Alpha 128 of 255 makes the system highlight color half transparent.
		moBackgroundSelectionColor = new Color(oSelectionColor.getRed(),
				oSelectionColor.getGreen(), oSelectionColor.getBlue(), 128);
		// Fully transparent colors stop the renderer from drawing its own selection border and
		// fill.
		moCellRenderer.setBorderSelectionColor(new Color(0, 0, 0, 0));
		moCellRenderer.setBackgroundSelectionColor(new Color(0, 0, 0, 0));

		moTree = new JTree(moEmptyModel);

		moTree.setRootVisible(false);
		moTree.setShowsRootHandles(false);
		moTree.setCellRenderer(moCellRenderer);
		moTree.addMouseListener(moMouseClickHandler);

		final JScrollPane oScroller = new JScrollPane(moTree);
		oScroller.setBorder(new EmptyBorder(0, 0, 0, 0));
		// The panel, tree, scroller and viewport are all non-opaque, so whatever lies behind the
		// view shows through.
		setOpaque(false);
		moTree.setOpaque(false);
		oScroller.setOpaque(false);
		oScroller.getViewport().setOpaque(false);

		setLayout(new BorderLayout());
		add(oScroller, BorderLayout.CENTER);

		setIcon(IconCache.getIcon("outline"));
		setTitle("Outline");

		moMessageHandler = new MessageHandler();
		// Subscribes to RequestOutline messages; the ternary loads the class once and then uses
		// the cached value.
		MessageBus
				.registerListener(moMessageHandler,
						moRequestOutlineClass == null ? (moRequestOutlineClass = classForName("meltevel.message.RequestOutline"))
								: moRequestOutlineClass);

		// on load property changes
		moPreferenceChangeHandler.init();
	}

	/**
	 * Rejects null. Otherwise it remembers the first selected row, installs and expands the new
	 * model, reselects that row and scrolls it into view.
	 */
	public void setModel(OutlineModel aoModel) {
		if (aoModel == null) {
			throw new IllegalArgumentException(
					"Outline model cannot be null. To hide the outline call getModel().setVisible( false ).");
		}
		int iSelectedRow = -1;
		int aSelectedRows[] = moTree.getSelectionRows();
		if (aSelectedRows != null && aSelectedRows.length > 0)
			iSelectedRow = aSelectedRows[0];
		aoModel.setVisible(true);
		moTree.setModel(aoModel);
		expandTree();
		// The same object also serves as the selection model, so an OutlineModel must be a
		// TreeSelectionModel.
		moTree.setSelectionModel(aoModel);
		if (moTree.isVisible() && iSelectedRow >= 0) {
			final TreePath oParentPath = moTree.getPathForRow(iSelectedRow);
			if (oParentPath != null) {
				moTree.setSelectionRow(iSelectedRow);
				// The scroll area runs from the selected row down to the row iCount further on.
				// For row 4 with 3 children, that is from the top of row 4 to the bottom of row 7,
				// covering the node and its expanded children.
				final int iCount = ((Node) oParentPath.getLastPathComponent())
						.getChildCount();
				final Rectangle oScrollArea = moTree.getRowBounds(iSelectedRow);
				final Rectangle oEndArea = moTree.getRowBounds(iSelectedRow
						+ iCount);
				oScrollArea.width = this.getWidth();
				oScrollArea.height = oEndArea.y + oEndArea.height
						- oScrollArea.y;
				moTree.scrollRectToVisible(oScrollArea);
			}
		}
	}

	private void expandTree() {
		// getRowCount grows as rows expand, so the loop also reaches children that open during it
		// and the whole tree ends up expanded.
		for (int iRow = 0; iRow < moTree.getRowCount(); iRow++) {
			moTree.expandRow(iRow);
		}
	}

	public void display() throws WorkViewException {
		setIcon(IconCache.getIcon("outline"));
		setTitle("Outline");
	}

	/**
	 * Clears the icon and title that display restores.
	 */
	public void conceal() throws WorkViewException {
		setIcon(IconCache.getIcon("null"));
		setTitle("");
	}

	public boolean requestFocusInWindow() {
		return moTree.requestFocusInWindow();
	}

	/**
	 * Focus listeners go to the tree, which takes the keyboard focus; the null check skips calls
	 * made before the tree exists.
	 */
	public void addFocusListener(FocusListener aoListener) {
		if (moTree != null)
			moTree.addFocusListener(aoListener);
	}

	public void removeFocusListener(FocusListener aoListener) {
		if (moTree != null)
			moTree.removeFocusListener(aoListener);
	}

	/**
	 * Colors go to the tree, not to the non-opaque panel, so the workarea "default" preference
	 * colors the tree itself.
	 */
	public void setForeground(Color aoColor) {
		moTree.setForeground(aoColor);
	}

	public void setBackground(Color aoColor) {
		moTree.setBackground(aoColor);
	}

	public void setDropTarget(DropTarget aoDropTarget) {
		moTree.setDropTarget(aoDropTarget);
	}

	public class MessageHandler implements MessageListener {
		/**
		 * Only RequestOutline messages are handled, and a null model raises a RuntimeException.
		 * Icon, title, source and listener are set right away, while the model is installed later
		 * on the event thread.
		 */
		public void messageReceived(Message aoMessage) {
			if (aoMessage instanceof RequestOutline) {
				final RequestOutline oMessage = (RequestOutline) aoMessage;
				final Object oSource = oMessage.getSource();
				if (oMessage.getModel() == null) {
					throw new RuntimeException("Outline model can not be null.");
				}
				if (oMessage.getModel() != null) {
					setIcon(oMessage.getIcon());
					setTitle(oMessage.getName());
					// Constructing SetModel is enough; it queues itself.
					new SetModel(oMessage.getModel());
					moOutlineSource = oMessage.getSource();
					moOutlineListener = oMessage.getListener();
				}
			}
		}
	}

	protected class PreferenceChangeHandler implements
			PreferenceChangeListener {
		private Preferences moLookAndFeelPreferences, moWorkareaPreferences;

		public PreferenceChangeHandler() {
			moLookAndFeelPreferences = PreferenceEngine.get().getPreferences(
					"/program/lookandfeel");
			moWorkareaPreferences = PreferenceEngine.get().getPreferences(
					"/program/workarea");
			moLookAndFeelPreferences.addPreferenceChangeListener(this);
			moWorkareaPreferences.addPreferenceChangeListener(this);
		}

		public void init() {
			PreferenceEngine
					.get()
					.initPreference(moLookAndFeelPreferences, "icon.size", this);
			PreferenceEngine.get().initPreference(moWorkareaPreferences,
					"default", this);
			PreferenceEngine.get().initPreference(moWorkareaPreferences,
					"highlight", this);
			PreferenceEngine.get().initPreference(moWorkareaPreferences,
					"selection", this);
			PreferenceEngine.get().initPreference(moWorkareaPreferences,
					"textfield", this);
			PreferenceEngine.get().initPreference(moWorkareaPreferences,
					"caret", this);
		}

		public void preferenceChange(PreferenceChangeEvent aoEvent) {
			final Preferences oPreferences = aoEvent.getNode();
			final String sAbsolutePath = oPreferences.absolutePath();
			final String sKey = aoEvent.getKey();
			final String sValue = aoEvent.getNewValue();
			// Preference nodes are told apart by identity. Keys with empty branches are ignored,
			// and only workarea changes repaint.
			if (oPreferences == moWorkareaPreferences) {
				if ("default".equals(sKey)) {
					// sets the tree's foreground and background
					setForeground(XColor.decodeForeground(sValue));
					setBackground(XColor.decodeBackground(sValue));
				} else if ("highlight".equals(sKey)) {
				} else if ("textfield".equals(sKey)) {
				} else if ("selection".equals(sKey)) {
					moCellRenderer.setTextSelectionColor(XColor
							.decodeForeground(sValue));
					moCellRenderer.setBackgroundSelectionColor(XColor
							.decodeBackground(sValue));
				} else if ("caret".equals(sKey)) {
				}
				repaint();
			} else if (oPreferences == moLookAndFeelPreferences) {
				if ("icon.size".equals(sKey)) {
					// Rows take the icon size as their height; a non-numeric value keeps the
					// current height.
					try {
						moTree.setRowHeight(Integer.parseInt(sValue));
					} catch (NumberFormatException aoException) {
					}
				}
			}
		}
	}

	/**
	 * Sends the node of the first added path to selectLink and ignores removed paths.
	 */
	private class TreeSelectionHandler implements TreeSelectionListener {
		public void valueChanged(TreeSelectionEvent aoEvent) {
			if (moOutlineListener == null)
				return;
			final TreePath oPaths[] = aoEvent.getPaths();
			for (int iIndex = 0; iIndex < oPaths.length; iIndex++) {
				if (aoEvent.isAddedPath(iIndex)) {
					final TreePath oPath = oPaths[iIndex];
					if (oPath != null) {
						final DataNode oNode = (DataNode) oPath
								.getLastPathComponent();
						moOutlineListener.selectLink(oNode);
						return;
					}
				}
			}
		}
	}

	/**
	 * A static class, so it reaches the view through the explicit moOutline reference.
	 */
	private static class MouseClickHandler extends MouseAdapter {
		private ClickTimeout moClickTimeout;

		private DataNode moLastNode;

		private int miClickCount;

		private final Outline moOutline;

		public MouseClickHandler(Outline aoOutline) {
			moOutline = aoOutline;
			moClickTimeout = new ClickTimeout();
		}

		public void mousePressed(MouseEvent aoEvent) {
			final TreePath oPath = moOutline.moTree.getPathForLocation(aoEvent
					.getX(), aoEvent.getY());
			if (oPath == null)
				return;
			final DataNode oNode = (DataNode) oPath.getLastPathComponent();
			// Repeated presses on the same node raise the count, and a press on another node
			// restarts it at 1. A fourth press sets the count to 0, so the fifth counts as a
			// single press again.
			if (oNode == moLastNode) {
				miClickCount++;
			} else {
				moLastNode = oNode;
				miClickCount = 1;
			}
			if (miClickCount == 1) {
				if (moOutline.moOutlineListener != null)
					moOutline.moOutlineListener.selectLink(oNode);
			} else if (miClickCount == 2) {
				if (moOutline.moOutlineListener != null)
					moOutline.moOutlineListener.selectDecl(oNode);
			} else if (miClickCount == 3) {
				if (moOutline.moOutlineListener != null)
					moOutline.moOutlineListener.selectNode(oNode);
			} else
				miClickCount = 0;
			// Each press restarts the 250 ms timer; if no further press comes within it, the count
			// returns to 0.
			moClickTimeout.reset();
		}

		private class ClickTimeout implements Runnable {
			private Thread moThread;

			public void reset() {
				// Interrupting the previous timer ends its sleep, and it exits without resetting
				// the count.
				if (moThread != null)
					moThread.interrupt();
				moThread = new Thread(this);
				moThread.start();
			}

			public void run() {
				try {
					Thread.sleep(250);
					final Thread oThread = Thread.currentThread();
					// The reset runs on the event thread, where mousePressed also updates
					// miClickCount. The identity check drops a reset from a timer already replaced
					// by a newer press.
					EventQueue.invokeLater(new Runnable() {
						public void run() {
							if (moThread == oThread)
								miClickCount = 0;
						}
					});
				} catch (InterruptedException aoException) {
					return;
				}
			}
		}
	}

	/**
	 * Runs setModel on the event thread; the constructor queues it.
	 */
	private class SetModel implements Runnable {
		private OutlineModel moModel;

		public SetModel(OutlineModel aoModel) {
			moModel = aoModel;
			EventQueue.invokeLater(this);
		}

		public void run() {
			setModel(moModel);
		}
	}

	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError, so the call can sit
	 * inside the constructor's registerListener expression.
	 */
	static Class classForName(String sClassName) {
		try {
			return Class.forName(sClassName);
		} catch (ClassNotFoundException oException) {
			throw new NoClassDefFoundError(oException.getMessage());
		}
	}
}
