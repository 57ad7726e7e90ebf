/*
 * Runs against the shared running program, and before each test opens the preference editor
 * through "preferences" and waits for its outline. The helpers find a preference's definition by
 * its full name "path:name" in the PreferenceGroup tree from PreferenceEngine, and turn to that
 * group's page through the outline. They collect the widgets of its row by its label, then drive a
 * drop-down (pick), a text field (type), the colour popup, the font buttons or keystroke grabbing.
 * Each change is confirmed by reading the stored value back from PreferenceEngine, and then by its
 * effect in the program. Most tests close the editor with "cancel" and wait for it to be
 * deallocated.
 */
package meltevel.view.preference;

import static meltevel.view.RunningProgram.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import meltevel.GuiEngine;
import meltevel.PreferenceEngine;
import meltevel.PreferenceGroup;
import meltevel.PreferenceNode;
import meltevel.WorkPane;
import meltevel.gui.ActionLibrary;
import meltevel.gui.IconCache;
import meltevel.gui.InformationPage;
import meltevel.swing.XButton;
import meltevel.swing.XColor;
import meltevel.swing.XColorPopup;
import meltevel.view.RunningProgram;
import meltevel.view.workspace.WorkspaceManager;

/**
 * The preference editor: one page per group, and each kind of preference edited through its row
 * as a user does, with the change taking effect in the program.
 */
class PreferenceManagerTest {
	/**
	 * Set anew by showEditor before each test, so the helpers act on the editor opened for the
	 * current test.
	 */
	static PreferenceManager view;

	@BeforeAll
	static void startProgram() throws Exception {
		RunningProgram.start();
	}

	@BeforeEach
	void showEditor() throws Exception {
		perform("preferences");
		view = shown(PreferenceManager.class);
		await(() -> outline != null && outline.getSource() == view, "the editor asks for its outline");
	}

	static String stored(String asPath, String asName) {
		// Reads with a null default, so nothing stored reads as null and the awaits that compare
		// with it keep polling.
		return PreferenceEngine.get().getPreferences(asPath).get(asName, null);
	}

	/** The group holding the definition of the preference, searched depth first. */
	static PreferenceGroup group(PreferenceGroup aoGroup, String asPath, String asName) {
		// The group's own preferences are checked before its children, depth first; null means no
		// definition below this group.
		for (Object oPreference : (Vector) aoGroup.getResource("preferences"))
			if (((PreferenceNode) oPreference).getFullName().equals(asPath + ":" + asName))
				return aoGroup;
		for (int iIndex = 0; iIndex < aoGroup.getChildCount(); iIndex++) {
			PreferenceGroup oFound = group((PreferenceGroup) aoGroup.getChild(iIndex), asPath, asName);
			if (oFound != null)
				return oFound;
		}
		return null;
	}

	static PreferenceGroup group(String asPath, String asName) {
		PreferenceGroup oRoot = PreferenceEngine.get().getPreferenceRoot();
		// Only the root's children are searched, not the root's own list; a missing definition
		// throws AssertionError naming the full name.
		for (int iIndex = 0; iIndex < oRoot.getChildCount(); iIndex++) {
			PreferenceGroup oFound = group((PreferenceGroup) oRoot.getChild(iIndex), asPath, asName);
			if (oFound != null)
				return oFound;
		}
		throw new AssertionError("no definition of " + asPath + ":" + asName);
	}

	static PreferenceNode definition(String asPath, String asName) {
		// Searches again the list of the group that group returned, which holds the definition.
		for (Object oPreference : (Vector) group(asPath, asName).getResource("preferences"))
			if (((PreferenceNode) oPreference).getFullName().equals(asPath + ":" + asName))
				return (PreferenceNode) oPreference;
		return null;
	}

	/** Turns to the preference's page through the outline and returns the widgets of its row. */
	static List<Component> row(String asPath, String asName) throws Exception {
		PreferenceGroup oGroup = group(asPath, asName);
		edt(() -> outline.getListener().selectLink(oGroup));
		// The page title equal to the group's display name confirms the outline turned to that
		// page.
		assertEquals(oGroup.getResource("display.name"), view.getTitle());
		List<Component> lRow = new ArrayList<Component>();
		boolean bInRow = false;
		// Each JLabel starts a row, and only a label whose text equals the definition's "label"
		// makes later widgets count. Collecting stops at the next label, so a row is the widgets
		// between its label and the next one.
		for (Component oComponent : components(all(view, InformationPage.class).get(0))) {
			if (oComponent instanceof JLabel)
				bInRow = definition(asPath, asName).get("label").equals(((JLabel) oComponent).getText());
			else if (bInRow)
				lRow.add(oComponent);
		}
		assertFalse(lRow.isEmpty(), "a row for " + asPath + ":" + asName);
		return lRow;
	}

