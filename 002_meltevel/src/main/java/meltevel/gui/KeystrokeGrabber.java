/*
 * Hands the next key press to a listener set beforehand, exactly once, then clears it; setListener
 * refuses a new listener while one is still waiting.
 */
package meltevel.gui;

import java.awt.KeyEventDispatcher;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

public class KeystrokeGrabber 
	implements KeyEventDispatcher
{
	private KeyListener moListener;
	
	public KeystrokeGrabber()
	{
	}

	public boolean dispatchKeyEvent(KeyEvent aoEvent)
	{
		if(moListener != null && aoEvent.getID() == KeyEvent.KEY_PRESSED)
		{
			moListener.keyPressed(aoEvent);
			moListener = null;
			// Returning true tells the focus manager this key press needs no further dispatch.
			return true;
		}
		return false;
	}
	
	public boolean setListener(KeyListener aoListener)
	{
		if(moListener != null)
			return false;
		moListener = aoListener;
		return true;
	}
}
