/*
 * Sends item events from OptionsDialog's bold and italic boxes to separate handlers, matching the
 * event source by reference against those fields.
 */
package obnotia.administration.editors;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class CheckBoxItemListener implements ItemListener {
   private final OptionsDialog owner;

   CheckBoxItemListener(OptionsDialog owner) {
      this.owner = owner;
   }

   /**
    * Runs on both selection and deselection, because the event's state is never checked here.
    */
   public void itemStateChanged(ItemEvent e) {
      Object src = e.getSource();
      if(src == this.owner.boldBox) {
         this.owner.styleChanged(e);
         return;
      }

      if(src == this.owner.italicBox) {
         this.owner.styleToggled(e);
      }

   }
}
