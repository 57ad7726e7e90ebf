package meltevel.textpane;

import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * Fills the scroll pane corner below a SyntaxGutter with its background and carries the gutter's
 * divider on down.
 */
public class SyntaxGutterBase extends JComponent {
	private SyntaxGutter moGutter;

	public SyntaxGutterBase(SyntaxGutter aoGutter) {
		moGutter = aoGutter;
		setOpaque(true);
	}

	protected void paintComponent(Graphics aoGraphics) {
		int iWidth = getWidth();
		aoGraphics.setColor(getBackground());
		aoGraphics.fillRect(0, 0, iWidth, getHeight());
		if(moGutter.getDividerForeground() != null) {
			aoGraphics.setColor(moGutter.getDividerForeground());
			aoGraphics.drawLine(iWidth - 1, 0, iWidth - 1, getHeight());
		}
	}
}
