/*
 * Thrown by a listener to block a pane change; it carries the vetoed event and an optional
 * message.
 */
package meltevel.viewarea;

public class ViewPaneVetoException extends Exception {
	protected ViewPaneEvent moEvent;

	public ViewPaneVetoException(ViewPaneEvent aoEvent) {
		this.moEvent = aoEvent;
	}

	public ViewPaneVetoException(ViewPaneEvent aoEvent, String asMessage) {
		super(asMessage);
		this.moEvent = aoEvent;
	}
}
