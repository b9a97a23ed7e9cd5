/*
 * Mouse listener that passes each mouse press, with its EditorEventRouter owner, to
 * EditorEventRouter.forwardOkButtonMouse; other mouse events do nothing.
 */
package obnotia.administration.editors;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MousePressAdapter extends MouseAdapter {

    private final EditorEventRouter owner;

    MousePressAdapter(EditorEventRouter owner) {
        this.owner = owner;
    }

    public void mousePressed(MouseEvent mouseEvent) {
        EditorEventRouter.forwardOkButtonMouse(owner, mouseEvent);
    }
}
