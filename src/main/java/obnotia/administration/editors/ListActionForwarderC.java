/*
 * Passes each action event to InputElementDialog2.forwardCancel together with the dialog given to
 * the constructor, unchanged.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ListActionForwarderC implements ActionListener {

  private final InputElementDialog2 controller;

  ListActionForwarderC(InputElementDialog2 controller) {
    this.controller = controller;
  }

  public void actionPerformed(ActionEvent e) {
    InputElementDialog2.forwardCancel(controller,e);
  }

}
