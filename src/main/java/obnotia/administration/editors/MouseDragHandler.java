/*
 * Routes mouse motion on a character map dialog to its static accessors: drags go to
 * accessMouseDragged, while plain moves are sent to accessMouseExited, each with the owning
 * dialog.
 */
package obnotia.administration.editors;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class MouseDragHandler extends MouseMotionAdapter {
	private final CharacterMapDialog owner;

	MouseDragHandler(CharacterMapDialog owner) {
		this.owner = owner;
	}

	public void mouseDragged(MouseEvent event) {
		CharacterMapDialog.accessMouseDragged(this.owner, event);
	}

	public void mouseMoved(MouseEvent event) {
		CharacterMapDialog.accessMouseExited(this.owner, event);
	}
}
