/*
 * Splits list selection events between OptionsDialog's family and size handlers, according to
 * which of its two list fields raised them.
 */
package obnotia.administration.editors;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ListSelectionHandler implements ListSelectionListener {
   private final OptionsDialog owner;

   ListSelectionHandler(OptionsDialog owner) {
      this.owner = owner;
   }

   /**
    * Events whose getValueIsAdjusting is true are passed on as well, so a handler may run several
    * times during one selection gesture.
    */
   public void valueChanged(ListSelectionEvent e) {
      Object src = e.getSource();
      if(src == this.owner.fontList) {
         this.owner.familySelected(e);
         return;
      }

      if(src == this.owner.sizeList) {
         this.owner.sizeSelected(e);
      }

   }
}
