package obnotia.administration.editors;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse listener that passes each press, together with the dialog it was built for, to
 * SelectOptionsDialog's static forwardFocusOkButton.
 */
class SplitMouseListener extends MouseAdapter {

  private final SelectOptionsDialog dialog;

  SplitMouseListener(SelectOptionsDialog dialog) {
    this.dialog = dialog;
  }

  public void mousePressed(MouseEvent mouseEvent) {
    SelectOptionsDialog.forwardFocusOkButton(dialog, mouseEvent);
  }
}
