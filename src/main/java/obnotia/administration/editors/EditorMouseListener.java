/*
 * Forwards mouse exit, press and release events to static accessor methods on CharacterMapDialog,
 * passing along the dialog this listener was built for.
 */
package obnotia.administration.editors;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class EditorMouseListener extends MouseAdapter {

  private final CharacterMapDialog owner;

  EditorMouseListener(CharacterMapDialog component) {
    owner = component;
  }

  /**
   * Exit events are routed through accessMouseClicked.
   */
  public void mouseExited(MouseEvent mouseEvent) {
    CharacterMapDialog.accessMouseClicked(owner, mouseEvent);
  }

  public void mousePressed(MouseEvent mouseEvent) {
    CharacterMapDialog.accessMousePressed(owner, mouseEvent);
  }

  public void mouseReleased(MouseEvent mouseEvent) {
    CharacterMapDialog.accessMouseReleased(owner, mouseEvent);
  }
}
