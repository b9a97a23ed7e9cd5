/*
 * Passes each action event to DragController.dispatchClearBackgroundColor together with the
 * controller given to the constructor.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FormatActionForwarderG implements ActionListener {

  private final DragController controller;

  FormatActionForwarderG(DragController controller) {
    this.controller = controller;
  }

  public void actionPerformed(ActionEvent e) {
    DragController.dispatchClearBackgroundColor(controller,e);
  }

}
