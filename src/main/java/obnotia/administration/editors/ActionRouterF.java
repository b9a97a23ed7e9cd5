/*
 * Passes every action event, as received, to FormAttributesDialog's static handleCancelAction
 * along with the dialog instance this listener was constructed with.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionRouterF implements ActionListener {
   private final FormAttributesDialog owner;

   ActionRouterF(FormAttributesDialog owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent e) {
      FormAttributesDialog.handleCancelAction(this.owner, e);
   }
}