	static <T> T nth(List<Component> alRow, Class<T> aoClass, int aiIndex) {
		// aiIndex counts only components of that class, so index 1 of AbstractButton is the row's
		// second button, whatever else lies between.
		return (T) alRow.stream().filter(aoClass::isInstance).toArray()[aiIndex];
	}

	/** Picks the option with this stored value from the row's drop-down list. */
	static void pick(String asPath, String asName, String asValue) throws Exception {
		List<Component> lRow = row(asPath, asName);
		edt(() -> nth(lRow, AbstractButton.class, 0).doClick());
		Hashtable hLabels = (Hashtable) definition(asPath, asName).getResource("option.labels");
		// option.labels maps a stored value to the label shown in the list; without it the stored
		// value is the text to choose.
		choose(hLabels == null ? asValue : (String) hLabels.get(asValue));
		await(() -> asValue.equals(stored(asPath, asName)), asPath + ":" + asName + " is " + asValue);
	}

	static void type(String asPath, String asName, String asValue) throws Exception {
		enter(nth(row(asPath, asName), JTextComponent.class, 0), asValue);
		await(() -> asValue.equals(stored(asPath, asName)), asPath + ":" + asName + " is " + asValue);
	}

	@Test
	void eachGroupHasAPage() throws Exception {
		PreferenceGroup oRoot = PreferenceEngine.get().getPreferenceRoot();
		List<PreferenceGroup> lGroups = new ArrayList<PreferenceGroup>();
		for (int iIndex = 0; iIndex < oRoot.getChildCount(); iIndex++)
			lGroups.add((PreferenceGroup) oRoot.getChild(iIndex));
		for (int iIndex = 0; iIndex < lGroups.size(); iIndex++) {
			for (int iChild = 0; iChild < lGroups.get(iIndex).getChildCount(); iChild++)
				lGroups.add((PreferenceGroup) lGroups.get(iIndex).getChild(iChild));
			assertTrue(lGroups.get(iIndex).getResource("page") instanceof InformationPage);
		}
		// The outline root has one node per top-level group.
		assertEquals(oRoot.getChildCount(), ((meltevel.data.Node) outline.getModel().getRoot()).getChildCount());
		perform("cancel");
		await(() -> !view.isAllocated(), "cancel closes the editor");
	}

