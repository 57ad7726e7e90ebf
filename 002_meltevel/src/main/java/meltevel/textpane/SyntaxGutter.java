/*
 * Paints a line number beside each document line that falls inside the clip, placing line n at the
 * pane's top inset plus n times the pane's line height, so every line is taken to be one line
 * high. A ChangeHandler listens to the pane's caret, properties, size and document. Edits, resizes
 * and font or document changes revalidate the gutter so its width follows the digit count, while
 * caret moves and change events only repaint. Each line's colours are layered in a fixed order,
 * and SyntaxGutterBase reads the divider colour to carry the line down below the gutter.
 */
package meltevel.textpane;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;
import javax.swing.text.Element;

/**
 * The line number ruler beside a SyntaxTextPane, for a scroll pane's row header. Besides the
 * numbers it can mark every n-th line, the caret line, the selected lines and the lines between
 * a bracket and its match, and it draws a divider on the side of the text.
 */
public class SyntaxGutter extends JComponent {
	/**
	 * Pixel spacing: the width reserves three of these, one to the left of the numbers and two to
	 * the right, the last of which is the divider strip.
	 */
	private static final int MARGIN = 4;

	private SyntaxTextPane moTextPane;
	private int miAlignment = SwingConstants.RIGHT;
	private boolean mbShowLineInterval;
	/**
	 * Marks every n-th line by its shown number; a value of 0 or less turns the marking off even
	 * when it is enabled.
	 */
	private int miLineInterval = 10;
	private Font moLineIntervalFont;
	private boolean mbShowCurrentLine;
	private boolean mbShowSelection;
	private boolean mbShowBracketScope;
	private Color moLineIntervalForeground;
	private Color moLineIntervalBackground;
	private Color moCurrentLineForeground;
	private Color moCurrentLineBackground;
	private Color moSelectionForeground;
	private Color moSelectionBackground;
	private Color moDividerForeground;
	private Color moDividerBackground;
	private Color moBracketScopeForeground;
	private Color moBracketScopeBackground;

	public SyntaxGutter(SyntaxTextPane aoTextPane) {
		moTextPane = aoTextPane;
		// One handler serves all four sources; when the pane's document is replaced,
		// propertyChange moves the document listener over to the new one.
		ChangeHandler oHandler = new ChangeHandler();
		moTextPane.addCaretListener(oHandler);
		moTextPane.addPropertyChangeListener(oHandler);
		moTextPane.addComponentListener(oHandler);
		moTextPane.getDocument().addDocumentListener(oHandler);
	}

	public void setLineNumberAlignment(int aiAlignment) {
		miAlignment = aiAlignment;
		repaint();
	}

	public void setShowLineInterval(boolean abShow) {
		mbShowLineInterval = abShow;
		repaint();
	}

	public void setLineInterval(int aiInterval) {
		miLineInterval = aiInterval;
		repaint();
	}

	public void setLineIntervalFont(Font aoFont) {
		moLineIntervalFont = aoFont;
		revalidate();
		repaint();
	}

	public void setShowCurrentLine(boolean abShow) {
		mbShowCurrentLine = abShow;
		repaint();
	}

	public void setShowSelection(boolean abShow) {
		mbShowSelection = abShow;
		repaint();
	}

	public void setShowBracketScope(boolean abShow) {
		mbShowBracketScope = abShow;
		repaint();
	}

	public void setLineIntervalForeground(Color aoColor) {
		moLineIntervalForeground = aoColor;
		repaint();
	}

	public void setLineIntervalBackground(Color aoColor) {
		moLineIntervalBackground = aoColor;
		repaint();
	}

	public void setCurrentLineForeground(Color aoColor) {
		moCurrentLineForeground = aoColor;
		repaint();
	}

	public void setCurrentLineBackground(Color aoColor) {
		moCurrentLineBackground = aoColor;
		repaint();
	}

	public void setSelectionForeground(Color aoColor) {
		moSelectionForeground = aoColor;
		repaint();
	}

	public void setSelectionBackground(Color aoColor) {
		moSelectionBackground = aoColor;
		repaint();
	}

	public void setDividerForeground(Color aoColor) {
		moDividerForeground = aoColor;
		repaint();
	}

