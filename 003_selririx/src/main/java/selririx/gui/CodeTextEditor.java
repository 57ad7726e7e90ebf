/*
 * Wraps a syntax-highlighting text pane in a scroll pane with a breakpoint gutter, and adds
 * editing behaviour on top of the document: auto-indent on Enter, tab and space substitution,
 * overwrite mode, block indent and comment toggling, and grouped undo. All typing and removal pass
 * through the inner StyledDoc, whose insertString picks the first handler that accepts the text,
 * and whose handlers shift or drop breakpoints so the zero-based rows kept in the lines list
 * follow the text. Key bindings set up in the constructor lead to small action classes that call
 * back into replaceSelection, undo and redo. Multi-step edits wrap their work in a pair of
 * startStop calls so the undo manager records them as one step. The editor also keeps a dirty flag
 * reported to a DirtyListener and a per-file last-used input string stored under input_history.
 */
package selririx.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.MatteBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Element;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoManager;

import meltevel.syntax.SyntaxFactory;
import meltevel.textpane.SyntaxDocument;
import meltevel.textpane.SyntaxStyle;
import meltevel.textpane.SyntaxTextPane;

import selririx.SysLog;
import selririx.cid.WCCException;
import selririx.cid.WhileCompiler3;
import selririx.cid.WhileUtils;
import selririx.general.SugarHandler;
import selririx.gui.syntaxutils.WideSyntaxHandler;
import selririx.gui.texteditor.MarginMouseListener;

public class CodeTextEditor {
	/**
	 * Public so the action classes and gutter listeners can reach the pane, its caret and its
	 * document.
	 */
	public SyntaxTextPane txt;
	JScrollPane scroller;
	/**
	 * File-type codes; they choose the syntax in the constructor and decide in gotoLocation
	 * whether the column is used.
	 */
	public final static int WHILE_TEXT = 0;
	public final static int WHILE_LIST = 1;
	/**
	 * Changed only through setDirty, which tells the DirtyListener only on a real change.
	 */
	private boolean m_isDirty = false;
	File m_file = null;
	private int m_fileType;
	/**
	 * Never null: missing, unreadable or null input is stored as an empty string.
	 */
	private String m_lastUsedInput = "";
	private boolean externalChanged = false;
	/**
	 * BreakPoint objects holding zero-based rows, kept in insertion order; the gutter paints one
	 * icon per entry.
	 */
	private ArrayList lines = new ArrayList();
	private ThisDocumentListener documentListener;
	private MyUndoableEditListener myUndoableEditListener;
	/**
	 * Flipped by ToggleOverwriteAction and read by handleOverwriteMode on every insert.
	 */
	boolean overwriteText = false;
	private BreakPointGutter gutter;
	private StyledDoc doc;
	/**
	 * Built on the first fixCaretListener call and reused afterwards.
	 */
	private CaretListener caretListener = null;


	public CodeTextEditor(File file, int fileType) {
		m_file = file;
		// Loading needs m_file's name, so an editor opened with no file starts with empty input
		// history.
		if (m_file != null) loadLastUsedInput();
		m_isDirty = false;
		WideSyntaxHandler.init();
		txt = new SyntaxTextPane();
		txt.setTabSize(4);
		doc = new StyledDoc(this);
		documentListener = new ThisDocumentListener();
		// Both listeners go onto the document before it is handed to the pane, so every later edit
		// marks the editor dirty and reaches the undo manager.
		doc.addDocumentListener(documentListener);
		myUndoableEditListener = new MyUndoableEditListener();
		doc.addUndoableEditListener(myUndoableEditListener);
		if (fileType == WHILE_LIST) {
			doc.setSyntax(SyntaxFactory.getSyntax("wcl"));
		}
		else if (fileType == WHILE_TEXT) {
			doc.setSyntax(SyntaxFactory.getSyntax("wct"));
		}
		m_fileType = fileType;
		SyntaxStyle[] style = txt.getSyntaxStyles();
		style[7].setFontStyle(1);
		style[8].setFontStyle(1);
		style[2].setForeground(new Color(100, 0, 100));
		style[8].setForeground(new Color(110, 10, 110));
		style[7].setForeground(new Color(0, 0, 128));
		style[5].setForeground(new Color(0, 128, 0));
		style[2] = style[5];

		txt.setDocument(doc);
		txt.setFont(new Font("Courier New", Font.PLAIN, 12));

		txt.setLineHighlight(true);
		txt.setBracketHighlight(true);
		txt.setSelectedTextColor(Color.white);
		txt.setCaretColor(Color.blue.darker());
		
		ClipboardMenuHandler.config(txt);
		// The gutter must exist before it is placed in the panel just below.
		installKeyboardFeatures();
		installGutter();
		JPanel pp = new JPanel(new BorderLayout());
		pp.add(gutter, BorderLayout.WEST);
		pp.add(txt, BorderLayout.CENTER);
		pp.setBackground(Color.white);
		// The gutter and the text share one panel inside the scroll pane, so breakpoint icons
		// scroll together with their rows.
		scroller = new JScrollPane(pp);
		scroller.getHorizontalScrollBar().setFocusable(false);
		scroller.getVerticalScrollBar().setFocusable(false);
		scroller.setFocusable(false);
		scroller.getViewport().setBackground(Color.white);
		scroller.setBackground(Color.white);
		scroller.getVerticalScrollBar().setUnitIncrement(24);
		scroller.getHorizontalScrollBar().setUnitIncrement(10);
		
		scroller.setBackground(Color.white);
		scroller.getViewport().setOpaque(false);
		scroller.getViewport().setBackground(Color.white);
	}

