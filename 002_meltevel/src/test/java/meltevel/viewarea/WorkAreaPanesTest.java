/*
 * Runs pane and view commands by action name in the running program and checks their effect on the
 * view area of the selected work area. The program is started once for the whole class, so state
 * carries between tests. For that reason the tests compare pane and view counts with what they
 * find at the start, and close the views they open.
 */
package meltevel.viewarea;

import static meltevel.view.RunningProgram.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import meltevel.PreferenceEngine;
import meltevel.WorkPane;
import meltevel.view.RunningProgram;
import meltevel.view.outline.Outline;
import meltevel.view.search.SearchView;
import meltevel.view.workspace.WorkspaceManager;

/**
 * The pane commands of the program's menu and tool bar act on the view area of the selected work
 * area, and the views open and close in its selected pane.
 */
class WorkAreaPanesTest {
	@BeforeAll
	static void startProgram() throws Exception {
		RunningProgram.start();
	}

	/**
	 * Reads area() on each call, so the count always follows the currently selected work area.
	 */
	static int panes() {
		return area().getViewArea().getViewPaneCount();
	}

	static ViewPane pane(int aiIndex) {
		return area().getViewArea().getViewPane(aiIndex);
	}

	@Test
	void thePaneCommandsActOnTheSelectedPane() throws Exception {
		// Earlier tests may have left extra panes, so every check is relative to this starting
		// count.
		int iPanes = panes();
		perform("pane.split.horizontal");
		assertEquals(iPanes + 1, panes());
		// The new pane takes index iPanes; view panes here are work panes, so the cast lets select
		// take it.
		select((WorkPane) pane(iPanes));
		perform("pane.default");
		assertSame(pane(iPanes), area().getDefaultWorkPane());
		perform("pane.split.vertical");
		assertEquals(iPanes + 2, panes());
		// Merging south straight after the split undoes it; the split is then repeated so that
		// merge north can be tried from the new southern pane.
		perform("pane.merge.south");
		perform("pane.split.vertical");
		select((WorkPane) pane(iPanes + 1));
		perform("pane.merge.north");
		assertEquals(iPanes + 1, panes());
		perform("pane.merge.west");
		assertEquals(iPanes, panes());
		perform("pane.split.horizontal");
		perform("pane.merge.east");
		assertEquals(iPanes, panes());

		perform("search");
		SearchView oSearch = shown(SearchView.class);
		// Closing the selected pane, which holds the search view, must also deallocate that view.
		perform("pane.close");
		await(() -> !oSearch.isAllocated(), "closing the pane closes its views");
	}

	@Test
	void newViewsOpenInTheSelectedPaneAndCloseViewTakesTheTopOne() throws Exception {
		WorkPane oPane = area().getSelectedWorkPane();
		// Counts the views already present, so the test can check that both closes bring the pane
		// back to this count.
		int iViews = oPane.getViewCount();
		perform("workspace.new");
		// peek returns the pane's top view, and each newly opened view goes on top.
		assertTrue(oPane.peek() instanceof WorkspaceManager);
		perform("outline.new");
		assertTrue(oPane.peek() instanceof Outline);
		perform("view.close");
		assertTrue(oPane.peek() instanceof WorkspaceManager);
		perform("view.close");
		assertEquals(iViews, oPane.getViewCount());
	}

	@Test
	void aPaneGetsAllItsViewsBackFromItsPreferences() throws Exception {
		WorkPane oPane = area().getSelectedWorkPane();
		perform("search");
		perform("workspace.new");
		// Taken after both views have opened, so the stored node lists them.
		java.util.prefs.Preferences oStored = oPane.getPreferences();
		edt(() -> {
			// Clearing the pane with nulls and then passing the stored node together with the
			// default pane-0 node makes the pane load its views from oStored.
			oPane.setPreferences(null, null);
			oPane.setPreferences(oStored, PreferenceEngine.get().getPreferences("/interface/default/workarea-0/viewpane-0"));
		});
		assertEquals(2, oPane.getViewCount());
		assertTrue(oPane.getView(0) instanceof WorkspaceManager && oPane.getView(1) instanceof SearchView,
			"the views come back in their order");
		// Closes both views, so later tests find the pane as this test found it.
		perform("view.close");
		perform("view.close");
	}
}
