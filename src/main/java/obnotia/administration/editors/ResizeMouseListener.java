/*
 * Mouse listener that hands each press, together with the handler it was built for, to
 * ResizeHandler's static dispatchRequestOkFocus.
 */
package obnotia.administration.editors;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ResizeMouseListener extends MouseAdapter {

  private final ResizeHandler handler;

  ResizeMouseListener(ResizeHandler resizeHandler) {
    handler = resizeHandler;
  }

  public void mousePressed(MouseEvent mouseEvent) {
    ResizeHandler.dispatchRequestOkFocus(handler, mouseEvent);
  }
}
