/*
 * Forwards each item event, selected or deselected, to a static EditorEventRouter method together
 * with the owner this listener was built with.
 */
package obnotia.administration.editors;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ItemStateRouterD implements ItemListener {
   private final EditorEventRouter owner;

   ItemStateRouterD(EditorEventRouter owner) {
      this.owner = owner;
   }

   public void itemStateChanged(ItemEvent e) {
      EditorEventRouter.forwardSubscriptChange(this.owner, e);
   }
}
