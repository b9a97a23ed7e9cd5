/*
 * One shared listener routes action events to OptionsDialog handlers by comparing the event
 * source, by reference, with the dialog's button fields as they stand at event time.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ButtonActionListener implements ActionListener {
   private final OptionsDialog owner;

   ButtonActionListener(OptionsDialog owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent e) {
      Object src = e.getSource();
      if(src == this.owner.OkButton) {
         this.owner.okPressed(e);
      }

      if(src == this.owner.CancelButton) {
         this.owner.cancelPressed(e);
      }

      if(src == this.owner.ColorButton) {
         this.owner.chooseColor(e);
      }

   }
}