	private void installGutter() {
		gutter = new BreakPointGutter(this);
		gutter.setOpaque(true);
		gutter.setBorder(new MatteBorder(0, 0, 0, 1, new Color(197, 197, 197)));
		// Width is fixed at 20 pixels; the height comes from the layout.
		gutter.setPreferredSize(new Dimension(20, 0));
		MarginMouseListener marginListener = new MarginMouseListener(this);
		ToggleBreakPointMouseListener breakPointListener = new ToggleBreakPointMouseListener(this);
		// Two listeners share the gutter: a left click toggles a breakpoint, while the margin
		// listener also gets mouse motion.
		gutter.addMouseListener(breakPointListener);
		gutter.addMouseListener(marginListener);
		gutter.addMouseMotionListener(marginListener);
	}

	/**
	 * Paints a left-to-right white-to-grey gradient and then one breakpoint icon per stored row,
	 * with y computed from the pane's line height.
	 */
	static class BreakPointGutter extends JLabel {

		ImageIcon img;
		private final Color COLOR_1;
		private final Color COLOR_2;
		private final CodeTextEditor editor;

		public BreakPointGutter(CodeTextEditor editor) {
			this.editor = editor;
			COLOR_1 = Color.white;
			COLOR_2 = new Color(234, 234, 234);
			img = new ImageIcon("images/bp.png");
		}

		protected void paintComponent(Graphics g) {
			super.paintComponent(g);

			Graphics2D g2d = (Graphics2D) g;

			Paint oldPaint = g2d.getPaint();

			GradientPaint gradientPaint = new GradientPaint(0, 0, COLOR_1, getWidth(), 0, COLOR_2);
			g2d.setPaint(gradientPaint);
			g2d.fillRect(0, 0, getWidth(), getHeight());
			// The old paint is put back so later drawing with this Graphics does not use the
			// gradient.
			g2d.setPaint(oldPaint);

			for (int i = 0; i < editor.lines.size(); i++) {
				BreakPoint bp = (BreakPoint) editor.lines.get(i);
				// Icon y is row * line height - 2, so with 14 px rows row 3 draws at y = 40.
				g.drawImage(img.getImage(), 2, bp.line * editor.txt.getLineHeight() - 2, this);
			}
		}
	}

	private void installKeyboardFeatures() {
		// Without this, TAB and shift TAB would move keyboard focus instead of reaching the indent
		// bindings set up below.
		txt.setFocusTraversalKeysEnabled(false);

		txt.getKeymap().addActionForKeyStroke(KeyStroke.getKeyStroke("shift ENTER"), new DefaultEditorKit.InsertBreakAction());
		txt.getKeymap().addActionForKeyStroke(KeyStroke.getKeyStroke("shift DELETE"), new DefaultEditorKit.CutAction());

		String U = "UndoMangerWrapper.UndoAction";
		String R = "UndoMangerWrapper.RedoAction";
		// Undo and redo go through the input and action maps, so they use this editor's own
		// UndoManager and its compound edits.
		txt.getInputMap().put(KeyStroke.getKeyStroke("control pressed Z"), U);
		txt.getActionMap().put(U, new UndoAction(this));
		txt.getInputMap().put(KeyStroke.getKeyStroke("control pressed Y"), R);
		txt.getActionMap().put(R, new RedoAction(this));
		txt.getInputMap().put(KeyStroke.getKeyStroke("control pressed DELETE"), "DELETE-NEXT-WORD");
		txt.getActionMap().put("DELETE-NEXT-WORD", new DeleteNextWordAction(this));
		txt.getInputMap().put(KeyStroke.getKeyStroke("control pressed BACK_SPACE"), "DELETE-PREV-WORD");
		txt.getActionMap().put("DELETE-PREV-WORD", new DeletePrevWordAction(this));
		txt.getInputMap().put(KeyStroke.getKeyStroke("INSERT"), "TOGGLE-OVERWRITEMODE");
		txt.getActionMap().put("TOGGLE-OVERWRITEMODE", new ToggleOverwriteAction(this));
		// Each binding makes a ReplaceSelectionAction carrying one of the four private type codes
		// read by replaceSelection.
		registerReplceAction("TAB", "INCREASE_INDENT", INCREASE_INDENT);
		registerReplceAction("shift TAB", "DECREASE_INDENT", DECREASE_INDENT);
		registerReplceAction("control M", "INCREASE_COMMENT", INCREASE_COMMENT_INDENT);
		registerReplceAction("control shift M", "DECREASE_COMMENT", DECREASE_COMMENT_INDENT);


	}

	private void registerReplceAction(String keyStroke, String actionName, int type) {
		txt.getInputMap().put(KeyStroke.getKeyStroke(keyStroke), actionName);
		txt.getActionMap().put(actionName, new ReplaceSelectionAction(this, type));
	}

	/**
	 * The listener keeps the StatusBar from the first call; StatusBars given on later calls are
	 * not used, the same listener instance is added again.
	 */
	void fixCaretListener(final StatusBar sb) {
		if (caretListener == null) {
			caretListener = new CaretListener() {
				public void caretUpdate(CaretEvent ev) {
					updateLineCol(sb);
				}
			};
		}
		txt.addCaretListener(caretListener);
	}

	void updateLineCol(StatusBar sb) {
		int pos = txt.getCaretPosition();
		Element map = txt.getDocument().getDefaultRootElement();
		int row = map.getElementIndex(pos);
		Element lineElem = map.getElement(row);
		int col = pos - lineElem.getStartOffset();
		sb.setLineCol(row + 1, col + 1, pos);
	}

	/**
	 * Document subclass that ignores edits while read-only, routes each insert to one special-case
	 * handler and keeps breakpoint rows in step with added or removed lines.
	 */
	static class StyledDoc extends SyntaxDocument {
		private final CodeTextEditor editor;

		StyledDoc(CodeTextEditor editor) {
			this.editor = editor;
		}

		public void replace(int offset, int length, String text,
				AttributeSet attrs) throws BadLocationException {
			if (super.isReadOnly()) return;
			super.replace(offset, length, text, attrs);

		}

