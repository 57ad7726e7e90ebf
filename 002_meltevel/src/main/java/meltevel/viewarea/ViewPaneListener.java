package meltevel.viewarea;

/**
 * Listens for ViewPaneEvents.
 */
public interface ViewPaneListener {
	/**
	 * Reports that the pane has been activated.
	 * 
	 * @param aoEvent
	 *            The ViewPaneEvent.
	 */
	public void paneActivated(ViewPaneEvent aoEvent);

	/**
	 * Reports that the pane has been de-activated.
	 * 
	 * @param aoEvent
	 *            The ViewPaneEvent.
	 */
	public void paneDeactivated(ViewPaneEvent aoEvent);

	/**
	 * Reports that the pane will be split. The listener receiving this
	 * notification may veto the split operation.
	 * 
	 * @param aoEvent
	 *            The ViewPaneEvent.
	 */
	public void paneWillSplit(ViewPaneEvent aoEvent) throws ViewPaneVetoException;

	/**
	 * Reports that the pane has been split.
	 * 
	 * @param aoEvent
	 *            The ViewPaneEvent.
	 */
	public void paneSplit(ViewPaneEvent aoEvent);

	/**
	 * Reports that the pane will be merged. The listener receiving this
	 * notification may veto the merge operation.
	 * 
	 * @param aoEvent
	 *            The ViewPaneEvent.
	 */
	public void paneWillMerge(ViewPaneEvent aoEvent) throws ViewPaneVetoException;

	/**
	 * Reports that the pane has been merged.
	 * 
	 * @param aoEvent
	 *            The ViewPaneEvent.
	 */
	public void paneMerged(ViewPaneEvent aoEvent);

	/**
	 * Reports that the pane has been resized.
	 * 
	 * @param aoEvent
	 *            The ViewPaneEvent.
	 */
	public void paneResized(ViewPaneEvent aoEvent);

	/**
	 * Reports that the pane will be maximized. This occurs immediately before
	 * the maximize operation begins. The listener receiving this notification
	 * may veto the maximize operation.
	 * 
	 * @param aoEvent
	 *            The ViewPaneEvent.
	 */
	public void paneWillMaximize(ViewPaneEvent aoEvent) throws ViewPaneVetoException;

	/**
	 * Reports that the pane has been maximized.
	 * 
	 * @param aoEvent
	 *            The ViewPaneEvent.
	 */
	public void paneMaximized(ViewPaneEvent aoEvent);

	/**
	 * Reports that the pane will be restored. This occurs immediately before
	 * the restore operation begins. The listener receiving this notification
	 * may veto the restore operation.
	 * 
	 * @param aoEvent
	 *            The ViewPaneEvent.
	 */
	public void paneWillRestore(ViewPaneEvent aoEvent) throws ViewPaneVetoException;

	/**
	 * Reports that the pane has been restored.
	 * 
	 * @param aoEvent
	 *            The ViewPaneEvent.
	 */
	public void paneRestored(ViewPaneEvent aoEvent);

	/**
	 * Reports that the pane will be closed. This occurs immediately before the
	 * close operation begins. The listener receiving this notification may
	 * veto the close operation.
	 * 
	 * @param aoEvent
	 *            The ViewPaneEvent.
	 */
	public void paneWillClose(ViewPaneEvent aoEvent) throws ViewPaneVetoException;

	/**
	 * Reports that the pane has been closed.
	 * 
	 * @param aoEvent
	 *            The ViewPaneEvent.
	 */
	public void paneClosed(ViewPaneEvent aoEvent);
}
