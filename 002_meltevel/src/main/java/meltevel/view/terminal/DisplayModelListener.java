/*
 * Callback that DisplayModel calls on each listener after every change.
 */
package meltevel.view.terminal;

public interface DisplayModelListener {
    
    public void modified(DisplayModelEvent aoEvent);
    
}
