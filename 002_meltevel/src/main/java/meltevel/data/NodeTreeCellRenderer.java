package meltevel.data;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
* NodeTreeCellRenderer class is a renderer for a tree that uses nodes.
*/
public class NodeTreeCellRenderer extends DefaultTreeCellRenderer
{
/**
* Returns the tree element made from the node tree
*/
public Component getTreeCellRendererComponent( JTree aoTree, Object aoValue, boolean abSelected, boolean abExpanded, boolean abLeaf, int aiIndex, boolean abHasFocus )
{
super.getTreeCellRendererComponent( aoTree, aoValue, abSelected, abExpanded, abLeaf, aiIndex, abHasFocus );
// Follows the tree's opacity so the cell background matches the tree's.
setOpaque( aoTree.isOpaque() );
if ( aoValue instanceof Node )
{
// Unlike the list renderer, resources are read from this node itself, not from getRealNode.
Node oNode = (Node)aoValue;
Icon oIcon = (Icon)oNode.getResource( "display.icon" );
String sName = (String)oNode.getResource( "display.name" );
if ( oIcon != null )
{
setIcon( oIcon );
}
if ( sName != null )
{
setText( sName );
}
}
return this;
}
}
