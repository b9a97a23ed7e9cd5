/*
 * Passes each action event to DragController.dispatchClearBorderColor together with the controller
 * given to the constructor.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FormatActionForwarderH implements ActionListener {

  private final DragController controller;

  FormatActionForwarderH(DragController controller) {
    this.controller = controller;
  }

  public void actionPerformed(ActionEvent e) {
    DragController.dispatchClearBorderColor(controller,e);
  }

}
