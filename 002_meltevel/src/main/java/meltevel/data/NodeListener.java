package meltevel.data;

/**
* <p>
* Event listener for changes to a Node object.
* <p>
*/
public interface NodeListener
{
/**
* Notifies the listener that the specified node has fired off an event
*/
public void nodeEventOccurred( NodeEvent aoEvent );
}