		/**
		 * Handlers are tried in order and the first one that returns true has done the insert. A
		 * lone "\n" is caught before overwrite mode, so Enter always inserts. Any other text
		 * holding a newline, such as a paste, is caught before the tab and space rules.
		 */
		public void insertString(int offs, String str, AttributeSet a)
				throws BadLocationException {

			if (super.isReadOnly()) return;

			boolean handled = false;

			handled = handleSingleNewLineChar(offs, str, a);
			if (handled)
				return;

			handled = handleOverwriteMode(str, offs, a);
			if (handled)
				return;

			handled = handleNewLines(str, offs, a);
			if (handled)
				return;

			handled = handleTabs(str, offs, a);
			if (handled)
				return;

			handled = handleWhiteSpaces(str, offs, a);
			if (handled)
				return;


			super.insertString(offs, str, a);
		}

		/**
		 * The row is taken from the caret position rather than from offs. curLine leaves out the
		 * row's trailing newline.
		 */
		private boolean handleSingleNewLineChar(int offs, String str, AttributeSet a) throws BadLocationException {
			if (str.equals("\n")) {
				int pos = editor.txt.getCaretPosition();
				Element root = editor.txt.getDocument().getDefaultRootElement();
				int row = root.getElementIndex(pos);
				Element rowElement = root.getElement(row);
				int rowStartOffset = rowElement.getStartOffset();
				int rowEndOffset = rowElement.getEndOffset();
				int col = pos - rowStartOffset;
				String curLine = getText(rowStartOffset, rowEndOffset - rowStartOffset - 1);

				String autoIndentString = getAutoIndentString(curLine, col);

				super.insertString(offs, str + autoIndentString, a);

				// When the caret is not at the end of its row, the text after it moves down
				// together with that row's breakpoint; at the end of the row the breakpoint stays
				// put.
				boolean includeStartRow = pos != rowEndOffset - 1;

				advanceBreakPoints(row, includeStartRow);

				return true;
			}
			return false;

		}

		private boolean handleWhiteSpaces(String str, int offs, AttributeSet a) throws BadLocationException {
			// Only runs made entirely of spaces are checked here.
			if (str.matches(" +")) {
				SysLog.out.println(str.length());
				boolean spacesAreBeforeTabChar = checkIfAnyTabCharExistsAfterCurrentColumn();
				// If a tab lies anywhere from the caret column to the end of the line, the run of
				// spaces becomes a single tab.
				if (spacesAreBeforeTabChar) { // Give Tab-Char instead of whaterver whitespace
					str = "\t";
					super.insertString(offs, str, a);
					return true;
				}
			}
			return false;
		}

		private boolean handleTabs(String str, int offs, AttributeSet a) throws BadLocationException {
			// A typed tab stays a tab while only whitespace precedes the caret on its line; after
			// any other character it becomes a single space.
			if (str.equals("\t")) {
				str = checkIfTabShouldBeReplaceWithChars();
				super.insertString(offs, str, a);
				return true;
			}
			return false;
		}

		private boolean handleNewLines(String str, int offs, AttributeSet a) throws BadLocationException {
			// Text holding one or more newlines is inserted as it is, with no auto-indent, after
			// shifting breakpoints once per newline.
			int pos = str.indexOf('\n');
			if (pos != -1) {
				handleAdvanceBreakPointsForString(str, pos);
				super.insertString(offs, str, a);
				return true;
			}
			return false;
		}

		private boolean handleOverwriteMode(String str, int offs, AttributeSet a) throws BadLocationException {
			boolean noSelection = editor.txt.getSelectedText() == null;
			// Applies only to one typed character other than tab, with overwrite on and nothing
			// selected.
			boolean overwritting = editor.overwriteText && str.length() == 1 && !str.equals("\t") && noSelection;

			if (overwritting) {
				String removedText = getText(offs, 1);
				// A newline under the caret is never overwritten; the method returns false and the
				// character is inserted by the later steps.
				if (!removedText.equals("\n")) {
					// The remove and insert sit inside a pair of startStop calls so one undo
					// restores the overwritten character.
					editor.myUndoableEditListener.startStop();
					super.remove(offs, 1);
					super.insertString(offs, str, a);
					editor.myUndoableEditListener.startStop();
					return true;
				}
			}
			return false;
		}


		/**
		 * Scans the caret's line from the caret column to the end, newline excluded; a
		 * BadLocationException counts as no tab.
		 */
		private boolean checkIfAnyTabCharExistsAfterCurrentColumn() {
			int pos = editor.txt.getCaretPosition();
			Element root = editor.txt.getDocument().getDefaultRootElement();
			int row = root.getElementIndex(pos);
			Element rowElement = root.getElement(row);
			int rowStartOffset = rowElement.getStartOffset();
			int rowEndOffset = rowElement.getEndOffset();
			int col = pos - rowStartOffset;
			try {
				String line = getText(rowStartOffset, rowEndOffset - rowStartOffset - 1);
				for (int i = col; i < line.length(); i++) {
					if (line.charAt(i) == '\t') {
						return true;
					}
				}
				return false;
			}
			catch (BadLocationException e) {
				return false;
			}
		}

		/**
		 * For line "\tif x" with the caret at column 4, the 'i' before the caret makes this return
		 * a space; with the caret at column 1 it returns a tab.
		 */
		private String checkIfTabShouldBeReplaceWithChars() {
			int pos = editor.txt.getCaretPosition();
			Element root = editor.txt.getDocument().getDefaultRootElement();
			int row = root.getElementIndex(pos);
			Element rowElement = root.getElement(row);
			int rowStartOffset = rowElement.getStartOffset();
			int rowEndOffset = rowElement.getEndOffset();
			int col = pos - rowStartOffset;
			try {
				String line = getText(rowStartOffset, rowEndOffset - rowStartOffset - 1);
				for (int i = 0; i < col; i++) {
					if (!(line.charAt(i) == ' ' || line.charAt(i) == '\t')) {
						return " ";
					}
				}
				return "\t";
			}
			catch (BadLocationException e) {
				return "\t";
			}
		}

