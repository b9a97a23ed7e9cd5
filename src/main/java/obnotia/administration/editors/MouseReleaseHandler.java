/*
 * Forwards each mouse release to ToolbarController.handleIconClick with the owning controller, so
 * the click is handled when the button comes up rather than when it goes down.
 */
package obnotia.administration.editors;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MouseReleaseHandler extends MouseAdapter {
	
	private final ToolbarController owner;
	
	MouseReleaseHandler(ToolbarController owner) {
		this.owner = owner;
	}
	
	public void mouseReleased(MouseEvent mouseevent) {
		ToolbarController.handleIconClick(this.owner, mouseevent);
	}
}
