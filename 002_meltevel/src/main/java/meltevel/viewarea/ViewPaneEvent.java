/*
 * An AWTEvent whose source is the ViewPane it reports on, created with one fixed event id.
 */
package meltevel.viewarea;

import java.awt.AWTEvent;

public class ViewPaneEvent extends AWTEvent {
	private final static int VIEWPANE_EVENT_MASK = 2334762;

	public ViewPaneEvent(ViewPane aoViewPane) {
		super(aoViewPane, VIEWPANE_EVENT_MASK);
	}

	public ViewPane getViewPane() {
		return (ViewPane) getSource();
	}
}
