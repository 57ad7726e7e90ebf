package selririx.gui;

/**
 * For tracking state changes of CodeTextEditor's undo/redo.
 */
public interface UndoRedoListener {

    public final static int UNDO = 0;
    public final static int REDO = 1;

    /**
     * type is UNDO or REDO and tells which state changed.
     */
    public void undoRedoChanged(CodeTextEditor source, int type);

}
