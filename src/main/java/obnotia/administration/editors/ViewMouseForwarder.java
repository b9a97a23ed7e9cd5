/*
 * Passes each mouse press to MouseTracker.onPressed with the tracker given at construction; other
 * mouse events get MouseAdapter's empty defaults.
 */
package obnotia.administration.editors;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ViewMouseForwarder extends MouseAdapter {

  private final MouseTracker controller;

  ViewMouseForwarder(MouseTracker controller) {
    this.controller = controller;
  }

  public void mousePressed(MouseEvent e) {
    MouseTracker.onPressed(controller,e);
  }

}
