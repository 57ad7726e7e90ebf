/*
 * Event passed to DisplayModelListener that carries a range of line indices, stored with the
 * smaller bound first.
 */
package meltevel.view.terminal;

import java.util.EventObject;

public class DisplayModelEvent extends EventObject {
    
    private Object moSource;
    
    private int miLowerIndex;
    private int miUpperIndex;
    
//-------------------------------------------------------------------------------------------------
    
    public DisplayModelEvent(Object aoSource) {
        
        // Without indices the range is -1 to -1.
        this(aoSource, -1, -1);
        
    }
    
//-------------------------------------------------------------------------------------------------
    
    public DisplayModelEvent(Object aoSource, int aiFirstIndex, int aiSecondIndex) {
        
        super(aoSource);
        
        moSource = aoSource;
        // Example: indices (5, 2) store lower 2 and upper 5, so callers may pass the bounds in
        // either order.
        miLowerIndex = Math.min(aiFirstIndex, aiSecondIndex);
        miUpperIndex = Math.max(aiFirstIndex, aiSecondIndex);
        
    }
    
//-------------------------------------------------------------------------------------------------
    
    public int getLowerIndex() {
        
        return miLowerIndex;
        
    }
    
//-------------------------------------------------------------------------------------------------
    
    public int getUpperIndex() {
        
        return miUpperIndex;
        
    }
    
//-------------------------------------------------------------------------------------------------
    
}
