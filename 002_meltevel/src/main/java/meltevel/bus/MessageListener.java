package meltevel.bus;

/**
* MessageListener is used by objects wanting to receive messages from a MessageBus.
*/
public interface MessageListener
{
/**
* Thread calling this method will be sending back the Message
*/
public void messageReceived( Message aoMessage );
}
