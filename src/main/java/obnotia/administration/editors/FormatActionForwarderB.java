/*
 * Passes each action event to DragController.dispatchChooseBorderColor together with the
 * controller given to the constructor.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FormatActionForwarderB implements ActionListener {

  private final DragController controller;

  FormatActionForwarderB(DragController controller) {
    this.controller = controller;
  }

  public void actionPerformed(ActionEvent e) {
    DragController.dispatchChooseBorderColor(controller,e);
  }

}
