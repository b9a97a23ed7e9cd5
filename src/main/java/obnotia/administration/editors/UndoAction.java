/*
 * Swing action that undoes the last edit in the editor's shared undo manager. It then updates its
 * own enabled state and the redo action's, because an undo makes that edit redoable. It stays
 * disabled until updateEnabled or refresh runs while an undo is available.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEdit;

public class UndoAction extends AbstractAction {
   private final HTMLEditor editor;
   
   public UndoAction(HTMLEditor editor) {
      super(decode(""));
      this.editor = editor;
      this.setEnabled(false);
   }

   public void actionPerformed(ActionEvent ae) {
      try {
    	  // The edit is taken before undo() moves the manager back, and the editor's follow-up
    	  // runs if its description holds a decoded marker. When there is nothing to undo, undo()
    	  // throws before edit is used.
    	  UndoableEdit edit = editor.undoManager.editToBeUndone();
    	  editor.undoManager.undo();
    	  if (edit.toString().indexOf(decode("")) != -1)
    		  editor.afterUndoRedo("");
      }
      catch (CannotUndoException ex) {
         // ignore
      }
      updateEnabled();
      editor.redoAction.updateEnabled();
   }

   void refresh() {
      updateEnabled();
   }

   protected void updateEnabled() {
      if (editor.undoManager.canUndo()) {
         this.setEnabled(true);       
      }
      else {
         this.setEnabled(false);
      }
   }
   
	/**
	 * The early return keeps the do-while from reading index 0 of an empty array. Each other
	 * character is XORed with the key for its position mod 5.
	 */
	private static String decode(final String enc) {

		final char[] buffer = enc.toCharArray();
		int idx = 0;
		if (buffer.length == 0) return "";
		do {
			int key;
			switch (idx % 5) {
				case 0: key = 44; break;
				case 1: key = 26; break;
				case 2: key = 111; break;
				case 3: key = 24; break;
				default: key = 124; break;
			}
			buffer[idx] = (char) (buffer[idx] ^ key);
		} while (++idx < buffer.length);
		return new String(buffer);
	} 
}
