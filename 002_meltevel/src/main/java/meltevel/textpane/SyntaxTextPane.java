package meltevel.textpane;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.JEditorPane;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.PlainDocument;

import meltevel.syntax.Syntax;
import meltevel.syntax.SyntaxFactory;
import meltevel.syntax.Token;

/**
 * A text editor pane that colours its SyntaxDocument by token type with a live array of styles.
 * It highlights the caret line and the bracket matching the one beside the caret, and has
 * navigation and search helpers. Tab size and read-only flag are pane settings, applied again to
 * every document the pane is given.
 */
public class SyntaxTextPane extends JEditorPane {
	private static final String BRACKETS = "(){}[]";

	private SyntaxStyle[] maStyles = {
		new SyntaxStyle(null, Font.PLAIN),
		new SyntaxStyle(new Color(128, 128, 128), Font.ITALIC),
		new SyntaxStyle(new Color(128, 128, 128), Font.PLAIN),
		new SyntaxStyle(new Color(64, 128, 128), Font.PLAIN),
		new SyntaxStyle(new Color(160, 0, 0), Font.PLAIN),
		new SyntaxStyle(new Color(0, 128, 0), Font.PLAIN),
		new SyntaxStyle(new Color(0, 128, 128), Font.PLAIN),
		new SyntaxStyle(new Color(0, 0, 160), Font.BOLD),
		new SyntaxStyle(new Color(128, 0, 128), Font.BOLD),
		new SyntaxStyle(new Color(0, 96, 160), Font.PLAIN),
		new SyntaxStyle(new Color(160, 96, 0), Font.PLAIN),
		new SyntaxStyle(new Color(96, 96, 0), Font.PLAIN),
		new SyntaxStyle(null, Font.PLAIN),
		new SyntaxStyle(new Color(96, 0, 0), Font.PLAIN),
		new SyntaxStyle(new Color(0, 0, 160), Font.PLAIN),
		new SyntaxStyle(new Color(128, 0, 128), Font.PLAIN),
		new SyntaxStyle(Color.red, Font.PLAIN) };

	private boolean mbLineHighlight;
	private Color moLineHighlightColor = new Color(232, 242, 254);
	private boolean mbBracketHighlight;
	private Color moBracketHighlightColor = new Color(200, 200, 255);
	private boolean mbAntiAlias;
	private boolean mbReadOnly;
	private boolean mbBlockSelect;
	private int miBlockCaretHighlight = -1;
	private int miTabSize = 8;
	private int miIndentSize = 4;
	private SyntaxCaret moCaret;

	// Bracket match cache, valid while dot and document revision are unchanged
	private int miRevision;
	private int miBracketRevision = -1;
	private int miBracketDot = -1;
	private int[] maBracketMatch;

	public SyntaxTextPane() {
		setEditorKit(new SyntaxEditorKit());
		moCaret = new SyntaxCaret();
		setCaret(moCaret);
		setHighlighter(new SyntaxHighlighter());
		ChangeHandler oHandler = new ChangeHandler();
		addCaretListener(oHandler);
		addPropertyChangeListener("document", oHandler);
		getDocument().addDocumentListener(oHandler);
	}

	/**
	 * Applies the pane's tab size and read-only flag to the document first. This also runs from the
	 * superclass constructor, before the fields are set.
	 */
	public void setDocument(Document aoDocument) {
		if(aoDocument != null && miTabSize > 0)
			aoDocument.putProperty(PlainDocument.tabSizeAttribute, Integer.valueOf(miTabSize));
		if(aoDocument instanceof SyntaxDocument)
			((SyntaxDocument) aoDocument).setReadOnly(mbReadOnly);
		super.setDocument(aoDocument);
	}

	/**
	 * The live style array, indexed by token id.
	 */
	public SyntaxStyle[] getSyntaxStyles() {
		return maStyles;
	}

	public void setLineHighlight(boolean abLineHighlight) {
		mbLineHighlight = abLineHighlight;
		repaint();
	}

