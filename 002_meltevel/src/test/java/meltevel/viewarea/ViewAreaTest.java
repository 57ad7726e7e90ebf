/*
 * Each test builds a fresh 600 by 400 frame holding a new view area on the event thread, and
 * disposes of it afterwards. Actions, button clicks and synthetic mouse events all run through
 * EventQueue.invokeAndWait, and most are followed by validate so that pane bounds are current when
 * the assertions read them. In these tests a split's new pane takes the next index after the pane
 * that was split. The restore test swaps in a second area built from stored preferences.
 */
package meltevel.viewarea;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.prefs.Preferences;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import meltevel.gui.CursorCache;

/**
 * The pane layout of one view area shown in a frame, driven through the area's own actions, the
 * header buttons and the mouse on headers and dividers.
 */
class ViewAreaTest {
	/**
	 * Recreated before each test and disposed after it.
	 */
	JFrame frame;
	/**
	 * Replaced by the restored area in the preferences test, so later helpers act on the new one.
	 */
	ViewArea area;

	@BeforeEach
	void show() throws Exception {
		// Built and shown on the event thread, as Swing expects.
		EventQueue.invokeAndWait(() -> {
			frame = new JFrame();
			area = new ViewArea();
			frame.setContentPane(area);
			frame.setSize(600, 400);
			frame.setVisible(true);
		});
		layout();
	}

	@AfterEach
	void dispose() throws Exception {
		EventQueue.invokeAndWait(() -> frame.dispose());
	}

	/**
	 * validate lays out the area's panes and dividers, so bounds read afterwards reflect the last
	 * action.
	 */
	void layout() throws Exception {
		EventQueue.invokeAndWait(() -> area.validate());
	}

	/** Runs the area's action with this key on the selected pane. */
	void act(String asKey) throws Exception {
		// Looks the action up in the area's own action map and calls it directly; an unknown key
		// yields null and throws here. The action works on the selected pane.
		EventQueue.invokeAndWait(() -> area.getActionMap().get(asKey).actionPerformed(
			new ActionEvent(area, ActionEvent.ACTION_PERFORMED, asKey)));
		layout();
	}

	void select(int aiPane) throws Exception {
		EventQueue.invokeAndWait(() -> area.setSelectedViewPane(area.getViewPane(aiPane)));
	}

	Rectangle bounds(int aiPane) {
		return area.getViewPane(aiPane).getBounds();
	}

	/**
	 * Converts aoAreaPoint from area coordinates into aoTarget's and dispatches a left-button
	 * event there, so drags and releases go to the pressed component even when the point lies
	 * outside it. Releases carry no modifier mask because the button is up by then.
	 */
	void mouse(Component aoTarget, int aiId, Point aoAreaPoint) throws Exception {
		EventQueue.invokeAndWait(() -> {
			Point oPoint = SwingUtilities.convertPoint(area, aoAreaPoint, aoTarget);
			aoTarget.dispatchEvent(new MouseEvent(aoTarget, aiId, System.currentTimeMillis(),
				aiId == MouseEvent.MOUSE_RELEASED ? 0 : InputEvent.BUTTON1_DOWN_MASK,
				oPoint.x, oPoint.y, 1, false, MouseEvent.BUTTON1));
		});
	}

	@Test
	void splitAndMergeInEveryDirection() throws Exception {
		// split.horizontal places the new pane to the east of the selected one; split.vertical
		// places it to the south.
		act("split.horizontal");
		assertEquals(2, area.getViewPaneCount());
		assertTrue(bounds(1).x > bounds(0).x + bounds(0).width, "the new pane is east of the old");
		select(1);
		act("split.vertical");
		assertEquals(3, area.getViewPaneCount());
		assertTrue(bounds(2).y > bounds(1).y + bounds(1).height, "the new pane is south of the old");
		select(2);
		// Pane 2 merges into pane 1 to its north, and the remaining pane then merges west into
		// pane 0, each merge removing one pane.
		act("merge.north");
		assertEquals(2, area.getViewPaneCount());
		act("merge.west");
		assertEquals(1, area.getViewPaneCount());
		act("split.vertical");
		act("merge.south");
		act("split.horizontal");
		act("merge.east");
		assertEquals(1, area.getViewPaneCount());
		// A single pane must fill the whole width again.
		assertEquals(area.getWidth(), bounds(0).width);
	}

