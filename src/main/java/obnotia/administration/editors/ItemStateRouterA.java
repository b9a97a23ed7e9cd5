/*
 * Relays every item event, selected or deselected alike, to a static EditorEventRouter method
 * along with the owner given at construction.
 */
package obnotia.administration.editors;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ItemStateRouterA implements ItemListener {
   private final EditorEventRouter owner;

   ItemStateRouterA(EditorEventRouter owner) {
      this.owner = owner;
   }

   public void itemStateChanged(ItemEvent e) {
      EditorEventRouter.forwardUnderlineChange(this.owner, e);
   }
}
