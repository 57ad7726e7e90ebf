package meltevel.bus;

import java.util.Hashtable;
import java.util.Vector;

import meltevel.log.Log;
import meltevel.util.thread.ThreadPool;

/**
* MessageBus class handles the multiple threads used to notify all interested listeners of a message
*/
public class MessageBus
{
/**
* Prevents object instantiation
*/
private MessageBus()
{
}


/**
* Starts the bus
*/
public static void start()
{
moThreadPool.allow();
}


/**
* Stops the bus
*/
public static void stop()
{
moThreadPool.disallow();
}


/**
* Sends a message to the message bus
*/
public static void send( final Message aoMessage )
{
// Listeners are handed to the thread pool; callers needing completion call Message.waitFor.
dispatchMessage( aoMessage );
}


/**
* Handles message notification.
*/
private static void dispatchMessage( Message aoMessage )
{
if ( aoMessage == null )
{
return;
}

//run the listeners
Log.write( Log.CONFIG, "Dispatch message: "+aoMessage.getClass().getName() );
// The alive flag keeps waitFor blocked until every listener has been handed off.
aoMessage.setAlive( true );
// Lookup uses the exact runtime class, so listeners registered for a superclass of this message
// are not called.
Vector vListeners = getListeners( aoMessage.getClass() );
if ( vListeners == null )
{
// With no listeners the flag must be cleared here, or waitFor would block.
aoMessage.setAlive( false );
return;
}

// Holding the vector's lock keeps registerListener and removeListener from changing the list while
// it is walked.
synchronized ( vListeners )
{
int iCount = vListeners.size();
for ( int iIndex = 0; iIndex < iCount; ++iIndex )
{
MessageListener oListener = (MessageListener)vListeners.get( iIndex );

moThreadPool.execute( new MessageRunner( aoMessage, oListener ) );
}
}
aoMessage.setAlive( false );
}


/**
* Registers a listener with the specified message bus
*/
public static void registerListener( MessageListener aoListener, Class aoClass )
{
//make sure listener isn't null
if ( aoListener == null )
{
throw new IllegalArgumentException( "MessageListener can not be null." );
}

//make sure the class is an assignable type for Message
if ( aoClass == null )
{
throw new IllegalArgumentException( "Class can not be null." );
}
// The Message class is loaded once and cached for the assignability checks.
if ( moMessageClass == null )
{
moMessageClass = loadClass( "meltevel.bus.Message" );
}
// Only Message and its subclasses are accepted as keys.
if ( !moMessageClass.isAssignableFrom( aoClass ) )
{
throw new IllegalArgumentException( "Class must be assignable from Message." );
}

//add the listener to the correct vector
Vector vListeners;
synchronized ( mhListeners )
{
vListeners = getListeners( aoClass );
if ( vListeners == null )
{
vListeners = new Vector();
mhListeners.put( aoClass, vListeners );
}
}
synchronized ( vListeners )
{
vListeners.add( aoListener );
}
}


/**
* Removes a listener from the specified message bus
*/
public static void removeListener( MessageListener aoListener, Class aoClass )
{
//make sure the class is an assignable type for Message
if ( aoClass == null )
{
throw new IllegalArgumentException( "Class can not be null." );
}
if ( moMessageClass == null )
{
moMessageClass = loadClass( "meltevel.bus.Message" );
}
if ( !moMessageClass.isAssignableFrom( aoClass ) )
{
throw new IllegalArgumentException( "Class must be assignable from Message." );
}

//remove the listener from the class
Vector vListeners = getListeners( aoClass );
if ( vListeners == null )
{
return;
}
synchronized ( vListeners )
{
vListeners.remove( aoListener );
}
}


/**
* Returns the vector of listeners for the specified class
*/
private static Vector getListeners( Class aoClass )
{
return (Vector)mhListeners.get( aoClass );
}


/**
* Loads the named class, turning a missing class into a NoClassDefFoundError.
*/
static Class loadClass( String asName )
{
try
{
return Class.forName( asName );
}
catch( ClassNotFoundException aoException )
{
// Turns the checked exception into an Error, so callers need no throws clause.
throw new NoClassDefFoundError( aoException.getMessage() );
}
}


/**
* Helper class to run a seperate thread when sending MessageBus events
*/
private static class MessageRunner implements Runnable
{
public MessageRunner( Message aoMessage, MessageListener aoListener )
{
moMessage = aoMessage;
moListener = aoListener;
moMessage.threadIncrement();
}
public void run()
{
// The counter, raised when the runner is created, keeps waitFor blocking until messageReceived ends.
try
{
moListener.messageReceived( moMessage );
}
finally
{
moMessage.threadDecrement();
}
}
private Message moMessage;
private MessageListener moListener;
}


/**
* Hashtable contains vectors indexed by the class of message.
*/
private static Hashtable mhListeners = new Hashtable();

/**
* ThreadPool ensures that threads won't be created to often
*/
private static ThreadPool moThreadPool = new ThreadPool( 0, 0 );

/**
* Cached class type of the Message class
*/
static Class moMessageClass;

//call static initializer when class is constructed
static
{
// The bus is started when the class loads, so send works without an explicit start call.
start();
}
}