	@Test
	void mergeNeedsANeighbourOfTheSameExtent() throws Exception {
		act("split.horizontal");
		select(1);
		act("split.vertical");
		select(0);
		// Pane 0 is full height, but its east side holds two half-height panes, so there is no
		// single neighbour of the same extent and nothing merges.
		act("merge.east");
		assertEquals(3, area.getViewPaneCount(), "the east side holds two half-height panes");
		act("merge.north");
		assertEquals(3, area.getViewPaneCount(), "there is nothing north");
	}

	@Test
	void defaultPaneAndCloseTellThePane() throws Exception {
		act("split.horizontal");
		select(1);
		act("default.pane");
		assertSame(area.getViewPane(1), area.getDefaultViewPane());
		assertSame(area.getDefaultPaneIcon(), area.getViewPane(1).getViewHeader().getContextIcon());
		// A one-element array lets the anonymous listener set a flag the test can read.
		boolean[] aClosed = new boolean[1];
		area.getViewPane(1).addViewPaneListener(new ViewPaneAdapter() {
			public void paneClosed(ViewPaneEvent aoEvent) {
				aClosed[0] = true;
			}
		});
		act("close");
		assertTrue(aClosed[0], "the pane's views hear that it closes");
	}

	@Test
	void maximizeAndRestoreFromTheHeader() throws Exception {
		act("split.horizontal");
		// The maximize button toggles: the first click gives pane 1 the whole width and pane 0 a
		// width of 0, and the second click restores the split.
		EventQueue.invokeAndWait(() -> area.getViewPane(1).getViewHeader().getMaximizeButton().doClick());
		layout();
		assertEquals(area.getWidth(), bounds(1).width);
		assertEquals(0, bounds(0).width);
		EventQueue.invokeAndWait(() -> area.getViewPane(1).getViewHeader().getMaximizeButton().doClick());
		layout();
		assertTrue(bounds(1).width < area.getWidth() / 2 + 1 && bounds(0).width > 0);
	}

	@Test
	void draggingAHeaderToAnEdgeSplitsThere() throws Exception {
		act("split.horizontal");
		ViewHeader oHeader = area.getViewPane(0).getViewHeader();
		ViewPane oTarget = area.getViewPane(1);
		Rectangle oTargetBounds = oTarget.getBounds();
		// Three pixels inside the target's east edge, halfway down, which the drag treats as an
		// east drop.
		Point oEast = new Point(oTargetBounds.x + oTargetBounds.width - 3, oTargetBounds.y + oTargetBounds.height / 2);
		mouse(oHeader, MouseEvent.MOUSE_PRESSED, new Point(oHeader.getX() + 40, oHeader.getY() + 5));
		mouse(oHeader, MouseEvent.MOUSE_DRAGGED, oEast);
		Component[] aDragged = new Component[1];
		// During the drag, the component at index 0 of the root pane's layered pane carries the
		// cursor that names the drop edge.
		EventQueue.invokeAndWait(() -> aDragged[0] = oHeader.getRootPane().getLayeredPane().getComponent(0));
		assertSame(CursorCache.getCursor("east.drop.cursor"), aDragged[0].getCursor());
		mouse(oHeader, MouseEvent.MOUSE_RELEASED, oEast);
		layout();
		assertEquals(3, area.getViewPaneCount());
		assertTrue(bounds(2).x > oTarget.getX(), "the new pane is east of the pane dropped on");
		// The pane created by the drop becomes the selected one.
		assertSame(area.getViewPane(2), area.getSelectedViewPane());
	}

