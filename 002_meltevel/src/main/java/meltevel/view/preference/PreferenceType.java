/*
 * Builds one labelled row per stored preference on a TablePanel page and writes edits back to
 * java.util.prefs storage. Each value lives in the Preferences node named by the PreferenceNode's
 * "path" resource, under the key from its "name" resource, and falls back to the node's "default"
 * entry. Subclasses fill a row by calling addLabel first, because it starts a new table row, then
 * addTextField and addIconButton in the order the cells should appear. Editable fields store their
 * text when focus is lost or Enter is pressed. Icon buttons can open a list popup; the chosen
 * entry is written into the field and stored, mapped through a lookup table when one is given.
 */
package meltevel.view.preference;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.text.JTextComponent;

import meltevel.PreferenceEngine;
import meltevel.PreferenceNode;
import meltevel.gui.IconCache;
import meltevel.gui.TablePanel;
import meltevel.swing.XButton;
import meltevel.swing.XColor;
import meltevel.swing.XLabel;
import meltevel.swing.XListPopup;
import meltevel.swing.XPopup;
import meltevel.swing.XTextField;
import meltevel.swing.event.PopupEvent;
import meltevel.swing.event.PopupListener;

public abstract class PreferenceType {

	protected String NOT_DEFINED = "NOT DEFINED";

	/**
	 * Describes the setting shown: it supplies path, name, default, label, override and other
	 * attributes read by this class and its subclasses.
	 */
	protected PreferenceNode moPreference = null;

	protected PreferenceType(
		PreferenceNode aoPreference
	) {
		moPreference = aoPreference;
	}

	public abstract void addPreferenceRow(TablePanel aoPage);

	/**
	 * Both popup selection and the accept handler call this method, so a subclass override (as in
	 * the syntax style row) also applies to their edits. A null value raises NullPointerException
	 * naming the preference.
	 */
	protected void setPreferenceValue(
		String asValue
	) {

		String sPath = (String)moPreference.getResource("path");
		String sName = (String)moPreference.getResource("name");

		Preferences oPreferences = PreferenceEngine.get().getPreferences(sPath);
		if (asValue == null)
			throw new NullPointerException("Preference values should not be null: " + sName);
		oPreferences.put(sName, asValue == null ? "" : asValue);
	}

	/**
	 * Returns the stored string, or the node's "default" attribute when the key has never been
	 * stored.
	 */
	protected String getPreferenceValue() {

		String sPath = (String)moPreference.getResource("path");
		String sName = (String)moPreference.getResource("name");

		Preferences oPreferences = PreferenceEngine.get().getPreferences(sPath);
		return oPreferences.get(sName, moPreference.get("default"));
	}

	/**
	 * Calls row() and resets the width to 1, so it must be the first cell added for each
	 * preference.
	 */
	protected JLabel addLabel(
		TablePanel aoPage,
		String asLabel
	) {

		XLabel oLabel = new XLabel(asLabel);
		oLabel.setBackground(XColor.CLEAR);

		aoPage.row();
		aoPage.width(1);	// reset width to 1
		aoPage.add(oLabel);

		return oLabel;
	}

	/**
	 * The width argument applies to this field's cell only. The returned field can be restyled or
	 * have its document replaced by the caller.
	 */
	protected JTextField addTextField(
		TablePanel aoPage,
		String asValue,
		boolean abEditable,
		int aiWidth
	) {

		XTextField oField = new XTextField(1);
		oField.setText(asValue);
		oField.setEditable(abEditable);
		oField.setDisabledTextColor(oField.getForeground());	// fit to style

		// An override must be written as "key:value", with the colon present. Only the
		// "background" key is recognised; its value is kept as the client property
		// "background.override" for subclasses to read.
		String sOverride = moPreference.get("override");
		if (sOverride != null) {
			StringTokenizer oTokenizer = new StringTokenizer(sOverride, ":");
			String sKey = oTokenizer.nextToken();
			String sValue = oTokenizer.nextToken();
			if ("background".equals(sKey))
				oField.putClientProperty("background.override", sValue);
		}

		// Read-only fields get no accept handler, so their value changes only through a popup
		// selection.
		if (abEditable) {
			TextFieldAcceptHandler oAcceptHandler = new TextFieldAcceptHandler(this, oField);
			oField.addFocusListener(oAcceptHandler);
			oField.addKeyListener(oAcceptHandler);
		}

		aoPage.width(aiWidth);
		aoPage.add(oField);

		return oField;
	}

	/**
	 * Adds a zero-width cell holding a 16-pixel icon. The pressed icon is a filtered copy, and
	 * border, margin, focus paint and fill are all removed so only the icon shows.
	 */
	protected JButton addIconButton(
		TablePanel aoPage,
		String asIcon
	) {

		XButton oButton = new XButton(IconCache.getIcon(asIcon, 16));
		oButton.setPressedIcon(IconCache.filterIcon(oButton.getIcon(), IconCache.PRESSED_FILTER, 16));
		oButton.setBorder(new EmptyBorder(0, 0, 0, 0));
		oButton.setMargin(new Insets(0, 0, 0, 0));
		oButton.setFocusPainted(false);
		oButton.setContentAreaFilled(false);
		oButton.setOpaque(false);
		oButton.setBackground(XColor.CLEAR);

		aoPage.width(0);
		aoPage.add(oButton);

		return oButton;
	}

