/*
 * Bottom panel of the IDE that switches between messages, run and debug views, with one toolbar
 * button per view below the card area. Each button's SwitchAction marks only itself selected and
 * shows the card named by its index, "0" to "2"; getCard and showCard convert those names to and
 * from ints. Message output, run, debug and state queries are forwarded to the panel that owns
 * them. WhileIDE.ide must be set before construction, because the field initializers build a
 * MessagesPanel that reads it.
 */
package selririx.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

import dornevia.layout.SpecLayout;

/**
 * This is the lower panel, containing 3 cards.
 * The first card is "output card", and is used to display messages.
 */
public class LowerPanel extends JPanel {
    private CardPanel2 cardPanel;

    MessagesPanel m_messagesPanel = new MessagesPanel();
    private ExecutionPanel m_executionPanel = new ExecutionPanel();
    DebugPanel m_debugPanel = new DebugPanel();

    private JButton[] buttons;
    private JButton btnMessages = ToolbarUtils.createToolbarButton("Messages",new ImageIcon("images/tool/toolWindowMessages.png"));
    private JButton btnRun = ToolbarUtils.createToolbarButton("Run",new ImageIcon("images/tool/toolWindowRun.png"));
    private JButton btnDebug = ToolbarUtils.createToolbarButton("Debug",new ImageIcon("images/tool/toolWindowDebugger.png"));


    public LowerPanel() {


        // Configure the card switch buttons
        btnMessages.setMnemonic('M');
        btnRun.setMnemonic('R');
        btnDebug.setMnemonic('D');

        buttons = new JButton[]{btnMessages, btnRun, btnDebug};
        for (int i = 0; i < buttons.length; i++) {
            JButton b = buttons[i];
            b.setFocusable(false);
            b.setMargin(new Insets(2, 2, 2, 2));
            // Shrinks each button's font by one point.
            b.setFont(b.getFont().deriveFont((float)(b.getFont().getSize() - 1)));
        }




        // Create card panel
        cardPanel = new CardPanel2();
        // Card names are the string forms of the indices used by getCard, showCard and the
        // SwitchActions, so they must stay "0", "1" and "2".
        cardPanel.add("0", m_messagesPanel);
        cardPanel.add("1", m_executionPanel);
        cardPanel.add("2", m_debugPanel);

        JPanel panel = new JPanel(new SpecLayout("pref+2,pref+2,pref+2", "20"));
        panel.add(btnMessages, "0,0");
        panel.add(btnRun, "1,0");
        panel.add(btnDebug, "2,0");
        btnMessages.addActionListener(new SwitchAction("0"));
        btnRun.addActionListener(new SwitchAction("1"));
        btnDebug.addActionListener(new SwitchAction("2"));

        // Make buttons active
        btnMessages.doClick();
        btnRun.doClick();


        cardPanel.setMinimumSize(new Dimension(200,150));
        setLayout(new BorderLayout(2, 2));
        add(cardPanel, BorderLayout.CENTER);
        add(panel, BorderLayout.SOUTH);

    }

    public void clearMessages() {
        m_messagesPanel.m_txtOutput.setText("");
    }

    public void msg(String s) {
        m_messagesPanel.m_txtOutput.append(s);
    }

    public void msg(String s, Color c) {
        m_messagesPanel.m_txtOutput.append(s,c);
    }



    public void compileError(String s) {
        m_messagesPanel.logError(s);
    }

    public void run(WhileIDE whileIDE,Component source) {
        m_executionPanel.execute(source);
    }

    public void debug(WhileIDE whileIDE,Component source) {
        m_debugPanel.execute(source);
    }




    public void suspend(WhileIDE whileIDE) {
        m_executionPanel.suspend();
    }

    public void setTitles(String text) {
        m_messagesPanel.setTitle(text);
        m_executionPanel.setTitle(text);
        m_debugPanel.setTitle(text);
    }

    public boolean isRunning() {
        return m_executionPanel.isRunning(); // Returns true if currently running a task
    }


    /**
     * Same check as isRunning, but for the debug panel.
     */
    public boolean isRunning2() {
        return m_debugPanel.isRunning(); // Returns true if currently running a task
    }



    public void showMsg() {
        // doClick(0) fires the same SwitchAction as a user click, without holding the button
        // visibly pressed.
        btnMessages.doClick(0);
    }

    public void showRun() {
        btnRun.doClick(0);
    }

    public void showDebug() {
        btnDebug.doClick(0);
    }

    public void ideVisible() {
        m_debugPanel.ideVisible();
    }


    class SwitchAction implements ActionListener {
        private String s;

        public SwitchAction(String s) {
            this.s = s;
        }

        public void actionPerformed(ActionEvent e) {
            // Mark only the clicked button as selected
            for (int i = 0; i < buttons.length; i++) {
                buttons[i].setSelected(false);
            }
            // The source is cast to JButton, so this listener suits only the three card buttons.
            JButton b = (JButton) e.getSource();
            b.setSelected(true);
            cardPanel.showCard(s);
        }
    }


    public int getCard() {
        try{
            // Falls back to 0, the Messages card, when the current card name is missing or not a
            // number.
            return Integer.parseInt(cardPanel.getCurrentCard());
        }catch(Exception e) {
            return 0;
        }
    }

    public void showCard(int card) {
        // Values other than 0, 1 and 2 are ignored and leave the current card showing.
        if(card ==0 ) {
            btnMessages.doClick();
        }
        if(card ==1)
            btnRun.doClick();
        if(card ==2)
            btnDebug.doClick();
    }

}
