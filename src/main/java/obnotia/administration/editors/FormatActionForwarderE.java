/*
 * Passes each action event to DragController.dispatchOk together with the controller given to the
 * constructor, unchanged.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FormatActionForwarderE implements ActionListener {

  private final DragController controller;

  FormatActionForwarderE(DragController controller) {
    this.controller = controller;
  }

  public void actionPerformed(ActionEvent e) {
    DragController.dispatchOk(controller,e);
  }

}