	@Test
	void everyKindOfPreferenceIsEditedAndTakesEffect() throws Exception {
		pick("/program/lookandfeel", "antialias", "false");
		await(() -> !area().isAntiAliasText(), "the work area drops anti-aliasing");
		pick("/program/lookandfeel", "icon.size", "32");
		await(() -> IconCache.getIconSize() == 32, "icons grow");
		pick("/program/lookandfeel", "name", "javax.swing.plaf.metal.MetalLookAndFeel");
		await(() -> UIManager.getLookAndFeel().getClass().getName().equals("javax.swing.plaf.metal.MetalLookAndFeel"),
			"the look and feel changes");
		// Switches the look and feel to the value "MELTEVEL" after the Metal check.
		pick("/program/lookandfeel", "name", "MELTEVEL");
		type("/program/workarea", "divider.size", "9");
		await(() -> area().getViewArea().getDividerSize() == 9, "the dividers widen");
		// The value holds two colours separated by a colon, and the wallpaper background must
		// equal the second one.
		type("/program/workarea", "default", "FF000000:FFFFE0C0");
		await(() -> area().getWallpaper().getBackground().equals(XColor.decode("FFFFE0C0")), "the work area colours change");
		type("/program/workarea", "default", "000000:C0E0FF");
		// With six digits the colour must come out with full alpha, equal to new Color(0xC0E0FF),
		// whose alpha is 255.
		await(() -> area().getWallpaper().getBackground().equals(new Color(0xC0E0FF)), "a colour without alpha digits is opaque");
		type("/program/workarea/wallpaper", "image", home.getPath());

		List<Component> lCaret = row("/program/workarea", "caret");
		edt(() -> nth(lCaret, AbstractButton.class, 0).doClick());
		List<XColorPopup> lPopups = new ArrayList<XColorPopup>();
		// addAll returns false while no popup is found and true once any is added, so it doubles
		// as the await condition.
		await(() -> lPopups.addAll(all(GuiEngine.get().getSelectedWorkFrame().getLayeredPane(), XColorPopup.class)),
			"the colours pop up");
		// The second swatch is clicked, and the stored caret value must equal XColor.encode of
		// that swatch's background.
		XButton oSwatch = all(lPopups.get(0), XButton.class).get(1);
		edt(() -> oSwatch.doClick());
		await(() -> XColor.encode(oSwatch.getBackground()).equals(stored("/program/workarea", "caret")), "the caret colour is picked");

		List<Component> lFont = row("/view/texteditor", "font");
		edt(() -> nth(lFont, AbstractButton.class, 1).doClick());
		choose("Bold");
		// The stored font string carries the style between dashes, as "-BOLD-"; the syntax style
		// string ends with it, as "-ITALIC".
		await(() -> stored("/view/texteditor", "font").contains("-BOLD-"), "the font turns bold");
		List<Component> lStyle = row("/view/texteditor/syntax/style", "digit");
		edt(() -> nth(lStyle, AbstractButton.class, 1).doClick());
		choose("Italic");
		await(() -> stored("/view/texteditor/syntax/style", "digit").endsWith("-ITALIC"), "the digit style turns italic");
		perform("cancel");
		await(() -> !view.isAllocated(), "cancel closes the editor");
	}

	@Test
	void aDividerSizeThatIsNoNumberLeavesLaterChangesWorking() throws Exception {
		// "wide" is still stored, as type awaits; the check is that the next size, 7, is applied
		// to the dividers afterwards.
		type("/program/workarea", "divider.size", "wide");
		type("/program/workarea", "divider.size", "7");
		await(() -> area().getViewArea().getDividerSize() == 7, "the dividers take the next size");
		perform("cancel");
		await(() -> !view.isAllocated(), "cancel closes the editor");
	}

	@Test
	void aNewShortcutIsGrabbedFromTheKeymapPageAndRunsTheAction() throws Exception {
		// The key that accepts a grabbed shortcut is itself a keystroke preference.
		AbstractButton oAccept = nth(row("/keymap", "accept"), AbstractButton.class, 0);
		edt(() -> oAccept.doClick());
		key(0, KeyEvent.VK_F2);
		// F2 becomes the key that ends a grab, which the shortcut grab below relies on when it
		// presses F2.
		await(() -> "f2".equals(stored("/keymap", "accept")), "F2 accepts shortcuts");

		List<Component> lRow = row("/keymap/program", "workspace.new");
		JTextComponent oField = nth(lRow, JTextComponent.class, 0);
		// Focusing the page first means the await below sees the field gain the focus only through
		// the button click.
		edt(() -> all(view, InformationPage.class).get(0).requestFocusInWindow());
		edt(() -> nth(lRow, AbstractButton.class, 0).doClick());
		await(() -> oField.isFocusOwner(), "the shortcut field waits for keys");
		key(InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, KeyEvent.VK_K);
		// The field shows the readable form, while the stored and keymap form of the same keys is
		// "cs-k".
		assertEquals("Ctrl+Shift-K", oField.getText());
		key(0, KeyEvent.VK_F2);
		// the keymap learns the stored shortcut on the preference event thread
		await(() -> "cs-k".equals(ActionLibrary.get("workspace.new").getValue("shortcut.key.sequence")), "the shortcut is stored");

		WorkPane oPane = area().getSelectedWorkPane();
		key(InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, KeyEvent.VK_K);
		// Pressing the new shortcut runs workspace.new, which must show the workspace manager in
		// the pane that was selected before.
		assertSame(oPane, shown(WorkspaceManager.class).getWorkPane());
		perform("view.close");

		AbstractButton oAcceptAgain = nth(row("/keymap", "accept"), AbstractButton.class, 0);
		edt(() -> oAcceptAgain.doClick());
		// Grabbing Enter puts the accept key back to "enter".
		key(0, KeyEvent.VK_ENTER);
		await(() -> "enter".equals(stored("/keymap", "accept")), "Enter accepts again");
	}
}
