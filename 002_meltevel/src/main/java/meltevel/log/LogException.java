package meltevel.log;

/**
* The LogException class represents an exception thrown to indicate 
* a log event has occurred.
*/
public final class LogException extends Exception {

    /**
     * Creates the exception with no detail message.
     */
    public LogException() { 
        super(); 
    }

    public LogException(String asMessage) {
    	super(asMessage);
    }
}
