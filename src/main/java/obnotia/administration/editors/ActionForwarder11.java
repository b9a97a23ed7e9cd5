/*
 * Listener that passes each action event, with the router given at construction, to
 * EditorEventRouter.forwardCancelPressed.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionForwarder11 implements ActionListener {
	private final EditorEventRouter target;

	ActionForwarder11(EditorEventRouter target) {
		this.target = target;
	}

	public void actionPerformed(ActionEvent e) {
		EditorEventRouter.forwardCancelPressed(target, e);
	}
}
