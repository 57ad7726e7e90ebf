package selririx.gui.widgets.sortedtable;

import java.util.EventListener;

/**
 * <code>SortedTableListener</code> is an interface that allows for
 * handling sorting-specific events.
 *
 */
public interface SortedTableListener extends EventListener
{
	/**
	 * SortingVetoException is declared so that a listener can object to a sort before it happens.
	 */
	public void tableWillBeSorted(SortedTableEvent evt) throws SortingVetoException;
	public void tableSorted(SortedTableEvent evt);
}
