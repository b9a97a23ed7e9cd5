/*
 * Passes each action event to DragController.dispatchChooseBackgroundColor together with the
 * controller given to the constructor.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FormatActionForwarderD implements ActionListener {

  private final DragController controller;

  FormatActionForwarderD(DragController controller) {
    this.controller = controller;
  }

  public void actionPerformed(ActionEvent e) {
    DragController.dispatchChooseBackgroundColor(controller,e);
  }

}
