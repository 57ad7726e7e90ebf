/*
 * Colors each list cell from display resources of the node behind the value, filling each color
 * the node lacks from the list's own colors and switching to the selected pair when the cell is
 * selected. paint fills the whole cell with the chosen background before the normal painting,
 * whatever the opacity.
 */
package meltevel.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JList;

import meltevel.data.Node;
import meltevel.data.NodeListCellRenderer;

public class ProgramListCellRenderer
	extends NodeListCellRenderer
{
	private boolean mbSelected;
	private Color moSelectionBackground;
	
	public ProgramListCellRenderer()
	{
	}
	
	public Component getListCellRendererComponent(JList aoList, 
		Object aoValue, int aiIndex, boolean abSelected, boolean abHasFocus)
	{
		super.getListCellRendererComponent(aoList, aoValue, aiIndex, abSelected,
			abHasFocus);
		
		Color oForeground = null;
		Color oBackground = null; 
		Color oSelectedForeground = null;
		Color oSelectedBackground = null;
		setOpaque(aoList.isOpaque());
		if(aoValue instanceof Node)
		{
			// Colors come from the node returned by getRealNode, not from the list value itself.
			Node oNode = ((Node)aoValue).getRealNode();
			oForeground = (Color)oNode.getResource("display.foreground");
			oBackground = (Color)oNode.getResource("display.background");
			oSelectedForeground = 
				(Color)oNode.getResource("display.selected.foreground");
			oSelectedBackground = 
				(Color)oNode.getResource("display.selected.background");
		}
		if(oForeground == null)
			oForeground = aoList.getForeground();
		if(oBackground == null)
			oBackground = aoList.getBackground();
		if(oSelectedForeground == null)
			oSelectedForeground = aoList.getSelectionForeground();
		if(oSelectedBackground == null)
			oSelectedBackground = aoList.getSelectionBackground();
		// Each color falls back on its own; e.g. a node giving only display.selected.background
		// draws a selected cell in the list's selection foreground on the node's background.
		if(abSelected)
		{
			oForeground = oSelectedForeground;
			oBackground = oSelectedBackground;
		}
		setForeground(oForeground);
		setBackground(oBackground);
		
		return(this); 
	}
	
	public void paint(Graphics aoGraphics)
	{
		aoGraphics.setColor(getBackground());
		aoGraphics.fillRect(0, 0, getWidth(), getHeight());
		super.paint(aoGraphics);
	}
}
