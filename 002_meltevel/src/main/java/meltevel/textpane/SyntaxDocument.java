package meltevel.textpane;

import java.util.Vector;

import javax.swing.event.DocumentEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.PlainDocument;
import javax.swing.text.Segment;

import meltevel.syntax.Syntax;
import meltevel.syntax.Token;

/**
 * A plain text document that knows its syntax and hands out the tokens of each line. The state a
 * line ends in (an open comment, say) is cached per line; an edit drops the states from its line
 * on, so they are worked out again when next painted. Colouring is done by the view, so the
 * document's edits stay ordinary undoable insertions and removals.
 */
public class SyntaxDocument extends PlainDocument {
	private Syntax moSyntax;
	private boolean mbReadOnly;
	private byte[] maLineStates = new byte[0];
	private int miValidLines;
	private Segment moSegment = new Segment();

	public Syntax getSyntax() {
		return moSyntax;
	}

	/**
	 * Sets the syntax (null for plain text) and tokenizes again, even when it is the same one, so a
	 * changed keyword map shows. Views learn of it through a change event over the whole text;
	 * nothing is added to the undo history.
	 */
	public void setSyntax(Syntax aoSyntax) {
		writeLock();
		try {
			synchronized(this) {
				moSyntax = aoSyntax;
				miValidLines = 0;
			}
			fireChangedUpdate(new DefaultDocumentEvent(0, getLength(), DocumentEvent.EventType.CHANGE));
		} finally {
			writeUnlock();
		}
	}

	public boolean isReadOnly() {
		return mbReadOnly;
	}

	public void setReadOnly(boolean abReadOnly) {
		mbReadOnly = abReadOnly;
	}

	/**
	 * Does nothing while the document is read-only.
	 */
	public void insertString(int aiOffset, String asText, AttributeSet aoAttributes) throws BadLocationException {
		if(!mbReadOnly)
			super.insertString(aiOffset, asText, aoAttributes);
	}

	/**
	 * Does nothing while the document is read-only.
	 */
	public void remove(int aiOffset, int aiLength) throws BadLocationException {
		if(!mbReadOnly)
			super.remove(aiOffset, aiLength);
	}

	/**
	 * Returns the tokens of a line, whose lengths add up to the line's length without its line
	 * break. Without a syntax the whole line is one plain token.
	 */
	public synchronized Vector getLineTokens(int aiLine) {
		Vector vTokens = new Vector();
		Element oLine = getDefaultRootElement().getElement(aiLine);
		if(oLine == null)
			return vTokens;
		loadLine(oLine);
		if(moSyntax == null)
			vTokens.add(new Token(Token.NULL, moSegment.count));
		else
			moSyntax.getTokenMarker().markTokens(moSegment, getLineStartState(aiLine), vTokens);
		return vTokens;
	}

	/**
	 * Edits, and their undo and redo, all pass through here before any listener hears of them.
	 */
	protected void fireInsertUpdate(DocumentEvent aoEvent) {
		invalidateFrom(aoEvent.getOffset());
		super.fireInsertUpdate(aoEvent);
	}

	protected void fireRemoveUpdate(DocumentEvent aoEvent) {
		invalidateFrom(aoEvent.getOffset());
		super.fireRemoveUpdate(aoEvent);
	}

	private synchronized void invalidateFrom(int aiOffset) {
		miValidLines = Math.min(miValidLines, getDefaultRootElement().getElementIndex(aiOffset));
	}

	/**
	 * Works out the end states of the lines before aiLine that are not cached yet.
	 */
	private byte getLineStartState(int aiLine) {
		if(maLineStates.length < aiLine) {
			byte[] aStates = new byte[Math.max(aiLine, maLineStates.length * 2)];
			System.arraycopy(maLineStates, 0, aStates, 0, miValidLines);
			maLineStates = aStates;
		}
		Element oRoot = getDefaultRootElement();
		for(; miValidLines < aiLine; miValidLines++) {
			loadLine(oRoot.getElement(miValidLines));
			byte bState = miValidLines == 0 ? Token.NULL : maLineStates[miValidLines - 1];
			maLineStates[miValidLines] = moSyntax.getTokenMarker().markTokens(moSegment, bState, null);
		}
		loadLine(oRoot.getElement(aiLine));
		return aiLine == 0 ? Token.NULL : maLineStates[aiLine - 1];
	}

	private void loadLine(Element aoLine) {
		try {
			getText(aoLine.getStartOffset(), aoLine.getEndOffset() - aoLine.getStartOffset() - 1, moSegment);
		} catch(BadLocationException aoException) {
			moSegment.count = 0;
		}
	}
}
