package selririx.gui.help;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The help viewer HelpWindow uses when hook.txt is present.
class WebWindowPanelTest {
	@TempDir
	File dir;

	@Test
	void loadsAPageAndReportsIt() throws Exception {
		File page = new File(dir, "topic.html");
		Files.writeString(page.toPath(), "<html><body>Case patterns</body></html>");
		URL url = page.toURI().toURL();
		WebWindowPanel panel = new WebWindowPanel();
		JEditorPane editor = (JEditorPane) ((JScrollPane) panel.getComponent().getComponent(0)).getViewport().getView();
		CountDownLatch loaded = new CountDownLatch(1);
		editor.addPropertyChangeListener("page", e -> loaded.countDown());
		panel.loadPage(url);
		assertTrue(loaded.await(10, TimeUnit.SECONDS));
		assertEquals(url, panel.getCurrentPage());
		assertTrue(editor.getText().contains("Case patterns"));
	}
}
