/*
 * Passes each action event to InputElementDialog2.forwardTypeChange together with the dialog given
 * to the constructor.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ListActionForwarderA implements ActionListener {

  private final InputElementDialog2 controller;

  ListActionForwarderA(InputElementDialog2 controller) {
    this.controller = controller;
  }

  public void actionPerformed(ActionEvent e) {
    InputElementDialog2.forwardTypeChange(controller,e);
  }

}
