package meltevel.data;

import java.util.Enumeration;

/**
* <p>
* Generic interface of a node.
* <p>
*/
public interface Node
{
/**
* If implemented by running instance, returns this object as a RealNode
*/
public RealNode getRealNode();


/**
* Returns true if the specific node has been modified.
*/
public boolean isModified();


/**
* Returns the parent of this data node.
*/
public Node getParent();


/**
* Returns the specified child
*/
public Node getChild( int aiIndex );


/**
* Returns zero-based index of the specified child
*/
public int getIndex( Node aoNode );


/**
* Returns true if the specified child is contained within this node
*/
public boolean contains( Node aoNode );


/**
* Return total children
*/
public int getChildCount();


/**
* Adds the specified listener to the internal list
*/
public void addNodeListener( NodeListener aoListener );


/**
* Removes the specified listener from the internal list
*/
public void removeNodeListener( NodeListener aoListener );


/**
* Returns the value associated with the specified key.
*/
public String get( String asKey );


/**
* Returns the value associated with the specified key.
*/
public boolean getBoolean( String asKey );


/**
* Returns the value associated with the specified key.
*/
public int getInt( String asKey );


/**
* Returns the value associated with the specified key.
*/
public long getLong( String asKey );


/**
* Returns the value associated with the specified key.
*/
public float getFloat( String asKey );


/**
* Returns the value associated with the specified key.
*/
public double getDouble( String asKey );


/**
* Returns an enumeration of keys that have been set
*/
public Enumeration getAttributeKeys();


/**
* Sets a resource, indexed by the specified key. Does not trigger changed nodes.
*/
public void setResource( String asKey, Object aoValue );


/**
* Returns a resource indexed by the specified key.
*/
public Object getResource( String asKey );


/**
* Returns an enumeration of saved resource keys.
*/
public Enumeration getResourceKeys();


/**
* Adds all attributes from the passed in node. This method will override values set for keys
* that match the passed in node.
* <ul>
* <li> This method does not copy child nodes from the passed in node.
* </ul>
*/
public void copyFrom( Node aoNode );


/**
* Adds all attributes from the passed in node. the abReplaceExisting flag indicates whether
* or not the values from the passed in node should replace existing values.
* <ul>
* <li> This method does not copy child nodes from the passed in node.
* </ul>
*/
public void copyFrom( Node aoNode, boolean abReplaceExisting );


/**
* Sorts the children using the specified comparator
*/
public void sort( NodeComparator aoComparator );


/**
* Filters the children using the specified filter. Child accepted by the filter will be kept,
* while all others will be removed. This method works on only the current level of children.
* If the filter only accepts leaf nodes, then other non-leaf nodes will be removed, along
* with their children.
*/
public void filter( NodeFilter aoFilter );
}
