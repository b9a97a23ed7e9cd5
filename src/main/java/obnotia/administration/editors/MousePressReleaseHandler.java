/*
 * Splits mouse button events for a DragController: presses go to dispatchFocusOkButton and
 * releases to dispatchIgnoreMouse, both static methods that receive the owning controller and the
 * event.
 */
package obnotia.administration.editors;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MousePressReleaseHandler extends MouseAdapter {
	  
    private final DragController owner;
    
	MousePressReleaseHandler(DragController owner) {
	  this.owner = owner;
	}
	
	public void mousePressed(MouseEvent mouseevent) {
		DragController.dispatchFocusOkButton(this.owner, mouseevent);
	}

	public void mouseReleased(MouseEvent mouseevent) {
		DragController.dispatchIgnoreMouse(this.owner,mouseevent);
		}

}
