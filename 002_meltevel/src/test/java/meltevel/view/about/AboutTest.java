/*
 * Checks the About view in the shared running program. The "about" action shows it in the default
 * work pane, and its first page carries the version, the Java version, the memory lines, the peer
 * port and the mode flags. Selecting the second outline node switches it to the system properties
 * page. The test waits for the outline the view hands out before using it, and ends by cancelling,
 * which must deallocate the view.
 */
package meltevel.view.about;

import static meltevel.view.RunningProgram.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import meltevel.PeerEngine;
import meltevel.Version;
import meltevel.data.Node;
import meltevel.view.RunningProgram;

class AboutTest {
	@BeforeAll
	static void startProgram() throws Exception {
		RunningProgram.start();
	}

	@Test
	void showsTheProgramFactsAndTheSystemProperties() throws Exception {
		perform("about");
		About oAbout = shown(About.class);
		assertSame(area().getDefaultWorkPane(), oAbout.getWorkPane());
		String sPage = text(oAbout);
		// Label and value are joined by a newline in the page text, so "Daemon Mode: \nNo" checks
		// the label and its value together.
		for (String sFact : new String[] {Version.getVersion(), System.getProperty("java.version"), "VM Maximum:",
				"Used:", "Peer Engine Port: \n" + PeerEngine.get().getPort(), "Daemon Mode: \nNo", "Devel Mode: \nNo"})
			assertTrue(sPage.contains(sFact), sFact + " in\n" + sPage);

		// The outline the view asks for leads to its second page.
		await(() -> outline != null && outline.getSource() == oAbout, "About asks for its outline");
		Node oProperties = ((Node) outline.getModel().getRoot()).getChild(1);
		edt(() -> outline.getListener().selectLink(oProperties));
		assertEquals("System Properties", oAbout.getTitle());
		assertTrue(text(oAbout).contains("java.home\n" + System.getProperty("java.home")));

		perform("cancel");
		await(() -> !oAbout.isAllocated(), "cancel closes About");
	}
}
