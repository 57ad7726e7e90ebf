/*
 * Builds one preference-page row for editing a shortcut: a label, a text field showing the
 * shortcut's display text, and a button that starts capture. Pressing the button clears the field,
 * adds the handler as a focus listener and asks for focus. Once focus arrives, the handler
 * registers itself with the shared shortcut grabber. Typed shortcuts are only previewed in the
 * field. Accepting stores the value, and cancelling restores the stored value. The field is
 * created in addPreferenceRow, so that must run before setPreferenceValue is called.
 */
package meltevel.view.preference;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import meltevel.MainEngine;
import meltevel.PreferenceNode;
import meltevel.gui.ShortcutGrabber;
import meltevel.gui.ShortcutListener;
import meltevel.gui.TablePanel;
import meltevel.swing.XAction;

public class KeymapPreferenceType extends PreferenceType
{
	private JTextField moField;

	public KeymapPreferenceType(PreferenceNode aoPreference)
	{
		super(aoPreference);
	}

	/**
	 * Updates the visible text before storing, so field and stored value stay in step; needs
	 * moField, which addPreferenceRow creates.
	 */
	protected void setPreferenceValue(String asValue)
	{
		moField.setText(XAction.getShortcutDisplayText(asValue));
		super.setPreferenceValue(asValue);
	}

	public void addPreferenceRow(TablePanel aoPage)
	{
		String sValue = getPreferenceValue();
		String sLabel = moPreference.get("label");
		Vector vOptions = (Vector) moPreference.getResource("options");
		Hashtable hOptionLabels = (Hashtable) moPreference.getResource("option.labels");
		Hashtable hOptionLookup = (Hashtable) moPreference.getResource("option.lookup");

		// With an option-label table, the stored value is swapped for its label before display; a
		// value that has no label becomes null here.
		if (hOptionLabels != null)
		{
			sValue = (String) hOptionLabels.get(sValue);
		}

		// add row layout
		addLabel(aoPage, sLabel);
		aoPage.colspan(7);
		moField = addTextField(aoPage, XAction.getShortcutDisplayText(sValue), false, 4);
		JButton oButton = addIconButton(aoPage, "keymap");
		oButton.addActionListener(new KeymapTriggerHandler(moField));
	}

	private class KeymapTriggerHandler implements ActionListener, ShortcutListener, FocusListener
	{
		/**
		 * Looked up once, when addPreferenceRow builds this handler, so the row keeps the grabber
		 * registered at that moment.
		 */
		private ShortcutGrabber moGrabber = (ShortcutGrabber)
			MainEngine.get().getResource("shortcut.grabber");

		private JTextComponent moField;

		public KeymapTriggerHandler(JTextComponent aoField)
		{
			moField = aoField;
		}

		public void actionPerformed(ActionEvent aoEvent)
		{
			moField.setText("");
			// Focus is the trigger for grabbing: focusGained hands this handler to the grabber.
			// The listener is removed again on accept or cancel, so later focus on the field does
			// not restart capture.
			moField.addFocusListener(this);
			moField.requestFocusInWindow();
		}

		public void shortcutTyped(String asShortcut)
		{
			moField.setText(XAction.getShortcutDisplayText(asShortcut));
		}

		public void shortcutAccept(String asShortcut)
		{
			// A null shortcut is stored as an empty string.
			setPreferenceValue(asShortcut != null ? asShortcut : "");
			moField.removeFocusListener(this);
		}

		public void shortcutCancel(String asShortcut)
		{
			// Reverts the preview to the display text of the value still stored.
			moField.setText(XAction.getShortcutDisplayText(getPreferenceValue()));
			moField.removeFocusListener(this);
		}

		public void focusGained(FocusEvent aoEvent)
		{
			moGrabber.setListener(this);
		}

		public void focusLost(FocusEvent aoEvent)
		{
			// Leaving the field during capture abandons it through the grabber.
			moGrabber.cancelShortcut();
		}
	}
}
