/*
 * Adds a labelled text field for an integer preference, with a dropdown popup when an options list
 * is configured.
 */
package meltevel.view.preference;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JTextField;

import meltevel.PreferenceNode;
import meltevel.gui.TablePanel;

public class IntegerPreferenceType extends PreferenceType {

    public IntegerPreferenceType(PreferenceNode aoPreference) {
        super(aoPreference);
    }

	public void addPreferenceRow(TablePanel aoPage) {
        String sValue = getPreferenceValue();
        String sLabel = moPreference.get("label");
        // The field is editable unless the "editable" attribute is exactly "false"; a missing
        // attribute leaves it editable.
        boolean bEditable = !"false".equals(moPreference.get("editable"));
		Vector vOptions = (Vector)moPreference.getResource("options");
		Hashtable hOptionLabels = (Hashtable)moPreference.getResource("option.labels");
		Hashtable hOptionLookup = (Hashtable)moPreference.getResource("option.lookup");
		if (hOptionLabels != null) {
			// The raw value stays shown when the labels table has no entry for it.
			Object oValue = hOptionLabels.get(sValue);
			if (oValue != null)
				sValue = (String)oValue;
		}
        addLabel(aoPage, sLabel);
		aoPage.colspan(7);
        JTextField oField = addTextField(aoPage, sValue, bEditable, 4);
        // Without options the button gets the "null" icon name and no popup is attached.
        JButton oButton = addIconButton(aoPage, vOptions == null ? "null" : "dropdown");
		if (vOptions != null)
			addComboBoxPopup(oField, oButton, vOptions, hOptionLabels, hOptionLookup, sValue);
	}
}
