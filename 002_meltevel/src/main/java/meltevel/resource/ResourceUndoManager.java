package meltevel.resource;

import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

/**
 * The undo history of one resource. It outlives the editors showing the resource, and makes the
 * next edits to undo and redo public, so an editor can place the caret where an edit happened.
 */
public class ResourceUndoManager extends UndoManager {
	public UndoableEdit editToBeUndone() {
		return super.editToBeUndone();
	}

	public UndoableEdit editToBeRedone() {
		return super.editToBeRedone();
	}
}
