package meltevel.textpane;

import java.awt.Color;
import java.awt.Font;

/**
 * How one token type is painted: a foreground (null for the pane's), a background (null or fully
 * transparent for none) and a java.awt.Font style.
 */
public class SyntaxStyle {
	private Color moForeground;
	private Color moBackground;
	private int miFontStyle;
	private Font moBaseFont;
	private Font moStyledFont;

	public SyntaxStyle(Color aoForeground, int aiFontStyle) {
		moForeground = aoForeground;
		miFontStyle = aiFontStyle;
	}

	public Color getForeground() {
		return moForeground;
	}

	public void setForeground(Color aoForeground) {
		moForeground = aoForeground;
	}

	public Color getBackground() {
		return moBackground;
	}

	public void setBackground(Color aoBackground) {
		moBackground = aoBackground;
	}

	public int getFontStyle() {
		return miFontStyle;
	}

	public void setFontStyle(int aiFontStyle) {
		miFontStyle = aiFontStyle;
		moStyledFont = null;
	}

	/**
	 * The base font in this style's font style; the last result is kept.
	 */
	public Font getStyledFont(Font aoFont) {
		if(moStyledFont == null || moBaseFont != aoFont) {
			moBaseFont = aoFont;
			moStyledFont = aoFont.deriveFont(miFontStyle);
		}
		return moStyledFont;
	}
}