		/**
		 * pos is the index of the first newline in str. That newline shifts breakpoints like Enter
		 * does, keeping the caret-row rule; each further newline shifts only rows below the caret
		 * row.
		 */
		private void handleAdvanceBreakPointsForString(String str, int pos) {
			Element map = editor.txt.getDocument().getDefaultRootElement();
			int row = map.getElementIndex(editor.txt.getCaretPosition());
			Element lineElem = map.getElement(row);
			int e = lineElem.getEndOffset();
			boolean includeStartRow = editor.txt.getCaretPosition() != e - 1;

			advanceBreakPoints(row, includeStartRow);
			pos = str.indexOf('\n', pos + 1);
			while (pos != -1) {
				advanceBreakPoints(row, false);
				pos = str.indexOf('\n', pos + 1);
			}
		}

		/**
		 * Copies the current line's leading whitespace, cut short at the caret if the caret sits
		 * inside it. Extra indent is added only when the caret is past the last non-blank
		 * character. For "\twhile x do" with the caret at column 11, the base is "\t", the last
		 * non-blank index is 10, and the trailing " do" adds a tab, giving "\t\t".
		 */
		private String getAutoIndentString(String curLine, int col) {
			String autoIndentString = null;
			final int nonWhiteSpace = findNonWhiteSpace(curLine);
			if (col >= nonWhiteSpace) {
				autoIndentString = curLine.substring(0, nonWhiteSpace);
			}
			else {
				autoIndentString = curLine.substring(0, col);
			}

			if (col > findNonWhiteSpaceReverse(curLine)) {
				autoIndentString = checkAutoIndent(autoIndentString, curLine);
			}
			return autoIndentString;
		}

		/**
		 * Returns the line length when the line holds only spaces and tabs.
		 */
		private int findNonWhiteSpace(String curLine) {
			for (int i = 0; i < curLine.length(); i++) {
				char c = curLine.charAt(i);
				if (!(c == ' ' || c == '\t')) {
					return i;
				}
			}
			return curLine.length();
		}

		/**
		 * Returns 0 for an empty or all-blank line, so any caret column above 0 on such a line
		 * still reaches checkAutoIndent.
		 */
		private int findNonWhiteSpaceReverse(String curLine) {
			for (int i = curLine.length() - 1; i >= 0; i--) {
				char c = curLine.charAt(i);
				if (!(c == ' ' || c == '\t')) {
					return i;
				}
			}
			return 0;
		}

		private String checkAutoIndent(String autoIndentString, String curLine) {
			String trimmedLine = trim2(curLine);
			String moreIndent = shouldIndent(trimmedLine);
			if (moreIndent != null) {
				autoIndentString += moreIndent;
			}
			return autoIndentString;
		}

		/**
		 * Returns a tab after lines ending in " do" or " then", the exact line "else", or lines
		 * starting "read ". The " of" and "=>" rules apply only while case sugar is active. For
		 * "=>", the indent reaches the first character after the arrow and its blanks, written as
		 * spaces with each group of four turned into a tab: "1 => x" gives 5 spaces, so "\t ".
		 */
		private String shouldIndent(String trimmedLine) {
			if (trimmedLine.endsWith(" do"))
				return "\t";
			if (trimmedLine.endsWith(" then"))
				return "\t";
			if (trimmedLine.equals("else"))
				return "\t";
			if (trimmedLine.startsWith("read "))
				return "\t";
			if (!SugarHandler.isCaseSugarActive()) return null;
			if (trimmedLine.endsWith(" of"))
				return "\t";
			final int pos = trimmedLine.indexOf("=>");
			if (pos == -1) return null;
			final String after = trimmedLine.substring(pos + 2);
			final int whitspacePrefix = findNonWhiteSpace(after);
			final char[] x = new char[pos + 2 + whitspacePrefix];
			Arrays.fill(x, ' ');
			return new String(x).replaceAll("    ", "\t");
		}


		/**
		 * Strips surrounding whitespace; the tab loops then strip any tabs still at either end.
		 */
		private String trim2(String curLine) {
			curLine = curLine.trim();
			if (curLine.length() == 0) return curLine;

			final StringBuffer x = new StringBuffer(curLine);

			while (x.length() > 0 && x.charAt(0) == '\t') {
				x.deleteCharAt(0);
			}
			while (x.length() > 0 && x.charAt(x.length() - 1) == '\t') {
				x.deleteCharAt(x.length() - 1);
			}
			return x.toString();
		}

		public void remove(int offs, int len) throws BadLocationException {
			if (super.isReadOnly()) return;
			// Breakpoints are adjusted first because removeBreakPoints reads the text about to be
			// removed and maps its offsets to rows in the unchanged document.
			removeBreakPoints(offs, len);
			super.remove(offs, len);
		}

		/**
		 * Rows below startRow move down one; a breakpoint on startRow moves only when
		 * includeStartRow is set. The gutter is repainted if any breakpoint is at or below
		 * startRow.
		 */
		void advanceBreakPoints(int startRow, boolean includeStartRow) {
			boolean needsRepaint = false;
			for (int i = 0; i < editor.lines.size(); i++) {
				BreakPoint bp = (BreakPoint) editor.lines.get(i);
				if (bp.line > startRow) {
					bp.line++;
					needsRepaint = true;
				}
				else if (bp.line == startRow) {
					if (includeStartRow) {
						bp.line++;
					}
					needsRepaint = true;
				}
			}
			if (needsRepaint) {
				editor.gutter.repaint();
			}
		}


