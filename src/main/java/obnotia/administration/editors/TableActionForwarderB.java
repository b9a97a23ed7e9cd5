/*
 * Passes each action event to TextAreaDialog.forwardCancel together with the dialog given to the
 * constructor, unchanged.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TableActionForwarderB implements ActionListener {

  private final TextAreaDialog controller;

  TableActionForwarderB(TextAreaDialog controller) {
    this.controller = controller;
  }

  public void actionPerformed(ActionEvent e) {
    TextAreaDialog.forwardCancel(controller,e);
  }

}
