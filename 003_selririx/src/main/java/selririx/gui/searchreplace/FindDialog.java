/*
 * A reusable, non-modal dialog that collects a search string, an optional replacement and the
 * match-case and whole-word options, then runs searches on a CodeTextEditor through SearchUtils.
 * The caller opens it with show and passes a FindDialogCallBack. Pressing Find copies the typed
 * texts into fields, closes the dialog and invokes that callback, which then calls findText,
 * findPrevious or getReplaceWithText. Since show does not block, results reach the caller only
 * through the callback, and the last approved text stays available for later searches.
 */
package selririx.gui.searchreplace;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import selririx.SysLog;
import selririx.gui.CodeTextEditor;
import selririx.gui.WhileIDE;

import dornevia.layout.SpecLayout;
import dornevia.layout.SpecPanel;
import dornevia.utils.Utils;

public class FindDialog extends JDialog {

	private JComboBox cbxFindWhat;
	private JCheckBox chkMatchWholeWords;
	private JCheckBox chkMatchCase;

	/**
	 * True from each show until Find is pressed; Cancel and Escape leave it true.
	 */
	private boolean canceled;
	private Action findAction = new FindAction(this);
	private JButton btnFind;
	/**
	 * Set only by FindAction, so it stays null until the first approved search and then keeps the
	 * last approved text even after a later cancel.
	 */
	private String findWhatText = null;
	private String replaceWith = null;
	private FindDialogCallBack callBack;
	private JComboBox cbxReplaceWith = null;
	/**
	 * Starts true to match the Replace title given in the constructor; show compares against it to
	 * decide whether updateGui must run.
	 */
	private boolean showReplace = true;
	private JLabel lblReplaceWith;
	private static final String TITLE_FIND = "Find Text";
	private static final String TITLE_REPLCAE_STRING = "Replace Text";
	/**
	 * Value captured when show opens the dialog and restored by doClose, so text typed and then
	 * canceled is dropped.
	 */
	private String originalFindWhatText = "";

