/*
 * Passes each list selection event, including intermediate adjusting ones, to a static
 * EditorEventRouter method together with the owner captured at construction.
 */
package obnotia.administration.editors;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionRouterA implements ListSelectionListener {
   private final EditorEventRouter owner;

   SelectionRouterA(EditorEventRouter owner) {
      this.owner = owner;
   }

   public void valueChanged(ListSelectionEvent e) {
      EditorEventRouter.forwardStyleSelection(this.owner, e);
   }
}
