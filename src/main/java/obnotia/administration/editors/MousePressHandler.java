/*
 * Hands every mouse press to TableCellDialog.handleFocusOkButton, passing the dialog instance
 * captured at construction together with the event.
 */
package obnotia.administration.editors;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MousePressHandler extends MouseAdapter {
	
	
	private final TableCellDialog owner;
		  
	MousePressHandler(TableCellDialog owner) {
	  this.owner = owner;
	}
	
	public void mousePressed(MouseEvent mouseevent) {
		TableCellDialog.handleFocusOkButton(this.owner,mouseevent);
	}
}
