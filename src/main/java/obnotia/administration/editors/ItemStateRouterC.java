/*
 * Passes every item event, whatever its new state, to a static EditorEventRouter method along with
 * the owner supplied at construction.
 */
package obnotia.administration.editors;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ItemStateRouterC implements ItemListener {
   private final EditorEventRouter owner;

   ItemStateRouterC(EditorEventRouter owner) {
      this.owner = owner;
   }

   public void itemStateChanged(ItemEvent e) {
      EditorEventRouter.forwardSuperscriptChange(this.owner, e);
   }
}