		/**
		 * row1 and row2 are the rows of the start and end of the removed range. rlen is the number
		 * of newlines removed, which is the number of lines that disappear. Breakpoints on row2 or
		 * below move up by rlen, and those on rows row1 to row2 - 1 are dropped. A breakpoint on
		 * row1 itself stays unless the caret is at the start of row1. For example, if two newlines
		 * are removed from row 2 on, a breakpoint on row 5 moves to 3 and one on row 3 is dropped.
		 */
		void removeBreakPoints(int offs, int len) {
			int row1 = editor.posToRow(offs);
			int row2 = editor.posToRow(offs + len);

			int s = this.getDefaultRootElement().getElement(row1).getStartOffset();

			int rlen = 0;
			try {
				String str = editor.txt.getText(offs, len);
				int pos = -1;
				while ((pos = str.indexOf('\n', pos + 1)) != -1) {
					rlen++;
				}
			}
			catch (Exception exp) {
			}

			boolean needRepaint = false;
			//removed lines
			if (rlen == 0) return;
			// Walks backwards so removing an entry does not skip the next one.
			for (int i = editor.lines.size() - 1; i >= 0; i--) {
				BreakPoint bp = (BreakPoint) editor.lines.get(i);
				if (bp.line >= row2) {
					bp.line -= rlen;
				}
				else if (bp.line >= row1) {
					if (bp.line == row1 && editor.txt.getCaretPosition() != s) continue;
					editor.lines.remove(bp);
				}
				else continue;
				needRepaint = true;
			}

			if (!needRepaint) return;
			// After shifting, two breakpoints can land on the same row; for each such pair one
			// entry is removed so each row keeps only one breakpoint.
			for (int i = editor.lines.size() - 1; i >= 0; i--) {
				BreakPoint bp = (BreakPoint) editor.lines.get(i);
				for (int j = 0; j < editor.lines.size(); j++) {
					BreakPoint bp2 = (BreakPoint) editor.lines.get(j);
					if (bp2 != bp) {
						if (bp2.line == bp.line) {
							editor.lines.remove(bp);
							break;
						}
					}
				}
			}
			editor.gutter.repaint();
		}

		/**
		 * Removes text without the read-only check and without touching breakpoints.
		 */
		public void silentRemove(int offs, int len) throws BadLocationException {
			super.remove(offs, len);
		}
	}

	/**
	 * With no selection, only INCREASE_INDENT acts, inserting a tab through the document, so
	 * handleTabs may still turn it into a space. With a selection, the text is widened back to the
	 * start of the first selected line so whole lines are rewritten. One trailing newline is
	 * dropped so the line after the selection is left alone. The replace is wrapped in a pair of
	 * startStop calls so one undo reverts it, and the rewritten block is then selected.
	 */
	final void replaceSelection(int type) throws BadLocationException {

		String text = txt.getSelectedText();
		if (text == null) {
			if (type == INCREASE_INDENT) {
				doc.insertString(txt.getCaretPosition(), "\t", null);
			}
			return;
		}
		int selectionStart = txt.getSelectionStart();
		final int startLine = posToStartEndLine(selectionStart)[0];
		if (selectionStart - startLine > 0) {
			text = txt.getText(startLine, selectionStart - startLine) + text;
		}
		if (text.endsWith("\n")) text = text.substring(0, text.length() - 1);
		StringBuffer buffer = new StringBuffer(text);
		if (type == INCREASE_INDENT) {
			increaseIndent(buffer);
		}
		else if (type == INCREASE_COMMENT_INDENT) {
			increaseCommentIndent(buffer);
		}
		else if (type == DECREASE_INDENT) {
			decreaseBuffer(buffer, type);
		}
		else if (type == DECREASE_COMMENT_INDENT) {
			decreaseBuffer(buffer, type);
		}
		else throw new IllegalArgumentException("Illegal type");
		// Indenting or commenting keeps the line count, so the breakpoint rows are put back after
		// the replace. A dedent that drops a blank last line changes it; the shifts then stay.
		int[] savedRows = new int[lines.size()];
		for (int i = 0; i < savedRows.length; i++) savedRows[i] = ((BreakPoint) lines.get(i)).line;
		int lineCount = doc.getDefaultRootElement().getElementCount();
		// Opens the compound edit that the second startStop call below closes and hands to the
		// undo manager.
		myUndoableEditListener.startStop();

		doc.replace(startLine, text.length(), buffer.toString(), null);

		myUndoableEditListener.startStop();
		// Rows are restored only when the document accepted the replace and the line count did not
		// change.
		if (!doc.isReadOnly() && doc.getDefaultRootElement().getElementCount() == lineCount) {
			lines.clear();
			for (int i = 0; i < savedRows.length; i++) lines.add(new BreakPoint(savedRows[i]));
			gutter.repaint();
		}
		txt.setSelectionStart(startLine);
		txt.setSelectionEnd(startLine + buffer.length());


	}

	/**
	 * Puts a tab before the first line and after each newline; the search resumes at pos + 2 to
	 * step past the tab just added, so "a\nb" becomes "\ta\n\tb".
	 */
	private void increaseIndent(StringBuffer buffer) {
		buffer.insert(0, "\t");
		int pos = buffer.indexOf("\n");
		while (pos != -1) {
			buffer.insert(pos + 1, "\t");
			pos = buffer.indexOf("\n", pos + 2);
		}

	}

	/**
	 * Same pattern as increaseIndent with "//"; pos + 3 steps past the newline and the two
	 * inserted slashes.
	 */
	private void increaseCommentIndent(StringBuffer buffer) {
		buffer.insert(0, "//");
		int pos = buffer.indexOf("\n");
		while (pos != -1) {
			buffer.insert(pos + 1, "//");
			pos = buffer.indexOf("\n", pos + 3);
		}
	}

