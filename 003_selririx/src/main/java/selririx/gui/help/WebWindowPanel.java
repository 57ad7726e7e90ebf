/*
 * Help viewer backed by a WebWindow component; each load goes through its HTML pane, then sets the
 * default font to 12-point plain Verdana and refreshes the UI.
 */
package selririx.gui.help;

import com.javio.webwindow.WebWindow;

import java.awt.Font;
import java.net.URL;

import javax.swing.JComponent;

public class WebWindowPanel extends IHTMLPanel {
	private WebWindow view;

	public WebWindowPanel() {
		view = new WebWindow();
	}

	public JComponent getComponent() {
		return view;
	}

	public URL getCurrentPage() {
		return view.getHTMLPane().getLoadedPageURL();
	}

	public void loadPage(URL url) {
		view.getHTMLPane().loadPage(url);
		view.getHTMLPane().setDefaultFont(new Font("Verdana", Font.PLAIN, 12));
		view.updateUI();
	}
}
