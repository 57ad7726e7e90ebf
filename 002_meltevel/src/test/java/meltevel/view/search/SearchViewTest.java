/*
 * Opens the search view in the running program and checks that it sits in the selected work pane
 * and holds two text fields labelled Search and Replace. It also checks that the search action
 * stays disabled until the view is closed and deallocated.
 */
package meltevel.view.search;

import static meltevel.view.RunningProgram.*;
import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import meltevel.gui.ActionLibrary;
import meltevel.view.RunningProgram;

class SearchViewTest {
	@BeforeAll
	static void startProgram() throws Exception {
		RunningProgram.start();
	}

	@Test
	void theSearchActionShowsTheFieldsAgainAfterTheViewClosed() throws Exception {
		// The second round passes only if closing the view enabled the search action again.
		for (int iTime = 0; iTime < 2; iTime++) {
			perform("search");
			SearchView oView = shown(SearchView.class);
			assertSame(area().getSelectedWorkPane(), oView.getWorkPane());
			assertEquals(2, all(oView, JTextField.class).size());
			assertTrue(text(oView).contains("Search: ") && text(oView).contains("Replace: "));
			await(() -> !ActionLibrary.get("search").isEnabled(), "search is off while the view shows");
			perform("view.close");
			await(() -> !oView.isAllocated(), "the view closes");
		}
	}
}
