/*
 * Passes each change event to DragController.dispatchBackgroundPictureToggled together with the
 * controller given to the constructor, unchanged.
 */
package obnotia.administration.editors;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class FormatChangeForwarderA implements ChangeListener {

  private final DragController controller;

  FormatChangeForwarderA(DragController controller) {
    this.controller = controller;
  }

  public void stateChanged(ChangeEvent e) {
    DragController.dispatchBackgroundPictureToggled(controller,e);
  }

}
