/*
 * Passes each action event to InputElementDialog2.forwardOk together with the dialog given to the
 * constructor, unchanged.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ListActionForwarderB implements ActionListener {

  private final InputElementDialog2 controller;

  ListActionForwarderB(InputElementDialog2 controller) {
    this.controller = controller;
  }

  public void actionPerformed(ActionEvent e) {
    InputElementDialog2.forwardOk(controller,e);
  }

}
