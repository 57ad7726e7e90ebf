package selririx.gui.help;

import javax.swing.JComponent;

/**
 * The interface will establish the contracts for all help managers
 */
public interface IHelpManager {
	/**
	 * Set the help message to display for the mouse event associated with the
	 * given key
	 * 
	 * @param key
	 *            String
	 */
	public void setHelpMessageKey(String key);

	/**
	 * Sets the help message to the given text string.
	 * 
	 * @param message
	 *            String
	 */
	public void setHelpMessage(String message);

	/**
	 * Returns the current help message.
	 * 
	 * @return String
	 */
	public String getHelpMessage();

	/**
	 * Returns the component associated with the help message.
	 * 
	 * @return JComponent
	 */
	public JComponent getHelpComponent();

	/**
	 * Sets the general help ID
	 * 
	 * @param id
	 *            String
	 */
	public void setGeneralHelpID(String id);

	/**
	 * Sets the help ID for the current component
	 * 
	 * @param id
	 *            ID to associate with the current topic
	 */
	public void setHelpID(String id);

	/**
	 * Shows global (application-wide) help window.
	 */
	public void showHelpWindow();

	/**
	 * Show context-sensitive help.
	 * 
	 * @param component
	 */
	public void showHelpWindow(String component);

	/**
	 * Hides or shows the tabs panel of the help window.
	 * 
	 * @param show
	 */
	public void setHelpWindowShowTabs(boolean show);
}
