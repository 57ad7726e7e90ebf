/*
 * Hosts a terminal inside a work view: a Terminal supplies the VDU display, which fills the
 * centre, with a vertical scrollbar it drives on the east side, and a ProcessShell is attached to
 * the terminal. Across the view lifecycle, deallocate destroys the shell and clears the field, and
 * allocate builds a new shell when it finds the field null. display and conceal add and remove the
 * pane listener, and select moves keyboard focus to the display. Colours follow the "default" key
 * of the "/program/workarea" preference node. A static block registers a class-wide message
 * listener for ProgramStart.
 */
package meltevel.view.terminal;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.JScrollBar;
import javax.swing.JViewport;

import meltevel.GuiEngine;
import meltevel.PreferenceEngine;
import meltevel.WorkArea;
import meltevel.WorkFrame;
import meltevel.WorkPane;
import meltevel.WorkView;
import meltevel.WorkViewException;
import meltevel.bus.Message;
import meltevel.bus.MessageBus;
import meltevel.bus.MessageListener;
import meltevel.gui.IconCache;
import meltevel.swing.XColor;
import meltevel.viewarea.ViewPaneAdapter;
import meltevel.viewarea.ViewPaneEvent;

/**
A terminal view.
<p />
 */
public class TerminalView extends WorkView {

	/**
	 * The terminal's own display, taken from it after creation; foreground colour changes are
	 * forwarded here as well as to the panel.
	 */
	private VDU moDisplay;
	private Terminal moTerminal;
	/**
	 * Non-null while the view is allocated; deallocate sets it to null, and allocate relies on
	 * that to know a fresh shell is needed.
	 */
	private ProcessShell moShell;
	private JViewport moViewport;
	private ViewPaneHandler moViewPaneHandler;
	private MessageHandler moMessageHandler;
	private ShowActionHandler moShowActionHandler;
	/**
	 * Instance initializers run before the constructor body, so the handler already exists, and is
	 * already listening on its preference node, when the constructor calls init at its end.
	 */
	protected PreferenceChangeHandler moPreferenceChangeHandler = new PreferenceChangeHandler();

	private static Class oProgramStartClass;

	static {
		ClassMessageHandler oMessageHandler = new ClassMessageHandler();
		// The ternary caches the loaded class in the static field so it is looked up once; if the
		// class is absent, loadClass throws NoClassDefFoundError and class initialization fails.
		MessageBus.registerListener(oMessageHandler, (oProgramStartClass == null) ? (oProgramStartClass = loadClass("meltevel.message.ProgramStart")) : oProgramStartClass);
	}

	public TerminalView() {
		super();

		moViewPaneHandler = new ViewPaneHandler();
		moShowActionHandler = new ShowActionHandler(this);

		setIcon(IconCache.getIcon("terminal"));
		setTitle("Terminal");

		setBackground(XColor.CLEAR);

		Terminal oTerminal = moTerminal = new Terminal();

		moDisplay = oTerminal.getDisplay();

		JScrollBar oScrollBar = new JScrollBar(JScrollBar.VERTICAL);

		// The scrollbar is handed to the display, which scrolls with it, and is laid out
		// separately on the east edge below.
		moDisplay.setScrollbar(oScrollBar);

		oTerminal.setShell(moShell = new ProcessShell());

		setLayout(new BorderLayout());

		add(moDisplay, BorderLayout.CENTER);
		add(oScrollBar, BorderLayout.EAST);

		// Runs last so that any colour callback triggered for the "default" key finds moDisplay
		// already assigned.
		moPreferenceChangeHandler.init();
	}

	public void allocate() throws WorkViewException {
		// A view taken again from the pool gets a new shell for the one its close ended.
		if (moShell == null) {
			moTerminal.setShell(moShell = new ProcessShell());
		}
	}

	public void display() throws WorkViewException {
		// Each display adds the pane handler and each conceal removes it, so the two calls must
		// stay paired to avoid duplicate registrations.
		getWorkPane().addViewPaneListener(moViewPaneHandler);
		repaint();
	}

