/*
 * Gives a text component its own undo history. install creates a wrapper with a fresh UndoManager
 * and registers it as the document's undoable-edit listener. It also binds Ctrl+Z and Ctrl+Y to
 * undo and redo actions through the component's input and action maps. Every edit the document
 * reports goes into that manager, and the two actions step backward and forward through it. Each
 * install call creates a separate wrapper, so two components keep separate histories. Installing
 * twice on one component adds a second listener and overwrites the key bindings.
 */
package selririx.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.JTextComponent;
import javax.swing.undo.UndoManager;

/**
 * Simple solution to handle undo/redo listener and actions.
 *
 * Call install() to install on a textcomponent.
 * The class support multiple textcomponents and each get its own undo's and redo's
 *
 */
public class UndoMangerWrapper implements UndoableEditListener {

    private UndoManager undoManager = null;
    private UndoAction undoAction = null;
    private RedoAction redoAction = null;

    private UndoMangerWrapper() {
        undoManager = new UndoManager();
    }

    public static UndoMangerWrapper install(javax.swing.text.JTextComponent txt) {
        UndoMangerWrapper x = new UndoMangerWrapper();
        x.undoAction = x.createUndoAction();
        x.redoAction = x.createRedoAction();

        txt.getDocument().addUndoableEditListener(x);
        String U = "UndoMangerWrapper.UndoAction";
        String R = "UndoMangerWrapper.RedoAction";
        txt.getInputMap().put(KeyStroke.getKeyStroke("control pressed Z"), U);
        txt.getActionMap().put(U, x.undoAction);
        txt.getInputMap().put(KeyStroke.getKeyStroke("control pressed Y"), R);
        txt.getActionMap().put(R, x.redoAction);
        return x;
    }

    public void undoableEditHappened(UndoableEditEvent e) {
        undoManager.addEdit(e.getEdit());
    }

    /**
     * Empties the history, after which undo and redo do nothing until new edits arrive.
     */
    public void clearUndoManager(){
        if(undoManager != null){
            undoManager.discardAllEdits();
        }
    }

    static class UndoAction extends AbstractAction {
        private final UndoMangerWrapper outer;

        UndoAction(UndoMangerWrapper outer) {
            this.outer = outer;
        }

        public void actionPerformed(ActionEvent e) {
            // The action runs through the component's key binding, so the event source is the text
            // component; a disabled component ignores the keystroke.
            JTextComponent t = (JTextComponent) e.getSource();
            if (!t.isEnabled()) {
                return;
            }
            if (outer.undoManager.canUndo()) {
                // Any exception thrown by undo is caught and dropped here, while the redo action
                // below has no such catch.
                try {
                    outer.undoManager.undo();
                } catch (Exception exp) {
                }
            }
        }
    }

    static class RedoAction extends AbstractAction {
        private final UndoMangerWrapper outer;

        RedoAction(UndoMangerWrapper outer) {
            this.outer = outer;
        }

        public void actionPerformed(ActionEvent e) {
            JTextComponent t = (JTextComponent) e.getSource();
            if (!t.isEnabled())
                return;
            if (outer.undoManager.canRedo())
                outer.undoManager.redo();
        }
    }

    private UndoAction createUndoAction() {
        return new UndoAction(this);
    }

    private RedoAction createRedoAction() {
        return new RedoAction(this);
    }
}
