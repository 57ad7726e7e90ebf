/*
 * Holds one row of DisplayCell objects in a list and hands them out as array snapshots, taken
 * while holding the list's lock. Display reads a line only through getCells. clone builds a new
 * line from such a snapshot, so the copy has its own list but the same cell objects.
 */
package meltevel.view.terminal;

import java.util.Arrays;
import java.util.LinkedList;

public class DisplayLine implements Cloneable {
    
    private LinkedList moCells;
    
//-------------------------------------------------------------------------------------------------
    
    public DisplayLine() {
        
        this(null);
        
    }
    
//-------------------------------------------------------------------------------------------------
    
    public DisplayLine(DisplayCell[] aoCells) {
        
        // Null gives an empty line, which paint passes over with no cells drawn.
        if(aoCells == null) {
            
            moCells = new LinkedList();
            
        } else {
            
            // The cells are copied into a new list, so later writes to the caller's array don't
            // change the line.
            moCells = new LinkedList(Arrays.asList(aoCells));
        }
        
    }
    
//-------------------------------------------------------------------------------------------------
    
    public DisplayCell[] getCells() {
        
        DisplayCell[] aCells = null;
        
        // Locking the list means the size and every element come from one consistent state.
        synchronized(moCells) {
            
            aCells = new DisplayCell[moCells.size()];
            
            for(int iIndex = 0; iIndex < aCells.length; iIndex++) {
                
                aCells[iIndex] = (DisplayCell)moCells.get(iIndex);
                
            }
            
        }
        
        return aCells;
        
    }
    
//-------------------------------------------------------------------------------------------------
    
    public Object clone() {
        
        return new DisplayLine(getCells());
        
    }
    
//-------------------------------------------------------------------------------------------------
    
}
