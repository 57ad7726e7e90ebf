/*
 * Swaps a JButton's border as mouse and action events arrive, with one instance acting as
 * ActionListener and MouseListener for its buttons. Press and rollover borders appear only while a
 * button is enabled, and leaving the button or firing an action restores the normal border.
 * mouseEntered and mouseExited keep a hover flag that mouseReleased reads.
 */
package meltevel.gui;

import java.awt.AWTEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

/**
 * Controls the border of a button.  A disabled button always keeps the
 * normal border.
 * <p>
 * The border is also modified when the mouse rolls over or presses a button.
 *
 */
public class ButtonModifier implements ActionListener, MouseListener
{
	/**
	 * Set by mouseEntered, cleared by mouseExited and read by mouseReleased; it is one flag for
	 * the whole listener, not one per button.
	 */
	private boolean mbMouseOver = false;
	private Border  mcNormalBorder = NO_BORDER;
	private Border  mcRolloverBorder = BUTTON_BORDER;
	private Border  mcPressedBorder = PRESSED_BORDER;

	/**
	 * Static constants are initialised when the class loads, before any instance field, so the
	 * default border fields above can refer to them.
	 */
	public static final Border NO_BORDER = new javax.swing.border.EmptyBorder(2,2,2,2);
	public static final Border BUTTON_BORDER = new EtchedBorder(EtchedBorder.LOWERED);
	public static final Border PRESSED_BORDER = new CompoundBorder(new RecessedBorder(0),
		new EmptyBorder(1,1,1,1));

	public void setNormalBorder(Border acBorder)
	{
		mcNormalBorder = acBorder;
	}

	public void setRolloverBorder(Border acBorder)
	{
		mcRolloverBorder = acBorder;
	}

	public void setPressedBorder(Border acBorder)
	{
		mcPressedBorder = acBorder;
	}

	/**
	 * After a click fires an action, the normal border is set even while the pointer is still over
	 * the button.
	 */
	public void actionPerformed(ActionEvent cEvent)
	{
		if (!(cEvent.getSource() instanceof JButton))
			return;

		JButton cButton = (JButton) cEvent.getSource();
		cButton.setBorder(mcNormalBorder);
	}

	public void mouseMoved(MouseEvent cEvent)
	{
	}

	public void mouseEntered(MouseEvent cEvent)
	{
		mbMouseOver = true;

		JButton cButton = getButton(cEvent);

		if (cButton == null)
			return;

		// A button still held when the pointer re-enters, as after dragging out and back with the
		// mouse button down, shows the pressed border.
		if (cButton.isEnabled())
			cButton.setBorder(cButton.getModel().isPressed() ?
				mcPressedBorder : mcRolloverBorder);
		else
		{
			cButton.setContentAreaFilled(false);
			cButton.setBorder(mcNormalBorder);
		}
	}

	public void mouseExited(MouseEvent cEvent)
	{
		mbMouseOver = false;

		JButton cButton = getButton(cEvent);

		if (cButton == null)
			return;

		cButton.setContentAreaFilled(false);
		cButton.setBorder(mcNormalBorder);
	}

	public void mouseClicked(MouseEvent cEvent)
	{
	}

	public void mousePressed(MouseEvent cEvent)
	{
		JButton cButton = getButton(cEvent);

		if (cButton == null)
			return;

		if (cButton.isEnabled())
			cButton.setBorder(mcPressedBorder);
		else
			cButton.setBorder(mcNormalBorder);
	}

	public void mouseReleased(MouseEvent cEvent)
	{
		JButton cButton = getButton(cEvent);

		if (cButton == null)
			return;

		// Without the hover flag, a release outside the button would leave the rollover border
		// showing.
		if (cButton.isEnabled() && mbMouseOver)
			cButton.setBorder(mcRolloverBorder);
		else
			cButton.setBorder(mcNormalBorder);
	}

	/**
	 * Returns null for any source that is not a JButton, and every handler checks for that before
	 * touching a border.
	 */
	private JButton getButton(AWTEvent cEvent)
	{
		if (!(cEvent.getSource() instanceof JButton))
			return null;

		JButton cButton = (JButton) cEvent.getSource();
		return cButton;
	}
}
