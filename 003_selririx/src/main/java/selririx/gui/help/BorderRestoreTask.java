/*
 * Runnable that waits about 20 ms, then puts a given border back on the owning help window's view
 * component.
 */
package selririx.gui.help;

import javax.swing.border.Border;

class BorderRestoreTask implements Runnable {
	private final Border border;
	private final HelpWindow owner;

	BorderRestoreTask(HelpWindow owner, Border border) {
		this.owner = owner;
		this.border = border;
	}

	public void run() {
		try {
			Thread.sleep(20);
		} catch (Exception sExp) {
		}
		owner.m_view.getComponent().setBorder(border);
	}
}
