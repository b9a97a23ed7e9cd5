/*
 * Forwards every mouse press to TextAreaDialog.forwardFocusOk, passing the dialog instance
 * captured at construction alongside the event.
 */
package obnotia.administration.editors;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TextAreaMousePressHandler extends MouseAdapter {
	
	
	private final TextAreaDialog owner;
		  
	TextAreaMousePressHandler(TextAreaDialog owner) {
	  this.owner = owner;
	}
	
	public void mousePressed(MouseEvent mouseevent) {
		TextAreaDialog.forwardFocusOk(this.owner, mouseevent);
		
	}

}
