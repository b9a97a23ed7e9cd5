/*
 * Undoable edit listener that feeds document edits into editor.undoManager and refreshes the undo
 * and redo actions. Between beginCompound and endCompound, edits are collected into one
 * CompoundEdit, which endCompound closes and adds as a single undo step. Edits are ignored outside
 * mode 0 or while editor.suppressUndo is set.
 */
package obnotia.administration.editors;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.CompoundEdit;

class UndoRecorder
implements UndoableEditListener
{
    boolean compoundActive;
    CompoundEdit compoundEdit;
    private final HTMLEditor editor;

    UndoRecorder(HTMLEditor ed) {
        editor = ed;
        compoundActive = false;
        compoundEdit = null;
    }

    /**
     * True only between beginCompound and endCompound.
     */
    public boolean isCompoundActive() {
        return compoundActive;
    }

    /**
     * Calling this again before endCompound replaces the current CompoundEdit, and the edits
     * already gathered in it are not added to the undo manager.
     */
    public void beginCompound() {
        compoundEdit = new CompoundEdit();
        compoundActive = true;
    }

    /**
     * Requires a prior beginCompound; otherwise compoundEdit is null and end throws.
     */
    public void endCompound() {
        compoundEdit.end();
        editor.undoManager.addEdit(compoundEdit);
        editor.undoAction.refresh();
        editor.redoAction.refresh();
        compoundActive = false;
    }

    public void undoableEditHappened(UndoableEditEvent undoableeditevent) {
        if(EditorDocument.mode != 0 || editor.suppressUndo)
            return;
        if(compoundActive)
            compoundEdit.addEdit(undoableeditevent.getEdit());
        else
        {
            editor.undoManager.addEdit(undoableeditevent.getEdit());
            editor.undoAction.refresh();
            editor.redoAction.refresh();
            // lastEdit is updated only for edits recorded outside a compound.
            editor.lastEdit = undoableeditevent.getEdit();
        }
    }
}
