/*
 * Builds one preference-page row for a single keystroke: a label, a text field with the
 * keystroke's display text, and a capture button. Pressing the button clears the field and
 * registers the handler with the shared keystroke grabber. From then on, each key press the
 * grabber delivers is encoded and stored through setPreferenceValue, which also refreshes the
 * field. Unlike the shortcut row, there is no accept or cancel step.
 */
package meltevel.view.preference;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import meltevel.MainEngine;
import meltevel.PreferenceNode;
import meltevel.gui.KeystrokeGrabber;
import meltevel.gui.TablePanel;
import meltevel.swing.XAction;

public class KeystrokePreferenceType extends PreferenceType
{
	private JTextField moField;

	public KeystrokePreferenceType(PreferenceNode aoPreference)
	{
		super(aoPreference);
	}

	/**
	 * Refreshes the field from the raw value before storing it; requires addPreferenceRow to have
	 * created moField.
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

		// Stored value is replaced by its option label when a label table exists; an unlabelled
		// value becomes null.
		if (hOptionLabels != null)
		{
			sValue = (String) hOptionLabels.get(sValue);
		}

		// add row layout
		addLabel(aoPage, sLabel);
		aoPage.colspan(7);
		moField = addTextField(aoPage, XAction.getShortcutDisplayText(sValue), false, 4);
		JButton oButton = addIconButton(aoPage, "keystroke");
		oButton.addActionListener(new KeymapTriggerHandler(moField));
	}

	private class KeymapTriggerHandler implements ActionListener, KeyListener
	{
		private JTextComponent moField;

		public KeymapTriggerHandler(JTextComponent aoField)
		{
			moField = aoField;
		}

		public void actionPerformed(ActionEvent aoEvent)
		{
			moField.setText("");
			// Fetched on every button press, so each capture uses whatever grabber is registered
			// at that time.
			KeystrokeGrabber oGrabber = (KeystrokeGrabber)
				MainEngine.get().getResource("keystroke.grabber");
			oGrabber.setListener(this);
		}

		public void keyPressed(KeyEvent aoEvent)
		{
			// Every press overwrites the previous value, so the last key delivered wins; release
			// and typed events are ignored.
			setPreferenceValue(XAction.encodeKeyEvent(aoEvent));
		}

		public void keyReleased(KeyEvent aoEvent)
		{
			// do nothing
		}

		public void keyTyped(KeyEvent aoEvent)
		{
			// do nothing
		}
	}
}
