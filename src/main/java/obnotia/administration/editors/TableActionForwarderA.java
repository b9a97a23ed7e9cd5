/*
 * Passes each action event to TextAreaDialog.forwardOk together with the dialog given to the
 * constructor, unchanged.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TableActionForwarderA implements ActionListener {

  private final TextAreaDialog controller;

  TableActionForwarderA(TextAreaDialog controller) {
    this.controller = controller;
  }

  public void actionPerformed(ActionEvent e) {
    TextAreaDialog.forwardOk(controller,e);
  }

}
