/*
 * Shows a preference that names a resource, as an editable text field followed by an "open" icon
 * button. Clicking the button fetches the shared resource view from WorkViewEngine, preselects the
 * resource built from the stored value, and opens its dialog with the same handler registered as a
 * listener. On "accept.selection" the chosen resource's string goes into the field and the
 * preference. On either accept or cancel the handler detaches itself and returns the view to
 * WorkViewEngine.
 */
package meltevel.view.preference;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import meltevel.PreferenceNode;
import meltevel.ResourceEngine;
import meltevel.WorkViewEngine;
import meltevel.gui.TablePanel;
import meltevel.resource.Resource;
import meltevel.view.resource.ResourceView;

public class ResourcePreferenceType extends PreferenceType {

	/**
	 * Gives the button a command of its own, so the one handler can tell the button's click apart
	 * from the dialog's accept and cancel events.
	 */
	public static final String SELECT_RESOURCE = "select.resource";

	public ResourcePreferenceType(
		PreferenceNode aoPreference
	) {
		super(aoPreference);
	}

	public void addPreferenceRow(
		TablePanel aoPage
	) {

		String sValue = getPreferenceValue();
		String sLabel = moPreference.get("label");

		addLabel(aoPage, sLabel);

		// The label takes one column, the field four with colspan 7, and the icon button comes
		// last.
		aoPage.colspan(7);
		JTextField oField = addTextField(aoPage, sValue, true, 4);

		JButton oButton = addIconButton(aoPage, "open");

		oButton.setActionCommand(SELECT_RESOURCE);

		ResourceTriggerHandler oTriggerHandler = new ResourceTriggerHandler(oField);
		oButton.addActionListener(oTriggerHandler);
	}

	/**
	 * Serves as listener both for the button and, while the dialog is open, for the resource view.
	 */
	private class ResourceTriggerHandler implements ActionListener {

		private JTextComponent moField;

		public ResourceTriggerHandler(
			JTextComponent aoField
		) {
			moField = aoField;
		}
		public void actionPerformed(
			ActionEvent aoEvent
		) {
			if (aoEvent.getActionCommand() == SELECT_RESOURCE) {

				// The preselection comes from the stored value, not from whatever is currently
				// typed in the field.
				String sValue = getPreferenceValue();
				Resource oResource = ResourceEngine.get().createResource(sValue);

				ResourceView oResourceView = (ResourceView)WorkViewEngine.get().getView("meltevel.view.resource.ResourceView");
				oResourceView.addActionListener(this);
				oResourceView.setSelectedResource(oResource);
				oResourceView.showOpenDialog();
			}
			else
			if (aoEvent.getActionCommand() == "accept.selection") {
				ResourceView oResourceView = (ResourceView)aoEvent.getSource();
				// Detaching before the view is returned means later users of that view do not
				// notify this handler.
				oResourceView.removeActionListener(this);
				Resource oResource = oResourceView.getSelectedResource();
				WorkViewEngine.get().returnView(oResourceView);
				String sValue = oResource.toString();
				moField.setText(sValue);
				setPreferenceValue(sValue);
			}
			else
			if (aoEvent.getActionCommand() == "cancel.selection") {
				ResourceView oResourceView = (ResourceView)aoEvent.getSource();
				oResourceView.removeActionListener(this);
				WorkViewEngine.get().returnView(oResourceView);
			}
		}
	}
}
