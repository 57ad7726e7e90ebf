/*
 * A Swing component that holds an XRootPane in the center of a border layout and answers the
 * RootPaneContainer methods by passing them on to that root pane. It is bound to a ViewHeader when
 * built, and it wires the header's maximize and close buttons to nested actions. Maximize and
 * restore swap which action and icon the maximize button carries. Each lifecycle change is
 * reported to registered ViewPaneListeners, and a "will" event sent first lets a listener veto the
 * change by throwing ViewPaneVetoException. The pane can also register a handler on a Preferences
 * node.
 */
package meltevel.viewarea;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.util.Vector;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JRootPane;
import javax.swing.RootPaneContainer;
import javax.swing.SwingConstants;

import meltevel.gui.IconCache;
import meltevel.log.Log;
import meltevel.swing.XRootPane;

/**
 * Each ViewPane contains a JRootPane in the center of a border layout.
 */

public abstract class ViewPane extends JComponent implements SwingConstants,
		RootPaneContainer {
	private boolean mbSelected;
	double mdX1 = 0.0;
	double mdY1 = 0.0;
	double mdX2 = 1.0;
	double mdY2 = 1.0;
	ViewDivider moNorthDivider;
	ViewDivider moEastDivider;
	ViewDivider moSouthDivider;
	ViewDivider moWestDivider;

	private ViewHeader moViewHeader;
	private JRootPane moRootPane;
	private Vector mvViewPaneListeners;
	private MaximizeAction moMaximizeAction;
	private RestoreAction moRestoreAction;
	private CloseAction moCloseAction;
	private Preferences moPreferences;
	private PreferenceChangeHandler moPreferenceChangeHandler;

	/**
	 * A null header throws IllegalArgumentException. The header gets a back reference to this
	 * pane. Only the maximize and close actions are attached here; the restore action stays
	 * detached until maximize swaps it in.
	 */
	protected ViewPane(ViewHeader aoViewHeader) {
		if (aoViewHeader == null) {
			throw new IllegalArgumentException("Header can not be null.");
		}
		moViewHeader = aoViewHeader;
		aoViewHeader.setViewPane(this);
		mvViewPaneListeners = new Vector();
		moPreferenceChangeHandler = new PreferenceChangeHandler();
		setLayout(new BorderLayout());
		setOpaque(false);
		moRootPane = new XRootPane();
		add(moRootPane, BorderLayout.CENTER);
		moMaximizeAction = new MaximizeAction(this);
		moRestoreAction = new RestoreAction(this);
		moCloseAction = new CloseAction(this);
		aoViewHeader.getMaximizeButton().addActionListener(moMaximizeAction);
		aoViewHeader.getCloseButton().addActionListener(moCloseAction);
	}

	protected void select() {
	}

	protected void unselect() {
	}

	/**
	 * Outside a ViewArea the pane counts as selected. Inside one, it is selected only when the
	 * area reports it as the selected pane.
	 */
	public boolean isSelected() {
		ViewArea oViewArea = getViewArea();
		if (oViewArea == null) {
			return true;
		}
		return oViewArea.getSelectedViewPane() == this;
	}

	/**
	 * 
	 * 
	 * Convenience method to update the icon displayed in the header of this
	 * pane.
	 * 
	 * 
	 * 
	 * 
	 * @param aoIcon
	 *            the new icon for the header.
	 * 
	 * 
	 * 
	 * 
	 */
	public void setIcon(Icon aoIcon) {
		moViewHeader.setIcon(aoIcon);
	}

	/**
	 * 
	 * 
	 * Convenience method to update the title displayed in the header of this
	 * pane.
	 * 
	 * 
	 * 
	 * 
	 * @param asTitle
	 *            the new title for the header.
	 * 
	 * 
	 * 
	 * 
	 */
	public void setTitle(String asTitle) {
		moViewHeader.setTitle(asTitle);
	}

	/**
	 * Returns null unless the direct parent is a ViewArea, which is why maximize and restore check
	 * the result before using it.
	 */
	public ViewArea getViewArea() {
		Component oParent = getParent();
		return oParent instanceof ViewArea ? (ViewArea) oParent : null;
	}

	public ViewHeader getViewHeader() {
		return moViewHeader;
	}

	/**
	 * Returning true makes Swing stop revalidation at this pane, so layout changes inside its root
	 * pane do not lay out the surrounding area again.
	 */
	public boolean isValidateRoot() {
		return true;
	}

	/**
	 * Returns the pane's own XRootPane rather than looking one up among the ancestors.
	 */
	public JRootPane getRootPane() {
		return moRootPane;
	}

	public void setGlassPane(Component aoPane) {
		moRootPane.setGlassPane(aoPane);
	}

	public Component getGlassPane() {
		return moRootPane.getGlassPane();
	}

	public void setLayeredPane(JLayeredPane aoPane) {
		moRootPane.setLayeredPane(aoPane);
	}

	public JLayeredPane getLayeredPane() {
		return moRootPane.getLayeredPane();
	}

	public void setContentPane(Container aoPane) {
		moRootPane.setContentPane(aoPane);
	}

	public Container getContentPane() {
		return moRootPane.getContentPane();
	}

	/**
	 * 
	 * 
	 * Maximize this view pane in the view area.
	 * 
	 * 
	 * 
	 * 
	 * @exception ViewPaneVetoException
	 *                if the maximize operation is vetoed.
	 * 
	 * 
	 * 
	 * 
	 */
	public void maximize() throws ViewPaneVetoException {
		// The will event fires first, so a veto throws before any listener, icon or area state has
		// changed.
		firePaneWillMaximize();
		// The maximize action is exchanged for the restore action, so the next click on the same
		// button restores the pane instead of maximizing it again.
		getViewHeader().getMaximizeButton().removeActionListener(
				moMaximizeAction);
		ViewArea oViewArea = getViewArea();
		// Without an enclosing area the button is still swapped, so the pane's toggle state can
		// change with nothing actually enlarged.
		if (oViewArea != null) {
			oViewArea.setMaximizedPane(this);
		}
		getViewHeader().getMaximizeButton().addActionListener(moRestoreAction);
		getViewHeader().getMaximizeButton().setIcon(
				IconCache.getIcon("pane.restore"));
		getViewHeader().getMaximizeButton().setPressedIcon(
				IconCache.filterIcon(IconCache.getIcon("pane.restore"),
						IconCache.PRESSED_FILTER));
		firePaneMaximized();
	}

	/**
	 * 
	 * 
	 * Restore this view pane in the view area.
	 * 
	 * 
	 * 
	 * 
	 * @exception ViewPaneVetoException
	 *                if the restore operation is vetoed.
	 * 
	 * 
	 * 
	 * 
	 */
	public void restore() throws ViewPaneVetoException {
		// This mirrors maximize. A veto here leaves every listener, the icon and the area as they
		// were.
		firePaneWillRestore();
		getViewHeader().getMaximizeButton().removeActionListener(
				moRestoreAction);
		ViewArea oViewArea = getViewArea();
		if (oViewArea != null) {
			oViewArea.setMaximizedPane(null);
		}
		getViewHeader().getMaximizeButton().addActionListener(moMaximizeAction);
		getViewHeader().getMaximizeButton().setIcon(
				IconCache.getIcon("pane.maximize"));
		getViewHeader().getMaximizeButton().setPressedIcon(
				IconCache.filterIcon(IconCache.getIcon("pane.maximize"),
						IconCache.PRESSED_FILTER));
		firePaneRestored();
	}

	/**
	 * 
	 * 
	 * Close this view pane in the view area.
	 * 
	 * 
	 * 
	 * 
	 * @exception ViewPaneVetoException
	 *                if the close operation is vetoed.
	 * 
	 * 
	 * 
	 * 
	 */
	public void close() throws ViewPaneVetoException {
		// Only notifies listeners. Nothing in this method detaches the pane from its parent.
		firePaneWillClose();
		firePaneClosed();
	}

	/**
	 * 
	 * 
	 * Drop the specified source pane onto the new pane.
	 * 
	 * 
	 * 
	 * 
	 * @param aoSourcePane
	 *            The source ViewPane that was dropped onto the new ViewPane
	 * 
	 * 
	 * @param aoNewPane
	 *            The new ViewPane that received the drop
	 * 
	 * 
	 * 
	 * 
	 */
	protected void drop(ViewPane aoSourcePane, ViewPane aoNewPane) {

	}

	/**
	 * 
	 * 
	 * Add a listener to the list that's notified each time a change to the
	 * view pane occurs.
	 * 
	 * 
	 * 
	 * 
	 * @param aoListener
	 *            the ViewPaneListener
	 * 
	 * 
	 * 
	 * 
	 */
	public void addViewPaneListener(ViewPaneListener aoListener) {
		// Vector keeps duplicates, so a listener added twice is called twice per event, and each
		// remove drops only one occurrence.
		mvViewPaneListeners.add(aoListener);
	}

	/**
	 * 
	 * 
	 * Remove a listener from the list that's notified each time a change to the
	 * view pane occurs.
	 * 
	 * 
	 * 
	 * 
	 * @param aoListener
	 *            the ViewPaneListener
	 * 
	 * 
	 * 
	 * 
	 */
	public void removeViewPaneListener(ViewPaneListener aoListener) {
		mvViewPaneListeners.remove(aoListener);
	}

	protected void firePaneResized() {
		// The list is copied before dispatch, so a listener may add or remove listeners during its
		// callback without disturbing this loop. Each listener receives its own new ViewPaneEvent.
		Vector vListeners = (Vector) mvViewPaneListeners.clone();
		for (int iIndex = 0, iSize = vListeners.size(); iIndex < iSize; iIndex++) {
			((ViewPaneListener) vListeners.get(iIndex))
					.paneResized(new ViewPaneEvent(this));
		}
	}

	protected void firePaneActivated() {
		Vector vListeners = (Vector) mvViewPaneListeners.clone();
		for (int iIndex = 0, iSize = vListeners.size(); iIndex < iSize; iIndex++) {
			((ViewPaneListener) vListeners.get(iIndex))
					.paneActivated(new ViewPaneEvent(this));
		}
	}

	protected void firePaneDeactivated() {
		Vector vListeners = (Vector) mvViewPaneListeners.clone();
		for (int iIndex = 0, iSize = vListeners.size(); iIndex < iSize; iIndex++) {
			((ViewPaneListener) vListeners.get(iIndex))
					.paneDeactivated(new ViewPaneEvent(this));
		}
	}

	/**
	 * A veto from one listener ends the loop and propagates to the caller. Listeners earlier in
	 * the list have already been told of the attempt, and later ones never are.
	 */
	protected void firePaneWillSplit() throws ViewPaneVetoException {
		Vector vListeners = (Vector) mvViewPaneListeners.clone();
		for (int iIndex = 0, iSize = vListeners.size(); iIndex < iSize; iIndex++) {
			((ViewPaneListener) vListeners.get(iIndex))
					.paneWillSplit(new ViewPaneEvent(this));
		}
	}

	protected void firePaneSplit() {
		Vector vListeners = (Vector) mvViewPaneListeners.clone();
		for (int iIndex = 0, iSize = vListeners.size(); iIndex < iSize; iIndex++) {
			((ViewPaneListener) vListeners.get(iIndex))
					.paneSplit(new ViewPaneEvent(this));
		}
	}

	protected void firePaneWillMerge() throws ViewPaneVetoException {
		Vector vListeners = (Vector) mvViewPaneListeners.clone();
		for (int iIndex = 0, iSize = vListeners.size(); iIndex < iSize; iIndex++) {
			((ViewPaneListener) vListeners.get(iIndex))
					.paneWillMerge(new ViewPaneEvent(this));
		}
	}

	protected void firePaneMerged() {
		Vector vListeners = (Vector) mvViewPaneListeners.clone();
		for (int iIndex = 0, iSize = vListeners.size(); iIndex < iSize; iIndex++) {
			((ViewPaneListener) vListeners.get(iIndex))
					.paneMerged(new ViewPaneEvent(this));
		}
	}

	protected void firePaneWillMaximize() throws ViewPaneVetoException {
		Vector vListeners = (Vector) mvViewPaneListeners.clone();
		for (int iIndex = 0, iSize = vListeners.size(); iIndex < iSize; iIndex++) {
			((ViewPaneListener) vListeners.get(iIndex))
					.paneWillMaximize(new ViewPaneEvent(this));
		}
	}

	protected void firePaneMaximized() {
		Vector vListeners = (Vector) mvViewPaneListeners.clone();
		for (int iIndex = 0, iSize = vListeners.size(); iIndex < iSize; iIndex++) {
			((ViewPaneListener) vListeners.get(iIndex))
					.paneMaximized(new ViewPaneEvent(this));
		}
	}

	protected void firePaneWillRestore() throws ViewPaneVetoException {
		Vector vListeners = (Vector) mvViewPaneListeners.clone();
		for (int iIndex = 0, iSize = vListeners.size(); iIndex < iSize; iIndex++) {
			((ViewPaneListener) vListeners.get(iIndex))
					.paneWillRestore(new ViewPaneEvent(this));
		}
	}

	protected void firePaneRestored() {
		Vector vListeners = (Vector) mvViewPaneListeners.clone();
		for (int iIndex = 0, iSize = vListeners.size(); iIndex < iSize; iIndex++) {
			((ViewPaneListener) vListeners.get(iIndex))
					.paneRestored(new ViewPaneEvent(this));
		}
	}

	protected void firePaneWillClose() throws ViewPaneVetoException {
		Vector vListeners = (Vector) mvViewPaneListeners.clone();
		for (int iIndex = 0, iSize = vListeners.size(); iIndex < iSize; iIndex++) {
			((ViewPaneListener) vListeners.get(iIndex))
					.paneWillClose(new ViewPaneEvent(this));
		}
	}

	protected void firePaneClosed() {
		Vector vListeners = (Vector) mvViewPaneListeners.clone();
		for (int iIndex = 0, iSize = vListeners.size(); iIndex < iSize; iIndex++) {
			((ViewPaneListener) vListeners.get(iIndex))
					.paneClosed(new ViewPaneEvent(this));
		}
	}

	public void setPreferences(Preferences aoPreferences,
			Preferences aoDefaultPreferences) {
		// Passing the node already in use returns at once, so the handler is never registered
		// twice on one node.
		if (aoPreferences == moPreferences) {
			return;
		}
		// The handler is removed from the previous node first, so only one node reports to this
		// pane at a time. Passing null simply detaches it.
		if (moPreferences != null) {
			moPreferences.removePreferenceChangeListener(moPreferenceChangeHandler);
		}
		moPreferences = aoPreferences;
		if (aoPreferences != null) {
			// init only registers the handler on the new node; the default node is not read.
			moPreferenceChangeHandler.init(aoPreferences, aoDefaultPreferences);
		}
	}

	public Preferences getPreferences() {
		return moPreferences;
	}

	private void loadPreferences(Preferences aoPreferences,
			Preferences aoDefaultPreferences) {

	}

	/**
	 * Each static action holds its pane explicitly. A veto raised by the pane is caught and logged
	 * at ERROR level, so it never leaves the button's action callback.
	 */
	private static class MaximizeAction extends AbstractAction {
		private final ViewPane moViewPane;

		private MaximizeAction(ViewPane aoViewPane) {
			this.moViewPane = aoViewPane;
		}

		public void actionPerformed(ActionEvent aoEvent) {
			try {
				moViewPane.maximize();
			} catch (ViewPaneVetoException aoException) {
				Log.write(Log.ERROR, aoException);
			}
		}
	}

	private static class RestoreAction extends AbstractAction {
		private final ViewPane moViewPane;

		private RestoreAction(ViewPane aoViewPane) {
			this.moViewPane = aoViewPane;
		}

		public void actionPerformed(ActionEvent aoEvent) {
			try {
				moViewPane.restore();
			} catch (ViewPaneVetoException aoException) {
				Log.write(Log.ERROR, aoException);
			}
		}
	}

	private static class CloseAction extends AbstractAction {
		private final ViewPane moViewPane;

		private CloseAction(ViewPane aoViewPane) {
			this.moViewPane = aoViewPane;
		}

		public void actionPerformed(ActionEvent aoEvent) {
			try {
				moViewPane.close();
			} catch (ViewPaneVetoException aoException) {
				Log.write(Log.ERROR, aoException);
			}
		}
	}

	/**
	 * As an inner class it reads this pane's current moPreferences, which tells whether a change
	 * came from the node now in use.
	 */
	private class PreferenceChangeHandler implements PreferenceChangeListener {
		public void init(Preferences aoPreferences,
				Preferences aoDefaultPreferences) {
			aoPreferences.addPreferenceChangeListener(this);
		}

		public void preferenceChange(PreferenceChangeEvent aoEvent) {
			Preferences oPreferences = aoEvent.getNode();
			String sPath = oPreferences.absolutePath();
			String sKey = aoEvent.getKey();
			String sValue = aoEvent.getNewValue();
			if (oPreferences == moPreferences) {

			}
		}
	}
}
