package meltevel.data;

/**
* <p>
* NodeComparator class is an interface for comparing two nodes. Comparator classes can be used
* in conjunction with DataNode.sort(), which wraps them in a NodeComparatorAdapter.
* <p>
*/
public interface NodeComparator
{
/**
* Returns the description of the node comparator
*/
public String getDescription();


/**
* Compares two nodes. Returns a negative value, zero or a positive value as the first node
* should come before, equal to or after the second node.
*/
public int compare( Node aoNode1, Node aoNode2 );
}
