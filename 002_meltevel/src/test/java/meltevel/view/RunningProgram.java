package meltevel.view;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.JList;
import javax.swing.text.JTextComponent;

import meltevel.GuiEngine;
import meltevel.MainEngine;
import meltevel.Startup;
import meltevel.WorkArea;
import meltevel.WorkPane;
import meltevel.WorkView;
import meltevel.bus.MessageBus;
import meltevel.gui.ActionLibrary;
import meltevel.message.RequestOutline;

/**
 * The program started once per test JVM the user's way, by Startup.main, with its own home and
 * preference directories, and the means to drive it as a user does: actions, keys, mouse presses
 * and typing into fields.
 */
public class RunningProgram {
	public static File home;
	/** The last outline a view asked for. */
	public static volatile RequestOutline outline;

	public static synchronized void start() throws Exception {
		if (MainEngine.get().isRunning())
			return;
		home = Files.createTempDirectory("meltevel-views").toFile();
		System.setProperty("meltevel.home", home.getPath());
		System.setProperty("java.util.prefs.userRoot", new File(home, "prefs").getPath());
		Startup.main(new String[] {"-nosplash"});
		MessageBus.registerListener(aoMessage -> outline = (RequestOutline) aoMessage, RequestOutline.class);
		await(() -> GuiEngine.get().getSelectedWorkFrame() != null && GuiEngine.get().getSelectedWorkFrame().isShowing(),
			"the main window shows");
	}

	public static void await(BooleanSupplier aoCondition, String asWhat) throws Exception {
		long lEnd = System.currentTimeMillis() + 30000;
		while (!aoCondition.getAsBoolean()) {
			if (System.currentTimeMillis() > lEnd)
				fail("timed out waiting until " + asWhat);
			Thread.sleep(50);
		}
		// lets the event queue settle
		EventQueue.invokeAndWait(() -> { });
	}

	public static void edt(Runnable aoRunnable) throws Exception {
		EventQueue.invokeAndWait(aoRunnable);
	}

	/** Runs the program action as a menu item or tool bar button does. */
	public static void perform(String asAction) throws Exception {
		await(() -> ActionLibrary.get(asAction).isEnabled(), asAction + " is enabled");
		edt(() -> ActionLibrary.get(asAction).actionPerformed(
			new ActionEvent(GuiEngine.get().getSelectedWorkFrame(), ActionEvent.ACTION_PERFORMED, asAction)));
	}

	public static WorkArea area() {
		return GuiEngine.get().getSelectedWorkFrame().getSelectedWorkArea();
	}

	public static void select(WorkPane aoPane) throws Exception {
		edt(() -> area().setSelectedWorkPane(aoPane));
	}

	/** Waits until a view of this class is on top of a pane and returns it. */
	public static <T extends WorkView> T shown(Class<T> aoClass) throws Exception {
		List<T> lShown = new ArrayList<T>();
		await(() -> {
			for (int iIndex = 0; iIndex < area().getViewArea().getViewPaneCount(); iIndex++) {
				WorkView oView = ((WorkPane) area().getViewArea().getViewPane(iIndex)).peek();
				if (aoClass.isInstance(oView) && oView.isDisplayed() && lShown.isEmpty())
					lShown.add(aoClass.cast(oView));
			}
			return !lShown.isEmpty();
		}, aoClass.getSimpleName() + " shows");
		return lShown.get(0);
	}

	public static List<Component> components(Container aoContainer) {
		List<Component> lComponents = new ArrayList<Component>();
		for (Component oChild : aoContainer.getComponents()) {
			lComponents.add(oChild);
			if (oChild instanceof Container)
				lComponents.addAll(components((Container) oChild));
		}
		return lComponents;
	}

	public static <T> List<T> all(Container aoContainer, Class<T> aoClass) {
		List<T> lFound = new ArrayList<T>();
		for (Component oComponent : components(aoContainer))
			if (aoClass.isInstance(oComponent))
				lFound.add(aoClass.cast(oComponent));
		return lFound;
	}

	/** The text of every text component and label, one per line. */
	public static String text(Container aoContainer) {
		StringBuilder oText = new StringBuilder();
		for (Component oComponent : components(aoContainer)) {
			if (oComponent instanceof javax.swing.JLabel)
				oText.append(((javax.swing.JLabel) oComponent).getText()).append('\n');
			else if (oComponent instanceof JTextComponent)
				oText.append(((JTextComponent) oComponent).getText()).append('\n');
		}
		return oText.toString();
	}

	/** Presses and releases a key with the given modifiers on the focus owner, or on the frame. */
	public static void key(int aiModifiers, int aiKey) throws Exception {
		edt(() -> {
			Component oTarget = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
			if (oTarget == null)
				oTarget = GuiEngine.get().getSelectedWorkFrame();
			oTarget.dispatchEvent(new KeyEvent(oTarget, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), aiModifiers, aiKey, KeyEvent.CHAR_UNDEFINED));
			oTarget.dispatchEvent(new KeyEvent(oTarget, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), aiModifiers, aiKey, KeyEvent.CHAR_UNDEFINED));
		});
	}

	/** Replaces the field's text as typing does, then presses Enter in it. */
	public static void enter(JTextComponent aoField, String asText) throws Exception {
		edt(() -> aoField.requestFocusInWindow());
		await(() -> aoField.isFocusOwner(), "the field has the focus");
		edt(() -> {
			aoField.selectAll();
			aoField.replaceSelection(asText);
			aoField.dispatchEvent(new KeyEvent(aoField, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
		});
	}

	/** A mouse press with the given click count at the point of the component. */
	public static void press(Component aoComponent, Point aoPoint, int aiClicks) throws Exception {
		edt(() -> {
			for (int iClick = 1; iClick <= aiClicks; iClick++) {
				aoComponent.dispatchEvent(new MouseEvent(aoComponent, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
					InputEvent.BUTTON1_DOWN_MASK, aoPoint.x, aoPoint.y, iClick, false, MouseEvent.BUTTON1));
				aoComponent.dispatchEvent(new MouseEvent(aoComponent, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(),
					0, aoPoint.x, aoPoint.y, iClick, false, MouseEvent.BUTTON1));
			}
		});
	}

	/** Picks the entry with this text from the list popup now shown. */
	public static void choose(String asEntry) throws Exception {
		List<JList> lLists = new ArrayList<JList>();
		await(() -> {
			lLists.clear();
			for (JList oList : all(GuiEngine.get().getSelectedWorkFrame().getLayeredPane(), JList.class))
				if (oList.isShowing() && oList.getParent().getParent().getParent() instanceof meltevel.swing.XListPopup)
					lLists.add(oList);
			return !lLists.isEmpty();
		}, "a list pops up");
		edt(() -> {
			JList oList = lLists.get(0);
			for (int iIndex = 0; iIndex < oList.getModel().getSize(); iIndex++)
				if (asEntry.equals(oList.getModel().getElementAt(iIndex)))
					oList.setSelectedIndex(iIndex);
		});
	}
}
