/*
 * Transparent list: every constructor goes through localInit, which clears opacity and background
 * and installs XDefaultListCellRenderer, so cells draw only the selection fill and text in the
 * list's foreground.
 */
package meltevel.swing;

import java.awt.Graphics;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.ListModel;

/**
 * Fully transparent list.
 *
 * @see         meltevel.swing.XDefaultListCellRenderer
 */
public class XList
extends JList {
    public XList() {
        localInit();
    }
    
    public XList(Object[] aaItems) {
        super(aaItems);
        localInit();
    }
    
    public XList(Vector avItems) {
        super(avItems);
        localInit();
    }
    
    public XList(ListModel aoModel) {
        super(aoModel);
        localInit();
    }
    
    
    private void localInit() {
        setOpaque(false);
        setBackground(XColor.CLEAR);
        setCellRenderer(new XDefaultListCellRenderer());
    }
    
    /**
     * With the default clear background this fill is invisible; a translucent background set later
     * tints the whole list area behind the cells.
     */
    public void paint(Graphics aoGraphics) {
        aoGraphics.setColor(getBackground());
        aoGraphics.fillRect(0, 0, getWidth(), getHeight());
        
        super.paint(aoGraphics);
    }
}
