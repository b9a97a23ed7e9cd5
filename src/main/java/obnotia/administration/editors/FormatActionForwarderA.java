/*
 * Passes each action event to DragController.dispatchIgnoreAction together with the controller
 * given to the constructor.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FormatActionForwarderA implements ActionListener {

  private final DragController controller;

  FormatActionForwarderA(DragController controller) {
    this.controller = controller;
  }

  public void actionPerformed(ActionEvent e) {
    DragController.dispatchIgnoreAction(controller,e);
  }

}
