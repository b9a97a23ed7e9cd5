/*
 * Forwards each action event, untouched, to FormAttributesDialog's static handleOkAction together
 * with the dialog instance captured when this listener was built.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionRouterE implements ActionListener {
   private final FormAttributesDialog owner;

   ActionRouterE(FormAttributesDialog owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent e) {
      FormAttributesDialog.handleOkAction(this.owner, e);
   }
}
