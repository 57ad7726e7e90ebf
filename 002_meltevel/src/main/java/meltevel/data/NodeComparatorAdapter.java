package meltevel.data;

import java.util.Comparator;

/**
* Allows a data node to be compared by value (see NodeComparator class)
*/
class NodeComparatorAdapter implements Comparator
{
/**
* NodeComparatorAdapter must be constructed with a NodeComparator
*/
public NodeComparatorAdapter( NodeComparator aoComparator )
{
moComparator = aoComparator;
}


/**
* Compares values retrieved from the target objects.
*/
public int compare( Object aoObject1, Object aoObject2 )
{
// Both arguments must be Nodes or a ClassCastException is thrown; the result keeps
// NodeComparator's sign.
return moComparator.compare( (Node)aoObject1, (Node)aoObject2 );
}


/**
* Comparator the comparisons are passed on to
*/
private NodeComparator moComparator;
}