	/**
	 * Splits the text into lines, changes each one, and rejoins them with "\n" without a separator
	 * after the last line. readLine treats a final newline as the end of the last line, so a blank
	 * last line is not kept. Empty input leaves the buffer empty.
	 */
	private void decreaseBuffer(StringBuffer buffer, int type) {
		String lineSep = "\n";
		try {
			BufferedReader in = new BufferedReader(new StringReader(buffer.toString()));
			String line = in.readLine();
			buffer.delete(0, buffer.length());
			while (line != null) {
				if (type == DECREASE_INDENT) {
					line = removeIndentFromLine(line);
				}
				else if (type == DECREASE_COMMENT_INDENT) {
					line = removeCommentIndentFromLine(line);
				}
				else throw new IllegalArgumentException("Illegal type");
				buffer.append(line).append(lineSep);
				line = in.readLine();
				if (line == null) {
					for (int i = 0; i < lineSep.length(); i++) {
						buffer.deleteCharAt(buffer.length() - 1);
					}
				}
			}
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * If a tab turns up among the leading blanks, only that first tab is removed; otherwise up to
	 * four leading spaces are removed. "  \tx" becomes "  x", and six spaces before x become two.
	 */
	private String removeIndentFromLine(String aLine) {
		StringBuffer line = new StringBuffer(aLine);
		int whitespaces = 0;
		for (int i = 0; i < line.length(); i++) {
			char c = line.charAt(i);
			if (c == ' ') {
				whitespaces++;
				continue;
			}
			else if (c == '\t') {
				line.deleteCharAt(i);
				return line.toString();
			}
			else break;
		}
		int deleteCount = Math.min(whitespaces, 4);
		line.delete(0, deleteCount);
		return line.toString();
	}

	/**
	 * Removes the first "//" wherever it sits on the line, so "a // b" becomes "a  b"; lines
	 * without one come back unchanged.
	 */
	private String removeCommentIndentFromLine(String line) {
		final int pos = line.indexOf("//");
		if (pos != -1) {
			return line.substring(0, pos) + line.substring(pos + 2);
		}
		else
			return line;
	}

	/**
	 * Type codes for ReplaceSelectionAction and replaceSelection; they are separate from
	 * WHILE_TEXT and WHILE_LIST.
	 */
	private static final int INCREASE_INDENT = 0;
	private static final int DECREASE_INDENT = 1;
	private static final int INCREASE_COMMENT_INDENT = 2;
	private static final int DECREASE_COMMENT_INDENT = 3;

	/**
	 * Every insert, removal or attribute change marks the editor dirty; reloadSyntax takes this
	 * listener off while restyling so recolouring does not count as an edit.
	 */
	class ThisDocumentListener implements DocumentListener {
		public void insertUpdate(DocumentEvent e) {
			updateDirty();
		}

		public void removeUpdate(DocumentEvent e) {
			updateDirty();
		}

		public void changedUpdate(DocumentEvent e) {
			updateDirty();
		}

		void updateDirty() {
			setDirty(true);
		}
	}

	/**
	 * @return Returns the isDirty.
	 */
	public boolean isDirty() {
		return m_isDirty;
	}

	/**
	 * @param isDirty The isDirty to set.
	 */
	public void setDirty(boolean isDirty) {
		if (m_isDirty == isDirty) return;
		m_isDirty = isDirty;
		if (m_dirtyListener != null) {
			m_dirtyListener.editorDirtyChanged(this, isDirty);
		}
	}

	DirtyListener m_dirtyListener;
	private UndoRedoListener undoRedoListener;

	/**
	 * @return Returns the m_dirtyListener.
	 */
	public DirtyListener getDirtyListener() {
		return m_dirtyListener;
	}

	/**
	 * @param dirtyListener The m_dirtyListener to set.
	 */
	public void setDirtyListener(DirtyListener dirtyListener) {
		m_dirtyListener = dirtyListener;
	}

	/**
	 * @return Returns the undoRedoListener.
	 */
	public UndoRedoListener getUndoRedoListener() {
		return undoRedoListener;
	}

	/**
	 * @param undoRedoListener The undoRedoListener to set.
	 */
	public void setUndoRedoListener(UndoRedoListener undoRedoListener) {
		this.undoRedoListener = undoRedoListener;
	}

	/**
	 * @return The externalChanged.
	 */
	public boolean getExternalChanged() {
		return externalChanged;
	}

	/**
	 * @param externalChanged The externalChanged to set.
	 */
	public void setExternalChanged(boolean externalChanged) {
		this.externalChanged = externalChanged;
	}

	/**
	 * @return Returns the m_file.
	 */
	public File getFile() {
		return m_file;
	}

	/**
	 * @param file The m_file to set.
	 */
	public void setFile(File file) {
		m_file = file;
	}

	/**
	 * @return Returns the m_fileType.
	 */
	public int getFileType() {
		return m_fileType;
	}

	/**
	 * @param fileType The m_fileType to set.
	 */
	public void setFileType(int fileType) {
		m_fileType = fileType;
	}

	/**
	 * @param lastUsedInput The m_lastUsedInput to set.
	 */
	public void setLastUsedInput(String lastUsedInput) {
		// The value is written to the history file at once, so m_file must be set first.
		m_lastUsedInput = lastUsedInput != null ? lastUsedInput : "";
		saveLastUsedInput(m_lastUsedInput);
	}

	private void saveLastUsedInput(String lastUsedInput) {
		File historyDir = new File("input_history/");
		historyDir.mkdirs();
		// The history file is named only from the file's name, so same-named files in different
		// folders share one entry; write failures are ignored.
		File historyFile = new File(historyDir, "ih_" + m_file.getName());
		try {
			PrintWriter out = new PrintWriter(new FileWriter(historyFile));
			out.print(lastUsedInput);
			out.close();
		}
		catch (Exception exp) {
		}
	}

	private void loadLastUsedInput() {
		m_lastUsedInput = "";
		File historyDir = new File("input_history/");
		historyDir.mkdirs();
		File historyFile = new File(historyDir, "ih_" + m_file.getName());
		try {
			m_lastUsedInput = WhileUtils.readFile(historyFile);
		}
		catch (Exception exp) {
			m_lastUsedInput = "";
		}
	}

	public static void deleteLastUsedInput(File file) {
		File historyDir = new File("input_history/");
		historyDir.mkdirs();
		File historyFile = new File(historyDir, "ih_" + file.getName());
		historyFile.delete();
	}

	/**
	 * @return Returns the m_lastUsedInput.
	 */
	public String getLastUsedInput() {
		return m_lastUsedInput;
	}

	private static Cursor mirrorCursor = null;

	/**
	 * Built once from the image and cached; the hotspot is 12 pixels in from the left on the top
	 * edge.
	 */
	static Cursor getMirrorCursor() {
		if (mirrorCursor != null) return mirrorCursor;
		Image im = new ImageIcon("images/mirror_cursor.gif").getImage();
		return mirrorCursor = Toolkit.getDefaultToolkit().createCustomCursor(im, new Point(12, 0), "MirrorCursor");

	}

	/**
	 * Takes a one-based line number and returns that line's start offset.
	 */
	private int lineToPos(int line) {
		Element rowElement = txt.getDocument().getDefaultRootElement().getElement(line - 1);
		return rowElement.getStartOffset();
	}

	public void gotoErrorLine(WCCException error) {
		if (error == null) return;
		gotoLocation(error.line, error.col, error.fileType);
	}


	/**
	 * Line and column are one-based and raised to 1 if lower. For WHILE_LIST files the column is
	 * used as given. For other types the column is ignored and the caret goes after the line's
	 * leading spaces, tabs not counted, so "   x" puts it at start + 3.
	 */
	public void gotoLocation(int line, int col, int fileType) {
		if (line < 1) line = 1;
		if (col < 1) col = 1;
		Element rowElement = txt.getDocument().getDefaultRootElement().getElement(line - 1);
		int pos = 0;
		if (fileType == WHILE_LIST) {
			pos = rowElement.getStartOffset() + col - 1;
		}
		else {
			pos = rowElement.getStartOffset();
			try {
				String line2 = txt.getDocument().getText(rowElement.getStartOffset(),
					rowElement.getEndOffset() - rowElement.getStartOffset());
				pos += countLeadingWhiteSpaces(line2);
			}
			catch (BadLocationException e) {
			}
		}
		txt.setCaretPosition(pos);
		txt.requestFocusInWindow();
	}

	private int posToRow(int pos) {
		Element map = txt.getDocument().getDefaultRootElement();
		int row = map.getElementIndex(pos);
		return row;
	}

	int posToCol(int pos) {
		Element map = txt.getDocument().getDefaultRootElement();
		int row = map.getElementIndex(pos);
		Element lineElem = map.getElement(row);
		int col = pos - lineElem.getStartOffset();
		return col;
	}

	/**
	 * Returns the zero-based row in x and the zero-based column in y.
	 */
	Point posToView(int pos) {
		Element map = txt.getDocument().getDefaultRootElement();
		int row = map.getElementIndex(pos);
		Element lineElem = map.getElement(row);
		int col = pos - lineElem.getStartOffset();
		return new Point(row, col);
	}

	/**
	 * The end offset lies past the line's newline.
	 */
	public int[] posToStartEndLine(int pos) {
		Element map = txt.getDocument().getDefaultRootElement();
		int row = map.getElementIndex(pos);
		Element lineElem = map.getElement(row);
		int s = lineElem.getStartOffset();
		int e = lineElem.getEndOffset();
		return new int[] { s, e };
	}

	/**
	 * Maps the click point through the text pane to a document offset and toggles the breakpoint
	 * on that offset's row.
	 */
	static class ToggleBreakPointMouseListener extends MouseAdapter {
		private final CodeTextEditor editor;

		ToggleBreakPointMouseListener(CodeTextEditor editor) {
			this.editor = editor;
		}

		public void mouseClicked(MouseEvent e) {
			if (SwingUtilities.isLeftMouseButton(e)) {
				int pos = editor.txt.viewToModel(e.getPoint());
				int row = editor.posToRow(pos);
				if (row != -1) {
					editor.toggleBreakPoint(row);
				}
			}
		}
	}

	/**
	 * line is a zero-based row; equals compares only rows, so contains, indexOf and remove(Object)
	 * on the list find breakpoints by row.
	 */
	class BreakPoint {
		BreakPoint(int lineIndex) {
			line = lineIndex;
		}

		int line = 0;

		public boolean equals(Object o) {
			return (((BreakPoint) o).line == line);
		}
	}

	/**
	 * Takes a one-based line, unlike the zero-based rows stored in the list.
	 */
	public boolean hasBreakPoint(int line) {
		return lines.contains(new BreakPoint(line - 1));
	}

	/**
	 * A row of -1 means the caret's row; an existing breakpoint on the row is removed, otherwise
	 * one is added.
	 */
	public synchronized void toggleBreakPoint(int row) {
		if (row == -1) row = posToRow(txt.getCaretPosition());
		if (row == -1) return;
		int pos = lines.indexOf(new BreakPoint(row));
		if (pos == -1) lines.add(new BreakPoint(row));
		else lines.remove(pos);
		gutter.repaint();
	}

	private UndoManager undoManager = new UndoManager();

	/**
	 * startStop flips between two states. The first call opens a CompoundEdit that gathers the
	 * edits that follow, and the second closes it and adds it to the undo manager as one step, so
	 * calls must come in pairs. Outside a pair each edit goes straight to the undo manager.
	 */
	class MyUndoableEditListener implements UndoableEditListener {
		boolean compounding;
		private CompoundEdit compoundEdit;

		public void setCompoundEdit(boolean value) {
			compounding = value;
		}

		public void startStop() {
			if (isCompoundEdit()) {
				compoundEdit.end();
				undoManager.addEdit(compoundEdit);
				setCompoundEdit(false);

			}
			else {
				compoundEdit = new CompoundEdit();
				setCompoundEdit(true);

			}
		}

		public boolean isCompoundEdit() {

			return compounding;
		}

		public void undoableEditHappened(UndoableEditEvent e) {
			if (isCompoundEdit()) {
				compoundEdit.addEdit(e.getEdit());
			}
			else {
				undoManager.addEdit(e.getEdit());

			}

		}

	}

	/**
	 * Used after text is loaded so the load itself cannot be undone.
	 */
	void clearUndo() {
		undoManager.discardAllEdits();
	}

	static class UndoAction extends AbstractAction {
		private final CodeTextEditor editor;

		UndoAction(CodeTextEditor editor) {
			this.editor = editor;
		}

		public void actionPerformed(ActionEvent e) {
			editor.undo();
		}
	}

	static class RedoAction extends AbstractAction {
		private final CodeTextEditor editor;

		RedoAction(CodeTextEditor editor) {
			this.editor = editor;
		}

		public void actionPerformed(ActionEvent e) {
			editor.redo();
		}
	}

	public boolean hasUndo() {
		return undoManager.canUndo();
	}

	public boolean hasRedo() {
		return undoManager.canRedo();
	}

	public void undo() {
		try {
			undoManager.undo();
			// The listener gets 0 after an undo and 1 after a redo; when there is nothing to undo
			// or redo the exception is swallowed and no one is told.
			if (undoRedoListener != null) undoRedoListener.undoRedoChanged(this, 0);
		}
		catch (CannotUndoException ex) {

		}
	}

	public void redo() {
		try {
			undoManager.redo();
			if (undoRedoListener != null) undoRedoListener.undoRedoChanged(this, 1);
		}
		catch (CannotRedoException ex) {

		}
	}

	private int countLeadingWhiteSpaces(String line) {
		for (int i = 0; i < line.length(); i++) {
			if (line.charAt(i) != ' ') return i;
		}
		return line.length();
	}

	public void reloadSyntax() {
		doc.removeDocumentListener(documentListener);
		doc.setSyntax(doc.getSyntax());
		doc.addDocumentListener(documentListener);
		txt.repaint();
	}

	public Object markLine(int line) {
		Object tag = null;
		try {
			Element rowElement = txt.getDocument().getDefaultRootElement().getElement(line - 1);
			int pos = rowElement.getStartOffset();
			// addHighlight takes an end offset as its second argument; len works out to the line's
			// end offset.
			int len = pos + rowElement.getEndOffset() - pos;
			tag = txt.getHighlighter().addHighlight(lineToPos(line), len, new ExecutionLinePainter());

		}
		catch (BadLocationException e1) {
			e1.printStackTrace();
		}
		return tag;
	}

	public void clearMark(Object highlightTag) {
		if (highlightTag != null) txt.getHighlighter().removeHighlight(highlightTag);
	}

	/**
	 * @return the current row
	 */
	public int getCurrentLine() {
		// Zero-based, like the breakpoint rows.
		return posToRow(txt.getCaretPosition());
	}

	/**
	 * Space-separated zero-based rows in insertion order, for example "0 4 2"; an empty string
	 * when there are none.
	 */
	public String getBreakPoints() {
		String str = "";
		for (int i = 0; i < lines.size(); i++) {
			BreakPoint bp = (BreakPoint) lines.get(i);
			str += bp.line + " ";
		}
		return str.trim();
	}

	/**
	 * Prepends each parent folder's name with "/" until parentFile is reached; for /p/src/a.while
	 * and parent /p it returns "src/a.while". If parentFile is never met, every ancestor's name is
	 * prepended.
	 */
	public String getFileRelativeTo(File parentFile) {
		File file = m_file;
		String fileName = file.getName();
		file = file.getParentFile();
		while (file != null && !file.equals(parentFile)) {
			fileName = file.getName() + "/" + fileName;
			file = file.getParentFile();
		}
		return fileName;
	}

	/**
	 * @param breakPoints empty for no break points
	 */
	public void setBreakPoints(Collection breakPoints) {
		// Adds to any breakpoints already present rather than replacing them. Elements must be
		// Integers; rows past the document's last row are skipped, and null adds nothing.
		final int maxRow = posToRow(doc.getLength());
		if (breakPoints != null) {
			Iterator iterator = breakPoints.iterator();
			while (iterator.hasNext()) {
				Integer line = (Integer) iterator.next();
				if (line.intValue() <= maxRow) {
					lines.add(new BreakPoint(line.intValue()));
				}
			}
		}
		gutter.repaint();
	}

	/**
	 * Stand-alone demo with no file: loads sample text, clears undo, and logs the first compile
	 * error's location when the button is pressed.
	 */
	public static void main(String[] args) throws Exception {
		final CodeTextEditor txt = new CodeTextEditor(null, WHILE_TEXT);
		txt.txt.setText(WhileUtils.readFile(new File("Study/Casing.while")));
		txt.clearUndo();
		JFrame fr = new JFrame("Hello");
		fr.getContentPane().setLayout(new BorderLayout());

		fr.getContentPane().add(txt.scroller);
		JButton btn = new JButton("Compile");
		btn.setMnemonic('c');
		btn.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				try {
					new WhileCompiler3(txt.txt.getText()).compile();
					SysLog.out.println("No Errors");
				}
				catch (WCCException exp) {
					SysLog.out.println("Location " + exp.line + ", " + exp.col + ": " + exp.getMessage());
				}
				txt.txt.requestFocusInWindow();
			}
		});
		fr.getContentPane().add(btn, BorderLayout.SOUTH);
		fr.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		fr.setBounds(200, 100, 800, 400);

		fr.show();
	}
}
