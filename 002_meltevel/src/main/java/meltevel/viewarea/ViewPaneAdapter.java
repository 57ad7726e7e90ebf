/*
 * Gives every ViewPaneListener method an empty body, so a subclass overrides only the events it
 * cares about. None of the "will" methods here throw, so an adapter method left as is never vetoes
 * a split, merge, maximize, restore or close.
 */
package meltevel.viewarea;

/**
 * An adapter for receiving ViewPaneEvents.
 */
public class ViewPaneAdapter implements ViewPaneListener {
	public void paneActivated(ViewPaneEvent aoEvent) {
	}

	public void paneDeactivated(ViewPaneEvent aoEvent) {
	}

	public void paneWillSplit(ViewPaneEvent aoEvent) throws ViewPaneVetoException {
	}

	public void paneSplit(ViewPaneEvent aoEvent) {
	}

	public void paneWillMerge(ViewPaneEvent aoEvent) throws ViewPaneVetoException {
	}

	public void paneMerged(ViewPaneEvent aoEvent) {
	}

	public void paneResized(ViewPaneEvent aoEvent) {
	}

	public void paneWillMaximize(ViewPaneEvent aoEvent) throws ViewPaneVetoException {
	}

	public void paneMaximized(ViewPaneEvent aoEvent) {
	}

	public void paneWillRestore(ViewPaneEvent aoEvent) throws ViewPaneVetoException {
	}

	public void paneRestored(ViewPaneEvent aoEvent) {
	}

	public void paneWillClose(ViewPaneEvent aoEvent) throws ViewPaneVetoException {
	}

	public void paneClosed(ViewPaneEvent aoEvent) {
	}
}
