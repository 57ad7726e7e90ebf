/*
 * Action listener bound to one help id: it navigates the shared help window to that topic, then
 * shows the window.
 */
package selririx.gui.help;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ShowHelpTopicAction implements ActionListener {

    private String helpId;

    public ShowHelpTopicAction(String helpId) {
        this.helpId = helpId;
    }

    public void actionPerformed(ActionEvent e) {
        HelpManager.get().showHelpID(helpId);
        HelpManager.get().showHelpWindow();
    }

}
