package meltevel.textpane;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultCaret;
import javax.swing.text.JTextComponent;

/**
 * A caret with separate on and off blink times, drawn as a line or as a block over the character
 * at the caret. A block is drawn in XOR mode so the character stays readable. An off time of 0
 * stops the blinking.
 */
public class SyntaxCaret extends DefaultCaret implements ActionListener {
	private Timer moTimer;
	private int miOnDelay = 500;
	private int miOffDelay = 500;
	private boolean mbOn = true;
	private boolean mbBlock;

	public SyntaxCaret() {
		moTimer = new Timer(miOnDelay, this);
	}

	public void setOnDelay(int aiDelay) {
		miOnDelay = Math.max(aiDelay, 1);
		restartBlink();
	}

	public void setOffDelay(int aiDelay) {
		miOffDelay = aiDelay;
		restartBlink();
	}

	public void setBlock(boolean abBlock) {
		mbBlock = abBlock;
		repaint();
	}

	/**
	 * The caret blinks only while it is shown, that is while its component has the focus.
	 */
	public void setVisible(boolean abVisible) {
		super.setVisible(abVisible);
		restartBlink();
		if(!abVisible)
			moTimer.stop();
		else if(!moTimer.isRunning())
			moTimer.start();
	}

	public void deinstall(JTextComponent aoComponent) {
		moTimer.stop();
		super.deinstall(aoComponent);
	}

	/**
	 * Blink timer: toggles between the on and off phase.
	 */
	public void actionPerformed(ActionEvent aoEvent) {
		mbOn = !mbOn || miOffDelay <= 0 || !isVisible();
		moTimer.setDelay(mbOn ? miOnDelay : miOffDelay);
		repaint();
	}

	/**
	 * A moved caret shows at once.
	 */
	protected void fireStateChanged() {
		restartBlink();
		super.fireStateChanged();
	}

	private void restartBlink() {
		mbOn = true;
		moTimer.setInitialDelay(miOnDelay);
		moTimer.setDelay(miOnDelay);
		if(moTimer.isRunning())
			moTimer.restart();
		repaint();
	}

	public void paint(Graphics aoGraphics) {
		if(!mbOn)
			return;
		if(!mbBlock) {
			super.paint(aoGraphics);
			return;
		}
		JTextComponent oComponent = getComponent();
		if(!isVisible() || oComponent == null)
			return;
		try {
			Rectangle oBounds = oComponent.modelToView2D(getDot()).getBounds();
			aoGraphics.setColor(oComponent.getCaretColor());
			aoGraphics.setXORMode(oComponent.getBackground());
			aoGraphics.fillRect(oBounds.x, oBounds.y, getCharWidth(), oBounds.height);
			aoGraphics.setPaintMode();
		} catch(BadLocationException aoException) {
			// The caret is outside the text; nothing to draw
		}
	}

	/**
	 * The area to repaint covers a block as well as a line.
	 */
	protected synchronized void damage(Rectangle aoBounds) {
		if(aoBounds != null) {
			x = aoBounds.x - 4;
			y = aoBounds.y;
			width = 10 + getCharWidth();
			height = aoBounds.height;
			repaint();
		}
	}

	private int getCharWidth() {
		JTextComponent oComponent = getComponent();
		return oComponent.getFontMetrics(oComponent.getFont()).charWidth('m');
	}
}
