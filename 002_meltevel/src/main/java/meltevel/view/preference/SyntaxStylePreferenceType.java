/*
 * Shows a syntax style stored as "colors-STYLE". The part before the first dash is decoded by
 * XColor into foreground and background colours, and the part after it gives the font style. The
 * row has a colours field drawn in those colours with a colour-pair popup, and a read-only style
 * field with a Plain, Bold, Italic or Bold Italic popup. An edit through either field rebuilds the
 * whole value from both fields, restyles the colours field and stores the result.
 */
package meltevel.view.preference;

import java.awt.Color;
import java.awt.Font;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JTextField;

import meltevel.PreferenceNode;
import meltevel.gui.TablePanel;
import meltevel.swing.XColor;

public class SyntaxStylePreferenceType extends PreferenceType {

	/**
	 * Both fields are set by addPreferenceRow; setPreferenceValue reads them, so it can only run
	 * after the row is built.
	 */
	private JTextField moField;
	private JTextField moStyleField;

	/**
	 * Shared by all instances: the internal style names, their display labels, and the reverse map
	 * from label back to name.
	 */
	private static final Vector mvStyleOptions = new Vector();
	private static final Hashtable mhStyleLabels = new Hashtable();
	private static final Hashtable mhStyleLookup = new Hashtable();
	static {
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
	}

	public SyntaxStylePreferenceType(
		PreferenceNode aoPreference
	) {
		super(aoPreference);
	}

	/**
	 * Ignores its argument and rebuilds the value from both fields, so colours text "C" with style
	 * "Bold Italic" stores "C-BOLDITALIC".
	 */
	protected void setPreferenceValue(String asValue) {

		String sColors = moField.getText();
		String sStyle = (String)mhStyleLookup.get(moStyleField.getText());
		String sValue = sColors + '-' + sStyle;	// build dash-delimited string

		Color oForeground = decodeForeground(sValue);
		Color oBackground = decodeBackground(sValue);
		int iFontStyle = decodeFontStyle(sValue);

		// A background override changes only how the field looks, not the value stored.
		String sOverride = (String)moField.getClientProperty("background.override");
		if (sOverride != null) {
			oBackground = XColor.decode(sOverride);
		}

		moField.setForeground(oForeground);
		moField.setBackground(oBackground);
		moField.setFont(moField.getFont().deriveFont(iFontStyle));

		super.setPreferenceValue(sValue);
	}

	public void addPreferenceRow(
		TablePanel aoPage
	) {

		String sValue = getPreferenceValue();
		String sLabel = moPreference.get("label");

		Color oForeground = decodeForeground(sValue);
		Color oBackground = decodeBackground(sValue);
		int iFontStyle = decodeFontStyle(sValue);

		String sStyle = "PLAIN";
		// BOLD and ITALIC are separate bits, so their sum equals BOLD|ITALIC, the value
		// decodeFontStyle returns for "BOLDITALIC".
		if (iFontStyle == Font.ITALIC + Font.BOLD)
			sStyle = "BOLDITALIC";
		else
		if (iFontStyle == Font.BOLD)
			sStyle = "BOLD";
		else
		if (iFontStyle == Font.ITALIC)
			sStyle = "ITALIC";

		// The style field shows display labels, so the internal name is mapped to its label here.
		sStyle = (String)mhStyleLabels.get(sStyle);

		addLabel(aoPage, sLabel);

		aoPage.colspan(5);
		moField = addTextField(aoPage, sValue, true, 4);
		moField.setDocument(new ColorPairPreferenceDocument());
		moField.putClientProperty("foreground.exempt", "true");
		moField.putClientProperty("background.exempt", "true");
		// Sets the text again because the document was replaced just before.
		moField.setText(sValue);
		moField.setForeground(oForeground);
		moField.setBackground(oBackground);
		moField.setFont(moField.getFont().deriveFont(iFontStyle));

		JButton oButton = addIconButton(aoPage, "dropdown");

		// Reuses the colour-pair popup trigger from ColorPairPreferenceType on this field.
		oButton.addActionListener(
			new ColorPairPreferenceType.ColorPairPopupTriggerHandler(moField)
		);

		moStyleField = addTextField(aoPage, sStyle, false, 1);
		JButton oStyleButton = addIconButton(aoPage, "dropdown");
		addComboBoxPopup(
			moStyleField, oStyleButton,
			mvStyleOptions,
			mhStyleLabels, mhStyleLookup,
			sStyle
		);

	}

	/**
	 * Decodes only the text before the first dash, or the whole string when there is no dash. For
	 * "C-BOLD" this decodes "C".
	 */
	public static final Color decodeForeground(
		String asValue
	) {

		Color oColor = Color.BLACK;

		int iIndex = asValue.indexOf('-');
		if (iIndex >= 0) {
			oColor = XColor.decodeForeground(asValue.substring(0, iIndex));
		}
		else
			oColor = XColor.decodeForeground(asValue);

		return oColor;
	}

	public static final Color decodeBackground(
		String asValue
	) {

		Color oColor = Color.BLACK;

		int iIndex = asValue.indexOf('-');
		if (iIndex >= 0)
			oColor = XColor.decodeBackground(asValue.substring(0, iIndex));
		else
			oColor = XColor.decodeBackground(asValue);

		return oColor;
	}

	/**
	 * Checks the part after the first dash for the substrings BOLD and ITALIC, so "BOLDITALIC"
	 * yields BOLD|ITALIC. "PLAIN", or a value with no dash, yields PLAIN.
	 */
	public static final int decodeFontStyle(
		String asValue
	) {
		int iFontStyle = Font.PLAIN;	// defaults to plain

		int iIndex = asValue.indexOf('-');
		if (iIndex < 0) {
			return iFontStyle;	// failed to find style qualifier
		}
		String sFontStyle = asValue.substring(iIndex + 1);	// starts at 1 to begin after '-'

		if (sFontStyle.indexOf("BOLD") >= 0)
			iFontStyle = iFontStyle | Font.BOLD;

		if (sFontStyle.indexOf("ITALIC") >= 0)
			iFontStyle = iFontStyle | Font.ITALIC;

		return iFontStyle;
	}
}
