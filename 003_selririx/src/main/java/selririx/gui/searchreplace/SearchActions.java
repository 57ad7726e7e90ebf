/*
 * Menu actions for find, find next, find previous and replace, each held as one shared static
 * instance that also serves as the callback for the dialog it opens. All four share a single
 * FindDialog created lazily, so the last approved search text and options carry over between
 * actions. Each action returns without effect when no editor is open.
 */
package selririx.gui.searchreplace;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

import selririx.SysLog;
import selririx.gui.AbstractAction2;
import selririx.gui.CodeTextEditor;
import selririx.gui.WhileIDE;

public class SearchActions {

	public static final FindAction FIND_ACTION = new FindAction();
	public static final FindNext FIND_NEXT = new FindNext();
	public static final FindPrevious FIND_PREVIOUS = new FindPrevious();
	public static final ReplaceAction REPLACE_ACTION = new ReplaceAction();
	
	/**
	 * Shared by all four actions; FindNext and FindPrevious replace it with a fresh dialog when no
	 * search text has been approved yet.
	 */
	private static FindDialog findDialog;

	public static class FindAction extends AbstractAction2 implements
			FindDialogCallBack {
		// ***************************************************
		// ***************************************************
		public FindAction() {
			super("Find...", new ImageIcon("images/action/find.png"));
			putValue(SHORT_DESCRIPTION, "Find...");
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke("control F"));
			putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_F));
		}

		// ***************************************************
		public void actionPerformed(ActionEvent e) {
			WhileIDE ide = WhileIDE.ide;
			CodeTextEditor editor = ide.editor();
			if (editor == null) {
				return;
			}
			if (findDialog == null) {
				findDialog = new FindDialog(ide.frame);
			}
			findDialog.show(this);
		}

		public void findApproved(FindDialog findDialog) {
			CodeTextEditor editor = WhileIDE.ide.editor();
			if (findDialog.isCanceled()) {
				return;
			}
			findDialog.findText(editor);
		}
	}

	public static class FindNext extends AbstractAction2 implements
			FindDialogCallBack {
		// ***************************************************
		// ***************************************************
		public FindNext() {
			super("Find Next", new ImageIcon("images/ide_empty.gif"));
			putValue(SHORT_DESCRIPTION, "Find Next");
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke("F3"));
			putValue(MNEMONIC_KEY, new Integer(110));
		}

		// ***************************************************
		public void actionPerformed(ActionEvent e) {
			WhileIDE ide = WhileIDE.ide;
			CodeTextEditor editor = ide.editor();
			if (editor == null) {
				return;
			}
			// With an approved search, F3 repeats it from the caret without opening the dialog;
			// otherwise the dialog opens and findApproved runs the first search.
			if (findDialog == null || !findDialog.hasText()) {
				findDialog = new FindDialog(ide.frame);
				findDialog.show(this);
				if (findDialog.isCanceled()) {
					return;
				}
			} else {
				findDialog.findText(editor);
			}
		}

		public void findApproved(FindDialog findDialog) {
			findDialog.findText(WhileIDE.ide.editor());
		}
	}

	public static class FindPrevious extends AbstractAction2 implements
			FindDialogCallBack {
		// ***************************************************
		// ***************************************************
		public FindPrevious() {
			super("Find Previous", new ImageIcon("images/ide_empty.gif"));
			putValue(SHORT_DESCRIPTION, "Find Previous");
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke("shift F3"));
			putValue(MNEMONIC_KEY, new Integer(118));
		}

		// ***************************************************
		@Override
		public void actionPerformed(ActionEvent e) {
			WhileIDE ide = WhileIDE.ide;
			CodeTextEditor editor = ide.editor();
			if (editor == null) {
				return;
			}
			// As in FindNext, but the repeated search runs backward.
			if (findDialog == null || !findDialog.hasText()) {
				findDialog = new FindDialog(ide.frame);
				findDialog.show(this);
				return;
			} else {
				findDialog.findPrevious(editor);
			}
		}

		public void findApproved(FindDialog findDialog) {
			findDialog.findPrevious(WhileIDE.ide.editor());
		}
	}

	public static class ReplaceAction extends AbstractAction2 implements
			FindDialogCallBack {

		// ***************************************************
		// ***************************************************
		public ReplaceAction() {
			super("Replace...", new ImageIcon("images/action/replace.png"));
			putValue(SHORT_DESCRIPTION, "Replace...");
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke("control H"));
			putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_R));
		}

		// ***************************************************
		public void actionPerformed(ActionEvent e) {
			WhileIDE ide = WhileIDE.ide;
			CodeTextEditor editor = ide.editor();
			if (editor == null) {
				return;
			}
			if (findDialog == null) {
				findDialog = new FindDialog(ide.frame);
			}
			// Opens the shared dialog in replace mode, with the Replace With field visible.
			findDialog.show(this, true);
		}

		/**
		 * Walks forward through the matches from the caret, each found match becoming the
		 * selection before the modal prompt decides. Replace swaps the selection for the
		 * replacement, Skip leaves it, All replaces this and every later match without asking
		 * again, and Cancel stops. The loop ends when findText finds nothing more, with no message
		 * shown.
		 */
		public void findApproved(FindDialog findDialog) {
			boolean hasNext = true;
			boolean replaceAll = false;
			while (true) {
				CodeTextEditor editor = WhileIDE.ide.editor();
				hasNext = findDialog.findText(editor, false);
				if (!hasNext) {
					return;
				}
				int action = 0;
				if (!replaceAll) {
					SearchPrompt prompt = new SearchPrompt(WhileIDE.ide.frame);
					// show as modal
					action = prompt.showDialog();
					if(action==-1){ //cancel
						return;
					}
					replaceAll = (action==2);
				}
				// Action 1, Skip, fails this test, so the match stays unchanged and the next
				// search starts from the caret at its end.
				if (action == 0 || replaceAll) {
					String replaceWith = findDialog.getReplaceWithText();
					SysLog.out.println(">> " + replaceWith);
					// replaceSelection leaves the caret after the inserted text, so the next
					// search starts beyond it and does not rematch text inside the replacement.
					editor.txt.replaceSelection(replaceWith);
				}
			}
		}
	}
}
