/*
 * A JLabel that fills its whole bounds with a GradientPaint and then draws the usual text and icon
 * over it. Each constructor routes through setGradientPaint, so a missing paint becomes solid
 * white. makeFontBold derives a bold variant of the current font and applies it.
 */
package selririx.gui.widgets;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;

import javax.swing.JLabel;

/** label with gradient on its background */
public class GradientJLabel extends JLabel {
	GradientPaint gradientPaint;

	public GradientJLabel(String text) {
		this(text, null);
	}

	public GradientJLabel(String text, GradientPaint gp) {
		super(text);
		setGradientPaint(gp);
	}

	public GradientJLabel(String text, int horizontalAlignment) {
		super(text, horizontalAlignment);
		setGradientPaint(null);
	}

	public GradientJLabel(String text, int horizontalAlignment, GradientPaint gp) {
		super(text, horizontalAlignment);
		setGradientPaint(gp);
	}

	public GradientPaint getGradientPaint() {
		return gradientPaint;
	}

	/** A null paint falls back to a plain white background */
	public void setGradientPaint(GradientPaint gp) {
		if (gp == null) {
			// Both ends at the origin with white at each end give a uniform white fill.
			gp = new GradientPaint(0, 0, Color.white, 0, 0, Color.white);
		}
		gradientPaint = gp;
	}

	protected void paintComponent(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		// The previous paint is saved and restored so the label's own painting, and anything drawn
		// later with this Graphics, does not use the gradient.
		Paint oldPaint = g2d.getPaint();
		g2d.setPaint(gradientPaint);
		g2d.fillRect(0, 0, getWidth(), getHeight());
		g2d.setPaint(oldPaint);
		// This runs after the fill; a JLabel is non-opaque by default, so the super call leaves
		// the gradient in place and draws the text on top of it.
		super.paintComponent(g);
	}

	public void makeFontBold(){
		Font font = getFont().deriveFont(Font.BOLD);
		setFont(font);
	}
}
