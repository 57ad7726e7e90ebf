package selririx.gui;

/**
 * TagEdit is a no-op edit used as a tag in an UndoableEdit chain.
 */
class TagEdit implements javax.swing.undo.UndoableEdit {
    /**
     * Undo and redo do nothing and always report they can run, so the tag can sit anywhere in the
     * chain.
     */
    public TagEdit() { }
    public void undo() throws javax.swing.undo.CannotUndoException { }
    public boolean canUndo() { return true; }
    public void redo() throws javax.swing.undo.CannotRedoException { }
    public boolean canRedo() { return true; }

    public void die() { }
    /**
     * Returning false tells the caller that anEdit was not absorbed, so it is stored separately.
     */
    public boolean addEdit(javax.swing.undo.UndoableEdit anEdit) { return false; }
    public boolean replaceEdit(javax.swing.undo.UndoableEdit anEdit) { return false; }
    public boolean isSignificant() { return true; }
    public String getPresentationName() { return null; }
    public String getUndoPresentationName() { return null; }
    public String getRedoPresentationName() { return null; }
}