	public void setLineHighlightColor(Color aoColor) {
		moLineHighlightColor = aoColor;
		repaint();
	}

	public void setBracketHighlight(boolean abBracketHighlight) {
		mbBracketHighlight = abBracketHighlight;
		repaint();
	}

	public void setBracketHighlightColor(Color aoColor) {
		moBracketHighlightColor = aoColor;
		repaint();
	}

	public void setAntiAlias(boolean abAntiAlias) {
		mbAntiAlias = abAntiAlias;
		putClientProperty(RenderingHints.KEY_TEXT_ANTIALIASING,
			abAntiAlias ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
		repaint();
	}

	public boolean isAntiAlias() {
		return mbAntiAlias;
	}

	public void setCaretOnDelay(int aiDelay) {
		moCaret.setOnDelay(aiDelay);
	}

	public void setCaretOffDelay(int aiDelay) {
		moCaret.setOffDelay(aiDelay);
	}

	public void setBlockCaret(boolean abBlockCaret) {
		moCaret.setBlock(abBlockCaret);
	}

	/**
	 * While on, the character at the block caret highlight offset is kept in the selection colour,
	 * so in overwrite mode the character to be replaced shows between blinks too. The offset follows
	 * the caret.
	 */
	public void setBlockSelect(boolean abBlockSelect) {
		mbBlockSelect = abBlockSelect;
		repaint();
	}

	public void setBlockCaretHighlight(int aiOffset) {
		miBlockCaretHighlight = aiOffset;
		repaint();
	}

	/**
	 * The indent width from the editor preferences; nothing in the pane indents by it yet.
	 */
	public void setIndentSize(int aiIndentSize) {
		miIndentSize = aiIndentSize;
	}

	public void setTabSize(int aiTabSize) {
		miTabSize = aiTabSize;
		getDocument().putProperty(PlainDocument.tabSizeAttribute, Integer.valueOf(aiTabSize));
		revalidate();
		repaint();
	}

	public void setReadOnly(boolean abReadOnly) {
		mbReadOnly = abReadOnly;
		if(getDocument() instanceof SyntaxDocument)
			((SyntaxDocument) getDocument()).setReadOnly(abReadOnly);
	}

	/**
	 * Sets the named syntax on the current document; an unknown name gives plain text.
	 */
	public void setSyntax(String asName) {
		if(getDocument() instanceof SyntaxDocument)
			((SyntaxDocument) getDocument()).setSyntax(SyntaxFactory.getSyntax(asName));
	}

	/**
	 * The name of the current document's syntax, or "default" when there is none.
	 */
	public String getSyntaxName() {
		Syntax oSyntax = getDocument() instanceof SyntaxDocument ? ((SyntaxDocument) getDocument()).getSyntax() : null;
		return oSyntax == null ? "default" : oSyntax.getName();
	}

	public int getLineIndexForOffset(int aiOffset) {
		return getDocument().getDefaultRootElement().getElementIndex(aiOffset);
	}

	public int getLineHeight() {
		return getFontMetrics(getFont()).getHeight();
	}

	/**
	 * The caret's line, counted from 1.
	 */
	public int getCurrentRow() {
		return getLineIndexForOffset(getCaretPosition()) + 1;
	}

	/**
	 * The caret's column, counted from 1.
	 */
	public int getCurrentColumn() {
		int iDot = getCaretPosition();
		return iDot - getDocument().getDefaultRootElement().getElement(getLineIndexForOffset(iDot)).getStartOffset() + 1;
	}

	/**
	 * Moves the caret to the offset, clamped to the text, and scrolls it into view.
	 */
	public void jumpToOffset(int aiOffset) {
		int iOffset = Math.max(0, Math.min(aiOffset, getDocument().getLength()));
		setCaretPosition(iOffset);
		scrollToOffset(iOffset);
	}

	/**
	 * Moves the caret to the start of a line counted from 1 (0 counts as the first), clamped to the
	 * last line.
	 */
	public void jumpToLineNumber(int aiLineNumber) {
		Element oRoot = getDocument().getDefaultRootElement();
		int iLine = Math.max(0, Math.min(aiLineNumber - 1, oRoot.getElementCount() - 1));
		jumpToOffset(oRoot.getElement(iLine).getStartOffset());
	}

	/**
	 * Selects the next occurrence after the caret. Returns false, leaving the caret, when there is
	 * none or no expression.
	 */
	public boolean findNext(String asExpression) {
		if(asExpression == null || asExpression.length() == 0)
			return false;
		return select(getDocumentText().indexOf(asExpression, getCaretPosition()), asExpression);
	}

	/**
	 * Selects the nearest occurrence that starts before the selection (or caret).
	 */
	public boolean findPrevious(String asExpression) {
		if(asExpression == null || asExpression.length() == 0)
			return false;
		int iFrom = Math.min(getSelectionStart(), getSelectionEnd()) - 1;
		return iFrom >= 0 && select(getDocumentText().lastIndexOf(asExpression, iFrom), asExpression);
	}

	private boolean select(int aiOffset, String asExpression) {
		if(aiOffset < 0)
			return false;
		setCaretPosition(aiOffset);
		moveCaretPosition(aiOffset + asExpression.length());
		scrollToOffset(aiOffset);
		return true;
	}

	private String getDocumentText() {
		try {
			return getDocument().getText(0, getDocument().getLength());
		} catch(BadLocationException aoException) {
			return "";
		}
	}

	private void scrollToOffset(int aiOffset) {
		try {
			Rectangle2D oBounds = modelToView2D(aiOffset);
			// No bounds before the pane is laid out
			if(oBounds != null)
				scrollRectToVisible(oBounds.getBounds());
		} catch(BadLocationException aoException) {
			// The offset is clamped by the callers
		}
	}

	/**
	 * Returns the offsets of the bracket beside the caret (before it first) and of its match, or
	 * null. Brackets in comments and literals are skipped.
	 */
	int[] getBracketMatch() {
		int iDot = getCaretPosition();
		if(iDot != miBracketDot || miRevision != miBracketRevision) {
			miBracketDot = iDot;
			miBracketRevision = miRevision;
			maBracketMatch = null;
			for(int iOffset = iDot - 1; iOffset <= iDot && maBracketMatch == null; iOffset++) {
				int iMatch = findMatchingBracket(iOffset);
				if(iMatch >= 0)
					maBracketMatch = new int[] { iOffset, iMatch };
			}
		}
		return maBracketMatch;
	}

	private int findMatchingBracket(int aiOffset) {
		Document oDocument = getDocument();
		if(aiOffset < 0 || aiOffset >= oDocument.getLength())
			return -1;
		Element oRoot = oDocument.getDefaultRootElement();
		int iKind = -1;
		int iStep = 0;
		int iDepth = 0;
		for(int iLine = oRoot.getElementIndex(aiOffset); iLine >= 0 && iLine < oRoot.getElementCount(); iLine += iStep) {
			Element oLine = oRoot.getElement(iLine);
			int iStart = oLine.getStartOffset();
			String sText;
			try {
				sText = oDocument.getText(iStart, oLine.getEndOffset() - iStart - 1);
			} catch(BadLocationException aoException) {
				return -1;
			}
			boolean[] aSkip = getSkipFlags(iLine, sText.length());
			int iIndex = iStep > 0 ? 0 : sText.length() - 1;
			if(iStep == 0) {
				// The bracket's own line decides kind and direction
				iIndex = aiOffset - iStart;
				if(iIndex < sText.length() && !aSkip[iIndex])
					iKind = BRACKETS.indexOf(sText.charAt(iIndex));
				if(iKind < 0)
					return -1;
				iStep = (iKind & 1) == 0 ? 1 : -1;
			}
			for(; iIndex >= 0 && iIndex < sText.length(); iIndex += iStep) {
				if(aSkip[iIndex])
					continue;
				if(sText.charAt(iIndex) == BRACKETS.charAt(iKind & ~1))
					iDepth += iStep;
				else if(sText.charAt(iIndex) == BRACKETS.charAt(iKind | 1))
					iDepth -= iStep;
				if(iDepth == 0)
					return iStart + iIndex;
			}
		}
		return -1;
	}

	/**
	 * One flag per character of a line: true inside a comment or literal.
	 */
	private boolean[] getSkipFlags(int aiLine, int aiLength) {
		boolean[] aSkip = new boolean[aiLength];
		if(getDocument() instanceof SyntaxDocument) {
			Vector vTokens = ((SyntaxDocument) getDocument()).getLineTokens(aiLine);
			int iIndex = 0;
			for(int iToken = 0; iToken < vTokens.size(); iToken++) {
				Token oToken = (Token) vTokens.get(iToken);
				boolean bSkip = oToken.id >= Token.COMMENT1 && oToken.id <= Token.LITERAL2 && oToken.id != Token.DIGIT;
				for(int iCount = 0; iCount < oToken.length && iIndex < aiLength; iCount++)
					aSkip[iIndex++] = bSkip;
			}
		}
		return aSkip;
	}

	/**
	 * Paints the caret line, matched brackets and the block caret highlight under the text, before
	 * the selection and other highlights.
	 */
	private class SyntaxHighlighter extends DefaultHighlighter {
		public void paint(Graphics aoGraphics) {
			try {
				int iCharWidth = getFontMetrics(getFont()).charWidth('m');
				if(mbLineHighlight && moLineHighlightColor != null) {
					Rectangle oBounds = modelToView2D(getCaretPosition()).getBounds();
					aoGraphics.setColor(moLineHighlightColor);
					aoGraphics.fillRect(0, oBounds.y, getWidth(), oBounds.height);
				}
				int[] aMatch = mbBracketHighlight && moBracketHighlightColor != null ? getBracketMatch() : null;
				if(aMatch != null) {
					aoGraphics.setColor(moBracketHighlightColor);
					for(int iIndex = 0; iIndex < aMatch.length; iIndex++) {
						Rectangle oBounds = modelToView2D(aMatch[iIndex]).getBounds();
						aoGraphics.fillRect(oBounds.x, oBounds.y, iCharWidth, oBounds.height);
					}
				}
				if(mbBlockSelect && miBlockCaretHighlight >= 0 && miBlockCaretHighlight < getDocument().getLength()) {
					Rectangle oBounds = modelToView2D(miBlockCaretHighlight).getBounds();
					aoGraphics.setColor(getSelectionColor());
					aoGraphics.fillRect(oBounds.x, oBounds.y, iCharWidth, oBounds.height);
				}
			} catch(BadLocationException aoException) {
				// A document change is on its way; the next paint catches up
			}
			super.paint(aoGraphics);
		}
	}

	/**
	 * Tracks the document in use, and repaints the highlights when caret or text move.
	 */
	private class ChangeHandler implements CaretListener, DocumentListener, PropertyChangeListener {
		public void caretUpdate(CaretEvent aoEvent) {
			if(mbBlockSelect)
				miBlockCaretHighlight = aoEvent.getDot();
			if(mbLineHighlight || mbBracketHighlight || mbBlockSelect)
				repaint();
		}

		public void propertyChange(PropertyChangeEvent aoEvent) {
			if(aoEvent.getOldValue() instanceof Document)
				((Document) aoEvent.getOldValue()).removeDocumentListener(this);
			if(aoEvent.getNewValue() instanceof Document)
				((Document) aoEvent.getNewValue()).addDocumentListener(this);
			miRevision++;
		}

		public void insertUpdate(DocumentEvent aoEvent) {
			miRevision++;
		}

		public void removeUpdate(DocumentEvent aoEvent) {
			miRevision++;
		}

		public void changedUpdate(DocumentEvent aoEvent) {
			miRevision++;
		}
	}
}
