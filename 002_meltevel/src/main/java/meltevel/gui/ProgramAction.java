/*
 * A Swing action named by a command string that forwards events to the listener on top of a stack,
 * with push and pull also changing its enabled state. Every action starts disabled, and setEnabled
 * always applies the change on the event dispatch thread. performAction hands the listener a new
 * event carrying this action's command instead of the incoming one.
 */
package meltevel.gui;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Stack;

import javax.swing.Icon;
import javax.swing.KeyStroke;

import meltevel.swing.XAction;

public class ProgramAction
	extends XAction
{
	/**
	 * Marks a mnemonic, key or mask as not given; the checks below compare against -1, its value.
	 */
	public static final int NONE = -1;

	private String msCommand;
	private Stack moListenerStack;
	
	public ProgramAction(String sCommand, String sName)
	{
		this(sCommand, sName, null);
	}
	
	public ProgramAction(String sCommand, String sName, Icon cIcon)
	{
		this(sCommand, sName, cIcon, NONE);
	}
	
	public ProgramAction(String sCommand, String sName, Icon cIcon, int nMnemonic)
	{
		this(sCommand, sName, cIcon, nMnemonic, NONE);
	}
	
	public ProgramAction(String sCommand, String sName, Icon cIcon, int nMnemonic, int nKey)
	{
		this(sCommand, sName, cIcon, nMnemonic, nKey, NONE);
	}
	
	public ProgramAction(String sCommand, String sName, Icon cIcon, int nMnemonic, int nKey, int nMask)
	{
		super(sName, cIcon);
		msCommand = sCommand;
		moListenerStack = new Stack();
		// Stays disabled until pushListener enables it.
		setEnabled(false);

		if(nMnemonic != -1)
			putValue(MNEMONIC_KEY, new Integer(nMnemonic));
		// without a modifier mask the accelerator uses no modifiers
		if(nKey != -1 & nMask == -1)
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(nKey, 0));
		// With a mask given, the accelerator uses both the key and that mask.
		if(nKey != -1 & nMask != -1)
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(nKey, nMask));
	}
	
	public ProgramAction(String sCommand, String sName, Icon cIcon, int nMnemonic, String asKeySequence)
	{
		super(sName, cIcon);
		msCommand = sCommand;
		moListenerStack = new Stack();
		setEnabled(false);
		if(nMnemonic != -1)
			putValue(MNEMONIC_KEY, new Integer(nMnemonic));
		// The sequence is kept under a custom property, not as an accelerator.
		if(asKeySequence != null)
			putValue("shortcut.key.sequence", asKeySequence);
	}


	public String getCommand()
	{
		return(msCommand);
	}
	
	/**
	 * Returns true only when the action is enabled and a listener received the event.
	 */
	public boolean performAction(ActionEvent aoEvent)
	{
		if(!this.isEnabled())
			return(false);
		// special case - there may be no listener for this action
		ActionListener oListener = null;
		// Stack.peek throws EmptyStackException on an empty stack, so size is checked first.
		if(moListenerStack.size() > 0)
			oListener = (ActionListener)moListenerStack.peek();
		if(oListener != null)
		{	
			ActionEvent oNewEvent = new ActionEvent(aoEvent.getSource(), 
				aoEvent.getID(), msCommand);
			oListener.actionPerformed(oNewEvent);
			return(true);
		}
		return(false);
	}

	public void actionPerformed(ActionEvent aoEvent)
	{
		performAction(aoEvent);
	}
	
	/**
	 * Enables or disables the action on the event dispatch thread.
	 */
	public void setEnabled(boolean abEnabled)
	{
		// If called off the event dispatch thread the change is queued, so isEnabled may still
		// return the old state right after this returns.
		new SetEnabled(abEnabled);
	}
	
	public void pushListener(ActionListener aoListener)
	{
		pushListener(aoListener, true);
	}
	
	public void pushListener(ActionListener aoListener, boolean abEnabled)
	{
		if(aoListener == null)
			throw new IllegalArgumentException("Null ActionListener not allowed.");
		// A listener already on the stack is not pushed again and keeps its position.
		if(!moListenerStack.contains(aoListener))
			moListenerStack.push(aoListener);
		// The listener is non-null here, so the action's state simply becomes abEnabled.
		setEnabled(aoListener != null & abEnabled);
	}
	
	public ActionListener peekListener()
	{
		// Throws EmptyStackException when no listener has been pushed.
		return((ActionListener)moListenerStack.peek());
	}
	
	public ActionListener pullListener(ActionListener aoListener)
	{
		// Removes the listener wherever it sits in the stack, not only from the top; an emptied
		// stack disables the action.
		moListenerStack.remove(aoListener);
		if(moListenerStack.isEmpty())
			setEnabled(false);
		return(aoListener);
	}
	
	public ActionListener pullListener(ActionListener aoListener,
		boolean abEnabled)
	{
		moListenerStack.remove(aoListener);
		// Unlike the one-argument form, an emptied stack leaves the enabled state unchanged.
		if(!moListenerStack.isEmpty())
			setEnabled(abEnabled);
		return(aoListener);
	}
	
	public ActionListener getListener()
	{
		return(peekListener());
	}
	
	private class SetEnabled
		implements Runnable
	{
		private boolean mbEnabled;
		
		public SetEnabled(boolean abEnabled)
		{
			this.mbEnabled = abEnabled;
			if(EventQueue.isDispatchThread())
				run();
			else
				EventQueue.invokeLater(this);
		}
		
		public void run()
		{
			// Calls the XAction setEnabled directly, so this does not re-enter the override and
			// queue itself again.
			ProgramAction.super.setEnabled(mbEnabled);
		}
	}
}
