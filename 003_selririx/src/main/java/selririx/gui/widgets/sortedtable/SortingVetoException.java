package selririx.gui.widgets.sortedtable;

/**
 * Thrown by a SortedTableListener to veto a sort. This class is similar to PropertyVetoException.
 *
 * @see java.beans.PropertyVetoException
 * @see java.beans.PropertyChangeEvent
 */
public class SortingVetoException extends Exception {

	/**
	 * The event describing the sort being refused. Any exception from a listener counts as a veto.
	 */
	private SortedTableEvent m_event; 

	public SortingVetoException(SortedTableEvent event) {
		super();
		m_event = event;
	}

	public SortingVetoException(SortedTableEvent event, String message) {
		super(message);
		m_event = event;
	}
}
