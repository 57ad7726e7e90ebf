package selririx.gui.actions;

import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * Receives each keystroke that is bound to an action, together with that action.
 */
public interface AccelratorKeyListener {

    /**
     * Called whenever a keystroke is registered
     */
    void keyRegistered(KeyStroke key, Action source);

}
