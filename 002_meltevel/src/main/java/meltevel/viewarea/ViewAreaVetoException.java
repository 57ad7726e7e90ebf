/*
 * Checked exception that carries the view-area event it concerns, optionally with a message; the
 * event is kept in a protected field for subclasses and same-package code.
 */
package meltevel.viewarea;

public class ViewAreaVetoException extends Exception
    {
	//------------------------------------------------------------------------
    // Declarations
	//------------------------------------------------------------------------
    protected ViewAreaEvent moEvent;

	//------------------------------------------------------------------------
    // ViewAreaVetoException
	//------------------------------------------------------------------------
    public ViewAreaVetoException(ViewAreaEvent aoEvent)
        {
        moEvent = aoEvent;
        }

    public ViewAreaVetoException(ViewAreaEvent aoEvent, String asMessage)
        {
        super(asMessage);
        moEvent = aoEvent;
        }
    }
