/*
 * Keeps a fixed number of DisplayLines with the newest at the front, index 0, which Display draws
 * at the bottom. insertLine pushes a line onto the front and drops the oldest from the end to
 * restore the buffer size. Each change runs under the list's lock and then notifies every
 * registered listener while that lock is still held. Listeners live in a lazily created Vector and
 * are copied before each notification.
 */
package meltevel.view.terminal;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

public class DisplayModel {
    
    /**
     * Target line count; ensureBufferSize trims or pads the list to match it.
     */
    private int miBufferSize;
    /**
     * Index 0 is the newest line; higher indices are older and sit higher on the display.
     */
    private LinkedList moLines;
    
    private List moDisplayModelListeners;
    
//-------------------------------------------------------------------------------------------------
    
    DisplayModel() {
        
        // Package-private; the default buffer is 50 lines, matching Display's default row count.
        this(50);
        
    }
    
//-------------------------------------------------------------------------------------------------
    
    DisplayModel(int aiBufferSize) {
        
        miBufferSize = aiBufferSize;
        moLines = new LinkedList();
        
        // Fills the new list with blank lines, so getLines returns exactly the buffer size from
        // the start.
        ensureBufferSize();
        
    }
    
//-------------------------------------------------------------------------------------------------
    
    public DisplayLine[] getLines() {
        
        synchronized(moLines) {
            
            DisplayLine[] aLines = new DisplayLine[moLines.size()];
            // Returns a new array, so callers can iterate while other threads insert lines.
            return (DisplayLine[])moLines.toArray(aLines);
            
        }
        
    }
    
//-------------------------------------------------------------------------------------------------
    
    void setBufferSize(int aiBufferSize) {
        
        synchronized(moLines) {
            
            miBufferSize = aiBufferSize;
            ensureBufferSize();
            
            // Listeners run while the lock is still held, so a listener that waits on another
            // thread locking this model would stall.
            fireModified();
            
        }
        
    }
    
//-------------------------------------------------------------------------------------------------
    
    public int getBufferSize() {
        
        return miBufferSize;
        
    }
    
//-------------------------------------------------------------------------------------------------
    
    public void insertLine(DisplayLine aoLine) {
        
        synchronized(moLines) {
            
            // Example: with a full 50-line buffer, this makes 51 lines and ensureBufferSize drops
            // the oldest, leaving 50.
            moLines.addFirst(aoLine);
            ensureBufferSize();
            
            fireModified();
            
        }
        
    }
    
//-------------------------------------------------------------------------------------------------
    
    public void removeLine() {
        
        synchronized(moLines) {
            
            // This removes the newest line, and the gap is not refilled; on an empty list
            // LinkedList throws NoSuchElementException.
            moLines.removeFirst();
            
            fireModified();
            
        }
        
    }
    
//-------------------------------------------------------------------------------------------------
    
    private void ensureBufferSize() {
        
        synchronized(moLines) {
            
            if(miBufferSize < moLines.size()) {
                
                // Remove extra lines:
                
                int iDelta = moLines.size() - miBufferSize;
                
                for(int iIndex = 0; iIndex < iDelta; iIndex++) {
                    
                    // Trimming takes lines from the end, so the oldest lines go first.
                    moLines.removeLast();
                    
                }
                
            } else if(miBufferSize > moLines.size()) {
                
                // Add lines as needed:
                
                int iDelta = miBufferSize - moLines.size();
                
                for(int iIndex = 0; iIndex < iDelta; iIndex++) {
                    
                    // Padding appends blank lines at the old end, above the existing text on the
                    // display.
                    moLines.addLast(new DisplayLine());
                    
                }
                
            }
            
        }
        
    }
    
//-------------------------------------------------------------------------------------------------
    
    public void addDisplayModelListener(DisplayModelListener aoListener) {
        
        if(moDisplayModelListeners == null) {
            
            // The Vector is created only on the first registration; until then fireModified
            // returns at once.
            moDisplayModelListeners = new Vector();
            
        }
        
        moDisplayModelListeners.add(aoListener);
        
    }
    
//-------------------------------------------------------------------------------------------------
    
    public void removeDisplayModelListener(DisplayModelListener aoListener) {
        
        if(moDisplayModelListeners == null) return;
        moDisplayModelListeners.remove(aoListener);
        
    }
    
//-------------------------------------------------------------------------------------------------
    
    protected void fireModified() {
        
        // Reports the whole list, 0 to its size, as changed.
        fireModified(0, moLines.size());
        
    }
    
//-------------------------------------------------------------------------------------------------
    
    protected void fireModified(int aiLowerLine, int aiUpperLine) {
        
        if(moDisplayModelListeners == null) return;
        
        DisplayModelEvent oEvent = new DisplayModelEvent(this, aiLowerLine, aiUpperLine);
        
        // Copying the listeners first means a listener that adds or removes listeners during the
        // call does not disturb this loop.
        List oListeners = Collections.unmodifiableList(new Vector(moDisplayModelListeners));
        int iCount = oListeners.size();
        
        for(int iIndex = 0; iIndex < iCount; iIndex++) {
            
            ((DisplayModelListener)oListeners.get(iIndex)).modified(oEvent);
            
        }
        
    }
    
//-------------------------------------------------------------------------------------------------
    
}
