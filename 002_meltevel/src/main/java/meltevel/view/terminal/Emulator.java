/*
 * Empty interface; Display's four-argument constructor takes one and stores it.
 */
package meltevel.view.terminal;

public interface Emulator {
    
}
