/*
 * Passes each mouse press to InputElementDialog2.forwardFocusOk with the dialog instance captured
 * at construction; the handler keeps no other state.
 */
package obnotia.administration.editors;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class InputElementMousePressHandler extends MouseAdapter {
	private final InputElementDialog2 owner;
			  
	InputElementMousePressHandler(InputElementDialog2 owner) {
	  this.owner = owner;
	}
	public void mousePressed(MouseEvent mouseevent) {
		InputElementDialog2.forwardFocusOk(this.owner,mouseevent);
			
	}

}
