/*
 * Callbacks an editor fires when its dirty flag or its content changes.
 */
package selririx.gui;

import java.util.EventListener;

public interface DirtyListener extends EventListener {
  public void editorDirtyChanged(CodeTextEditor editor, boolean isDirty);
  public void editorContentChanged(CodeTextEditor editor);
}
