package meltevel.data;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;

/**
* NodeListCellRenderer class is a renderer for a list that uses nodes.
*/
public class NodeListCellRenderer extends DefaultListCellRenderer
{
/**
* Returns the list element made from the list of nodes
*/
public Component getListCellRendererComponent( JList aoList, Object aoValue, int aiIndex, boolean abSelected, boolean abHasFocus )
{
// The super call sets colors and default text; the resources below only override icon and text
// when present.
super.getListCellRendererComponent( aoList, aoValue, aiIndex, abSelected, abHasFocus );
if ( aoValue instanceof Node )
{
// Resources come from the real node, so a wrapping node shows the underlying node's icon and name.
Node oNode = ( (Node)aoValue ).getRealNode();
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
