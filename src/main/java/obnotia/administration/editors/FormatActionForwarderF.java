/*
 * Passes each action event to DragController.dispatchCancel together with the controller given to
 * the constructor, unchanged.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FormatActionForwarderF implements ActionListener {

  private final DragController controller;

  FormatActionForwarderF(DragController controller) {
    this.controller = controller;
  }

  public void actionPerformed(ActionEvent e) {
    DragController.dispatchCancel(controller,e);
  }

}