	protected void addComboBoxPopup(
		JTextField aoField,
		JButton aoTrigger,
		Vector avOptions,
		Object aoSelected
	) {
		addComboBoxPopup(aoField, aoTrigger, avOptions, null, null, aoSelected);
	}

	protected void addComboBoxPopup(
		JTextField aoField,
		JButton aoTrigger,
		Vector avOptions,
		Hashtable ahLabels,
		Hashtable ahLookup,
		Object aoSelected
	) {
		addComboBoxPopup(aoField, aoTrigger, avOptions, ahLabels, ahLookup, aoSelected, 0);
	}

	/**
	 * With null options no listener is attached, and the button does nothing when clicked.
	 */
	protected void addComboBoxPopup(
		JTextField aoField,
		JButton aoTrigger,
		Vector avOptions,
		Hashtable ahLabels,
		Hashtable ahLookup,
		Object aoSelected,
		int aiMaxRows
	) {

		if (avOptions == null) {
			return;
		}

		ListPopupTriggerHandler oTriggerHandler = new ListPopupTriggerHandler(
			aoField, avOptions, ahLabels, ahLookup, aoSelected, aiMaxRows
		);
		aoTrigger.addActionListener(oTriggerHandler);
	}

	/**
	 * Builds a fresh popup on every click, so it always picks up the field's current colours and
	 * width.
	 */
	private class ListPopupTriggerHandler implements ActionListener {
		private JTextComponent moField;
		private Vector mvOptions;
		private Hashtable mhLabels;
		private Hashtable mhLookup;
		private Object moSelected;
		private int miMaxRows;
		public ListPopupTriggerHandler(
			JTextComponent aoField,
			Vector avOptions,
			Hashtable ahLabels,
			Hashtable ahLookup,
			Object aoSelected,
			int aiMaxRows
		) {
			moField = aoField;
			mvOptions = avOptions;
			mhLabels = ahLabels;
			mhLookup = ahLookup;
			moSelected = aoSelected;
			miMaxRows = aiMaxRows;
		}
		public void actionPerformed(ActionEvent aoEvent) {

			XListPopup oPopup = new XListPopup();
			// The row limit passed through the shorter overloads is 0.
			oPopup.setMaximumRowCount(miMaxRows);
			oPopup.setForeground(moField.getForeground());	// match field color
			oPopup.setBackground(moField.getBackground());	// match field color

			int iCount = mvOptions.size();
			for (int iIndex = 0; iIndex < iCount; iIndex++) {
				Object oOption = mvOptions.get(iIndex);

				boolean bSelected = oOption.equals(moSelected);
				String sLabel = oOption.toString();
				// When a labels table is given, the displayed text is the label mapped from the
				// option rather than the option's own string.
				if (mhLabels != null) sLabel = (String)mhLabels.get(oOption);
				oPopup.add(sLabel);
			}

			// size popup at least as wide as the field
			int iFieldWidth = moField.getWidth();
			Dimension oPreferredSize = oPopup.getPreferredSize();
			int iWidth = Math.max(oPreferredSize.width, iFieldWidth);

			// create selection handler
			PopupSelectionHandler oSelectionHandler = new PopupSelectionHandler(moField, mhLookup);
			// A new selection handler is made for each popup shown; it detaches itself after the
			// first selection.
			oPopup.addPopupListener(oSelectionHandler);

			oPopup.setSize(iWidth, oPreferredSize.height);
			// Anchored at the field's left edge, directly below it.
			oPopup.show(moField, 0, moField.getSize().height);
		}
	}

	protected class PopupSelectionHandler implements PopupListener {

		private JTextComponent moField;
		private Hashtable mhLookup;

		public PopupSelectionHandler(JTextComponent aoField, Hashtable ahLookup) {
			moField = aoField;
			mhLookup = ahLookup;
		}
		public void selectionMade(PopupEvent aoEvent) {
			((XPopup)aoEvent.getSource()).removePopupListener(this);

			// A Color selection is turned into text with XColor.encode; any other selection uses
			// its toString.
			Object oSelection = aoEvent.getSelection();

			String sValue = null;
			if (oSelection instanceof Color) {
				sValue = XColor.encode((Color)oSelection);
			}
			else {
				sValue = oSelection.toString();
			}

			moField.setText(sValue);

			// The stored value is the lookup entry for the displayed text, for example "Bold
			// Italic" maps to "BOLDITALIC". Without a lookup table the displayed text itself is
			// stored.
			setPreferenceValue(mhLookup != null ? (String)mhLookup.get(sValue) : sValue);

		}
	}

	// stores the field text as the preference value on focus loss or enter
	private static class TextFieldAcceptHandler extends KeyAdapter implements FocusListener {
		private JTextField moField;
		private final PreferenceType moType;
		public TextFieldAcceptHandler(PreferenceType aoType, JTextField aoField) {
			moType = aoType;
			moField = aoField;
		}
		public void focusGained(FocusEvent aoEvent) { }
		/**
		 * Together with Enter, this can store the same text twice, once on Enter and again when
		 * the field loses focus.
		 */
		public void focusLost(FocusEvent aoEvent) {
			moType.setPreferenceValue(moField.getText());
		}
		public void keyPressed(KeyEvent aoEvent) {
			if (aoEvent.getKeyCode() == KeyEvent.VK_ENTER) {
				moType.setPreferenceValue(moField.getText());
			}
		}
	}
}
