/*
 * Help viewer backed by a JEditorPane in a scroll pane; the scroll pane is placed in the window,
 * while loading and the current URL go through the editor pane.
 */
package selririx.gui.help;

import java.io.IOException;
import java.net.URL;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

public class SimpleHTMLPanel extends IHTMLPanel {
	private JEditorPane view;

	private JScrollPane viewScrollPane;

	public SimpleHTMLPanel() {
		view = new JEditorPane();
		viewScrollPane = new JScrollPane(view);
	}

	public JComponent getComponent() {
		return viewScrollPane;
	}

	public URL getCurrentPage() {
		return view.getPage();
	}

	public void loadPage(URL url) throws IOException {
		view.setPage(url);
	}
}
