/*
 * Base for Swing views that move through a lifecycle of allocate, display and select, and back
 * down again. Each public fire method checks the current state flag, calls the matching protected
 * hook that subclasses override, and changes the flag only when the hook returns without throwing
 * WorkViewException; errors and out-of-order calls are logged, not thrown. Leaving a state first
 * tears down the states above it, so deallocating a selected view unselects and conceals it on the
 * way. The icon and title are kept here and forwarded to the enclosing WorkPane, and a preference
 * node can be attached whose changes are listened for.
 */
package meltevel;

import java.awt.Component;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;
import java.util.prefs.Preferences;

import javax.swing.Icon;
import javax.swing.JComponent;

import meltevel.log.Log;

public abstract class WorkView extends JComponent {
	
	private Icon moIcon;
	private String msTitle;

	/**
	 * The three flags nest: selected implies displayed, which implies allocated, as long as every
	 * change goes through the fire methods.
	 */
	private boolean mbAllocated;
	private boolean mbDisplayed;
	private boolean mbSelected;
	
	private Preferences moPreferences;
	
	private PreferenceChangeHandler moPreferenceChangeHandler;

  
	public WorkView() {
		// Not opaque, so Swing paints whatever lies behind any pixel this view leaves unpainted.
		setOpaque(false);
		
		// One handler object is kept for the view's lifetime, so setPreferences can detach the
		// same listener it attached.
		moPreferenceChangeHandler = new PreferenceChangeHandler();
	}
	
	
	public final boolean isAllocated() {
		return mbAllocated;
	}

	
	public final boolean isDisplayed() {
		return mbDisplayed;
	}
	

	public final boolean isSelected() {
		return mbSelected;
	}
	
	
	protected final void setIcon(Icon aoIcon) {
		moIcon = aoIcon;
		// The icon is stored even when the view is not in a pane; a pane only receives it if it is
		// an ancestor at the time of this call.
		WorkPane oWorkPane = getWorkPane();
		if (oWorkPane != null) {
			oWorkPane.setIcon(aoIcon);
		}
	}


	public final Icon getIcon() {
		return moIcon;
	}
	
	
	protected final void setTitle(String asTitle) {
		msTitle = asTitle;
		WorkPane oWorkPane = getWorkPane();
		if (oWorkPane != null) {
			oWorkPane.setTitle(asTitle);
		}
	}
	
	
	public final String getTitle() {
		return msTitle;
	}
	

	public void fireAllocate() {
		if (mbAllocated) {
			Log.write(
					Log.ERROR,
					"Attemt to allocate an allocated tool: "
							+ getClass().getName());
			return;
		}
		// On failure the flag stays false, so a later fireAllocate tries the hook again.
		try {
			allocate();
		} catch (WorkViewException e) {
			Log.write(Log.ERROR, e);
			return;
		}
		mbAllocated = true;
	}
	
	
	public void fireDisplay() {
		if (!mbAllocated) {
			Log.write(
					Log.ERROR,
					"Attemt to display an unallocated tool: "
							+ getClass().getName());
			return;
		}
		try {
			display();
		} catch (WorkViewException e) {
			Log.write(Log.ERROR, e);
			return;
		}
		mbDisplayed = true;
	}
	
	
	public void fireSelect() {
		if (!mbDisplayed) {
			Log.write(
					Log.ERROR,
					"Attemt to select a concealed tool: "
							+ getClass().getName());
			return;
		}
		try {
			select();
		} catch (WorkViewException e) {
			Log.write(Log.ERROR, e);
			return;
		}
		mbSelected = true;
	}
	

	public void fireUnselect() {
		if (!mbSelected) {
			Log.write(
					Log.ERROR,
					"Attempt to unselect an unselected tool: "
							+ getClass().getName());
			return;
		}
		try {
			unselect();
		} catch (WorkViewException e) {
			Log.write(Log.ERROR, e);
			return;
		}
		mbSelected = false;
	}

	
	public void fireConceal() {
		// Unselecting first keeps the flags nested; if unselect fails the view stays selected and
		// concealing is abandoned.
		if (mbSelected) {
			fireUnselect();
			if (mbSelected) {
				return;
			}
		}

		if (!mbDisplayed) {
			Log.write(
					Log.ERROR,
					"Attemt to conceal a concealed tool: "
							+ getClass().getName());
			return;
		}
		try {
			conceal();
		} catch (WorkViewException e) {
			Log.write(Log.ERROR, e);
			return;
		}
		mbDisplayed = false;
	}
	
	
	public void fireDeallocate() {
		// Same pattern one level down: a displayed view is concealed, and unselected, first, and a
		// failure there leaves it allocated.
		if (mbDisplayed) {
			fireConceal();
			if (mbDisplayed) {
				return;
			}
		}
		
		if (!mbAllocated) {
			Log.write(
					Log.ERROR,
					"Attemt to deallocate a deallocated tool: "
							+ getClass().getName());
			return;
		}
		try {
			deallocate();
		} catch (WorkViewException e) {
			Log.write(Log.ERROR, e);
			return;
		}
		mbAllocated = false;
	}
	
	
	protected void allocate() throws WorkViewException {
	}
	

	protected void display() throws WorkViewException {
	}
	
	
	protected void select() throws WorkViewException {
	}
	

	protected void unselect() throws WorkViewException {
	}

	
	protected void conceal() throws WorkViewException {
	}

	
	protected void deallocate() throws WorkViewException {
	}
	

	/**
	 * Walks up the parent chain past any intermediate containers and returns the nearest WorkPane
	 * ancestor, or null when the view is not inside one.
	 */
	public WorkPane getWorkPane() {
		Component oParent = getParent();
		
		while (oParent != null  &&  !(oParent instanceof WorkPane)) {
			oParent = oParent.getParent();
		}
		
		return oParent == null ? null : (WorkPane) oParent;
	}
	
	
	private class PreferenceChangeHandler implements PreferenceChangeListener {
		
		public void init(Preferences aoPreferences, Preferences aoDefaultPrefs) {
			aoPreferences.addPreferenceChangeListener(this);
		}
		
		
		public void preferenceChange(PreferenceChangeEvent aoEvent) {
			Preferences oPreferences = aoEvent.getNode();
			String sNodePath = oPreferences.absolutePath();
			String sKey = aoEvent.getKey();
			String sValue = aoEvent.getNewValue();
			
			// Identity test: only events from the node currently attached to this view count, so
			// events from a node that was since replaced are ignored.
			if (oPreferences == moPreferences) {
			}
		}
	}


	public void setPreferences(
			Preferences aoPreferences,
			Preferences aoDefaultPrefs) {
		
		// Attaching the same node again, including null twice, does nothing, so the listener is
		// never added twice to one node.
		if (aoPreferences == moPreferences) {
			return;
		}
		
		if (moPreferences != null) {
			try {
				moPreferences.removePreferenceChangeListener(moPreferenceChangeHandler);
			} catch (IllegalStateException aoException) {
				// The pane removed the node, and its listeners with it.
			}
		}
		moPreferences = aoPreferences;

		// The listener is added only after loadPreferences has read the node; passing null just
		// detaches the old node.
		if (aoPreferences != null) {
			loadPreferences(aoPreferences, aoDefaultPrefs);
			moPreferenceChangeHandler.init(aoPreferences, aoDefaultPrefs);
		}
	}
	
	
	public Preferences getPreferences() {
		return moPreferences;
	}
	
	
	protected void loadPreferences(
			Preferences aoPreferences,
			Preferences aoDefaultPrefs) {
	}
}