	@Test
	void draggingADividerMovesBothSides() throws Exception {
		act("split.horizontal");
		int iWidth = bounds(0).width;
		Component oDivider = null;
		// With one split there is a single divider among the area's children.
		for (Component oChild : area.getComponents())
			if (oChild instanceof ViewDivider) oDivider = oChild;
		// Two pixels inside the divider and 100 pixels down, so the press lands on it.
		Point oStart = new Point(oDivider.getX() + 2, oDivider.getY() + 100);
		mouse(oDivider, MouseEvent.MOUSE_PRESSED, oStart);
		mouse(oDivider, MouseEvent.MOUSE_DRAGGED, new Point(oStart.x - 60, oStart.y));
		mouse(oDivider, MouseEvent.MOUSE_RELEASED, new Point(oStart.x - 60, oStart.y));
		layout();
		// Dragging 60 pixels west shrinks the west pane by 60, within one pixel for rounding, and
		// the east pane must start one divider width after it.
		assertEquals(iWidth - 60, bounds(0).width, 1);
		assertEquals(bounds(0).x + bounds(0).width + area.getDividerSize(), bounds(1).x, 1);
	}

	@Test
	void mergingTwoRowsOfOneColumnLeavesTheOtherColumnItsDivider() throws Exception {
		// Builds two rows, splits each into columns, and then merges pane 0 south, which
		// rearranges one column's dividers.
		act("split.vertical");
		select(0);
		act("split.horizontal");
		select(1);
		act("split.horizontal");
		select(0);
		act("merge.south");
		for (int iPane = 0; iPane < area.getViewPaneCount(); iPane++) {
			ViewPane oPane = area.getViewPane(iPane);
			// All four divider fields of each pane must be null or point to a divider still in the
			// area, so a merge leaves no pane bordering a removed divider.
			for (ViewDivider oDivider : new ViewDivider[] {oPane.moNorthDivider, oPane.moEastDivider, oPane.moSouthDivider, oPane.moWestDivider})
				assertTrue(oDivider == null || oDivider.getParent() == area, "pane " + iPane + " borders only dividers in the area");
		}
	}

	@Test
	void theLayoutIsSavedAndRestored() throws Exception {
		// A node unique to this run, removed in finally, so separate runs don't share a stored
		// layout.
		Preferences oNode = Preferences.userRoot().node("meltevel-viewarea-test-" + System.nanoTime());
		try {
			// A count of 0 means nothing is stored yet, so the area writes its own layout.
			for (String sKey : new String[] {"count", "active", "default"})
				oNode.node("area").putInt("viewarea.pane." + sKey, 0);
			// From here the area keeps its layout in the area node as panes change, which the
			// restore below relies on.
			EventQueue.invokeAndWait(() -> area.setPreferences(oNode.node("area"), oNode.node("defaults")));
			act("split.horizontal");
			select(1);
			act("split.vertical");
			select(2);
			act("default.pane");
			ViewArea[] aRestored = new ViewArea[1];
			EventQueue.invokeAndWait(() -> {
				// A second area reading the same nodes must rebuild three panes, with pane 2 as
				// both default and selected.
				aRestored[0] = new ViewArea();
				aRestored[0].setPreferences(oNode.node("area"), oNode.node("defaults"));
				frame.setContentPane(aRestored[0]);
				frame.validate();
			});
			area = aRestored[0];
			layout();
			assertEquals(3, area.getViewPaneCount());
			assertSame(area.getViewPane(2), area.getDefaultViewPane());
			assertSame(area.getViewPane(2), area.getSelectedViewPane());
			// Pane 1 lies east of pane 0 and pane 2 lies below pane 1, as they were built.
			assertTrue(bounds(2).y > bounds(1).y && bounds(1).x > bounds(0).x);
		} finally {
			oNode.removeNode();
		}
	}
}
