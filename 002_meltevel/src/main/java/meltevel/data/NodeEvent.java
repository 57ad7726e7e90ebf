package meltevel.data;

/**
* <p>
* Event fired by a Node to its listeners.
* <p>
*/
public class NodeEvent
{
/**
* Types of events
*/
final static public int CHANGED = 0;
/**
 * Codes 1 and 2 describe the node's own state, 3 and 4 a child's; CHANGED also follows every
 * MODIFIED or UNMODIFIED.
 */
final static public int UNMODIFIED = 1;
final static public int MODIFIED = 2;
final static public int CHILD_UNMODIFIED = 3;
final static public int CHILD_MODIFIED = 4;

/**
* NodeEvent must be constructed with a source node.
*/
public NodeEvent( Node aoNode, int aiType )
{
moNode = aoNode;
// The constructor always overwrites the UNMODIFIED field default.
miType = aiType;
}


/**
* Returns the source node from this event.
*/
public Node getNode()
{
return moNode;
}


/**
* Returns the type of this event.
*/
public int getType()
{
return miType;
}


/**
* Keeps track of the source node.
*/
private Node moNode;


/**
* Keep track of the type of event.
*/
private int miType = UNMODIFIED;
}
