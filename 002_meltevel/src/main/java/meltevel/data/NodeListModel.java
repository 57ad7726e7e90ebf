package meltevel.data;

import java.util.Vector;

import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
* <p>
* List model showing the children of a node.
* <p>
*/
public class NodeListModel implements ListModel, NodeListener
{
/**
* The proxy class is used to adapt a hierarchy of node objects.
*/
public NodeListModel( Node aoNode )
{
//keep the node; it is listened to only while list data listeners are present
moNode = aoNode;

//create listener list
mvListDataListeners = new Vector();
}


/**
* Returns the node at the top of this proxy's hierarchy.
*/
public Node getNode()
{
return moNode;
}


/**
* Returns the length of this list
*/
public int getSize()
{
int iReturn = moNode.getChildCount();
return iReturn;
}


/**
* Returns the value at the specified index
*/
public Object getElementAt( int aiIndex )
{
Object oReturn = moNode.getChild( aiIndex );
return oReturn;
}


/**
* Receives event change notifications from the node
* object passed into the proxy class
*/
public void nodeEventOccurred( NodeEvent aoEvent )
{
// Any node event, including attribute or modified-state changes, is reported as a change to the
// whole list.
fireContentsChanged();
}


/**
* Fires a change event to all listeners
*/
protected void fireContentsChanged()
{
//create event and get listeners
ListDataEvent oEvent = new ListDataEvent( moNode, ListDataEvent.CONTENTS_CHANGED, 0, getSize() - 1 );
// The event spans every row; an empty node gives the range 0 to -1. Listeners are called from a
// copy so they may unregister during delivery.
Vector vListeners = (Vector)mvListDataListeners.clone();

//send out event
int iCount = vListeners.size();
for ( int iIndex = 0; iIndex < iCount; ++iIndex )
{
( (ListDataListener)vListeners.get( iIndex ) ).contentsChanged( oEvent );
}
}


/**
* Adds a listener to the list that's notified each time a change to the data model occurs.
*/
public void addListDataListener( ListDataListener aoListener )
{
if ( mvListDataListeners.isEmpty() )
{
moNode.addNodeListener( this );
}
mvListDataListeners.add( aoListener );
}


/**
* Removes a listener from the list that's notified each time a change to the data model occurs.
*/
public void removeListDataListener( ListDataListener aoListener )
{
if ( mvListDataListeners.remove( aoListener ) && mvListDataListeners.isEmpty() )
{
moNode.removeNodeListener( this );
}
}


/**
* Node to be monitored and whose events are proxied.
*/
private Node moNode;

/**
* Vector of data model listeners for this list
*/
private Vector mvListDataListeners;
}
