/*
 * Edits a font preference through three fields, name, style and size, each with a dropdown of
 * choices. Shared tables built once at class load hold, for each field, the option keys, a
 * key-to-label map for display and a label-to-key map for reading back. addPreferenceRow splits
 * the stored value with Font.decode and shows labels, while setPreferenceValue reads the fields
 * back through the lookups and joins them. setPreferenceValue needs the fields, so
 * addPreferenceRow must run first.
 */
package meltevel.view.preference;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JTextField;

import meltevel.PreferenceNode;
import meltevel.gui.TablePanel;

public class FontPreferenceType extends PreferenceType {
    private JTextField moNameField;
    private JTextField moStyleField;
    private JTextField moSizeField;
	private static final Vector mvNameOptions = new Vector();
	private static final Hashtable mhNameLabels = new Hashtable();
	private static final Hashtable mhNameLookup = new Hashtable();
	private static final Vector mvStyleOptions = new Vector();
	private static final Hashtable mhStyleLabels = new Hashtable();
	private static final Hashtable mhStyleLookup = new Hashtable();
	private static final Vector mvSizeOptions = new Vector();
	private static final Hashtable mhSizeLabels = new Hashtable();
	private static final Hashtable mhSizeLookup = new Hashtable();

	static {
		GraphicsEnvironment oEnvironment =
			GraphicsEnvironment.getLocalGraphicsEnvironment();
		String[] aFontFamilies = oEnvironment.getAvailableFontFamilyNames();
		int iCount = aFontFamilies.length;
		// Each installed family becomes a lowercase key: "Monospaced" gives key "monospaced",
		// label "Monospaced" and a lookup from "Monospaced" back to "monospaced".
		for (int iIndex = 0; iIndex < iCount; iIndex++) {
			String sFont = aFontFamilies[iIndex];
			String sKey = sFont.toLowerCase();
			mvNameOptions.add(sKey);
			mhNameLabels.put(sKey, sFont);
			mhNameLookup.put(sFont, sKey);
		}
		mvStyleOptions.add("PLAIN");
		mvStyleOptions.add("BOLD");
		mvStyleOptions.add("ITALIC");
		mvStyleOptions.add("BOLDITALIC");
		mhStyleLabels.put("PLAIN", "Plain");
		mhStyleLabels.put("BOLD", "Bold");
		mhStyleLabels.put("ITALIC", "Italic");
		mhStyleLabels.put("BOLDITALIC", "Bold Italic");
		mhStyleLookup.put("Plain", "PLAIN");
		mhStyleLookup.put("Bold", "BOLD");
		mhStyleLookup.put("Italic", "ITALIC");
		mhStyleLookup.put("Bold Italic", "BOLDITALIC");
		// Offers the even sizes from 8 to 24, nine options in all, each serving as its own label.
		for (int iIndex = 8; iIndex < 26; iIndex += 2) {
			String sSize = String.valueOf(iIndex);
			String sLabel = sSize;
			mvSizeOptions.add(sSize);
			mhSizeLabels.put(sSize, sLabel);
			mhSizeLookup.put(sLabel, sSize);
		}
	}

	public FontPreferenceType(PreferenceNode aoPreference) {
		super(aoPreference);
	}

	/**
	 * The result is built from the three fields' current texts, not from the argument. For
	 * example, name "Serif", style "Bold Italic" and size "12" give "serif-BOLDITALIC-12", the
	 * dash-separated form that Font.decode reads.
	 */
	protected void setPreferenceValue(String asValue) {
		String sName = (String)mhNameLookup.get(moNameField.getText());
		String sStyle = (String)mhStyleLookup.get(moStyleField.getText());
		String sSize = (String)mhSizeLookup.get(moSizeField.getText());
		// The size field is editable, so a typed size with no lookup entry, such as "13", is used
		// as typed.
		if (sSize == null)
			sSize = moSizeField.getText();
		super.setPreferenceValue(sName + "-" + sStyle + "-" +sSize);
	}

    public void addPreferenceRow(TablePanel aoPage) {
        String sValue = getPreferenceValue();
        String sLabel = moPreference.get("label");
		Font oFont = Font.decode(sValue);
		// If no label is found for the family, the family name is shown as it is.
		String sName = (String)mhNameLabels.get(oFont.getFamily());
		if (sName == null)
			sName = oFont.getFamily();
		String sStyle = "PLAIN";
		// Maps the font's bold and italic flags onto one of the four style keys, which is then
		// swapped for its display label.
		if (oFont.isBold() & oFont.isItalic())
			sStyle = "BOLDITALIC";
		else if (oFont.isBold())
			sStyle = "BOLD";
		else if (oFont.isItalic())
			sStyle = "ITALIC";
		sStyle = (String)mhStyleLabels.get(sStyle);
		String sSize = (String)mhSizeLabels.get(String.valueOf(oFont.getSize()));
		if (sSize == null)
			sSize = String.valueOf(oFont.getSize());
	    addLabel(aoPage, sLabel);
		moNameField = addTextField(aoPage, sName, false, 2);
		JButton oNameButton = addIconButton(aoPage, "dropdown");
		addComboBoxPopup(moNameField, oNameButton, mvNameOptions,
			mhNameLabels, mhNameLookup, sName, 10);
		moStyleField = addTextField(aoPage, sStyle, false, 1);
		JButton oStyleButton = addIconButton(aoPage, "dropdown");
		addComboBoxPopup(moStyleField, oStyleButton, mvStyleOptions,
			mhStyleLabels, mhStyleLookup, sStyle);
		moSizeField = addTextField(aoPage, sSize, true, 1);
		JButton oSizeButton = addIconButton(aoPage, "dropdown");
		addComboBoxPopup(moSizeField, oSizeButton, mvSizeOptions,
			mhSizeLabels, mhSizeLookup, sSize);
	}
}
