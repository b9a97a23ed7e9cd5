/*
 * Forwards every list selection event, adjusting or final, to a static EditorEventRouter method
 * along with the owner this listener was constructed with.
 */
package obnotia.administration.editors;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionRouterB implements ListSelectionListener {
   private final EditorEventRouter owner;

   SelectionRouterB(EditorEventRouter owner) {
      this.owner = owner;
   }

   public void valueChanged(ListSelectionEvent e) {
      EditorEventRouter.forwardFontSelection(this.owner, e);
   }
}
