/*
 * Listener that passes each action event, with the router given at construction, to
 * EditorEventRouter.forwardOkPressed.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionForwarder10 implements ActionListener {
	private final EditorEventRouter target;

	ActionForwarder10(EditorEventRouter target) {
		this.target = target;
	}

	public void actionPerformed(ActionEvent e) {
		EditorEventRouter.forwardOkPressed(target, e);
	}
}
