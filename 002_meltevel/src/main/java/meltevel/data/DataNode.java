package meltevel.data;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
* <p>
* DataNode implements the Node interface.
* <p>
*/
public class DataNode implements RealNode
{
/**
* Returns this object as a DataNode
*/
public RealNode getRealNode()
{
return this;
}


/**
* Sets the value associated with the specified key.
*/
public void set( String asKey, String asValue )
{
setAttribute( asKey, asValue );
}


/**
* Returns the value associated with the specified key.
*/
public String get( String asKey )
{
return getAttribute( asKey );
}


/**
* Returns the value associated with the specified key.
* If no value is already set, then this value will be updated with the default value.
*/
public String get( String asKey, String asDefault )
{
return getAttribute( asKey, asDefault );
}


/**
* Sets the value associated with the specified key.
*/
public void setBoolean( String asKey, boolean abValue )
{
setAttribute( asKey, abValue ? "true" : "false" );
}


/**
* Returns the value associated with the specified key.
*/
public boolean getBoolean( String asKey )
{
// Only the exact string "true" reads as true; null, "TRUE" or any other text gives false.
return "true".equals( getAttribute( asKey ) );
}


/**
* Returns the value associated with the specified key.
* If no value is already set, then this value will be updated with the default value.
*/
public boolean getBoolean( String asKey, boolean abDefault )
{
// A missing key gets the default written into the node, which can mark it modified and fire
// events.
return "true".equals( getAttribute( asKey, abDefault ? "true" : "false" ) );
}


/**
* Sets the value associated with the specified key.
*/
public void setInt( String asKey, int aiValue )
{
setAttribute( asKey, String.valueOf( aiValue ) );
}


/**
* Returns the value associated with the specified key, or 0 if it is missing or not a number.
*/
public int getInt( String asKey )
{
String sValue = getAttribute( asKey );
try
{
// Missing and unparsable values both give 0, so 0 cannot tell them apart.
return sValue == null ? 0 : Integer.parseInt( sValue );
}
catch( NumberFormatException aoException )
{
return 0;
}
}


/**
* Returns the value associated with the specified key.
* If no value is already set, then this value will be updated with the default value.
*/
public int getInt( String asKey, int aiDefault )
{
int iValue = 0;
// A missing key stores and returns the default, but a stored value that isn't a number throws
// NumberFormatException, unlike getInt( key ).
iValue = Integer.parseInt( getAttribute( asKey, String.valueOf( aiDefault ) ) );
return iValue;
}


/**
* Sets the value associated with the specified key.
*/
public void setLong( String asKey, long alValue )
{
setAttribute( asKey, String.valueOf( alValue ) );
}


/**
* Returns the value associated with the specified key, or 0 if it is missing or not a number.
*/
public long getLong( String asKey )
{
String sValue = getAttribute( asKey );
try
{
return sValue == null ? 0L : Long.parseLong( sValue );
}
catch( NumberFormatException aoException )
{
return 0L;
}
}


/**
* Returns the value associated with the specified key.
* If no value is already set, then this value will be updated with the default value.
*/
public long getLong( String asKey, long alDefault )
{
long lValue = 0;
// Same rules as getInt with a default: unparsable stored text throws NumberFormatException.
lValue = Long.parseLong( getAttribute( asKey, String.valueOf( alDefault ) ) );
return lValue;
}


/**
* Sets the value associated with the specified key.
*/
public void setFloat( String asKey, float afValue )
{
setAttribute( asKey, String.valueOf( afValue ) );
}


/**
* Returns the value associated with the specified key, or 0 if it is missing or not a number.
*/
public float getFloat( String asKey )
{
String sValue = getAttribute( asKey );
try
{
return sValue == null ? 0.0F : Float.parseFloat( sValue );
}
catch( NumberFormatException aoException )
{
return 0.0F;
}
}


/**
* Returns the value associated with the specified key.
*/
public float getFloat( String asKey, float afDefault )
{
float fValue = 0;
// String.valueOf of the default is stored, so a default of 1 is kept as "1.0".
fValue = Float.parseFloat( getAttribute( asKey, String.valueOf( afDefault ) ) );
return fValue;
}


/**
* Sets the value associated with the specified key.
*/
public void setDouble( String asKey, double adValue )
{
setAttribute( asKey, String.valueOf( adValue ) );
}


/**
* Returns the value associated with the specified key, or 0 if it is missing or not a number.
*/
public double getDouble( String asKey )
{
String sValue = getAttribute( asKey );
try
{
return sValue == null ? 0.0 : Double.parseDouble( sValue );
}
catch( NumberFormatException aoException )
{
return 0.0;
}
}


/**
* Returns the value associated with the specified key.
*/
public double getDouble( String asKey, double adDefault )
{
double dValue = 0;
dValue = Double.parseDouble( getAttribute( asKey, String.valueOf( adDefault ) ) );
return dValue;
}


/**
* Helper method sets the specified key.
*/
private void setAttribute( String asKey, String asValue )
{
// Null keys are ignored without error.
if ( asKey == null )
{
return;
}
String sCurrentValue = mhAttributes == null ? null : (String)mhAttributes.get( asKey );

//if value currently isn't set, then don't set it again
if ( sCurrentValue == null && asValue == null )
{
return;
}
// Writing an equal value returns early, so it neither marks the node modified nor fires a changed
// event.
if ( sCurrentValue != null && sCurrentValue.equals( asValue ) )
{
return;
}

//if value is null, then remove it
if ( asValue == null )
{
// A null value removes the key; the table is kept even when it ends up empty.
if ( mhAttributes != null )
{
mhAttributes.remove( asKey );
}
}
//if value isn't null, then put the new value
else
{
if ( mhAttributes == null )
{
mhAttributes = new Hashtable();
}
mhAttributes.put( asKey, asValue );
}
// Every real change goes through setModified, which fires CHANGED and updates parents when
// tracking is enabled.
setModified( true );
}


/**
* Helper method returns the specified value.
*/
private String getAttribute( String asKey )
{
if ( mhAttributes == null )
{
return null;
}
return (String)mhAttributes.get( asKey );
}


/**
* Helper method returns the specified value, resetting it to a default if needed.
*/
private String getAttribute( String asKey, String asDefault )
{
//get the current value
String sValue = null;
if ( mhAttributes == null )
{
if ( asDefault == null )
{
return null;
}
// The table is created here so the default can be stored below.
mhAttributes = new Hashtable();
}
else
{
sValue = (String)mhAttributes.get( asKey );
}

//if there is no current value, and a default, then use the default
if ( sValue == null && asDefault != null )
{
sValue = asDefault;
// Storing the default counts as a change, marking the node modified and firing events.
setAttribute( asKey, asDefault );
}
return sValue;
}


/**
* Returns an enumeration of keys that have been set
*/
public Enumeration getAttributeKeys()
{
// Returns null rather than an empty enumeration when nothing has been set.
return mhAttributes == null ? null : mhAttributes.keys();
}


/**
* Sets the parent of this data node.
*/
private void setParent( DataNode aoNode )
{
moParent = aoNode;
}


/**
* Returns the parent of this data node.
*/
public Node getParent()
{
return moParent;
}


/**
* Adds a child DataNode.
*/
public void add( DataNode aoNode )
{
// The current size as index appends; 0 for the first child.
insertNode( aoNode, mvChildren == null ? 0 : mvChildren.size() );
}


/**
* Inserts a child DataNode
*/
public void insert( DataNode aoNode, int aiIndex )
{
if ( aoNode == null )
{
return;
}

//create the child list if it doesn't exist
if ( mvChildren == null )
{
mvChildren = new Vector();
}

insertNode( aoNode, aiIndex );
}


/**
* Inserts a child DataNode before a peer.
*/
public void insertBefore( DataNode aoNode, DataNode aoPeer )
{
if ( aoPeer == null || aoNode == null )
{
return;
}
int iIndex = mvChildren.indexOf( aoPeer );
// The new node takes the peer's index, moving the peer one place later.
insertNode( aoNode, iIndex );
}


/**
* Inserts a child DataNode after a peer.
*/
public void insertAfter( DataNode aoNode, DataNode aoPeer )
{
if ( aoPeer == null || aoNode == null )
{
return;
}
// One past the peer places the new node right after it; after the last child this equals the size,
// an append.
int iIndex = mvChildren.indexOf( aoPeer ) + 1;
insertNode( aoNode, iIndex );
}


/**
* Inserts the DataNode as a child at the specified index.
*/
private void insertNode( DataNode aoNode, int aiIndex )
{
//create children for this node
if ( aoNode == null )
{
return;
}
if ( mvChildren == null )
{
mvChildren = new Vector();
}
// Vector.add throws ArrayIndexOutOfBoundsException for an index below 0 or above the size.
mvChildren.add( aiIndex, aoNode );
aoNode.setParent( this );
if ( mbModifyForChildren )
{
setModified( true );
}

//add modified totals for children
if ( aoNode.isModified() )
{
// An already modified child counts toward miModified, so isModified reflects it at once.
++miModified;
}
}


/**
* Return total children
*/
public int getChildCount()
{
return mvChildren == null ? 0 : mvChildren.size();
}


/**
* Returns the specified child
*/
public Node getChild( int aiIndex )
{
return mvChildren == null ? null : (Node)mvChildren.get( aiIndex );
}


/**
* Returns zero-based index of the specified child
*/
public int getIndex( Node aoNode )
{
return mvChildren == null ? -1 : mvChildren.indexOf( aoNode );
}


/**
* Returns true if the specified child is contained within this node
*/
public boolean contains( Node aoNode )
{
return mvChildren != null && mvChildren.contains( aoNode );
}


/**
* Removes the specified DataNode child.
*/
public void remove( DataNode aoNode )
{
if ( aoNode == null || mvChildren == null )
{
return;
}
mvChildren.remove( aoNode );
aoNode.setParent( null );
if ( mbModifyForChildren )
{
setModified( true );
}
if ( aoNode.isModified() )
{
// Keeps miModified equal to the number of attached modified children.
--miModified;
}
}


/**
* Removes all child nodes
*/
public void clear()
{
if ( mvChildren == null )
{
return;
}
while ( mvChildren.size() > 0 )
{
// Always removing index 0 lets each removal clear the parent link and adjust counters while the
// list shrinks.
remove( (DataNode)getChild( 0 ) );
}
}


/**
* Sets the current node as being modified. The parents of this node will become modified as well.
*/
public final void setModified( boolean abModified )
{
//if modified flag isn't being used, then don't bother with setting/unsetting it
if ( !mbModifiedFlagEnabled )
{
return;
}

//always fire changed event if modified is being set true
if ( abModified )
{
// CHANGED fires on every set to true, even when already modified, so each edit notifies listeners.
triggerNodeChanged();
}

//if modified state isn't changing, then don't bother with it
if ( isModified() == abModified && isSelfModified() == abModified )
{
return;
}

//keep track of previous state
boolean bOldState = isModified();

//if the modified state is being set to false, then all child indicators must be turned off as well
mbModified = abModified;
if ( !abModified )
{
// Clearing this node also drops the count of modified children, since the loop below clears them
// all.
miModified = 0;
}

//add or remove modified counters for parent
boolean bNewState = isModified();
// The parent counts modified children, so only a real flip of isModified moves its counter; 0 to 1
// modified child propagates, 1 to 2 does not.
if ( bOldState != bNewState && moParent != null )
{
if ( abModified )
{
moParent.childModified();
}
else
{
moParent.childUnmodified();
}
}

//if this node is being unmodified, then unmodify the children as well
if ( mvChildren != null && !abModified )
{
// Walks a copy so changes to the child list during the walk do not disturb it.
Vector vChildren = (Vector)mvChildren.clone();
int iCount = vChildren.size();
for ( int iIndex = 0; iIndex < iCount; ++iIndex )
{
( (DataNode)vChildren.get( iIndex ) ).parentUnmodified();
}
}

//if the state has really changed, then notify objects of the change
if ( bOldState != bNewState )
{
// MODIFIED or UNMODIFIED is sent only on a real change, then followed by CHANGED.
triggerModifiedStateChanged( abModified );
}
}


/**
* Sets whether or not we are keeping track of changed state.
*/
public final void setModifiedFlagEnabled( boolean abEnabled )
{
// Off by default, so setModified does nothing and attribute changes fire no events until this is
// enabled.
mbModifiedFlagEnabled = abEnabled;
}


/**
* Sets whether or not we are keeping track of children. Disabling this flag is used for
* improved performance when modification has been turned off for the children in the tree.
*/
public final void setModifyForChildren( boolean abModify )
{
// When off, modified children still update miModified but no longer make isModified true.
mbModifyForChildren = abModify;
}


/**
* Returns whether or not the tree contains a modified node.
*/
public final boolean isModified()
{
// With child tracking off, only the node's own flag counts.
return mbModified || ( ( mbModifyForChildren & miModified > 0 ) );
}


/**
* Returns whether or not the node is modified.
*/
private boolean isSelfModified()
{
return mbModified;
}


/**
* Returns whether or not the tree contains a modified node.
*/
private boolean isTreeModified()
{
return miModified > 0;
}


/**
* Returns total number of modified children
*/
public int getModifiedChildCount()
{
return miModified;
}


/**
* Adds the specified listener to the internal list
*/
public void addNodeListener( NodeListener aoListener )
{
if ( mvListeners == null )
{
mvListeners = new Vector();
}
mvListeners.add( aoListener );
}


/**
* Removes the specified listener from the internal list
*/
public void removeNodeListener( NodeListener aoListener )
{
if ( mvListeners == null )
{
return;
}
mvListeners.remove( aoListener );
}


/**
* Sets a resource, indexed by the specified key. Does not trigger changed nodes.
*/
public void setResource( String asKey, Object aoValue )
{
setResource( asKey, aoValue, false );
}


/**
* Sets a resource, indexed by the specified key.
*/
public void setResource( String asKey, Object aoValue, boolean abTriggerEvent )
{
//remove the resource if the new value is null
if ( aoValue == null )
{
if ( mhResources != null )
{
//don't bother setting if the currently set resource is the same instance
if ( mhResources.get( asKey ) == aoValue )
{
// With a null value this matches only when no resource is set, so removing an absent key returns
// without an event.
return;
}
mhResources.remove( asKey );
}
}
//otherwise put the new resource
else
{
if ( mhResources == null )
{
mhResources = new Hashtable();
}

//don't bother setting if the currently set resource is the same instance
if ( mhResources.get( asKey ) == aoValue )
{
return;
}
mhResources.put( asKey, aoValue );
}

//notify listeners of a change to this node
if ( abTriggerEvent )
{
triggerNodeChanged();
}
}


/**
* Returns a resource indexed by the specified key.
*/
public Object getResource( String asKey )
{
return mhResources == null ? null : mhResources.get( asKey );
}


/**
* Returns an enumeration of saved resource keys.
*/
public Enumeration getResourceKeys()
{
return mhResources == null ? null : mhResources.keys();
}


/**
* Adds all attributes from the passed in node. This method will override values set for keys
* that match the passed in node.
* <ul>
* <li> This method does not copy child nodes from the passed in node.
* </ul>
*/
public void copyFrom( Node aoNode )
{
copyFrom( aoNode, true );
}


/**
* Adds all attributes from the passed in node. the abReplaceExisting flag indicates whether
* or not the values from the passed in node should replace existing values.
* <ul>
* <li> This method does not copy child nodes from the passed in node.
* </ul>
*/
public void copyFrom( Node aoNode, boolean abReplaceExisting )
{
//copy keys from the passed node, overriding current values
Enumeration oAttributeKeys = aoNode.getAttributeKeys();
if ( oAttributeKeys != null )
{
while ( oAttributeKeys.hasMoreElements() )
{
String sKey = (String)oAttributeKeys.nextElement();
String sValue = aoNode.get( sKey );
// An existing value is kept only when abReplaceExisting is false; keys missing here are always
// filled.
if ( get( sKey ) == null || abReplaceExisting )
{
set( sKey, sValue );
}
}
}
}


/**
* Sorts the children using the specified comparator
*/
public void sort( NodeComparator aoComparator )
{
//make sure children exist
if ( mvChildren == null ) return;

//sort the children
Collections.sort( mvChildren, new NodeComparatorAdapter( aoComparator ) );
}


/**
* Filters the children using the specified filter. Child accepted by the filter will be kept,
* while all others will be removed. This method works on only the current level of children.
* If the filter only accepts leaf nodes, then other non-leaf nodes will be removed, along
* with their children.
*/
public void filter( NodeFilter aoFilter )
{
if ( aoFilter == null || mvChildren == null )
{
return;
}

//create a clone of the children
Vector vChildren = (Vector)mvChildren.clone();
// Walks a copy so removing children does not shift the indexes being read.
int iCount = vChildren.size();

//iterate through the clone, removing child nodes not accepted by the filter
for ( int iIndex = 0; iIndex < iCount; ++iIndex )
{
DataNode oChild = (DataNode)vChildren.get( iIndex );
if ( !aoFilter.accept( oChild ) )
{
// Goes through remove so parent links, counters and events stay consistent.
remove( oChild );
}
}
}


/**
* Returns a string representation of this node.
*/
public String toString()
{
StringBuffer oBuffer = new StringBuffer();
String sName = getClass().getName();
oBuffer.append( sName ); oBuffer.append( "( " );
oBuffer.append( "modified=" );
oBuffer.append( mbModified ? "true" : "false" );
oBuffer.append( " modified.children=" );
oBuffer.append( miModified );
oBuffer.append( " )" );
return oBuffer.toString();
}


/**
* Notification of a modified child
*/
private void childModified()
{
boolean bOldState = isModified();
++miModified;
boolean bNewState = isModified();
triggerChildModifiedStateChanged( true );
// Only the change from unmodified to modified goes to the parent and fires MODIFIED;
// CHILD_MODIFIED fires every time.
if ( bNewState && bNewState != bOldState )
{
if ( moParent != null ) moParent.childModified();
triggerModifiedStateChanged( true );
}
}


/**
* Notification of an unmodified child
*/
final private void childUnmodified()
{
boolean bOldState = isModified();
--miModified;
boolean bNewState = isModified();
triggerChildModifiedStateChanged( false );
// Only the last modified child turning clean, with this node's own flag clear, propagates up and
// fires UNMODIFIED.
if ( !bNewState && bNewState != bOldState )
{
if ( moParent != null ) moParent.childUnmodified();
triggerModifiedStateChanged( false );
}
}


/**
* Notification of an unmodified parent. The only cases an unmodified parent would be sending
* notification to me is in one of two cases:
* <ul>
* <li> This node had been unmodified when the call to unsetModified was sent, nothing to do. </li>
* <li> This node had been modified when the call was sent, therefore I must unmodify myself </li>
* </ul>
*/
final private void parentUnmodified()
{
//set myself unmodified
mbModified = false;
// Flags are cleared directly, without events or parent calls, because the parent has already reset
// its own count.
miModified = 0;

//add the new state to my children
if ( mvChildren == null )
{
return;
}
for ( int iIndex = 0; iIndex < mvChildren.size(); ++iIndex )
{
( (DataNode)mvChildren.get( iIndex ) ).parentUnmodified();
}
}


/**
* Informs the UI that the node's properties have changed.
*/
protected void triggerNodeChanged()
{
NodeEvent oEvent = new NodeEvent( this, NodeEvent.CHANGED );
fireNodeEventOccurred( oEvent );
}


/**
* Informs listeners that this node's modification has changed.
*/
protected void triggerModifiedStateChanged( boolean abModified )
{
NodeEvent oEvent = new NodeEvent( this, abModified ? NodeEvent.MODIFIED : NodeEvent.UNMODIFIED );
fireNodeEventOccurred( oEvent );
triggerNodeChanged();
}


/**
* Informs listeners that a child node's modification has changed.
*/
protected void triggerChildModifiedStateChanged( boolean abModified )
{
NodeEvent oEvent = new NodeEvent( this, abModified ? NodeEvent.CHILD_MODIFIED : NodeEvent.CHILD_UNMODIFIED );
fireNodeEventOccurred( oEvent );
}


/**
* Fires the specified event to all listeners
*/
private void fireNodeEventOccurred( NodeEvent aoEvent )
{
if ( mvListeners == null )
{
return;
}
// Listeners get a copy, so one may add or remove listeners during delivery.
Vector vListeners = (Vector)mvListeners.clone();
int iCount = vListeners.size();
for ( int iIndex = 0; iIndex < iCount; ++iIndex )
{
( (NodeListener)vListeners.get( iIndex ) ).nodeEventOccurred( aoEvent );
}
}


/**
* This node's parent.
*/
private DataNode moParent;

/**
* Vector of this node's children.
*/
private Vector mvChildren;

/**
* Property indicating whether or not this particular node has been modified.
*/
private boolean mbModified;

/**
* Total number of modified children.
*/
private int miModified;

/**
* Hashtable of attributes associated with this node.
*/
private Hashtable mhAttributes;

/**
* Hashtable of resources associated with this node.
*/
private Hashtable mhResources;

/**
* Vector of current listeners to this node.
*/
private Vector mvListeners;

/**
* Property indicating whether we should perform duties associated with modifiable nodes. If
* true then this node will keep track of when it is changed, how many of its children have been
* changed, and will propogate changed state modification to listeners on the Node object.
*/
private boolean mbModifiedFlagEnabled;

/**
* Property indicating whether we should keep track of same modified nodes for this object. Even if
* mbModifiedFlagEnabled is true, this property is used to prevent this node tree from keeping track
* of the trees modified state.
*/
private boolean mbModifyForChildren = true;
}