	/**
	This method is called whenever the view is concealed from the pane.
	<p />
	@throws WorkViewException if there was a problem concealing the view from the pane.
	*/
	public void conceal() throws WorkViewException {
		getWorkPane().removeViewPaneListener(moViewPaneHandler);
	}

	/**
	This method is called whenever the view is selected by the pane.
	<p />
	@throws WorkViewException if there was a problem selecting the view in the pane.
	*/
	public void select() throws WorkViewException {
		if (moDisplay != null) {
			moDisplay.requestFocus();
		}
	}

	public void unselect() throws WorkViewException {
	}

	public void deallocate() throws WorkViewException {
		// Destroys the running shell and drops the reference, leaving allocate to attach a new
		// ProcessShell before the view is used again.
		moShell.destroy();
		moShell = null;
	}

	public void setForeground(Color aoColor) {
		super.setForeground(aoColor);

		// Guards calls that arrive before the constructor has assigned moDisplay, when the field
		// is still null.
		if (moDisplay != null) {
			moDisplay.setForeground(aoColor);
		}
	}

	public void setBackground(Color aoColor) {
		super.setBackground(aoColor);
	}

	public void setDropTarget(DropTarget aoDropTarget) {
	}

	/**
	 * Turns the checked ClassNotFoundException into an unchecked error so it can be used inside a
	 * static initializer expression.
	 */
	static Class loadClass(String asClassName) {
		try {
			return Class.forName(asClassName);
		} catch (java.lang.ClassNotFoundException oException) {
			throw new NoClassDefFoundError(oException.getMessage());
		}
	}

	protected class PreferenceChangeHandler implements PreferenceChangeListener {

		private Preferences moWorkareaPreferences;

		public PreferenceChangeHandler() {
			super();

			moWorkareaPreferences = PreferenceEngine.get().getPreferences("/program/workarea");
			moWorkareaPreferences.addPreferenceChangeListener(this);
		}

		public void init() {
			PreferenceEngine.get().initPreference(moWorkareaPreferences, "default", this);
		}

		public void preferenceChange(PreferenceChangeEvent aoEvent) {
			Preferences oPreferences = aoEvent.getNode();
			oPreferences.absolutePath();
			String sKey = aoEvent.getKey();
			String sValue = aoEvent.getNewValue();

			// Events are matched by node identity, so changes on any other preference node are
			// ignored; only the "default" key acts, and its single value is decoded twice, once
			// for the foreground and once for the background.
			if (oPreferences == moWorkareaPreferences ) {
				if ("default".equals(sKey)) {
					setForeground(XColor.decodeForeground(sValue));
					setBackground(XColor.decodeBackground(sValue));
				}
			}
		}
	}

	/*
	Listens for messages that this programs class may be interested in.
	<p />
	*/
	private static class ClassMessageHandler implements MessageListener {

		public ClassMessageHandler() {
			super();
		}

		public void messageReceived(Message aoMessage) {
		}

	}

	/**
	Listens for messages that this program instance is interested in.
	<p />
	*/
	private class MessageHandler implements MessageListener {

		public MessageHandler() {
			super();
		}

		public void messageReceived(Message aoMessage) {
		}

	}

	private class ViewPaneHandler extends ViewPaneAdapter {

		public ViewPaneHandler() {
		}

		public void paneClosed(ViewPaneEvent aoEvent) {
		}

	}

	private static class ShowActionHandler extends AbstractAction {

		private final TerminalView moTerminalView;

		private ShowActionHandler(TerminalView aoTerminalView) {
			super();

			moTerminalView = aoTerminalView;
		}

		public void actionPerformed(ActionEvent aoEvent) {
			// Walks from the selected frame to its selected area and then its selected pane,
			// pushes this terminal onto that pane, then asks for focus so typing goes to it.
			WorkFrame oWorkFrame = GuiEngine.get().getSelectedWorkFrame();
			WorkArea oWorkArea = oWorkFrame.getSelectedWorkArea();
			WorkPane oWorkPane = oWorkArea.getSelectedWorkPane();

			oWorkPane.push(moTerminalView);

			moTerminalView.requestFocusInWindow();
		}

	}

}
