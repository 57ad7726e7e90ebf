package meltevel.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.Arrays;
import java.util.Collection;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.LineBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Popup list component, similar to a JComboBox display, that holds
 * a list of values.
 *
 * @see                     meltevel.swing.XPopup
 */
public class XListPopup
extends XPopup {
    
    private XList moList;
    private JScrollPane moScroller;
    private DefaultComboBoxModel moListModel;
    /**
     * The default of 0 means no height limit, because updateSize skips a zero cap.
     */
    private int miMaxRows;
    
    private ListSelectionHandler moListSelectionHandler;
    
    
    /**
     * Constructor.
     */
    public XListPopup() {
        // The cast picks the Collection constructor, since a plain null would be ambiguous against
        // Object[].
        this((Collection)null);
    }
    
    /**
     * Constructor
     *
     * @param                   aaItems
     */
    public XListPopup(Object[] aaItems) {
        this(Arrays.asList(aaItems));
    }
    
    /**
     * Constructor
     *
     * @param                   aoItems
     */
    public XListPopup(Collection aoItems) {
        if (aoItems == null){
            moListModel = new DefaultComboBoxModel();
        } else {
            // The items are copied into a new Vector for the model.
            moListModel = new DefaultComboBoxModel(new Vector(aoItems));
        }
        
        moListSelectionHandler = new ListSelectionHandler();
        
        moList = new XList(moListModel);
        // Single selection means each event reports one value.
        moList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        moList.addListSelectionListener(moListSelectionHandler);
        
        super.setOpaque(false);
        super.setBackground(XColor.CLEAR);
        super.setLayout(new BorderLayout());
        
        moScroller = new JScrollPane(moList);
        moScroller.setOpaque(false);
        moScroller.getViewport().setOpaque(false);
        // The border starts in the current foreground color. setForeground replaces it so the two
        // stay matched.
        moScroller.setBorder(new LineBorder(getForeground(), 1));
        super.add(moScroller, BorderLayout.CENTER);
    }
    
    
    /**
     * Adds an item to the list to emulate listbox functionality.
     *
     * @param                   aoObject            the object to add
     */
    public void add(Object aoObject) {
        moListModel.addElement(aoObject);
        updateSize();
    }
    
    public void setForeground(Color aoColor) {
        super.setForeground(aoColor);
        
        if (moList != null) {
            moList.setForeground(aoColor);
        }
        
        // This needs moScroller, which the constructor creates.
        moScroller.setBorder(new LineBorder(aoColor, 1));
    }
    
    /**
     * Sets the background color of the popup.
     *
     * @param                   aoColor
     */
    public void setBackground(Color aoColor) {
        super.setBackground(aoColor);
    }
    
    /**
     * Emulates JComboBox functionality - controls
     * the maximum number of rows to scroll.
     *
     * @param                   aiCount
     */
    public void setMaximumRowCount(int aiCount) {
        miMaxRows = aiCount;
        // The scroller height is recomputed at once for the new limit.
        updateSize();
    }
    
    /**
     * Emulates JComboBox functionality - controls
     * the maximum number of rows to scroll.
     *
     * @return                  the maximum row count
     */
    public int getMaximumRowCount() {
        return miMaxRows;
    }
    
    private void updateSize() {
        Dimension oPreferredSize = moList.getPreferredSize();
        int iHeight = oPreferredSize.height;
        int iRows = moList.getModel().getSize();
        
        if ( iRows > 0 ) {
            // Row height is averaged from the preferred height. For example 10 rows in 160 px
            // gives 16, and a limit of 5 rows then caps the height at 80. A limit of 0 or less
            // leaves the height uncapped.
            int iRowHeight = (oPreferredSize.height / iRows);
            int iMaxHeight = iRowHeight * miMaxRows;
            
            if ( iMaxHeight > 0 ) {
                iHeight = Math.min(iHeight, iMaxHeight);
            }
        }
        
        // Two pixels are added for the one-pixel LineBorder at the top and bottom.
        moScroller.setPreferredSize(new Dimension(oPreferredSize.width, iHeight + 2));
    }
    
    //
    // internal listener to support selection events
    //
    private class ListSelectionHandler
    implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent aoEvent) {
            // Events that are still adjusting are ignored, so a drag reports only its final
            // selection.
            if (aoEvent.getValueIsAdjusting()) return;
        
            cancel();
            
            int iIndex = moList.getSelectedIndex();
            
            // A cleared selection gives index -1. DefaultComboBoxModel returns null for that
            // index, so listeners receive null.
            fireSelectionMade(moList.getModel().getElementAt(iIndex));
        }
    }
}
