package meltevel.data;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * A tree model view of a Node hierarchy
 * @see javax.swing.tree.TreeModel
 */
public class NodeTreeModel
	implements NodeListener, TreeModel
{
	/**
	 * The root of the hierarchy.
	 */
	Node moRoot;

	/**
	 * The list of TreeModelEvent listeners.
	 */
	private Vector mvTreeModelListeners;

	/**
	 * Constructor
	 * @param aoRoot - the root of the hierarchy
	 */
	public NodeTreeModel( Node aoRoot )
	{
		// Registers with the root only, and only while tree model listeners are present; a change
		// deeper in the tree reaches this model only if the root re-fires it to its own listeners.
		moRoot = aoRoot;
		mvTreeModelListeners = new Vector();
	}

	/**
	 * Called when the underlying node changes.
	 * @param aoEvent - the event describing the changed node.
	 */
	public void nodeEventOccurred( NodeEvent aoEvent )
	{
		// Builds the TreePath root first: each ancestor is inserted at index 0, so a node C under
		// B under A gives [A, B, C].
		Vector vPath = new Vector();
		Node oNode = aoEvent.getNode();
		while ( oNode != null )
		{
			vPath.add( 0, oNode );
			oNode = oNode.getParent();
		}

		Object[] aPath = vPath.toArray();
		// A structure change makes listeners re-read the whole subtree under the changed node
		// rather than single child indices.
		fireTreeStructureChanged( new TreeModelEvent( (Object)this, aPath ) );
	}

	/**
	 * Returns the root element of this tree.
	 * @return the root of the tree
	 */
	public Object getRoot()
	{
		return (Object)moRoot;
	}

	/**
	 * Returns the child of parent at index index in the parent's child array.
	 *
	 * @param aoParent a node in the tree, obtained from this data source
	 * @param aiIndex the index of the child
	 * @return the child of parent at index index
	 */
	public Object getChild( Object aoParent, int aiIndex )
	{
		// Every tree object handed to this model must be a Node; anything else fails the cast with
		// a ClassCastException.
		return (Object)(( Node )aoParent ).getChild( aiIndex );
	}

	/**
	 * Returns the number of children of parent.
	 *
	 * @param aoParent a node in the tree, obtained from this data source
	 * @return the number of children of the node parent
	 */
	public int getChildCount( Object aoParent )
	{
		return (( Node )aoParent ).getChildCount();
	}

	/**
	 * Returns the index of child in parent.
	 *
	 * @param aoParent a node in the tree, obtained from this data source
	 * @param aoChild the node we are interested in
	 * @return the index of the child in the parent
	 */
	public int getIndexOfChild( Object aoParent, Object aoChild )
	{
		// The lookup rule is that of the parent's getIndex; for a ViewNode parent, children match
		// by real node, not by the view object.
		return (( Node )aoParent ).getIndex(( Node )aoChild );
	}

	/**
	 * Returns true if node is a leaf, that is if it has no children.
	 *
	 * @param aoNode a node in the tree, obtained from this data source
	 * @return true if node is a leaf
	 */
	public boolean isLeaf( Object aoNode )
	{
		// Leaf status comes only from the current child count, so a node that has no children yet
		// is shown as a leaf.
		return (( Node )aoNode ).getChildCount() == 0;
	}

	/**
	 * Messaged when the user has altered the value for the item identified
	 * by path to newValue. The new value is stored as the node's name.
	 *
	 * @param aoPath path to the node that the user has altered
	 * @param aoValue the new value from the TreeCellEditor
	 */
	public void valueForPathChanged( TreePath aoPath, Object aoValue )
	{
		// The edited path must end in a DataNode and the editor value must be a String, or the
		// casts throw.
		DataNode oNode = ( DataNode )aoPath.getLastPathComponent();
		// No TreeModelEvent is fired here; any refresh depends on the node notifying its own
		// listeners.
		oNode.set( "name", ( String )aoValue);
	}

	/**
	 * Adds a listener for the TreeModelEvent posted after the tree changes.
	 *
	 * @see     #removeTreeModelListener
	 * @param   aoListener       the listener to add
	 */
	public void addTreeModelListener(TreeModelListener aoListener)
	{
		if ( mvTreeModelListeners.isEmpty() )
		{
			moRoot.addNodeListener( this );
		}
		mvTreeModelListeners.add( aoListener );
	}

	/**
	 * Removes a listener previously added with <B>addTreeModelListener()</B>.
	 *
	 * @see     #addTreeModelListener
	 * @param   aoListener       the listener to remove
	 */
	public void removeTreeModelListener(TreeModelListener aoListener)
	{
		if ( mvTreeModelListeners.remove( aoListener ) && mvTreeModelListeners.isEmpty() )
		{
			moRoot.removeNodeListener( this );
		}
	}

	/**
	 * Called after the node and peer have changed.
	 */
	protected void fireTreeNodesChanged( TreeModelEvent aoEvent )
	{
		// The count is read once, so a listener added during dispatch is not told of this event.
		final int iCount = mvTreeModelListeners.size();
		for ( int iIndex = 0; iIndex < iCount; iIndex++ )
		{
			(( TreeModelListener )mvTreeModelListeners.get( iIndex ))
				.treeNodesChanged( aoEvent );
		}
	}

	/**
	 * Called after the nodes have been inserted into the tree.
	 */
	protected void fireTreeNodesInserted( TreeModelEvent aoEvent )
	{
		final int iCount = mvTreeModelListeners.size();
		for (int iIndex = 0; iIndex < iCount; iIndex++)
		{
			(( TreeModelListener )mvTreeModelListeners.get( iIndex ))
				.treeNodesInserted( aoEvent );
		}
	}

	/**
	 * Called after the node and peer have been removed from the tree.
	 */
	protected void fireTreeNodesRemoved( TreeModelEvent aoEvent )
	{
		final int iCount = mvTreeModelListeners.size();
		for ( int iIndex = 0; iIndex < iCount; iIndex++ )
		{
			(( TreeModelListener )mvTreeModelListeners.get( iIndex ))
				.treeNodesRemoved( aoEvent );
		}
	}

	/**
	 * Called after the structure of the tree has changed.
	 */
	protected void fireTreeStructureChanged( TreeModelEvent aoEvent )
	{
		// The wrapper is a read-only view over the same Vector, not a copy.
		List oListeners = Collections.unmodifiableList( mvTreeModelListeners );
		final int iCount = oListeners.size();
		for ( int iIndex = 0; iIndex < iCount; iIndex++ )
		{
			(( TreeModelListener )oListeners.get( iIndex ))
				.treeStructureChanged( aoEvent );
		}
	}

	/**
	 * Called just prior to destruction.
	 */
	public void finalize()
	{
		// Runs only when the garbage collector reclaims this model.
		moRoot.removeNodeListener( this );
	}
}