	public FindDialog(Frame owner) {
		super(owner, TITLE_REPLCAE_STRING, false);
		cbxFindWhat = new JComboBox();
		cbxFindWhat.setEditable(true);
		JTextField editor = (JTextField) cbxFindWhat.getEditor()
				.getEditorComponent();
		editor.getDocument().addDocumentListener(new ThisListener());
		// With its action listeners removed, the editor field lets Enter pass on to the root
		// pane's default button, the Find button set in show.
		ActionListener[] als = editor.getActionListeners();
		for (int i = 0; i < als.length; i++) {
			editor.removeActionListener(als[i]);
		}

		cbxReplaceWith = new JComboBox();
		cbxReplaceWith.setEditable(true);
		editor = (JTextField) cbxReplaceWith.getEditor().getEditorComponent();
		editor.getDocument().addDocumentListener(new ThisListener());
		als = editor.getActionListeners();
		for (int i = 0; i < als.length; i++) {
			editor.removeActionListener(als[i]);
		}

		JPanel p = new JPanel(new SpecLayout("P,5,FILL", "P,5,P"));
		JLabel lblFindWhat = new JLabel("Find What:");
		lblFindWhat.setLabelFor(cbxFindWhat);
		lblFindWhat.setDisplayedMnemonic('n');
		p.add(lblFindWhat, "0,0, vAlign=CENTER");
		p.add(cbxFindWhat, "2,0");

		lblReplaceWith = new JLabel("Replace With:");
		lblReplaceWith.setLabelFor(cbxReplaceWith);
		lblReplaceWith.setDisplayedMnemonic('R');
		p.add(lblReplaceWith, "0,2, vAlign=CENTER");
		p.add(cbxReplaceWith, "2,2");
		// ---------------------------------------------
		findAction.setEnabled(false);
		btnFind = new JButton(findAction);
		JButton btnCancel = new JButton(new CancelAction(this));
		SpecPanel buttons = new SpecPanel("X");
		buttons.addFill();
		buttons.add(btnFind, "M");
		buttons.add("5");
		buttons.add(btnCancel, "M");
		// ---------------------------------------------
		chkMatchWholeWords = new JCheckBox("Match whole words");
		chkMatchWholeWords.setMnemonic('w');
		chkMatchCase = new JCheckBox("Match case");
		chkMatchCase.setMnemonic('a');

		SpecPanel options = new SpecPanel("Y", "FILL");
		options.add(p);
		options.add("5");
		options.add(chkMatchCase);
		options.add("5");
		options.add(chkMatchWholeWords);
		options.add("5");
		options.add(buttons);
		options.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(options);
		// ---------------------------------------------
		pack();
		// Keeps the packed height but fixes the width at 350 pixels.
		setSize(350, getHeight());
		setResizable(false);
		setLocationRelativeTo(owner);
		// close the dialog with the Escape key
		Utils.addEscKeyAction(this.getRootPane(), new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				btnCancel.doClick();
			}
		});
	}

	static class FindAction extends AbstractAction {
		private final FindDialog dialog;

		public FindAction(FindDialog dialog) {
			super("Find", null);
			this.dialog = dialog;
			putValue(AbstractAction.MNEMONIC_KEY, new Integer(KeyEvent.VK_F));
		}

		public void actionPerformed(ActionEvent e) {
			// Pushes the editor's current text into the model, so getSelectedItem returns what was
			// typed even if it was never committed.
			dialog.cbxFindWhat.getModel().setSelectedItem(
					dialog.cbxFindWhat.getEditor().getItem());
			if (dialog.showReplace) {
				dialog.cbxReplaceWith.getModel()
						.setSelectedItem(
								dialog.cbxReplaceWith.getEditor().getItem());
			}
			dialog.canceled = false;
			dialog.findWhatText = dialog.cbxFindWhat.getSelectedItem()
					.toString();

			if (dialog.showReplace) {
				dialog.replaceWith = dialog.cbxReplaceWith.getSelectedItem()
						.toString();
			}
			// Disposed before the callback, so the search and any message box run with this dialog
			// already closed.
			dialog.dispose();
			dialog.callBack.findApproved(dialog);
		}
	}

	static class CancelAction extends AbstractAction {
		private final FindDialog dialog;

		public CancelAction(FindDialog dialog) {
			super("Cancel", null);
			this.dialog = dialog;
			putValue(AbstractAction.MNEMONIC_KEY, new Integer(KeyEvent.VK_C));
		}

		public void actionPerformed(ActionEvent e) {
			dialog.doClose();
		}
	}

	private void doClose() {
		SysLog.out.println("NOW =  " + originalFindWhatText);
		// Puts back the text shown when the dialog opened; canceled keeps the true value set in
		// show.
		cbxFindWhat.getModel().setSelectedItem(originalFindWhatText);
		cbxFindWhat.setSelectedItem(originalFindWhatText);
		dispose();
	}

	/**
	 * True once any search has been approved on this dialog instance.
	 */
	public boolean hasText() {
		return findWhatText != null;
	}

	private String getFindWhatText() {
		return findWhatText;
	}

	public boolean isCanceled() {
		return canceled;
	}

	public void show(FindDialogCallBack callBack) {
		show(callBack, false);
	}

	/**
	 * Records the current text for a later cancel, toggles the replace controls only when the mode
	 * changes, marks the dialog canceled until Find is pressed and makes Find the default button.
	 */
	public void show(FindDialogCallBack callBack, boolean showReplace) {
		Object selectedItem = cbxFindWhat.getModel().getSelectedItem();
		originalFindWhatText = selectedItem == null ? "" : selectedItem
				.toString();
		if (this.showReplace != showReplace) {
			this.showReplace = showReplace;
			updateGui();
		}
		this.callBack = callBack;
		canceled = true;
		super.validate();
		btnFind.setDefaultCapable(true);
		cbxFindWhat.requestFocusInWindow();
		getRootPane().setDefaultButton(btnFind);
		super.show();
	}

	private void updateGui() {
		lblReplaceWith.setVisible(showReplace);
		cbxReplaceWith.setVisible(showReplace);
		if (showReplace) {
			setTitle(TITLE_REPLCAE_STRING);
		} else {
			setTitle(TITLE_FIND);
		}
	}

	public static void main(String[] args) {
		FindDialog dialog = new FindDialog(null);
		dialog.setLocationRelativeTo(null);
		dialog.show();
		SysLog.out.println("S");
		dialog.show();
	}

	public boolean findText(CodeTextEditor editor) {
		return findText(editor, true);
	}

	/**
	 * Searches forward from the caret with the last approved text and the current checkbox states,
	 * selecting the match. A false showMsg suppresses the not-found message, which lets the
	 * replace loop stop quietly.
	 */
	public boolean findText(CodeTextEditor editor, boolean showMsg) {
		SearchUtils search = new SearchUtils(editor, getFindWhatText(),
				chkMatchCase.isSelected(), chkMatchWholeWords.isSelected());
		boolean foundAny = search.findTextFromCaret();

		if (!foundAny && showMsg) {
			WhileIDE
					.okDialog("The specified text was not found.");
		}
		return foundAny;
	}

	/**
	 * Like findText but searches backward from the selection and always reports a miss.
	 */
	public void findPrevious(CodeTextEditor editor) {
		SearchUtils search = new SearchUtils(editor, getFindWhatText(),
				chkMatchCase.isSelected(), chkMatchWholeWords.isSelected());
		boolean foundAny = search.findPreviousTextFromCaret();

		if (!foundAny) {
			WhileIDE
					.okDialog("The specified text was not found.");
		}
	}

	public String getReplaceWithText() {
		return replaceWith;
	}

	/**
	 * Attached to both combo editors, so any edit in either re-evaluates whether Find is enabled.
	 */
	class ThisListener implements DocumentListener {
		public void insertUpdate(DocumentEvent e) {
			check(e);
		}

		public void removeUpdate(DocumentEvent e) {
			check(e);
		}

		public void changedUpdate(DocumentEvent e) {
			check(e);
		}

		void check(DocumentEvent e) {
			// the Find button depends only on the "Find What" text
			findAction.setEnabled(((JTextField) cbxFindWhat.getEditor()
					.getEditorComponent()).getDocument().getLength() != 0);
		}
	}
}
