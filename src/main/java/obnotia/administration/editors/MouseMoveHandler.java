/*
 * Relays both kinds of mouse motion to MouseTracker's static handlers, handleMouseMoved for moves
 * and handleMouseDragged for drags, each receiving the owning tracker and the event.
 */
package obnotia.administration.editors;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class MouseMoveHandler extends MouseMotionAdapter {
	  
    private final MouseTracker owner;
    
	MouseMoveHandler(MouseTracker owner) {
	  this.owner = owner;
	}
	
    public void mouseMoved(MouseEvent mouseevent) {
    	MouseTracker.handleMouseMoved(this.owner,mouseevent);
    }

	public void mouseDragged(MouseEvent mouseevent) {
		MouseTracker.handleMouseDragged(this.owner, mouseevent);
		}

}
