package meltevel.data;

/**
* <p>
* Interface used for filtering using DataNode.filter().
* <p>
*/
public interface NodeFilter
{
/**
* Returns the description of the node filter
*/
public String getDescription();


/**
* Return true if the node is to be included
*/
public boolean accept( Node aoNode );
}
