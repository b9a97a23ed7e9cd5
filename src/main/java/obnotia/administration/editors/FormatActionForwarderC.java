/*
 * Passes each action event to DragController.dispatchBrowseBackgroundPicture together with the
 * controller given to the constructor.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FormatActionForwarderC implements ActionListener {

  private final DragController controller;

  FormatActionForwarderC(DragController controller) {
    this.controller = controller;
  }

  public void actionPerformed(ActionEvent e) {
    DragController.dispatchBrowseBackgroundPicture(controller,e);
  }

}
