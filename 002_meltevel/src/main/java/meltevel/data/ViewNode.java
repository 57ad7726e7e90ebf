package meltevel.data;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Represents a view of a RealNode.
 *
 */
public class ViewNode
	implements Node
{
	/**
	 * The model this node describes.
	 */
	private Node moNode;

	/**
	 * Reference to parent node.
	 */
	private ViewNode moParent;

	/**
	 * List of children.
	 */
	private Vector mvChildren;

	/**
	 * List of registered listeners.
	 */
	private Vector mvListeners;


	/**
	 * Handler registered on each child so that child changes are re-fired as changes of this node.
	 */
	private ChildNodeHandler moChildNodeHandler;
	/**
	 * Handler registered on the viewed node so that its events reach this view's listeners.
	 */
	private DelegateNodeHandler moDelegateNodeHandler;

	/**
	 * Create a new node that is a view of the node passed in.
	 * @param aoNode - the node to be viewed.
	 */
	public ViewNode( RealNode aoNode )
	{
		// A view must always wrap a node; every delegating method below dereferences moNode
		// without a check.
		if ( aoNode == null )
			throw new IllegalArgumentException( "Node can not be null." );

		mvChildren = new Vector();
		moNode = aoNode;
		moChildNodeHandler = new ChildNodeHandler();
		moDelegateNodeHandler = new DelegateNodeHandler();
		// From here on, every event of the viewed node is passed on unchanged to this view's
		// listeners. Once the last of them is removed the viewed node lets go of this view.
		aoNode.addNodeListener( moDelegateNodeHandler );
	}

	/**
	 * Get the real node pointed to by this node.
	 * @return - the model this node describes.
	 */
	public RealNode getRealNode()
	{
		Node oNode = this;
		while (( oNode instanceof ViewNode ))
		{
			oNode = getNode();
		}
		return (RealNode)oNode;
	}

	/**
	 * Get the Node pointed to by this node.
	 * @return - the model this node describes.
	 */
	public Node getNode()
	{
		return moNode;
	}

	/**
	 * Set the parent node of this node.
	 * @param aoNode the parent node.
	 */
	private void setParent( ViewNode aoNode )
	{
		moParent = aoNode;
	}

	/**
	 * Get the parent node of this node.
	 * @return the parent node.
	 */
	public Node getParent()
	{
		return moParent;
	}

	/**
	 * Add a child to this node as the last child.
	 * Does nothing if aoNode is null.
	 * @param aoNode the node to add.
	 */
	public void add( ViewNode aoNode )
	{
		insert( aoNode, mvChildren.size() );
	}

	/**
	 * Insert a child into this node at the given index.
	 * Does nothing if aoNode is null.
	 * Throws an ArrayIndexOutOfBoundsException if index is negative or greater than number of children.
	 * @param aoNode the node to add.
	 * @param aiIndex the index for the node to be inserted.
	 */
	public void insert( ViewNode aoNode, int aiIndex )
	{
		if ( aoNode == null )
			return;

		// Valid indexes run from 0 to the child count inclusive; anything else throws before the
		// child is touched.
		mvChildren.add( aiIndex, aoNode );
		// The parent link and the listener are set before the change is fired, so listeners see
		// the finished structure.
		aoNode.setParent( this );
		// With this handler in place, a change in the child bubbles up through each parent to the
		// top of the view tree.
		aoNode.addNodeListener( moChildNodeHandler );
		triggerNodeChanged();
	}

	/**
	 * Insert aoNode into this node's child array immediately before aoPeer.
	 * Does nothing if aoNode or aoPeer is null.
	 * @param aoNode the node to be inserted.
	 * @param aoPeer the peer node relative to which aoNode should be inserted.
	 */
	public void insertBefore( ViewNode aoNode, ViewNode aoPeer )
	{
		if ( aoPeer == null || aoNode == null )
			return;

		// If aoPeer is not a child, indexOf gives -1 and the insert throws an
		// ArrayIndexOutOfBoundsException.
		int iIndex = mvChildren.indexOf( aoPeer );
		mvChildren.add( iIndex, aoNode );
		aoNode.setParent( this );
		aoNode.addNodeListener( moChildNodeHandler );
		triggerNodeChanged();
	}

	/**
	 * Insert aoNode into this node's child array immediately after aoPeer.
	 * Does nothing if aoNode or aoPeer is null.
	 * @param aoNode the node to be inserted.
	 * @param aoPeer the peer node relative to which aoNode should be inserted.
	 */
	public void insertAfter( ViewNode aoNode, ViewNode aoPeer )
	{
		if ( aoPeer == null || aoNode == null )
			return;

		// If aoPeer is not a child, indexOf gives -1, so the node goes to index 0; for a last peer
		// of 3 children the index is 3, the end.
		int iIndex = mvChildren.indexOf( aoPeer ) + 1;
		mvChildren.add( iIndex, aoNode );
		aoNode.setParent( this );
		aoNode.addNodeListener( moChildNodeHandler );
		triggerNodeChanged();
	}

	/**
	 * Get the number of children under this node.
	 * @return the count
	 */
	public int getChildCount()
	{
		return mvChildren == null ? 0 : mvChildren.size();
	}

	/**
	 * Returns the child of parent at index index in the parent's child array.
	 * Throws an ArrayIndexOutOfBoundsException if index is negative or not less than the number of children.
	 *
	 * @param  aiIndex  the location into the parent's array of children
	 * @return the child of parent at index index
	 * @see    #getChildCount()
	 */
	public Node getChild( int aiIndex )
	{
		return mvChildren == null ? null : ( Node )mvChildren.get( aiIndex );
	}

	/**
	 * Returns the index of the child in this node's child array.
	 * Children are compared by their real nodes.
	 *
	 * @param aoNode a child node to search for.
	 * @return the index of the child, or -1 if it is not a child of this node.
	 */
	public int getIndex( Node aoNode )
	{
		if ( mvChildren == null )
			return -1;

		int iReturn = -1;
		final int iCount = mvChildren.size();

		for ( int iIndex = 0; iIndex < iCount; iIndex++ )
		{
			// Matches by real-node identity, so a different view of the same real node counts as
			// this child; aoNode must not be null.
			Node oNode = (( Node )mvChildren.get( iIndex )).getRealNode();
			if ( oNode == aoNode.getRealNode() )
			{
				iReturn = iIndex;
				break;
			}
		}

		return iReturn;
	}

	/**
	 * Returns true if the given node is a child of this node.
	 * @param aoNode the node to look for - 'null' is ok.
	 * @return true if child was found, false otherwise.
	 */
	public boolean contains( Node aoNode )
	{
		// Unlike getIndex, this matches the view object itself; ViewNode does not override equals,
		// so another view of the same real node is not found.
		return mvChildren == null ?
			false :
			mvChildren.contains( aoNode );
	}

	/**
	 * Remove a child node from this node.
	 * Does nothing if aoNode is null.
	 * @param aoNode the node to remove.
	 */
	public void remove( ViewNode aoNode )
	{
		if ( aoNode == null )
			return;

		// The parent link is cleared and a change fired even if aoNode was not among the children.
		mvChildren.remove( aoNode );
		aoNode.setParent( null );
		aoNode.removeNodeListener( moChildNodeHandler );
		triggerNodeChanged();
	}

	/**
	 * Clear all of this node's children.
	 */
	public void clear()
	{
		// Removes from the front one at a time, so a node with N children fires N change events.
		while ( mvChildren.size() > 0 )
		{
			Node oChild = getChild( 0 );
			remove( ( ViewNode )oChild );
		}
	}

	/**
	 * Get the modified state of the underlying node.
	 * @return true if the node has changed since last save, false otherwise.
	 */
	public boolean isModified()
	{
		return moNode.isModified();
	}

	/**
	 * Looks up the string representation of a value associated with the given key.
	 *
	 * @param asKey the key for the value to be returned.
	 * @return the value of the underlying node.
	 */
	public String get( String asKey )
	{
		return moNode.get( asKey );
	}

	/**
	 * Gets the boolean value of an attribute on this node.
	 *
	 * @param asKey the attribute key (name)
	 * @return the attribute's state as 'true' or 'false'
	 */
	public boolean getBoolean( String asKey )
	{
		return moNode.getBoolean( asKey );
	}

	/**
	 * Return the 'int' value for an attribute key.
	 *
	 * @param asKey the attribute key
	 * @return the value as an 'int'
	 */
	public int getInt( String asKey )
	{
		return moNode.getInt( asKey );
	}

	/**
	 * Return the 'long' value for an attribute key.
	 *
	 * @param asKey the attribute key
	 * @return the value as a 'long'
	 */
	public long getLong( String asKey )
	{
		return moNode.getLong( asKey );
	}

	/**
	 * Return the 'float' value for an attribute key.
	 *
	 * @param asKey the attribute key
	 * @return the value as a 'float'
	 */
	public float getFloat( String asKey )
	{
		return moNode.getFloat( asKey );
	}

	/**
	 * Return the 'double' value for an attribute key.
	 *
	 * @param asKey the attribute key
	 * @return the value as a 'double'
	 */
	public double getDouble( String asKey )
	{
		return moNode.getDouble( asKey );
	}

	/**
	 * Gives an enumeration of the attribute keys for this node.
	 * @return the attribute keys
	 */
	public Enumeration getAttributeKeys()
	{
		return moNode.getAttributeKeys();
	}

	/**
	 * Sets a resource for this node.
	 * @param asKey the key of the resource
	 * @param aoResource an object to be refered to by the key
	 */
	public void setResource( String asKey, Object aoResource )
	{
		moNode.setResource( asKey, aoResource );
	}

	/**
	 * Gets a resource previously set for this node.
	 * @param asKey the key of the resource to get
	 * @return the resource
	 */
	public Object getResource( String asKey )
	{
		return moNode.getResource( asKey );
	}

	/**
	 * Gives an enumeration of the resource keys for this node.
	 * @return the resource keys
	 */
	public Enumeration getResourceKeys()
	{
		return moNode.getResourceKeys();
	}

	/**
	 * Adds attributes from the given node to the underlying node.
	 * @param aoNode the node whose attributes are to be copied.
	 */
	public void copyFrom( Node aoNode )
	{
		moNode.copyFrom( aoNode );
	}

	/**
	 * Adds attributes from the given node to the underlying node.
	 * @param aoNode the node whose attributes are to be copied
	 * @param abReplaceExisting 'true' to replace existing attributes, 'false' to preserve them
	 */
	public void copyFrom( Node aoNode, boolean abReplaceExisting )
	{
		moNode.copyFrom( aoNode, abReplaceExisting );
	}

	/**
	 * Sort the child nodes using the comparator passed in.
	 * @see java.util.Collections
	 * @see java.util.Comparator
	 * @param aoComparator - the comparator.
	 */
	public void sort( NodeComparator aoComparator )
	{
		// Reorders the children in place and fires a change event; aoComparator is wrapped for
		// use with Collections.sort.
		Collections.sort( mvChildren, new NodeComparatorAdapter( aoComparator ));
		triggerNodeChanged();
	}

	/**
	 * Remove the child nodes that are not accepted by the filter.
	 * @param aoFilter - instance of NodeFilter that determines what to keep and what to throw out
	 */
	public void filter( NodeFilter aoFilter )
	{
		if ( aoFilter == null )
			return;

		// Iterates over a copy because remove shrinks mvChildren; each rejected child fires its
		// own change event.
		Vector vChildren = ( Vector )mvChildren.clone();
		int iCount = vChildren.size();
		for ( int iIndex = 0; iIndex < iCount; iIndex++ )
		{
			ViewNode oChild = ( ViewNode )vChildren.get( iIndex );
			if ( !aoFilter.accept( oChild ))
				remove( oChild );
		}
	}

	/**
	 * Returns a description of this node.
	 * @return a basic description of this object
	 */
	public String toString()
	{
		StringBuffer oBuffer = new StringBuffer();
		final String sName = getClass().getName();
		oBuffer.append( sName );
		oBuffer.append( "( " );
		oBuffer.append( "modified=" );
		oBuffer.append( isModified() ? "true" : "false" );
		oBuffer.append( " )" );

		return oBuffer.toString();
	}

	/**
	 * Register the given NodeListener.
	 * @param aoListener the listener to register
	 */
	public void addNodeListener( NodeListener aoListener )
	{
		// Created lazily; the same listener may be added twice and is then called twice.
		if ( mvListeners == null )
			mvListeners = new Vector();
		else if ( mvListeners.isEmpty() )
			moNode.addNodeListener( moDelegateNodeHandler );

		mvListeners.add( aoListener );
	}

	/**
	 * Unregister a given NodeListener.
	 * @param aoListener the listener to unregister.
	 */
	public void removeNodeListener( NodeListener aoListener )
	{
		if ( mvListeners == null )
			return;

		// Removes only the first occurrence of a listener added more than once.
		if ( mvListeners.remove( aoListener ) && mvListeners.isEmpty() )
			moNode.removeNodeListener( moDelegateNodeHandler );
	}

	/**
	 * Notify listeners that the state of this node may have changed.
	 */
	private void triggerNodeChanged()
	{
		// Type 0 is one of the types ChildNodeHandler passes on, so the parent re-fires this
		// change in turn.
		NodeEvent oEvent = new NodeEvent( this, 0 );
		fireNodeEventOccurred( oEvent );
	}

	/**
	 * Fire NodeEvent to listeners.
	 * @param aoEvent a NodeEvent instance
	 */
	public void fireNodeEventOccurred( NodeEvent aoEvent )
	{
		if ( mvListeners == null )
			return;

		// Dispatches over a copy so listeners can add or remove listeners while being notified.
		Vector vListeners = ( Vector )mvListeners.clone();
		int iCount = vListeners.size();
		for ( int iIndex = 0; iIndex < iCount; iIndex++ )
		{
			NodeListener oListener = ( NodeListener )vListeners.get( iIndex );
			oListener.nodeEventOccurred( aoEvent );
		}
	}

	/**
	 * Called just prior to destruction.
	 */
	protected void finalize()
	{
		// Detaches from the viewed node when this view is reclaimed.
		moNode.removeNodeListener( moDelegateNodeHandler );
	}

	/**
	 * Create a new view from the given Node.
	 * <p>
	 * NOTE: This will create a new node for the view and also recurse into the node hierarchy and create
	 *     new nodes for the view for each child node that this node has.</p>
	 * @param aoNode - the node to be viewed.
	 * @return a new view
	 */
	public static final ViewNode createView( RealNode aoNode )
	{
		// Each level wraps the real node, so the view tree mirrors the real hierarchy; recursion
		// depth equals tree depth.
		ViewNode oView = new ViewNode( aoNode.getRealNode() );
		int iCount = aoNode.getChildCount();
		for ( int iIndex = 0; iIndex < iCount; iIndex++ )
		{
			Node oChild = aoNode.getChild( iIndex );
			// Children are added with add, so each gets this view as parent and fires a change
			// event on insertion.
			oView.add( createView( oChild.getRealNode() ));
		}
		return oView;
	}

	private class ChildNodeHandler
		implements NodeListener
	{
		public void nodeEventOccurred( NodeEvent aoEvent )
		{
			// Types 0, 1 and 2 from a child are re-fired as a change of this node; other types
			// stop here.
			int iEventType = aoEvent.getType();
			switch ( iEventType )
			{
				case 0:
				case 1:
				case 2:
					triggerNodeChanged();
					break;
			}
		}
	}

	private class DelegateNodeHandler
		implements NodeListener
	{
		public void nodeEventOccurred( NodeEvent aoEvent )
		{
			// The same event object is passed through, so its node is the one that fired it, not
			// this view.
			fireNodeEventOccurred( aoEvent );
		}
	}
}
