/*
 * Undoes one edit through the editor's undo manager and then clears undoPending. If undo throws,
 * for example because there is nothing to undo, the flag stays set.
 */
package obnotia.administration.editors;

// Editor undo task

class UndoTask
        implements Runnable {
    private final HTMLEditor editor;

    UndoTask(HTMLEditor editor) {
        this.editor = editor;
    }

    public void run() {
        editor.undoManager.undo();
        editor.undoPending = false;
    }

}
