/*
 * Adapts an ActionListener callback to a static method of EditorEventRouter, handing over the
 * owner stored at construction together with each event, unchanged.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionRouterA implements ActionListener {
   private final EditorEventRouter owner;

   ActionRouterA(EditorEventRouter owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent e) {
      EditorEventRouter.forwardChooseColor(this.owner, e);
   }
}
