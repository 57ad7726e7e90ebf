/*
 * Paints the unselected parts of each line token by token: the line's tokens come from the
 * SyntaxDocument, and each token's font, foreground and optional background are looked up by token
 * id in the SyntaxTextPane's live style array. Any other document or host, or a disabled pane,
 * falls back to PlainView's drawing. All three document-change hooks let PlainView update first,
 * then repaint the host.
 */
package meltevel.textpane;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.util.Vector;

import javax.swing.event.DocumentEvent;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.PlainView;
import javax.swing.text.Segment;
import javax.swing.text.Utilities;
import javax.swing.text.ViewFactory;

import meltevel.syntax.Token;

/**
 * A plain view that paints each token of a SyntaxDocument in its SyntaxStyle from the text pane.
 * Selected text keeps the pane's selection colours.
 */
public class SyntaxView extends PlainView {
	/**
	 * One segment is refilled for each token, so painting allocates none per token.
	 */
	private Segment moSegment = new Segment();

	public SyntaxView(Element aoElement) {
		super(aoElement);
	}

	protected float drawUnselectedText(Graphics2D aoGraphics, float afX, float afY, int aiStart, int aiEnd)
			throws BadLocationException {
		Document oDocument = getDocument();
		Component oHost = getContainer();
		if(!(oDocument instanceof SyntaxDocument) || !(oHost instanceof SyntaxTextPane) || !oHost.isEnabled())
			return super.drawUnselectedText(aoGraphics, afX, afY, aiStart, aiEnd);
		SyntaxStyle[] aStyles = ((SyntaxTextPane) oHost).getSyntaxStyles();
		Font oFont = oHost.getFont();
		FontMetrics oMetrics = oHost.getFontMetrics(oFont);
		Element oRoot = oDocument.getDefaultRootElement();
		int iLine = oRoot.getElementIndex(aiStart);
		// Tokens are kept per line, so the walk starts at the line's start offset and passes over
		// tokens that end before aiStart.
		int iOffset = oRoot.getElement(iLine).getStartOffset();
		Vector vTokens = ((SyntaxDocument) oDocument).getLineTokens(iLine);
		aoGraphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, ((SyntaxTextPane) oHost).isAntiAlias()
			? RenderingHints.VALUE_TEXT_ANTIALIAS_ON : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
		for(int iIndex = 0; iIndex < vTokens.size() && iOffset < aiEnd; iIndex++) {
			Token oToken = (Token) vTokens.get(iIndex);
			// Each token is clipped to aiStart..aiEnd: a token at 10 of length 6, with aiStart 12
			// and aiEnd 14, draws only 12 to 14, while iOffset still moves on by the full 6.
			int iStart = Math.max(iOffset, aiStart);
			int iEnd = Math.min(iOffset + oToken.length, aiEnd);
			iOffset += oToken.length;
			if(iStart >= iEnd)
				continue;
			// A token id beyond the style array is drawn in the NULL style.
			SyntaxStyle oStyle = aStyles[oToken.id < aStyles.length ? oToken.id : Token.NULL];
			oDocument.getText(iStart, iEnd - iStart, moSegment);
			aoGraphics.setFont(oStyle.getStyledFont(oFont));
			Color oBackground = oStyle.getBackground();
			if(oBackground != null && oBackground.getAlpha() > 0) {
				// The width uses the styled font and expands tabs from the current x, so the fill
				// covers the text drawn next; the height comes from the base font.
				float fWidth = Utilities.getTabbedTextWidth(moSegment, aoGraphics.getFontMetrics(), afX, this, iStart);
				aoGraphics.setColor(oBackground);
				aoGraphics.fillRect((int) afX, (int) afY - oMetrics.getAscent(), (int) Math.ceil(fWidth), oMetrics.getHeight());
			}
			aoGraphics.setColor(oStyle.getForeground() != null ? oStyle.getForeground() : oHost.getForeground());
			afX = Utilities.drawTabbedText(moSegment, afX, afY, aoGraphics, this, iStart);
		}
		// Puts the base font back, so drawing that follows is not left in the last token's style.
		aoGraphics.setFont(oFont);
		return afX;
	}

	/**
	 * An edit may open or close a comment that runs over the following lines, so the whole pane is
	 * repainted.
	 */
	public void insertUpdate(DocumentEvent aoEvent, Shape aoShape, ViewFactory aoFactory) {
		super.insertUpdate(aoEvent, aoShape, aoFactory);
		getContainer().repaint();
	}

	public void removeUpdate(DocumentEvent aoEvent, Shape aoShape, ViewFactory aoFactory) {
		super.removeUpdate(aoEvent, aoShape, aoFactory);
		getContainer().repaint();
	}

	public void changedUpdate(DocumentEvent aoEvent, Shape aoShape, ViewFactory aoFactory) {
		super.changedUpdate(aoEvent, aoShape, aoFactory);
		getContainer().repaint();
	}
}
