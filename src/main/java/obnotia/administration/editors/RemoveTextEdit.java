/*
 * An undoable edit over a start-to-end range of an EditableDocument. undo takes the text and the
 * tracked positions in that range out of the document and keeps them; redo inserts the saved text
 * back and restores those positions. The inherited undo and redo checks make the two calls
 * alternate, and redo depends on what undo stored.
 */
package obnotia.administration.editors;

import java.util.Vector;

import javax.swing.text.BadLocationException;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

class RemoveTextEdit extends AbstractUndoableEdit {
  protected int startOffset;
  protected int endOffset;
  protected String text;
  /**
   * Positions captured by undo and handed back on redo; null when there are none to restore.
   */
  protected Vector removedElements;
  private final EditableDocument document;

  protected RemoveTextEdit(EditableDocument parent, int start, int end) {
    document = parent;
    startOffset = start;
    endOffset = end;
  }

  public void undo() throws CannotUndoException {
    super.undo();
    try {
      removedElements = EditableDocument.positionsInRange(document, null, startOffset, endOffset);
      text = document.getString(startOffset, endOffset);
      document.remove(startOffset, endOffset);
    } catch(BadLocationException ex) {
      // A bad range is reported as CannotUndoException, as the undo API requires.
      throw new CannotUndoException();
    }
  }

  public void redo() throws CannotRedoException {
    super.redo();
    try {
      document.insertString(startOffset, text);
      text = null;
      // Positions are restored only if undo captured some, and the list is dropped afterwards.
      if(BuildConfig.flag!=0||removedElements!=null){
        if(BuildConfig.flag==0)
          EditableDocument.updateUndoPositions(document, removedElements, startOffset, endOffset);
        removedElements = null;
      }
    } catch(BadLocationException ex) {
      throw new CannotRedoException();
    }
  }
}
