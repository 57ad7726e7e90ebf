package selririx.gui;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * Base of the IDE's named actions that carry an icon. The accelerator a subclass puts is only
 * shown by the menus; WhileIDE binds it to the main window (see AccelratorKeyListener).
 */
public abstract class AbstractAction2 extends AbstractAction {

    public AbstractAction2(String name, Icon icon) {
        super(name, icon);
    }
}