	public void setDividerBackground(Color aoColor) {
		moDividerBackground = aoColor;
		repaint();
	}

	public void setBracketScopeForeground(Color aoColor) {
		moBracketScopeForeground = aoColor;
		repaint();
	}

	public void setBracketScopeBackground(Color aoColor) {
		moBracketScopeBackground = aoColor;
		repaint();
	}

	Color getDividerForeground() {
		return moDividerForeground;
	}

	/**
	 * Wide enough for the largest line number, as high as the text pane.
	 */
	public Dimension getPreferredSize() {
		int iLines = moTextPane.getDocument().getDefaultRootElement().getElementCount();
		// At least two digits are reserved, so 9 lines get room for 2 and 1234 lines for 4.
		int iDigits = Math.max(String.valueOf(iLines).length(), 2);
		// The wider '0' of the two fonts is used so the numbers of marked lines fit as well.
		int iWidth = getFontMetrics(getLineFont()).charWidth('0');
		if(moLineIntervalFont != null)
			iWidth = Math.max(iWidth, getFontMetrics(moLineIntervalFont).charWidth('0'));
		Insets oInsets = getInsets();
		// With 4 digits, a '0' 7 pixels wide and no insets, the width is 4 * 7 + 3 * 4 = 40.
		return new Dimension(oInsets.left + oInsets.right + iDigits * iWidth + 3 * MARGIN,
			moTextPane.getPreferredSize().height);
	}

	protected void paintComponent(Graphics aoGraphics) {
		int iWidth = getWidth();
		if(isOpaque()) {
			aoGraphics.setColor(getBackground());
			aoGraphics.fillRect(0, 0, iWidth, getHeight());
		}
		Element oRoot = moTextPane.getDocument().getDefaultRootElement();
		int iLineHeight = moTextPane.getLineHeight();
		int iTop = moTextPane.getInsets().top;
		int iAscent = moTextPane.getFontMetrics(moTextPane.getFont()).getAscent();
		int iDot = moTextPane.getCaret().getDot();
		int iMark = moTextPane.getCaret().getMark();
		int iCaretLine = oRoot.getElementIndex(iDot);
		// Taking the min and max of dot and mark covers selections made in either direction; an
		// empty selection is excluded later by the dot != mark test.
		int iSelectionFirst = oRoot.getElementIndex(Math.min(iDot, iMark));
		int iSelectionLast = oRoot.getElementIndex(Math.max(iDot, iMark));
		int iScopeFirst = -1;
		int iScopeLast = -1;
		// Without a match both bounds stay at -1, which no line index (0 or more) falls between.
		int[] aMatch = mbShowBracketScope ? moTextPane.getBracketMatch() : null;
		if(aMatch != null) {
			iScopeFirst = oRoot.getElementIndex(Math.min(aMatch[0], aMatch[1]));
			iScopeLast = oRoot.getElementIndex(Math.max(aMatch[0], aMatch[1]));
		}

		// Only the lines inside the clip are painted
		Rectangle oClip = aoGraphics.getClipBounds();
		if(oClip == null)
			oClip = new Rectangle(0, 0, iWidth, getHeight());
		int iFirst = Math.max(0, (oClip.y - iTop) / iLineHeight);
		int iLast = Math.min(oRoot.getElementCount() - 1, (oClip.y + oClip.height - iTop) / iLineHeight);
		int iRight = iWidth - 2 * MARGIN;
		for(int iLine = iFirst; iLine <= iLast; iLine++) {
			int iY = iTop + iLine * iLineHeight;
			Font oFont = getLineFont();
			Color oForeground = getForeground();
			Color oBackground = null;
			// Numbers shown are 1-based, so with an interval of 10 the lines shown as 10 and 20
			// (indices 9 and 19) are marked.
			if(mbShowLineInterval && miLineInterval > 0 && (iLine + 1) % miLineInterval == 0) {
				if(moLineIntervalFont != null)
					oFont = moLineIntervalFont;
				oForeground = pick(moLineIntervalForeground, oForeground);
				oBackground = moLineIntervalBackground;
			}
			// Later rules override earlier ones: bracket scope, then selection, then the caret
			// line; pick keeps the earlier colour wherever a rule's colour is null.
			if(iLine >= iScopeFirst && iLine <= iScopeLast) {
				oForeground = pick(moBracketScopeForeground, oForeground);
				oBackground = pick(moBracketScopeBackground, oBackground);
			}
			if(mbShowSelection && iDot != iMark && iLine >= iSelectionFirst && iLine <= iSelectionLast) {
				oForeground = pick(moSelectionForeground, oForeground);
				oBackground = pick(moSelectionBackground, oBackground);
			}
			if(mbShowCurrentLine && iLine == iCaretLine) {
				oForeground = pick(moCurrentLineForeground, oForeground);
				oBackground = pick(moCurrentLineBackground, oBackground);
			}
			// A fully transparent colour is skipped. The fill stops at iRight + MARGIN, leaving
			// the divider strip for the divider background.
			if(oBackground != null && oBackground.getAlpha() > 0) {
				aoGraphics.setColor(oBackground);
				aoGraphics.fillRect(0, iY, iRight + MARGIN, iLineHeight);
			}
			String sNumber = String.valueOf(iLine + 1);
			FontMetrics oMetrics = getFontMetrics(oFont);
			int iX = MARGIN;
			// RIGHT ends the number at iRight and CENTER centres it in 0 to iRight + MARGIN; any
			// other value leaves it at MARGIN from the left.
			if(miAlignment == SwingConstants.RIGHT)
				iX = iRight - oMetrics.stringWidth(sNumber);
			else if(miAlignment == SwingConstants.CENTER)
				iX = (iRight + MARGIN - oMetrics.stringWidth(sNumber)) / 2;
			aoGraphics.setFont(oFont);
			aoGraphics.setColor(oForeground);
			aoGraphics.drawString(sNumber, iX, iY + iAscent);
		}

		// Divider: a strip in the divider background with a line on the text side
		if(moDividerBackground != null && moDividerBackground.getAlpha() > 0) {
			aoGraphics.setColor(moDividerBackground);
			// Only the clipped height is filled, as that is the area being repainted.
			aoGraphics.fillRect(iWidth - MARGIN, oClip.y, MARGIN, oClip.height);
		}
		if(moDividerForeground != null) {
			aoGraphics.setColor(moDividerForeground);
			aoGraphics.drawLine(iWidth - 1, oClip.y, iWidth - 1, oClip.y + oClip.height);
		}
	}

