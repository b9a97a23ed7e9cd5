/*
 * Undo manager tied to an HTMLEditor that makes the inherited protected lookups of the next edit
 * to redo or undo public.
 */
package obnotia.administration.editors;

import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

// UndoManager for HTMLEditor
class EditorUndoManager extends UndoManager {

  private final HTMLEditor editor;

  EditorUndoManager(HTMLEditor htmlEditor) {
    editor = htmlEditor;
  }

  public UndoableEdit editToBeRedone() {
    return super.editToBeRedone();
  }

  public UndoableEdit editToBeUndone() {
    return super.editToBeUndone();
  }
}
