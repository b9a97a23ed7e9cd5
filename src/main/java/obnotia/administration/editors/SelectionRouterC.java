/*
 * Relays each list selection event, with no filtering on adjusting state, to a static
 * EditorEventRouter method together with the owner given at construction.
 */
package obnotia.administration.editors;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionRouterC implements ListSelectionListener {
   private final EditorEventRouter owner;

   SelectionRouterC(EditorEventRouter owner) {
      this.owner = owner;
   }

   public void valueChanged(ListSelectionEvent e) {
      EditorEventRouter.forwardSizeSelection(this.owner, e);
   }
}