	/**
	 * The gutter's own font wins; without one the numbers use the text pane's font.
	 */
	private Font getLineFont() {
		return getFont() != null ? getFont() : moTextPane.getFont();
	}

	private static Color pick(Color aoColor, Color aoDefault) {
		return aoColor != null ? aoColor : aoDefault;
	}

	/**
	 * Follows the pane's document, caret, font and size.
	 */
	private class ChangeHandler extends ComponentAdapter implements CaretListener, DocumentListener, PropertyChangeListener {
		public void caretUpdate(CaretEvent aoEvent) {
			repaint();
		}

		public void propertyChange(PropertyChangeEvent aoEvent) {
			// The listener follows the pane onto a new document so that later edits still reach
			// the gutter.
			if("document".equals(aoEvent.getPropertyName())) {
				if(aoEvent.getOldValue() instanceof Document)
					((Document) aoEvent.getOldValue()).removeDocumentListener(this);
				if(aoEvent.getNewValue() instanceof Document)
					((Document) aoEvent.getNewValue()).addDocumentListener(this);
			}
			if("document".equals(aoEvent.getPropertyName()) || "font".equals(aoEvent.getPropertyName()))
				changed();
		}

		public void componentResized(ComponentEvent aoEvent) {
			changed();
		}

		public void insertUpdate(DocumentEvent aoEvent) {
			changed();
		}

		public void removeUpdate(DocumentEvent aoEvent) {
			changed();
		}

		/**
		 * A change event leaves the number of lines, and so the width, as it was.
		 */
		public void changedUpdate(DocumentEvent aoEvent) {
			repaint();
		}

		/**
		 * Revalidating lets getPreferredSize widen or narrow the gutter when the digit count
		 * changes, for example from 99 to 100 lines.
		 */
		private void changed() {
			revalidate();
			repaint();
		}
	}
}
