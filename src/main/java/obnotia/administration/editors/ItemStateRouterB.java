/*
 * Hands each item event, for both selection and deselection, to a static EditorEventRouter method
 * together with the owner captured at construction.
 */
package obnotia.administration.editors;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ItemStateRouterB implements ItemListener {
   private final EditorEventRouter owner;

   ItemStateRouterB(EditorEventRouter owner) {
      this.owner = owner;
   }

   public void itemStateChanged(ItemEvent e) {
      EditorEventRouter.forwardStrikeThroughChange(this.owner, e);
   }
}
