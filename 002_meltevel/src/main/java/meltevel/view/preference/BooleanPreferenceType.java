/*
 * Adds one labelled row with a read-only text field and a dropdown button that opens a choice
 * popup for the preference.
 */
package meltevel.view.preference;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JTextField;

import meltevel.PreferenceNode;
import meltevel.gui.TablePanel;

public class BooleanPreferenceType extends PreferenceType {

    public BooleanPreferenceType(PreferenceNode aoPreference) {
        super(aoPreference);
    }

	public void addPreferenceRow(TablePanel aoPage) {
        String sLabel = moPreference.get("label");
        String sValue = getPreferenceValue();
		Vector vOptions = (Vector)moPreference.getResource("options");
		// Without an options resource, the choices default to the strings "false" and "true".
		if (vOptions == null) {
			vOptions = new Vector();
			vOptions.add("false");
			vOptions.add("true");
		}
		Hashtable hOptionLabels = (Hashtable)moPreference.getResource("option.labels");
		Hashtable hOptionLookup = (Hashtable)moPreference.getResource("option.lookup");
		// When a labels table is configured, the field shows the label for the stored value
		// instead of the raw value.
		if (hOptionLabels != null)
			sValue = (String)hOptionLabels.get(sValue);
        addLabel(aoPage, sLabel);
		aoPage.colspan(7);
        JTextField oField = addTextField(aoPage, sValue, false, 4);
        JButton oButton = addIconButton(aoPage, "dropdown");
		if (vOptions != null)
			addComboBoxPopup(oField, oButton, vOptions, hOptionLabels, hOptionLookup, sValue);
	}
}
