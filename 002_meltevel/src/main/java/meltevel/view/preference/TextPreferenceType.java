/*
 * Shows a general text preference as a label, a text field and an icon button. The field is
 * editable unless the "editable" attribute is "false". If the node has an "options" resource, the
 * button opens a list popup built from it. The stored value is displayed through "option.labels",
 * and a chosen label is mapped back through "option.lookup" before it is stored.
 */
package meltevel.view.preference;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JTextField;

import meltevel.PreferenceNode;
import meltevel.gui.TablePanel;

public class TextPreferenceType extends PreferenceType {
	public TextPreferenceType(
		PreferenceNode aoPreference
	) {
		super(aoPreference);
	}
	public void addPreferenceRow(TablePanel aoPage) {

		String sValue = getPreferenceValue();
		String sLabel = moPreference.get("label");
		// Any other value, including a missing attribute, leaves the field editable.
		boolean bEditable = !"false".equals(moPreference.get("editable"));

		Vector vOptions = (Vector)moPreference.getResource("options");
		Hashtable hOptionLabels = (Hashtable)moPreference.getResource("option.labels");
		Hashtable hOptionLookup = (Hashtable)moPreference.getResource("option.lookup");

		// If a label table exists but has no entry for the stored value, the raw value is shown.
		if (hOptionLabels != null) {
			Object oValue = hOptionLabels.get(sValue);
			if (oValue != null) sValue = (String)oValue;
		}

		addLabel(aoPage, sLabel);

		aoPage.colspan(7);
		JTextField oField = addTextField(aoPage, sValue, bEditable, 4);

		// Without options the button gets the "null" icon name and no listener.
		JButton oButton = addIconButton(aoPage, vOptions == null ? "null" : "dropdown");

		if (vOptions != null) {
			addComboBoxPopup(
				oField, oButton, vOptions,
				hOptionLabels, hOptionLookup,
				sValue
			);
		}
	}
}
