/*
 * Holds one shared instance of each debugger action in a static field, so the menu, the tool bar
 * and the debug panel all enable and disable the same objects. The state methods only change
 * enabled flags: initDebug turns Debug off and Suspend on, executionPaused and executionResumed
 * switch the four stepping actions, and finishDebug puts back the starting state. Each stepping
 * action forwards to the debug panel, looked up through WhileIDE.ide when it fires. Debug instead
 * goes to the lower panel with the firing component. Its flag is also set by WhileIDE's run
 * preparation methods.
 */
package selririx.gui;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * The debugger's actions, shared by the menu, the tool bar and the debug panel. Debug is enabled
 * while no debugging runs; suspend while it runs; the stepping actions while it is paused on a
 * line.
 */
class DebugActions {

    /**
     * One object per action for the whole program; every menu item and button built from it
     * follows its enabled flag and name.
     */
    static Action debugAction = new DebugAction();
    static Action resumeAction = new ResumeAction();
    static Action suspendAction = new SuspendAction();
    static Action stepOverAction = new StepOverAction();
    static Action runToCursorAction = new RunToCursorAction();
    static Action showExePointAction = new ShowExePointAction();

    /**
     * Actions that only make sense while the program is paused.
     */
    private static Action[] pausedActions = { resumeAction, stepOverAction, runToCursorAction, showExePointAction };

    static {
        // This block must stay below pausedActions, because static initialization runs top to
        // bottom and setPausedActionsEnabled loops over that array. It leaves Debug enabled and
        // every other action disabled.
        finishDebug();
    }

    /**
     * Entering a session: Debug is off so a second session cannot start, Suspend is on, and
     * stepping waits for executionPaused.
     */
    static void initDebug() {
        debugAction.setEnabled(false);
        suspendAction.setEnabled(true);
        setPausedActionsEnabled(false);
    }

    static void finishDebug() {
        debugAction.setEnabled(true);
        suspendAction.setEnabled(false);
        setPausedActionsEnabled(false);
    }

    /**
     * Called when the program stops on a line; Debug and Suspend keep their flags.
     */
    static void executionPaused() {
        setPausedActionsEnabled(true);
    }

    static void executionResumed() {
        setPausedActionsEnabled(false);
    }

    /**
     * Touches only the four entries of pausedActions, never Debug or Suspend.
     */
    private static void setPausedActionsEnabled(boolean b) {
        for (int i = 0; i < pausedActions.length; i++)
            pausedActions[i].setEnabled(b);
    }

    /**
     * Read on each call rather than cached, so the stepping actions need a constructed WhileIDE
     * before they fire.
     */
    private static DebugPanel panel() {
        return WhileIDE.ide.getDebugPanel();
    }

    static class DebugAction extends AbstractAction2 {
        DebugAction() {
            super("Debug", new ImageIcon("images/action/debug.png"));
            putValue(SHORT_DESCRIPTION, "Debug (Shift+F9)");
            // WhileIDE.menu binds this key on the root pane; the menu bar only displays it.
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke("shift F9"));
            putValue(MNEMONIC_KEY, new Integer('D'));
        }

        /**
         * The source is a Component whether the action comes from a menu item, a tool bar button
         * or a key bound on the root pane by WhileIDE.keyRegistered.
         */
        public void actionPerformed(ActionEvent e) {
            WhileIDE.ide.lowerPanel.debug(WhileIDE.ide, (Component) e.getSource());
        }
    }

    static class ResumeAction extends AbstractAction2 {
        ResumeAction() {
            super("Resume", new ImageIcon("images/action/resume.png"));
            putValue(SHORT_DESCRIPTION, "Resume (F5)");
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke("F5"));
            putValue(MNEMONIC_KEY, new Integer('R'));
        }

        public void actionPerformed(ActionEvent e) {
            panel().resumeProgram();
        }
    }

    static class SuspendAction extends AbstractAction2 {
        SuspendAction() {
            super("Suspend Debugging", new ImageIcon("images/action/suspend.png"));
            putValue(SHORT_DESCRIPTION, "Suspend Debugging (Ctrl+Shift+F2)");
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke("ctrl shift F2"));
            putValue(MNEMONIC_KEY, new Integer('S'));
        }

        public void actionPerformed(ActionEvent e) {
            panel().suspend();
        }
    }

    static class StepOverAction extends AbstractAction2 {
        StepOverAction() {
            super("Step Over", new ImageIcon("images/action/stepOver.png"));
            putValue(SHORT_DESCRIPTION, "Step Over (F6)");
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke("F6"));
            putValue(MNEMONIC_KEY, new Integer('O'));
        }

        public void actionPerformed(ActionEvent e) {
            panel().stepOver();
        }
    }

    static class RunToCursorAction extends AbstractAction2 {
        RunToCursorAction() {
            super("Run to Cursor", new ImageIcon("images/action/runToCursor.png"));
            putValue(SHORT_DESCRIPTION, "Run to Cursor (Ctrl+R)");
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke("ctrl R"));
            putValue(MNEMONIC_KEY, new Integer('C'));
        }

        public void actionPerformed(ActionEvent e) {
            panel().runToCursor();
        }
    }

    static class ShowExePointAction extends AbstractAction2 {
        ShowExePointAction() {
            super("Show Execution Point", new ImageIcon("images/action/showExecutionPoint.png"));
            putValue(SHORT_DESCRIPTION, "Show Execution Point (Alt+F10)");
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke("alt F10"));
            putValue(MNEMONIC_KEY, new Integer('E'));
        }

        public void actionPerformed(ActionEvent e) {
            panel().showExecutionPoint();
        }
    }
}
