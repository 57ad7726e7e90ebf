/*
 * Edits a single-color preference in one text field, filtered by ColorPreferenceDocument and
 * painted in the decoded color. The preference's "background" attribute decides the role: exactly
 * "true" paints the field background, while anything else, or no attribute, paints the foreground.
 * The dropdown button opens a color popup linked to the field through a PopupSelectionHandler.
 * setPreferenceValue uses moField, so addPreferenceRow must run first.
 */
package meltevel.view.preference;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import meltevel.PreferenceNode;
import meltevel.gui.TablePanel;
import meltevel.swing.XColor;
import meltevel.swing.XColorPopup;
import meltevel.swing.XPopup;

public class ColorPreferenceType extends PreferenceType {
	private JTextField moField;

    public ColorPreferenceType(PreferenceNode aoPreference) {
        super(aoPreference);
    }

	protected void setPreferenceValue(String asValue) {
        Color oColor = XColor.decode(asValue);
		// An override stored on the field replaces the decoded color in whichever role the
		// preference uses, even when that role is foreground.
		String sOverride = (String)moField.getClientProperty("background.override");
		if (sOverride != null)
			oColor = XColor.decode(sOverride);
        boolean bBackground = "true".equals(moPreference.get("background"));
		if (!bBackground)
			moField.setForeground(oColor);
		else
			moField.setBackground(oColor);
		super.setPreferenceValue(asValue);
	}

	public void addPreferenceRow(TablePanel aoPage) {
        String sValue = getPreferenceValue();
        String sLabel = moPreference.get("label");
        Color oColor = XColor.decode(sValue);
        boolean bBackground = "true".equals(moPreference.get("background"));
        addLabel(aoPage, sLabel);
		aoPage.colspan(7);
        moField = addTextField(aoPage, sValue, true, 4);
		// Installed before setText so the stored value is filtered too: uppercase hex digits and
		// colons, at most 8 characters.
		moField.setDocument(new ColorPreferenceDocument());
		moField.setText(sValue);
		if (!bBackground) {
			moField.putClientProperty("foreground.exempt", "true");
			moField.setForeground(oColor);
		} else {
			moField.putClientProperty("background.exempt", "true");
			moField.setBackground(oColor);
		}
        JButton oButton = addIconButton(aoPage, "dropdown");
		oButton.addActionListener(new ColorPopupTriggerHandler(moField));
	}

	private class ColorPopupTriggerHandler implements ActionListener {
		private JTextComponent moField;

		public ColorPopupTriggerHandler(JTextComponent aoField) {
			moField = aoField;
		}

		public void actionPerformed(ActionEvent aoEvent) {
			XPopup oPopup = new XColorPopup();
			int iFieldWidth = moField.getWidth();
			Dimension oPreferredSize = oPopup.getPreferredSize();
			// Width is the larger of the popup's preferred width and the field width; for example,
			// 80 against 140 pixels gives 140.
			int iWidth = Math.max(oPreferredSize.width, iFieldWidth);
			PopupSelectionHandler oSelectionHandler = new PopupSelectionHandler(moField, null);
			oPopup.addPopupListener(oSelectionHandler);
			oPopup.setSize(iWidth, oPreferredSize.height);
			oPopup.show(moField, 0, moField.getSize().height);
		}
	}
}
