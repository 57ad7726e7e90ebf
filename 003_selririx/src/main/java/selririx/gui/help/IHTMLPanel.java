package selririx.gui.help;

import java.io.IOException;
import java.net.URL;

import javax.swing.JComponent;

public abstract class IHTMLPanel {
	/**
	 * Returns the Swing component for placement inside the help viewer.
	 */
	public abstract JComponent getComponent();

	/**
	 * Returns the URL of the currently loaded document.
	 */
	public abstract URL getCurrentPage();

	/**
	 * Replaces the shown document. Afterwards getCurrentPage should report url, which HelpWindow
	 * uses to skip reloads.
	 */
	public abstract void loadPage(URL url) throws IOException;
}
