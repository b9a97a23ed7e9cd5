/*
 * Swing action that redoes the next edit in the editor's shared undo manager. It then updates its
 * own enabled state and the undo action's, because a redo makes that edit undoable again. It stays
 * disabled until updateEnabled or refresh runs while a redo is available.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.UndoableEdit;

public class RedoAction extends AbstractAction {
   private final HTMLEditor editor;

   public RedoAction(HTMLEditor editor) {
      super(decode( ""));
      this.editor = editor;
      this.setEnabled(false);
   }

   public void actionPerformed(ActionEvent ae) {
      try {
    	  // The edit is read before redo() moves the manager on, and the editor's follow-up runs
    	  // if its description holds a decoded marker. When there is nothing to redo, redo()
    	  // throws before edit is used.
    	  UndoableEdit edit = editor.undoManager.editToBeRedone();
    	  editor.undoManager.redo();
    	  if (edit.toString().indexOf(decode( "")) != -1)
    		  editor.afterUndoRedo("");
      }
      catch (CannotRedoException ex) {
         // ignore
      }
      updateEnabled();
      editor.undoAction.updateEnabled();
   }

   void refresh() {
      updateEnabled();
   }

   protected void updateEnabled() {
      if (editor.undoManager.canRedo()) {
         this.setEnabled(true);
      }
      else {
         this.setEnabled(false);
      }
   }	 
   
	private static String decode(final String enc) {
		
		final char[] buffer = enc.toCharArray();
		int idx = 0;
		if (buffer.length == 0) return "";
		do {
			int key;
			switch (idx % 5) {
				case 0: key = 72; break;
				case 1: key = 72; break;
				case 2: key = 122; break;
				case 3: key = 116; break;
				default: key = 85; break;
			}
			buffer[idx] = (char) (buffer[idx] ^ key);
		} while (++idx < buffer.length);
		return new String(buffer);
	}   
}
