/*
 * Edits a preference that stores a foreground and a background color in one string.
 * addPreferenceRow builds an editable field, filtered by ColorPairPreferenceDocument, and paints
 * it in the decoded colors; setPreferenceValue repaints it whenever the value changes.
 * setPreferenceValue reads moField, so addPreferenceRow must run first.
 */
package meltevel.view.preference;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import meltevel.PreferenceNode;
import meltevel.gui.TablePanel;
import meltevel.swing.XColor;
import meltevel.swing.XPopup;

public class ColorPairPreferenceType extends PreferenceType {
	private JTextField moField;

    public ColorPairPreferenceType(PreferenceNode aoPreference) {
        super(aoPreference);
    }

	protected void setPreferenceValue(String asValue) {
		Color oForeground = XColor.decodeForeground(asValue);
		Color oBackground = XColor.decodeBackground(asValue);
		// A background.override client property on the field replaces the decoded background, so
		// the background stays fixed while the foreground still follows the value.
		String sOverride = (String)moField.getClientProperty("background.override");
		if (sOverride != null)
			oBackground = XColor.decode(sOverride);
		moField.setForeground(oForeground);
		moField.setBackground(oBackground);
		super.setPreferenceValue(asValue);
	}

	public void addPreferenceRow(TablePanel aoPage) {
        String sValue = getPreferenceValue();
        String sLabel = moPreference.get("label");
		Color oForeground = XColor.decodeForeground(sValue);
		Color oBackground = XColor.decodeBackground(sValue);
        addLabel(aoPage, sLabel);
		aoPage.colspan(7);
        moField = addTextField(aoPage, sValue, true, 4);
		// The document is installed before setText so the initial value also passes its filter:
		// uppercase hex digits and colons, at most 17 characters.
		moField.setDocument(new ColorPairPreferenceDocument());
		moField.putClientProperty("foreground.exempt", "true");
		moField.putClientProperty("background.exempt", "true");
		moField.setText(sValue);
		moField.setForeground(oForeground);
		moField.setBackground(oBackground);
        JButton oButton = addIconButton(aoPage, "dropdown");
		oButton.addActionListener(new ColorPairPopupTriggerHandler(moField));
	}

	public static class ColorPairPopupTriggerHandler implements ActionListener {
		private JTextComponent moField;

		public ColorPairPopupTriggerHandler(JTextComponent aoField) {
			moField = aoField;
		}

		public void actionPerformed(ActionEvent aoEvent) {
			new JColorChooser();
			XPopup oPopup = new XPopup();
			oPopup.setBackground(new Color(0, 0, 0, 0));
			int iFieldWidth = moField.getWidth();
			Dimension oPreferredSize = oPopup.getPreferredSize();
			// The popup is at least as wide as the field: a 150-pixel field and a preferred popup
			// width of 100 give 150. It opens just below the field's bottom edge.
			int iWidth = Math.max(oPreferredSize.width, iFieldWidth);
			oPopup.setSize(iWidth, oPreferredSize.height);
			oPopup.show(moField, 0, moField.getSize().height);
		}
	}
}
