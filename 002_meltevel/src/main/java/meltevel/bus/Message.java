package meltevel.bus;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
* Message is the object passed through the MessageBus.
*/
public abstract class Message
{
/**
* Caller of messages must provide a source.
*/
public Message( Object aoSource )
{
if ( aoSource == null )
{
throw new IllegalArgumentException( "Message source can not be null." );
}
moSource = aoSource;
// The Throwable is only stored, never thrown, so printStackTrace can later show where this message
// was built.
moStackTrace = new Throwable();
}


/**
* Returns the source of the message.
*/
public Object getSource()
{
return moSource;
}


/**
* Keeps track of when the message is being dispatched.
*/
final protected synchronized void setAlive( boolean abAlive ) { mbAlive = abAlive; notifyAll(); }


/**
* Keeps track of handlers receiving running as seperate threads.
*/
public synchronized void threadIncrement() { ++miThreadCount; }
public synchronized void threadDecrement() { --miThreadCount; notifyAll(); }


/**
* Pauses your thread until the message has been fully handled.
*/
public synchronized void waitFor()
{
// Blocks while dispatch is running or any listener thread is still counted; the notifyAll in
// threadDecrement wakes it to check again.
while ( mbAlive | miThreadCount > 0 )
{
try
{
wait();
}
catch( InterruptedException aoException )
{
// An interrupt ends the wait early, so the message may still be in use on return.
break;
}
}
}


/**
* Returns stack trace of where the message was created
*/
public String printStackTrace()
{
StringWriter oStringWriter = new StringWriter();
PrintWriter oPrintWriter = new PrintWriter( oStringWriter );
moStackTrace.printStackTrace( oPrintWriter );
return oStringWriter.toString();
}


/**
* Source of this message
*/
private Object moSource;

/**
* Whether or not we are currently running the message listeners
*/
private boolean mbAlive;

/**
* Number of running threads using the data in this message
*/
private int miThreadCount;

/**
* Keeps a stack trace of the origin of the message, helps debugging
*/
private Throwable moStackTrace;
}
