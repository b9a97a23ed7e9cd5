/*
 * Relays mouse presses and releases to two static methods of InputElementDialog, passing the
 * dialog fixed at construction; other mouse events fall to MouseAdapter's empty defaults.
 */
package obnotia.administration.editors;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DragMouseListener extends MouseAdapter {

    private final InputElementDialog owner;

    DragMouseListener(InputElementDialog owner) {
        this.owner = owner;
    }

    @Override
    public void mousePressed(MouseEvent mouseevent) {
        InputElementDialog.handleFocusOkButton(owner, mouseevent);
    }

    @Override
    public void mouseReleased(MouseEvent mouseevent) {
        InputElementDialog.handleOkMouseExit(owner, mouseevent);
    }
}
